/*
 * Shows a timed on-screen banner whose text is a header and a message joined by a newline. The
 * constructor records its start time and sets a fixed full-width area 60 px tall. It also loads a
 * background bitmap and a white, anti-aliased paint with a typeface from the app assets. update
 * flags the banner disposed once more than 5000 ms have passed, but draw does not check that flag,
 * so the caller must stop drawing it.
 */
package com.lanleria.xquestbase.domain;

import android.content.res.Resources;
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
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.domain.game.GameContext;

import unnamed._u6e8u6e6u6e4;

/**
 * Used to display notification messages on the screen.
 * 
 */
public class NotificationInfo {
	
	public boolean IsDisposed;
	private long startTimeMs;
	private static final int NOTIFICATION_LENGTH_MS = 5000;

	private String message;	
	private Bitmap backgroundBmp;
	private PointF textPosition;
	private Rect location;

	private Paint textPaint;
	
	public NotificationInfo(String header, String msg) {
		message = header + "\n" + msg;
		this.startTimeMs = System.currentTimeMillis();
		this.location = new Rect(0, 0, ScreenManager.totalScreenWidthPx, 60);
		this.textPosition = new PointF(5, 5);

		//Load resources
		Resources r = GameContext.ctx.getResources();
		backgroundBmp = BitmapHelper.getUnscaledBitmap(r, R.drawable.notificationbg);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setTypeface(Typeface.createFromAsset(GameContext.ctx.getAssets(), 
				_u6e8u6e6u6e4._۟ۦۥ(6600)));
	}
	
	public void dispose() {
		backgroundBmp = null;
		textPaint = null;
	}
	
	/**
	 * Draws notification info message.
	 * 
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		try {
			if (backgroundBmp != null && textPaint != null) {
				// The text paint is reused for the bitmap, and exceptions from drawing are
				// swallowed. After dispose nulls both fields, draw does nothing.
				canvas.drawBitmap(backgroundBmp, null, location, textPaint);
				canvas.drawText(message, textPosition.x, textPosition.y, textPaint);
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Update notification message state (time in screen and dispose flag).
	 * 
	 * @param time
	 */
	public void update(long time) {
		if (!IsDisposed) {
			// The caller's time must come from the same clock as System.currentTimeMillis. With a
			// start of 1000, a time of 6000 keeps the banner and 6001 disposes it.
			if ((time - startTimeMs) > NOTIFICATION_LENGTH_MS) {
				IsDisposed = true;
			}
		}
	}
}
