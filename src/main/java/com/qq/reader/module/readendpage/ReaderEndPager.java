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
    public void bindBook(QRBook qRBook) {}
    public void destroy() {}
    public java.util.List<ReaderEndPagerBookBean> getBookList() {
        return bookList;
    }
    /** The end page's view, laid beside the reader page (made on first use). */
    public android.view.View getContentView() {
        if (contentView == null) {
            contentView = new android.widget.FrameLayout(readerPageActivity);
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
    public void refreshView() {}
    public void setBook(QRBook qRBook) {
        this.book = qRBook;
    }
    public void setBookFinished(boolean value) {
        this.bookFinished = value;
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
