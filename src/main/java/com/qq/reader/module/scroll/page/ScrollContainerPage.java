/*
 * Holds one scroll page slot: a selection mask plus the page view matching the current page type.
 * setPageInfo stores the info, and if the type changed it swaps page views. The old view is
 * removed and pooled by its type, then a pooled view of the new type is reused or PageViewFactory
 * makes a new one. applyPageConfig then binds the info to both the page view and the mask. The
 * paint context, ad helpers and notice manager are read only when a new view is created, so
 * setting them later does not reach views that already exist.
 */
package com.qq.reader.module.scroll.page;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reader.adlayer.ReaderPageLayerAdv;
import app.reader.page.ReadPageInfo;

import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.talmero.selection.SelectionContext;
import com.qq.reader.talmero.selection.SelectionController2;
import com.qq.reader.talmero.selection.SelectionMaskView;

import scrollpage.AdvManager;
import scrollpage.PageViewFactory;

import java.util.ArrayList;
import java.util.List;

public class ScrollContainerPage extends FrameLayout {

    public String bookId;
    public ReaderBasePageView pageView;
    public PagePaintContext paintContext;
    public AdvManager contentView;
    public SelectionMaskView selectionMaskView;

    public boolean advPage;
    public int pageType;

    public ReadPageInfo pageInfo;

    /**
     * Holds removed page views by type, for reuse when that type is needed again.
     */
    public PageViewPool pageCache = new PageViewPool();
    public ReaderPageLayerAdv pageLayerAdv;
    public ReaderPagerAdNoticeManager noticeManager;
    public SelectionContext selectionViewDrawer;
    public SelectionController2 selectionController;

    public ScrollContainerPage(@NonNull Context context, String bookId, AdvManager advContainer) {
        super(context);
        this.bookId = bookId;
        this.contentView = advContainer;
        // The mask is added first, so page views added later are drawn above it.
        initSelectionMask();
    }

    public final void initSelectionMask() {
        if(selectionMaskView==null) {
            selectionMaskView = new SelectionMaskView(getContext());
            // selectionViewDrawer is still null during the constructor; setSelectionContext passes
            // the real one to the mask later.
            selectionMaskView.setSelectionViewDrawer(selectionViewDrawer);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(selectionMaskView, params);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * These constructors leave bookId, contentView and selectionMaskView unset.
     */
    public ScrollContainerPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollContainerPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reload() {
        // The current view goes into the pool, and get takes the oldest pooled view of that type.
        // For example, with one type-2 view already pooled, reload shows that older view and pools
        // the current one.
        switchPage();
    }

    public void refreshPage() {
        if (pageView !=null) {
            // Only the current view is refreshed, through its releaseContent.
            pageView.releaseContent();
        }
    }

    public final void switchPage() {
        // With type 0, the initial value, no page view is created or swapped.
        if (pageType == 0) {
            return;
        }

        if (pageView != null) {
            this.removeView(pageView);
            // The view is pooled under its own pageViewType, but the lookup below uses pageType,
            // so a pooled view is found again only under the type it reports.
            pageCache.put(pageView.getPageViewType(), pageView);
        }

        // get removes the view from the pool, so a reused view is pooled again only when it is
        // next swapped out.
        ReaderBasePageView cache = pageCache.get(pageType);
        if (cache != null) {
            pageView = cache;

        } else {
            // A new view receives the helpers as they are set at this moment.
            pageView = PageViewFactory.createPageView(getContext(),bookId,pageType,pageInfo, paintContext,pageLayerAdv,noticeManager, 0, contentView);
        }

        addView(pageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        applyPageConfig();
    }

    public final void applyPageConfig(){
        // The guard covers the time before the first swap, when no page view exists yet.
        if (pageView == null) {
            return;
        }
        pageView.setPageViewConfig();
        pageView.bindPageInfo(pageInfo);
        selectionMaskView.setCurPageInfo(pageInfo);
    }

    public void setAdvPage(boolean advPage) {
        this.advPage = advPage;
    }

    public void setPagePaintContext(PagePaintContext paintContext) {
        this.paintContext = paintContext;
    }

    public void onPageVisible() {

    }

    public void setOffsetY(int offsetY){
        if (pageInfo == null) {
            return;
        }
        // The offset goes to the page info, not to the page view; without info it is dropped.
        pageInfo.setOffsetY(offsetY);
    }

    public PagePaintContext getPagePaintContext() {
        return paintContext;
    }

    public ReaderBasePageView getPageView() {
        return pageView;
    }

    public ReadPageInfo getReadPageInfo() {
        return pageInfo;
    }


    public void setPageInfo(ReadPageInfo pageInfo) {
        // A null info is ignored, and the current page stays.
        if (pageInfo == null) {
            return;
        }

        this.pageInfo = pageInfo;

        // A type change swaps views, and switchPage already calls applyPageConfig, so it runs
        // again below. For example, type-3 info after type 1 pools the type-1 view and shows a
        // pooled or new type-3 view.
        if (pageType != pageInfo.getPageType()) {
            pageType = pageInfo.getPageType();
            switchPage();
        }
        // For an unchanged type the current view is kept and only rebound to the new info.
        applyPageConfig();
    }

    public void setReaderPageLayerAdv(ReaderPageLayerAdv pageLayerAdv) {
        this.pageLayerAdv= pageLayerAdv;
    }

    public void setReaderPagerAdNoticeManager(ReaderPagerAdNoticeManager noticeManager) {
        this.noticeManager = noticeManager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setSelectionContext(SelectionContext selectionViewDrawer) {
        this.selectionViewDrawer = selectionViewDrawer;
        if(selectionMaskView!=null){
            selectionMaskView.setSelectionViewDrawer(selectionViewDrawer);
        }
    }

    public void setSelectionController(SelectionController2 selectionController){
        this.selectionController = selectionController;
        if(selectionMaskView!=null){
            selectionMaskView.setSelectionController(selectionController);
        }
    }

    public static class PageViewPool {
        /**
         * Each type keeps a list; views are added at the back and taken from the front, so the
         * oldest pooled view is reused first.
         */
        public final SparseArray<List<ReaderBasePageView >> pagePool = new SparseArray<>();

        public void put(int pageViewType, ReaderBasePageView  pageView) {
            List<ReaderBasePageView > list = pagePool.get(pageViewType);

            // A type's list is created on its first put and kept even after it empties.
            if(list==null) {
                list = new ArrayList<>();
                pagePool.put(pageViewType,list);
            }

            list.add(pageView);

        }
        public ReaderBasePageView get(int pageViewType) {
            List<ReaderBasePageView > list = pagePool.get(pageViewType);
            if(list!=null && list.size()>0) {
                return list.remove(0);
            }
            // Null when the type has no list or its list is empty; switchPage then creates a new
            // view.
            return null;
        }
    }
    public void refreshContent() {}
}
