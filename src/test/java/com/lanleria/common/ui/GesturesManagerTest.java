/*
 * Drives GesturesManager with synthetic single-pointer MotionEvents and checks the queued
 * gestures. It covers two quick taps staying separate Taps, a drag giving Scrolls with distances
 * measured since the previous Scroll, and ensureSingleTap followed by notifyInputConsumed. Each
 * test gets a fresh manager from setUp.
 */
package com.lanleria.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.lanleria.common.ui.GesturesManager.GestureAction;
import com.lanleria.common.ui.GesturesManager.GestureTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Touches fed as GameEngine.onTouchEvent does, gestures read as GameEngine.updateInput does.
 */
@RunWith(RobolectricTestRunner.class)
public class GesturesManagerTest {

	private GesturesManager gestures;

	@Before
	public void setUp() {
		// A started activity gives the detector a context on Robolectric's main thread, which has
		// the Looper the constructor needs.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		gestures = new GesturesManager(activity);
	}

	private void touch(int action, long downTime, long time, float x, float y) {
		// A single-pointer event with the given down and event times and meta state 0.
		MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
		gestures.onTouch(e);
		// Recycled right away, so the assertions below can only pass on the copies GestureAction
		// made.
		e.recycle();
	}

	/**
	 * The up follows the down 50 ms later at the same point, with no move between them.
	 */
	private void tap(long time, float x, float y) {
		touch(MotionEvent.ACTION_DOWN, time, time, x, y);
		touch(MotionEvent.ACTION_UP, time, time + 50, x, y);
	}

	@Test
	public void eachTapGivesTapAtItsPointEvenAQuickSecondOne() {
		tap(1000, 120, 80);
		// The second tap comes 150 ms after the first and still counts as its own Tap, because
		// double-tap detection is off.
		tap(1150, 130, 90);
		ArrayList<GestureAction> list = gestures.getGestures();
		assertEquals(2, list.size());
		assertEquals(GestureTypes.Tap, list.get(0).gestureType);
		assertEquals(120f, list.get(0).event1.getX(), 0);
		assertEquals(80f, list.get(0).event1.getY(), 0);
		assertNull(list.get(0).event2);
		assertEquals(GestureTypes.Tap, list.get(1).gestureType);
		assertEquals(130f, list.get(1).event1.getX(), 0);
	}

	@Test
	public void dragGivesScrollsWithDistanceSinceLastOne() {
		touch(MotionEvent.ACTION_DOWN, 1000, 1000, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 1000, 1050, 160, 100);
		touch(MotionEvent.ACTION_MOVE, 1000, 1100, 160, 130);
		// The up adds nothing, so the two moves give exactly two Scrolls.
		touch(MotionEvent.ACTION_UP, 1000, 1150, 160, 130);
		ArrayList<GestureAction> list = gestures.getGestures();
		assertEquals(2, list.size());
		GestureAction second = list.get(1);
		assertEquals(GestureTypes.Scroll, list.get(0).gestureType);
		// The first move: previous x 100 minus current x 160 gives -60.
		assertEquals(-60f, list.get(0).distanceX, 0);
		assertEquals(GestureTypes.Scroll, second.gestureType);
		assertEquals(100f, second.event1.getX(), 0);
		assertEquals(160f, second.event2.getX(), 0);
		// The second move changes only y: 100 - 130 = -30 with x unchanged at 0. event1 is still
		// the down at x 100.
		assertEquals(0f, second.distanceX, 0);
		assertEquals(-30f, second.distanceY, 0);
	}

	@Test
	public void ensureSingleTapKeepsFirstTapAndScrollsThenConsumedClears() {
		tap(1000, 10, 10);
		// One move in this drag gives one Scroll between the two taps.
		touch(MotionEvent.ACTION_DOWN, 3000, 3000, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 3000, 3050, 100, 200);
		touch(MotionEvent.ACTION_UP, 3000, 3100, 100, 200);
		tap(5000, 50, 50);
		// The queue holds Tap, Scroll, Tap.
		assertEquals(3, gestures.getGestures().size());

		gestures.ensureSingleTap();
		ArrayList<GestureAction> list = gestures.getGestures();
		// The later tap is removed, and the first tap and the scroll keep their order.
		assertEquals(2, list.size());
		assertEquals(GestureTypes.Tap, list.get(0).gestureType);
		assertEquals(10f, list.get(0).event1.getX(), 0);
		assertEquals(GestureTypes.Scroll, list.get(1).gestureType);

		gestures.notifyInputConsumed();
		assertTrue(gestures.getGestures().isEmpty());
	}
}
