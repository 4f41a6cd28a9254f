/*
 * Shows the game-over screen for the quest in SinglePlayerContext.currentQuest. It fills the title
 * and game-over text from that quest's current translated data, then lets the player go back or
 * open the load-game screen. onCreate inflates the layout before initView, since setting the
 * labels needs the views to exist. onResume starts the end music each time the screen comes to the
 * front.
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

public class GameOverActivity extends BaseActivity {
		
	// CONTROLS -------------------------------------------------------------------------------------------------------
		
	private void initView() {
		initAllFonts();
		
		// With no current quest there is nothing to show, so the screen closes. A quest whose
		// translated data is null leaves the layout's own label text in place.
		if (SinglePlayerContext.currentQuest != null) {
			EditorQuestTranslatedData translatedData = SinglePlayerContext.currentQuest.GetCurrentTranslatedData();
			if (translatedData != null) {
				setTextViewValue(R.id.govTitleLabel, translatedData.Title);
				setTextViewValue(R.id.govDescriptionLabel, translatedData.GameOverDescription);
			}	
		}
		else {
			finish();
		}
	}
	
	public void gameOverBackToMenu(View v) {
		try {
			this.finish();
		} catch (Exception e) {
			handleError(e, false);
		}		
	}	
	
	public void gameOverLoadGame(View v) {
		try {
			startActivity(new Intent(GameOverActivity.this, LoadGameActivity.class));
			finish();
		} catch (Exception e) {
			handleError(e, true);
		}
	}
	
	// EVENTS ---------------------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		try {
			setContentView(R.layout.game_over_info);
			initView();
		} catch (Exception e) {
			handleError(e, true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MusicManager.start(this, MusicManager.MUSIC_END);
	}
}
