/*
 * Base for reader-page views that let a logged-in user watch a rewarded video. The constructors
 * resolve the host activity and call the subclass's initViews only when it is a
 * ReaderPageActivity. A tap goes through onClickPrivilege, which reports the click and then either
 * requests the ad or starts login with a follow-up task. The ad listener sets rewarded on reward
 * and calls the onReward hook. On close it shows the ad-free tip only if a reward was earned, then
 * resets the flag.
 */
package com.qq.reader.module.readpage.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.talmero.R;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

import com.qq.reader.core.utils.ActivityUtils2;
import ads.RewardAdListener;
import app.login.IntTask;
import app.ui.toast.ReaderToast;

import java.lang.ref.WeakReference;

public abstract class ReaderPageRewardView extends FrameLayout {

    /**
     * Null when the context does not resolve to a ReaderPageActivity; the entry points then return
     * early and initViews is never called.
     */
    public ReaderPageActivity activity;

    public String bookId;
    //激励视频广告位ID
    public long advId;
    //大于 0 时写入广告禁用设置
    public long disableAdTime;

    /**
     * Shared by successive ad requests from this view; set in onPlayToReward and cleared on every
     * close.
     */
    public boolean rewarded = false;

    public ReaderPageRewardView(@NonNull Context context) {
        super(context);
        // Calls the abstract initViews from the constructor, before subclass field initializers
        // run.
        bindActivity(context);
    }

    public ReaderPageRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindActivity(context);
    }

    public ReaderPageRewardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindActivity(context);
    }

    public abstract void initViews(ReaderPageActivity activity);

    public abstract void enablePrivilege();

    public abstract void disablePrivilege();

    /**
     * The default report uses the current title as data id; subclasses may replace it.
     */
    public void reportClick() {
        new StatEvent2.StatEventBuilder("reading")
                .setPageDataId(bookId)
                .setDataType("aid")
                .setDataId(getPrivilegeTitle())
                .setEventCode("B_15")
                .build().report();
    }

    public abstract String getPrivilegeTitle();

    public void onReward() {

    }

    public void onClickPrivilege() {
        if (activity == null) {
            return;
        }
        reportClick();
        // A logged-in user gets the ad at once. Otherwise login starts, and the ad follows only if
        // the login result code is 1.
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            showRewardAd();
        } else {
            loginThen(this::onLoginResult);
        }
    }

    private void onLoginResult(int loginResultCode) {
        // Any other result code drops the request silently.
        if (loginResultCode == 1) {
            showRewardAd();
        }
    }

    public void setAdvId(long advId) {
        this.advId = advId;
    }

    public void setDisableAdTime(long disableAdTime) {
        this.disableAdTime = disableAdTime;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public abstract void setPrivilegeTitle(String title);

    public final void showRewardAd() {
        if (activity == null) {
            return;
        }
        // When this returns false, a network-error toast is shown, no ad is requested and the
        // disable time is not written.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ReaderToast.makeTextRes(activity, R.string.net_error_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // A zero or negative value, including the default 0, leaves the stored disable time
        // unchanged.
        if (disableAdTime > 0) {
            AdLogicSetting.setDisableAdTime(disableAdTime);
        }
        // advId is the slot set through setAdvId and is 0 if it was never set.
        AdRequestParam requestParam = new AdRequestParam(advId, 2, null , null);
        // The activity reaches the ad manager only through a WeakReference.
        AdManager.getInstance().requestRewardAd(new WeakReference<>(activity), requestParam, new RewardAdListener() {
            @Override
            public void onPlayToReward() {
                Log.d("ReaderPageRewardView", "onPlayToReward: ");
                rewarded = true;
                onReward();
            }

            @Override
            public void onClose(boolean skipped) {
                Log.d("ReaderPageRewardView", "onClose:");
                //关闭广告后再提示
                if (rewarded) {
                    activity.showAdFreeTip(advId);
                }
                // Reset even when no reward was earned, so an ad closed early leaves no flag
                // behind for the next request.
                rewarded = false;
            }

            @Override
            public void onPlayComplete() {

            }

            @Override
            public void onFail(String msg) {
                Log.d("ReaderPageRewardView", "onFail");
            }

            @Override
            public void onShow() {
                Log.d("ReaderPageRewardView", "onShow: ");
            }
        });
    }

    public final void bindActivity(Context context) {
        Activity act = ActivityUtils2.getActivity(context);
        // Any other activity, or a context with none, leaves activity null and builds no views.
        if (act instanceof ReaderPageActivity) {
            this.activity = (ReaderPageActivity) act;
            initViews(activity);
        }
    }

    public final void loginThen(IntTask loginTask) {
        if (activity == null || loginTask == null) {
            return;
        }
        // Registers the task before login starts; onClickPrivilege passes onLoginResult here.
        activity.setLoginNextTask(loginTask);
        activity.startLogin();
    }
}
