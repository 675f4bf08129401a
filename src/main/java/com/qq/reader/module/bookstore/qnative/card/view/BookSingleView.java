/*
 * Inflates book_single_view into itself and fills it from a BookItem: the title, the author, and a
 * cover loaded from the book id.
 */
package com.qq.reader.module.bookstore.qnative.card.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.item.BookItem;

/**
 * One book as a row: its cover, title and author.
 */
public class BookSingleView extends LinearLayout {

    public BookSingleView(Context context) {
        super(context);
        // attachToRoot true places the layout's views under this view, where setBookData finds
        // them by id.
        LayoutInflater.from(context).inflate(R.layout.book_single_view, this, true);
    }

    public void setBookData(BookItem item) {
        ((TextView) findViewById(R.id.book_single_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.book_single_author)).setText(item.getAuthor());
        // This loader takes the context first and the target view last, and the url comes from
        // getCoverUrlByBid with the book id.
        ImageLoader2.loadImage(getContext(), CommonUtility.getCoverUrlByBid(item.getBookId()),
                (ImageView) findViewById(R.id.book_single_cover));
    }
}
