package com.swipeback.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the swipe-back library's {@code SwipeBackLayout} (not served by any public
 * registry): the frame around a page that closes it when it is dragged from its edge. The
 * stand-in follows no gestures; it keeps the width of the edge a drag may start in.
 */
public class SwipeBackLayout extends FrameLayout {
    private int edgeSize;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    /** The width in px of the edge a drag may start in. */
    public void setEdgeSize(int size) {
        edgeSize = size;
    }
}
