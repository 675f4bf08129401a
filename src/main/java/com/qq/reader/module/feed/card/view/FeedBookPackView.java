/*
 * Shows a book bundle row with three covers built from the bundle's book ids, a title, a formatted
 * book count, an intro and an optional divider. The constructor inflates the layout and binds the
 * child views. setBookBagItemData then fills them from a BagVipItem, and setDividerVisible toggles
 * the separator independently of the data.
 */
package com.qq.reader.module.feed.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.item.BagVipItem;

public class FeedBookPackView extends LinearLayout {
    public ImageView firstCover;
    public ImageView secondCover;
    public ImageView thirdCover;
    public TextView titleText;
    public TextView countText;
    public TextView subtitleText;
    public View dividerView;

    public FeedBookPackView(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.Q1, this,true);
        initViews();
    }

    public final void initViews() {
        secondCover = (ImageView) findViewById(R.id.va);
        firstCover = (ImageView) findViewById(R.id.ua);
        thirdCover = (ImageView) findViewById(R.id.xa);
        titleText = (TextView) findViewById(R.id.al);
        countText = (TextView) findViewById(R.id.Kj);
        subtitleText = (TextView) findViewById(R.id.Ii);
        dividerView = (View) findViewById(R.id.L4);
    }

    public void setBookBagItemData(BagVipItem bagVipItem) {
        long[] covers = bagVipItem.getBookIds();
        // Covers load only when at least three ids are present, and ids past the third are
        // ignored. With fewer ids, none of the three image views is touched, so each keeps
        // whatever it showed before.
        if (covers != null && covers.length >= 3) {
            ImageLoader2.loadImage(getContext(), CommonUtility.getBookCoverUrl(covers[0]), firstCover
                    , ImageLoader2.getDefaultOptions());
            ImageLoader2.loadImage(getContext(), CommonUtility.getBookCoverUrl(covers[1]), secondCover
                    , ImageLoader2.getDefaultOptions());
            ImageLoader2.loadImage(getContext(), CommonUtility.getBookCoverUrl(covers[2]), thirdCover
                    , ImageLoader2.getDefaultOptions());
        }
        titleText.setText(bagVipItem.getTitle());
        // The book count is boxed and substituted into the format string resource R.string.Z
        // through CommonUtility.getFormattedString.
        countText.setText(CommonUtility.getFormattedString(R.string.Z, Integer.valueOf(bagVipItem.getBookCount())));
        subtitleText.setText(bagVipItem.getIntro());
    }

    public void setDividerVisible(boolean isVisible) {
        // The null check covers a layout without the divider view; in compact style the call
        // changes nothing.
        if (dividerView != null && !ChannelChecker.isCompactStyle()) {
            if (isVisible) {
                dividerView.setVisibility(VISIBLE);
            } else {
                dividerView.setVisibility(GONE);
            }
        }
    }
}
