/*
 * Holds the feed_swipe_layout resource id for lookup; its protected constructor passes a null
 * context to FrameLayout.
 */
package com.qq.reader.module.feed.swipe;

import android.widget.FrameLayout;

import com.qq.reader.bookstore.R;

public class FeedSwipeLayout extends FrameLayout {

    protected FeedSwipeLayout() {
        super(null);
    }

    public static int layoutId = R.id.feed_swipe_layout;
}
