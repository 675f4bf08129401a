/*
 * Hosts the short-video player. onCreate keeps the screen on, creates a fresh ShortVideoModel and
 * sets the layout. It then places a ShortVideoPlayFragment that receives the intent extras and
 * records the "from" extra. The ad-free flow is tied to the fragment: onStartFreeAd raises
 * freeAdRefreshPage, refreshFreeAdState consumes it by asking the fragment to refresh, and
 * onFreeAdEnd pauses playback only when no such refresh is pending. showFreeAdTip queues a toast
 * with the ad-free minutes for the next resume and reports the grant through the fragment, and
 * finish can route back to the main recommend tab when the launching intent asks for it.
 */
package com.qq.reader.shortvideo.view;

import app.ad.route.ReaderJumpUtil;
import app.settings.SettingsStore;
import app.shortvideo.ShortVideoModel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.adv.AdLogicManager;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.shortplay.R;
import com.swipeback.core.SwipeBackLayout;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;

@Route(path = "/shortVideo/ShortVideoActivity")
public class ShortVideoActivity extends ReaderBaseActivity {
    /**
     * Placed by setupPlayFragment; every method that uses it checks it for null first.
     */
    public ShortVideoPlayFragment playFragment;

    public ShortVideoModel shortVideoModel;
    /**
     * 短视频的入口
     */
    public String fromSource;
    /**
     * Set by onStartFreeAd and cleared by refreshFreeAdState once the fragment has refreshed;
     * while it is set, onFreeAdEnd does not pause.
     */
    public boolean freeAdRefreshPage;

    @Override
    public int getImmerseMode() {
        return 0;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Returns false for every message, so none are treated as handled here.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i("ShortVideoDemo:ShortVideoActivity", "onConfigurationChanged:");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is never cleared in this class, so the display stays awake for the activity's
        // whole life.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        shortVideoModel = new ShortVideoModel();
        // The layout must be set before setupPlayFragment, because the transaction targets the
        // fl_fragmentContainer view inside it.
        initLayout(savedInstanceState);

        setupPlayFragment();
        parseFromExtra();
    }

    public final void pausePlayFragment() {
        if (playFragment != null) {
            // Same fragment entry point as refreshFreeAdState, but with false instead of true.
            playFragment.refreshVideo(false);
        }
    }

    public final void parseFromExtra() {
        // fromSource stays null when the activity starts without extras or without a "from" key.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromSource = getIntent().getExtras().getString("from");
        }
    }

    @Override
    public void finish() {
        Bundle bundle = getIntent().getExtras();
        // Only the key's presence matters: any non-null "backToMain" value flags the feed video
        // for forced exposure and opens the recommend tab before this activity closes.
        if (bundle != null && bundle.getString("backToMain", null) != null) {
            SettingsStore.setNeedForceExposureFeedVideo(true);
            ReaderJumpUtil.jumpToMainTab(ShortVideoActivity.this, "main_tab_recommend");
        }
        super.finish();
    }

    public final void setupPlayFragment() {
        SwipeBackLayout swipeLayout = getSwipeBackLayout();
        if (swipeLayout != null) {
            // Limits the swipe-back start zone to a 20 dp strip at the edge.
            swipeLayout.setEdgeSize(DisplayUtils.dpToPx(this, 20.0F));
        }

        Bundle bundle = getIntent().getExtras();
        playFragment = new ShortVideoPlayFragment();
        // The fragment gets the activity's extras bundle as its arguments, which may be null.
        playFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so the container holds only this
        // play fragment.
        ft.replace(R.id.fl_fragmentContainer, playFragment);
        ft.commit();
    }

    public final void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_short_video);
    }

    public boolean isBottomSheetShowing() {
        Fragment bottomSheetDialogFragment =
                getSupportFragmentManager().findFragmentByTag("ShortVideoPlayBottomSheetDialogFragment");
        boolean isBottomSheetShowing = false;
        // Returns true only when the tagged fragment is added, is a COUI bottom sheet, and its
        // dialog exists and is showing; every other case returns false.
        if (bottomSheetDialogFragment != null && bottomSheetDialogFragment.isAdded() && bottomSheetDialogFragment instanceof COUIBottomSheetDialogFragment) {
            isBottomSheetShowing = ((COUIBottomSheetDialogFragment) bottomSheetDialogFragment).getDialog() != null
                    && ((COUIBottomSheetDialogFragment) bottomSheetDialogFragment).getDialog().isShowing();
        }
        return isBottomSheetShowing;
    }

    @Override
    public boolean supportFreeAdActivity() {
        return true;
    }

    @Override
    public boolean onFreeAdEnd() {
        boolean b = super.onFreeAdEnd();
        // When onStartFreeAd has left a refresh pending, the pause is skipped so that
        // refreshFreeAdState can refresh instead; the super result is passed through unchanged.
        if (b && !freeAdRefreshPage) {
            pausePlayFragment();
        }
        return b;
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenModeUtils.setSystemBarColor(ShortVideoActivity.this, R.color.subscribe_item_pressed_bg);
    }

    public void showFreeAdTip(long time) {
        long disableTime = AdLogicSetting.getDisableAdTime();
        // A non-positive disable time means nothing was granted, so there is no toast, no state
        // update and no report.
        if (disableTime <= 0) {
            return;
        }

        // Converts milliseconds to whole minutes with rounding: 1,800,000 ms gives 30, and 90,000
        // ms (1.5 minutes) gives 2.
        final String message = "已免" + Math.round(disableTime / (60.0F * 1000)) + "分钟广告";
        AdLogicManager.getInstance().updateAdvState(disableTime, 1);
        // The toast is deferred through doOnResumeAction, so it appears when the activity is next
        // resumed.
        doOnResumeAction(new OnResumeListener() {
            @Override
            public void onResume() {
                ToastUtil.show(message);
            }
        });

        if (playFragment != null) {
            // The time argument is used only in this report, together with the network type name
            // and the disable time.
            playFragment.reportAdEquitySuccess(time, ad.helper.NetworkStatusUtils.getNetworkTypeName(), disableTime);
        }
    }

    @Override
    public void onStartFreeAd() {
        super.onStartFreeAd();
        // The flag is raised first so that refreshFreeAdState sees the pending refresh.
        freeAdRefreshPage = true;
        refreshFreeAdState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void refreshFreeAdState() {
        boolean isFreeEnd = AdLogicManager.getInstance().isAdvEnabled();
        Log.d("free_ad", "isFreeEnd = " + isFreeEnd + " freeAdRefreshPage = " + freeAdRefreshPage);
        // Refreshes only when a refresh is pending and AdLogicManager reports ads as disabled. The
        // flag is cleared only if the fragment exists, so a call made without a fragment leaves
        // the refresh pending.
        if (freeAdRefreshPage && !isFreeEnd) {
            if (playFragment != null) {
                playFragment.refreshVideo(true);
                freeAdRefreshPage = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
