/*
 * Steps through help pages laid out as the views hlStep0 to hlStep7, showing one at a time.
 * initView reads the launching intent to decide whether the player came from the tutorial. That
 * flag sets the first step (0 instead of 1). It also decides where the final Continue and the back
 * button lead: on to quest selection, or simply closing.
 */
package com.lanleria.xquestbase.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;

import unnamed._u6e8u6e6u6e4;

public class HelpActivity extends BaseActivity {
	
	public static final String EXTRA_FROM_TUTORIAL = "etut";
	
	private int currentStep;
	private boolean fromTutorial;
	
	// CONTROLS -------------------------------------------------------------------------------------------------------
		
	private void initView() {
		initAllFonts();		

		// Only the presence of the key returned by _u6e8u6e6u6e4._۟ۦۥ(6956) matters, not its
		// value. A missing intent or extras bundle counts as not coming from the tutorial.
		fromTutorial = getIntent() != null && getIntent().getExtras() != null && 
				getIntent().getExtras().containsKey(_u6e8u6e6u6e4._۟ۦۥ(6956));
		if (fromTutorial) currentStep = 0;
		else currentStep = 1;
		
		showCurrentStep();
	}
	
	// Show only the current help step...
	private void showCurrentStep() {
		try {
			setViewVisibile(R.id.hlStep0, currentStep == 0);
			setViewVisibile(R.id.hlStep1, currentStep == 1);
			setViewVisibile(R.id.hlStep2, currentStep == 2);
			setViewVisibile(R.id.hlStep3, currentStep == 3);
			setViewVisibile(R.id.hlStep4, currentStep == 4);
			setViewVisibile(R.id.hlStep5, currentStep == 5);
			setViewVisibile(R.id.hlStep6, currentStep == 6);
			setViewVisibile(R.id.hlStep7, currentStep == 7);
		} catch (Exception e) {
			handleError(e, true);
		}
	}
	
	private void startGame() {
		try {
			Intent i = new Intent(this, QuestSelectionActivity.class);
			startActivity(i);
			finish();
		} catch (Exception e) {
			handleError(e, true);
		}
	}
	
	public void helpContinue(View v) {
		try {
			// Steps advance up to 7, and Continue on step 7 ends the help. For example, starting
			// at step 1, six presses reach step 7 and the seventh press leaves.
			if (currentStep < 7) {
				currentStep++;
				showCurrentStep();
			}
			else {
				if (fromTutorial) {
					startGame();
				}
				else {
					finish();
				}				
			}
		} catch (Exception e) {
			handleError(e, true);
		}
	}	
	
	@Override
	public void onBackPressed() {
		if (fromTutorial) {
			startGame();
		}
		else {
			super.onBackPressed();
		}
	}
	
	// EVENTS ---------------------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		try {
			setContentView(R.layout.help);
			initView();
		} catch (Exception e) {
			handleError(e, true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MusicManager.start(this, MusicManager.MUSIC_MENU);
	}
}
