/*
 * Button subclass that mirrors the three standard constructors. Each one calls init, which sets
 * nothing, so the view keeps whatever styling its attributes and style give it.
 */
package com.lanleria.xquestbase.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TopAppsButtonView extends Button {
	public TopAppsButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public TopAppsButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TopAppsButtonView(Context context) {
		super(context);
		init();
	}

	private void init() {
	}
}
