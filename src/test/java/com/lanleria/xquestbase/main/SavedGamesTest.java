/*
 * Drives saving and loading end to end under Robolectric. Each test rebuilds the single-player
 * state with startQuest and creates saves in one of three ways: from the game menu, from the
 * level-complete screen, or by calling StorageHelper.saveGame directly. It then reads them back
 * through LoadGameActivity or StorageHelper.getSavedGamesList. The static SinglePlayerContext,
 * GameContext and GameContextSP carry state between screens, so tests dispose SinglePlayerContext
 * before loading. The asserted counts, such as exactly one listed save, hold only when a test
 * begins with no saves on storage.
 */
package com.lanleria.xquestbase.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.controls.GameMenuDialog;
import com.lanleria.xquestbase.controls.OkCancelDialog;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.GameContextSP;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.engine.GameEngine;
import com.lanleria.xquestbase.engine.LevelHelper;
import com.lanleria.xquestbase.engine.storage.SavedGameFile;
import com.lanleria.xquestbase.engine.storage.StorageHelper;
import com.lanleria.xquestbase.game.GameActivity;
import com.lanleria.xquestbase.game.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import unnamed._u6e8u6e6u6e4;

/**
 * Saving from the game menu and at a level's end, listing and loading in LoadGameActivity as the
 * main menu opens it, deleting with confirmation, and the rules of save names, counters and
 * pruning.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The state quest, mode and team selection leave for "A world in danger" (two levels). */
	private void startQuest(int levelToPlay) throws Exception {
		// initQuestSelection runs first so the quest, heroes and status are reset before being
		// filled. lastBeatenLevelNumber is set to levelToPlay - 1 before initNewGame. For example,
		// startQuest(2) records level 1 as beaten, and GameContext.levelNumber is later asserted
		// to be 2.
		SinglePlayerContext.initQuestSelection();
		SinglePlayerContext.setCurrentQuest(LevelHelper.getMainQuestById(ctx, _u6e8u6e6u6e4._۟ۦۥ(1983)));
		SinglePlayerContext.setMode(1);
		SinglePlayerContext.playerHeroes.add(new Hero(ctx, XQConsts.HeroesTypes.warrior, 0));
		SinglePlayerContext.currentQuestStatus.lastBeatenLevelNumber = levelToPlay - 1;
		GameContext.initNewGame(ctx, levelToPlay);
	}

	/**
	 * Polls at most 200 times with 50 ms sleeps, about ten seconds, and idles the main looper each
	 * round so posted callbacks and results of background work get to run. The final assert fails
	 * the test if the condition never became true.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static Intent next(Activity from) {
		// Takes the next Intent recorded by the shadow and removes it from the queue, so each
		// started activity can be read only once; returns null when nothing was started.
		return shadowOf(from).getNextStartedActivity();
	}

	private LoadGameActivity openSaves() throws Exception {
		// Goes through the main menu's load action so LoadGameActivity is built from the exact
		// Intent MainActivity sends rather than a hand-made one.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mainLoadGame(null);
		// Not made visible: drawing a row stops at getSystemService(~0536), the LayoutInflater.
		LoadGameActivity load = Robolectric.buildActivity(LoadGameActivity.class, next(main)).create().start().resume().get();
		// lgWaitView turning GONE marks the end of the saves listing, so the adapter can be read
		// only after this.
		await(() -> load.findViewById(R.id.lgWaitView).getVisibility() == View.GONE);
		return load;
	}

	private static ListView list(LoadGameActivity load) {
		return load.findViewById(R.id.lgDataList);
	}

	@Test
	public void gameMenuSaveIsListedAndLoadsBackIntoTheGame() throws Exception {
		startQuest(2);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = controller.get();
		GameView view = game.findViewById(R.id.gameView);
		// surfaceCreated is called by hand because the view never gets a real surface; the engine
		// is awaited only after this call.
		view.surfaceCreated(view.getHolder());
		await(() -> view.getGameEngine() != null && view.getGameEngine().isInitialised());

		// Back during play opens the game menu, which is read as the latest dialog.
		game.onBackPressed();
		GameMenuDialog menu = (GameMenuDialog) ShadowDialog.getLatestDialog();
		// switching away with the menu open keeps that one menu
		controller.pause();
		assertSame(menu, ShadowDialog.getLatestDialog());
		// The exit-and-save button writes an in-game save and finishes the activity; idling the
		// looper lets the posted work run before the check.
		menu.findViewById(R.id.gmdButtonExitSave).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		// Clearing the single-player state here means every value asserted after loading can only
		// have come from the save file.
		SinglePlayerContext.dispose();

		LoadGameActivity load = openSaves();
		assertEquals(1, list(load).getAdapter().getCount());
		SavedGameFile save = (SavedGameFile) list(load).getAdapter().getItem(0);
		assertEquals("A world in danger", save.questTitle);
		assertEquals(StorageHelper.SAVE_TYPE_IN_GAME, save.saveType);
		// A null view is enough for the item click; position 0 is the only save, and choosing it
		// starts GameActivity and finishes the list screen.
		list(load).performItemClick(null, 0, 0);
		Intent resume = next(load);
		assertEquals(GameActivity.class.getName(), resume.getComponent().getClassName());
		assertTrue(load.isFinishing());

		GameActivity again = Robolectric.buildActivity(GameActivity.class, resume).setup().get();
		GameView againView = again.findViewById(R.id.gameView);
		againView.surfaceCreated(againView.getHolder());
		await(() -> againView.getGameEngine() != null && againView.getGameEngine().isInitialised());
		assertEquals(2, GameContext.levelNumber);
		// One save was made from the menu, so the restored in-game save count is 1.
		assertEquals(1, GameContextSP.savesCount);
		assertEquals(_u6e8u6e6u6e4._۟ۦۥ(1983), SinglePlayerContext.currentQuest.QuestId);
		againView.stop();
	}

	@Test
	public void levelEndSaveLoadsIntoLevelInfo() throws Exception {
		startQuest(1);
		// Only create is needed: showLevelComplete writes a level-complete save and routes to
		// LevelInfoActivity without the game view running.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).create().get();
		game.showLevelComplete();
		assertEquals(LevelInfoActivity.class.getName(), next(game).getComponent().getClassName());
		SinglePlayerContext.dispose();

		LoadGameActivity load = openSaves();
		list(load).performItemClick(null, 0, 0);
		assertEquals(LevelInfoActivity.class.getName(), next(load).getComponent().getClassName());
		assertEquals(_u6e8u6e6u6e4._۟ۦۥ(1983), SinglePlayerContext.currentQuest.QuestId);
		// startQuest(1) left 0 beaten levels; the level-complete save recorded 1, so loading it
		// restores 1 and opens level info rather than the game.
		assertEquals(1, SinglePlayerContext.currentQuestStatus.lastBeatenLevelNumber);
		assertEquals(1, SinglePlayerContext.currentQuestStatus.gameMode);
		assertEquals(1, SinglePlayerContext.playerHeroes.size());
	}

	@Test
	public void deletingAsksFirstAndCancelKeepsTheSave() throws Exception {
		startQuest(1);
		// levelComplete runs before saveGame(ctx, false, null) so a level-complete save exists
		// without any game screen.
		GameContext.levelComplete();
		StorageHelper.saveGame(ctx, false, null);
		LoadGameActivity load = openSaves();
		SavedGameFile save = (SavedGameFile) list(load).getAdapter().getItem(0);

		// deleteGame first asks in an OkCancelDialog; Cancel leaves the file on disk.
		load.deleteGame(null, save.file);
		ShadowDialog.getLatestDialog().findViewById(R.id.cdButtonCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(save.file.exists());

		load.deleteGame(null, save.file);
		OkCancelDialog confirm = (OkCancelDialog) ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.cdButtonOk).performClick();
		// OK deletes the file and reloads the list, which ends with the no-data view shown once no
		// save remains.
		await(() -> load.findViewById(R.id.lgNoDataView).getVisibility() == View.VISIBLE);
		assertFalse(save.file.exists());
		assertEquals(0, StorageHelper.getSavedGamesList(ctx).length);
	}

	@Test
	public void saveNamesCountUpAndOldSavesArePruned() throws Exception {
		startQuest(1);
		// Four level-complete saves for beaten levels 1 to 4 get counters 1 to 4; pruning keeps
		// only the saves for levels 4 and 3.
		for (int level = 1; level <= 4; level++) {
			SinglePlayerContext.currentQuestStatus.lastBeatenLevelNumber = level;
			StorageHelper.saveGame(ctx, false, null);
		}
		SavedGameFile[] saves = StorageHelper.getSavedGamesList(ctx);
		// Level-complete saves keep only the last two beaten levels, newest first.
		assertEquals(2, saves.length);
		assertEquals(4, saves[0].counter);
		assertEquals(4, saves[0].lastBeatenLevelNumber);
		assertEquals(3, saves[1].lastBeatenLevelNumber);
		assertEquals(_u6e8u6e6u6e4._۟ۦۥ(1983), saves[0].questId);
		assertEquals(1, saves[0].heroesCount);
		assertEquals(1, saves[0].gameMode);
		assertEquals(StorageHelper.SAVE_FORMAT_2_0, saves[0].savedGameFormat);
		assertFalse(saves[0].isDownloadedQuest);
	}

	@Test
	public void inGameSavesKeepTheFiveNewestOfTheQuest() throws Exception {
		startQuest(1);
		// One level-complete save takes counter 1, then six in-game saves take counters 2 to 7.
		// Only the five newest in-game saves, counters 7 down to 3, survive, plus the
		// level-complete one. That makes six files, with counter 2 pruned.
		StorageHelper.saveGame(ctx, false, null);
		for (int i = 0; i < 6; i++)
			StorageHelper.saveGame(ctx, true, new GameEngine(null, null));
		// savesCount counts in-game saves only, so the level-complete save is not included in the
		// 6.
		assertEquals(6, GameContextSP.savesCount);
		SavedGameFile[] saves = StorageHelper.getSavedGamesList(ctx);
		assertEquals(6, saves.length);
		for (int i = 0; i < 5; i++) {
			assertEquals(7 - i, saves[i].counter);
			assertEquals(StorageHelper.SAVE_TYPE_IN_GAME, saves[i].saveType);
		}
		assertEquals(1, saves[5].counter);
		assertEquals(StorageHelper.SAVE_TYPE_LEVEL_COMPLETE, saves[5].saveType);
	}
}
