/*
 * Button with state-coloured text and a fixed background that mimics a press by moving its text
 * up. Its own touch listener cuts the top padding on touch-down and restores it on up, on cancel,
 * or on a move outside the bounds. The isPressed field makes sure the shift is applied only once
 * per press, and originalPadding holds the value to restore.
 */
package com.lanleria.xquestbase.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lanleria.xquestbase.R;

public class NexButtonView extends Button implements View.OnTouchListener {
	/**
	 * Top padding saved at touch-down and restored on release.
	 */
	private int originalPadding;
	private boolean isPressed;
	/**
	 * Taken from getHeight in onMeasure, so it holds the height from the previous layout, not the
	 * new measured height. It stays 0 until the first layout is done, and buttonPressed skips
	 * pinning the height while it is 0.
	 */
	private int storedHeight;
	
    public NexButtonView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	init();    
    }
    
    public NexButtonView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	init();    
    }

    public NexButtonView(Context context) {
        super(context);
        init();
    }
    
    private void init() {
    	// ColorStateList picks the first matching state set, so pressed-and-enabled must come
    	// before plain enabled. The empty set matches everything left over, which is the disabled
    	// state.
    	int[][] states = new int[][] {
    	        new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed}, // enabled
    	        new int[] { android.R.attr.state_enabled },
    	        new int[] { }  // disabled
    	};

    	int[] colors = new int[] {
    		0xFFFFFF00,
    	    0xFFFFFFFF,
    	    0xFF888888
    	};
    	
    	ColorStateList textColors = new ColorStateList(states, colors);
    	this.setTextColor(textColors);
    	this.setBackgroundResource(R.drawable.nex_button_background);
        this.setOnTouchListener(this);        
    }
    
    protected void buttonPressed() {
    	isPressed = true;
    	if (storedHeight > 0)
    		this.setHeight(storedHeight);
    	originalPadding = this.getPaddingTop();
    	// Raises the text by a fifth of the height. For a 100 px button with 30 px top padding,
    	// the padding becomes 10; with less than 20 px it goes below zero.
    	this.setPadding(this.getPaddingLeft(), originalPadding - this.getHeight() / 5, this.getPaddingRight(), this.getPaddingBottom());
    }
    
    protected void buttonReleased() {
    	isPressed = false;
    	this.setPadding(this.getPaddingLeft(), originalPadding, this.getPaddingRight(), this.getPaddingBottom());
    }
    
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
    	storedHeight = this.getHeight();
    } 
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
			
		// The action is masked so that pointer-index bits do not hide DOWN, UP, CANCEL or MOVE.
		if (!isPressed && (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {				
			buttonPressed();
		} else if (isPressed && ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
				|| (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL)) {
			buttonReleased();				
		} else if (isPressed && (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
			Rect bounds = new Rect(0, 0, this.getWidth(), this.getHeight());
			// Releases on a move only when the pointer is outside the bounds and the framework's
			// own pressed state (View.isPressed(), not the field) is already off.
			if (!bounds.contains((int)event.getX(), (int)event.getY()) && !this.isPressed()) {
				buttonReleased();
			}
		}
		// Returning false lets the Button's normal touch handling run too, so click listeners
		// still fire.
		return false;
	}
}
