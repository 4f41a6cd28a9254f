/*
 * Draws an on-screen button and turns a finger landing on it into one action flag. One finger is
 * tracked through pointerId. Landing inside sets a live flag and a latch, lifting that finger
 * clears the live flag, and notifyInputConsumed clears the latch once the button is released, so a
 * quick tap reads true until the next call after the lift. setSize must run before init, which
 * loads bitmaps at the sizes setSize stores, and setLocation must run before draw or touch.
 */
package com.lanleria.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

//TODO: clean
public class SingleScreenButton implements IActionInput {
	
	/**
	 * Id of the finger that pressed the button, or -1 when none is held.
	 */
	private int pointerId;
	private Bitmap backgroundBitmap;
	private Bitmap markerBitmap;
	private int leftPx;
	private int topPx;
	private int heightPx;
	private int widthPx;
	private int markerWidthPx;
	private int markerHeightPx;
	private int markerMarginPx;
	private boolean buttonPressed;
	private boolean[] stack;

	@Override
	public void cancelTouch() {
		// The latch is left alone; it stays set until notifyInputConsumed.
		buttonPressed = false;
		pointerId = -1; //dont hold a touch
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(backgroundBitmap, leftPx, topPx, null);
		// The marker is drawn only while the latch is set, inset by markerMarginPx from the
		// top-left corner.
		if (stack[STACK_BUTTON]) 
			canvas.drawBitmap(
					markerBitmap, 
					leftPx + markerMarginPx, 
					topPx + markerMarginPx, 
					null);
	}

	@Override
	public void init(Context context, View theView, int backgroundResId,
			int markerResId, BitmapCache bitmapCache) {
		
		backgroundBitmap = bitmapCache.getBitmap(
				context.getResources(), backgroundResId, widthPx, heightPx);
		markerBitmap = bitmapCache.getBitmap(
				context.getResources(), markerResId, markerWidthPx, markerHeightPx);
		pointerId = -1;
		stack = new boolean[1];
	}
	
	public void setLocation(int pLeftPx, int pTopPx) {
		leftPx = pLeftPx;
		topPx = pTopPx;
	}

	public void setSize(int pWidthPx, int pHeightPx) {
		widthPx = pWidthPx;
		heightPx = pHeightPx;
		// The margin is a sixth of the width and the marker is a square two thirds of it: width 90
		// gives margin 15 and marker 60, centred horizontally. Height is not used, so the marker
		// is centred vertically only on a square button.
		markerMarginPx = pWidthPx / 6;
		markerWidthPx = markerHeightPx = pWidthPx - (markerMarginPx * 2);
	}
	
	@Override
	public boolean isAction(int actionId) {
		return stack[actionId];
	}

	@Override
	public void notifyInputConsumed() {
		if (!buttonPressed) stack[STACK_BUTTON] = false;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) { 
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
			//doing like so because motionevent api is unreliable
			int actionPointerId;
			// For ACTION_UP this is pointer 0's id. Otherwise it is the id of the pointer whose
			// index is in the action bits.
			if (maskedAction == MotionEvent.ACTION_UP) 
				actionPointerId = event.getPointerId(0);
			else
				actionPointerId = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			// Moves are not handled, so the press holds until the tracked finger lifts, even if it
			// slides off the button.
			if (maskedAction == MotionEvent.ACTION_DOWN || 
					maskedAction == MotionEvent.ACTION_POINTER_DOWN) {
				//use this down !pressed as a backup trigger for action up
				int pointerIndex = event.findPointerIndex(actionPointerId);
				if (pointerIndex >= 0) {
					float x = event.getX(pointerIndex);
					float y = event.getY(pointerIndex);
					// Only a landing strictly inside the bounds presses the button and takes the
					// finger.
					if (x > leftPx && x < leftPx + widthPx &&
							y > topPx && y < topPx + heightPx) {
						pointerId = actionPointerId;
						stack[STACK_BUTTON] = buttonPressed = true;
						return true;
					}
				}
			}
			else if (maskedAction == MotionEvent.ACTION_UP || 
					maskedAction == MotionEvent.ACTION_POINTER_UP) {
				// Other fingers lifting are ignored and fall through to false.
				if (pointerId == actionPointerId) {
					buttonPressed = false;
					pointerId = -1; //dont hold a touch
					return true;
				}
			}
		}
		catch (Exception e) {
			// Any exception releases the button and the finger, and the event is reported
			// unhandled.
			cancelTouch(); //do ensure counting down if didnt mark as not pressed
		}
		return false;
	}
	
	@Override
	public void update() { }	
	
	private static final int STACK_BUTTON = 0;

}
