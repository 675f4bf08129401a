/*
 * Turns reading pages from a ReadPageDataAdapter into ScrollContainerPage views for continuous
 * vertical scrolling and sizes each view by its page kind. onCreateViewHolder builds each
 * container with the shared paint context, ad layer, ad-notice manager and selection objects;
 * onBindViewHolder attaches the ReadPageInfo and chooses a layout path. Pages of view type 2 get
 * padded wrap-content bounds, while others go through layoutPage, which routes them to ad,
 * fixed-height or text sizing. The selection and ad-notice setters must run before holders are
 * created, because those fields are read only at creation time. Item count and items both come
 * from the page provider.
 */
package com.qq.reader.module.scroll;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import layout.ElementList;
import layout.TextLine;

import app.reader.adlayer.ReaderPageLayerAdv;
import app.reader.page.ReadPageInfo;
import chapter.ChapterPage;
import scrollpage.PageTypeUtil;
import scrollpage.AdvManager;
import element.ContentElement;

import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ScreenUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.scroll.core.ReadPageDataAdapter;
import com.qq.reader.module.scroll.page.ReaderAdNoticePageView;
import com.qq.reader.module.scroll.page.ScrollContainerPage;
import com.qq.reader.talmero.selection.SelectionContext;
import com.qq.reader.talmero.selection.SelectionController2;
import com.qq.reader.talmero.utils.ElementUtil;
import com.tencent.mars.xlog.Log;

public class ReaderPageScrollAdapter extends RecyclerView.Adapter<ReaderPageScrollAdapter.PageViewHolder> {
    public boolean enabled = true;
    public Context context;
    public ReadPageDataAdapter pageProvider;
    public int screenHeight, screenWidth;
    public String pageKey;
    public PagePaintContext paintContext;
    public ReaderPageScrollContentView contentView;
    public SelectionContext selectionContext;
    public SelectionController2 selectionController;
    public ReaderPageLayerAdv pageLayerAdv;
    public AdvManager advManager;
    public ReaderPagerAdNoticeManager adNoticeManager;

    public ReaderPageScrollAdapter(Context context, String bufferId, ReaderPageScrollContentView contentView, ReadPageDataAdapter pageProvider, PagePaintContext paintContext, ReaderPageLayerAdv pageLayerAdv, AdvManager advManager) {
        this.context = context;
        this.pageKey = bufferId;
        this.contentView = contentView;
        this.pageProvider = pageProvider;
        this.paintContext = paintContext;
        // Screen size is copied once here; the layout methods below read AppConstant.screenHeight
        // directly each time.
        screenHeight = AppConstant.screenHeight;
        screenWidth = AppConstant.screenWidth;
        this.pageLayerAdv = pageLayerAdv;
        this.advManager = advManager;
    }


    /**
     * Decides from the page type alone whether layoutPage hands the page to layoutAdPage; codes 8,
     * 7, 2 and 9 get their own heights there, while 5 falls back to screen height.
     */
    public final boolean isAdOrNotice(ScrollContainerPage holder, ReadPageInfo pageInfo) {
        return pageInfo.getPageType() == 5 || pageInfo.getPageType() == 8
                || pageInfo.getPageType() == 7
                || pageInfo.getPageType() == 9
                || pageInfo.getPageType() == 2;

    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        // Reads the page straight from the provider's list, while getItemViewType goes through
        // getPageItem; both must agree on the same position.
        ReadPageInfo pageInfo = (ReadPageInfo) pageProvider.getPages().get(position);
        ScrollContainerPage containerPage = holder.pageView;
        containerPage.setPageInfo(pageInfo);
        // Type 2 marks a single-content page, laid out with padding and wrap-content; pay and ad
        // pages on the other path also hide the reader bar.
        if (getItemViewType(position) == 2) {
            layoutPaddedPage(pageInfo, containerPage);
        } else {
            layoutPage(containerPage, pageInfo);
            if (PageTypeUtil.isPayPage(pageInfo) || PageTypeUtil.isAdPage(pageInfo)) {
                contentView.notifyReaderBar(false);
            }
        }
        containerPage.onPageVisible();
        Log.d("ReaderPageScrollAdapter", " on bind view holder " + position + " , readPage " + pageInfo);
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder takes the shared objects as they are now; setters called after a holder
        // exists do not reach it.
        ScrollContainerPage scrollPage = new ScrollContainerPage(parent.getContext(), pageKey, advManager);
        scrollPage.setPagePaintContext(paintContext);
        scrollPage.setReaderPageLayerAdv(pageLayerAdv);
        scrollPage.setReaderPagerAdNoticeManager(adNoticeManager);
        // Full screen height is only the starting size; each bind replaces or keeps it depending
        // on the page.
        scrollPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConstant.screenHeight));
        scrollPage.reload();
        scrollPage.setSelectionContext(selectionContext);
        scrollPage.setSelectionController(selectionController);
        // Holders for view type 2 are flagged here, matching the padded layout they receive when
        // bound.
        scrollPage.setAdvPage(viewType == 2);

        return new PageViewHolder(scrollPage);
    }

    public final void layoutPaddedPage(ReadPageInfo pageInfo, ScrollContainerPage containerPage) {
        // Side padding is 16dp and top and bottom padding is 40dp.
        containerPage.setPadding(DisplayUtils.dpToPx(context, 16.0F),
                DisplayUtils.dpToPx(context, 40.0F),
                DisplayUtils.dpToPx(context, 16.0F),
                DisplayUtils.dpToPx(context, 40.0F));
        // Wrap-content replaces the full-screen height set at creation, so the page takes its
        // content's own height.
        containerPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void layoutPage(ScrollContainerPage containerPage, ReadPageInfo pageInfo) {
        // The checks run in order: ad or notice, last page of a chapter, multi-content, special
        // page. A page matching none keeps whatever layout params the recycled view already
        // carries.
        if (isAdOrNotice(containerPage, pageInfo)) {
            layoutAdPage(containerPage, pageInfo);
            return;
        }
        if (contentView.isLastPageOfChapter(pageInfo)) {
            containerPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConstant.screenHeight));
        } else if (pageInfo.isMultiContent()) {
            layoutFixedHeightPage(containerPage, pageInfo);
        } else if (pageInfo.isSpecialPage()) {
            layoutTextPage(containerPage, pageInfo);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ReadPageInfo pageInfo = getPageItem(position);
        // A null page from the provider falls back to type 1.
        if (pageInfo != null && pageInfo.isSingleContentPage()) {
            return 2;
        }
        return 1;
    }

    /**
     * A full page takes the screen height; otherwise the height comes from the last line when it
     * is a ContentElement. Each early return leaves the view's current layout params unchanged.
     */
    public final void layoutTextPage(ScrollContainerPage containerPage, ReadPageInfo pageInfo) {
        ElementList pageData = pageInfo.getPageData();
        if (!(pageData instanceof ChapterPage)) {
            return;
        }
        if (((ChapterPage) pageData).isFullPage()) {
            containerPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConstant.screenHeight));
        } else {
            int size = pageData.getLineCount();
            if (size == 0) {
                return;
            }
            TextLine textLine = pageData.getLine(size - 1);
            if (!(textLine instanceof ContentElement)) {
                return;
            }
            ContentElement contentElement = (ContentElement) textLine;
            // A ready or non-fixed element is sized to its measured height, truncated to int (e.g.
            // 812.7 becomes 812); a fixed element that is not ready yet reserves a full screen
            // height. A height of zero or less changes nothing.
            if (contentElement.isReady() || !contentElement.isFixed()) {
                float elementHeight = ElementUtil.getElementHeight(textLine);
                if (elementHeight > 0) {
                    containerPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) elementHeight));
                }
            } else {
                containerPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConstant.screenHeight));
            }
        }
    }

    public final void layoutFixedHeightPage(ScrollContainerPage containerPage, ReadPageInfo pageInfo) {
        // The progress ratio is used directly as a pixel height, truncated; e.g. 1350.6 gives
        // 1350. Zero or negative leaves the params as they are.
        float ratio = pageInfo.getProgressRatio();
        if (ratio > 0) {
            containerPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ratio));
        }
    }

    public final void layoutAdPage(ScrollContainerPage containerPage, ReadPageInfo pageInfo) {
        int height = AppConstant.screenHeight;

        // Layout type 100 overrides the page type and uses the activity's real screen height.
        if (pageInfo.getPageLayout().getLayoutType() == 100) {
            height = ScreenUtils.getRealHeight(ActivityUtils2.getActivity(context));
        } else {
            // Type 8 gets 102dp and type 7 gets 550dp; types 2 and 9 keep the screen height, as
            // does any other type.
            if (pageInfo.getPageType() == 8) {
                height = DisplayUtils.dpToPx(context, 102.0F);
            } else if (pageInfo.getPageType() == 7) {
                height = DisplayUtils.dpToPx(context, 550.0F);
            } else if (pageInfo.getPageType() == 2 || pageInfo.getPageType() == 9) {
                height = AppConstant.screenHeight;
            }
        }
        // A notice page shrinks to 0x0 when AdvLogicManager says not to show a notice at the
        // manager's ad position; without a manager it is always shown at the chosen height.
        if (containerPage.getPageView() instanceof ReaderAdNoticePageView) {
            if (adNoticeManager != null) {
                long adPosition = adNoticeManager.getAdPosition();
                if (AdvLogicManager.getInstance().isShowAdNotice(adPosition)) {
                    containerPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                } else {
                    containerPage.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                }
            } else {
                containerPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        } else {
            containerPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the provider's list, so it reads zero right after refresh clears the
        // provider.
        return pageProvider.getPages().size();
    }

    public void refresh() {
        pageProvider.clearAll();
    }

    public void onBookChanged(QRBook book) {

    }

    public ReadPageInfo getPageItem(int position) {
        return pageProvider.getItem(position);
    }

    /**
     * Must be set before holders are created, since onCreateViewHolder passes the field to each
     * new page.
     */
    public void setAdNoticeManager(ReaderPagerAdNoticeManager adNoticeManager) {
        this.adNoticeManager = adNoticeManager;
    }


    public static class PageViewHolder extends RecyclerView.ViewHolder {
        public ScrollContainerPage pageView;

        public PageViewHolder(ScrollContainerPage pageView) {
            super(pageView);
            this.pageView = pageView;
        }
    }

    /**
     * Read only in onCreateViewHolder, so it applies to holders created after this call.
     */
    public void setSelectionContext(SelectionContext selectionContext) {
        this.selectionContext = selectionContext;
    }

    public void setSelectionController(SelectionController2 selectionController) {
        this.selectionController = selectionController;
    }
}
