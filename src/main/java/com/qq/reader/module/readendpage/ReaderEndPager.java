/*
 * Holds the reader's end page state: the bound book, the finished, shown, matched, recommend and
 * showing flags, and a centred text view made on demand. setBookFinished is the only setter that
 * redraws. Binding a book stores it without touching the text, so the name appears at the next
 * setBookFinished or refreshView call.
 */
package com.qq.reader.module.readendpage;

import android.content.res.Configuration;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.model.book.entity.book.QRBook;

public class ReaderEndPager {
    public ReaderPageActivity readerPageActivity;
    public boolean value1;
    public boolean value2;
    public java.util.List<ReaderEndPagerBookBean> bookList;
    public android.view.View contentView;
    public QRBook book;
    public boolean bookFinished;
    public boolean endPageShown;
    public boolean hasMatchedBook;
    public boolean hasRecommend;
    public boolean showing;
    public ReaderEndPager(ReaderPageActivity readerPageActivity, boolean value1, boolean value2) {
        this.readerPageActivity = readerPageActivity;
        this.value1 = value1;
        this.value2 = value2;
    }
    public void bindBook(QRBook qRBook) {
        // Only stores the book; the text is not redrawn here.
        setBook(qRBook);
    }
    public void destroy() {}
    public java.util.List<ReaderEndPagerBookBean> getBookList() {
        return bookList;
    }
    /** The end page's view, laid beside the reader page (made on first use): the book's name and whether it is finished. */
    public android.view.View getContentView() {
        // Built on first use and kept, so every caller shares one view and the text set on it
        // persists.
        if (contentView == null) {
            android.widget.TextView text = new android.widget.TextView(readerPageActivity);
            text.setGravity(android.view.Gravity.CENTER);
            text.setTextSize(20);
            text.setTextColor(0xFF333333);
            text.setBackgroundColor(0xFFF3EFE6);
            text.setClickable(true); // its touches stay on it: drawn right, it goes back to the book
            contentView = text;
        }
        return contentView;
    }

    public void applyStyle() {
        refreshTheme();
    }
    public void onConfigurationChanged(Configuration configuration) {}
    public void onTextSizeChanged() {}
    public void onWindowFocusChanged(boolean value) {}
    public void refresh() {}
    public void refreshTheme() {}
    /**
     * With a book named X and bookFinished true, the text is X, a line break, then 已完结; with no
     * book, only the status line shows.
     */
    public void refreshView() {
        ((android.widget.TextView) getContentView()).setText((book != null ? book.getBookName() + "\n" : "") + (bookFinished ? "已完结" : "连载中"));
    }
    public void setBook(QRBook qRBook) {
        this.book = qRBook;
    }
    public void setBookFinished(boolean value) {
        this.bookFinished = value;
        // Redraws right away, so the status on screen follows the flag at once.
        refreshView();
    }
    public void setEndPageShown(boolean value) {
        this.endPageShown = value;
    }
    public void setHasMatchedBook(boolean value) {
        this.hasMatchedBook = value;
    }
    public void setHasRecommend(boolean value) {
        this.hasRecommend = value;
    }
    public void setShowing(boolean value) {
        this.showing = value;
    }
}
