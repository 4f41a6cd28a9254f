/*
 * Feeds multi-pointer MotionEvents to ScreenJoypad and SingleScreenButton, each placed at 0,0 and
 * 90 px square, and checks which finger controls them. One test has a second finger steer the pad
 * while an earlier finger rests off it. The other has a button held by a finger whose pointer
 * index shifts when another finger lifts. The event helper builds every event from pointer id and
 * coordinate triples.
 */
package com.lanleria.common.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.lanleria.xquestbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The on-screen pad and button at 0,0, 90 px square, touched by several fingers at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenControlsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Each pointer is {id, x, y}; index is the pointer whose index goes into a pointer action. */
	private static MotionEvent event(int action, int index, float[]... pointers) {
		// Pointer ids stay fixed, while their indexes follow the order of the arrays passed in.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
		for (int i = 0; i < pointers.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = (int) pointers[i][0];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pointers[i][1];
			coords[i].y = pointers[i][2];
		}
		// The index shifted into the action names the pointer that went down or up. The remaining
		// arguments are meta and button state 0, precision 1, and device, edge flags, source and
		// flags 0.
		return MotionEvent.obtain(0, 0, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				pointers.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aSecondFingerDragsThePadToAnotherDirection() {
		ScreenJoypad pad = new ScreenJoypad();
		pad.setSize(90, 90);
		pad.setLocation(0, 0);
		pad.init(activity, null, R.drawable.level_fog, R.drawable.level_fog, new BitmapCache());
		// Id 0 rests at 200,200, outside the 0..90 square, and stays down throughout.
		float[] resting = { 0, 200, 200 };
		pad.onTouch(null, event(MotionEvent.ACTION_DOWN, 0, resting));
		// Id 1 lands at 10,45, near the left edge of the square.
		pad.onTouch(null, event(MotionEvent.ACTION_POINTER_DOWN, 1, resting, new float[] { 1, 10, 45 }));
		assertTrue(pad.isLeft());
		// Only id 1 moves, to 80,45 near the right edge. The pad is expected to follow it even
		// though id 0 touched first.
		pad.onTouch(null, event(MotionEvent.ACTION_MOVE, 0, resting, new float[] { 1, 80, 45 }));
		pad.notifyInputConsumed();
		assertTrue(pad.isRight());
		assertFalse(pad.isLeft());
	}

	@Test
	public void theButtonFingerReleasesItThoughAnEarlierFingerLifted() {
		SingleScreenButton button = new SingleScreenButton();
		button.setSize(90, 90);
		button.setLocation(0, 0);
		button.init(activity, null, R.drawable.level_fog, R.drawable.level_fog, new BitmapCache());
		// Three fingers with ids 0, 1 and 2, of which only id 1 is on the button.
		float[] first = { 0, 200, 200 }, onButton = { 1, 45, 45 }, third = { 2, 300, 300 };
		button.onTouch(null, event(MotionEvent.ACTION_DOWN, 0, first));
		button.onTouch(null, event(MotionEvent.ACTION_POINTER_DOWN, 1, first, onButton));
		button.onTouch(null, event(MotionEvent.ACTION_POINTER_DOWN, 2, first, onButton, third));
		// Lifting index 0, which is id 0, leaves the button held.
		button.onTouch(null, event(MotionEvent.ACTION_POINTER_UP, 0, first, onButton, third));
		assertTrue(button.isAction(0));
		// With id 0 gone, the button finger is now index 0, so lifting index 0 lifts id 1 and must
		// release the button.
		button.onTouch(null, event(MotionEvent.ACTION_POINTER_UP, 0, onButton, third));
		button.notifyInputConsumed();
		assertFalse(button.isAction(0));
	}
}
