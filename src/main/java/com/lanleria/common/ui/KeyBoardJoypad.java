/*
 * Turns W/A/S/D and D-pad arrow key events into four direction flags and ignores touch and
 * drawing. Each direction has a live pressed flag that follows key down and up, and a latched
 * entry in stack that key down sets. Only notifyInputConsumed clears a latched entry, and only
 * once its key is released, so a key tapped down and up between two notifyInputConsumed calls
 * still reads true from its is method until the next call. init must run first because it creates
 * stack.
 */
package com.lanleria.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * does not respond to touch; only respond to keyboard.
 */

public class KeyBoardJoypad implements IDirectionBasicInput {
	
	/**
	 * Live key state, true from the key's ACTION_DOWN to its ACTION_UP; it decides whether
	 * notifyInputConsumed may clear the matching latch.
	 */
	private boolean leftPressed;
	private boolean rightPressed;
	private boolean upPressed;
	private boolean downPressed;
	/**
	 * Latched flags indexed by the STACK_ constants; null until init runs.
	 */
	private boolean[] stack;
	
	@Override
	public void cancelTouch() { }

	@Override
	public void draw(Canvas canvas) {}

	@Override
	public void init(Context context, View theView, int backgroundResId,
			int markerResId, BitmapCache bitmapCache) {
		stack = new boolean[4];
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
		// A released key's latch clears here; a key still held keeps reading true.
		if (!rightPressed) stack[STACK_RIGHT] = false;
		if (!leftPressed) stack[STACK_LEFT] = false;
		if (!upPressed) stack[STACK_UP] = false;
		if (!downPressed) stack[STACK_DOWN] = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) { return false; }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Handled keys return true; any other key or action falls through and returns false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_W || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				stack[STACK_UP] = true;
				upPressed = true;
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_S || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				stack[STACK_DOWN] = true;
				downPressed = true;
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				stack[STACK_LEFT] = true;
				leftPressed = true;
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_D || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				stack[STACK_RIGHT] = true;
				rightPressed = true;
				return true;
			}
		}
		else if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_W || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				upPressed = false;
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_S || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				downPressed = false;
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				leftPressed = false;
				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_D || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				rightPressed = false;
				return true;
			}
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
