/*
 * A base class for views that offer a rewarded video ad. Its constructors resolve the hosting
 * ReaderBaseActivity and let the subclass build its views. checkLoginAndShowAd reports a click
 * statistic and then shows the ad, either at once or after a successful login. showAd checks the
 * network gate, pushes disableAdTime to the SDK and requests a reward ad for advId. It forwards
 * reward and failure to the overridable onRewardEarned and onAdFailed hooks. bookId, advId and
 * disableAdTime come from setters and are read at call time.
 */
package com.qq.reader.audiobook.player.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.audiobook.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

import app.login.IntTask;

import java.lang.ref.WeakReference;

import ads.RewardAdListener;

import app.ui.toast.ReaderToast;

import com.qq.reader.core.utils.ActivityUtils2;

public abstract class AudioVideoRewardView extends FrameLayout {

    /**
     * Null when the context does not resolve to a ReaderBaseActivity. In that case
     * checkLoginAndShowAd, showAd and runAfterLogin return at once.
     */
    public ReaderBaseActivity activity;
    public String bookId;
    public long advId;
    public long disableAdTime;
    /**
     * True from onPlayToReward until the ad's onClose.
     */
    public boolean rewarded = false;

    public AudioVideoRewardView(@NonNull Context context) {
        super(context);
        // The subclass's initViews runs here, during construction, so that subclass's field
        // initializers have not run yet.
        attachActivity(context);
    }

    public AudioVideoRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attachActivity(context);
    }

    public AudioVideoRewardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachActivity(context);
    }

    public abstract void setPrivilegeTitle(String title);

    public abstract String getPrivilegeTitle();

    public abstract void initViews(ReaderBaseActivity activity);

    public void onRewardEarned(long advId) {
    }

    public void onAdFailed(long advId) {
    }

    public void checkLoginAndShowAd() {
        if (activity == null) {
            return;
        }
        // The click is reported before the login check, so it is sent even if the user then
        // abandons login.
        reportPrivilegeClick();
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            showAd();
        } else {
            runAfterLogin(this::onLoginResult);
        }
    }

    private void onLoginResult(int loginType) {
        // Any other login result leaves the ad unshown.
        if (loginType == 1) {
            // 登录成功
            showAd();
        }
    }

    public final void showAd() {
        if (activity == null) {
            return;
        }
        // When this check returns false, a toast resource is shown and no ad is requested.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ReaderToast.makeTextRes(activity, R.string.H0, Toast.LENGTH_SHORT).show();
            return;
        }
        //如果传了禁过广告时间，就设置到SDK
        if (disableAdTime > 0) {
            AdLogicSetting.setDisableAdTime(disableAdTime);
        }
        // A new request is built on each call from the current advId, so setAdvId must come before
        // showAd.
        AdRequestParam adRequestParam = new AdRequestParam(advId, 2, null, null);

        // The activity is handed over only through a WeakReference. The anonymous listener, as an
        // inner class, keeps a reference to this view.
        AdManager.getInstance().requestRewardAd(new WeakReference<>(activity),
                adRequestParam, new RewardAdListener() {
                    @Override
                    public void onShow() {
                        Log.d("ReaderPageRewardView", "onShow: ");
                    }

                    @Override
                    public void onPlayComplete() {
                    }

                    @Override
                    public void onPlayToReward() {
                        Log.d("ReaderPageRewardView", "onPlayToReward: ");
                        rewarded = true;
                        // Passes the field advId as it is when the reward callback fires.
                        onRewardEarned(advId);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        Log.d("ReaderPageRewardView", "onFail");
                        onAdFailed(advId);
                    }

                    @Override
                    public void onClose(boolean rewarded) {
                        Log.d("ReaderPageRewardView", "onClose:");
                        // The parameter shadows the field, so the field needs a qualified
                        // reference. The flag is reset whatever value the SDK passes.
                        AudioVideoRewardView.this.rewarded = false;
                    }
                });
    }

    public final void attachActivity(Context context) {
        // Resolves the context to its activity. A host that is not a ReaderBaseActivity leaves
        // activity null and skips initViews.
        Activity originActivity = ActivityUtils2.getActivity(context);
        if (originActivity instanceof ReaderBaseActivity) {
            this.activity = (ReaderBaseActivity) originActivity;
            initViews(this.activity);
        }
    }

    public final void runAfterLogin(IntTask task) {
        if (activity == null || task == null) {
            return;
        }
        // The task is registered before login starts, so it is in place when the login result
        // arrives.
        activity.setLoginNextTask(task);
        activity.startLogin();
    }

    public void reportPrivilegeClick() {
        // Subclasses may override this. Here the data id is the subclass's privilege title, under
        // a fixed position code.
        new StatEvent2.StatEventBuilder("reading")
                .setBookId(bookId)
                .setDataType("aid")
                .setDataId(getPrivilegeTitle())
                .setPositionCode("B_15")
                .build().report();
    }

    public void setAdvId(long advId) {
        this.advId = advId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setDisableAdTime(long disableAdTime) {
        this.disableAdTime = disableAdTime;
    }
}
