/*
 * Shows the briefing for the next level of SinglePlayerContext.currentQuest, loading the level
 * through LevelHelper. It displays the quest title, the numbered level title and the level
 * description. From here the player can start the level in GameActivity, open the equipment or
 * shop screens on top of this one, or leave after confirming in an OkCancelDialog. onCreate runs
 * initView and then showAds, and onResume restarts the quest music.
 */
package com.lanleria.xquestbase.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.controls.OkCancelDialog;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.domain.quest.EditorLevelInfo;
import com.lanleria.xquestbase.domain.quest.EditorQuestTranslatedData;
import com.lanleria.xquestbase.engine.LevelHelper;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;
import com.lanleria.xquestbase.game.GameActivity;

import unnamed._u6e8u6e6u6e4;

public class LevelInfoActivity extends BaseActivity {
	
	private boolean dialogCancelled;
	
	// CONTROLS -------------------------------------------------------------------------------------------------------
		
	private void initView() {
		try {
			initAllFonts();

			if (SinglePlayerContext.currentQuest != null && SinglePlayerContext.currentQuestStatus != null) {
				// This number decides which level file is loaded here, and below it decides
				// whether the achievement check and the ad run.
				int levelNumber = SinglePlayerContext.getCurrentLevelToPlay();		
				EditorLevelInfo currentLevel = LevelHelper.loadLevel(this, 
						SinglePlayerContext.currentQuest.IsDownloadedQuest, 
						SinglePlayerContext.currentQuest.FileName, levelNumber);
				
				if (currentLevel != null) {
					// The quest's translated data is used here without a null check, so any
					// exception it raises reaches handleError(e, true).
					setTextViewValue(R.id.liQuestLabel, SinglePlayerContext.currentQuest.GetCurrentTranslatedData().Title);
					
					EditorQuestTranslatedData translatedData = currentLevel.GetCurrentTranslatedData();
					if (translatedData != null) {
						setTextViewValue(R.id.liTitleLabel, currentLevel.LevelNumber + ". " + translatedData.Title);
						setTextViewValue(R.id.liDescriptionLabel, translatedData.Description);					
					}
				}		
				
				// When the level to play is 2, DungeonCompleted is called. Any achievement it
				// unlocks is shown and then cleared, so a later screen does not show it again.
				if (levelNumber == 2) {
					AchievementContext.DungeonCompleted(this, SinglePlayerContext.currentQuest);
					if (AchievementContext.lastUnlockedAchievement != null) {
						ShowAchievementMessage(AchievementContext.lastUnlockedAchievement.Description);
						AchievementContext.lastUnlockedAchievement = null;
					}
				}
			}
			else {
				finish();
			}
		} catch (Exception e) {
			handleError(e, true);
		}
	}
	
	private void showAds() {
		try {
			// The interstitial is shown only in the free version, never for the tutorial, and only
			// from level 2 on. Throwable is caught so ad failures never stop this screen.
			if (!XQContext.isPaidAppVersion && 
					SinglePlayerContext.currentQuest != null && SinglePlayerContext.currentQuestStatus != null &&
					!_u6e8u6e6u6e4._۟ۦۥ(1986).equals(SinglePlayerContext.currentQuest.QuestId) && SinglePlayerContext.getCurrentLevelToPlay() > 1 ) {
				createAndShowInterstitial();
			}
		} catch (Throwable t) {
			// ignore...
		}
	}
	
	protected void exitGame() {
		try {
			// Reset on every call because an earlier cancel may have left it true. The dismiss
			// listener closes the screen only when the dialog was not cancelled, and Android calls
			// it after a cancel too.
			dialogCancelled = false;
			
			OkCancelDialog dialog = new OkCancelDialog(this, getString(R.string.liExitConfirm), true);			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!dialogCancelled) {						
						finish();
					}
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogCancelled = true;
				}
			});	
			dialog.show();
		} catch (Exception e) {
			handleError(e, false);
		}		
	}
	
	public void levelInfoContinue(View v) {
		try {			
			// Logging has its own try with an empty catch, so a null quest or status, or a logging
			// failure, never stops the level from starting.
			logEvent("StartGame", "Q[" + SinglePlayerContext.currentQuest.QuestId + "] L[" + (SinglePlayerContext.currentQuestStatus.lastBeatenLevelNumber + 1) + "]");
		}
		catch (Exception e) { }
		
		try {						
			// Launch game...
			startActivity(new Intent(LevelInfoActivity.this, GameActivity.class));
			// Finishing removes this briefing from the back stack, so leaving the game does not
			// return here.
			finish();
		} catch (Exception e) {
			handleError(e, false);
		}
	}	
	
	public void levelInfoEquip(View v) {
		try {
			// Unlike Continue, this leaves the briefing open under the new screen, so returning
			// brings the player back here. onCreate, and with it initView, does not run again on
			// return.
			startActivity(new Intent(this, EquipmentSelectionActivity.class));
		} catch (Exception e) {
			handleError(e, false);
		}		
	}	
	
	public void levelInfoShop(View v) {
		try {
			startActivity(new Intent(this, ShopActivity.class));
		} catch (Exception e) {
			handleError(e, false);
		}		
	}
	
	// EVENTS ---------------------------------------------------------------------------------------------------------
	
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it always asks through exitGame.
		exitGame();
	}		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		try {
			setContentView(R.layout.level_info);
			initView();
			
			showAds();
		} catch (Exception e) {
			handleError(e, true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MusicManager.start(this, MusicManager.MUSIC_QUEST);
	}
}
