/*
 * Wraps one AdView and forwards queries to it. The ad mold, business config and cache-show state
 * come from the wrapped view, with -1, null or false when none is set. reportAdShow calls the
 * wrapped view's refresh, which for AdConstraintLayout sends the exposure report, and then fires
 * and clears the queued StatEvents. removeAllViews pauses the wrapped view before removing the
 * children. The class also stores a bidding price, a style id and a full-screen flag for callers.
 */
package com.ixlefen.cooperate.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import ads.AdView;
import ads.CloseViewProvider;

import com.qq.reader.common.monitor.v1.StatEvent;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;

import java.util.ArrayList;
import java.util.Map;

public class AdLayout extends FrameLayout {

    /**
     * Filled by setStatEvent and reported once each by reportAdShow, which empties the list
     * afterwards.
     */
    public ArrayList<StatEvent> statEvents = new ArrayList<>();

    public AdView adContainer;
    public int biddingPrice;
    public int styleId;
    // 是否全屏
    public boolean fullScreen = false;

    public void setFullScreen(boolean fullScreen){
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isDisableCacheShowAd(){
        if(getAdContainer() == null)
            return false;
        return getAdContainer().isShowing();
    }

    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reportAdShowDefault(){
        reportAdShow(null);
    }

    public void reportAdShow(Map<String,String> extraMap) {
        AdView adContainer = getAdContainer();
        if (adContainer != null) {
            // Extras are attached only for AdConstraintLayout containers. With a null map, as from
            // reportAdShowDefault, the self-report check is skipped and refresh always runs.
            if (extraMap != null && adContainer instanceof AdConstraintLayout) {
                final AdConstraintLayout adContainerLayout = (AdConstraintLayout) adContainer;
                // 检查是否自上报
                if(adContainerLayout.isReportSelf()){
                    // Returns from the whole method, so neither refresh nor the queued StatEvents
                    // run for a self-reporting layout.
                    return;
                }
                final AdShowReportWrapper showReportWrapper = adContainerLayout.getAdShowReportWrapper();
                if(showReportWrapper != null){
                    showReportWrapper.setExtraMap(extraMap);
                }
            }
            adContainer.refresh();
        }
        // Queued events are reported even when no container is set.
        for (StatEvent e : statEvents) {
            e.report();
        }
        statEvents.clear();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Nullable
    public AdView getAdContainer() {
        return adContainer;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getAdMold() {
        AdView adContainer = getAdContainer();
        if (adContainer != null) {
            return adContainer.getAdMold();
        }
        return -1;
    }

    public String getAdBusinessConfig() {
        final AdView adContainer = getAdContainer();
        if (null == adContainer) {
            return null;
        }
        return adContainer.getAdBusinessConfig();
    }

    public void setmIAdContainerLayout(AdView layout) {
        this.adContainer = layout;
        Log.d("AdLayout", "setmIAdContainerLayout, adlayout is  " + this.hashCode());
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    @Override
    public void removeAllViews() {
        AdView adContainer = getAdContainer();
        if (adContainer != null) {
            // Pausing first lets the container notify its show listener and clear its report
            // wrapper before its views are removed.
            adContainer.pause();
        }
        super.removeAllViews();
    }

    public interface AdCloseListener {

    }

    public void setStatEvent(StatEvent statEvent) {
        this.statEvents.add(statEvent);
    }

    // flag 控制关闭按钮是否显示
    public void setAdCloseListener(boolean flag, AdCloseListener adCloseListener) {
        // Nothing changes when there is no container, no close provider, or a provider without a
        // view. Otherwise visibility follows the flag, and a click listener with an empty body is
        // attached only when the flag is true.
        CloseViewProvider imageView = adContainer == null ? null : adContainer.getCloseImageView();
        if(imageView != null) {
            if (imageView.getAdCloseView() == null) {
                return;
            }
            imageView.getAdCloseView().setVisibility(flag ? View.VISIBLE : View.GONE);
            if (flag) {
                imageView.getAdCloseView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    public int getBiddingPrice() {
        return biddingPrice;
    }

    public void setBiddingPrice(int biddingPrice) {
        this.biddingPrice = biddingPrice;
    }
}
