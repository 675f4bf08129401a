/*
 * Hosts the bottom ad of the reader page, a BottomAdView plus a Lottie wave animation, inside a
 * RelativeLayout. loadAd must run first: it finds both child views inside the ad container and
 * binds them, and most methods here do nothing while adView is null. Page-switch callbacks are
 * passed to PageEventDispatcher. A chapter change recomputes canShowAd, and updateVisibility
 * combines that flag with mBottomInfoShow and the global ad settings. Show and hide work by
 * sliding the ad and the animation between a translation of 0 and 54dp.
 */
package com.qq.reader.module.readpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.talmero.R;
import com.qq.reader.view.BottomAdView;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;

public class PageBottomAdv extends RelativeLayout implements ReaderPageSwitcher.PageSwitchListener {
    public BottomAdView adView;
    public LottieAnimationView animationView;
    /**
     * Recomputed on every onChapterChanged and read by updateVisibility.
     */
    public boolean canShowAd = true;
    /**
     * Read by updateVisibility, but setting it through setBottomInfoShow does not refresh
     * visibility on its own.
     */
    public boolean mBottomInfoShow = true;

    public PageBottomAdv(Context context) {
        super(context);
    }

    public PageBottomAdv(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void onSwitchStart() {
        PageEventDispatcher.onSwitchStart(this);
    }

    @Override
    public void onSelectableChanged(boolean isSlectable) {
    }

    @Override
    public void onSwitchEnd() {
        PageEventDispatcher.onSwitchEnd(this);
    }

    @Override
    public void onEnableChanged(boolean isEnable) {
        PageEventDispatcher.onEnableChanged(this, isEnable);
    }

    @Override
    public void onChapterIdChanged(String chapterId) {
    }

    @Override
    public void onProgress(double percent, boolean isLast, int chapterNum) {
    }

    @Override
    public void onChapterChanged(int chapterIndex) {
        // Example: with showNum 3, chapter 2 gives false and chapter 3 gives true. A chapter of 0
        // or below, a showNum of 0 or below, or a first launch all allow the ad.
        int showNum = AdLogicSetting.getAdStartChapter59();
        boolean isFirstLaunch = AdvLogicManager.getInstance().isFirstLaunch();
        if (isFirstLaunch) {
            this.canShowAd = true;
        } else if (chapterIndex <= 0 || showNum <= 0) {
            this.canShowAd = true;
        } else {
            boolean reachedStartChapter;
            if (chapterIndex >= showNum) {
                reachedStartChapter = true;
            } else {
                reachedStartChapter = false;
            }
            this.canShowAd = reachedStartChapter;
        }
        // Re-evaluates visibility at once so the new canShowAd takes effect for this chapter.
        onConfigChanged();
    }

    @Override
    public void onPageColorChange(int color) {
        if (this.adView != null) {
            this.adView.setNewColor(color);
        }
        Log.i("PageBottomAdv", "----> PageColorChange = " + color);
        // Ends by sending the page-end message through notifyPageEnd.
        setAllColor(color);
    }

    private void setAllColor(int color) {
        notifyPageEnd();
    }

    public void onConfigChanged() {
        updateVisibility();
    }

    public void setTranslationProgress(float offset) {
        // The offset scales the 54dp slide distance. For example, 0.5 moves both views half of
        // dip2px(54), truncated to whole pixels. Any nonzero offset also stops the animation
        // through hideBottomBar.
        int y = (int) (CommonUtility.dip2px(54.0f) * offset);
        if (offset != 0.0f) {
            hideBottomBar();
        }
        if (this.adView != null) {
            this.adView.setTranslationY((float) y);
        }
        if (this.animationView != null) {
            this.animationView.setTranslationY((float) y);
        }
    }

    public boolean isAdShowing() {
        return this.adView.isShowing();
    }

    public void hideAnimation() {
        if (this.animationView != null) {
            this.animationView.cancelAnimation();
            this.animationView.setVisibility(GONE);
        }
    }

    public final void updateVisibility() {
        // When all ads are shielded, visibility is left exactly as it was.
        if (this.adView != null && !AdLogicSetting.getShieldAllAdv()) {
            boolean requestLayout = true;
            AdvLogicManager instance = AdvLogicManager.getInstance();
            // Any one failing condition hides the whole layout. The ad shows only when every check
            // passes.
            if (instance == null || !shouldShowAd(instance) || !AdLogicSetting.getReadBottomAd() || !AdLogicSetting.getShowAllAdv() || !this.canShowAd || !this.mBottomInfoShow) {
                // A parent layout is requested only when visibility really changes, so siblings
                // can reclaim or give up the space without extra layout passes.
                if (getVisibility() == GONE) {
                    requestLayout = false;
                }
                setVisibility(GONE);
            } else {
                if (getVisibility() == VISIBLE) {
                    requestLayout = false;
                }
                setVisibility(VISIBLE);
            }
            if (requestLayout && (getParent() instanceof ViewGroup)) {
                getParent().requestLayout();
            }
        }
    }

    public final boolean shouldShowAd(AdvLogicManager advLogicManager) {
        // In animation mode 4 inside ReaderPageActivity, the activity decides. Otherwise the
        // result follows the manager's isLoading state.
        if (CommonConfig.getAnimMode() == 4 && (getContext() instanceof ReaderPageActivity)) {
            return ((ReaderPageActivity) getContext()).canShowBottomAdv();
        }
        return advLogicManager.isLoading();
    }

    public void resetTranslation() {
        // Only a visible bar is pushed fully off by 54dp, and its animation and ad display are
        // then stopped.
        if (getVisibility() == VISIBLE) {
            if (this.adView != null) {
                this.adView.setTranslationY((float) CommonUtility.dip2px(54.0f));
            }
            if (this.animationView != null) {
                this.animationView.setTranslationY((float) CommonUtility.dip2px(54.0f));
            }
            hideBottomBar();
        }
    }

    public void loadAd(Context context, String positionId) {
        // Needs an ad_container child. ad_view and the animation view are looked up inside it, and
        // the animation is set up only when ad_view is found.
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_container);
        this.adView = (BottomAdView) adContainer.findViewById(R.id.ad_view);
        if (this.adView != null) {
            this.animationView = (LottieAnimationView) adContainer.findViewById(R.id.read_ad_anim_view);
            // Picks the night or day wave asset from the current mode.
            if (CommonConfig.isNightMode) {
                this.animationView.setAnimation("water_wave_night.json");
            } else {
                this.animationView.setAnimation("water_wave.json");
            }
            this.adView.bindAdView(positionId, adContainer, this, this.animationView);
        }
        // Applies the default bottom-ad color from resources.
        setAllColor(context.getResources().getColor(R.color.bottom_ad_default_color));
    }

    public void refreshAnimation() {
        if (this.adView != null) {
            // Sends the refresh code to the ad view's handler. Its meaning is defined by
            // BottomAdView.
            this.adView.getMsgHandler().sendEmptyMessage(10000510);
        }
        // Any running animation is stopped before the asset changes, and it restarts only if the
        // view is visible.
        if (this.animationView.isAnimating()) {
            this.animationView.cancelAnimation();
        }
        if (CommonConfig.isNightMode) {
            this.animationView.setAnimation("water_wave_night.json");
        } else {
            this.animationView.setAnimation("water_wave.json");
        }
        if (this.animationView.getVisibility() == VISIBLE) {
            this.animationView.playAnimation();
        }
    }

    public boolean getBottomInfoShow() {
        return this.mBottomInfoShow;
    }

    public void notifyPageStart() {
        if (this.adView != null) {
            // Page-start message for the ad view's handler, paired with the code sent in
            // notifyPageEnd.
            this.adView.getMsgHandler().sendEmptyMessage(10000515);
        }
    }

    public void notifyPageEnd() {
        if (this.adView != null) {
            this.adView.getMsgHandler().sendEmptyMessage(10000512);
        }
    }

    public void setDurationTime(long duration) {
        if (this.adView != null) {
            this.adView.setDurationTime(duration);
        }
    }

    public void onPause() {
        if (this.adView != null) {
            this.adView.onPause();
        }
        if (this.animationView != null) {
            this.animationView.cancelAnimation();
        }
    }

    public void onResume() {
        if (this.adView != null) {
            this.adView.onResume();
        }
    }

    public void showBottomBar() {
        // Acts only while the layout is visible. It slides both views back to 0 and restarts their
        // display.
        if (getVisibility() == VISIBLE) {
            if (this.adView != null) {
                this.adView.setTranslationY(0.0f);
            }
            if (this.animationView != null) {
                this.animationView.setTranslationY(0.0f);
            }
            startAnimation();
        }
    }

    public void startAnimation() {
        if (this.adView != null) {
            this.adView.onShow();
        }
        // The isAnimating check keeps an animation that is already running from restarting.
        if (this.animationView != null && !this.animationView.isAnimating()) {
            this.animationView.playAnimation();
        }
    }

    public void hideBottomBar() {
        if (this.adView != null) {
            this.adView.onHide();
        }
        if (this.animationView != null) {
            this.animationView.cancelAnimation();
        }
    }

    public void setBottomInfoShow(boolean isShow) {
        // Call onConfigChanged afterwards to apply the new value.
        this.mBottomInfoShow = isShow;
    }

    public void setPositionId(long positionId) {
        this.adView.setPositionId(positionId);
    }
}
