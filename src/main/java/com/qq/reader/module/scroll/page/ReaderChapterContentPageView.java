/*
 * Shows one page of chapter text with an overlay container for layer ads on top. A child
 * ReaderChapterContentTextView, built from the same paint context and page info, draws the text.
 * The overlay is a separately inflated container added after it, so it draws above the text. When
 * the view is attached and the page is a ReaderTextPage with a layer, the overlay is filled with
 * either a promo ad layout or the layer named by the page's LayerConfig, and it is emptied on
 * detach.
 */
package com.qq.reader.module.scroll.page;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.reader.adlayer.ReaderPageLayerAdv;
import app.reader.page.ReadPageInfo;

import chapter.ChapterPage;

import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.textselect.ZLRectNoteArrayList;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import format.epub.view.ZLTextElementAreaArrayList;

import java.util.HashMap;
import java.util.Map;

import pagelayer.LayerConfig;
import textpage.ReaderTextPage;

public class ReaderChapterContentPageView extends ReaderBasePageView{

    public ReaderChapterContentTextView contentTextView;
    /**
     * The constructor stores its arguments here and in readPageInfo; the inherited chapterIndex
     * and paintContext fields are left unset.
     */
    public PagePaintContext paintContext2;
    public int chapterIndex3;
    public ViewGroup layerContainer;
    public ReaderPageLayerAdv pageLayerAdv;

    public ReaderChapterContentPageView(Context context, PagePaintContext paintContext, int viewHeight, int chapterIndex, ReadPageInfo readPageInfo, ReaderPageLayerAdv pageLayerAdv){
        super(context, viewHeight);
        this.paintContext2 = paintContext;
        this.chapterIndex3 = chapterIndex;
        this.readPageInfo = readPageInfo;
        this.pageLayerAdv = pageLayerAdv;

        contentTextView = new ReaderChapterContentTextView(context, paintContext, viewHeight,chapterIndex,readPageInfo);
        // Inflated with no parent, so it has no layout params until buildContent adds it.
        layerContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.scroll_reader_page_panel_layer, null);
    }

    @Override
    public void buildContent(){
        addView(contentTextView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Added second so it draws over the text; it is as wide as the page and only as tall as
        // its content.
        addView(layerContainer,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public ZLTextElementAreaArrayList getUsingTextElementAreaList() {
        // Element areas from the text child's last draw, or null before the first draw.
        return contentTextView.getTextElementAreaMap();
    }

    @Override
    public void releaseContent(){
        // Text children are redrawn through refresh, with the overlay invalidated alongside. Any
        // other child, including the overlay itself, is just invalidated.
        int count = getChildCount();
        for (int i = 0; i < count; i++){
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (child instanceof ReaderChapterContentTextView) {
                ((ReaderChapterContentTextView)child).refresh();
                layerContainer.invalidate();
            } else {
                child.invalidate();
            }
        }
    }

    public ZLRectNoteArrayList getRectNoteArrayList() {
        return contentTextView.getRectNoteArrayList();
    }

    @Override
    public void bindPageInfo(ReadPageInfo readPageInfo){
        // Unlike the base, a null info is also stored and passed to the text child, which then
        // invalidates.
        this.readPageInfo = readPageInfo;
        if (contentTextView!=null)
            contentTextView.setReadPageInfo(readPageInfo);
    }
    public final void showAdLayer() {
        // Only text pages get an ad layer; readPageInfo must be non-null here.
        if(!(readPageInfo.getPageData() instanceof ReaderTextPage)){
            return;
        }
        // Any exception while creating or drawing the ad is printed and swallowed. adShown is set
        // only if both steps before it succeed.
        try{
            AdLayout adLayout = pageLayerAdv.createAdLayout();
            pageLayerAdv.drawAdLayer(layerContainer, adLayout);
            pageLayerAdv.setAdShown(true);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public final void showLayerView() {
        if(!(readPageInfo.getPageData() instanceof ReaderTextPage)){
            return;
        }
        try {
            ReaderTextPage page = (ReaderTextPage)readPageInfo.getPageData();
            if(page== null){
                return;
            }
            LayerConfig newLayerConfig = page.getLayerConfig();
            if(newLayerConfig==null){
                return;
            }
            // A style id of 0 or below takes a cached ad view by ad id. A positive id loads a
            // layer, for example styleId 3 goes through loadLayerWithListener, and only a non-null
            // result is drawn and reported visible.
            int styleid = newLayerConfig.getStyleId();
            Log.d("hzy", "displayLayerView styleId = " + styleid);
            long adId = newLayerConfig.getAdId();
            if (styleid <= 0) {
                LinearLayout adLayerView = pageLayerAdv.getCachedAdView(adId);
                // If no view is cached, addView throws, and the catch below swallows it.
                layerContainer.addView(adLayerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            } else {
                LinearLayout onLoadWithLis = pageLayerAdv.loadLayerWithListener(adId, null);
                if (onLoadWithLis != null) {
                    pageLayerAdv.drawLayerView(layerContainer, onLoadWithLis);
                    Map<String,String> map = new HashMap<>();
                    // pageSpan is sent only when insert page mode is 1; otherwise the map stays
                    // empty.
                    if(AdLogicSetting.getInsertPageMode() == 1){
                        map.put("pageSpan",String.valueOf(newLayerConfig.getPageSpan()));
                    }
                    pageLayerAdv.dispatchLayerVisibility(true, map);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pages without data, chapter pages and text pages without a layer get no overlay. Any
        // other page data is cast to ReaderTextPage.
        if (readPageInfo == null || readPageInfo.getPageData() == null) {
            return;
        }
        if(readPageInfo.getPageData() instanceof ChapterPage){
            return;
        }
        if(!((ReaderTextPage)readPageInfo.getPageData()).hasLayer()){
            return;
        }
        Log.d("ContentPage", "onAttachedToWindow");
        // Non-empty promo material picks the ad layer, but only while the shared pageLayerAdv has
        // no ad marked shown. After a successful showAdLayer sets that flag, later attaches take
        // the LayerConfig path.
        boolean showAlsoRead = !TextUtils.isEmpty(AdLogicSetting.getPromoMaterial());
        if (!pageLayerAdv.isAdShown() && showAlsoRead){
            showAdLayer();
        } else {
            showLayerView();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (readPageInfo == null || readPageInfo.getPageData() == null) {
            return;
        }

        if(readPageInfo.getPageData() instanceof ChapterPage){
            return;
        }
        if(!((ReaderTextPage)readPageInfo.getPageData()).hasLayer()){
            return;
        }
        Log.d("ContentPage", "onDetachedFromWindow");
        // The guard repeats the attach checks, so only pages that could have got an overlay have
        // it cleared here, and the next attach fills it again.
        layerContainer.removeAllViews();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both hooks are empty; the text itself is painted by the child view.
        drawBeforeContent(canvas);
        super.onDraw(canvas);
        drawAfterContent(canvas);
    }

    public final void drawAfterContent(Canvas canvas) {

    }

    public final void drawBeforeContent(Canvas canvas) {

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
