package com.bytedance.sdk.openadsdk.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's dislike list (com.bytedance.sdk.openadsdk, not served by
 * any public registry): a plain ListView for the app's dislike dialog layout.
 */
public class TTDislikeListView extends ListView {
    public TTDislikeListView(Context context) {
        super(context);
    }

    public TTDislikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
