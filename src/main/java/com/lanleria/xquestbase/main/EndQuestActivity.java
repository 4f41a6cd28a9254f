/*
 * Shows the end-of-quest screen for the quest held in SinglePlayerContext. It fills the title and
 * ending text from the quest's translated data, records the quest as completed with
 * AchievementContext, and shows the last achievement this unlocked. With no current quest the
 * activity finishes at once. The buttons open the upgrade, go back by finishing, or rate the game;
 * end music starts on each resume.
 */
package com.lanleria.xquestbase.main;

import android.os.Bundle;
import android.view.View;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.AndHelper;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.domain.quest.EditorQuestTranslatedData;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;

public class EndQuestActivity extends BaseActivity {


    /**
     * Initialize controls.
     */
    private void initView() {
        initAllFonts();

        // The upgrade button's visibility is settled first, whether or not a quest is loaded.
        hideIfProVersion(R.id.eqBtnGetPro);


        if (SinglePlayerContext.currentQuest != null) {
            // Load data
            EditorQuestTranslatedData translatedData = SinglePlayerContext.currentQuest.GetCurrentTranslatedData();
            // When translated data is missing, the labels keep their layout text, but achievements
            // are still checked.
            if (translatedData != null) {
                setTextViewValue(R.id.eqTitleLabel, translatedData.Title);
                setTextViewValue(R.id.eqDescriptionLabel, translatedData.GameEndDescription);
            }

            // Check achievements
            checkAchievements();
        } else {
            // With no quest there is nothing to show or record, so the screen closes without
            // checking achievements.
            finish();
        }

    }

    private void checkAchievements() {
        // Both the quest and its status are required, because the status supplies the game mode
        // passed to QuestCompleted along with the player's heroes.
        if (SinglePlayerContext.currentQuest != null && SinglePlayerContext.currentQuestStatus != null) {
            AchievementContext.QuestCompleted(this, SinglePlayerContext.currentQuest, SinglePlayerContext.currentQuestStatus.gameMode, SinglePlayerContext.playerHeroes);
            // Only lastUnlockedAchievement is shown, even if QuestCompleted unlocked several;
            // clearing it afterwards stops another screen from showing the same message again.
            if (AchievementContext.lastUnlockedAchievement != null) {
                ShowAchievementMessage(AchievementContext.lastUnlockedAchievement.Description);
                AchievementContext.lastUnlockedAchievement = null;
            }
        }
    }

	/*************************************************************************
     * Events
	 *************************************************************************/

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.end_quest_info);

            initView();
        } catch (Exception ex) {
            handleError(ex, true);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        MusicManager.start(this, MusicManager.MUSIC_END);
    }

    /**
     * On Get Pro button click.
     */
    public void endQuestOpenUltimate(View target) {
        AndHelper.OpenUltimate(this);
    }

    /**
     * On back button click.
     */
    public void endQuestBackToMenu(View target) {
        try {
            // Finishing returns to whichever activity started this one.
            finish();
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }

    /**
     * Rate our game.
     */
    public void endQuestRateGame(View target) {
        try {
            launchRate();
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }

}
