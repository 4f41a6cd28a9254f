/*
 * Shows a gold amount as yellow, shadowed text that rises above a rectangle and fades out over 1.8
 * seconds. The caller passes the current time to update each frame, draws the effect against the
 * rectangle it belongs to, and drops it once isComplete is true.
 */
package com.lanleria.xquestbase.domain.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lanleria.xquestbase.domain.game.GameContext;

import unnamed._u6e8u6e6u6e4;

public class GoldEffect {

	private final static float TOTAL_TIME_MS = 1800F;
	private final static int MIN_SHOW_TIME_MS = 600;
	
	private int quantity;
	private long showStartTimeMs;
	private Paint textPaint;
	private Typeface textTypeface;
	private int currentAlpha;
	private boolean complete;
	private int maxOffset;
	private int yOffset;
	
	public GoldEffect(int quantity, int bodyHeight) {
		this.quantity = quantity;
		this.maxOffset = bodyHeight / 3;
		init();
	}
	
	private void init() {
		currentAlpha = 255;
		textPaint = new Paint();
		textPaint.setAlpha(currentAlpha);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.YELLOW);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setTextSize(24);
        textPaint.setShadowLayer(3, 0, 0, Color.BLACK);
        textTypeface = Typeface.createFromAsset(GameContext.ctx.getAssets(), _u6e8u6e6u6e4._۟ۦۥ(6600));
        textPaint.setTypeface(textTypeface);
	}
	
	public boolean isComplete() {
		return this.complete;
	}
	
	public void update(long nowTimeMs) {
		if (complete) return;
		
		// The first update only records the start time, so timing counts from the first frame
		// rather than from construction.
		if (showStartTimeMs == 0L) showStartTimeMs = nowTimeMs;
		else {
			long showFrom = nowTimeMs - showStartTimeMs;
			if(showFrom < TOTAL_TIME_MS) {
				
				if (showFrom > MIN_SHOW_TIME_MS) {
					// Alpha stays full for 600 ms, then falls by 255 per second and is held at 1.
					// At 1100 ms it is 255 - 127 = 128.
					currentAlpha = 255 - (int)(((showFrom - MIN_SHOW_TIME_MS) / 1000.0d) * 255);
					if (currentAlpha <= 0) currentAlpha = 1;
					textPaint.setAlpha(currentAlpha);
				}
				// The text rises linearly towards a third of the body height. With bodyHeight 90
				// it is 15 pixels up at 900 ms.
				yOffset = (int) (maxOffset * showFrom / TOTAL_TIME_MS);
			}
			else {
				complete = true;
			}
		}
	}
	
	public void draw(Canvas c, Rect attachRect) {
		try {
			if (attachRect != null && textPaint != null) {
				String coinText = quantity + "";
				c.drawText(coinText, attachRect.centerX(), attachRect.top - yOffset, textPaint);
			}
		}
		catch (Exception ex) { }
	}
	
	public void dispose() {
		this.textTypeface = null;
		this.textPaint = null;
	}
	
}
