/*
 * Common base for the pages in the short-video pager. It holds the inflated contentView, the page
 * data, the ad layer and the action listener, which subclasses read when they bind. Subclasses
 * supply initView, bindData and onViewDetached.
 */
package com.qq.reader.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.shortvideo.ShortVideoAdLayer;

import com.qq.reader.shortvideo.adapter.ShortVideoPlayAdapter;
import com.qq.reader.vodcommon.entity.ShortVideoPageInfo;

public abstract class ShortVideoBasePageView extends FrameLayout {

    public View contentView;
    public ShortVideoPageInfo pageInfo;
    public ShortVideoAdLayer videoLayer;
    public ShortVideoPlayAdapter.ShortVideoActionListener videoClickListener;
    /**
     * Defaults to 1; ShortVideoContainerPage treats type 0 as "create no page".
     */
    public int pageViewType = 1;

    public ShortVideoBasePageView(Context context) {
        super(context);
    }

    public ShortVideoBasePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoBasePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShortVideoPageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public View getRootView() {
        return contentView;
    }

    public abstract void initView();

    public abstract void onViewDetached();

    public abstract void bindData();

    public void setOnVideoClickListener(ShortVideoPlayAdapter.ShortVideoActionListener listener) {
        this.videoClickListener = listener;
    }

    public void setPageInfo(ShortVideoPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setVideoLayerAdv(ShortVideoAdLayer adLayer) {
        this.videoLayer = adLayer;
    }

    public void setPageViewType(int pageViewType) {
        this.pageViewType = pageViewType;
    }

    public int getPageViewType() {
        return pageViewType;
    }
}
