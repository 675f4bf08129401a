/*
 * Drives a deprecated bookstore card that promotes the monthly VIP card. It picks title,
 * description and button text for the user's state, shows a coupon row, and reports exposure and
 * click stats. init stores weak references to the activity and view, then shouldShow and
 * showVipArea bind the card through refreshVipArea. refreshVipArea shows the cached last status at
 * once and, for users not fully logged in, fetches pay levels; bindPayLevels renders them and
 * saveLastStatus writes them back to VipAreaStore, where the next instance's constructor reads
 * them. The static login callback, resume flag and last click time are shared by every instance.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import com.qq.reader.common.utils.VipJumpHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.LoginUser;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.login.IntTask;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.readertask.protocol.UserProfileManager;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.common.readertask.protocol.GetDaylyBookTicketTask;
import com.qq.reader.module.bookstore.dataprovider.GetEncourageMonthLevelTask;
import com.qq.reader.module.bookstore.utils.VipAreaStore;
import com.tencent.mars.xlog.Log;

import broadcast.RefreshActionConstants;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.List;

import json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import threading.MainThreadRunner;

/**
 * 特权区的配置 V2
 */
@Deprecated
public class PayMonthGuideCardV2 extends BaseDataItem<DataItemBean> implements View.OnClickListener {
    public static final String TAG = "PayMonthGuideV2";

    /**
     * Handed to the login screen by startVipLogin and set once in the static block, so a login
     * that completes with command 1 marks resumeOperate for the next profile reply.
     */
    public static IntTask loginCallback;

    /**
     * Cached card text read from VipAreaStore by the constructor and rewritten by saveLastStatus.
     * It is separate from the local DataItemBean.VipConfig values that methods parse from the
     * item's server data.
     */
    public VipAreaConfig vipConfig;
    /**
     * 连续点击间隔 500ms 内时间认定为连续点击
     */
    private static final long MIN_CLICK_DELTA_TIME = 500;

    /**
     * Set by markPendingRefresh after a login and cleared by the next profile reply in
     * requestProfileData. Because it is static, constructing a new card clears a flag left pending
     * by another instance.
     */
    public static boolean resumeOperate = false;

    /**
     * Static, so the 500 ms debounce spans all instances; only an accepted click moves it forward.
     */
    public static long lastClickTime = 0L;

    /**
     * Set by init; callbacks that run after the activity or view has been collected return early
     * when get() yields null.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<View> viewRef;
    /**
     * Strong reference to the card root, copied from viewRef by shouldShow; the refresh and bind
     * methods do nothing while it is null.
     */
    public View cardView;

    static {
        loginCallback = (int command) -> markPendingRefresh(command);
    }

    /**
     * 判断两次点击的间隔，如果小于500ms，则认为是多次无效点击
     */
    public static boolean isRapidClick() {
        long currentClickTime;
        long timeInterval;
        boolean rapidClick = false;
        // The class lock makes the read-compare-write of lastClickTime atomic across threads.
        // Example: last accepted click at 1000 ms; a click at 1300 gives 300, so it is rapid and
        // lastClickTime stays 1000; a click at 1600 gives 600 and is accepted. A burst therefore
        // cannot keep extending the window. A zero or negative interval (same millisecond, or
        // clock set back) is accepted and resets the base.
        synchronized (PayMonthGuideCardV2.class) {
            currentClickTime = System.currentTimeMillis();
            timeInterval = currentClickTime - lastClickTime;
            if (timeInterval > 0 && timeInterval < MIN_CLICK_DELTA_TIME) {
                rapidClick = true;
            }else {
                lastClickTime = currentClickTime;
            }

        }

        return rapidClick;
    }

    /**
     * Clears any pending resume flag and loads the cached card text, so bindDefaultStatus can show
     * the last state before network data arrives.
     */
    public PayMonthGuideCardV2() {
        super();
        resumeOperate = false;
        loadVipAreaConfig();
    }


    /**
     * Handler for the coupon receive button: debounced through isRapidClick, then starts the daily
     * ticket request and sends a "get" item stat.
     */
    private void onReceiveButtonClick(Activity event, View view) {
        if (isRapidClick()) {
            return;
        }
        requestBookTicket(event);
        ItemStatReporter.sendItemStat("", this, "get", null, -1,
                null, null, "receiveButton");
    }

    /**
     * Chooses the card type from the pay levels, writes its texts into the view, then persists
     * them. Type 1 is the default, 3 means some level is a first-time month card, and 4 means a
     * level with unit 2. Example: levels [first-time, unit 2 at 12.5 for 30 days] give type 4;
     * with no server button label, the button shows the I6 text formatted with "12.5" and 30. An
     * empty list leaves type 1.
     */
    private void bindPayLevels(List list) {
        // Re-checked here because this runs later on the UI thread, and the activity may have
        // finished in between.
        if (activityRef == null || activityRef.get() == null || ActivityUtils2.isFinishingOrDestroyed(activityRef.get())
                || viewRef == null || viewRef.get() == null) {
            return;
        }
        View view = viewRef.get();
        TextView tv_payLevel = view.findViewById(R.id.C2);
        TextView buyInfoNew = view.findViewById(R.id.B2);
        DataItemBean.VipConfig vipConfig = null;
        int type = 1;
        GetEncourageMonthLevelTask.PayLevelBean bean = null;
        for (int i = 0; i < list.size(); i++) {
            bean = (GetEncourageMonthLevelTask.PayLevelBean) list.get(i);
            // A unit-2 level ends the scan with bean still pointing at it; a first-time level only
            // sets 3, which a later unit-2 level can still replace.
            if (bean.getUnit() == 2) {
                type = 4;
                break;
            } else if (bean.isFirstVipLevel()) {
                //首次开通月卡
                type = 3;
            }

        }
        String buttonText;
        // Type 1 always uses the fixed W4 text and ignores any server button label.
        if (type == 1) {
            buttonText = CommonUtility.getString(R.string.W4);
        } else {
            if (data != null) {
                DataItemBean.UserVipInfo userVipInfo = data.getUserVipInfo();
                if (userVipInfo != null) {
                    String config = userVipInfo.getConfig();
                    if (!TextUtils.isEmpty(config)) {
                        try {
                            // The server config is a JSON string inside the item data. A parse
                            // failure is only logged and leaves vipConfig null, so every text
                            // falls back to its default string.
                            vipConfig = JsonParser.fromJson(config, DataItemBean.VipConfig.class);
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage());
                        }
                    }
                }
            }
            buttonText = getButtonLabel(type, vipConfig);
            if (type == 4) {
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                String price = numberFormat.format(bean.getShowprice());
                // The k0 fallback from getButtonLabel counts as no label, so the price text
                // replaces it. The price uses the default locale's number format.
                if (TextUtils.isEmpty(buttonText) || buttonText.equals(CommonUtility.getString(R.string.k0))) {
                    buttonText = CommonUtility.getFormattedString(R.string.I6, price, bean.getDays());
                }
                buyInfoNew.setVisibility(View.VISIBLE);
            }
        }
        tv_payLevel.setVisibility(View.VISIBLE);
        // Sets the price hint for every type: visible for 4, hidden for 1 and 3.
        buyInfoNew.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        String title = getTitleText(type, vipConfig);
        String desc = getDescText(type, vipConfig);

        tv_payLevel.setText(buttonText);
        ((TextView)view.findViewById(R.id.kl)).setText(title);
        ((TextView)view.findViewById(R.id.jl)).setText(desc);
        // Persists the shown texts so the next card starts from them, and reports one exposure
        // with the button text.
        saveLastStatus(type, title,desc,buttonText);
    }

    /**
     * Starts login with loginCallback as the follow-up task. The activity is cast to
     * ReaderBaseActivity, so the card must be hosted by one.
     */
    public final void startVipLogin() {
        if (activityRef.get() == null) {
            return;
        }
        if (activityRef == null) {
            return;
        }
        ReaderBaseActivity activity = (ReaderBaseActivity) activityRef.get();
        if (activity != null) {
            activity.setLoginNextTask(loginCallback);
            activity.startLogin();
        }
    }

    /**
     * Opens the VIP page through VipJumpHelper with source "6"; it sends no stat itself.
     */
    public final void reportVipLogin() {
        if(activityRef != null && activityRef.get() != null){
            VipJumpHelper.getInstance().jumpToMelsaZaFrom(activityRef.get(), null, "6");
        }
    }

    /**
     * 月卡文案配置
     */
    public static class VipAreaConfig extends BaseGsonBean {

        /**
         * Snapshot of one rendered state: type uses the same 1/3/4 codes as bindPayLevels, plus
         * the three texts that were shown.
         */
        public static class VipAreaCommonConfig extends BaseGsonBean {

            private String btnLabel;
            private String descLabel;
            private String titleLabel;
            private int type;

            public String getBtnLabel() {
                return btnLabel;
            }

            public String getDescLabel() {
                return descLabel;
            }

            public String getTitleLabel() {
                return titleLabel;
            }

            public int getType() {
                return type;
            }

            public void setBtnLabel(String btnLabel) {
                this.btnLabel = btnLabel;
            }

            public void setDescLabel(String descLabel) {
                this.descLabel = descLabel;
            }

            public void setTitleLabel(String titleLabel) {
                this.titleLabel = titleLabel;
            }

            public void setType(int type) {
                this.type = type;
            }

        }

        /**
         * Null until saveLastStatus runs or stored JSON contains it; bindDefaultStatus shows it
         * whenever present.
         */
        private VipAreaCommonConfig lastStatus;

        private VipAreaConfig() {
        }

        public VipAreaCommonConfig getLastStatus() {
            return lastStatus;
        }

        public void setLastStatus(VipAreaCommonConfig lastStatus) {
            this.lastStatus = lastStatus;
        }
    }

    /**
     * Looks up the server label for the type through getVipConfigBean. It falls back to k0 when
     * the config is null, the type has no bean (2 or unknown), or the label is empty. getDescText
     * and getTitleText follow the same pattern with l0 and J6.
     */
    public String getButtonLabel(int type, DataItemBean.VipConfig vipConfig) {
        if (vipConfig == null) {
            return CommonUtility.getString(R.string.k0);
        }
        DataItemBean.VipConfigBean tempVipConfigBean = getVipConfigBean(type, vipConfig);
        if (tempVipConfigBean != null && !TextUtils.isEmpty(tempVipConfigBean.getBtnLabel())) {
            return tempVipConfigBean.getBtnLabel();
        }
        return CommonUtility.getString(R.string.k0);
    }

    public String getDescText(int payType, DataItemBean.VipConfig vipConfig) {
        if (vipConfig == null) {
            return CommonUtility.getString(R.string.l0);
        }
        DataItemBean.VipConfigBean tempVipConfigBean = getVipConfigBean(payType, vipConfig);
        String desc;
        if (tempVipConfigBean != null && !TextUtils.isEmpty(tempVipConfigBean.getDesc())) {
            desc = tempVipConfigBean.getDesc();
        } else {
            desc = CommonUtility.getString(R.string.l0);
        }
        return desc;
    }

    public String getTitleText(int payType, DataItemBean.VipConfig vipConfig) {
        if (vipConfig == null) {
            return CommonUtility.getString(R.string.J6);
        }
        DataItemBean.VipConfigBean tempVipConfigBean = getVipConfigBean(payType, vipConfig);
        String title;
        if (tempVipConfigBean != null && !TextUtils.isEmpty(tempVipConfigBean.getTitle())) {
            title = tempVipConfigBean.getTitle();
        } else {
            title = CommonUtility.getString(R.string.J6);
        }
        return title;
    }

    /**
     * Restores the cached card text. An empty store or bad JSON leaves vipConfig unchanged, which
     * is null at construction, so bindDefaultStatus uses the type-1 texts.
     */
    public void loadVipAreaConfig() {
        String lastStatus = VipAreaStore.getVipAreaJson();
        if (TextUtils.isEmpty(lastStatus)) {
            return;
        }
        try {
            vipConfig = JsonParser.fromJson(lastStatus, VipAreaConfig.class);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Fetches the user profile. Each reply refreshes the card on the main thread. If a login with
     * command 1 finished since the last reply, the reply also clears that flag and opens the VIP
     * page when the user is still not fully logged in.
     */
    public void requestProfileData() {

        Log.d(TAG, "getProfileData ");

        final UserProfileManager userProfileManager = new UserProfileManager();
        UserProfileManager.ProfileCallback callback = new UserProfileManager.ProfileCallback() {
            @Override
            public void onProfileReceived(int code, boolean needConfirm) {
                // View updates are posted to the main looper rather than run on the callback's
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> refreshArea());
                if (resumeOperate) {
                    resumeOperate = false;
                    Activity activity = activityRef.get();
                    if (activity != null && viewRef != null && viewRef.get() != null) {
                        LoginUser loginUser = ServiceLocator.getService(LoginService.class).getLoginUser();
                        if (!isUserLoggedIn() || loginUser == null || !loginUser.isLoginFlag()) {
                            activity.runOnUiThread(() -> reportLogin());
                        }
                    }
                }
            }

            @Override
            public void onProfileError() {
            }

            private void refreshArea() {
                refreshVipArea();
            }

            private void reportLogin() {
                reportVipLogin();
            }
        };
        // Registered before the request starts, so no reply can arrive without a listener.
        userProfileManager.addCallback(callback);
        userProfileManager.requestProfile();
    }

    public final boolean isUserLoggedIn() {
        return ServiceLocator.getService(LoginService.class).isLogin();
    }

    /**
     * Maps a card type to its server text bean: 1 common charge, 3 first charge, 4 special
     * discount; 2 and any other value yield null. vipConfig must be non-null, and every caller
     * checks it first.
     */
    public final DataItemBean.VipConfigBean getVipConfigBean(int type, DataItemBean.VipConfig vipConfig) {
        DataItemBean.VipConfigBean tempVipConfigBean = null;
        switch (type) {
            case 1:
                tempVipConfigBean = vipConfig.getCommonCharge();
                break;
            case 2:
                break;
            case 3:
                //首次开通月卡
                tempVipConfigBean = vipConfig.getFirstCharge();
                break;
            case 4:
                tempVipConfigBean = vipConfig.getSpecialDiscount();
                break;
        }
        return tempVipConfigBean;
    }

    /**
     * Rebinds the card from the current login state. Fully logged-in users (isLogin plus the
     * user's login flag) get bindLoggedInStatus and no pay-level fetch. Everyone else gets the
     * cached or default texts, plus a pay-level request that later replaces them. The same flag
     * goes to bindUserVipInfo, so only fully logged-in users can see the coupon row.
     */
    public void refreshVipArea() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (cardView == null) {
            return;
        }
        ImageView lzCoverCJ = cardView.findViewById(R.id.N8);
        TextView tvVipCardTips = cardView.findViewById(R.id.kl);

        TextView tvVipCardContent = cardView.findViewById(R.id.jl);

        View layContentNormal = cardView.findViewById(R.id.C3);
        View layContentCoupon = cardView.findViewById(R.id.D3);

        TextView tv_payLevel = cardView.findViewById(R.id.C2);
        TextView buyInfoNew = cardView.findViewById(R.id.B2);
        // Hidden first; bindDefaultStatus with a cached type-4 status, or bindPayLevels for type
        // 4, shows it again.
        buyInfoNew.setVisibility(View.GONE);
        DataItemBean.VipConfig vipConfig = null;
        if (data != null) {
            DataItemBean.UserVipInfo userVipInfo = data.getUserVipInfo();
            if (userVipInfo != null) {
                String config = userVipInfo.getConfig();
                if (!TextUtils.isEmpty(config)) {
                    try {
                        vipConfig = JsonParser.fromJson(config, DataItemBean.VipConfig.class);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                }
            }
        }
        LoginUser loginUser = null;
        boolean reportExposureFlag = false;
        if (isUserLoggedIn()) {
            loginUser = ServiceLocator.getService(LoginService.class).getLoginUser();
            if (loginUser.isLoginFlag()) {
                bindLoggedInStatus(lzCoverCJ, tvVipCardTips, tvVipCardContent, tv_payLevel, buyInfoNew, loginUser);
                reportExposureFlag = true;
            } else {
                bindDefaultStatus(1, lzCoverCJ, tvVipCardTips, tvVipCardContent, layContentNormal, layContentCoupon, tv_payLevel, vipConfig, buyInfoNew);
            }
        } else {
            bindDefaultStatus(0, lzCoverCJ, tvVipCardTips, tvVipCardContent, layContentNormal, layContentCoupon, tv_payLevel, vipConfig, buyInfoNew);
        }
        if (!reportExposureFlag) {
            requestEncourageLevels();
        }

        bindUserVipInfo(this.data, reportExposureFlag);
    }

    /**
     * Any exception while binding hides the card and reports it as not shown instead of
     * propagating.
     */
    public boolean initVipArea() {
        try {
            return shouldShow();
        } catch (Exception e) {
            Log.d(TAG, "VIP area init fail " + e.getMessage());
            if (cardView != null) {
                cardView.setVisibility(View.GONE);
            }
            return false;
        }
    }

    /**
     * Must run before any method that dereferences activityRef or viewRef. Returns whether the
     * card was bound and made visible.
     */
    public boolean init(Activity act, View view) {
        activityRef = new WeakReference(act);
        viewRef = new WeakReference<>(view);
        boolean show = initVipArea();
        return show;
    }

    /**
     * Only collapses the coupon badge through hideCouponBadge; no coupon data is reloaded.
     */
    public void refreshCoupon() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (cardView == null) {
            return;
        }
        hideCouponBadge();
    }

    /**
     * Defaults the stat page to "jingxuan" when none is set and wires the receive button to
     * onClick. It then refreshes the card and, for logged-in users, fetches the profile, whose
     * reply refreshes it again.
     */
    public void showVipArea() {
        StatEvent.StatEventName statEventName1 = getPageInfo();
        if (statEventName1 == null) {
            setPageInfo(new StatEvent.StatEventName("jingxuan"));
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (cardView == null) {
            return;
        }
        findReceiveButton().setOnClickListener(this);
        refreshVipArea();
        if (isUserLoggedIn()) {
            requestProfileData();
        }
    }

    /**
     * Shows the coupon row only when the user is logged in, the item has user VIP info and
     * fromLocal is true; otherwise the normal content is shown and the red dot hidden. With
     * showCoupon set, the count is formatted into H6 and the receive button claims through
     * onReceiveButtonClick.
     */
    public final void bindUserVipInfo(DataItemBean data, boolean fromLocal) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (cardView == null || data == null) {
            return;
        }

        View layVipContentNormal = cardView.findViewById(R.id.C3);
        View layContentCoupon = cardView.findViewById(R.id.D3);
        TextView tvCouponNum = cardView.findViewById(R.id.Ua);
        TextView mBtnReceiveCoupon = cardView.findViewById(R.id.pj);
        TextView couponContent2 = cardView.findViewById(R.id.Ih);
        ImageView redIndicator = cardView.findViewById(R.id.O8);

        DataItemBean.UserVipInfo userVipInfo = data.getUserVipInfo();

        if (!isUserLoggedIn() || userVipInfo == null || !fromLocal) {
            layContentCoupon.setVisibility(View.GONE);
            redIndicator.setVisibility(View.GONE);
            layVipContentNormal.setVisibility(View.VISIBLE);
            return;
        }
        mBtnReceiveCoupon.setText(CommonUtility.getString(R.string.j0));
        // A new listener is set on every bind, replacing the previous one.
        mBtnReceiveCoupon.setOnClickListener((View v) -> onReceiveButtonClick(activity, v));

        if (userVipInfo.getShowCoupon()) {
            layVipContentNormal.setVisibility(View.GONE);
            layContentCoupon.setVisibility(View.VISIBLE);
            redIndicator.setVisibility(View.VISIBLE);

            tvCouponNum.setVisibility(View.VISIBLE);
            mBtnReceiveCoupon.setVisibility(View.VISIBLE);
            couponContent2.setVisibility(View.GONE);

            tvCouponNum.setText(CommonUtility.getFormattedString(R.string.H6, userVipInfo.getCouponCount()));

            // When isGetCoupon is false, the receive button is swapped for the second content text
            // and the red dot is hidden.
            if (!userVipInfo.isGetCoupon()) {
                hideCouponBadge();
            }
        } else {
            layContentCoupon.setVisibility(View.GONE);
            redIndicator.setVisibility(View.GONE);
            layVipContentNormal.setVisibility(View.VISIBLE);
            couponContent2.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the cache object on first use, replaces its last status and writes it to
     * VipAreaStore as JSON; the write is skipped if serialization yields empty text. Every save
     * also reports an exposure with the button label, so each bind that saves counts as one
     * exposure.
     */
    public final void saveLastStatus(int type, String titleLabel, String descLabel, String btnLabel) {
        if (vipConfig == null) {
            vipConfig = new VipAreaConfig();
        }
        VipAreaConfig.VipAreaCommonConfig lastStatusConfig = new VipAreaConfig.VipAreaCommonConfig();
        lastStatusConfig.setType(type);
        lastStatusConfig.setTitleLabel(titleLabel);
        lastStatusConfig.setDescLabel(descLabel);
        lastStatusConfig.setBtnLabel(btnLabel);
        vipConfig.setLastStatus(lastStatusConfig);
        String vipConfig_json = JsonParser.toJson(vipConfig);
        if (!TextUtils.isEmpty(vipConfig_json)) {
            VipAreaStore.saveVipAreaJson(vipConfig_json);
        }
        reportVipExposure(btnLabel);
    }

    /**
     * Swaps the receive button for the second coupon text and hides the red dot; couponContent2 is
     * expected to exist whenever the button does.
     */
    public void hideCouponBadge() {
        if (activityRef.get() == null) {
            return;
        }
        if (cardView == null)
            return;
        TextView mBtnReceiveCoupon = cardView.findViewById(R.id.pj);
        TextView couponContent2 = cardView.findViewById(R.id.Ih);
        ImageView redIndicator = cardView.findViewById(R.id.O8);

        if (mBtnReceiveCoupon != null) {
            mBtnReceiveCoupon.setVisibility(View.GONE);
            couponContent2.setVisibility(View.VISIBLE);
        }

        if (redIndicator != null) {
            redIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Used when the user is not fully logged in. A cached last status is shown exactly as saved,
     * including the price hint for type 4. Without one, type-1 texts from the server config (or
     * the defaults) are shown and saved, becoming the cache for later cards. The vipConfig
     * parameter is the server config, not the cached field this.vipConfig.
     */
    public final void bindDefaultStatus(int type, ImageView imvLogo, TextView tvVipCardTips, TextView tvVipCardContent,
                                   View layContentNormal, View layContentCoupon, TextView tv_payLevel, DataItemBean.VipConfig vipConfig, View tv_buy_info_new) {
        imvLogo.setVisibility(View.GONE);
        layContentNormal.setVisibility(View.VISIBLE);
        layContentCoupon.setVisibility(View.GONE);
        tv_payLevel.setVisibility(View.VISIBLE);
        if (this.vipConfig != null && this.vipConfig.getLastStatus() != null) {
            VipAreaConfig.VipAreaCommonConfig lastStatus = this.vipConfig.getLastStatus();
            tvVipCardTips.setText(lastStatus.getTitleLabel());
            tvVipCardContent.setText(lastStatus.getDescLabel());
            tv_payLevel.setText(lastStatus.getBtnLabel());
            tv_buy_info_new.setVisibility(lastStatus.getType() == 4 ? View.VISIBLE : View.GONE);
        } else {
            String title = getTitleText(1, vipConfig);
            tvVipCardTips.setText(title);
            String desc = getDescText(1, vipConfig);
            tvVipCardContent.setText(desc);
            String button = getButtonLabel(1, vipConfig);
            tv_payLevel.setText(button);
            tv_buy_info_new.setVisibility(View.GONE);
            saveLastStatus(1, title,desc,button);
        }
    }

    /**
     * Platform 1 gets X4 plus the Y4 end-time text, the L6 button and an exposure reported with
     * the description. Platform 2 gets the Z4 end-time text and no button. Any other platform sets
     * only the logo and title, leaving the description and button as they were.
     */
    public final void bindLoggedInStatus(ImageView imvLogo, TextView tvVipCardTips, TextView tvVipCardContent, TextView tv_payLevel, TextView tv_buy_info_new, LoginUser loginUser) {
        imvLogo.setVisibility(View.VISIBLE);
        tv_buy_info_new.setVisibility(View.GONE);
        tvVipCardTips.setText(CommonUtility.getString(R.string.K6));
        if (loginUser.getLoginPlatform() == 1) {
            String desc = CommonUtility.getString(R.string.X4) + "，" +  String.format(CommonUtility.getString(R.string.Y4), loginUser.getVipEndTime2());
            tvVipCardContent.setText(desc);
            tv_payLevel.setText(CommonUtility.getString(R.string.L6));
            tv_payLevel.setVisibility(View.VISIBLE);
            reportVipExposure(desc);
        } else if (loginUser.getLoginPlatform() == 2) {
            tvVipCardContent.setText(String.format(CommonUtility.getString(R.string.Z4), loginUser.getVipEndTime2()));
            tv_payLevel.setVisibility(View.GONE);
        }
    }

    /**
     * cardView must already be set by shouldShow, since it is dereferenced without a check.
     */
    public final View findReceiveButton() {
        return cardView.findViewById(R.id.B3);
    }

    /**
     * Click stat on page "jingxuan" carrying the button label; the column id is added only for a
     * non-zero node id.
     */
    public final void reportVipClick(String btnLabel) {
        ClickEvent.Builder builder = new ClickEvent.Builder("jingxuan")
                .setDid("openVIP")
                .setDataType("vipPageButton").setExtraInfo(btnLabel);
        if (data != null && data.getNodeId() != 0) {
            builder.setColumnId(String.valueOf(data.getNodeId()));
        }
        builder.build().commit();
    }

    /**
     * Takes the card view from viewRef, binds it through showVipArea and makes it visible. It
     * returns false without binding when either reference is cleared; exceptions propagate to
     * initVipArea.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (activityRef.get() == null) {
            return false;
        }
        cardView = viewRef.get();
        if (cardView == null) {
            return false;
        }
        showVipArea();
        this.cardView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Reports the click with the button text last saved by saveLastStatus, or an empty label when
     * nothing is cached.
     */
    public void onVipButtonClick() {
        VipAreaConfig.VipAreaCommonConfig vipAreaCommonConfig = null;
        if (vipConfig != null) {
            vipAreaCommonConfig = vipConfig.getLastStatus();
        }
        String label = "";
        if (vipAreaCommonConfig != null && !TextUtils.isEmpty(vipAreaCommonConfig.getBtnLabel())) {
            label = vipAreaCommonConfig.getBtnLabel();
        }
        reportVipClick(label);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.h1;
    }

    /**
     * Exposure counterpart of reportVipClick, with the same page, did, data type and column rule.
     */
    public void reportVipExposure(String label) {
        ExposureEvent.Builder builder = new ExposureEvent.Builder("jingxuan")
                .setDid("openVIP")
                .setDataType("vipPageButton").setExtraInfo(label);
        if (data != null && data.getNodeId() != 0) {
            builder.setColumnId(String.valueOf(data.getNodeId()));
        }
        builder.build().commit();
    }

    /**
     * Called from the network listener; it hops to the UI thread, where bindPayLevels checks the
     * references again.
     */
    public final void onPayLevelsLoaded(List<GetEncourageMonthLevelTask.PayLevelBean> payLevelBeans) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        activity.runOnUiThread(() -> bindPayLevels(payLevelBeans));
    }

    /**
     * When NetworkInterceptUtils reports false, this shows the z4 toast and stops. Otherwise
     * logged-in users go straight to the VIP page and others start login; the click stat is sent
     * in both cases.
     */
    @Override
    public void onClick(View v) {
        Activity activity = activityRef.get();
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ToastUtil.showToast(activity, R.string.z4);
            return;
        }
        if (isUserLoggedIn()) {
            reportVipLogin();
        } else {
            startVipLogin();
        }
        onVipButtonClick();
    }

    /**
     * Only command 1 sets the flag; any other command leaves it unchanged.
     */
    public static void markPendingRefresh(int command) {
        if (command != 1) {
            return;
        }
        resumeOperate = true;
    }

    /**
     * Queues the daily ticket request; replies are parsed in the listener and the toasts are
     * posted back to the main thread.
     */
    public final void requestBookTicket(Activity activity) {

        NetTaskListener listener = new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String retData, long recieveTotalSize) {
                try {
                    JSONObject o = new JSONObject(retData);
                    // optInt yields 0 when "body" is missing or not numeric, so such a reply also
                    // takes the success path.
                    int code = o.optInt("body");
                    if (code == 0) {
                        MainThreadRunner.runOnMain(() -> {
                            onReceiveSuccess(activity);
                        });

                    } else {
                        MainThreadRunner.runOnMain(() -> {
                            showFailToast(activity);
                        });
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged, and no toast is shown.
                    Log.d(TAG, e.getMessage());
                }

            }

            private void onReceiveSuccess(Activity activity) {
                ToastUtil.showToast(activity, R.string.X3);
                Intent intent = new Intent();
                intent.setAction(RefreshActionConstants.ACTION);
                // Sends RefreshActionConstants.ACTION, delivered only to receivers holding
                // CommonConstant.BROADCAST_PERMISSION.
                activity.sendBroadcast(intent, CommonConstant.BROADCAST_PERMISSION);
            }

            private void showFailToast(Activity activity) {
                ToastUtil.showToastText(activity, "领取失败");
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception er) {
                MainThreadRunner.runOnMain(() -> {
                    showErrorToast(activity);
                });
            }

            private void showErrorToast(Activity activity) {
                ToastUtil.showToastText(activity, "领取失败");
            }


        };
        TaskScheduler.getInstance().addTask(new GetDaylyBookTicketTask(listener));
    }


    /**
     * Fetches pay levels. A reply without a body, a parse failure or a network error is only
     * logged, so the card keeps its cached or default texts.
     */
    public void requestEncourageLevels() {
        NetTaskListener taskListener = new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception er) {
                Log.d(TAG, er.getMessage());
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String retData, long recieveTotalSize) {
                try {
                    GetEncourageMonthLevelTask.EncourageMonthLevelBean encourageMonthLevelBean =
                            JsonParser.fromJson(retData, GetEncourageMonthLevelTask.EncourageMonthLevelBean.class);
                    if (encourageMonthLevelBean != null && encourageMonthLevelBean.getBody() != null) {
                        List<GetEncourageMonthLevelTask.PayLevelBean> payLevelBeans =
                                encourageMonthLevelBean.getBody().getGearList();
                        onPayLevelsLoaded(payLevelBeans);
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        };
        GetEncourageMonthLevelTask mGetEncourageMonthLevelTask =
                new GetEncourageMonthLevelTask(taskListener);
        TaskScheduler.getInstance().addTask(mGetEncourageMonthLevelTask);
    }
}
