package com.lanleria.xquestbase.domain;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.lanleria.common.ui.GesturesManager;
import com.lanleria.common.ui.ShapesHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.domain.controls.GameText;
import com.lanleria.xquestbase.domain.game.GameContext;

import java.util.ArrayList;

/**
 * Fades the text in, then holds it: ShowingText, then TextShown, then ShowComplete, which the
 * controller waits for.
 */
public class LevelText{

	//TODO: Put the next constants as a setting?
	private static final int APPEAR_TIME_MS = 1500; //Time to appear
	private static final int SHOW_TIME_MS = 3500; //Time to show
	
	public enum LevelTextStatuses {
		ShowingText,
		TextShown,
		ShowComplete
	}
	
	public enum LevelTextTypes {
		InitLevel,
		LevelLost,
		LevelWon
	}
	
	private LevelTextStatuses status;
	private LevelTextTypes textType;
	
	private long appearStartTimeMs;
	private long showStartTimeMs;
	private int currentAlpha;
	
	public LevelTextStatuses getStatus() {
		return status;
	}	
	private GameText levelText;	
	public LevelTextTypes getTextType() {
		return this.textType;
	}
	
	public LevelText(LevelTextTypes textType) {
		this.textType = textType;
		this.init();
	}

	private void init() {
		try {
			this.status = LevelTextStatuses.ShowingText;
			
			// Transparency
			this.currentAlpha = 0;
			// The fade uses wall-clock time, while the hold uses the game time passed to update().
			this.appearStartTimeMs = System.currentTimeMillis();
			
			// The band is 25% of the screen height, vertically centred. For example, height 800
			// gives areaHeight 200, top 300, bottom 500.
			int areaHeight = (int)(ScreenManager.gameScreenHeightPx / 100f * 25f); //TODO: Make this a % via Settings
			Rect levelTextArea = new Rect(0, (ScreenManager.gameScreenHeightPx - areaHeight)/2, ScreenManager.gameScreenWidthPx, ((ScreenManager.gameScreenHeightPx - areaHeight)/2) + areaHeight);
			ShapesHelper.addInnerMarginPct(levelTextArea, 10, 0);
			this.levelText = new GameText(levelTextArea, Color.YELLOW, this.getText());
			this.levelText.setAlpha(this.currentAlpha);
		}
		catch (Exception ex) {
			//TODO: Log
		}
	}
	
	
	private int getText() {
		int textResId;
		
		switch (this.textType) {
		case LevelWon:
			textResId = R.string.gmLevelWonText;
			break;
		case LevelLost:
			textResId = R.string.gmLevelLostText;
			break;
		case InitLevel:
			textResId = R.string.gmInitLevelText;
			break;
		default:
			textResId = R.string.std_unknown;
			break;
		}
		return textResId;
	}

	public void update(long gameTimeMs) {
		try {
			//First show the text.
			if (this.status == LevelTextStatuses.ShowingText) {
				long elapsedTimeMs = System.currentTimeMillis() - this.appearStartTimeMs;
					
				//Alpha calculation
				this.currentAlpha = (int)((255 * elapsedTimeMs) / APPEAR_TIME_MS);
				if (this.currentAlpha >= 255) {
					this.currentAlpha = 255;
					this.status = LevelTextStatuses.TextShown;
					// The hold period is measured from this game time, not from the wall clock.
					this.showStartTimeMs = gameTimeMs;
				}
				
				this.levelText.setAlpha(this.currentAlpha);
			}
			else if (this.status == LevelTextStatuses.TextShown) {
				//LevelLost and LevelWon texts don't need a tap to be dismissed:
				//they complete on their own once shown for SHOW_TIME_MS.
				//
				//TODO: Also, I would like to add some particle effect while the text is showing as a final touch.
				if (this.textType == LevelTextTypes.LevelLost || this.textType == LevelTextTypes.LevelWon) {
					if (gameTimeMs - this.showStartTimeMs > SHOW_TIME_MS) {
						this.status = LevelTextStatuses.ShowComplete;
					}
				}
			}
		}
		catch (Exception ex) {
			//TODO: Log
			this.status = LevelTextStatuses.TextShown;
			this.showStartTimeMs = gameTimeMs;
		}
	}

	public void handleInput(ArrayList<GesturesManager.GestureAction> inputActions) {
		// Taps during the fade-in are ignored.
		if (this.status == LevelTextStatuses.TextShown) {			
			for(GesturesManager.GestureAction inputAction : inputActions){
				if (inputAction.gestureType == GesturesManager.GestureTypes.Tap){
					//The controller waits until ShowComplete is set
					this.status = LevelTextStatuses.ShowComplete;
				}
			}
			
		}
	}

	public void draw(Canvas c) {
		try {
			//TODO: In case we have a really opaque layer in the complete screen,
			//we should draw something in the background here.
			
			c.drawRect(ScreenManager.gameArea, GameContext.opacityPaint);

			if (this.levelText != null) this.levelText.draw(c);
		}
		catch (Exception ex) {
			//TODO: Log
		}
	}
}
