/*
 * Static helpers shrink a Rect or Rectangle in place, either by a pixel margin, by a percentage of
 * its size, or (Rect only) to a centred square.
 */
package com.lanleria.common.ui;

import android.graphics.Rect;

public class ShapesHelper {

	public static void addInnerMargin(Rect rect, int widthPx, int heightPx) {
		// The margin applies on every side, so the width shrinks by 2*widthPx; margins over half
		// the size leave right below left.
		rect.left += widthPx;
		rect.top += heightPx;
		rect.right -= widthPx;
		rect.bottom -= heightPx;
	}
	
	//TODO: review this is geometrically correct
	public static void addInnerMargin(Rectangle rect, int widthPx, int heightPx) {
		// Gives the same result as the Rect form: the origin moves in by the margin and the size
		// drops by twice the margin.
		rect.X += widthPx;
		rect.Y += heightPx;
		rect.Width -= 2 * widthPx;
		rect.Height -= 2 * heightPx;
	}

	/**
	 * @param rect
	 * @param widthPercent from 0 to 100
	 * @param heightPercent from 0 to 100
	 */
	
	public static void addInnerMarginPct(Rect rect, int widthPercent, int heightPercent) {
		// The percentage is the total shrink, split in half per side: width 200 at 10% gives 20,
		// so left moves +10 and right moves -10. Integer halving drops an odd pixel.
		int addWidth = (int)((rect.width() / (double)100) * widthPercent);
		int addHeight = (int)((rect.height() / (double)100) * heightPercent);
		rect.left += addWidth / 2;
		rect.top += addHeight / 2;
		rect.right -= addWidth / 2;
		rect.bottom -= addHeight / 2;
	}
	
	/**
	 * @param rect
	 * @param widthPercent from 0 to 100
	 * @param heightPercent from 0 to 100
	 */
	
	public static void addInnerMarginPct(Rectangle rect, int widthPercent, int heightPercent) {
		int addWidth = (int)((rect.Width / (double)100) * widthPercent);
		int addHeight = (int)((rect.Height / (double)100) * heightPercent);
		// X moves by half the amount while Width drops by the full amount, matching the Rect form.
		rect.X += addWidth / 2;
		rect.Y += addHeight / 2;
		rect.Width -= addWidth;
		rect.Height -= addHeight;
	}
	
	/**
	 * Trims the longer side equally from both ends to centre the square: 300x200 gives padding 50
	 * and leaves 200x200. An odd difference leaves the longer side one pixel longer.
	 */
	public static void makeSquare(Rect rect) {
		if (rect.width() > rect.height()) {
			int padding = (rect.width() - rect.height()) / 2;
			rect.left += padding;
			rect.right -= padding;
		}
		else if (rect.height() > rect.width()) {
			int padding = (rect.height() - rect.width()) / 2;
			rect.top += padding;
			rect.bottom -= padding;
		}
	}

}
