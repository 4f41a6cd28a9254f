package com.lanleria.xquestbase.domain.controls;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanleria.common.ui.OpacityPaint;
import com.lanleria.xquestbase.common.ScreenManager;

/**
 * Base for fading dialogs. It places a centred area and moves from Opening to Open over
 * OPENING_TIME_MS.
 */
public class GameDialogBase {
	public enum DialogStatues {Opening, Open}
	
	/**Time the window takes to open*/
	protected static final int OPENING_TIME_MS = 500; //TODO: Make this a setting. Extrapolate it between all dialogs
	protected final static int MAX_BG_OPACITY = 190;
		
	protected OpacityPaint opacityPaint;	
	protected DialogStatues dialogStatus;
	protected long showStartTimeMs;
	protected Rect totalArea;
	protected int currentAlpha;
	
	public GameDialogBase() {
		this.initDialog();
	}
	
	protected void initDialog() {
		this.currentAlpha = 0;		
		this.opacityPaint = new OpacityPaint();
		
		this.dialogStatus = DialogStatues.Opening;
		// Uses wall-clock time, not the game time passed to update().
		this.showStartTimeMs = System.currentTimeMillis();

		int dialogWidth = ScreenManager.gameDialogWidth;
		int dialogHeight = ScreenManager.gameDialogHeight;
		
		int left = (ScreenManager.gameScreenWidthPx - dialogWidth) / 2;
		int top = (ScreenManager.gameScreenHeightPx - dialogHeight) / 2;
		
		// For example, on a 1280x720 screen an 800x400 dialog gets 240,160,1040,560.
		this.totalArea = new Rect(left, top, left + dialogWidth, top + dialogHeight);
	}
	
	protected void update(long gameTimeMs) {
		//TODO: init opening logic might change depending on subclass
		if (this.dialogStatus == DialogStatues.Opening) {
			long elapsedTimeMs = System.currentTimeMillis() - this.showStartTimeMs;
			// Linear ramp. For example, 250 ms elapsed gives alpha 127.
			this.currentAlpha = (int)((255 * elapsedTimeMs) / OPENING_TIME_MS);
			
			
			if (this.currentAlpha >= 255) {
				this.currentAlpha = 255;
				this.dialogStatus = DialogStatues.Open;
			}
	
			//Update the alpha elements the user can see in the screen
			this.updateCurrentAlpha();
		}
	}
	
	protected void updateCurrentAlpha() {
		this.updateCurrentAlpha(true);
	}
	
	protected void updateCurrentAlpha(boolean updateOpacity) {
		try {	
			//Update the bg opacity too (the one with the transparent black)
			if (updateOpacity) {
				// The background trails the dialog alpha by 65, so at full alpha it reaches 255 -
				// 65 = 190, which equals MAX_BG_OPACITY.
				if (this.opacityPaint != null) this.opacityPaint.setAlpha(Math.max(0, this.currentAlpha - 65));
			}
		}
		catch (Exception ex) {
			//TODO: Log
		}
	}
	
	protected void draw(Canvas c) {		
		//Area where we will 'fade' to black
		if (this.opacityPaint != null) c.drawRect(ScreenManager.gameArea, this.opacityPaint); 
	}

	/**
	 * With the paint nulled, draw() paints nothing.
	 */
	protected void dispose() {
		//TODO: Put the parent (dialog owner) as disabled. He will control all actions, drawings, etc.
		this.opacityPaint = null;
	}
}
