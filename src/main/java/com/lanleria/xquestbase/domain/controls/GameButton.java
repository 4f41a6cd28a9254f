/*
 * Draws a rectangular button: a background bitmap stretched over the draw area, with one line of
 * resource text on top. While pressed it swaps to a pressed background and a shifted, yellow
 * label. The constructor does all the measuring once: it loads both backgrounds, picks a font size
 * and fixes two text anchor points, so draw only blits and writes text. Callers switch
 * setPressedState between frames and call dispose to recycle the bitmaps. After dispose, draw
 * renders nothing because both backgrounds are null.
 */
package com.lanleria.xquestbase.domain.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lanleria.common.ui.BitmapHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.domain.game.GameContext;

import unnamed._u6e8u6e6u6e4;

public class GameButton {
	
	private Paint buttonPaint;
	private Rect drawArea;
	
	private Bitmap backBmp;
	private Bitmap backPressedBmp;
	
	private Paint textPaint;
	private String buttonText;
	private Typeface textTypeface;
	private PointF textLocation;
	private PointF textPressedLocation;
	
	private int textSize;
	
	private boolean pressedState;

	public GameButton(int textId, Rect drawArea) {
		this(textId, drawArea, 0);
	}
	
	public GameButton(int textId, Rect drawArea, int textSize) {
		
		this.drawArea = drawArea;
		this.buttonPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        this.backBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.button_bg_std, this.drawArea);
        this.backPressedBmp = BitmapHelper.getUnscaledBitmap(GameContext.ctx.getResources(), R.drawable.button_bg_std_pressed, this.drawArea);
		
        // Инициализируем текст для прорисовки
        this.buttonText = GameContext.getString(textId);
		this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Align.LEFT);
        this.textTypeface = Typeface.createFromAsset(GameContext.ctx.getAssets(), _u6e8u6e6u6e4._۟ۦۥ(6600));
        this.textPaint.setTypeface(this.textTypeface);
        Rect textBounds = new Rect();
        
        // An explicit size is used as is, even if the text then overflows the button. The bounds
        // are still measured so the text can be centred.
        if (textSize > 0) {
        	this.textSize = textSize;
	        
	        // Устанавливаем размер шрифта
	        this.textPaint.setTextSize(textSize);
	        this.textPaint.getTextBounds(this.buttonText, 0, this.buttonText.length(), textBounds);
        }
        else {
	        
	        // Стартовый размер шрифта
	        this.textSize = 100;
	        
	        // Вычисляем отступы
	        int sideOffset = (int) ((this.drawArea.width() / 100f) * 20);
	        // Margins are 20% of the width per side and 15% of the height at top and bottom. A
	        // 300x100 area leaves a 180x70 box for the text.
	        int topBottomOffset = (int) ((this.drawArea.height() / 100f) * 15);
	        
	        // Подбираем размер шрифта
	        int fontW = this.drawArea.width() - sideOffset * 2;
	        int fontH = this.drawArea.height() - topBottomOffset * 2;
	        this.textPaint.setTextSize(this.textSize);
	        this.textPaint.getTextBounds(this.buttonText, 0, this.buttonText.length(), textBounds);
	        // Shrinks by 2 from 100 until the measured bounds fit the box, and stops at 8 even if
	        // the text still does not fit.
	        while (this.textSize > 8 && (textBounds.width() > fontW || textBounds.height() > fontH)) {
	        	this.textSize -= 2;
	        	this.textPaint.setTextSize(this.textSize);
	        	this.textPaint.getTextBounds(this.buttonText, 0, this.buttonText.length(), textBounds);
	        }
        }
        
        // Вычисляем координаты для текста
        int textX = this.drawArea.left + (this.drawArea.width() - textBounds.width()) / 2;
        // The baseline goes at the bottom of a vertically centred box of the text's height. For
        // top 0, area height 100 and text height 40, the baseline is 0 + 40 + 30 = 70.
        int textY = this.drawArea.top + textBounds.height() + (this.drawArea.height() - textBounds.height()) / 2;
        this.textLocation = new PointF(textX, textY);
        this.textPressedLocation = new PointF(this.textLocation.x + 3, this.textLocation.y + 3);
	}
	
	public Rect getDrawArea() {
		return this.drawArea;
	}
	
	public int getTextSize() {
		return this.textSize;
	}
	
	public void draw(Canvas canvas) {
		try {
			// If the pressed bitmap is missing, the normal background and the normal text position
			// are used even while pressed. Exceptions from drawing are swallowed, so a failed
			// frame leaves the canvas as it is.
			if (this.pressedState && this.backPressedBmp != null) {
				canvas.drawBitmap(this.backPressedBmp, null, this.drawArea, this.buttonPaint);
				canvas.drawText(this.buttonText, this.textPressedLocation.x, this.textPressedLocation.y, this.textPaint);
			}
			else if (this.backBmp != null) {
				canvas.drawBitmap(this.backBmp, null, this.drawArea, this.buttonPaint);
				canvas.drawText(this.buttonText, this.textLocation.x, this.textLocation.y, this.textPaint);
			}
		}
		catch (Exception ex) { }
	}
	
	public void setAlpha(int alpha) {
		if (this.textPaint != null) this.textPaint.setAlpha(alpha);
		if (this.buttonPaint != null) this.buttonPaint.setAlpha(alpha);
	}
	
	public void setPressedState(boolean value) {
		this.pressedState = value;
		// Yellow and white are opaque, so this also overrides any text alpha set by setAlpha and
		// any colour set through setTextColor.
		setTextColor(this.pressedState ? Color.YELLOW : Color.WHITE);
	}
	
	public void setTextColor(int color) {
		if (this.textPaint != null) this.textPaint.setColor(color);
	}
	
	public void dispose() {
		try {
			if (this.backBmp != null) this.backBmp.recycle();
			if (this.backPressedBmp != null) this.backPressedBmp.recycle();
		}
		catch (Exception ex) { }
		finally {
			this.backBmp = null;
			this.backPressedBmp = null;
			this.textPaint = null;
			this.textTypeface = null;
		}
	}
	
}
