/*
 * Collects gestures from a GestureDetector into a locked list. The UI thread feeds raw touches
 * through onTouch, and the detector calls back onSingleTapUp or onScroll, which copy the events
 * into GestureAction entries. The game loop then reads a snapshot with getGestures, may trim it
 * with ensureSingleTap, and clears it with notifyInputConsumed. All list access locks on the list
 * itself, because writers and readers run on different threads.
 */
package com.lanleria.common.ui;

import java.util.ArrayList;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches of a view into gestures, detected by android's GestureDetector on the UI
 * thread and kept until the game loop reads them and calls notifyInputConsumed.
 */
public class GesturesManager extends GestureDetector.SimpleOnGestureListener {

	public static enum GestureTypes {
		Tap,
		Scroll
	}

	/**
	 * One gesture. A Tap holds its event in event1; a Scroll holds the down event in event1, the
	 * current move in event2 and the distance scrolled since the last Scroll.
	 */
	public static class GestureAction {
		/**
		 * Only Tap and Scroll are ever stored, so the type decides which of the other fields mean
		 * anything.
		 */
		public GestureTypes gestureType;
		public MotionEvent event1;
		public MotionEvent event2;
		public float distanceX;
		public float distanceY;

		public GestureAction(GestureTypes gestureType, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
			this.gestureType = gestureType;
			// Copies, as the framework recycles the events once dispatched.
			this.event1 = event1 == null ? null : MotionEvent.obtain(event1);
			// event2 stays null for a Tap, and both copies keep the coordinates readable after the
			// caller recycles the originals.
			this.event2 = event2 == null ? null : MotionEvent.obtain(event2);
			this.distanceX = distanceX;
			this.distanceY = distanceY;
		}
	}

	private GestureDetector gestureDetector;
	/**
	 * Written from detector callbacks on the UI thread and read or cleared by the game loop. Every
	 * access therefore synchronizes on this list.
	 */
	private final ArrayList<GestureAction> gestures = new ArrayList<GestureAction>();

	/**
	 * Must be built on a thread with a Looper (the UI thread).
	 */
	public GesturesManager(Context context) {
		// The manager is its own listener, so the overrides below receive the detector's
		// callbacks.
		gestureDetector = new GestureDetector(context, this);
		// No double-tap detection, so a quick second tap still comes as a Tap.
		gestureDetector.setOnDoubleTapListener(null);
	}

	public boolean onTouch(MotionEvent event) {
		// Every event of a touch must come through here in order, because the detector needs the
		// down, the moves and the up to tell a tap from a scroll.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * A copy of the gestures not yet consumed, oldest first.
	 */
	public ArrayList<GestureAction> getGestures() {
		synchronized (gestures) {
			// The copy lets the caller iterate while the UI thread keeps adding. The GestureAction
			// objects themselves are shared, not copied.
			return new ArrayList<GestureAction>(gestures);
		}
	}

	/**
	 * Keeps only the first tap, so one frame acts on one tap.
	 */
	public void ensureSingleTap() {
		synchronized (gestures) {
			boolean tapFound = false;
			for (int i = 0; i < gestures.size(); i++) {
				if (gestures.get(i).gestureType == GestureTypes.Tap) {
					if (tapFound) {
						// The i-- keeps the index on the element that slid into the removed slot.
						// For Tap, Scroll, Tap, Tap this leaves Tap, Scroll.
						gestures.remove(i--);
					}
					tapFound = true;
				}
			}
		}
	}

	public void notifyInputConsumed() {
		synchronized (gestures) {
			// Clears everything, including gestures added after the caller's last getGestures
			// snapshot.
			gestures.clear();
		}
	}

	private void addGesture(GestureAction action) {
		synchronized (gestures) {
			gestures.add(action);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claims the touch so the rest of it reaches the detector.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A Tap carries no second event and zero distances.
		addGesture(new GestureAction(GestureTypes.Tap, e, null, 0, 0));
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The distances are the previous position minus the current one, so a drag to the right
		// gives a negative distanceX.
		addGesture(new GestureAction(GestureTypes.Scroll, e1, e2, distanceX, distanceY));
		return true;
	}
}
