package gesture;

import android.view.MotionEvent;
import android.view.View;

/** Raw touch and key events of the reading view, before they are turned into page gestures. */
public interface GestureListener {
    void onDown(MotionEvent e);

    boolean onInterceptTouch(MotionEvent event);

    boolean interceptKeyEvent(int keyCode, int action);

    boolean onViewClicked(View view, float x, float y);
}
