package com.qq.reader.module.readpage;

import com.qq.reader.common.utils.CommonConfig;

/**
 * The reading state a page switcher shares with the reader: whether it scrolls or turns pages,
 * whether auto-read runs, and the listener told when the page's content area changes.
 */
public class ReaderPageContext {

    private final ReaderPageSwitcher switcher;
    private PageContextListener contextListener;

    public ReaderPageContext(ReaderPageSwitcher switcher) {
        this.switcher = switcher;
    }

    public void setContextListener(PageContextListener listener) {
        contextListener = listener;
    }

    public PageContextListener getContextListener() {
        return contextListener;
    }

    /** Anim mode 4 reads by scrolling instead of turning pages. */
    public boolean isScrollMode() {
        return CommonConfig.getAnimMode() == 4;
    }

    public boolean isAutoPlay() {
        return switcher.isAutoReading();
    }

    /** The theme changed: the page takes its colours again. */
    public void refreshStyle() {
        switcher.applyStyle(CommonConfig.getStyle());
    }

    public void resetBackground() {
        if (switcher.getTopPage() != null) {
            switcher.getTopPage().setBackgroundBitmap(null);
            switcher.getTopPage().applyStyle();
        }
    }

    public void refreshPayState() {
        if (switcher.getTopPage() != null) {
            switcher.getTopPage().updateBuyButton();
        }
    }

    public void resetLayout() {
        switcher.refreshPages();
    }
}
