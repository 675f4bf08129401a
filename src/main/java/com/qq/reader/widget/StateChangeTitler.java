package com.qq.reader.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.baseui.R;
import com.qq.reader.module.bookstore.qnative.model.TitlerControlModel;

/**
 * A title bar over a scrolling page with a header: transparent over the header (default look),
 * solid with its title and divider once the page has scrolled past it (scrolled look). The page
 * feeds it its scroll; the listener hears each change of state and usually applies the look.
 */
public class StateChangeTitler extends RelativeLayout {

    public interface StateChangeListener {
        void onChangeToDefault();

        void onChangeToScrolled();
    }

    private static final int STATE_DEFAULT = 0;
    private static final int STATE_SCROLLED = 1;

    private final TextView title;
    private final View divider;
    private final ColorDrawable background = new ColorDrawable(Color.WHITE);
    private TitlerControlModel model = new TitlerControlModel(TitlerControlModel.POSITION_Y_MODE, 0, 0);
    private StateChangeListener listener;
    private int state = STATE_DEFAULT;
    private int scrollY;
    private int duration;

    public StateChangeTitler(Context context) {
        this(context, null);
    }

    public StateChangeTitler(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.state_change_titler, this, true);
        title = findViewById(R.id.title_bar_title);
        divider = findViewById(R.id.title_bar_divider);
        setBackground(background);
        setDefaultStyle();
    }

    public void setConTrollerModel(TitlerControlModel model) {
        this.model = model;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    /** How long, in ms, the background takes to fade between the looks; 0 switches at once. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public TextView getTitle() {
        return title;
    }

    public View getBlckDivider() {
        return divider;
    }

    /** The page has scrolled to y pixels. */
    public void updateScrollY(int y) {
        scrollY = y;
        update(y);
    }

    /** The page has scrolled by dy pixels. */
    public void handleScroll(int dy) {
        updateScrollY(Math.max(0, scrollY + dy));
    }

    /** A list's scroll: its first visible position, or how far its first item has left the top. */
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (model.mode == TitlerControlModel.POSITION_MODE) {
            update(firstVisibleItem);
            return;
        }
        View first = view.getChildAt(0);
        if (first == null) {
            return;
        }
        // Past the first item the page counts as scrolled far beyond any threshold.
        updateScrollY(firstVisibleItem > 0 ? Integer.MAX_VALUE / 2 : -first.getTop());
    }

    private void update(int value) {
        if (value > model.endValue && state != STATE_SCROLLED) {
            state = STATE_SCROLLED;
            if (listener != null) {
                listener.onChangeToScrolled();
            }
        } else if (value <= model.startValue && state != STATE_DEFAULT) {
            state = STATE_DEFAULT;
            if (listener != null) {
                listener.onChangeToDefault();
            }
        }
    }

    /** Back to the top: the default state, without telling the listener. */
    public void resetScrollState() {
        scrollY = 0;
        state = STATE_DEFAULT;
    }

    /** Applies the look of the current state again. */
    public void refresh() {
        if (state == STATE_SCROLLED) {
            setScrolledStyle();
        } else {
            setDefaultStyle();
        }
    }

    public void setDefaultStyle() {
        fadeBackground(0);
        title.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.GONE);
    }

    public void setScrolledStyle() {
        fadeBackground(255);
        title.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    private void fadeBackground(int alpha) {
        if (duration <= 0) {
            background.setAlpha(alpha);
            return;
        }
        final int from = background.getAlpha();
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(from, alpha);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> background.setAlpha((Integer) a.getAnimatedValue()));
        animator.start();
    }
}
