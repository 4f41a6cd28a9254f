/*
 * Builds a cancelable game menu from the game_menu_dialog layout, gives the title and all three
 * buttons one font loaded from the asset el.ttf, and sends each button's click to a public method
 * that callers can also invoke directly. Only the two exit methods write the result, so a caller
 * reading getMenuResult after the dialog closes sees null for a resume or a back-key cancel.
 */
package com.lanleria.xquestbase.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanleria.xquestbase.R;

/**
 * Menu dialog with three buttons. Resume cancels it; the two exits dismiss it and leave their
 * choice in getMenuResult.
 */
public class GameMenuDialog extends Dialog {
	
	public static enum GameMenuResults {
		SaveAndExit,
		ExitWithoutSave
	}
	
	/**
	 * Stays null until an exit is chosen and is never reset, so a reused instance keeps its last
	 * exit choice.
	 */
	private GameMenuResults menuResult;
	
	public GameMenuDialog(Context context) {
		super(context, R.style.OKCanceDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_menu_dialog);
		
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "el.ttf");
		
		TextView titleLabel = (TextView)findViewById(R.id.gmdLabelTitle);
		titleLabel.setTypeface(tf);
		
		Button resumeButton = (Button)findViewById(R.id.gmdButtonResume);
		resumeButton.setTypeface(tf);
		resumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resumeGame();
			}
		});  
		
		Button exitSaveButton = (Button)findViewById(R.id.gmdButtonExitSave);
		exitSaveButton.setTypeface(tf);
		exitSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAndSave();
			}
		});

		Button exitNoSaveButton = (Button)findViewById(R.id.gmdButtonExitNoSave);
		exitNoSaveButton.setTypeface(tf);
		exitNoSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitWithoutSave();
			}
		});

		// The back key cancels the dialog just as Resume does, leaving menuResult unset.
		this.setCancelable(true);
	}
	
	public void resumeGame() {
		cancel();
	}

	public void exitAndSave() {
		menuResult = GameMenuResults.SaveAndExit;
		dismiss();
	}

	public void exitWithoutSave() {
		menuResult = GameMenuResults.ExitWithoutSave;
		dismiss();
	}

	public GameMenuResults getMenuResult() {
		return menuResult;
	}

} //end class
