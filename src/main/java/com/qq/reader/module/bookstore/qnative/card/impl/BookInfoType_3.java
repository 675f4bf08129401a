/*
 * Lays out three equal-width book slots and fills them from a list. setBookInfo takes either the
 * normal or the listen fields of each book, as the listenBook flag says, and
 * setBookOnClickListener binds each slot to the matching detail jump. setListenBook has to come
 * before setBookInfo for titles, authors and covers to use the listen fields, while the tap
 * handlers read the flag only when tapped.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.item.BookItem;

import java.util.List;

import card.CardEventListener;

/**
 * A row of three books, each its cover over its title (and author when asked); a listen-book row
 * shows the audio books' titles and opens their audio detail.
 */
public class BookInfoType_3 extends LinearLayout {

    private static final int COUNT = 3;

    private final View[] slots = new View[COUNT];
    private final ImageView[] covers = new ImageView[COUNT];
    private final TextView[] titles = new TextView[COUNT];
    private boolean listenBook;

    public BookInfoType_3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // Covers are a fixed 96 dp high and slots get 6 dp of side padding, both scaled by the
        // screen density.
        int coverHeight = (int) (density * 96);
        int gap = (int) (density * 6);
        for (int i = 0; i < COUNT; i++) {
            LinearLayout slot = new LinearLayout(context);
            slot.setOrientation(VERTICAL);
            slot.setGravity(Gravity.CENTER_HORIZONTAL);
            slot.setPadding(gap, 0, gap, 0);
            covers[i] = new ImageView(context);
            covers[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            slot.addView(covers[i], new LayoutParams(LayoutParams.MATCH_PARENT, coverHeight));
            titles[i] = new TextView(context);
            // Two lines leave room for a title plus its author when showAuthor is on.
            titles[i].setMaxLines(2);
            slot.addView(titles[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            slots[i] = slot;
            addView(slot, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setListenBook(boolean listenBook) {
        this.listenBook = listenBook;
    }

    /**
     * Shows the first three books; slots without a book are hidden.
     */
    public void setBookInfo(List<BookItem> books, boolean showAuthor) {
        for (int i = 0; i < COUNT; i++) {
            // Positions past the list's end give null, so a two-book list leaves the third slot
            // empty; books after the third are ignored.
            BookItem book = i < books.size() ? books.get(i) : null;
            // INVISIBLE, not GONE, keeps an empty slot's width, so the remaining books stay in
            // their thirds of the row.
            slots[i].setVisibility(book == null ? INVISIBLE : VISIBLE);
            if (book == null) {
                continue;
            }
            String title = listenBook ? book.getListenTitle() : book.getTitle();
            String author = listenBook ? book.getListenAuthor() : book.getAuthor();
            titles[i].setText(showAuthor ? title + "\n" + author : title);
            long id = listenBook ? book.getListenBookId() : book.getBookId();
            // Listen covers come from getListenCoverUrl with the listen id and 4; other books use
            // the plain cover url of their book id.
            ImageLoader2.loadImage(covers[i], listenBook ? CommonUtility.getListenCoverUrl(id, 4)
                    : CommonUtility.getCoverUrl(id));
        }
    }

    /**
     * A tap on a book opens its detail (its audio detail in a listen-book row).
     */
    public void setBookOnClickListener(List<BookItem> books, final CardEventListener listener) {
        // Only slots that have a book get a listener, and never more than three.
        for (int i = 0; i < COUNT && i < books.size(); i++) {
            final BookItem book = books.get(i);
            slots[i].setOnClickListener(v -> {
                // The flag is read at tap time, not when the listener is set, so a later
                // setListenBook changes which detail a tap opens.
                if (listenBook) {
                    book.jumpToListenDetail(listener);
                } else {
                    book.jumpToDetail(listener);
                }
            });
        }
    }
}
