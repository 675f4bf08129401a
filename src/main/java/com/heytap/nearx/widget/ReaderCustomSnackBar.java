package com.heytap.nearx.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 类：ReaderCustomSnackBar
 * 描述：内容由调用方给出的 SnackBar，显示在窗口底部（或锚点之上），到时自动消失
 */
public class ReaderCustomSnackBar extends ReaderSnackBar {
    private final View anchor;
    private final int duration;
    private final boolean inAnchor;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private ReaderCustomSnackBar(Context context, View anchor, int duration, boolean inAnchor) {
        super(context);
        this.anchor = anchor;
        this.duration = duration;
        this.inAnchor = inAnchor;
    }

    /**
     * @param view     any view of the window the bar shows in
     * @param duration milliseconds before the bar dismisses itself; 0 or less keeps it up
     */
    public static ReaderCustomSnackBar make(View view, int duration) {
        return make(view, duration, false);
    }

    /**
     * @param inAnchor true: the bar shows at the bottom of {@code view} itself (a container such as
     *                 a page's content above its tabs) instead of at the bottom of the window
     */
    public static ReaderCustomSnackBar make(View view, int duration, boolean inAnchor) {
        return new ReaderCustomSnackBar(view.getContext(), view, duration, inAnchor);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        if (contentView != null) {
            addView(contentView);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        View root = anchor.getRootView();
        View content = root.findViewById(android.R.id.content);
        ViewGroup parent;
        if (inAnchor && anchor instanceof FrameLayout) {
            parent = (ViewGroup) anchor;
        } else if (content instanceof FrameLayout) {
            parent = (ViewGroup) content;
        } else if (root instanceof FrameLayout) {
            parent = (ViewGroup) root;
        } else {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        parent.addView(this, params);
        if (duration > 0) {
            postDelayed(dismissTask, duration);
        }
    }

    @Override
    public void dismiss() {
        removeCallbacks(dismissTask);
        super.dismiss();
    }
}
