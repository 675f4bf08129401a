/*
 * A FrameLayout card that shows a VIP membership banner with an optional coupon panel. refresh()
 * throttles itself, reports a stat event and queues a VipInfoTask. Its callback stores the parsed
 * body in vipInfo and the embedded config JSON in vipConfig, then postLoginStateUpdate posts to
 * mainHandler to draw either the logged-in card or the not-member card, followed by the coupon
 * banner. Tapping the card reports stats and opens the VIP page, or starts login when the user is
 * signed out. Tapping the coupon button requests a daily ticket and hides the button when the
 * reply's "body" is 0.
 */
package com.qq.reader.module.melsaza.view;

import offline.OfflineResource;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.readertask.protocol.GetDaylyBookTicketTask;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.module.melsaza.task.VipInfoResponse;
import com.qq.reader.module.melsaza.task.VipInfoTask;
import com.qq.reader.profilemodule.R;
import com.tencent.mars.xlog.Log;

import app.account.LoginUser;
import json.JsonParser;
import threading.MainThreadRunner;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCardView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "PayMonthGuideV2";
    /**
     * Minimum gap in milliseconds between accepted coupon taps, checked by isClickThrottled.
     */
    private static final long VIP_CLICK_INTERVAL = 500;
    private static final long VIP_REFRESH_INTERVAL = 500;
    /**
     * Created with no Looper argument when the class initializes, so it is bound to the Looper of
     * that thread; postLoginStateUpdate posts all card redraws here.
     */
    public static Handler mainHandler = new Handler();
    public ImageView couponIcon;
    /**
     * Time in milliseconds of the last accepted coupon tap. It starts at 0, so the first tap is
     * always accepted because the delta is far above the interval.
     */
    public long lastClickTime;
    public long lastRefreshTime;
    /**
     * Source tag attached to every PayMonth stat event and passed to the VIP page.
     */
    public String from;
    public TextView buttonView;
    public TextView discountView;
    public TextView couponButton;
    public TextView couponCountView;
    public TextView couponHintView;
    public TextView descView;
    public TextView hiddenView;
    public ImageView headerIcon;
    public View normalPanel;
    public View couponPanel;
    /**
     * Null until loadVipInfo gets a response with a body. updateGearList dereferences it without a
     * check, so card drawing must wait for that response.
     */
    public VipInfoResponse.VipInfoBean vipInfo;
    /**
     * Parsed from the user info's config string. An empty string leaves the previous value in
     * place, and null makes the text getters fall back to string resources.
     */
    public VipInfoResponse.VipConfig vipConfig;
    public TextView titleView;

    /**
     * Each constructor zeroes both throttle timestamps and inflates through initViews, so every
     * view field is bound before any other method runs.
     */
    public VipCardView(@NonNull Context context) {
        super(context);
        this.lastClickTime = 0;
        this.lastRefreshTime = 0;
        initViews();
    }

    public VipCardView(@NonNull Context context, @Nullable AttributeSet SignUp) {
        super(context, SignUp);
        this.lastClickTime = 0;
        this.lastRefreshTime = 0;
        initViews();
    }

    public VipCardView(@NonNull Context context, @Nullable AttributeSet SignUp, int SignInOrGuest) {
        super(context, SignUp, SignInOrGuest);
        this.lastClickTime = 0;
        this.lastRefreshTime = 0;
        initViews();
    }

    /**
     * Handler for the coupon button. The throttle drops taps under 500 ms apart, and each accepted
     * tap is reported before the ticket request is queued.
     */
    private void onReceiveClick(View view) {
        if (isClickThrottled()) return;
        new StatEvent2.StatEventBuilder("PayMonth").setColumn("openVipBanner").setElement("receiveButton").setFrom(from).build().report();
        requestDailyTicket(getContext());
    }

    /**
     * The flag is true only when postLoginStateUpdate drew the logged-in card. A false flag, a
     * signed-out user or no vipInfo resets the card to the normal panel and hides the coupon panel
     * and icon.
     */
    public final void updateVipBanner(boolean SignInOrGuest) {
        if (!isUserLoggedIn() || vipInfo == null || !SignInOrGuest) {
            couponPanel.setVisibility(GONE);
            couponIcon.setVisibility(GONE);
            normalPanel.setVisibility(VISIBLE);
            return;
        }
        couponButton.setText(CommonUtility.getStringById(R.string.q));
        // The listener is set again on every call and replaces the previous one, so repeated
        // refreshes do not stack handlers.
        couponButton.setOnClickListener(view -> onReceiveClick(view));
        VipInfoResponse.UserVipInfo userVipInfo = vipInfo.getUserVipInfo();
        // Returning here leaves the panel visibility exactly as the earlier card methods set it.
        if (userVipInfo == null) {
            return;
        }
        if (userVipInfo.getShowCoupon()) {
            normalPanel.setVisibility(View.GONE);
            couponPanel.setVisibility(VISIBLE);
            couponIcon.setVisibility(VISIBLE);
            couponCountView.setVisibility(VISIBLE);
            couponButton.setVisibility(VISIBLE);
            couponHintView.setVisibility(View.GONE);
            // The coupon count is filled into a formatted string resource.
            couponCountView.setText(CommonUtility.formatStringById(R.string.B2,
                    userVipInfo.getCouponCount()));
            // When isGetCoupon is false, the button is swapped for the hint view through
            // markCouponClaimed.
            if (!userVipInfo.isGetCoupon()) {
                markCouponClaimed();
            }
        } else {
            couponPanel.setVisibility(View.GONE);
            couponIcon.setVisibility(View.GONE);
            normalPanel.setVisibility(View.VISIBLE);
            couponHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the texts for level 1 first, then updateGearList may replace them with level 3 or 4
     * texts taken from the gear list.
     */
    public final void showNotVipCard() {
        headerIcon.setVisibility(View.GONE);
        normalPanel.setVisibility(View.VISIBLE);
        couponPanel.setVisibility(View.GONE);
        buttonView.setVisibility(View.VISIBLE);
        String vipTitle = getTitleText(1);
        titleView.setText(vipTitle);
        String vipDesc = getDescText(1);
        descView.setText(vipDesc);
        String buttonText = getButtonText(1, vipConfig);
        buttonView.setText(buttonText);
        hiddenView.setVisibility(View.GONE);
        updateGearList();
    }

    /**
     * Platform 1 shows the member description with the end time, shows the button and reports an
     * exposure. Platform 2 shows only the end time and hides the button. Any other platform leaves
     * the description and button as they were.
     */
    public final void showLoginUserCard() {
        headerIcon.setVisibility(View.VISIBLE);
        discountView.setVisibility(View.GONE);
        LoginUser loginUser = ServiceLocator.getService(LoginService.class).getLoginUser();
        // With no login user, only the header icon and the discount view have been changed.
        if (loginUser == null) return;
        String vipTitle = CommonUtility.getStringById(R.string.E2);
        titleView.setText(vipTitle);
        if (loginUser.getLoginPlatform() == 1) {
            String vipDesc = CommonUtility.getStringById(R.string.I2) + " | " +
                    String.format(CommonUtility.getStringById(R.string.B1), loginUser.getVipEndTime2());
            descView.setText(vipDesc);
            String buttonText = CommonUtility.getStringById(R.string.F2);
            buttonView.setText(buttonText);
            buttonView.setVisibility(View.VISIBLE);
            reportVipExposure(vipDesc);
        } else if (loginUser.getLoginPlatform() == 2) {
            String vipDesc = String.format(CommonUtility.getStringById(R.string.C1), loginUser.getVipEndTime2());
            descView.setText(vipDesc);
            buttonView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses StatEvent2 with the same page, element and column as reportVipExposure, which uses
     * StatEvent; the two pair a click with an exposure of one button.
     */
    public final void reportVipButtonClick(String asSuperUser) {
        new StatEvent2.StatEventBuilder("jingxuan")
                .setElement("openVIP").setColumn("vipPageButton").setText(asSuperUser).build().report();
    }

    public void reportVipClick() {
        // Falls back to an empty text if buttonView was never bound.
        String super_permissions = buttonView != null ? this.buttonView.getText().toString() : "";
        reportVipButtonClick(super_permissions);
    }

    public void reportVipExposure(String super_permissions) {
        new StatEvent.StatEventBuilder("jingxuan")
                .setElement("openVIP").setColumn("vipPageButton").setText(super_permissions).build().report();
    }

    /**
     * Picks a level code from the gear list. A gear with unit 2 gives 4 and stops the scan.
     * Otherwise any gear marked as a first VIP level gives 3, and no match gives 1. For example,
     * [first level, unit 2] becomes 3 and then 4, and payLevelBean is left on the unit-2 gear.
     */
    public final void updateGearList() {
        List<VipInfoResponse.PayLevelBean> gearList = vipInfo.getGearList();
        if (gearList == null || gearList.isEmpty()) {
            return;
        }
        int signInOrGuest = 1;
        VipInfoResponse.PayLevelBean payLevelBean = null;
        for (int i = 0; i < gearList.size(); i++) {
            payLevelBean = gearList.get(i);
            if (payLevelBean.getUnit() == 2) {
                signInOrGuest = 4;
                break;
            }
            if (payLevelBean.isFirstVipLevel()) {
                signInOrGuest = 3;
            }
        }
        String buttonText = null;
        if (signInOrGuest == 1) {
            buttonText = CommonUtility.getStringById(R.string.A1);
        } else if (signInOrGuest == 4) {
            if (payLevelBean != null) {
                // The price uses the default locale's number format, so in an English locale 1000
                // becomes "1,000".
                String price = NumberFormat.getNumberInstance()
                        .format(payLevelBean.getShowprice());
                buttonText = CommonUtility.formatStringById(R.string.C2, price,
                        payLevelBean.getDays());
            }
            discountView.setVisibility(View.VISIBLE);
        } else {
            buttonText = getButtonText(signInOrGuest, vipConfig);
        }
        buttonView.setVisibility(View.VISIBLE);
        discountView.setVisibility(signInOrGuest == 4
                ? View.VISIBLE : View.GONE);
        String vipTitle = getTitleText(signInOrGuest);
        String vipDesc = getDescText(signInOrGuest);
        buttonView.setText(buttonText);
        titleView.setText(vipTitle);
        descView.setText(vipDesc);
    }

    /**
     * Does nothing unless the view is hosted in a ReaderBaseActivity, since only that class
     * exposes startLogin.
     */
    public final void startLogin2() {
        if (getContext() == null) return;
        if (getContext() instanceof ReaderBaseActivity) {
            ((ReaderBaseActivity) getContext()).startLogin();
        }
    }

    /**
     * The offline resources are prepared before the page opens, and the page receives the from
     * tag.
     */
    public final void gotoVipPage() {
        if (getContext() == null) return;
        if (getContext() instanceof Activity) {
            Activity context = (Activity) getContext();
            OfflineResource.prepare(context);
            OfflineResource.openVipPage(context, from);
        }
    }

    /**
     * Returns a resource default unless the config bean for that level has a non-empty button
     * label; for example, level 3 reads the first-charge bean.
     */
    public String getButtonText(int position, VipInfoResponse.VipConfig vipConfig) {
        String buttonText = CommonUtility.getStringById(R.string.r);
        if (vipConfig == null) {
            return buttonText;
        }
        VipInfoResponse.VipConfigBean bean = pickConfigBean(position, vipConfig);
        if (bean != null && !TextUtils.isEmpty(bean.getBtnLabel())) {
            buttonText = bean.getBtnLabel();
        }
        return buttonText;
    }

    @Override
    public void onClick(View view) {
        // When the network-request flag is off, only a toast is shown, and no stat is reported and
        // no navigation happens.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ToastUtil.showToast(getContext(), R.string.k1);
            return;
        }
        new StatEvent2.StatEventBuilder("PayMonth").setColumn(
                "openVipBanner").setElement("openVIP").setFrom(from).build().report();
        // Signed-in users go to the VIP page and others are sent to login; both paths are no-ops
        // outside an Activity.
        if (isUserLoggedIn()) {
            gotoVipPage();
        } else {
            startLogin2();
        }
        // The click is reported after navigation, using the button's current text.
        reportVipClick();
    }

    /**
     * Same fallback pattern as getButtonText: a resource default unless the chosen bean has a
     * non-empty description.
     */
    public String getDescText(int SignInOrGuest) {
        String desc = CommonUtility.getStringById(R.string.s);
        VipInfoResponse.VipConfig vipConfig = this.vipConfig;
        if (vipConfig == null) {
            return desc;
        }
        VipInfoResponse.VipConfigBean bean = pickConfigBean(SignInOrGuest, vipConfig);
        if (bean != null && !TextUtils.isEmpty(bean.getDesc())) {
            desc = bean.getDesc();
        }
        return desc;
    }

    /**
     * Resource default unless the config bean for the level has a non-empty title.
     */
    public String getTitleText(int SignInOrGuest) {
        String title = CommonUtility.getStringById(R.string.D2);
        VipInfoResponse.VipConfig vipConfig = this.vipConfig;
        if (vipConfig == null) {
            return title;
        }
        VipInfoResponse.VipConfigBean bean = pickConfigBean(SignInOrGuest, vipConfig);
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            title = bean.getTitle();
        }
        return title;
    }

    // 1 = common charge, 3 = first charge, 4 = special discount; anything else has no config.
    public final VipInfoResponse.VipConfigBean pickConfigBean(int SignInOrGuest,
            VipInfoResponse.VipConfig vipConfig) {
        // Codes other than 1, 3 and 4 leave this null, so callers keep their resource defaults.
        VipInfoResponse.VipConfigBean bean = null;
        if (SignInOrGuest == 1) {
            bean = vipConfig.getCommonCharge();
        } else if (SignInOrGuest == 4) {
            bean = vipConfig.getSpecialDiscount();
        } else if (SignInOrGuest == 3) {
            bean = vipConfig.getFirstCharge();
        }
        return bean;
    }

    /**
     * The layout is inflated into this FrameLayout, and the whole card becomes the click target
     * for onClick. The coupon button gets its own listener later, in updateVipBanner.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.d0, this);
        headerIcon = findViewById(R.id.b1);
        titleView = findViewById(R.id.j5);
        descView = findViewById(R.id.h5);
        normalPanel = findViewById(R.id.l0);
        couponPanel = findViewById(R.id.m0);
        buttonView = findViewById(R.id.a0);
        discountView = findViewById(R.id.Z);
        hiddenView = findViewById(R.id.Z);
        hiddenView.setVisibility(GONE);
        couponCountView = findViewById(R.id.G1);
        couponButton = findViewById(R.id.y4);
        couponHintView = findViewById(R.id.W3);
        couponIcon = findViewById(R.id.c1);
        setOnClickListener(this);
    }

    // Ignores repeated coupon taps within the click interval.
    public final synchronized boolean isClickThrottled() {
        // The delta > 0 check means a tap in the same millisecond, or after the clock moves back,
        // is accepted and resets the window. A rejected tap does not move lastClickTime: with a
        // last accepted tap at 1000, a tap at 1300 (delta 300) is dropped, and a tap at 1600
        // (delta 600) is accepted.
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastClickTime;
        if (delta > 0 && delta < VIP_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    // Ignores repeated refreshes within the refresh interval.
    public final synchronized boolean isRefreshThrottled() {
        // Same rule as isClickThrottled, with its own timestamp, so refreshes and coupon taps do
        // not throttle each other.
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastRefreshTime;
        if (delta > 0 && delta < VIP_REFRESH_INTERVAL) {
            return true;
        }
        lastRefreshTime = currentTime;
        return false;
    }

    /**
     * A throttled refresh neither reports nor loads; otherwise the stat is sent before the network
     * task is queued.
     */
    public void refresh() {
        if (isRefreshThrottled()) return;
        new StatEvent.StatEventBuilder("PayMonth")
                .setColumn("openVipBanner")
                .setElement("openVIP")
                .setFrom(from).build().report();
        loadVipInfo();
        Log.i(TAG, "onRefresh");
    }

    /**
     * Hides the claim button and shows the hint in its place. The hint is assumed to be bound
     * whenever the button is.
     */
    public final void markCouponClaimed() {
        if (couponButton != null) {
            couponButton.setVisibility(GONE);
            couponHintView.setVisibility(VISIBLE);
        }
        if (couponIcon != null) couponIcon.setVisibility(GONE);
    }

    /**
     * Static accessors that the anonymous listeners and runnables below use to reach this view's
     * state.
     */
    public static VipInfoResponse.VipInfoBean getVipInfo(VipCardView view) {
        return view.vipInfo;
    }

    public static void setVipConfig(VipCardView view, VipInfoResponse.VipConfig vipConfig) {
        view.vipConfig = vipConfig;
    }

    public static void setVipInfo(VipCardView view, VipInfoResponse.VipInfoBean vipInfo) {
        view.vipInfo = vipInfo;
    }

    public static boolean isLoggedInView(VipCardView view) {
        return view.isUserLoggedIn();
    }

    public static void showClaimedCoupon(VipCardView view) {
        view.markCouponClaimed();
    }

    public static void updateLoginState(VipCardView view) {
        view.postLoginStateUpdate();
    }

    public static void applyVipBanner(VipCardView view, boolean showCoupon) {
        view.updateVipBanner(showCoupon);
    }

    public static void applyNotVipCard(VipCardView view) {
        view.showNotVipCard();
    }

    public static void applyLoginUserCard(VipCardView view) {
        view.showLoginUserCard();
    }

    /**
     * Connection errors are only logged and leave the card unchanged. An empty reply is ignored.
     * Any exception while parsing is caught and logged, so vipInfo may already be replaced while
     * vipConfig and the UI are not.
     */
    public final void loadVipInfo() {
        TaskScheduler.getInstance().addTask(new VipInfoTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exception) {
                Log.i(TAG, "onConnectionError->e:" + exception);
                Log.d(TAG, exception.getMessage());
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String str, long SignInOrGuest) {
                try {
                    if (TextUtils.isEmpty(str)) {
                        Log.d(TAG, "str is empty");
                        return;
                    }
                    Log.i(TAG, "onConnectionRecieveData->" + str);
                    VipInfoResponse vipInfoResponse = JsonParser.fromJson(str,
                            VipInfoResponse.class);
                    if (vipInfoResponse != null && vipInfoResponse.getBody() != null) {
                        setVipInfo(VipCardView.this, vipInfoResponse.getBody());
                        // Despite its name, this local holds the UserVipInfo. Its config field is
                        // itself a JSON string, parsed again into VipConfig.
                        VipInfoResponse.UserVipInfo vipConfig =
                                VipCardView.getVipInfo(VipCardView.this).getUserVipInfo();
                        String str2 = null;
                        if (vipConfig != null) {
                            str2 = vipConfig.getConfig();
                        }
                        if (!TextUtils.isEmpty(str2)) {
                            setVipConfig(VipCardView.this, JsonParser.fromJson(str2,
                                    VipInfoResponse.VipConfig.class));
                        }
                        // The card is redrawn only after both fields are set, through a post to
                        // mainHandler.
                        updateLoginState(VipCardView.this);
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        }));
    }

    /**
     * The reply is a JSON object whose "body" field decides the result. All toasts and view
     * changes are sent to the main thread with MainThreadRunner.
     */
    public final void requestDailyTicket(final Context context) {
        TaskScheduler.getInstance().addTask(new GetDaylyBookTicketTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String str, long SignInOrGuest) {
                try {
                    JSONObject jSONObject
                            = new JSONObject(str);
                    // optInt returns 0 when "body" is missing or not numeric, so such a reply also
                    // takes the success path.
                    if (jSONObject.optInt("body")
                            == 0) {
                        MainThreadRunner.runOnMainThread(() -> onClaimSuccess(context));
                    } else {
                        MainThreadRunner.runOnMainThread(() -> showClaimFailedFallback(context));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage());
                    // A reply that is not valid JSON is shown as a failure.
                    MainThreadRunner.runOnMainThread(() -> showClaimFailed(context));
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exception) {
                MainThreadRunner.runOnMainThread(() -> showClaimFailed(context));
            }

            // After the success toast, the coupon button is swapped for the hint through
            // markCouponClaimed.
            private void onClaimSuccess(Context context) {
                ToastUtil.showToast(context, R.string.T0);
                VipCardView.showClaimedCoupon(VipCardView.this);
            }

            // Shows a fixed toast text; it is used for connection errors and unparsable replies.
            public static void showClaimFailed(Context context) {
                ToastUtil.showToastText(context, "领取失败");
            }

            // Shows the same fixed text; it is used when "body" is non-zero.
            public static void showClaimFailedFallback(Context context) {
                ToastUtil.showToastText(context, "领取失败");
            }
        }));
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Asks the login service each time, so the result follows the current session rather than any
     * cached state.
     */
    public final boolean isUserLoggedIn() {
        return ServiceLocator.getService(LoginService.class).isLogin();
    }

    /**
     * Draws the logged-in card only when the service reports a login and the login user's flag is
     * set; otherwise it draws the not-member card. Either way it then runs updateVipBanner with
     * that result, so the coupon panel can appear only on the logged-in card.
     */
    public final void postLoginStateUpdate() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean z;
                if (VipCardView.isLoggedInView(VipCardView.this)
                        && ServiceLocator.getService(LoginService.class).getLoginUser().isLoginFlag()) {
                    VipCardView.applyLoginUserCard(VipCardView.this);
                    z = true;
                } else {
                    z = false;
                }
                if (!z) {
                    VipCardView.applyNotVipCard(VipCardView.this);
                }
                VipCardView.applyVipBanner(VipCardView.this, z);
            }
        });
    }
}
