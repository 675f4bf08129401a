/*
 * Root layout of the reader. It is a FlipLayout whose content view comes from a
 * ContentViewProvider and whose right view is the book's end page. The provider decides whether a
 * drag may begin. The setters fill the rightFlipEnabled and rightSize fields that the parent
 * reads, and the end-page methods call the parent's open and close.
 */
package com.qq.reader.talmero.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 阅读页的根布局：内容是阅读页，右侧可以翻出书末页。
 */
public class FlipContainerLayout extends FlipLayout {

    /**
     * 提供内容页，并决定现在能不能翻。
     */
    public interface ContentViewProvider {
        boolean canFlip();

        boolean isFlipEnabled();

        View getView();
    }

    public ContentViewProvider provider;
    /** 侧边翻页：只有从边缘开始的拖动才翻 */
    public boolean sideFlip;

    public FlipContainerLayout(Context context) {
        super(context);
    }

    public void setIsSideFlip(boolean sideFlip) {
        this.sideFlip = sideFlip;
    }

    public void setRightViewFilpEnable(boolean enable) {
        this.rightFlipEnabled = enable;
    }

    public void setRightSize(int size) {
        this.rightSize = size;
    }

    public void setCurrentView(ContentViewProvider provider) {
        this.provider = provider;
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = provider.getView();
        // addView rejects a child that still has a parent, so the view is first detached from any
        // parent it has.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Index 0 keeps the content below the right view in drawing order.
        addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRightView(View view) {
        if (rightView != null) {
            removeView(rightView);
        }
        rightView = view;
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The right view stays GONE until a drag or open in FlipLayout makes it visible.
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean canStartFlip() {
        // Once the end page is open, canFlip and the edge rule are skipped, so the user can always
        // drag back. Example with sideFlip on and a width of 1000: a down at x 850 passes the 800
        // edge, but a down at 700 does not.
        return super.canStartFlip() && provider != null && provider.isFlipEnabled()
                && (state == STATE_OPENED || provider.canFlip() && (!sideFlip || downX > getWidth() * 4 / 5f));
    }

    /**
     * 从书末页回到阅读页。
     */
    public void flipBack() {
        if (isOpened()) {
            close();
        }
    }

    /**
     * 读到最后一页时翻出书末页。
     */
    public void openEndPage() {
        // Unlike showEndPage, this does not check the state, so the listener callbacks fire again
        // when the page is already open.
        open();
    }

    /**
     * 直接显示书末页，不等用户去翻。
     */
    public void showEndPage() {
        if (!isOpened()) {
            open();
        }
    }
}
