/*
 * Draws an on-screen directional pad and turns touches on it into four direction flags. The pad is
 * cut into a three-by-three grid: a finger in the top, bottom, left or right third presses that
 * direction, so a corner cell presses two directions and the centre cell presses none. One finger
 * at a time is tracked through pointerId. Touch sets live pressed flags and latches stack entries,
 * and notifyInputConsumed clears a latch only once its direction is released. setSize must run
 * before init, which sizes the bitmaps from it, and setLocation must run before the first draw or
 * touch.
 */
package com.lanleria.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class ScreenJoypad implements IDirectionBasicInput {
	
	/**
	 * Id of the finger that landed inside the pad, or -1 when none is held; only that finger's
	 * moves and lifts are acted on.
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
	private boolean leftPressed;
	private boolean rightPressed;
	private boolean upPressed;
	private boolean downPressed;
	/**
	 * Latched direction flags indexed by the STACK_ constants, set by touches and cleared only in
	 * notifyInputConsumed; null until init.
	 */
	private boolean[] stack;

	@Override
	public void cancelTouch() {
		// Drops the live flags and the held finger; latched stack entries stay set until
		// notifyInputConsumed.
		leftPressed = rightPressed = upPressed = downPressed = false;
		pointerId = -1; //dont hold a touch
	}

	@Override
	public void draw(Canvas canvas) {
		// Up wins over down and left over right, so at most two markers are drawn. Each is inset
		// by markerMarginPx from its edge and centred on the other axis: with a 150-pixel pad at
		// 0,0 and 42-pixel markers, the up marker lands at 54,4.
		canvas.drawBitmap(backgroundBitmap, leftPx, topPx, null);
		if (stack[STACK_UP]) 
			canvas.drawBitmap(
					markerBitmap, 
					leftPx + (widthPx / 2) - (markerWidthPx / 2), 
					topPx + markerMarginPx, 
					null);
		else if (stack[STACK_DOWN])
			canvas.drawBitmap(
					markerBitmap, 
					leftPx + (widthPx / 2) - (markerWidthPx / 2), 
					topPx + heightPx - markerHeightPx - markerMarginPx, 
					null);
		if (stack[STACK_LEFT])
			canvas.drawBitmap(
					markerBitmap, 
					leftPx + markerMarginPx, 
					topPx + (heightPx / 2) - (markerHeightPx / 2), 
					null);
		else if (stack[STACK_RIGHT])
			canvas.drawBitmap(
					markerBitmap, 
					leftPx + widthPx - markerWidthPx - markerMarginPx, 
					topPx + (heightPx / 2) - (markerHeightPx / 2), 
					null);
	}

	@Override
	public void init(Context context, View theView, int backgroundResId,
			int markerResId, BitmapCache bitmapCache) {
		
		// Bitmaps are requested at the sizes setSize stored, so calling init before setSize asks
		// for zero sizes.
		backgroundBitmap = bitmapCache.getBitmap(
				context.getResources(), backgroundResId, widthPx, heightPx);
		markerBitmap = bitmapCache.getBitmap(
				context.getResources(), markerResId, markerWidthPx, markerHeightPx);
		pointerId = -1;
		stack = new boolean[4];
	}
	
	public void setLocation(int pLeftPx, int pTopPx) {
		leftPx = pLeftPx;
		topPx = pTopPx;
	}

	public void setSize(int pWidthPx, int pHeightPx) {
		widthPx = pWidthPx;
		heightPx = pHeightPx;
		// Fixed 4-pixel margin; the marker is a square filling one grid cell less the margin on
		// both sides, so width 150 gives 150/3-8 = 42. Only width is used, so a non-square pad
		// still gets square markers sized from its width.
		markerMarginPx = 4;
		markerWidthPx = markerHeightPx = (widthPx / 3) - (markerMarginPx * 2);
	}
	
	@Override
	public boolean isDown() {
		return stack[STACK_DOWN];
	}

	@Override
	public boolean isLeft() {
		return stack[STACK_LEFT];
	}

	@Override
	public boolean isRight() {
		return stack[STACK_RIGHT];
	}

	@Override
	public boolean isUp() {
		return stack[STACK_UP];
	}

	@Override
	public void notifyInputConsumed() {
		if (!rightPressed) stack[STACK_RIGHT] = false;
		if (!leftPressed) stack[STACK_LEFT] = false;
		if (!upPressed) stack[STACK_UP] = false;
		if (!downPressed) stack[STACK_DOWN] = false;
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
			// A pointer id: for ACTION_UP the id of pointer 0, for a move the tracked id, otherwise
			// the id of the pointer whose index is in the action bits.
			if (maskedAction == MotionEvent.ACTION_UP) 
				actionPointerId = event.getPointerId(0);
			else if (maskedAction == MotionEvent.ACTION_MOVE)
				actionPointerId = pointerId;
			else
				actionPointerId = event.getPointerId(event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			// A new finger is taken only when it lands strictly inside the pad. The centre cell
			// still captures it but sets no direction, so a later move out of the centre can press
			// one.
			if (maskedAction == MotionEvent.ACTION_DOWN || 
					maskedAction == MotionEvent.ACTION_POINTER_DOWN) {
				//use this down !pressed as a backup trigger for action up
				int pointerIndex = event.findPointerIndex(actionPointerId);
				if (pointerIndex >= 0) {
					float x = event.getX(pointerIndex);
					float y = event.getY(pointerIndex);
					if (x > leftPx && x < leftPx + widthPx &&
							y > topPx && y < topPx + heightPx) {
						pointerId = actionPointerId;
						// y above the first third line presses up and y below the second presses
						// down; the x test is separate, so a corner presses two directions. With
						// top 0 and height 150, y=30 is up and y=120 is down.
						if (y < topPx + (heightPx / 3)) stack[STACK_UP] = upPressed = true;
						else if (y > topPx + (heightPx / 3) * 2) stack[STACK_DOWN] = downPressed = true;
						if (x < leftPx + (widthPx / 3)) stack[STACK_LEFT] = leftPressed = true;
						else if (x > leftPx + (widthPx / 3) * 2) stack[STACK_RIGHT] = rightPressed = true;
						return true;
					}
				}
			}
			else if (maskedAction == MotionEvent.ACTION_UP || 
					maskedAction == MotionEvent.ACTION_POINTER_UP) {
				// Only the tracked finger's lift releases the pad; other fingers lifting fall
				// through and return false.
				if (pointerId == actionPointerId) {
					rightPressed = leftPressed = downPressed = upPressed = false;
					pointerId = -1; //dont hold a touch
					return true;
				}
			}
			else if (maskedAction == MotionEvent.ACTION_MOVE) {
				if (pointerId == actionPointerId) {
					int pointerIndex = event.findPointerIndex(actionPointerId);
					if (pointerIndex >= 0) {
						float x = event.getX(pointerIndex);
						float y = event.getY(pointerIndex);
						// A move counts only inside the pad and outside the centre cell. A move
						// into the centre or off the pad leaves every flag as it was, so a
						// direction stays pressed until the finger reaches another edge cell or
						// lifts.
						if (x > leftPx && x < leftPx + widthPx &&
								y > topPx && y < topPx + heightPx &&
								//si estas en el centro, mal
								(
								(y < topPx + (heightPx / 3) || //no dejar soltar brusco de desicion se debe llegar a la desicion por movimiento
								y > topPx + (heightPx / 3) * 2 ||
								x < leftPx + (widthPx / 3) ||
								x > leftPx + (widthPx / 3) * 2)
								)) {
							// Each axis recomputes its live flags from the new cell, while the
							// latch is only ever set here. Sliding from the top cell to the
							// middle-left cell therefore releases up's live flag, but up's latch
							// holds until consumed.
							if (y < topPx + (heightPx / 3)) stack[STACK_UP] = upPressed = true;
							else upPressed = false; //is fine if not pressed anyway
							if (y > topPx + (heightPx / 3) * 2) stack[STACK_DOWN] = downPressed = true;
							else downPressed = false;
							if (x < leftPx + (widthPx / 3)) stack[STACK_LEFT] = leftPressed = true;
							else leftPressed = false;
							if (x > leftPx + (widthPx / 3) * 2) stack[STACK_RIGHT] = rightPressed = true;
							else rightPressed = false;
							return true;
						}
					}
				}
			}
		}
		catch (Exception e) {
			// An exception from the event accessors drops the held finger and the live flags, and
			// the event is reported as unhandled.
			cancelTouch(); //do ensure counting down if didnt mark as not pressed
		}
		return false;
	}
	
	@Override
	public void update() { }
	
	public static final int STACK_RIGHT = 0;
	public static final int STACK_LEFT = 1;
	public static final int STACK_UP = 2;
	public static final int STACK_DOWN = 3;

}
