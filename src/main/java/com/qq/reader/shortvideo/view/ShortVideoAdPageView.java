/*
 * Shows one ad page in the short-video pager. The constructor inflates a black layout with an ad
 * container and a loading bar, initView adds it at full size, and bindData requests the ad. loadAd
 * asks the inherited videoLayer for the ad keyed by the page's adId and the video's ad position.
 * It draws the returned view into adContainer, or moves on through the listener's onPageSelected
 * when no view comes back or the ad is clicked. Detaching from the window empties the container
 * and sets needReloadAd, so the next attach loads the ad again.
 */
package com.qq.reader.shortvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.shortvideo.AdUtils;
import app.shortvideo.ShortVideoAdManager;

import com.qq.reader.shortplay.R;
import com.tencent.mars.xlog.Log;

import java.util.Map;

public class ShortVideoAdPageView extends ShortVideoBasePageView {
    public RelativeLayout adContainer;
    public ProgressBar loadingBar;
    /**
     * Set after a detach has cleared the container; onAttachedToWindow consumes it and resets it.
     */
    public boolean needReloadAd;

    public ShortVideoAdPageView(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.short_video_ad_page_view, null);
        contentView.setBackgroundColor(Color.BLACK);
        adContainer = contentView.findViewById(R.id.adContainer);
        loadingBar = contentView.findViewById(R.id.firstLoadLoadingBar);
    }

    @Override
    public void initView() {
        addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onViewDetached() {
    }

    @Override
    public void bindData() {
        loadAd();
    }

    public final void loadAd() {
        // The bar is shown before the checks. If pageInfo, its video info or videoLayer is
        // missing, the bar stays visible and no request is made.
        loadingBar.setVisibility(VISIBLE);
        if (pageInfo != null && pageInfo.getVideoInfo() != null) {
            // The video's ad position becomes the ad code sent to the layer, alongside the page's
            // ad id.
            long adCode = pageInfo.getVideoInfo().getAdPosition();
            final String adId = pageInfo.getAdId();
            if (videoLayer != null) {
                Log.d("hzy", "ShortVideoAdPageView queryAd adId = " + adId);

                videoLayer.loadAd(adId, adCode, new ShortVideoAdManager.AdEventListener() {
                    @Override
                    public void onAdParams(Map params) {
                        // Forwards the params to AdUtils, with this listener itself as the first
                        // argument.
                        AdUtils.dispatchAdParams(this, params);
                    }

                    @Override
                    public void onAdReady(long adCode, boolean isDouyin, boolean isDynamic,
                                          LinearLayout splashView, int creativeType) {
                        if (splashView != null) {
                            videoLayer.drawAdLayer(adContainer, splashView);
                            // The loading bar hides 100 ms after the ad view is drawn, not
                            // immediately.
                            adContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingBar.setVisibility(GONE);
                                }
                            }, 100);
                        } else {
                            // A ready callback with no view is treated as a skip: the listener's
                            // onPageSelected receives this page.
                            if (videoClickListener != null) {
                                Log.d("hzy", "skipAd adId = " + adId);
                                videoClickListener.onPageSelected(pageInfo);
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(String adId) {
                        // A click also hands this page to onPageSelected, provided the page still
                        // has video info and a listener is set.
                        if (pageInfo != null && pageInfo.getVideoInfo() != null) {
                            if (videoClickListener != null) {
                                Log.d("hzy", "onCloseAd adId = " + adId);
                                videoClickListener.onPageSelected(pageInfo);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("hzy", "ShortVideoAdPageView onAttachedToWindow isRemoveAd = " + needReloadAd);
        // The first attach does nothing here because the flag starts false; the initial load comes
        // from bindData.
        if (needReloadAd) {
            loadAd();
            needReloadAd = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The reload flag is set only when the container exists, since that is the only case where
        // an ad was cleared.
        if (adContainer != null) {
            adContainer.removeAllViews();
            needReloadAd = true;
        }
    }
}
