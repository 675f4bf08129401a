/*
 * Draws a page's text onto its own canvas through PagePaintContext.drawPage and keeps what that
 * draw produced: the laid-out text element areas and the note rectangles, exposed through getters.
 * Each draw empties and refills both lists, so after any draw they describe that draw.
 * setReadPageInfo and refresh only invalidate, leaving the drawing to onDraw.
 */
package com.qq.reader.module.scroll.page;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import drawing.DrawCache;

import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.talmero.textselect.ZLRectNoteArrayList;

import app.reader.page.ReadPageInfo;

import format.epub.view.ZLTextElementAreaArrayList;

public class ReaderChapterContentTextView extends FrameLayout {

    public PagePaintContext paintContext;
    public int chapterIndex;
    /**
     * An array of one list; only index 0 is used.
     */
    public ZLTextElementAreaArrayList[] textElementAreas;
    public ZLRectNoteArrayList rectNotes;
    public DrawCache drawCache;
    public ReadPageInfo readPageInfo;

    public ReaderChapterContentTextView(Context context, PagePaintContext paintContext, int viewHeight, int chapterIndex, ReadPageInfo readPageInfo){
        super(context);
        // FrameLayout skips onDraw by default; clearing willNotDraw makes onDraw, and so the text
        // drawing, run.
        setWillNotDraw(false);
        this.paintContext = paintContext;
        this.chapterIndex = chapterIndex;
        this.readPageInfo = readPageInfo;
    }


    /**
     * Without a paint context nothing is drawn, and the lists keep their previous contents.
     */
    public final void drawIfReady(Canvas canvas){
        if (paintContext == null) {
            return;
        }

        drawContent(canvas);
    }


    public final void drawContent(Canvas canvas) {
        if(textElementAreas == null){
            // The array, cache and lists are created on first draw and then reused; the cache
            // carries over between draws, while the lists are emptied each time.
            textElementAreas = new ZLTextElementAreaArrayList[1];
        }
        if(drawCache == null){
            drawCache = new DrawCache();
        }
        if(textElementAreas[0]==null){
            textElementAreas[0] = new ZLTextElementAreaArrayList();
        }else {
            textElementAreas[0].clear();
        }
        if(rectNotes == null){
            rectNotes = new ZLRectNoteArrayList();
        }
        rectNotes.clear();
        // drawPage fills both lists during this draw; readPageInfo must be non-null here.
        paintContext.drawPage(canvas,readPageInfo.getPageData() , textElementAreas[0], drawCache, rectNotes);
    }

    public void setReadPageInfo(ReadPageInfo readPageInfo) {
        this.readPageInfo = readPageInfo;
        invalidate();
    }

    public ZLTextElementAreaArrayList getTextElementAreaMap() {
        // Null until the first draw creates the array.
        if(textElementAreas != null && textElementAreas.length != 0) {
            return textElementAreas[0];
        }
        return null;
    }

    public ZLRectNoteArrayList getRectNoteArrayList() {
        return rectNotes == null ? null : rectNotes;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Notes are cleared on detach; element areas stay until the next draw.
        if(rectNotes!=null){
            rectNotes.clear();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawBeforeContent(canvas);
        super.onDraw(canvas);
        drawIfReady(canvas);
    }

    public final void drawBeforeContent(Canvas canvas) {

    }

    public void refresh(){
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
