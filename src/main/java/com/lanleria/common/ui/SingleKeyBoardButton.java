/*
 * Turns Enter and D-pad centre key events into one action flag and ignores touch and drawing. Key
 * down sets both the live flag and a latch, and key up clears only the live flag.
 * notifyInputConsumed clears the latch once the key is up, so a quick tap still reads true until
 * that call.
 */
package com.lanleria.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class SingleKeyBoardButton implements IActionInput {
	
	private boolean buttonPressed;
	private boolean[] stack;

	@Override
	public void cancelTouch() { }

	@Override
	public void draw(Canvas canvas) { }

	@Override
	public void init(Context context, View theView, int backgroundResId,
			int markerResId, BitmapCache bitmapCache) {
		stack = new boolean[1];
	}

	@Override
	public boolean isAction(int actionId) {
		// Only index 0 exists, so any other actionId throws ArrayIndexOutOfBoundsException; stack
		// is null before init.
		return stack[actionId];
	}

	@Override
	public void notifyInputConsumed() {
		// A held key keeps the latch set across calls.
		if (!buttonPressed) stack[STACK_BUTTON] = false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				stack[STACK_BUTTON] = true;
				buttonPressed = true;
				return true;
			}
		}
		else if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				buttonPressed = false;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) { return false; }
	
	@Override
	public void update() { }
	
	private static final int STACK_BUTTON = 0;

}
