/*
 * Builds and drives the "mine" profile screen: an account header, a grid menu of shortcuts, and
 * red dots and badges that reflect unread state. Clicks from the header, the toolbar icons and the
 * menu grid are each turned into a numbered message on messageHandler, and dispatchMessage handles
 * them in one place: it checks network and login, then opens the target page or asks loginThenRun
 * to run that code after login. Login, logout and ad-update broadcasts, profile fetches and
 * onResumed all rebuild the header through refresh2, initUserProfile and refreshLoginState.
 * onCreateView must run first, then onViewCreated, which registers receivers, finds views and sets
 * listeners that onDestroyView later releases.
 */
package com.qq.reader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.reddot.COUIHintRedDot;
import com.qq.reader.MainService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.mine.AccountInfoView;
import com.qq.reader.activity.mine.MineJumper;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvListCallback;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.readertask.protocol.UserProfileManager;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.CoverImageOptions;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.RouteUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.common.utils.UserCenterJumper;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.ReddotNotification;
import com.qq.reader.module.profile.MyNotificationHandle;
import com.qq.reader.module.profile.ProfileBannerHelper;
import com.qq.reader.module.profile.VipHelper;
import com.qq.reader.pay.PayService;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.privacy.PrivacyDialogs;
import com.qq.reader.privacy.PrivacyPolicyDialog;
import com.qq.reader.profilemodule.R;
import com.qq.reader.signup.bean.SignInfo;
import com.qq.reader.signup.bean.SignItem;
import com.qq.reader.view.NetErrorTipView;
import com.qq.reader.widget.profilemenu.ProfileMenuAdapter;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.decoration.GridAverageGapItemDecoration;
import com.tencent.mars.xlog.Log;

import app.account.LoginUser;
import badge.BadgeManager;
import report.ClickReporter;
import eventdata.ChannelEventData;
import reader.util.ViewFader;
import helpers.FileUtil;
import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;
import privacy.PrivacyHttpUtils;
import app.profile.ProfileMenuLoader;
import app.config7.ReaderConfig;
import reddot.ActivityZoneManager;
import reddot.RedDotManager;
import reddot.SettingsUtil;
import app.reddot.RedDotSettings;
import reader.callback.FlagSetCallback;
import reader.callback.ToggleListener;
import router.Router;
import scene.ScenceColumn;
import app.settings.SettingsStore;
import signin.gift.GiftInfo;
import signin.profile.SignRefreshListener;
import signin.profile.SignView;
import app.config5.ThreadLocalHolder;
import app.config.AppPaths;
import app.ui.toast.ReaderToast;
import audio.player2.TtsPlayer;
import account.AccountUtils;
import jump.router.JumpRouter;
import reader.welfare.WelfareSettings;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 个人中心 Fragment
 */
public class ProfileFragment extends ReaderBaseFragment implements SignView,
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Tag used for every log line in this class, except the two account-card messages and the SNS
     * red-dot listener, which log under their own tags.
     */
    private static final String TAG = "ProfileFragment";
    /**
     * Upper bound on consecutive profile-fetch retries while logged in; sendProfileNetTask
     * compares loginRetryCount against it before it falls back to the relogin message 6000001.
     */
    private static final int LOGIN_RETRY_COUNT_MAX = 3;

    /**
     * Inflated once in onCreateView and kept across view recreations, so every findViewById in
     * initViews runs against this same tree.
     */
    public View rootView;

    public AccountInfoView accountInfoView;
    /**
     * Set from the ad list callbacks for slot "104303" and passed to the account header in
     * showAccountInfo and updateHeyTapCpin; it stays false outside ad channels and for privacy
     * visitors.
     */
    public boolean hasAdvertisement = false; // 是否有广告
    public NestedScrollView scrollView;
    /**
     * Assigned in onViewCreated from the main service; refresh2 stops after the header update
     * while this is still null, so the red-dot flags are not recomputed before the view exists.
     */
    public SignRefreshListener signupPresenter;//签到presenter

    /**
     * Despite its name, this view is only shown or hidden by the red-dot listeners below,
     * according to the SNS flag or the coupon flag.
     */
    public ImageView userAvatarView;
    /**
     * Counts consecutive failed profile fetches while logged in; reset to 0 on any success or once
     * the limit is hit.
     */
    public int loginRetryCount = 0;
    public COUIHintRedDot messageRedDot;

    /**
     * Static, so it is chosen once per process from the channel: four titles normally, or three
     * (without S1) in reduced-menu or SNS red-dot channels.
     */
    public static int[] menuTitleIds;
    static {
        if (!ChannelChecker.isReducedMenuChannel() && !ChannelChecker.isSnsRedDotChannel()) {
            menuTitleIds = new int[]{
                    R.string.S1,
                    R.string.U1,
                    R.string.T1,
                    R.string.R1
            };
        } else {
            menuTitleIds = new int[]{
                    R.string.U1,
                    R.string.T1,
                    R.string.R1
            };
        }
    }

    public ProfileMenuAdapter menuAdapter;

    /**
     * Set true by both login receivers and by hideAccountInfo.
     */
    public boolean hasLoginBroadcast = false;

    /**
     * Header callbacks; most post a message code so that the network and login checks in
     * dispatchMessage apply to them as well.
     */
    public final AccountInfoView.AccountClickListener accountClickListener = new AccountInfoView.AccountClickListener() {
        @Override
        public void onLoginClick() {
            // Posts 3011 (the charge page) and then reports whether a uin is present, "1" when
            // logged in and "0" when not.
            RdmServiceHelper.stat("event_XE005",null);
            messageHandler.obtainMessage(3011).sendToTarget();
            boolean isLogin = !TextUtils.isEmpty(CommonUtility.getUin(ServiceLocator.getService(LoginService.class).getLoginUser()));
            new StatEvent2.StatEventBuilder("mine").setType("charge").putExtra("ext1",isLogin?"1":"0").build().report();
         }

        @Override
        public void onVipClick() {
            new StatEvent2.StatEventBuilder("mine").setType("button").setTarget("property").build().report();
            Log.d(TAG, "click to account");
            // arg1 is set to 0 to match the other senders of 3001 in onClick and onItemClick;
            // dispatchMessage does not read it.
            Message msg = messageHandler.obtainMessage();
            msg.what = 3001;
            msg.arg1 = 0;
            messageHandler.sendMessage(msg);

        }

        @Override
        public void onProfileClick() {
            // Marks account data as needing a refresh; onResumed clears the mark again after the
            // header callbacks run.
            AccountUtils.setNeedRefresh(true);
            if (!ServiceLocator.getService(LoginService.class).isLogin()) {
                // When not logged in, the code 3017 is handed to loginThenRun; dispatchMessage
                // maps 3017 to showAccountInfo.
                loginThenRun(3017);
                new StatEvent2.StatEventBuilder("mine").setType("login").setTarget("button").setValue("1").build().report();
            } else {
                // In host-account channels a logged-in tap does nothing here, because the user
                // center is only opened for the app's own account system.
                if (!ChannelChecker.isHostAccountChannel()) {
                    ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
                    if(activity!=null) {
                        UserCenterJumper.openUserCenter(activity);
                    }
                }
            }
        }

        @Override
        public void onCouponClick() {
            // 3042 opens the coupon page; it is reached only through this header callback.
            Message msg = messageHandler.obtainMessage();
            msg.what = 3042;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onGiftClick() {
            // 3043 clears the coupon red dots and opens the coupon tabs; despite the callback's
            // name it is the coupon tab entry.
            Message msg = messageHandler.obtainMessage();
            msg.what = 3043;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onCardClick() {
            ProfileBannerHelper.openCard(getActivity());
        }
    };

    /**
     * Created in initViews with messageHandler; it posts its own messages and opens the message
     * center for menu item 9 (message 3039).
     */
    public MyNotificationHandle notificationHandle;

    //adv模块数据更新广播
    public BroadcastReceiver advUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action once more even though the filter only admits this action, then
            // defers the reload to message 8012 so that ad loading runs on the handler.
            String action = intent.getAction();
            if (CommonConstant.BROADCASTRECEIVER_UPDATE_ALL_ADV
                    .equals(action)) {
                getHandler().sendEmptyMessage(8012);
            }
        }
    };

    /**
     * Created in initViews and asked to loadMenu once per view creation.
     */
    public ProfileMenuLoader profileHelper;

    /**
     * Registered in registerReceivers for "com.qq.reader.loginok" with the broadcast permission;
     * intents without the "loginSuccess" extra are ignored apart from setting hasLoginBroadcast.
     */
    public BroadcastReceiver loginOkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            hasLoginBroadcast = true;
            if (intent.hasExtra("loginSuccess")) {
                boolean loginSuccess = intent
                        .getBooleanExtra("loginSuccess", false);
                Log.i(TAG, "loginOkReciver   isLoginSuccess = " + loginSuccess);
                if (loginSuccess) {
                    // On success the header is rebuilt as logged in, channel ads are requested
                    // again and the ad state is reset, and message 1 is posted so the ad list can
                    // be pulled if AdUtil says one is due.
                    refresh2(true);
                    AdvLogicManager.getInstance().requestChannelAdv(true, null);
                    AdvLogicManager.getInstance().reset();
                    messageHandler.sendEmptyMessage(1);
                    // Clears the pending head-picture flag once a login has refreshed the avatar.
                    if(SettingsStore.isHeadPicChange()) {
                        SettingsStore.setHeadPicChange(false);
                    }
                } else {
                    refresh2(false);
                }
            }
        }
    };
    /**
     * Registered through LocalBroadcastManager, so it must also be unregistered there; a plain
     * activity unregister would not find it.
     */
    public BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hasLoginBroadcast = true;
            if (TextUtils.equals(intent.getAction(), "com.qq.reader.hwloginout")) {
                Log.i(TAG, "mLogoutReceiver");
                // Logs out locally first so that refresh2 and the ad reset already see the
                // logged-out state.
                ServiceLocator.getService(LoginService.class).logout();
                refresh2(false);
                AdvLogicManager.getInstance().requestChannelAdv(true, null);
                AdvLogicManager.getInstance().reset();
            }
        }
    };

    /**
     * Written by setHeaderFlag and not read anywhere in this class.
     */
    public boolean headerFlag;

    private void updateNickName(String nickName) {
        // Applies a nickname only when it is non-empty, the header exists and a user is logged in,
        // so a late LiveData value after logout cannot overwrite the logged-out header.
        if (!TextUtils.isEmpty(nickName) && accountInfoView != null && ServiceLocator.getService(LoginService.class).isLogin()) {
            accountInfoView.setNickName(nickName);
        }
    }

    /**
     * Rebuilds the header for the given login state and then recomputes the message, coupon and
     * (in SNS channels) VIP red-dot flags; the resource strings k2, v0 and I1 are the same keys
     * the listener in initRedDotListener compares against.
     */
    public void refresh2(boolean isHeader) {
        Log.d(TAG, "refresh");
        this.initUserProfile(isHeader);
        this.refreshLoginState();
        // Before onViewCreated has created the presenter, only the header part runs.
        if(signupPresenter==null) return;
        signupPresenter.refresh();
        RedDotManager.getInstance().setFlag(getActivity().getResources().getString(R.string.k2), RedDotManager.getInstance().hasMessageRedDot(getActivity()));
        boolean hasCouponReddot = RedDotManager.getInstance().hasCouponRedDot();
        RedDotManager.getInstance().setFlag(getActivity().getResources().getString(R.string.v0), hasCouponReddot);
        // Menu item 9 mirrors the coupon red dot so the grid and the header agree.
        if(menuAdapter!=null) {
            menuAdapter.setItemRedDot(9, hasCouponReddot);
        }
        if (ChannelChecker.isSnsRedDotChannel()) {
            RedDotManager.getInstance().setFlag(getActivity().getResources().getString(R.string.I1), RedDotManager.getInstance().hasVipRedDot());
        }
    }

    /**
     * 网络请求是否可用的判断。
     *
     * @return true 可以进行网络请求，false 网络请求不可用
     */
    public boolean isNetworkReady() {
        // Returns the intercept utility's answer unchanged; when it is false and an activity is
        // attached, a toast with j1 is shown, so callers only need to return.
        boolean isNetReady = NetworkInterceptUtils.isNetReqInterceptOn();
        ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
        if (!isNetReady && activity != null) {
            ReaderToast.makeTextRes(activity, R.string.j1,
                    1).show();
        }
        return isNetReady;
    }

    public final void updateUserCardVisibility() {
        // Two cards in the header are toggled as a pair.
        if (accountInfoView ==null) return;
        // Logged in and not a privacy visitor: the first card shows, and the user card shows only
        // in host-account channels. Otherwise the first card hides and the user card's rule flips,
        // showing only outside host-account channels.
        if (!PrivacyConfig.isPrivacyVisitor() && ServiceLocator.getService(LoginService.class).isLogin()) {
            accountInfoView.setOppoUserCardVisibility(View.VISIBLE);
            if (ChannelChecker.isHostAccountChannel()) {
                accountInfoView.setUserCardVisibility(View.VISIBLE);
            }else {
                accountInfoView.setUserCardVisibility(View.GONE);
            }
        } else {
            accountInfoView.setOppoUserCardVisibility(View.GONE);
            if (ChannelChecker.isHostAccountChannel()) {
                accountInfoView.setUserCardVisibility(View.GONE);
            }else {
                accountInfoView.setUserCardVisibility(View.VISIBLE);
            }
        }

    }

    public final Map<String, WeakReference<Bitmap>> bitmapCache = null;

    public final void recycleAvatarBitmaps() {
        // 释放图片资源并删除本地头像缓存
        if (bitmapCache == null) return;
        // For each key, recycles the bitmap still held by the weak reference, clears the reference
        // and deletes the cached avatar file under that key's profile path.
        Set<String> sets = bitmapCache.keySet();
        if (sets != null && sets.size() > 0) {
            for (String key : sets) {
                WeakReference<Bitmap> weakRef = bitmapCache.get(key);
                if (weakRef != null) {
                    if (weakRef.get() != null) {
                        weakRef.get().recycle();
                    }
                    weakRef.clear();
                    FileUtils.deleteFile(new File(AdUtil.getProfilePath(key)
                            + "avatar.p"));
                }
            }
        }
    }

    @Override
    public void onPaused() {
        // In SNS red-dot channels redDotListener is added to the activity-zone manager each time
        // the screen pauses.
        super.onPaused();
        if (ChannelChecker.isSnsRedDotChannel()) {
            ActivityZoneManager.getInstance().addListener(redDotListener);
        }
    }

    public final void registerReceivers() {
        // Only the login and ad-update receivers go through the activity with
        // CommonConstant.BROADCAST_PERMISSION; the logout receiver uses the local broadcast
        // manager. onDestroyView must undo each in the same way.
        BranchBaseActivity activity = (ReaderBaseActivity) getActivity();
        if (activity != null) {
            IntentFilter loginFilter = new IntentFilter(
                    "com.qq.reader.loginok");
            activity.registerReceiver(loginOkReceiver, loginFilter,
                    CommonConstant.BROADCAST_PERMISSION, null);
            IntentFilter logoutFilter = new IntentFilter("com.qq.reader.hwloginout");
            LocalBroadcastManager.getInstance(activity).registerReceiver(logoutReceiver, logoutFilter);
            IntentFilter advUpdateFilter = new IntentFilter(
                    CommonConstant.BROADCASTRECEIVER_UPDATE_ALL_ADV);
            activity.registerReceiver(advUpdateReceiver, advUpdateFilter,
                    CommonConstant.BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public void onResumed() {
        // Runs the header callbacks, the stats report, a full refresh, menu and login checks, the
        // banner load and the card update in that order on each resume.
        super.onResumed();
        Log.i(TAG, "iOnResume");
        // Only in ad or auto-login channels, and only for non-visitors, is the nickname LiveData
        // handed to the header, so observeNickName must already have created it.
        if (ChannelChecker.isAdChannel() || ChannelChecker.isAutoLoginChannel()) {
            if (!PrivacyConfig.isPrivacyVisitor()) {
                if (accountInfoView != null) {
                    accountInfoView.setNickLiveData(nickLiveData);
                    accountInfoView.onCouponClick();
                }
            }
        }
        if (accountInfoView != null) {
            accountInfoView.onProfileClick();
        }
        AccountUtils.setNeedRefresh(false);
        Log.d(TAG, "IOnResume");
        HashMap<String, String> map = new HashMap<>();
        // ext1 records whether any red dot was showing at resume, "1" or "0".
        map.put("ext1",RedDotManager.getInstance().hasRedDot()?"1":"0");
        RdmServiceHelper.stat("event_XE002",map);
        // refresh2 is given the current login state, so the header and red dots are rebuilt from
        // the login service and not from any cached flag.
        this.refresh2(ServiceLocator.getService(LoginService.class).isLogin());
        refreshMenuData();
        this.checkLoginState();
        loadProfileBanner();
        // The second argument is false for this screen.
        ServiceLocator.getService(MainService.class).showPlayFloatWindow(getActivity(), false);

        // The VIP banner report is sent only when an ad was loaded for slot "104303" in an ad
        // channel by a non-visitor.
        if (!PrivacyConfig.isPrivacyVisitor() && ChannelChecker.isAdChannel() && hasAdvertisement) {
            RdmServiceHelper.stat("event_XE110",null);
            ChannelEventData data = new ChannelEventData();
            data.setEventName("mine_VIPbanner_clicked");
            ClickReporter.report(getView(), data);
        }
        this.updateUserCardVisibility();
        if (accountInfoView != null) {
            accountInfoView.onGiftClick();
        }
        // The TTS player is told the voice key "mine" while this screen is resumed.
        if (TtsPlayer.getInstance() != null) {
            TtsPlayer.getInstance().setVoice("mine");
        }
    }

    @Override
    public void createErrorTipView() {
        super.createErrorTipView();
        // A finishing or detached activity skips the tip, since the view lookup and toast would
        // target a dead window.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The tip view is looked up once; later calls see a non-null errorTipView and do nothing
        // more.
        if (errorTipView == null && rootView!=null) {
            this.errorTipView = (NetErrorTipView) rootView
                    .findViewById(R.id.m2);

            try {
                // An inactive fragment has found the view but does not show it or set its
                // listener.
                if (!isActive()) {
                    return;
                }
                showErrorTip(true);

                if (errorTipView != null) {
                    errorTipView
                            .setOnRefreshListener(new NetErrorTipView.RefreshListener() {
                                @Override
                                public void onRefresh() {
                                    // The retry tap only refreshes when the intercept utility
                                    // reports true, the same check isNetworkReady uses.
                                    if (NetworkInterceptUtils.isNetReqInterceptOn()) { // 网络ok的情况才去刷新
                                        refresh2(ServiceLocator.getService(LoginService.class).isLogin());
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the header into its logged-out layout: VIP entry shown, account card and recharge tip
     * removed, and monthly status INVISIBLE so it still takes its space.
     */
    public final void hideAccountInfo() {
        if (accountInfoView != null) {
            accountInfoView.setVipVisibility(View.VISIBLE);
            accountInfoView.setAccountCardVisibility(View.GONE);
            accountInfoView.setMonthlyStatusVisibility(View.INVISIBLE);
            accountInfoView.setRechargeTipVisibility(View.GONE);
        }
        hasLoginBroadcast = true;
    }

    @Override
    public boolean dispatchMessage(Message msg) {

        int what = msg.what;
        // Read once before the switch, so every branch of one message sees the same login state.
        boolean login = ServiceLocator.getService(LoginService.class).isLogin();
        Log.d(TAG, "handleMessageImp");
        switch (what) {
            case 1:
                // Message 1 follows a successful login; the ad list is fetched only when AdUtil
                // says it is needed.
                if (AdUtil.isNeedPullAdvertisement(getAppContext())) {
                    RouteUtils.getAdvService().getAdListFormServer();
                }
                break;

            case 3006: {
                // Returns false after loading the avatar, unlike the other handled codes.
                loadUserAvatar();
                return false;
            }

            case 3008: {
                Log.d(TAG, "handler to setting");
                ReaderJumpUtil.openSettings(getActivity());
                // Opening settings also clears the settings red dot.
                RedDotManager.getInstance().clearSettingRedDot();
                break;
            }

            case 3035: {
                // When the welfare switch is on, the welfare zone opens straight away with no
                // network, privacy or login check.
                if (WelfareSettings.isWelfareSwitchOn()) {
                    ReaderJumpUtil.openWelfareZone(getActivity());
                    new StatEvent2.StatEventBuilder("mine").setTarget("WelfareZone").setType("icon").build().report();
                    return true;
                }
                if (PrivacyConfig.isPrivacyVisitor()) {
                    // Privacy visitors must accept the protocol first; the network check then runs
                    // inside onAgree, and a cancel does nothing.
                    PrivacyDialogs.loadProtocol(getActivity(), new PrivacyPolicyDialog.AgreementListener() {
                        @Override
                        public void onAgree() {
                            PrivacyHttpUtils.checkPrivacyAgreed(null);
                            if (!isNetworkReady()) {
                                return;
                            }
                            ReaderJumpUtil.openWebPage(getActivity(), StringConstants.WELFARE_URL, false, false);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    if (!isNetworkReady()) {
                        return true;
                    }
                    ReaderJumpUtil.openWebPage(getActivity(), StringConstants.WELFARE_URL, false, false);
                }
                break;
            }

            case 8012:
                // Reloads slot "104303" only in ad channels for non-visitors; unlike the lookup in
                // initViews, an empty or null list resets hasAdvertisement to false, and the
                // header is updated in both cases.
                if (ChannelChecker.isAdChannel()) {
                    if (PrivacyConfig.isPrivacyVisitor()) return true;
                    RouteUtils.getAdvService().getAdvs("104303",
                            new AdvListCallback() {
                                @Override
                                public void onListLoaded(List<AdvItem> advItemList) {
                                    if(advItemList!=null && advItemList.size() > 0) {
                                        hasAdvertisement = true;
                                    }else {
                                        hasAdvertisement = false;
                                    }
                                    updateHeyTapCpin();
                                }

                                @Override
                                public void onFailure(String error) {
                                }
                            });
                }
                break;

            case 6000001:
                // Final state after profile retries are used up: cached avatars are dropped, the
                // user is logged out, the header is hidden and redrawn, and the L1 toast is shown.
                Log.i(TAG, "MESSAGE_NEED_RELOGIN");
                recycleAvatarBitmaps();
                ServiceLocator.getService(LoginService.class).logout();
                hideAccountInfo();
                refreshLoginState();
                ReaderToast.makeCharText(getAppContext(), getActivity().getResources().getString(R.string.L1), 0).show();
                break;

            case 3001: {
                if (!isNetworkReady()) {
                    return true;
                }

                Log.d(TAG, "handler to account");
                if (login) {
                    ReaderJumpUtil.openAccount(getActivity());
                    // In SNS red-dot channels, opening the account page also clears the
                    // "main_tab_my" tab dot and the account red dot.
                    if (ChannelChecker.isSnsRedDotChannel()) {
                        SettingsUtil.setTabRedDot("main_tab_my", false);
                        RedDotManager.getInstance().clearAccountRedDot();
                    }
                } else {
                    loginThenRun(3001);
                }
                break;
            }

            case 3002: {
                if (!isNetworkReady()) {
                    return true;
                }
                Log.d(TAG, "handler to shoplist");
                if (login) {
                    ReaderJumpUtil.openShopList(getActivity());
                } else {
                    loginThenRun(3002);
                }
                break;
            }

            case 3010: {
                if (!isNetworkReady()) {
                    return true;
                }
                if (login) {
                    MineJumper.openRecommend(getActivity(), "8");
                } else {
                    loginThenRun(3010);
                }
                break;
            }

            case 3011: {
                if (!isNetworkReady()) {
                    return true;
                }
                Log.d(TAG, "handler to charge");
                if (login) {
                    MineJumper.openCharge(getActivity());
                    // After the charge page opens, the thread-local holder gets index 2 and the
                    // charge source type.
                    ThreadLocalHolder.setIndex(2);
                    ThreadLocalHolder.setSource(AppPaths.typeId8);
                } else {
                    loginThenRun(3011);
                }
                break;
            }

            case 3012: {
                if (!isNetworkReady()) {
                    return true;
                }
                Log.d(TAG, "handler to vip open");
                if (login) {
                    MineJumper.openVip(getActivity());
                } else {
                    loginThenRun(3012);
                }
                break;
            }

            case 3013: {
                if (!isNetworkReady()) {
                    return true;
                }
                Log.d(TAG, "handler to gift");
                if (login) {
                    ReaderJumpUtil.openGift(getActivity());
                    // The profile gift flag is turned off once the gift page opens.
                    SettingsStore.UserConfig.setProfileGift(BaseApplication.getInstance(), false);
                } else {
                    loginThenRun(3013);
                }
                break;
            }

            case 3014: {
                if (!isNetworkReady()) {
                    return true;
                }
                Log.d(TAG, "handler to everyday task");
                if (login) {
                    ReaderJumpUtil.openDailyTask(getActivity(), null, null);
                } else {
                    loginThenRun(3014);
                }
                break;
            }

            case 3015: {
                if (!isNetworkReady()) {
                    return true;
                }
                Log.d(TAG, "handler to assets");
                if (login) {
                    ReaderJumpUtil.openAssets(getActivity());
                } else {
                    loginThenRun(3015);
                }
                break;
            }

            case 3017:
                // Posted by a successful profile fetch and by the login flow for the header's
                // profile tap.
                Log.i("moneys_layout", "showProfileAccountInfo MESSAGE_2_PROFILE_SHOWACCOUNT");
                showAccountInfo();
                break;

            case 3018: {
                // History has no network or login check.
                Log.d(TAG, "handler to history");
                ReaderJumpUtil.openHistory(getActivity(), "mine");
                break;
            }

            case 3019: {
                if (!isNetworkReady()) {
                    return true;
                }
                Log.d(TAG, "handler to collection");
                if (login) {
                    ReaderJumpUtil.openCollection(getActivity());
                } else {
                    loginThenRun(3019);
                }
                break;
            }

            case 3021:
                // Posted by the retry path in sendProfileNetTask, and with a 2000 ms delay by
                // onActivityResult.
                sendProfileNetTask();
                break;

            case 3022: {
                // The stat is reported before the network check, so it is counted even when the
                // page does not open.
                RdmServiceHelper.stat("event_XE008",null);
                if (!isNetworkReady()) {
                    return true;
                }
                Log.d(TAG, "handler to message");
                if (login) {
                    MyNotificationHandle.openMessageCenter(true,getActivity());
                } else {
                    loginThenRun(3022);
                }
                break;
            }

            case 3023: {
                if (!isNetworkReady()) {
                    return true;
                }
                Log.d(TAG, "handler to gene");
                if (login) {
                    ReaderJumpUtil.openReadingGene(getActivity());
                } else {
                    loginThenRun(3023);
                }
                break;
            }

            case 3028:
                Log.i("moneys_layout", "hideProfileAccount MESSAGE_2_PROFILE_HIDEACCOUNT");
                hideAccountInfo();
                break;

            case 3029: {
                if (!isNetworkReady()) {
                    return true;
                }
                Log.d(TAG, "handler to level");
                if (login) {
                    MineJumper.openLevel(getActivity());
                } else {
                    loginThenRun(3029);
                }
                break;
            }

            case 3030: {
                if (!isNetworkReady()) {
                    return true;
                }
                Log.d(TAG, "handler to main page");
                if (login) {
                    MineJumper.openMainPage(getActivity());
                } else {
                    loginThenRun(3030);
                }
                break;
            }

            case 3038: {
                if (!isNetworkReady()) {
                    return true;
                }

                Log.d(TAG, "handler to VIP");
                if (login) {
                    VipHelper.getInstance().openVipPage();
                    // Opening the VIP page clears the VIP red dot.
                    RedDotManager.getInstance().setVipRedDot(false);
                } else {
                    loginThenRun(3038);
                }
                break;
            }

            case 3039:
                if (!isNetworkReady()) {
                    return true;
                }
                if (notificationHandle != null) {
                    // Menu item 9's behaviour is left to the notification handler, which receives
                    // this fragment.
                    notificationHandle.handleClick(this);
                }
                break;

            case 3040:
                if (!isNetworkReady()) {
                    return true;
                }
                // Opens the discovery route; login is not required.
                Router.getInstance().build("/bookStoreV2/discovery").navigation(getActivity());
                break;

            case 3041: {
                if (menuAdapter != null) {
                    // msg.obj is passed through untouched to the menu adapter.
                    menuAdapter.updateMenuState(msg.obj);
                }
                break;
            }

            case 3042:
                if (!isNetworkReady()) {
                    return true;
                }
                if (login) {
                    ReaderJumpUtil.openCoupon(getActivity(), null, null);

                } else {
                    loginThenRun(3042);
                }
                break;

            case 3043: {
                // The tab stat is reported before the network check, so blocked taps are still
                // counted.
                new StatEvent2.StatEventBuilder("mine").setType("tab").setTarget("coupon").build().report();
                if (!isNetworkReady()) {
                    return true;
                }
                if (login) {
                    // Clears the coupon dot in both stores and records the click time before
                    // checking the badge.
                    RedDotManager.getInstance().setCouponRedDot(false);
                    CommonConfig.setCouponRedDot(false);
                    ReaderConfig.setCouponClickSysTime(System.currentTimeMillis());
                    boolean notificationRedDot = CommonConfig.isShowNotificationMessageRedDot();
                    boolean interactionRedDot = CommonConfig.isShowInteractionMessageRedDot();
                    boolean votegiftRedDot = RedDotSettings.hasVoteGiftRedDot();
                    // The app badge is cleared only when no coupon, notification, interaction or
                    // vote-gift red dot is left; if any one remains the badge stays.
                    if (!CommonConfig.isCouponRedDot() && !notificationRedDot && !interactionRedDot && !votegiftRedDot) {
                        BadgeManager.getInstance().clear();
                    }
                    // Uses hostContext cast to Activity instead of getActivity().
                    JumpRouter.openCouponTabs(false, (Activity) hostContext, 0, null, "0");
                } else {
                    loginThenRun(3043);
                }
                break;
            }

            default:
                return super.dispatchMessage(msg);
        }

        return true;
    }

    public final void observeNickName() {
        // Must run after the view exists, since the observer is bound to getViewLifecycleOwner and
        // stops with the view; onResumed reads this field.
        nickLiveData = new MutableLiveData<>();
        nickLiveData.observe(getViewLifecycleOwner(), nickName -> updateNickName(nickName));
    }

    /**
     * Reacts only to the "PROFILE_SNS" key, case-insensitively, and only in SNS red-dot channels
     * once the header exists; the flag maps to VISIBLE or GONE.
     */
    public FlagSetCallback redDotListener = new FlagSetCallback() {
        @Override
        public void onFlagChanged(String flagKey, boolean flag) {
            Log.d("DiscoveryPageReddotHandler", "redDotFlagChange " + flagKey + " " + flag);
            if (flagKey.equalsIgnoreCase("PROFILE_SNS")) {
                if (ChannelChecker.isSnsRedDotChannel() && accountInfoView!=null) {
                    int dotstatus=View.GONE;
                    if (flag) {
                        dotstatus=View.VISIBLE;
                    }
                    userAvatarView.setVisibility(dotstatus);
                }
            }
        }

        @Override
        public HashSet<String> getFlaggedKeys() {
            // A new one-key set is built on each call, so callers can change it freely.
            HashSet<String> keys = new HashSet<>();
            keys.add("PROFILE_SNS");
            return keys;
        }
    };
    public ViewFader.FadeState sessionHelper = new ViewFader.FadeState();
    public View couponRedDotView;
    public View topupRedDotView;

    /**
     * Turns on message and coupon red dots, then installs one listener that maps flag keys to
     * views: k2 to the message dot; v0 to the coupon dot view in SNS channels, or otherwise to
     * userAvatarView plus menu item 9; I1 to the top-up dot.
     */
    public final void initRedDotListener() {
        //支持消息红点
        CommonConfig.isShowMessageIconRedDot = true;
        //支持券红点
        RedDotManager.getInstance().setCouponRedDot(true);
        RedDotManager.getInstance().setRedDotListener(new ToggleListener() {
            @Override
            public void onFlagChanged(String sflag, boolean flag) {
                Log.d(TAG, "profilefrag showMyItemReddot " + sflag + " " + flag);
                int visibility=View.GONE;
                if (flag) {
                    visibility=View.VISIBLE;
                }
                // Resource strings are resolved on each callback, so the activity must still be
                // attached when a flag changes; onDestroyView removes the listener for that
                // reason.
                if (getActivity().getResources().getString(R.string.k2).equals(sflag)) {
                    messageRedDot.setVisibility(visibility);
                } else if (getActivity().getResources().getString(R.string.v0).equals(sflag)) {
                    if (ChannelChecker.isSnsRedDotChannel()) {
                        if (couponRedDotView != null) {
                            couponRedDotView.setVisibility(visibility);
                        }
                    } else {
                        userAvatarView.setVisibility(visibility);
                        if(menuAdapter!=null) {
                            menuAdapter.setItemRedDot(9, flag);
                        }
                    }
                } else if (getActivity().getResources().getString(R.string.I1).equals(sflag)) {
                    topupRedDotView.setVisibility(visibility);
                }
            }
        });
    }

    public void initUserProfile(boolean login) {
        Log.d(TAG, "initUserProfile");
        // A logged-out state is only hidden; a logged-in state is shown from cached user data and
        // then refreshed from the network, whose callback posts 3017 to show it again.
        if (!login) {
            Log.d(TAG, "initUserProfile hide");
            this.hideAccountInfo();
        } else {
            Log.d(TAG, "initUserProfile showProfileAccountInfo");
            showAccountInfo();
            sendProfileNetTask();
        }

        updateUserCardVisibility();
    }

    public final void initViews() {

        // Needs rootView from onCreateView; onViewCreated returns before this method when rootView
        // is null.
        scrollView = rootView.findViewById(R.id.P2);

        accountInfoView = rootView.findViewById(R.id.d);
        accountInfoView.setAccountClickListener(accountClickListener);
        notificationHandle = new MyNotificationHandle(messageHandler);

        RecyclerView recycleView = rootView.findViewById(R.id.w3);
        // Four menu columns normally, six on wide screens; for example a 12-item menu fills three
        // rows on a phone and two on a wide screen.
        int column = 4;
        if(ScreenModeUtils.isWideScreen()) {
            column = 6;
        }
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), column));
        recycleView.addItemDecoration(new GridAverageGapItemDecoration(4, 20, 0, 0));
        recycleView.setHasFixedSize(true);
        // The grid sits inside the NestedScrollView, so its own nested scrolling is turned off and
        // the outer view scrolls it.
        recycleView.setNestedScrollingEnabled(false);

        menuAdapter = new ProfileMenuAdapter(this);
        menuAdapter.setOnItemClickListener(this);
        menuAdapter.bindToRecyclerView(recycleView);

        View statusView =rootView.findViewById(R.id.G3);// 状态栏占位高度
        if (statusView != null) {
            // The status-bar spacer takes the status bar height only in ad and auto-login
            // channels; elsewhere its layout height is kept.
            if (ChannelChecker.isAdChannel() || ChannelChecker.isAutoLoginChannel()) {
                ViewGroup.LayoutParams lp = statusView.getLayoutParams();
                lp.height = AppConstant.statusBarHeight;
                statusView.setLayoutParams(lp);
            }
        }

        ImageView micro = rootView.findViewById(R.id.e1);
        micro.setOnClickListener(this);
        // The icon's click is wired before it is hidden in host-account channels; a hidden view
        // receives no taps.
        if(ChannelChecker.isHostAccountChannel()) {
            micro.setVisibility(View.GONE);
        }

        userAvatarView = rootView.findViewById(R.id.f1);

        ImageView setting = rootView.findViewById(R.id.g1);
        setting.setOnClickListener(this);

        messageRedDot = rootView.findViewById(R.id.O2);

        profileHelper = new ProfileMenuLoader(this);
        profileHelper.loadMenu();

        // In ad channels privacy visitors skip the ad request; both paths end by applying screen
        // padding through updateScrollLayout.
        if (ChannelChecker.isAdChannel()) {
            // For privacy visitors in ad channels, this applies the scroll layout and returns
            // early.
            if (PrivacyConfig.isPrivacyVisitor()) { updateScrollLayout(); return; }
            // This first lookup can only set hasAdvertisement to true and does not redraw the
            // header; the header picks it up on the next showAccountInfo.
            RouteUtils.getAdvService().getAdvs("104303",
                    new AdvListCallback() {
                        @Override
                        public void onListLoaded(List<AdvItem> advItemList) {
                            if(advItemList!=null && advItemList.size() > 0) {
                                hasAdvertisement = true;
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                        }
                    });
        }
        updateScrollLayout();
    }

    public final void checkLoginState() {
        // When not logged in, host-account channels only clear the badge; other channels also log
        // out, clear the badge and send "com.qq.reader.loginout" with the broadcast permission.
        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            if (ChannelChecker.isHostAccountChannel()) {
                BadgeManager.getInstance().clear();
            }else {
                ServiceLocator.getService(LoginService.class).logout();
                BadgeManager.getInstance().clear();
                Intent successIntent = new Intent();
                successIntent.setAction("com.qq.reader.loginout");
                hostContext.sendBroadcast(successIntent,
                        CommonConstant.BROADCAST_PERMISSION);
            }

        }


        // Ad and auto-login channels retry an automatic login when the login service's platform
        // check passes and an activity is attached.
        if (ChannelChecker.isAdChannel() || ChannelChecker.isAutoLoginChannel()) {
            if (ServiceLocator.getService(LoginService.class).isOppoLogin(getContext())) {
                if (getActivity() != null)
                    ServiceLocator.getService(LoginService.class).autoLogin(getActivity());
            }
        }
    }

    /**
     * 获取用户中心信息
     */
    public final void sendProfileNetTask() {
        Log.d(TAG, "sendProfileNetTask");
        // Host-account channels never fetch the profile here.
        if (ChannelChecker.isHostAccountChannel()) {
            return;
        }
        UserProfileManager profileManager = new UserProfileManager();
        profileManager.addCallback(new UserProfileManager.ProfileCallback() {
            @Override
            public void onProfileReceived(int status, boolean success) {
                if (!success) {
                    // 登录状态下失败时最多重试3次
                    if (ServiceLocator.getService(LoginService.class).isLogin() && loginRetryCount < LOGIN_RETRY_COUNT_MAX) {
                        loginRetryCount++;
                        messageHandler.sendEmptyMessage(3021);
                    } else {
                        loginRetryCount = 0;
                        messageHandler.sendEmptyMessage(6000001);
                    }
                } else {
                    loginRetryCount = 0;
                    Log.d(TAG, "sendProfileNetTask onConnectionRecieveData sendEmptyMessage");
                    messageHandler.sendEmptyMessage(3017);
                }
            }

            @Override
            public void onProfileError() {
                // A profile error records the current time as the profile update time and does not
                // retry.
                SettingsStore.UserConfig.setProfileUpdateTime(getAppContext(), System.currentTimeMillis());
            }
        });
        profileManager.requestProfile();
    }

    public boolean onMenuKey(int keyCode, KeyEvent event) {
        // Reports the menu key as consumed; other keys are not.
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    @Override
    public boolean onBackPressed() {
        // Back switches the host to the bookshelf tab and is always consumed, so the activity is
        // not closed from here.
        if (getActivity() != null) {
            ((MainTabActivity) getActivity()).showMessage("main_tab_bookshelf");
        }
        return true;
    }

    @Override
    public void showMessage(String result) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 20001: result 0 refetches the profile, 5 triggers loginIfNeeded, -3 and 20003 do
        // nothing, and any other code shows the pay service's error text.
        if (requestCode == 20001) {
            if (resultCode == 0) {// 支付成功
                sendProfileNetTask();

            } else if (resultCode == -3) {

            } else if (resultCode == 5) {
                loginIfNeeded();
            } else {
                if (resultCode == 20003) {
                } else {
                    String errorMsg = ServiceLocator.getService(PayService.class).getErrorMsg(data);
                    ReaderToast.makeCharText(getActivity(), errorMsg,
                            0)
                        .show();
                }

            }
        } else if (requestCode == 20002) {
            // Request 20002: result 0 refetches after 2000 ms by posting 3021; 20000 refetches now
            // and shows N1; 5 logs in if needed; -3 and 20003 do nothing; other codes show M1.
            if (resultCode == 0) {// 支付成功

                messageHandler.sendEmptyMessageDelayed(
                        3021, 2000);

            } else if (resultCode == -3) {

            } else if (resultCode == 5) {
                loginIfNeeded();
            } else {
                if (resultCode == 20000) {
                    sendProfileNetTask();
                    ReaderToast.makeCharText(getActivity(),
                            getActivity().getResources().getString(R.string.N1),
                            0).show();
                } else if(resultCode==20003){

                } else {
                    ReaderToast.makeCharText(getActivity(),
                            getActivity().getResources().getString(R.string.M1),
                            0).show();
                }

            }
        }

    }

    @Override
    public void showToast(String content) {
        // Toast duration 0 is the short length.
        ReaderToast.makeCharText(getActivity(), content, 0).show();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorRes(int error) {
        ReaderToast.makeTextRes(getActivity(), error, 0).show();
    }

    @Override
    public void dismissDialog() {
    }


    @Override
    public void showSignSuccess() {

    }

    @Override
    public void showSignItem(SignItem signItem) {
    }

    @Override
    public void onSignResult(boolean isSignSuccess, SignItem signUpItem, ArrayList<Object> giftList, SignInfo signupResultInfo) {
    }

    @Override
    public void showGiftDialog(GiftInfo costumInfo) {

    }

    @Override
    public void onSignRefreshed() {

    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // K2 goes to the account page, o3 to messages, g1 to settings; e1 opens VIP in SNS
        // channels and messages elsewhere. Each goes through the handler so dispatchMessage
        // applies its checks.
        if (id == R.id.K2) {
            RdmServiceHelper.stat("event_XE004", null);
            Log.d(TAG, "click to account");
            Message msg = messageHandler.obtainMessage();
            msg.what = 3001;
            msg.arg1 = 0;
            messageHandler.sendMessage(msg);
        } else if (id == R.id.o3) {//消息点击
            messageHandler.obtainMessage(3022).sendToTarget();
        } else if (id == R.id.g1) {
            RdmServiceHelper.stat("event_XE015", null);
            Log.d(TAG, "click to setting");
            messageHandler.obtainMessage(3008).sendToTarget();
        } else if( id == R.id.e1 ){
            if (ChannelChecker.isSnsRedDotChannel()) {
                messageHandler.obtainMessage(3038).sendToTarget();
            }else {
                messageHandler.obtainMessage(3022).sendToTarget();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果是大平板，更新滚动区域布局
        if (ScreenModeUtils.isLargeTablet()) {
            updateScrollLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // The view is inflated once and returned again on later calls, so its state survives a
        // view recreation; it is inflated without a parent, so root layout params from a container
        // are not applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.J, null);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs before the red-dot listener and receivers are released; the receivers are only
        // unregistered while an activity is attached.
        accountInfoView.onCardClick();
        RedDotManager.getInstance().setRedDotListener(null);
        ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
        if (activity != null) {
            activity.unregisterReceiver(loginOkReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(logoutReceiver);
            activity.unregisterReceiver(advUpdateReceiver);

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Without a root view there is nothing to bind, so the presenter, receivers and listeners
        // are skipped.
        if (rootView == null) {
            return;
        }
        signupPresenter = ServiceLocator.getService(MainService.class).createSignupPresenter(this);
        // Order matters: initViews assigns messageRedDot and the menu adapter, which
        // initRedDotListener and updateUserCardVisibility then use.
        registerReceivers();//注册广播
        initViews();
        initRedDotListener();
        this.updateUserCardVisibility();
        this.observeNickName();
    }

    public final void showLoginNickName() {
        // The nickname is shown with the m1 prefix text in front of the stored login nickname.
        String nickName = ServiceLocator.getService(LoginService.class).getLoginUser().getLoginNickname2();
        String nick = CommonUtility.getStringById(R.string.m1) + nickName;
        accountInfoView.setNickName(nick);
        accountInfoView.setNickNameVisibility(View.VISIBLE);
    }

    public void handleReddotNotification(ReddotNotification n) {
        if (notificationHandle != null) {
            notificationHandle.updateNotification(this,n);
        }
    }

    public final View findRootViewById(int id) {
        // Lets helpers such as the menu loader find views inside this fragment's root.
        return rootView.findViewById(id);
    }

    public final void loadProfileBanner() {
        // Passes an empty callback, so the banner result is not handled here.
        ProfileBannerHelper.loadBanner(getActivity(), new ProfileBannerHelper.BannerCallback() {});
    }

    public final void refreshLoginState() {
        // Switches the header between logged-in and logged-out layouts and reports value "2" for
        // logged in or "1" for logged out; nothing happens before the header exists.
        if (accountInfoView != null) {
            boolean isLogin = ServiceLocator.getService(LoginService.class).isLogin();
            if (isLogin) {
                Log.d(TAG, "show");
                accountInfoView.setVipVisibility(View.GONE);
                accountInfoView.setAccountCardVisibility(View.VISIBLE);
                accountInfoView.setMonthlyStatusVisibility(View.VISIBLE);
                showLoginNickName();
                loadUserAvatar();
            } else {
                accountInfoView.setVipVisibility(View.VISIBLE);
                accountInfoView.setAccountCardVisibility(View.GONE);
                accountInfoView.setMonthlyStatusVisibility(View.GONE);
                accountInfoView.setDefaultAvatar();
                accountInfoView.setNickNameVisibility(View.INVISIBLE);
            }
            // 上报当前是否登录
            new StatEvent.Builder("mine").setType("login").setTarget("button").setValue(isLogin?"2":"1").build().report();
        }
    }

    public final void loadUserAvatar() {
        if (accountInfoView != null) {
            if (ServiceLocator.getService(LoginService.class).isLogin()) {
                // In host-account channels the current image is left in place.
                if (ChannelChecker.isHostAccountChannel()) {
                    return;
                }
                String headUrl = "";
                try {
                    // A failing avatar lookup is logged and leaves headUrl empty, which is passed
                    // to the image loader as is.
                    headUrl = AccountUtils.getLoginAvatar();
                }
                catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                }
                ImageLoader2.loadImage(getActivity(), headUrl, accountInfoView.getUserImageView(), CoverImageOptions.getNoAnimOptions());
            } else {
                accountInfoView.setDefaultAvatar();
            }
        }
    }

    public void updateMenuState(int msgType) {
        if (menuAdapter != null) {
            menuAdapter.updateMessageType(msgType);
        }
    }

    public final void showAccountInfo() {
        // Does nothing when logged out; otherwise fills the header from the cached LoginUser and
        // then reports whether a uin is present.
        LoginUser loginUser = ServiceLocator.getService(LoginService.class).getLoginUser();
        boolean login = ServiceLocator.getService(LoginService.class).isLogin();
        if (!login) {
            return;
        }
        String uin = CommonUtility.getUin(loginUser);
        if (accountInfoView != null) {
            accountInfoView.setMonthlyStatusVisibility(View.VISIBLE);
            accountInfoView.setVipVisibility(View.GONE);
            accountInfoView.setAccountCardVisibility(View.VISIBLE);

            accountInfoView.setAccountGold(loginUser.getUserType(), loginUser.getUserStatus());
            accountInfoView.setAccountLevel(loginUser.getVipStatus());
            accountInfoView.setVIPLevel(loginUser.getVipLevel());
            // Uses the current hasAdvertisement, which may still be false if the ad callback has
            // not returned.
            accountInfoView.setHeyTapCpin(hasAdvertisement);
            accountInfoView.setMonthlyStatus(loginUser.getLoginPlatform());
            accountInfoView.setCouponNum(loginUser.getRetryCount());
            boolean isSync = loginUser.isSynced();
            accountInfoView.setCouponRedPointShow(isSync);
            // A synced user turns on the coupon red point and also shows the app badge; an
            // unsynced user turns off the point but leaves the badge unchanged.
            if (isSync) {
                BadgeManager.getInstance().showBadge();
            }
            String cookie = loginUser.getCookie();
            // A non-empty cookie value is shown as the recharge tip text; an empty one hides the
            // tip.
            if (!TextUtils.isEmpty(cookie)) {
                accountInfoView.setRechargeTipVisibility(View.VISIBLE);
                accountInfoView.setRechargeTip(cookie);
            } else {
                accountInfoView.setRechargeTipVisibility(View.GONE);
            }
            // The account type selects the menu's message type.
            updateMenuState(loginUser.getAccountType());
            // A non-zero sequence number makes the header run its account refresh.
            if (loginUser.getSeqNo() != 0) {
                accountInfoView.onAccountRefresh();
            }
        }
        new StatEvent.Builder("mine").setType("charge").putExtra("ext1",!TextUtils.isEmpty(uin)?"1":"0").build().report();
     }

    public void setHeaderFlag(boolean headerFlag) {
        this.headerFlag = headerFlag;
    }

    public MutableLiveData<String> nickLiveData;

    public final void updateScrollLayout() {
        // Applies screen padding mode 1 to the scroll view; onConfigurationChanged calls it again
        // on large tablets.
        ScreenModeUtils.applyScreenPadding(1, scrollView);
    }

    public void  updateHeyTapCpin() {
        // Logged-out users keep their header unchanged when the ad flag changes.
        if (!ServiceLocator.getService(LoginService.class).isLogin()) return ;
        if (accountInfoView != null) {
            accountInfoView.setHeyTapCpin(hasAdvertisement);
        }
    }

    public final void refreshMenuData() {
        // Updates the login user's info before the menu dots are set.
        CommonUtility.updateLoginUserInfo(ServiceLocator.getService(LoginService.class).getLoginUser());
        if (menuAdapter != null) {
            // Item 10's dot follows RedDotSettings.redDotFlagTwo, which tapping item 10 clears, so
            // the dot goes away on the next refresh.
            menuAdapter.setItemRedDot(10, RedDotSettings.redDotFlagTwo);
        }
        if (notificationHandle != null && menuAdapter != null) {
            notificationHandle.bindRedDot(this, menuAdapter.getMenuItems());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // Fast repeated taps are dropped before the tag is read.
        if (FileUtil.isFastRepeatClick()) {
            return;
        }
        // Each menu view carries an Integer tag naming its action; untagged views and unknown tags
        // are ignored.
        if (view.getTag() != null) {
            switch ((Integer) view.getTag()) {
                case -1: {// 广告位
                    ScenceColumn column = (ScenceColumn) adapter.getItem(i);
                    // An ad slot with a valid URL opens it and reports a success event; any
                    // non-null slot also reports a click, so a valid tap produces two reports.
                    if (column != null && UrlRouter.isValidUrl(column.getUrl())) {
                        UrlRouter.open(getActivity(), column.getUrl());
                        new StatEvent2.StatEventBuilder("mine").setType("aid").setTarget("adSpace").setValue(column.getId()).setEvent("adSpace_mine_success").putExtra("pos", String.valueOf(i)).setUrl(column.getUrl()).build().report();
                    }
                    if (column != null) {
                        new StatEvent2.StatEventBuilder("mine").setType("aid").setTarget("adSpace").setValue(column.getId()).putExtra("pos", String.valueOf(i)).build().report();
                    }
                    break;
                }
                case 1:
                    RdmServiceHelper.stat("event_XE003", null);
                    messageHandler.obtainMessage(3030).sendToTarget();
                    break;
                case 2: {
                    RdmServiceHelper.stat("event_XE004", null);
                    Log.d(TAG, "click to account");
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 3001;
                    msg.arg1 = 0;
                    messageHandler.sendMessage(msg);
                    break;
                }
                case 3:
                    RdmServiceHelper.stat("event_XE006", null);
                    messageHandler.obtainMessage(3010).sendToTarget();
                    break;
                case 4:
                    messageHandler.obtainMessage(3035).sendToTarget();
                    break;
                case 5:
                    RdmServiceHelper.stat("event_XE010",null);
                    Log.d(TAG, "click to sign detail");
                    messageHandler.obtainMessage(3013).sendToTarget();
                    break;
                case 6:
                    RdmServiceHelper.stat("event_XE012",null);
                    Log.d(TAG, "click to history");
                    messageHandler.obtainMessage(3018).sendToTarget();
                    break;
                case 7:
                    RdmServiceHelper.stat("event_XE013",null);
                    Log.d(TAG, "click to collection");
                    messageHandler.obtainMessage(3019).sendToTarget();
                    break;
                case 8:
                    RdmServiceHelper.stat("event_XE014",null);
                    Log.d(TAG, "click to gene");
                    messageHandler.obtainMessage(3023).sendToTarget();
                    break;
                case 9:
                    messageHandler.obtainMessage(3039).sendToTarget();
                    break;
                case 10:
                    new StatEvent2.StatEventBuilder("mine").setType("button").setTarget("find").build().report();
                    // The flag is cleared before 3040 is posted, even if the network check later
                    // stops the page from opening.
                    RedDotSettings.redDotFlagTwo = false;
                    messageHandler.obtainMessage(3040).sendToTarget();
                    break;
                case 11:
                    // Privacy visitors accept the protocol before the online appeal opens; a
                    // cancel does nothing, and the stat is sent only when the page opens.
                    if (PrivacyConfig.isPrivacyVisitor()) {
                        PrivacyDialogs.loadProtocol(getActivity(), new PrivacyPolicyDialog.AgreementListener() {
                            @Override
                            public void onAgree() {
                                RdmServiceHelper.stat("event_XE102",null);
                                ReaderJumpUtil.openOnlineAppeal(getActivity(), null);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else {
                        RdmServiceHelper.stat("event_XE102",null);
                        ReaderJumpUtil.openOnlineAppeal(getActivity(), null);
                    }
                    break;
                case 12: {
                    // The help stat is sent before the privacy check; host-account channels use
                    // the configured help URL, others the first page of the help list.
                    RdmServiceHelper.stat("event_XE100",null);
                    if (PrivacyConfig.isPrivacyVisitor()) {
                        PrivacyDialogs.loadProtocol(getActivity(), new PrivacyPolicyDialog.AgreementListener() {
                            @Override
                            public void onAgree() {
                                String url = "";
                                if (ChannelChecker.isHostAccountChannel()) {
                                    url = StringConstants.HELP_URL;
                                }else {
                                    url = "helpList.html?page=1";
                                }
                                ReaderJumpUtil.openHelp(getActivity(),  url);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else {
                        String url = "";
                        if (ChannelChecker.isHostAccountChannel()) {
                            url = StringConstants.HELP_URL;
                        }else {
                            url = "helpList.html?page=1";
                        }
                        ReaderJumpUtil.openHelp(getActivity(),  url);
                    }
                    break;
                }
                case 13:
                    // Opens the short-video history route with request flag 0 and reports the
                    // entrance tap.
                    ReaderJumpUtil.openRoute("/shortVideo/ShortVideoHistoryActivity", getActivity(), 0);
                    new StatEvent2.StatEventBuilder("mine").setType("entrance").setTarget("button").build().report();
                    break;
                default:
                    break;
            }
        }
    }
}
