/*
 * Lays out one or more lines of text inside a rectangle and draws them with one shared paint.
 * initLocation does the layout: it splits the text on newlines, then either takes the given font
 * size or shrinks one size until every line fits. It then stores one baseline point per line,
 * aligned left, right or centre. The update methods that change text, size or area rerun that
 * layout, while the Direct variants patch only the first entry without remeasuring. The static
 * getMinTextSize measures a set of lines against a rectangle without building an instance.
 */
package com.lanleria.xquestbase.domain.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.lanleria.xquestbase.domain.game.GameContext;

import unnamed._u6e8u6e6u6e4;

public class GameText {

	private int textSize;
	private Paint textPaint;
	private String text;
	private Rect drawArea;
	private Align align;
	private Rect bounds;
	private String[] textLines;
	private PointF[] textLocations;
	private int lineHeight;
	private Typeface textTypeface;
	
	public GameText(Rect drawArea, int color, int textId) {
		this(drawArea, color, textId, Align.CENTER);
	}
	
	public GameText(Rect drawArea, int color, int textId, Align align) {
		this(drawArea, color, GameContext.getString(textId), align, 0);
	}
	
	public GameText(Rect drawArea, int color, String text) {
		this(drawArea, color, text, Align.CENTER);
	}
	
	public GameText(Rect drawArea, int color, String text, Align align) {
		this(drawArea, color, text, align, 0);
	}
	
	public GameText(Rect drawArea, int color, String text, Align align, int predefinedTextSize) {
		this.text = text;
		this.drawArea = drawArea;
		this.align = align;
		this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(color);
        // The paint always draws left-aligned. The align field only decides where each line's x
        // starts.
        this.textPaint.setTextAlign(Align.LEFT);
        this.textTypeface = Typeface.createFromAsset(GameContext.ctx.getAssets(), "el.ttf");
        this.textPaint.setTypeface(this.textTypeface);
		initLocation(predefinedTextSize);
	}
	
	private void initLocation(int predefinedTextSize) {
        
		this.bounds = new Rect();
        // Null becomes an empty string, and split keeps trailing empty lines, so the line count is
        // never zero.
        if (this.text == null) this.text = ""; 
        this.textLines = this.text.split("\\n", -1);
        // A gap of 3% of the area height is counted above, between and below the lines.
        int linesOffset = (int) ((this.drawArea.height() / 100f) * 3);
        
        // Получаем размер текста
        if (predefinedTextSize > 0) this.textSize = predefinedTextSize;
        else {
        	// textSize is set to 100 only once, so each line starts shrinking from the size the
        	// previous line ended at. The size only ever falls, and min_size ends equal to it.
        	int min_size = 100;
	        // Стартовый размер шрифта
	        this.textSize = 100;
        	for (String line : this.textLines) {
		        
		        // Вычисляем отступы
		        int sideOffset = (int) ((this.drawArea.width() / 100f) * 2);
		        
		        // Подбираем размер шрифта
		        int fontW = this.drawArea.width() - sideOffset * 2;
		        // Each line gets an equal share of the height left after the gaps. With height 200
		        // and two lines, the gap is 6 and lineHeight is (200 - 18) / 2 = 91.
		        this.lineHeight = (this.drawArea.height() - (this.textLines.length + 1) * linesOffset) / this.textLines.length;
		        this.textPaint.setTextSize(this.textSize);
		        this.textPaint.getTextBounds(line, 0, line.length(), this.bounds);
		        // Fits each line within the width less 2% per side and within lineHeight, and
		        // stops at 8 even if the line still overflows.
		        while (this.textSize > 8 && (this.bounds.width() > fontW || this.bounds.height() > this.lineHeight)) {
		        	this.textSize -= 2;
		        	this.textPaint.setTextSize(this.textSize);
		        	this.textPaint.getTextBounds(line, 0, line.length(), this.bounds);
		        }
		        if (this.textSize < min_size) min_size = this.textSize;
        	}
        	this.textSize = min_size;
        }
        
        // Вычисляем координаты для каждой строчки теста
        this.textPaint.setTextSize(this.textSize);
        this.textLocations = new PointF[this.textLines.length];
        this.lineHeight = (this.drawArea.height() - (this.textLines.length + 1) * linesOffset) / this.textLines.length;
        for (int i = 0, lastHeight = 0; i < this.textLines.length; i++) {
        	this.textPaint.getTextBounds(this.textLines[i], 0, this.textLines[i].length(), this.bounds);
        	
        	int realX = 0;
            if (this.align == Align.LEFT) realX = this.drawArea.left;
            else if (this.align == Align.RIGHT) realX = this.drawArea.left + (this.drawArea.width() - this.bounds.width());
            else realX = this.drawArea.left + (this.drawArea.width() - this.bounds.width()) / 2;
            
        	int lineH = (i == 0)
        					? this.bounds.height() + (this.lineHeight - this.bounds.height()) / 2
        					: this.bounds.height();
        	this.textLocations[i] = new PointF(realX, this.drawArea.top + lastHeight + lineH);
        	lastHeight += lineH + linesOffset;
        }
    }
	
	public Rect getDrawArea() {
		return this.drawArea;
	}
	
	public int getTextSize() {
		return this.textSize;
	}
	
	public void setAlpha(int alpha) {
		if (this.textPaint != null) this.textPaint.setAlpha(alpha);
	}
	
	/**
	 * Returns the width measured for the last line laid out, not the widest line.
	 */
	public int getTextActualWidth() {
		int width = 0;
		if (this.bounds != null) width = this.bounds.width();
		return width;
	}

	public int getTextActualHeight() {
		int height = 0;
		if (this.bounds != null) height = this.bounds.height();
		return height;
	}
	
	public void draw(Canvas canvas) {
		try {
			if (this.textLines != null) {
				for (int i = 0; i < this.textLines.length; i++) {
					canvas.drawText(this.textLines[i], this.textLocations[i].x, this.textLocations[i].y, this.textPaint);
				}
			}
		}
		catch (Exception ex) { }
	}
	
	public void updateText(String text) {
		updateText(text, 0);
	}
	
	/**
	 * Replaces only the first line's string and keeps its old position and font size, so a longer
	 * string is neither re-centred nor shrunk.
	 */
	public void updateDirectText(String newLineText) {
		try {
			if (this.textLines != null && this.textLines.length > 0) {
				this.textLines[0] = newLineText;
			}
		}
		catch (Exception ex) { }
	}
	
	public void updateText(String text, int predefinedTextSize) {
		this.text = text;
		initLocation(predefinedTextSize);
	}
	
	/**
	 * A size of 0 or less makes initLocation fit the size automatically again.
	 */
	public void updateTextSize(int textSize) {
		updateText(this.text, textSize);
	}
	
	public void updateLocation(Rect drawArea) {
		updateLocation(drawArea, 0);
	}
	
	public void updateLocation(Rect drawArea, int predefinedTextSize) {
		this.drawArea = drawArea;
		initLocation(predefinedTextSize);
	}
	
	/**
	 * Moves only the first line, centred horizontally whatever the align, using the bounds and
	 * lineHeight from the last layout. The other lines keep their old points.
	 */
	public void updateLocationDirect(Rect drawArea) {
		try {
			this.drawArea = drawArea;
			if (this.textLocations != null && this.textLocations.length > 0) {
				this.textLocations[0] = new PointF(this.drawArea.left + (this.drawArea.width() - this.bounds.width()) / 2, this.drawArea.top + this.bounds.height() + (this.lineHeight - this.bounds.height()) / 2);
			}
		}
		catch (Exception ex) { }
	}
	
	public void dispose() {
		this.textPaint = null;
		this.textTypeface = null;
	}
	
	/**
	 * Each line starts at 100 on its own and shrinks by 2 until it fits the whole rectangle, with
	 * no margins or gaps, stopping at 8. Returns the smallest result, or 100 for an empty array.
	 */
	public static int getMinTextSize(Rect drawArea, String[] textLines) {
		int min_size = 100;
		Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Align.LEFT);
        textPaint.setTypeface(Typeface.createFromAsset(GameContext.ctx.getAssets(), _u6e8u6e6u6e4._۟ۦۥ(6600)));
        Rect bounds = new Rect();
        
        for (int k = 0; k < textLines.length; k++) {
	        // Стартовый размер шрифта
	        int textSize = 100;
	        
	        // Подбираем размер шрифта
	        textPaint.setTextSize(textSize);
	        String line = textLines[k];
	        textPaint.getTextBounds(line, 0, line.length(), bounds);
	        while (textSize > 8 && (bounds.width() > drawArea.width() || bounds.height() > drawArea.height())) {
	        	textSize -= 2;
	        	textPaint.setTextSize(textSize);
	        	line = textLines[k];
	        	textPaint.getTextBounds(line, 0, line.length(), bounds);
	        }
	        if (textSize < min_size) min_size = textSize;
        }
		return min_size;
	}
	
}
