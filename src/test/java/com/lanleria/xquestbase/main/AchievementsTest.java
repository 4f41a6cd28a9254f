/*
 * Unlocks achievements through kills and a quest's end and saves them, then clears what is held in
 * memory so that MainActivity can restore it. Finally it checks AchievementsListActivity's rows
 * and share intent. The order matters: kills are counted and saved before EndQuestActivity runs,
 * and the list and share are read only after the restore.
 */
package com.lanleria.xquestbase.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.Enemy;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.engine.LevelHelper;
import com.lanleria.xquestbase.engine.achievements.AchievementConsts;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;
import com.lanleria.xquestbase.engine.achievements.AchievementListItem;
import com.lanleria.xquestbase.engine.achievements.AchievementStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed._u6e8u6e6u6e4;

/**
 * Achievements unlocked in play and at a quest's end, read back by the main menu after a restart,
 * and listed and shared by AchievementsListActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

	@Test
	public void unlocksSurviveARestartAndAreListedAndShared() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AchievementContext.load(ctx);
		Enemy goblin = new Enemy();
		goblin.enemyType = XQConsts.EnemiesTypes.enemy_goblin;
		// Twenty goblin kills; after the restore the count must read back as exactly 20 and unlock
		// the low goblin achievement.
		for (int i = 0; i < 20; i++)
			AchievementContext.EnemyKilled(ctx, goblin);
		// Stats are saved explicitly here, and the restore below reads them back from storage.
		AchievementContext.saveStats(ctx);

		SinglePlayerContext.initQuestSelection();
		SinglePlayerContext.setCurrentQuest(LevelHelper.getMainQuestById(ctx, _u6e8u6e6u6e4._۟ۦۥ(1983)));
		SinglePlayerContext.setMode(1);
		SinglePlayerContext.playerHeroes.add(new Hero(ctx, XQConsts.HeroesTypes.warrior, 0));
		// Building EndQuestActivity with this quest, mode and single hero unlocks the quest-end
		// achievements, announced in a toast whose text begins with the unlocked message.
		Robolectric.buildActivity(EndQuestActivity.class).setup();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ctx.getString(R.string.gmUnlockedAchievement)));

		// A restart: memory is lost, and the main menu reads the achievements back on resume.
		AchievementContext.unlockedAchievements.clear();
		AchievementContext.stats = new AchievementStats();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(20, AchievementContext.stats.goblinKilled);
		for (String code : new String[] { AchievementConsts.KILLED_GOBLIN_LOW_CODE, AchievementConsts.QUEST_COMPLETE_MAIN_CODE,
				AchievementConsts.QUEST_COMPLETE_HARDCORE_MODE_CODE, AchievementConsts.QUEST_COMPLETE_SINGLE_HERO_CODE })
			assertTrue(code, AchievementContext.IsAchievementUnlocked(code));
		// Exactly four: the goblin one and three from the quest end, none more.
		assertEquals(4, AchievementContext.unlockedAchievements.size());

		// Not made visible: drawing a row stops at getSystemService(~0536), the LayoutInflater.
		AchievementsListActivity list = Robolectric.buildActivity(AchievementsListActivity.class).create().start().resume().get();
		ListAdapter rows = ((ListView) list.findViewById(R.id.acDataList)).getAdapter();
		// All 30 achievements are listed, the four unlocked ones first, so row 4 is the first not
		// achieved.
		assertEquals(30, rows.getCount());
		for (int i = 0; i < 5; i++)
			assertEquals(i < 4, ((AchievementListItem) rows.getItem(i)).IsAchieved);

		list.achievementsListShare(null);
		Intent chooser = shadowOf(list).getNextStartedActivity();
		// The share goes through a chooser whose EXTRA_INTENT holds the send intent; its text is
		// the description formatted with the count 4.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(ctx.getString(R.string.ach_share_description, 4), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(ctx.getString(R.string.ach_share_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
