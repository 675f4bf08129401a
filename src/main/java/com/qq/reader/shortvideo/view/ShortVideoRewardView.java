/*
 * Base view that plays a rewarded ad for a book. Each constructor binds the host activity from the
 * context. A click then reports a stat event and either plays the ad at once or starts login,
 * playing it only when the login result is 1. Reaching the reward point sets rewardGranted and
 * calls onRewardEarned; on close, the activity shows a free-ad tip if the flag was set, and then
 * the flag is cleared. advId, bookId and disableAdTime go into the ad request, so they must be set
 * before the click.
 */
package com.qq.reader.shortvideo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.shortplay.R;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

import com.qq.reader.core.utils.ActivityUtils2;
import ads.RewardAdListener;
import app.account.AccountManager;
import app.login.IntTask;
import app.ui.toast.ReaderToast;

import java.lang.ref.WeakReference;

/**
 * 包含广告播放的奖励视图
 */
public abstract class ShortVideoRewardView extends FrameLayout {

    /**
     * Set only when the context resolves to an activity and stays null otherwise; onClickReward,
     * playRewardAd and loginAndRun return early while it is null.
     */
    public ShortVideoActivity activity;
    public String bookId;
    public long advId;
    /**
     * Handed to AdLogicSetting before each ad request, but only when positive.
     */
    public long disableAdTime;
    public Context context;

    /**
     * 是否获得激励
     */
    public boolean rewardGranted = false;


    public ShortVideoRewardView(@NonNull Context context) {
        super(context);
        // This runs inside construction, so a subclass's onActivityBound executes before that
        // subclass's own field initializers.
        bindActivity(context);

    }

    public ShortVideoRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindActivity(context);

    }

    public ShortVideoRewardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindActivity(context);
    }

    /**
     * 在绑定activity后被调用
     */
    public abstract void onActivityBound(Activity activity);

    public abstract String getPrivilegeTitle();

    public abstract void setPrivilegeTitle(String title);

    /**
     * 设置广告ID
     */
    public void setAdvId(long advId) {
        this.advId = advId;
    }

    /**
     * 设置bookID
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * 设置特权——不展示广告时间
     */
    public void setDisableAdTime(long time) {
        this.disableAdTime = time;
    }

    /**
     * 在广告播放到可获得奖励时触发
     */
    public void onRewardEarned() {
    }

    /**
     * 打点
     */
    public void reportReadingEvent() {
        // Reads bookId and the subclass's privilege title at click time, so both should be ready
        // first.
        new StatEvent2.StatEventBuilder("reading")
                .setItemId(bookId)
                .setDataType("aid")
                .setItemTitle(getPrivilegeTitle()).setColumnId("B_15")
                .build().report();
    }

    public void onClickReward() {
        if (activity == null) {
            return;
        }

        reportReadingEvent();
        boolean loggedIn = AccountManager.Companion.isLoggedIn();
        if (loggedIn) {
            playRewardAd();
        } else {
            loginAndRun(this::onLoginResult);
        }
    }

    private void onLoginResult(int result) {
        // 1 表示登录成功
        if (result == 1) {
            playRewardAd();
        }
    }

    public final void playRewardAd() {
        if (activity == null) {
            return;
        }

        // When this check reports false, a failure toast is shown and no ad is requested.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ReaderToast.makeTextRes(activity, R.string.sv_ad_fail_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        if (disableAdTime > 0) {
            AdLogicSetting.setDisableAdTime(disableAdTime);
        }
        AdRequestParam requestParam = new AdRequestParam(advId, 2, null, bookId);
        // The activity goes in through a WeakReference, so the ad manager's handle alone does not
        // keep it alive.
        AdManager.getInstance().requestRewardAd(new WeakReference<>(activity), requestParam, new RewardAdListener() {
            @Override
            public void onShow() {
                Log.d("ReaderPageRewardView", "onShow: ");
            }

            @Override
            public void onFail(String s) {
                Log.d("ReaderPageRewardView", "onFail");
            }

            @Override
            public void onPlayToReward() {
                Log.d("ReaderPageRewardView", "onPlayToReward: ");
                // Setting the flag before onRewardEarned lets subclass code see it as true.
                rewardGranted = true;
                onRewardEarned();

            }

            @Override
            public void onPlayComplete() {
            }

            @Override
            public void onClose(boolean isShowAnimation) {
                Log.d("ReaderPageRewardView", "onClose:");
                if (rewardGranted) {
                    activity.showFreeAdTip(advId);
                }
                rewardGranted = false;
            }
        });

    }

    public final void bindActivity(Context context) {
        this.context = context;
        Activity safeActivity = ActivityUtils2.getActivity(context);
        if (safeActivity != null) {
            // The host must be a ShortVideoActivity; any other activity makes this cast throw
            // ClassCastException.
            activity = (ShortVideoActivity) safeActivity;
            onActivityBound(safeActivity);
        }
    }

    public final void loginAndRun(IntTask task) {
        if (activity == null || task == null) {
            return;
        }
        // Stores the task on the activity before starting login; a null activity or task makes the
        // whole call a no-op.
        activity.setLoginNextTask(task);
        activity.startLogin();
    }
}
