package com.qq.reader.module.feed.card;

import android.view.View;

import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.feed.data.impl.FeedBaseCard;

import java.util.ArrayList;

/**
 * A feed card with several tap targets (its getViews(), bound by attachView): a tap on one calls
 * doClick with it, and getClickIndex() tells which one it was.
 */
public abstract class FeedMultiClickBaseCard extends FeedBaseCard {

    private View mLastPressedView;
    private int mClickIndex = -1;

    public FeedMultiClickBaseCard(String type) {
        super(type);
    }

    public FeedMultiClickBaseCard(NativeBasePage page, String type) {
        super(type);
    }

    /**
     * The tap targets, in the order getClickIndex counts them.
     */
    public abstract ArrayList<View> getViews();

    /**
     * A tap on one of getViews().
     */
    public abstract void doClick(View v);

    @Override
    public void attachView(View view) {
        super.attachView(view);
        ArrayList<View> views = getViews();
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            final int index = i;
            views.get(i).setOnClickListener(v -> {
                mLastPressedView = v;
                mClickIndex = index;
                doClick(v);
            });
        }
    }

    public View getLastPressedView() {
        return mLastPressedView;
    }

    public int getClickIndex() {
        return mClickIndex;
    }
}
