/*
 * Builds one book row: a cover beside a stacked title and author, with a thin divider below.
 * setBookInfo fills the row from a book, and setDividerVisible lets the caller drop the divider,
 * for example under a column's last book.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.item.BookItem;

/**
 * One book of a column as a row: its cover, then its title and author; a divider under the row
 * when another book follows.
 */
public class SingleBookInfo extends LinearLayout {

    private final ImageView cover;
    private final TextView title;
    private final TextView author;
    private final View divider;

    public SingleBookInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        // One 8 dp gap is used above and below the row and between the cover and the texts.
        int gap = (int) (8 * density);
        row.setPadding(0, gap, 0, gap);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is fixed at 54 by 72 dp, scaled by density.
        LayoutParams coverParams = new LayoutParams((int) (54 * density), (int) (72 * density));
        coverParams.rightMargin = gap;
        row.addView(cover, coverParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Color.parseColor("#222222"));
        texts.addView(title);
        author = new TextView(context);
        author.setTextSize(12);
        author.setTextColor(Color.parseColor("#666666"));
        texts.addView(author);
        // Width 0 with weight 1 gives the texts all the width left after the cover.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row);
        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The divider is density truncated to whole pixels but never under 1: 1 px at density 1.5,
        // 3 px at 3.0.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
    }

    public void setBookInfo(BookItem book) {
        title.setText(book.getTitle());
        author.setText(book.getAuthor());
        // The cover url is built from the book id alone.
        ImageLoader2.loadImage(cover, CommonUtility.getCoverUrl(book.getBookId()));
    }

    public void setDividerVisible(boolean visible) {
        // GONE removes the divider's height as well as hiding it.
        divider.setVisibility(visible ? VISIBLE : GONE);
    }
}
