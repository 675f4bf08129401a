package com.qq.reader.module.bookstore.qnative.card;

import android.widget.BaseAdapter;

/**
 * A card that is a whole list: the page's list view shows the card's items through the adapter
 * the card makes when it is attached to that list (attachView(View)).
 */
public abstract class BaseListCard extends BaseCard {

    public BaseAdapter mAdapter;
    /** The page the list was opened from, for the rows' statistics. */
    public String mFromJump = "";

    public BaseListCard(String type) {
        super(type);
    }

    public void setFromJump(String fromJump) {
        mFromJump = fromJump;
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The card is bound to a list, not inflated; attachView(View) gets the list view.
     */
    @Override
    public int getResLayoutId() {
        return 0;
    }

    @Override
    public void attachView() {
        notifyDataSetChanged();
    }
}
