/*
 * Checks the menu screens by calling each activity's handlers directly. What they start is read
 * from the shadow's started-activity list, dialogs through ShadowDialog, and saved settings back
 * through GameSettings.load or GameOptions.load. Each test builds its own activities, and next
 * consumes each started intent, so a test reads the starts one after another in order.
 */
package com.lanleria.xquestbase.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.controls.OkCancelDialog;
import com.lanleria.xquestbase.controls.ReviewAppDialog;
import com.lanleria.xquestbase.domain.GameOptions;
import com.lanleria.xquestbase.domain.GameSettings;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.engine.LevelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main menu, help and tutorial, credits and options, each started as the program starts it.
 * MainActivity.onCreate stops at getSystemService(~0161) (the audio service), so its handlers are
 * called on the activity Robolectric built.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * Gives the class name of an explicit intent, or the action of an implicit one such as
	 * ACTION_VIEW, and null when nothing was started; each call removes the intent it reads.
	 */
	private static String next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
	}

	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainMenuOpensItsScreensAndTogglesSound() {
		MainActivity main = main();
		main.mainLoadGame(null);
		assertEquals(LoadGameActivity.class.getName(), next(main));
		main.mainOnline(null);
		assertEquals(OnlineMainActivity.class.getName(), next(main));
		main.mainOpenSettings(null);
		assertEquals(GameOptionsActivity.class.getName(), next(main));
		main.showCredits();
		assertEquals(CreditsActivity.class.getName(), next(main));
		main.mainOpenPro(null);
		// The pro page opens through an implicit ACTION_VIEW intent, so next returns its action.
		assertEquals(Intent.ACTION_VIEW, next(main));
		main.mainOpenNexGames(null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Sound starts on; one toggle turns music and sound off together and saves both, as the
		// fresh load shows.
		assertTrue(XQContext.settings.isMusicOn);
		main.toggleMusicAndSound();
		GameSettings saved = GameSettings.load(main);
		assertFalse(saved.isMusicOn);
		assertFalse(saved.isSoundOn);
		ImageView icon = main.findViewById(R.id.mainBtnToggleSound);
		assertEquals(R.drawable.soundmusic_off, shadowOf(icon.getDrawable()).getCreatedFromResId());

		main.onBackPressed();
		// Back does not leave at once; it shows an OkCancelDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof OkCancelDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void reviewPromptReportsTheAnswer() {
		ReviewAppDialog review = new ReviewAppDialog(main());
		review.show();
		review.findViewById(R.id.mrdButtonNo).performClick();
		// Idling the looper lets the dialog's closing run before isShowing is checked.
		idle();
		assertFalse(review.isShowing());
		assertEquals(ReviewAppDialog.ReviewAppResults.No, review.getMenuResult());
	}

	@Test
	public void firstNewGameRunsTheTutorialThenQuestSelection() {
		MainActivity main = main();
		// The first new game starts the tutorial instead of quest selection and records in saved
		// settings that it was shown.
		main.mainNewGame(null);
		Intent tutorial = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), tutorial.getComponent().getClassName());
		assertTrue(GameSettings.load(main).isTutorialShown);

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, tutorial).setup().get();
		assertEquals(View.VISIBLE, help.findViewById(R.id.hlStep0).getVisibility());
		// Each helpContinue advances one step, so seven take the tutorial from step 0 to step 7
		// without starting anything yet.
		for (int step = 0; step < 7; step++)
			help.helpContinue(null);
		assertEquals(View.VISIBLE, help.findViewById(R.id.hlStep7).getVisibility());
		assertNull(next(help));
		// The eighth, at the last step, starts quest selection and finishes the help.
		help.helpContinue(null);
		assertEquals(QuestSelectionActivity.class.getName(), next(help));
		assertTrue(help.isFinishing());

		// With the tutorial marked shown, the next new game goes straight to quest selection.
		main.mainNewGame(null);
		assertEquals(QuestSelectionActivity.class.getName(), next(main));
	}

	@Test
	public void helpFromTheMenuStartsAtStepOneAndCloses() {
		MainActivity main = main();
		main.showHelp();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, help.findViewById(R.id.hlStep0).getVisibility());
		assertEquals(View.VISIBLE, help.findViewById(R.id.hlStep1).getVisibility());
		// Help opened from the menu starts at step 1, so six continues reach step 7.
		for (int step = 1; step < 7; step++)
			help.helpContinue(null);
		assertFalse(help.isFinishing());
		// The continue past step 7 only finishes the help; unlike the tutorial run, it starts
		// nothing.
		help.helpContinue(null);
		assertTrue(help.isFinishing());
		assertNull(next(help));
	}

	@Test
	public void creditsLinksOpenTheirPages() {
		CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		// The content view's first child is the credits layout, and its first three children are
		// the links.
		ViewGroup links = (ViewGroup) ((ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < 3; i++) {
			assertTrue(links.getChildAt(i).performClick());
			Intent page = shadowOf(credits).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertTrue(page.getDataString().startsWith("https://"));
		}
	}

	@Test
	public void optionsAreSavedAndShownAgainAfterARestart() {
		// XQContext.settings is cleared before each build, so what the second screen shows can
		// only come from what the first one stored.
		XQContext.settings = null;
		ActivityController<GameOptionsActivity> ctl = Robolectric.buildActivity(GameOptionsActivity.class).setup();
		GameOptionsActivity opt = ctl.get();
		((CheckBox) opt.findViewById(R.id.goCheckMusic)).performClick();
		((CheckBox) opt.findViewById(R.id.goCheckSfx)).performClick();
		((CheckBox) opt.findViewById(R.id.goCheckAutoDice)).performClick();
		((CheckBox) opt.findViewById(R.id.goCheckHideCharStats)).performClick();
		((RadioButton) opt.findViewById(R.id.goRadSizeHuge)).performClick();
		((SeekBar) opt.findViewById(R.id.goSldScrollSpeed)).setProgress(12);
		((RadioButton) opt.findViewById(R.id.goRadFpsHigh)).performClick();
		// The first screen goes through pause, stop and destroy; the next test shows that pausing
		// alone is already enough to store the options.
		ctl.pause().stop().destroy();

		XQContext.settings = null;
		opt = Robolectric.buildActivity(GameOptionsActivity.class).setup().get();
		assertFalse(((CheckBox) opt.findViewById(R.id.goCheckMusic)).isChecked());
		assertFalse(((CheckBox) opt.findViewById(R.id.goCheckSfx)).isChecked());
		assertFalse(((CheckBox) opt.findViewById(R.id.goCheckAutoDice)).isChecked());
		assertTrue(((CheckBox) opt.findViewById(R.id.goCheckHideCharStats)).isChecked());
		assertTrue(((RadioButton) opt.findViewById(R.id.goRadSizeHuge)).isChecked());
		assertEquals(12, ((SeekBar) opt.findViewById(R.id.goSldScrollSpeed)).getProgress());
		assertTrue(((RadioButton) opt.findViewById(R.id.goRadFpsHigh)).isChecked());
	}

	@Test
	public void optionsMapUnknownTileSizesAndFrameRatesToNormal() {
		GameOptions stored = GameSettings.load(RuntimeEnvironment.getApplication()).gameOptions;
		// The stored values lie outside the screen's choices: an extra-low tile count and 60
		// frames a second.
		stored.gameTileCount = GameOptions.TILE_COUNT_EXTRA_LOWER;
		stored.limitFps = 60;
		stored.save(RuntimeEnvironment.getApplication());
		XQContext.settings = null;
		ActivityController<GameOptionsActivity> ctl = Robolectric.buildActivity(GameOptionsActivity.class).setup();
		assertTrue(((RadioButton) ctl.get().findViewById(R.id.goRadSizeSmaller)).isChecked());
		// They show as the smaller size and the medium rate, and pausing writes those back as
		// TILE_COUNT_LOWER and a limit of 25.
		assertTrue(((RadioButton) ctl.get().findViewById(R.id.goRadFpsMedium)).isChecked());
		ctl.pause();
		GameOptions again = GameOptions.load(RuntimeEnvironment.getApplication());
		assertEquals(GameOptions.TILE_COUNT_LOWER, again.gameTileCount);
		assertEquals(25, again.limitFps);
	}

	@Test
	public void gameOverLoadButtonOpensTheSavedGames() throws Exception {
		// A current quest is set before the game over screen is built; its load button then starts
		// LoadGameActivity and finishes the screen.
		SinglePlayerContext.setCurrentQuest(LevelHelper.getMainQuests(RuntimeEnvironment.getApplication()).get(1));
		GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class).setup().get();
		assertFalse(over.isFinishing());
		over.gameOverLoadGame(null);
		assertEquals(LoadGameActivity.class.getName(), next(over));
		assertTrue(over.isFinishing());
	}
}
