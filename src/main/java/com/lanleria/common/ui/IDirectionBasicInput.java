/*
 * Contract for a four-way control: onTouch and onKey take view events, the four direction checks
 * report state, and init receives the view, two resource ids and a BitmapCache.
 */
package com.lanleria.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public interface IDirectionBasicInput {
  void cancelTouch();
  void draw(Canvas canvas);
  void init(Context context, View gameView, int backgroundResId, int markerResId, BitmapCache bitmapCache);
  boolean isDown();
  boolean isLeft();
  boolean isRight();
  boolean isUp();
  void notifyInputConsumed();
  boolean onKey(View v, int keyCode, KeyEvent event);
  boolean onTouch(View v, MotionEvent event);
  void update();
}
