/*
 * Wraps the views a splash ad is drawn into: the AdLayout container, an optional bottom area and
 * an optional separate click view, plus a per-platform load timeout. isAvalid and getContext
 * depend only on the container. The container is set only by the constructors and has no setter,
 * so a wrapper built with a null layout stays invalid and returns a null Context.
 */
package com.ixlefen.cooperate.adsdk.model;

import android.content.Context;
import android.view.View;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

public class AdSplashAdWrapper extends BaseGsonBean
{
    //开屏广告自有广告的内容和跳过按钮区域
    private AdLayout adLayoutContainer;
    //自有开屏广告上方的logo区域和下方的按钮区域和关于等区域
    private View bottomLayout;
    /**
     * 不规范添加 开屏界面的跳过按钮和点击事件区域如果不是adLayoutContainer
     */
    private View clickView;

    /**
     * 开屏广告超时时间，用于不同的广告平台进行自己规范性的超时时间设置
     */
    private long loadAdTimeout;

    public AdSplashAdWrapper(AdLayout adLayout)
    {
        this.adLayoutContainer = adLayout;
    }

    public AdSplashAdWrapper(AdLayout adLayout,View bottomLayout)
    {
        this.adLayoutContainer = adLayout;
        this.bottomLayout = bottomLayout;
    }

    public AdLayout getAdLayout()
    {
        return adLayoutContainer;
    }

    public Context getContext()
    {
        // Returns null rather than throwing when there is no container.
        return adLayoutContainer != null ? adLayoutContainer.getContext() : null;
    }

    public View getBottomLayout()
    {
        return bottomLayout;
    }

    /**
     * Checks only the container; bottomLayout and clickView may still be null on a valid wrapper.
     */
    public boolean isAvalid()
    {
        return adLayoutContainer != null;
    }

    /*getter setter*/
    public View getClickView()
    {
        return clickView;
    }

    public long getLoadAdTimeout()
    {
        return loadAdTimeout;
    }

    public void setBottomLayout(View bottomLayout)
    {
        this.bottomLayout = bottomLayout;
    }

    public void setClickView(View clickView)
    {
        this.clickView = clickView;
    }

    /**
     * Stays 0 unless set here.
     */
    public void setLoadAdTimeout(long loadAdTimeout)
    {
        this.loadAdTimeout = loadAdTimeout;
    }
}
