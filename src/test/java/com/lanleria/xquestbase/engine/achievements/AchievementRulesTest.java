/*
 * Checks AchievementContext's counters and unlock rules, and AchievementHelper's list and share
 * text, all held in static state. fresh reloads that state before each test, kill reports bare
 * Enemy objects, and the assertions read unlockedAchievements, stats and lastUnlockedAchievement
 * back. An unlock happens as soon as the event that crosses its limit is reported, so the order of
 * calls decides lastUnlockedAchievement and which rows lead the list.
 */
package com.lanleria.xquestbase.engine.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.Enemy;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.quest.EditorQuestInfo;
import com.lanleria.xquestbase.engine.LevelHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed._u6e8u6e6u6e4;

/**
 * Thresholds, the quest-end branches, the list's order with its trophy rows, and the share text.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementRulesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void fresh() {
		// Reloads the static state so each test starts from the counts stored for this
		// application.
		AchievementContext.load(ctx);
	}

	/**
	 * Only the type and evokerCharId are set, the two fields the kill rules read here; each call
	 * counts one kill.
	 */
	private void kill(XQConsts.EnemiesTypes type, int evoker, int times) {
		Enemy enemy = new Enemy();
		enemy.enemyType = type;
		enemy.evokerCharId = evoker;
		for (int i = 0; i < times; i++)
			AchievementContext.EnemyKilled(ctx, enemy);
	}

	@Test
	public void killsUnlockAtTheirLimits() {
		// 19 goblins stay below the limit, and the 20th unlocks.
		kill(XQConsts.EnemiesTypes.enemy_goblin, 0, 19);
		assertFalse(AchievementContext.IsAchievementUnlocked(AchievementConsts.KILLED_GOBLIN_LOW_CODE));
		kill(XQConsts.EnemiesTypes.enemy_goblin, 0, 1);
		assertTrue(AchievementContext.IsAchievementUnlocked(AchievementConsts.KILLED_GOBLIN_LOW_CODE));
		// 50 zombie orcs with a nonzero evoker unlock the undead low and evoked achievements but
		// not undead high; 20 + 50 gives the 70 creatures.
		kill(XQConsts.EnemiesTypes.enemy_zombie_orc, 3, 50);
		assertTrue(AchievementContext.IsAchievementUnlocked(AchievementConsts.KILLED_UNDEAD_LOW_CODE));
		assertTrue(AchievementContext.IsAchievementUnlocked(AchievementConsts.KILLED_EVOKED_CODE));
		assertFalse(AchievementContext.IsAchievementUnlocked(AchievementConsts.KILLED_UNDEAD_HIGH_CODE));
		assertEquals(70, AchievementContext.stats.creaturesKilled);
		assertEquals(3, AchievementContext.unlockedAchievements.size());
		assertEquals(AchievementConsts.KILLED_EVOKED_CODE, AchievementContext.lastUnlockedAchievement.Code);
	}

	@Test
	public void questEndUnlocksByQuestModeAndTeam() throws Exception {
		EditorQuestInfo tutorial = LevelHelper.getMainQuestById(ctx, _u6e8u6e6u6e4._۟ۦۥ(1986));
		// A dungeon completion followed by a one-hero quest completion leaves exactly one unlock,
		// compared against an Achievement that holds only the code.
		AchievementContext.DungeonCompleted(ctx, tutorial);
		AchievementContext.QuestCompleted(ctx, tutorial, 0, new ArrayList<Hero>(Arrays.asList(new Hero())));
		assertEquals(Arrays.asList(new Achievement(null, AchievementConsts.QUEST_COMPLETE_TUTORIAL_CODE)),
				AchievementContext.unlockedAchievements);

		// A two-hero team with mode 0 unlocks the arena and normal-mode achievements but not the
		// single-hero one.
		AchievementContext.QuestCompleted(ctx, LevelHelper.getMainQuestById(ctx, _u6e8u6e6u6e4._۟ۦۥ(6840)), 0,
				new ArrayList<Hero>(Arrays.asList(new Hero(), new Hero())));
		assertTrue(AchievementContext.IsAchievementUnlocked(AchievementConsts.QUEST_COMPLETE_ARENA_CODE));
		assertTrue(AchievementContext.IsAchievementUnlocked(AchievementConsts.QUEST_COMPLETE_NORMAL_MODE_CODE));
		assertFalse(AchievementContext.IsAchievementUnlocked(AchievementConsts.QUEST_COMPLETE_SINGLE_HERO_CODE));

		// A hand-built downloaded quest, set with only an id and the flag; mode 1 with a null team
		// does not unlock hardcore.
		EditorQuestInfo downloaded = new EditorQuestInfo();
		downloaded.QuestId = "77";
		downloaded.IsDownloadedQuest = true;
		AchievementContext.DungeonCompleted(ctx, downloaded);
		AchievementContext.QuestCompleted(ctx, downloaded, 1, null);
		assertTrue(AchievementContext.IsAchievementUnlocked(AchievementConsts.DUNGEON_COMPLETE_CODE));
		assertTrue(AchievementContext.IsAchievementUnlocked(AchievementConsts.QUEST_COMPLETE_DOWNLOADED_CODE));
		assertFalse(AchievementContext.IsAchievementUnlocked(AchievementConsts.QUEST_COMPLETE_HARDCORE_MODE_CODE));
	}

	@Test
	public void listPutsUnlockedFirstWithTrophyRowsAndShareNamesTheTrophy() {
		// Both goblin achievements share the list's first two rows; three more from elsewhere.
		kill(XQConsts.EnemiesTypes.enemy_goblin, 0, 100);
		kill(XQConsts.EnemiesTypes.enemy_daemon, 0, 40);
		// Reaching the items-passed limit and the gold limit adds one unlock each, for five in
		// all.
		for (int i = 0; i < AchievementConsts.ITEMS_PASSED_LIMIT; i++)
			AchievementContext.ItemPassedToHero(ctx);
		AchievementContext.GoldFound(ctx, AchievementConsts.GOLD_FOUND_LIMIT);
		assertEquals(5, AchievementContext.unlockedAchievements.size());

		// 31 rows: the five unlocked first, then a trophy row titled achTrophy1Title, then locked
		// rows whose descriptions carry progress such as " (0/30)".
		ArrayList<AchievementListItem> list = AchievementHelper.GetAchievementsList(ctx);
		assertEquals(31, list.size());
		for (int i = 0; i < 5; i++)
			assertTrue(list.get(i).IsAchieved);
		assertTrue(list.get(5).IsTrophy);
		assertEquals(ctx.getString(com.lanleria.xquestbase.R.string.achTrophy1Title), list.get(5).Title);
		assertFalse(list.get(6).IsAchieved);
		assertEquals(" (0/30)", list.get(6).Description);

		// The count passed in picks the trophy the message names: 31 names Bronze and 5 names
		// Platinum.
		String share = AchievementHelper.GetAchievementShareMessage(ctx, list.size());
		assertTrue(share, share.startsWith("I have won the Bronze Trophy!\n"));
		assertTrue(AchievementHelper.GetAchievementShareMessage(ctx, 5).contains("Platinum"));
	}
}
