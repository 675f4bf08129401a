/*
 * A newer book bundle card. It parses the bundle's comma-separated book ids and shows one cover,
 * the discounted and original prices, a description, and a title with the book count. The percent
 * field decides whether the original price is struck through or hidden. Compact style folds the
 * count into the title instead of using a separate text view.
 */
package com.qq.reader.module.feed.card.view;

import android.content.Context;
import android.graphics.Paint;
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
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

/**
 * 新版的书包样式的Card
 * 书包
 */
public class FeedBookPackViewNew extends LinearLayout {
    public ImageView coverImage;
    public TextView titleText;
    public TextView contentText;
    public TextView discountPriceText;
    public TextView originalPriceText;

    public View dividerView;

    public TextView countText;

    public FeedBookPackViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.R1, this, true);
        initViews();
    }

    public final void initViews() {
        coverImage = (ImageView) findViewById(R.id.ta);
        titleText = (TextView) findViewById(R.id.al);
        contentText = (TextView) findViewById(R.id.Ii);
        discountPriceText = (TextView) findViewById(R.id.Fj);
        originalPriceText = (TextView) findViewById(R.id.Qj);
        dividerView = (View) findViewById(R.id.L4);
        countText = (TextView) findViewById(R.id.Kj);
    }

    public void setBookBagItemData(DataItemElement element) {
        String[] bookPackIdArray = element.getBids().split(",");
        // Holds up to three parsed ids; any slot that is not filled stays 0.
        long[] bookPackIds = new long[3];
        // Each id is trimmed before parsing, so "1, 2, 3" yields 1, 2 and 3. Any exception from
        // parsing or indexing is caught and printed, which ends the loop while earlier slots keep
        // their values.
        try {
            for (int i = 0; i < bookPackIdArray.length; i++) {
                bookPackIds[i] = Long.parseLong(bookPackIdArray[i].trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cover comes from the second id, at index 1. With "11,22,33" that is book 22; if
        // fewer than two ids were parsed, the URL is built from 0.
        ImageLoader2.loadImage(getContext(), CommonUtility.getBookCoverUrl(bookPackIds[1])
                , coverImage, ImageLoader2.getDefaultOptions());
        discountPriceText.setText(element.getDiscountPrice());
        originalPriceText.setText(element.getOriginalPrice());
        // A percent of exactly "100" hides the original price; any other value, including null,
        // shows it struck through.
        if("100".equals(element.getPercent())){
            originalPriceText.setVisibility(View.GONE);
        } else {
            // OR-ing in the strike-through flag keeps whatever flags the paint already had.
            originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setVisibility(View.VISIBLE);
        }
        contentText.setText(element.getContent());
        // Compact style appends the count to the title in full-width parentheses and leaves
        // countText untouched; otherwise the title and count go to separate views.
        if (ChannelChecker.isCompactStyle()) {
            titleText.setText(element.getTitle() + "（" + CommonUtility.getFormattedString(R.string.Z, element.getCount()) + "）");
        } else {
            titleText.setText(element.getTitle());
            countText.setText(CommonUtility.getFormattedString(R.string.Z, element.getCount()));
        }
    }

    public void setDividerVisible(boolean isVisible) {
        if (dividerView != null && !ChannelChecker.isCompactStyle()) {
            if (isVisible) {
                dividerView.setVisibility(VISIBLE);
            } else {
                dividerView.setVisibility(GONE);
            }
        }
    }
}
