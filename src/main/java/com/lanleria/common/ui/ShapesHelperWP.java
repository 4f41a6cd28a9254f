/*
 * Holds the same in-place rectangle shrinkers as ShapesHelper. Every method gives the same result
 * as its ShapesHelper counterpart except the Rectangle percentage form.
 */
package com.lanleria.common.ui;

import android.graphics.Rect;

public class ShapesHelperWP {

	public static void addInnerMargin(Rect rect, int widthPx, int heightPx) {
		// The margin applies on every side, so the width shrinks by twice widthPx.
		rect.left += widthPx;
		rect.top += heightPx;
		rect.right -= widthPx;
		rect.bottom -= heightPx;
	}
	
	public static void addInnerMargin(Rectangle rect, int widthPx, int heightPx) {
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
		// The percentage is the total shrink, halved per side with integer division.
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
		// Here the percentage applies to each side: width 200 at 10% gives 20, so X moves in by 20
		// and Width drops by 40 to 160. ShapesHelper gives 180 for the same input.
		int addWidth = (int)((rect.Width / (double)100) * widthPercent);
		int addHeight = (int)((rect.Height / (double)100) * heightPercent);
		rect.X += addWidth;
		rect.Y += addHeight;
		rect.Width -= addWidth * 2;
		rect.Height -= addHeight * 2;
	}
	
	/**
	 * Trims the longer side equally from both ends: 300x200 becomes 200x200 with padding 50.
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
