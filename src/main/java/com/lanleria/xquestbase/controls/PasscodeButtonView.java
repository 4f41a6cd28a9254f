/*
 * Button whose background is replaced by the passcode drawable in each of its three constructors,
 * so code-built and inflated instances look alike.
 */
package com.lanleria.xquestbase.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanleria.xquestbase.R;

public class PasscodeButtonView extends Button {
	public PasscodeButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public PasscodeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PasscodeButtonView(Context context) {
		super(context);
		init();
	}

	/**
	 * Runs after the superclass constructor, so it overrides any background set through attributes
	 * or a style.
	 */
	private void init() {
		this.setBackgroundResource(R.drawable.passcode_button_background);
	}
}
