/*
 * Records where a new finger lands inside a listener area and keeps only the latest such point
 * until notifyInputConsumed clears it. init registers the manager as the view's touch listener.
 * Every event is reported as handled, including moves and lifts, which are otherwise ignored.
 */
package com.lanleria.common.ui;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class TouchManager implements View.OnTouchListener {
	
	private PointF touchPoint;
	private RectF listenerArea;

	public PointF getTouchPoint() { return touchPoint; }
	
	public void init(RectF pListenerArea, View listenerView) {
		listenerArea = pListenerArea;
		listenerView.setOnTouchListener(this);
	}
	
	public void notifyInputConsumed() {
		touchPoint = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			int index;
			int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
			// For ACTION_DOWN this is pointer 0's id; otherwise it is the pointer index from the
			// action bits. Either value is then passed to findPointerIndex as an id.
			if (maskedAction == MotionEvent.ACTION_DOWN) 
				index = event.getPointerId(0);
			else
				index = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			if (maskedAction == MotionEvent.ACTION_DOWN || 
					maskedAction == MotionEvent.ACTION_POINTER_DOWN) {
				int pointerIndex = event.findPointerIndex(index);
				if (pointerIndex >= 0) {
					float x = event.getX(pointerIndex);
					float y = event.getY(pointerIndex);
					// A landing outside listenerArea leaves the previous point in place, and a
					// landing inside replaces it.
					if (listenerArea.contains(x, y))
						touchPoint = new PointF(x, y);
				}
			}
		}
		catch (Exception e) { } // do just dont crash ever
		// Returning true keeps the view sending this gesture's later events here.
		return true;
	}

}
