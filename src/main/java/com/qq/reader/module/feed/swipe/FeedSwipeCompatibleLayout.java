/*
 * Holds the feed_swipe_layout resource id for lookup; its protected constructor passes a null
 * context to RelativeLayout.
 */
package com.qq.reader.module.feed.swipe;

import android.widget.RelativeLayout;

import com.qq.reader.bookstore.R;

public class FeedSwipeCompatibleLayout extends RelativeLayout {
    protected FeedSwipeCompatibleLayout() {
        super(null);
    }

    public static int layoutId = R.id.feed_swipe_layout;
}
