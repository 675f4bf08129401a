/*
 * Shows a coupon pop-up on the main screen as one step of the dialog chain. onShow2 keeps a weak
 * reference to the activity and schedules a network task. The task's response decides whether the
 * chain moves on, is cancelled because the activity is gone, or reaches showCouponIfNeeded. That
 * method applies two persisted limits before posting the dialog: a 24-hour gap since the last
 * show, and a show count that restarts whenever the server's update time changes. Mask 64 matches
 * only when showType carries bit 0x40, which applyPendingFlags adds after enablePendingOther.
 */
package com.qq.reader.common.dialogflow;

import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.pay.dialog.CouponDialogFragment;
import com.qq.reader.pay.response.CouponPopWindowBody;
import com.qq.reader.pay.response.CouponPopWindowResponse;
import com.qq.reader.pay.task.PopWindowTask;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CouponDialogFlow implements DialogFlowManager.DialogFlow {
    public static Handler handler = new Handler();

    /**
     * Held weakly so a pending response does not keep the activity alive. Once onDestroy clears
     * it, callbacks return without acting.
     */
    public WeakReference<ReaderBaseActivity> activityRef;

    public CouponDialogFlow() {
    }

    @Override
    public void onConfig(JSONObject adConfig) {
        DialogFlowDefaults.onConfig(this, adConfig);
    }

    @Override
    public int getShowTypeMask() {
        return 64;
    }

    @Override
    public int getWeight(JSONObject adConfig) {
        return DialogFlowDefaults.getWeight(this, adConfig);
    }

    @Override
    public String getTag() {
        return DialogFlowDefaults.getTag(this);
    }

    @Override
    public void onShow2(final int index, final ReaderBaseActivity activity) {
        DialogFlowDefaults.logShow(this, index, activity);
        // 保存Activity的引用
        this.activityRef = new WeakReference<ReaderBaseActivity>(activity);

        // 判断Activity是否存在
        if (ActivityUtils2.isActivityInvalid(activity)) {
            proceedToNext(index, activity);
            return;
        }

        // Coupons only show on MainActivity; any other screen skips to the next flow.
        if (!(activity instanceof MainActivity)) {
            proceedToNext(index, activity);
            return;
        }
        requestCouponPopup(index, activityRef);
    }

    public final void requestCouponPopup(final int index, final WeakReference<ReaderBaseActivity> ref) {
        PopWindowTask task = new PopWindowTask(new ResponseListener<CouponPopWindowResponse>() {
            @Override
            public void onResponse(CouponPopWindowResponse object) {
                // With the reference cleared, the response is dropped without advancing or
                // cancelling the chain.
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }

                if (ActivityUtils2.isActivityInvalid(activityRef.get())) {
                    onCancel();
                    return;
                }

                if (object == null) {
                    proceedToNext(index, activityRef.get());
                    return;
                }

                if (object.getBody() != null) {
                    String updateTime = object.getBody().getUpdateTime();
                    String updateTimeCache = CommonConfig.getCouponDialogUpdateTime();
                    // A new non-empty update time starts a new period. For example, with "A"
                    // cached and "B" from the server, the count resets to 0 and "B" is stored, so
                    // the coupon can show again up to the limit.
                    if (!TextUtils.isEmpty(updateTime) && !updateTime.equals(updateTimeCache)) {
                        CommonConfig.setCouponDialogShowCount(0);
                        CommonConfig.setCouponDialogUpdateTime(updateTime);
                    }
                }
                if (object.getBody() == null || object.getBody().getCouponList() == null || object.getBody().getCouponList().isEmpty()) {
                    proceedToNext(index, activityRef.get());
                } else {
                    showCouponIfNeeded(index, object.getBody());
                }
            }

            @Override
            public void onResponseError(int errorCode, String s) {
                if (ActivityUtils2.isActivityInvalid(activityRef.get())) {
                    onCancel();
                    return;
                }
                proceedToNext(index, activityRef.get());
                Log.e("CouponDialogFlow", "code:" + errorCode + ";s:" + s);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    public final void showCouponIfNeeded(final int index, CouponPopWindowBody body) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        final ReaderBaseActivity activity = activityRef.get();
        if (ActivityUtils2.isActivityInvalid(activityRef.get())) {
            onCancel();
            return;
        }

        if (body == null) {
            proceedToNext(index, activity);
        }

        // Either limit passes control to the next flow instead of showing the coupon.
        if (isShownToday() || isShowCountReached(body.getShowCount())) {
            proceedToNext(index, activity);
            return;
        }

        // Time and count are saved before the dialog is posted. A show is counted even if
        // showCouponDialog later returns early.
        CommonConfig.setCouponDialogShowTime(System.currentTimeMillis());
        CommonConfig.setCouponDialogShowCount(CommonConfig.getCouponDialogShowCount() + 1);
        handler.post(() -> showCouponDialog(activity, body));
    }

    public final boolean isShownToday() {
        long lastShowTime = CommonConfig.getCouponDialogShowTime();
        long currentTime = System.currentTimeMillis();
        // This is a rolling 24-hour window, not a calendar day. Shown 23 hours ago gives true, 25
        // hours ago gives false, and a stored time of 0 means never shown.
        return (currentTime - lastShowTime) < 24 * 60 * 60 * 1000 &&  lastShowTime != 0;
    }

    public final boolean isShowCountReached(int showCount) {
        // A server count of zero or less falls back to 5. For example, server count 0 with 4
        // stored shows gives 4 >= 5, false, so the coupon may show once more.
        if (showCount <= 0) {
            showCount = 5;
        }
        return CommonConfig.getCouponDialogShowCount() >= showCount;
    }


    public static void showCouponDialog(ReaderBaseActivity activity, CouponPopWindowBody body) {
        // The lifecycle is checked before and after building the fragment, so the dialog is only
        // committed while the activity is at least STARTED.
        if (ActivityUtils2.isActivityInvalid(activity) || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        CouponDialogFragment dialogFragment = (CouponDialogFragment) fm.findFragmentByTag("CouponDialog");
        // An existing dialog with the same tag is removed first, so only one coupon dialog stays
        // attached.
        if (dialogFragment != null) {
            fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        }
        dialogFragment = CouponDialogFragment.Companion.newInstance(body);

        if (ActivityUtils2.isActivityInvalid(activity) || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }

        dialogFragment.show(fm.beginTransaction(), "CouponDialog");
    }

    @Override
    public void onCancel() {
        DialogFlowDefaults.finishFlow(this);
    }

    @Override
    public void onDestroy() {
        // Beyond the default no-op, the weak reference is cleared, so late task responses stop at
        // their null check.
        DialogFlowDefaults.onDestroy(this);
        // 清理Activity引用
        if (activityRef != null) {
            activityRef.clear();
        }
    }

    public void proceedToNext(int ix, ReaderBaseActivity a) {
        DialogFlowDefaults.proceedToNext(this, ix, a);
    }
}
