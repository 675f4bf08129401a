/*
 * Routes each motion event of a reading view first to the base dispatcher and, when that declines
 * it, through an Android GestureDetector whose callbacks, in the inner Gestures class, offer each
 * gesture to every selection listener and then, for most gestures, to the page listener if none
 * took it. The flags scrolled, flung and longPressed are kept between events so that lifting the
 * finger can be reported as a scroll end, a long-press lift or a plain touch up. The value
 * returned for an event is whatever the listeners' answers have OR-ed into consumed during it.
 */
package gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.qq.reader.talmero.utils.TouchPointUtil;

import app.reader.page.ReadPageInfo;
import touch.TouchEvent;
import touch.TouchListener;
import touchdispatch.DispatcherCallback;

/**
 * The gesture dispatcher of the scroll reading view, with the callback it was built with. It turns
 * the view's touches into gestures (down, press, tap, double tap, long press, drag, fling, the lift
 * after a drag or a long press, cancel), each with the page under it. The selection listeners are
 * asked first; the page listener gets a gesture none of them took. A touch the selection took is
 * consumed, so the list does not scroll under a selection being made.
 */
public class DefaultGestureDispatcher extends GestureDispatcher {
    public Context context;
    public DispatcherCallback dispatcherCallback;

    private final GestureDetector detector;
    /**
     * The first finger-down event of the current touch, passed as the start of every scroll,
     * fling, cancel and scroll end of that touch.
     */
    private TouchEvent downEvent;
    /**
     * The event most recently built by eventOf; the drag after a long press measures each move
     * from its point.
     */
    private TouchEvent lastEvent;
    /**
     * The page under the last point that was over a page; see eventOf for when it is kept.
     */
    private ReadPageInfo lastPage;
    /**
     * These three flags are cleared only at ACTION_DOWN, so the ACTION_UP branch can tell what the
     * whole touch did.
     */
    private boolean scrolled;
    private boolean flung;
    private boolean longPressed;
    /**
     * OR of the listeners' answers for the event being dispatched; cleared at the start of each
     * event and returned at its end.
     */
    private boolean consumed;

    public DefaultGestureDispatcher(Context context, DispatcherCallback dispatcherCallback) {
        this.context = context;
        this.dispatcherCallback = dispatcherCallback;
        detector = new GestureDetector(context, new Gestures());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // When the base dispatcher takes the event, the detector never sees it and none of the
        // flags here change.
        if (super.dispatchTouchEvent(motionEvent)) {
            return true;
        }
        int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            scrolled = false;
            flung = false;
            longPressed = false;
        }
        consumed = false;
        if (longPressed && action == MotionEvent.ACTION_MOVE && lastEvent != null) {
            // After a long press the detector reports no drags: the finger's moves drag the
            // selection's end.
            float distanceX = lastEvent.getRawPoint().x - motionEvent.getX();
            // Distances use the detector's sign, previous point minus current: a move from x 100
            // to x 90 gives distanceX 10. Because scroll sets scrolled, the lift after this drag
            // is reported as a scroll end, not as a long-press lift.
            float distanceY = lastEvent.getRawPoint().y - motionEvent.getY();
            if (distanceX != 0 || distanceY != 0) {
                scroll(motionEvent, distanceX, distanceY);
            }
        }
        // The detector must run before the lift is handled, because it calls onFling while
        // processing ACTION_UP and flung has to be set before the check below.
        detector.onTouchEvent(motionEvent);
        if (action == MotionEvent.ACTION_UP) {
            TouchEvent up = eventOf(motionEvent);
            if (scrolled && !flung) {
                boolean taken = false;
                for (TouchListener listener : selectionListeners) {
                    taken |= listener.onScrollUpWithoutFling(downEvent, up, lastPage);
                }
                // Because of ||, the page listener hears of the scroll end only when no selection
                // listener took it; its answer then also counts toward consumed.
                consumed |= taken || pageListener != null && pageListener.onPageScrollEnd(downEvent, up, lastPage);
            } else if (longPressed && !scrolled) {
                for (TouchListener listener : selectionListeners) {
                    consumed |= listener.onLongPressUp(up, lastPage);
                }
            }
            if (pageListener != null) {
                // Every lift reaches the page listener, whichever listener took the gesture.
                pageListener.onPageTouchUp(up, lastPage);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            TouchEvent cancel = eventOf(motionEvent);
            boolean taken = false;
            for (TouchListener listener : selectionListeners) {
                taken |= listener.onCancel(downEvent, cancel, lastPage);
            }
            if (!taken && pageListener != null) {
                pageListener.onPageTouchCancel(cancel, lastPage);
            }
            consumed |= taken;
        }
        return consumed;
    }

    /** The event at the point of the view with the page under it (kept as lastPage). */
    private TouchEvent eventOf(MotionEvent motionEvent) {
        PointF raw = new PointF(motionEvent.getX(), motionEvent.getY());
        ReadPageInfo page = pageListener == null ? null : pageListener.findPageAtPoint(raw);
        // Over a gap between pages the previous page is kept, so a drag that leaves a page still
        // refers to it; null is stored only when no page was known yet.
        if (page != null || lastPage == null) {
            lastPage = page;
        }
        lastEvent = TouchPointUtil.toPageEvent(raw, lastPage);
        return lastEvent;
    }

    private void scroll(MotionEvent e2, float distanceX, float distanceY) {
        scrolled = true;
        TouchEvent event = eventOf(e2);
        for (TouchListener listener : selectionListeners) {
            consumed |= listener.onScroll(downEvent, event, distanceX, distanceY, lastPage);
        }
        if (!consumed && pageListener != null) {
            pageListener.onPageScroll(downEvent, event, distanceX, distanceY, lastPage);
        }
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Clearing lastPage first makes the down's page exactly the one under the finger, not
            // the one from the previous touch.
            lastPage = null;
            downEvent = eventOf(e);
            for (TouchListener listener : selectionListeners) {
                consumed |= listener.onDown(downEvent, lastPage);
            }
            if (!consumed && pageListener != null) {
                pageListener.onPageTouchDown(downEvent, lastPage);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // A press is offered only to the selection listeners; the page listener gets no call
            // for it.
            for (TouchListener listener : selectionListeners) {
                consumed |= listener.onShowPress(eventOf(e), lastPage);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            TouchEvent event = eventOf(e);
            for (TouchListener listener : selectionListeners) {
                consumed |= listener.onSingleTapUp(event, lastPage);
            }
            if (!consumed && pageListener != null) {
                pageListener.onPageSingleTap(event, lastPage);
            }
            return consumed;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            TouchEvent event = eventOf(e);
            boolean taken = false;
            for (TouchListener listener : selectionListeners) {
                // Every selection listener is asked, even after one has taken the tap, since |=
                // does not stop early; without a page listener they get an empty list.
                taken |= listener.handSingleTap(event, lastPage,
                        pageListener == null ? new java.util.Vector<>() : pageListener.getCurrentPageList());
            }
            if (!taken && pageListener != null && !pageListener.onPageTapConfirmed(event, lastPage)) {
                // The page turns by tap only when the page listener did not handle the confirmed
                // tap itself.
                pageListener.onTapTurnPage(event, lastPage, pageListener.getCurrentPageList());
            }
            return taken;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            TouchEvent event = eventOf(e);
            for (TouchListener listener : selectionListeners) {
                consumed |= listener.onDoubleTap(event, lastPage);
            }
            if (!consumed && pageListener != null) {
                pageListener.onPageDoubleTap(downEvent, event, lastPage);
            }
            return consumed;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            longPressed = true;
            TouchEvent event = eventOf(e);
            boolean taken = false;
            for (TouchListener listener : selectionListeners) {
                taken |= listener.onLongPress(event, lastPage);
            }
            if (!taken && pageListener != null) {
                pageListener.onPageLongPress(event, lastPage);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scroll(e2, distanceX, distanceY);
            return consumed;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Marking the fling stops the following lift from also being reported as a scroll end
            // without a fling.
            flung = true;
            TouchEvent event = eventOf(e2);
            for (TouchListener listener : selectionListeners) {
                consumed |= listener.onFling(downEvent, event, velocityX, velocityY, lastPage);
            }
            if (!consumed && pageListener != null) {
                pageListener.onPageFling(downEvent, event, velocityX, velocityY, lastPage);
            }
            return consumed;
        }
    }
}
