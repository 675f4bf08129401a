package com.qq.reader.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.module.entity.RecommendV2BookBean;

import java.util.List;

/**
 * Shows a book's first two non-empty tags in two tag views; a view without a tag is hidden.
 */
public final class TagViewHelper {

    public static void bindTags(List<RecommendV2BookBean.BookTag> tags, TextView... views) {
        int next = 0;
        if (tags != null) {
            for (RecommendV2BookBean.BookTag tag : tags) {
                if (next == views.length) {
                    break;
                }
                if (tag != null && !TextUtils.isEmpty(tag.getValue())) {
                    views[next].setText(tag.getValue());
                    views[next++].setVisibility(View.VISIBLE);
                }
            }
        }
        for (; next < views.length; next++) {
            views[next].setVisibility(View.GONE);
        }
    }
}
