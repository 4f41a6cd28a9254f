/*
 * Holds a mutable integer rectangle as position plus size and converts it to an
 * android.graphics.Rect, which uses left, top, right and bottom edges.
 */
package com.lanleria.common.ui;

import android.graphics.Rect;

/**
 * Basic rectangle class.
 */

public class Rectangle {
	
	public int X;
	public int Y;
	public int Width;
	public int Height;
	
	public Rectangle(int x, int y, int width, int height) {
		X = x;
		Y = y;
		Width = width;
		Height = height;
	}
	
	public boolean Contains(int pX, int pY) {
		return this.rect().contains(pX, pY);
	}
	
	public int bottom() { return Y + Height; }
	@Override
	public Rectangle clone() {
		return new Rectangle(this);
	}
	
	public Rectangle(Rectangle otherRectangle) {
		X = otherRectangle.X;
		Y = otherRectangle.Y;
		Width = otherRectangle.Width;
		Height = otherRectangle.Height;
	}
	
	/**
	 * Right and bottom edges are X+Width and Y+Height, and a new Rect is built on each call, so
	 * Contains also allocates one.
	 */
	public Rect rect() { return new Rect(X, Y, X+Width, Y+Height); }
	
	public Rect rect(int refX, int refY) { 
		return this.rect(refX, refY, 0, 0);
	}
	
	//TODO prefix is confusing on refX, refY vs targetX, targetY
	public Rect rect(int refX, int refY, int targetX, int targetY) { 
		// Shifts the rectangle by targetX-refX and targetY-refY: with X=10, refX=100 and
		// targetX=40, left is 10+40-100 = -50 and right is -50+Width.
		return new Rect(
				X + targetX - refX, 
				Y + targetY - refY,
				X + targetX - refX + Width, 
				Y + targetY - refY + Height); 
	}
	
	public int right() { return X + Width; }
	
}
