/*
 * Applies one typeface to a whole view tree by depth-first recursion, setting it on text views and
 * descending into view groups.
 */
package com.lanleria.common.ui;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ActivityHelper {

	/**
	 * Sets the font on the view, if it shows text, and on every view it holds, at any depth.
	 */
	public static void initAllFonts(View view, Typeface font) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(font);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited in index order. The recursion is as deep as the view tree, one
			// stack frame per level.
			for (int i = 0; i < group.getChildCount(); i++) {
				initAllFonts(group.getChildAt(i), font);
			}
		}
	}
}
