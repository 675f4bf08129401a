/*
 * Callback contract for objects that receive raw touch events and key presses, with the key
 * handler returning a boolean.
 */
package com.qq.reader.view;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface TouchKeyListener {

    public void onTouchEvent(MotionEvent event);

    public boolean onKeyEvent(int keyCode, KeyEvent event);

}
