/*
 * Defines the state and lifecycle shared by the scroll page views. Subclasses add their children
 * in buildContent and refresh or reset them in releaseContent. The container sets book, chapter,
 * type and page info through the setters. bindPageInfo and setOffsetY work on the stored
 * ReadPageInfo, so setOffsetY does nothing until a non-null info has been bound. Several hooks are
 * empty here and only act where a subclass overrides them.
 */
package com.qq.reader.module.scroll.page;

import android.content.Context;
import android.widget.RelativeLayout;

import app.reader.page.ReadPageInfo;

import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.PagePaintContext;

import scrollpage.AdvManager;
import android.app.Activity;
import android.os.Bundle;

public abstract class ReaderBasePageView extends RelativeLayout {

    /**
     * Height given by the creator; it is only stored here, not applied to layout.
     */
    public int viewHeight;

    public long chapterId;


    /**
     * Defaults to 0. The container pools a removed view under this value, so a view left at 0 is
     * pooled under 0.
     */
    public int pageViewType = 0;
    public String bookId;

    public int chapterIndex;
    public QRBook book;
    public String baseBookName;
    public AdvManager pageScrollContentView;
    public ReadPageInfo readPageInfo;
    public PagePaintContext paintContext;



    public ReaderBasePageView(Context context, int viewHeight){
        super(context);
        this.viewHeight = viewHeight;
    }

    public abstract void buildContent();

    public abstract void releaseContent();

    public void setPageViewConfig() {

    }

    public void bindPageInfo(ReadPageInfo readPageInfo) {
        // A null info is ignored, so the last bound info stays in place.
        if (readPageInfo == null) {
            return;
        }
        this.readPageInfo = readPageInfo;

    }

    public void setBuyButtonPosY(int buttonPosY) {

    }

    public void setOffsetY(int offsetY) {
        // Without bound info the offset is dropped.
        if (this.readPageInfo == null) {
            return;
        }
        this.readPageInfo.setPageIndex(offsetY);
    }

    public String getBaseBookName() {
        return baseBookName;
    }

    public QRBook getBook() {
        return book;
    }

    public String getBookId() {
        return bookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getPageViewType() {
        return pageViewType;
    }

    public ReadPageInfo getReadPageInfo() {
        return readPageInfo;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public AdvManager getiPageScrollContentView() {
        return pageScrollContentView;
    }

    public void setBaseBookName(String baseBookName) {
        this.baseBookName = baseBookName;
    }

    public void setBook(QRBook book) {
        this.book = book;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setPageViewType(int pageViewType) {
        this.pageViewType = pageViewType;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setiPageScrollContentView(AdvManager pageScrollContentView) {
        this.pageScrollContentView = pageScrollContentView;
    }
    /**
     * Here the activity is null and card events are ignored; subclasses override these to provide
     * them.
     */
    public Activity getFromActivity() { return null; }
    public void onCardEvent(Bundle arg0) {}
}
