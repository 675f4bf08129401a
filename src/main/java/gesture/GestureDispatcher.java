package gesture;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import touch.TouchListener;

/**
 * Hands the reading view's touch events to its gesture listeners in the order they were added:
 * each gets the down event, and the first that intercepts a touch consumes it.
 */
public class GestureDispatcher {
    public final List<GestureListener> listeners = new ArrayList<>();
    public final List<TouchListener> selectionListeners = new ArrayList<>();
    public PageGestureListener pageListener;

    public void addListener(GestureListener gestureListener) {
        if (gestureListener != null && !listeners.contains(gestureListener)) {
            listeners.add(gestureListener);
        }
    }

    public void addListener(TouchListener selectionListener) {
        if (selectionListener != null && !selectionListeners.contains(selectionListener)) {
            selectionListeners.add(selectionListener);
        }
    }

    public void setPageListener(PageGestureListener pageListener) {
        this.pageListener = pageListener;
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (GestureListener listener : listeners) {
                listener.onDown(motionEvent);
            }
        }
        for (GestureListener listener : listeners) {
            if (listener.onInterceptTouch(motionEvent)) {
                return true;
            }
        }
        return false;
    }
}
