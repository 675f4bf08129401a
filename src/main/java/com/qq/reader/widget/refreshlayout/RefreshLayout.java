/*
 * Turns a downward drag on its content into a refresh. Touch interception decides when a drag
 * starts. onTouchEvent moves the header by half the finger travel and picks pulling or release.
 * Lifting the finger then either starts a refresh or springs the content back. moveHeader and
 * setState are the two steps every path goes through: the first shifts the content and wakes the
 * offset listeners, and the second relabels the header and reports to the ListPageCallback. A
 * refresh started by a drag ends only through setRefreshing(false), which stores the time that
 * later header labels show.
 */
package com.qq.reader.widget.refreshlayout;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.reader.core.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import refresh.ListPageCallback;

/**
 * Pull-to-refresh around one scrolling child: pulled down while the child is at its top, it moves
 * the child down under a header line; released far enough, it refreshes (onRefresh) and keeps the
 * header until setRefreshing(false). The time of the last refresh is kept under a key of the
 * screen's choosing and shown in the header. Offset listeners hear every move of the header.
 */
public class RefreshLayout extends FrameLayout {

    /**
     * Codes passed to the callback's onStateChanged. The state moves from IDLE to PULLING or
     * RELEASE while dragging, to REFRESHING after a release past the trigger, and back to IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_REFRESHING = 3;

    /**
     * One preferences file serves every layout, so different screens stay apart only by their
     * timeSaveKey.
     */
    private static final String PREFS = "refresh_layout_times";

    private final TextView header;
    private final int touchSlop;
    private final int triggerOffset;
    private final List<Runnable> offsetListeners = new ArrayList<>();
    private ListPageCallback callback;
    private boolean refreshEnabled = true;
    /**
     * Set both by setRefreshing and directly by a release; while it is true, drags are not
     * intercepted.
     */
    private boolean refreshing;
    private boolean immerseMode;
    private int state = STATE_IDLE;
    private int headerOffset;
    /**
     * Y of the ACTION_DOWN. Drag distance is measured from here, so the touch slop counts toward
     * the pull.
     */
    private float downY;
    private boolean dragging;
    private String timeSaveKey;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 60dp is both the halved pull distance that arms a refresh and where the header rests
        // while refreshing. At density 2 that is 120px, reached by 240px of finger travel.
        triggerOffset = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextSize(12);
        header.setVisibility(View.GONE);
        // The header is added first and has the trigger height, so it exactly fills the gap left
        // when the content moves down by triggerOffset; getContent skips it.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, triggerOffset, Gravity.TOP));
    }

    public void setOnRefreshListener(ListPageCallback callback) {
        this.callback = callback;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or ends a refresh; ending one moves the content back and records the time.
     */
    public void setRefreshing(boolean refresh) {
        // This also makes setRefreshing(true) a no-op after a drag has set refreshing. A true
        // passed here moves the header but never calls onRefresh.
        if (refresh == refreshing) {
            return;
        }
        refreshing = refresh;
        if (refresh) {
            moveHeader(triggerOffset);
            setState(STATE_REFRESHING);
        } else {
            // Saved before setState so the idle label recomputed there already shows this
            // refresh's time; with no key nothing is saved.
            saveRefreshTime();
            moveHeader(0);
            setState(STATE_IDLE);
            // Only an end through here reports onRefreshComplete; a drag that springs back reports
            // onRefreshCancel instead.
            if (callback != null) {
                callback.onRefreshComplete();
            }
        }
    }

    /**
     * The key the time of the last refresh is kept under.
     */
    public void setPullRefreshTimeSaveKey(String key) {
        this.timeSaveKey = key;
    }

    public void setTextColor(int color) {
        header.setTextColor(color);
    }

    /**
     * In immerse mode the header is drawn over the content, so a screen's top background shows
     * through while pulling.
     */
    public void setImmerseMode(boolean immerse) {
        this.immerseMode = immerse;
    }

    public int getHeaderOffset() {
        return headerOffset;
    }

    public void addOffsetChangeListener(Runnable listener) {
        offsetListeners.add(listener);
    }

    /**
     * Runs the action once the layout has been laid out.
     */
    public void runWhenReady(Runnable action) {
        // After the first layout the action runs at once within this call; otherwise post defers
        // it to the view's message queue.
        if (isLaidOut()) {
            action.run();
        } else {
            post(action);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With refresh off or a refresh running, gestures pass to the children untouched.
        if (!refreshEnabled || refreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Only a downward move past the slop, while the content is already at its top,
                // starts a drag. Returning true takes the rest of the gesture, which then arrives
                // in onTouchEvent.
                if (dy > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                    if (callback != null) {
                        callback.onPullStart();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that come without an intercepted drag are handled as by a plain FrameLayout.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Halving the finger travel gives the pull resistance, e.g. 150px down yields
                // 75px. The clamp keeps the header at 0 when the finger goes back above its start.
                int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
                moveHeader(offset);
                setState(offset >= triggerOffset ? STATE_RELEASE : STATE_PULLING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (callback != null) {
                    callback.onPullEnd();
                }
                // The choice uses the state from the last move, so a pull that went past the
                // trigger and came back below it springs back.
                if (state == STATE_RELEASE) {
                    refreshing = true;
                    moveHeader(triggerOffset);
                    setState(STATE_REFRESHING);
                    if (callback != null) {
                        callback.onRefresh();
                    }
                } else {
                    moveHeader(0);
                    setState(STATE_IDLE);
                    if (callback != null) {
                        callback.onRefreshCancel();
                    }
                }
                return true;
            default:
                // Other pointer actions are consumed so the layout keeps the gesture.
                return true;
        }
    }

    private boolean contentCanScrollUp() {
        View content = getContent();
        // canScrollVertically(-1) is true while the content can still scroll toward its top; with
        // no content the pull is allowed.
        return content != null && content.canScrollVertically(-1);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    private void moveHeader(int offset) {
        headerOffset = offset;
        View content = getContent();
        // In immerse mode the content stays put and the header is drawn over it.
        if (content != null && !immerseMode) {
            content.setTranslationY(offset);
        }
        header.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
        // Iterates a copy so a listener may add listeners while the list is being run.
        for (Runnable listener : new ArrayList<>(offsetListeners)) {
            listener.run();
        }
    }

    private void setState(int newState) {
        // Repeated moves within one state leave the label and the callback alone, so the time in
        // the label only updates on a state change.
        if (state == newState) {
            return;
        }
        state = newState;
        header.setText(headerText(newState));
        if (callback != null) {
            callback.onStateChanged(newState);
        }
    }

    private CharSequence headerText(int s) {
        String text;
        if (s == STATE_RELEASE) {
            text = "松开刷新";
        } else if (s == STATE_REFRESHING) {
            text = "正在刷新…";
        } else {
            text = "下拉刷新";
        }
        long last = lastRefreshTime();
        // Zero means no key or no stored time, and the label then shows no time.
        if (last > 0) {
            text += "  " + DateFormat.format("MM-dd HH:mm", last);
        }
        return text;
    }

    private long lastRefreshTime() {
        if (TextUtils.isEmpty(timeSaveKey)) {
            return 0;
        }
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(timeSaveKey, 0);
    }

    private void saveRefreshTime() {
        if (!TextUtils.isEmpty(timeSaveKey)) {
            BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putLong(timeSaveKey, System.currentTimeMillis()).apply();
        }
    }
}
