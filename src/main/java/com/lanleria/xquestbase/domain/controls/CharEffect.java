package com.lanleria.xquestbase.domain.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lanleria.common.ui.BitmapHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.domain.game.GameContext;

/**
 * Pulses a bitmap's alpha between MIN_ALPHA and MAX_ALPHA. It flags complete after
 * TOTAL_LENGTH_MS, and the caller polls isComplete().
 */
public class CharEffect {

	public enum CharEffectTypes {
		Bleed,
		Death,
		Defense,
		Heal,
		Spell,
		Search;
	}
	
	private boolean complete;
	public boolean isComplete() {
		return this.complete;
	}
	
	private CharEffectTypes effectType;
	private Paint paint;
	private Bitmap effectBmp;	
	private int currentAlpha;
	private boolean increasing;
	private long startTimeMs;
	private long lastUpdateTimeMs;
	
	/**Time the whole effect will last, until ending*/
	private static final int TOTAL_LENGTH_MS = 2000; 
	
	private static final int MAX_ALPHA = 240;
	private static final int MIN_ALPHA = 80;
	private static final int LOOP_LENGTH_MS = 300; //Time to go from low to high, or high to low
	
	public CharEffect(CharEffectTypes effectType) {
		this.effectType = effectType;
		this.init();
	}
	
	private void init() {
		//Initial State
		this.currentAlpha = MIN_ALPHA; 
		//Start from low, going to high
		this.increasing = true;
		
		this.complete = false;
		
		this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		this.paint.setAlpha(this.currentAlpha);
		
		// Any other type leaves effectBmp null, and draw() then does nothing.
		if (this.effectType == CharEffectTypes.Bleed) {
			effectBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.effect_bleed);
		}
		else if (this.effectType == CharEffectTypes.Death) {
			effectBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.effect_death);
		}
		else if (this.effectType == CharEffectTypes.Defense) {
			effectBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.effect_defense);
		}
		else if (this.effectType == CharEffectTypes.Heal) {
			effectBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.effect_health);
		}
		else if (this.effectType == CharEffectTypes.Spell) {
			effectBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.effect_spell);
		}
		else if (this.effectType == CharEffectTypes.Search) {
			effectBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.effect_search);
		}
	}
	
	public void update(long totalTimeMs) {
		try {
			// Zero means not started. A first call with time 0 leaves the effect unstarted until
			// the next call.
			if (startTimeMs == 0) {
				this.startTimeMs = totalTimeMs;
			}
			//If we reached the total effect time, we mark it as completed
			else if (totalTimeMs - this.startTimeMs > TOTAL_LENGTH_MS) {
				// Completion does not stop the pulsing. The effect keeps updating until the caller
				// drops it.
				this.complete = true;
			}
			
			//Update flashing info (regular)
			if (lastUpdateTimeMs != 0) {
				//160 is the alpha range (MAX_ALPHA - MIN_ALPHA), covered in LOOP_LENGTH_MS
				long deltaMsX160 = (totalTimeMs - lastUpdateTimeMs) * 160;
				// A 16 ms frame gives 2560 / 300 = 8 alpha steps. A 1 ms delta gives no step and
				// is not carried over, because lastUpdateTimeMs still advances.
				if (deltaMsX160 >= LOOP_LENGTH_MS) {
					int alphaDif = (int) (deltaMsX160 / LOOP_LENGTH_MS);
					
					//Start by Increasing/decreasing the alpha
					if (increasing) {
						this.currentAlpha += alphaDif;
					}
					else {
						this.currentAlpha -= alphaDif;
					}
					
					//If the alpha was increased (decreased), we switch to decreasing (increasing)
					if (this.currentAlpha > MAX_ALPHA) {
						this.currentAlpha = MAX_ALPHA;
						this.increasing = false;
					}
					else if (this.currentAlpha < MIN_ALPHA) {
						this.currentAlpha = MIN_ALPHA;
						this.increasing = true;
					}
					
					this.paint.setAlpha(this.currentAlpha);
				}
			}
			
			lastUpdateTimeMs = totalTimeMs;
		}
		catch (Exception ex) {
			//TODO: Log
			
			//If error took place, finalize the effect
			this.complete = true;
		}		
	}

	public void draw(Canvas c, Rect location) {
		try {		
			if (this.effectBmp != null && location != null && this.paint != null) {
				//Using regular drawing of bitmap
				c.drawBitmap(this.effectBmp, null, location, this.paint);
			}
		}
		catch (Exception ex) {
			//TODO: Log
		}
	}
	
	public void dispose() {
		try {
			if (this.effectBmp != null) this.effectBmp.recycle();
		}
		catch (Exception ex) {
			//TODO: Log
		}
		// After dispose, draw() skips because effectBmp and paint are null.
		this.effectBmp = null;
		this.paint = null;
	}
}
