/*
 * Builds shipped levels the way the game does: it sets the static single-player context, then runs
 * GameEngine.initEngine and initNewGame and reads the level from GameContextSP. The assertions
 * check squares, tiles, items, hero and enemy placement, and winning conditions. The second test
 * also moves characters to check enemy visibility and the playing-enemies list.
 */
package com.lanleria.xquestbase.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.game.GameContextSP;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.engine.GameEngine;
import com.lanleria.xquestbase.engine.LevelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Levels of the shipped quests, started as the screens leave the context (quest picked from the
 * main quests, heroes chosen) and built by GameEngine.initNewGame.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {

	/** Starts level levelNumber of main quest questIndex with the given team; returns the level. */
	public static Level startLevel(int questIndex, int levelNumber, XQConsts.HeroesTypes... team) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The main quest at questIndex becomes the static current quest.
		SinglePlayerContext.setCurrentQuest(LevelHelper.getMainQuests(activity).get(questIndex));
		// The last beaten level is set one below the wanted one, and the later check that level 2
		// has levelNumber 2 depends on this.
		SinglePlayerContext.currentQuestStatus.lastBeatenLevelNumber = levelNumber - 1;
		SinglePlayerContext.playerHeroes = new ArrayList<Hero>();
		// charId runs from 1 in team order, so the first hero is 1 and the second is 2.
		for (int i = 0; i < team.length; i++)
			SinglePlayerContext.playerHeroes.add(new Hero(activity, team[i], i + 1));
		GameEngine engine = new GameEngine(activity, activity.getWindow().getDecorView());
		engine.initEngine();
		engine.initNewGame();
		// The level is read from the static GameContextSP once initNewGame has built it.
		return GameContextSP.level;
	}

	@Test
	public void tutorialLevelPlacesTilesItemsAndTheTeam() throws Exception {
		Level level = startLevel(0, 1, XQConsts.HeroesTypes.warrior, XQConsts.HeroesTypes.wizard);
		// The squares are indexed by row then column: 3 rows of 9.
		assertEquals(3, level.squares.length);
		assertEquals(9, level.squares[0].length);
		assertEquals(LevelSquare.SquareTypes.Normal, level.squares[2][2].squareType);
		assertEquals(LevelSquare.SquareTypes.Separator, level.squares[0][1].squareType);
		assertEquals(LevelSquare.SquareTypes.Separator, level.squares[1][2].squareType);
		// the 2x2 room at 0,0 covers the tile squares 0,2 2,0 2,2; 2,4 has no tile
		assertSame(level.squares[0][0].tile, level.squares[2][2].tile);
		assertEquals(XQConsts.LevelTileTypes.room, level.squares[2][2].tile.tileType);
		assertEquals(XQConsts.LevelTileTypes.path, level.squares[0][4].tile.tileType);
		assertNull(level.squares[2][4].tile);
		assertEquals(XQConsts.LevelItemTypes.door, level.squares[0][3].item.itemType);
		// markers 1 and 2 take the two heroes in order; markers 3 and 4 have no hero
		Hero second = level.heroes.get(1);
		// The second hero is at row 0, column 2, with charId 2.
		assertSame(second, level.squares[0][2].character);
		assertEquals(2, second.charId);
		assertEquals(0, second.row);
		assertEquals(2, second.col);
		assertNull(level.squares[2][0].character);
		assertNull(level.squares[2][2].character);
		// No enemies and no special item give a plain Exit condition.
		assertTrue(level.enemies.isEmpty());
		assertEquals(Level.LevelStatuses.Normal, level.status);
		assertEquals(XQConsts.LevelWinningConditions.Exit, level.winningCondition);
	}

	@Test
	public void enemiesAndSpecialItemsSetWinningCondition() throws Exception {
		Level level = startLevel(1, 1, XQConsts.HeroesTypes.warrior, XQConsts.HeroesTypes.wizard);
		// Quest 1, level 1, holds a single orc at row 2, column 10.
		assertEquals(1, level.enemies.size());
		Enemy orc = level.enemies.get(0);
		assertSame(orc, level.squares[2][10].character);
		// charId 3 comes right after the two heroes' 1 and 2.
		assertEquals(3, orc.charId);
		assertEquals(XQConsts.LevelWinningConditions.SearchSpecialItemAndExit, level.winningCondition);

		// seen when a hero enters its room, it walks out of sight and is seen again: one turn each round
		Hero warrior = level.heroes.get(0);
		// Moving the warrior to 0,8 makes the orc seen and adds it to playingEnemies.
		level.moveCharacter(warrior, 0, 8);
		assertEquals(1, level.playingEnemies.size());
		level.moveCharacter(orc, 4, 6);
		assertFalse(orc.visibleToHeroes);
		level.moveCharacter(warrior, 2, 6);
		assertTrue(orc.visibleToHeroes);
		// Seen again, the orc is not added a second time.
		assertEquals(1, level.playingEnemies.size());

		// A one-hero team for level 2, whose boss sets KillBossAndExit.
		level = startLevel(1, 2, XQConsts.HeroesTypes.warrior);
		assertEquals(2, level.levelNumber);
		assertEquals(XQConsts.LevelWinningConditions.KillBossAndExit, level.winningCondition);
	}
}
