package com.lanleria.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Action-button input fed by touch and key events. init receives the background and marker
 * drawable ids and the shared BitmapCache.
 */
public interface IActionInput {
  void cancelTouch();
  void draw(Canvas canvas);
  void init(Context context, View gameView, int backgroundResId, int markerResId, BitmapCache bitmapCache);
  boolean isAction(int action);
  void notifyInputConsumed();
  boolean onKey(View v, int keyCode, KeyEvent event);
  boolean onTouch(View v, MotionEvent event);
  void update();
}
