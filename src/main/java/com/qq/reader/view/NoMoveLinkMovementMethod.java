/*
 * Provides one shared LinkMovementMethod that swallows drag gestures on text, so moves are not
 * passed on to LinkMovementMethod while allowScroll is false; all other touch events go to the
 * parent class as usual.
 */
package com.qq.reader.view;

import android.annotation.SuppressLint;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
public class NoMoveLinkMovementMethod extends LinkMovementMethod {
    public static NoMoveLinkMovementMethod instance;
    public static Object noCopySpan = new NoCopySpan.Concrete();

    // Static and read on every touch, so it applies to every TextView that uses the shared
    // instance.
    public static boolean allowScroll = false;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new NoMoveLinkMovementMethod();
        }

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Returning true marks the move as consumed without passing it to LinkMovementMethod.
        if (action == MotionEvent.ACTION_MOVE && !allowScroll) {
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
