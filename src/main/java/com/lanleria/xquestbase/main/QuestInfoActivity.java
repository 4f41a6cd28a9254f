/*
 * Shows the title, description, level count, suggested team size and difficulty of the quest held
 * in SinglePlayerContext.currentQuest, and its continue button moves on to the next setup screen.
 * When no quest is set, initView finishes the activity at once. questInfoContinue picks the next
 * screen by comparing the quest id with a fixed id: that quest gets mode 0 and team selection,
 * others get mode selection.
 */
package com.lanleria.xquestbase.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.domain.quest.EditorQuestTranslatedData;

import unnamed._u6e8u6e6u6e4;

public class QuestInfoActivity extends BaseActivity {
    private void initView() {
        initAllFonts();

        if (SinglePlayerContext.currentQuest != null) {
            EditorQuestTranslatedData translatedData = SinglePlayerContext.currentQuest.GetCurrentTranslatedData();

            // Without translated data, title and description keep their layout values while the
            // other fields are still filled.
            if (translatedData != null) {
                setTextViewValue(R.id.qiTitleLabel, translatedData.Title);
                setTextViewValue(R.id.qiDescriptionLabel, translatedData.Description);
            }
            // The level count is the number of level file names in the quest.
            setTextViewValue(R.id.qiLevelsCount, "" + SinglePlayerContext.currentQuest.LevelsFileNames.size());
            setTextViewValue(R.id.qiSuggestedPlayers, "" + SinglePlayerContext.currentQuest.SuggestedTeamSize);

            String difficulty;

            // 1 = easy, 3 = hard, anything else = normal
            if (SinglePlayerContext.currentQuest.Difficulty == 1)
                difficulty = getString(R.string.gmDifficultyEasy);
            else if (SinglePlayerContext.currentQuest.Difficulty == 3)
                difficulty = getString(R.string.gmDifficultyHard);
            else
                difficulty = getString(R.string.gmDifficultyNormal);

            // Example: Difficulty 2 or any value other than 1 or 3 shows the normal text.
            setTextViewValue(R.id.qiDifficulty, difficulty);
        } else {
            // Closes the screen when no quest was chosen.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.quest_info);

            initView();
        } catch (Exception ex) {
            handleError(ex, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the quest music track each time the screen returns to the front.
        MusicManager.start(this, MusicManager.MUSIC_QUEST);
    }

    public void questInfoContinue(View view) {
        try {
            // The tutorial quest skips mode selection: it sets mode 0 and goes straight to team
            // selection. Other quests choose a mode first.
            if (_u6e8u6e6u6e4._۟ۦۥ(1986).equals(SinglePlayerContext.currentQuest.QuestId)) {
                SinglePlayerContext.setMode(0);
                startActivity(new Intent(QuestInfoActivity.this, TeamSelectionActivity.class));
            } else {
                startActivity(new Intent(QuestInfoActivity.this, ModeSelectionActivity.class));
            }
            // Finishes after launching the next screen so Back does not return here.
            finish();
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }
}
