/*
 * Runs one step of a dialog flow that may show a user welfare popup on MainActivity when its
 * current tab is a ReaderDynamicTabFragment. onShow2 checks the activity and fragment, registers a
 * login receiver and calls queryWelfarePopup; handlePopupData then applies the show rules on the
 * activity's handler and either calls showWelfareDialog or passes on through proceedToNext. In
 * mode 1 a tap claims a reward through requestReward, possibly after a login, and a successful
 * claim opens showRewardDialog with a five-second countdown to a deep link. Show counts and times
 * live in SettingsStore.UserConfig; ids, page id and login state live in the fields.
 */
package com.qq.reader.common.dialogflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hongxiu.book.R;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.core.utils.Releasable;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderDynamicTabFragment;
import com.qq.reader.module.bookstore.dataprovider.helper.FloatBallHelper;
import com.qq.reader.module.popup.UserWelfarePopupItemBean;
import com.qq.reader.protocal.GetUserRewardReceiveTask;
import com.qq.reader.protocal.GetUserWelfarePopupTask;
import com.qq.reader.utils.ReaderSettings;
import com.qq.reader.view.AbstractDismissListener;
import com.tencent.mars.xlog.Log;

import app.account.AccountManager;
import bookmark.BookmarkPrefs;
import app.config6.AppPaths;
import app.dialog3.LoadingDialog;
import app.dialog3.WaitingDialog;
import json.JsonParser;
import app.ad.route.UrlRouter;
import app.settings.SettingsStore;
import app.ui.toast.ReaderToast;
import app.welfare2.UserWelfareFloatHelper;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户福利弹窗
 */
public class UserWelfareDialogFlow implements DialogFlowManager.DialogFlow {

    /**
     * Set in onShow2 to the MainActivity and used by the login receiver when it retries the reward
     * claim.
     */
    public ReaderBaseActivity activity;
    /**
     * Assigned in onShow2 only when the current fragment is a ReaderDynamicTabFragment. It
     * supplies pageId and the float ball that updateFloatButton hides.
     */
    public BaseFragment fragment;
    /**
     * Taken from MainActivity in onShow2. updateFloatButton shows it when the popup item asks for
     * a float button.
     */
    public UserWelfareFloatHelper floatButtonController;
    public WaitingDialog welfareDialog; // 福利弹窗
    public LoadingDialog rewardDialog; // 领取奖励成功弹窗
    public int rewardType; // 领取奖项
    /**
     * Carries the reward dialog's countdown ticks. stopCountDown removes the pending tick from
     * this handler.
     */
    public WeakHandler handler = new WeakHandler(null);
    /**
     * Set just before the popup request is sent, and nothing in this class clears it. Later calls
     * on the same instance therefore skip the request and go straight to checkThenProceed.
     */
    public boolean querying; // 是否已请求过弹窗数据
    /**
     * Set when a mode 1 tap starts login and cleared when the welfare dialog is dismissed. A login
     * that finishes after the popup has closed therefore claims nothing.
     */
    public boolean waitingLogin; // 是否正在等待登录结果，登录成功后自动请求奖励数据
    /**
     * Filled from the item's rewardByNewClient in handlePopupData. While it is zero, the login
     * receiver ignores broadcasts.
     */
    public int rewardAmount; // 对应rewardByNewClient
    public int nodeId; // 触点Id
    public String popupId; // 弹窗Id
    public String pageId; //点击弹窗所在的页
    /**
     * Read by startCountDown as the starting remaining time. Its ticks compare against exactly 0,
     * so this is kept a whole number of seconds.
     */
    public long countDownMillis = 1000 * 5; // 跳转倒计时5秒
    public Runnable countDownRunnable;
    //调试用：重置弹窗展示记录
    public boolean resetStats = false;
    /**
     * Registered in onShow2 for the login-ok broadcast and unregistered in onDestroy.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            boolean isLoginSuccess = intent.getBooleanExtra("loginSuccess", false);
            Log.d("UserWelfareDialogFlow", "loginFinish isLoginSuccess = " + isLoginSuccess);
            // Broadcasts are ignored unless a mode 1 tap started a login and the loaded item had a
            // nonzero rewardByNewClient.
            if (!waitingLogin) return;
            if (rewardAmount == 0) return;

            if (isLoginSuccess) {
                // Retries the claim with the rewardType saved at tap time and the nodeId and
                // popupId saved by handlePopupData; all three come from the same popup item.
                requestReward(activity, rewardType, nodeId, popupId);
            } else if (ServiceLocator.getService(LoginService.class).isOppoLogin(ctx)
                    && !ServiceLocator.getService(LoginService.class).isLogin()) {
                // The retry toast appears only when the login service's extra check holds and the
                // user is still logged out; other failed logins are silent.
                ReaderToast.makeCharText(activity, "登录失败，请重试", 1).show();
            }
        }
    };

    public final void dismissRewardDialog() {
        if (rewardDialog != null) rewardDialog.dismiss();
    }

    public final void dismissWelfareDialog() {
        if (welfareDialog != null) welfareDialog.dismiss();
    }

    /**
     * Sends at most one popup request per instance while resetStats is unchanged. Every failure
     * path (empty qimei36, repeat call, network error, nonzero code, missing data, bad JSON) goes
     * to checkThenProceed so the flow moves on. Only a successful reply with a data object reaches
     * handlePopupData.
     */
    public void queryWelfarePopup(final int showType, final ReaderBaseActivity activity) {

        if (resetStats) {
            SettingsStore.UserConfig.setUserRewardDialogShowCount(0);
            SettingsStore.UserConfig.setUserRewardDialogShowDay(0);
            SettingsStore.UserConfig.setUserTagPopupDialogShowTime(0l);
            SettingsStore.UserConfig.setNewLinkWelfareDialogShowTime(0l);
            SettingsStore.UserConfig.setUserWelfareFloatShowTime(0l);
        }
        if (TextUtils.isEmpty(CommonConfig.getQimei36())) {
            Log.d("UserWelfareDialogFlow", "getUserWelfareTag qimei36 = null");
            // Without qimei36 no request is made and the flow moves on.
            checkThenProceed(showType, activity);
            return;
        }
        Log.d("UserWelfareDialogFlow", "getUserWelfareTag isQuery = " + querying);
        if (querying) {
            checkThenProceed(showType, activity);
            return;
        }
        querying = true;
        GetUserWelfarePopupTask task = new GetUserWelfarePopupTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                e.printStackTrace();
                // Network callbacks can arrive after the activity is gone, so failures go through
                // checkThenProceed rather than proceedToNext.
                checkThenProceed(showType, activity);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String content, long cpdid) {
                try {
                    Log.d("UserWelfareDialogFlow", content);
                    JSONObject json = new JSONObject(content);
                    // A missing code counts as 0, which is success.
                    int code = json.optInt("code", 0);
                    if (code == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            handlePopupData(showType, activity, data);
                        } else {
                            checkThenProceed(showType, activity);
                        }
                    } else {
                        checkThenProceed(showType, activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    checkThenProceed(showType, activity);
                }
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Passes to the next dialog only while the activity is non-null and valid; otherwise the flow
     * stops here.
     */
    public final void checkThenProceed(int showType, ReaderBaseActivity activity) {
        if (activity != null && !ActivityUtils2.isActivityInvalid(activity)) {
            proceedToNext(showType, activity);
        }
    }

    /**
     * Uses only the first popupItems entry. The item's ids and amount are stored on the calling
     * thread, while the show decision runs later on the activity's handler. rewardByNewClient 1
     * selects the reward popup, limited per day by showTimes inside the start–end window and
     * skipped once claimed. Any other value selects the tag popup, shown at most once per campaign
     * start time.
     */
    public final void handlePopupData(final int showType, final ReaderBaseActivity activity, JSONObject data) {
        if (data != null && activity != null) {
            JSONArray popupItems = data.optJSONArray("popupItems");
            if (popupItems != null && popupItems.length() > 0) {
                // 取第一项作为弹窗
                final UserWelfarePopupItemBean popupItem = JsonParser.fromJson(popupItems.optJSONObject(0).toString(), UserWelfarePopupItemBean.class);
                if (popupItem == null) {
                    checkThenProceed(showType, activity);
                    return;
                }
                // Stored before the posted decision so the login receiver sees a nonzero amount by
                // the time a login can finish.
                rewardAmount = popupItem.getRewardByNewClient();
                ReaderSettings.getInstance().setLevel(rewardAmount);
                nodeId = popupItem.getNodeId();
                popupId = popupItem.getId();
                if (fragment != null) {
                    // The cast relies on fragment being a ReaderDynamicTabFragment, which onShow2
                    // checks before assigning it.
                    pageId = ((ReaderDynamicTabFragment) fragment).getPageId();
                }
                activity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        int rewardByNewClient = popupItem.getRewardByNewClient();
                        Log.d("UserWelfareDialogFlow", "rewardByNewClient = " + rewardByNewClient);
                        if (rewardByNewClient == 1) {
                            // Either stored preference, this one or the one checked below, skips
                            // the popup and hands over to the next dialog.
                            boolean isExitWhenReadOrListenBook = BookmarkPrefs.isExitWhenReadOrListenBook();
                            Log.d("UserWelfareDialogFlow", "isExitWhenReadOrListenBook = " + isExitWhenReadOrListenBook);
                            if (isExitWhenReadOrListenBook) {
                                proceedToNext(showType, activity);
                                return;
                            }
                            boolean isBlockUserWelfareDialog = ReaderSettings.getInstance().isOptionA();
                            Log.d("UserWelfareDialogFlow", "isBlockUserWelfareDialog = " + isBlockUserWelfareDialog);
                            if (isBlockUserWelfareDialog) {
                                proceedToNext(showType, activity);
                                return;
                            }

                            int showTimes = popupItem.getShowTimes();
                            // showTimes is the number of shows allowed per day; zero or less means
                            // the popup is never shown.
                            if (showTimes > 0) {
                                Calendar calendar = Calendar.getInstance();
                                int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                                int userRewardDialogShowDay = SettingsStore.UserConfig.getUserRewardDialogShowDay();
                                // 隔一天重置用户弹窗次数
                                if (userRewardDialogShowDay > 0 && userRewardDialogShowDay != dayOfYear) {
                                    Log.d("UserWelfareDialogFlow", "隔天了重置请求次数");
                                    SettingsStore.UserConfig.setUserRewardDialogShowCount(0);
                                    SettingsStore.UserConfig.setUserRewardDialogShowDay(0);
                                    SettingsStore.UserConfig.setNewLinkWelfareDialogShowTime(0l);
                                }
                                long curTime = System.currentTimeMillis();
                                long startTime = popupItem.getStartTime();
                                long endTime = popupItem.getEndTime();
                                // Both bounds are inclusive and compared in epoch milliseconds.
                                boolean res2 = curTime >= startTime && curTime <= endTime;
                                Log.d("UserWelfareDialogFlow", "res2 = " + res2);
                                if (res2) {
                                    int userRewardDialogShowCount = SettingsStore.UserConfig.getUserRewardDialogShowCount();
                                    // Example: with showTimes 3, a stored count of 3 skips the
                                    // popup; a count of 2 lets it show, and showWelfareDialog then
                                    // raises the count to 3.
                                    boolean res1 = userRewardDialogShowCount >= showTimes;
                                    Log.d("UserWelfareDialogFlow", "res1 = " + res1);
                                    if (res1) { // 超过每天展示的次数
                                        proceedToNext(showType, activity);
                                        return;
                                    }
                                    // hasReceived 1 means the reward was already claimed, so the
                                    // popup is skipped.
                                    boolean res5 = popupItem.getHasReceived() == 1;
                                    Log.d("UserWelfareDialogFlow", "res5 = " + res5);
                                    if (res5) {
                                        proceedToNext(showType, activity);
                                        return;
                                    }
                                    showWelfareDialog(activity, popupItem, rewardByNewClient);
                                } else {
                                    proceedToNext(showType, activity);
                                }
                            } else {
                                proceedToNext(showType, activity); // 弹窗展示次数设为0：不展示
                            }
                        } else {
                            // 标签弹窗活动时间
                            long curTime = System.currentTimeMillis();
                            long startTime = popupItem.getStartTime();
                            long endTime = popupItem.getEndTime();
                            // The tag popup uses the same inclusive window check.
                            boolean res2 = curTime >= startTime && curTime <= endTime;
                            Log.d("UserWelfareDialogFlow", "res2 = " + res2);
                            if (res2) {
                                long showTime = SettingsStore.UserConfig.getUserTagPopupDialogShowTime();
                                Log.d("UserWelfareDialogFlow", "showTime = " + showTime);
                                Log.d("UserWelfareDialogFlow", "startTime = " + startTime);

                                boolean res3 = showTime == 0;
                                boolean res4 = showTime < startTime;
                                // Example: with startTime 1000, a showTime of 0 or 900 shows the
                                // popup. A showTime of 1500 means the popup was already shown for
                                // this campaign, so only the float button is updated.
                                boolean isShow = res3 || res4;
                                Log.d("UserWelfareDialogFlow", "res3 = " + res3);
                                Log.d("UserWelfareDialogFlow", "res4 = " + res4);
                                Log.d("UserWelfareDialogFlow", "isShow = " + isShow);
                                if (isShow) {
                                    boolean res5 = popupItem.getHasReceived() == 1;
                                    Log.d("UserWelfareDialogFlow", "res5 = " + res5);
                                    if (res5) {
                                        // An already claimed tag popup still refreshes the float
                                        // button before the flow moves on.
                                        updateFloatButton(popupItem);
                                        proceedToNext(showType, activity);
                                        return;
                                    }
                                    // Cleared here; showWelfareDialog writes the new show time
                                    // when mode is 0.
                                    SettingsStore.UserConfig.setUserTagPopupDialogShowTime(0l);
                                    showWelfareDialog(activity, popupItem, rewardByNewClient);
                                } else {
                                    updateFloatButton(popupItem); // 更新浮标
                                    proceedToNext(showType, activity);
                                }
                            } else {
                                // Outside the window this goes through checkThenProceed, so an
                                // activity that has become invalid stops the flow.
                                checkThenProceed(showType, activity);
                            }
                        }
                    }
                });
            } else {
                checkThenProceed(showType, activity);
            }
        }

    }

    /**
     * Does nothing unless showFloatButton is 1. In that case it shows the welfare float button and
     * hides the tab's float ball if it is visible, so the two are not shown together.
     */
    public final void updateFloatButton(UserWelfarePopupItemBean popupItem) {
        if (popupItem == null) return;
        boolean showFloatButton = popupItem.getShowFloatButton() == 1;
        Log.d("UserWelfareDialogFlow", "showFloatButton = " + showFloatButton);
        if (showFloatButton) {
            if (floatButtonController != null) {
                floatButtonController.show(popupItem);
            }
            if (fragment != null && fragment instanceof ReaderDynamicTabFragment) {
                FloatBallHelper floatBallHelper = ((ReaderDynamicTabFragment) fragment).getFloatBallHelper();
                if (floatBallHelper != null) {
                    View floatBall = floatBallHelper.getView();
                    if (floatBall != null && floatBall.getVisibility() == View.VISIBLE) {
                        floatBallHelper.hide();
                    }
                }
            }
        }
    }

    /**
     * Can be called even when no countdown was ever started.
     */
    public final void stopCountDown() {
        if (handler != null && countDownRunnable != null) {
            handler.removeCallbacks(countDownRunnable);
        }
    }

    /**
     * Shows the dialog that follows a successful claim. An image tap or the five-second countdown
     * opens deepLink; the close button instead sends the welfareScrollAction broadcast. Clicks
     * report actions "1" (tap), "2" (countdown) and "3" (close), and an exposure event is sent
     * once the dialog is shown.
     */
    public final void showRewardDialog(final ReaderBaseActivity activity, final String deepLink, final String imageUrl, final int rewardType) {
        if (activity == null || activity.getTheme() == null) {
            onCancel();
            return;
        }

        rewardDialog = new LoadingDialog(activity);
        // The empty listener makes the layout clickable, so taps on its background are taken by it
        // and do nothing.
        LinearLayout layoutRewardReceiveDialog = (LinearLayout) rewardDialog.findView(R.id.layoutRewardReceiveDialog);
        layoutRewardReceiveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        ImageView dialogView = (ImageView) rewardDialog.findView(R.id.dialogView);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader2.loadImage(activity, imageUrl, dialogView);
        }
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(deepLink)) {
                    UrlRouter.open(activity, deepLink);
                }
                // Dismissing also stops the countdown through the dismiss listener, so the link
                // cannot be opened a second time by onFinish.
                dismissRewardDialog();

                new ClickEvent.Builder("jingxuan")
                        .setPageId(pageId).setNodeId(String.valueOf(nodeId)).setDataType("pop")
                        .setScene("read").setAction("1").setType(String.valueOf(rewardType)).build().report();
            }
        });
        ImageView imgClose = (ImageView) rewardDialog.findView(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRewardDialog();

                activity.sendBroadcast(new Intent(AppPaths.welfareScrollAction));

                new ClickEvent.Builder("jingxuan")
                        .setPageId(pageId).setNodeId(String.valueOf(nodeId)).setDataType("pop")
                        .setScene("read").setAction("3").setType(String.valueOf(rewardType)).build().report();
            }
        });
        rewardDialog.setOnDismissListener(new AbstractDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                // Removes the pending tick so a dialog closed early never reaches onFinish.
                stopCountDown();
            }

            @Override
            public Releasable getCallback() {
                return null;
            }
        });
        rewardDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                ReaderToast.makeCharText(activity, "领取成功", 1).show();
            }
        });
        rewardDialog.show();

        // Looked up after show() and captured by the countdown listener.
        final TextView timeCount = (TextView) rewardDialog.findView(R.id.txvTimeCount);
        startCountDown(new CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: millisUntilFinished 5000 shows 5, and the last tick, 1000, shows 1.
                timeCount.setText((millisUntilFinished / 1000) + "秒后自动跳转");
            }

            @Override
            public void onFinish() {
                dismissRewardDialog();
                stopCountDown();
                // With no deep link the countdown just closes the dialog and reports nothing.
                if (!TextUtils.isEmpty(deepLink)) {
                    UrlRouter.open(activity, deepLink);

                    new ClickEvent.Builder("jingxuan")
                            .setPageId(pageId).setNodeId(String.valueOf(nodeId)).setDataType("pop")
                            .setScene("read").setAction("2").setType(String.valueOf(rewardType)).build().report();
                }
            }
        });

        new ExposureEvent.Builder("jingxuan")
                .setPageId(pageId).setNodeId(String.valueOf(nodeId)).setDataType("pop")
                .setScene("read").setType(String.valueOf(rewardType))
                .build().report();
    }

    /**
     * Shows the welfare popup. Mode 0 (tag) lets a tap on the background or the image close it and
     * open the item's deep link. Mode 1 (reward) makes an image tap claim the reward, logging in
     * first when needed. Afterwards it records the show, so the limits in handlePopupData apply to
     * later queries.
     */
    public final void showWelfareDialog(final ReaderBaseActivity activity, final UserWelfarePopupItemBean popupItem, final int mode) {
        if (activity == null || activity.getTheme() == null) {
            onCancel();
            return;
        }
        if (popupItem == null) {
            onCancel();
            return;
        }

        final HashMap<String, String> params = new HashMap<>();
        // The same pop_idx params are reused by the click, close and exposure events of this
        // popup.
        params.put("pop_idx", popupItem.getId());

        welfareDialog = new WaitingDialog(activity);
        welfareDialog.setCancelable(false);
        LinearLayout layoutUserWelfareDialog = (LinearLayout) welfareDialog.findView(R.id.layoutUserWelfareDialog);
        layoutUserWelfareDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 0 a background tap closes the popup and updates the float button; in
                // other modes background taps do nothing.
                if (mode == 0) {
                    dismissWelfareDialog();
                    updateFloatButton(popupItem);
                }
            }
        });
        final ImageView dialogView = (ImageView) welfareDialog.findView(R.id.dialogView);
        String imageUrl = popupItem.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader2.loadImage(activity, imageUrl, dialogView);
        }

        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    // When logged out, the reward type is saved and waitingLogin is set, so
                    // loginReceiver can send the claim once login succeeds.
                    if (AccountManager.Companion.isLoggedIn()) {
                        requestReward(activity, popupItem.getType(), popupItem.getNodeId(), popupItem.getId());
                    } else {
                        rewardType = popupItem.getType();
                        activity.startLogin();
                        waitingLogin = true;
                    }
                } else {
                    /*唤醒页面*/
                    String deeplink = popupItem.getDeeplink();
                    // Any mode other than 1 opens the item's deep link if it has one, then closes
                    // the popup.
                    if (!TextUtils.isEmpty(deeplink)) {
                        UrlRouter.open(activity, deeplink);
                    }
                    dismissWelfareDialog();
                    updateFloatButton(popupItem); // 更新浮标
                }

                // The receive click is reported for every image tap, before any claim result is
                // known.
                new ClickEvent.Builder("jingxuan")
                        .setPageId(pageId).setDataType("pop").setScene("Welfare")
                        .setNodeId(String.valueOf(popupItem.getNodeId())).setAction("receive")
                        .setType(String.valueOf(popupItem.getType())).setExtra(params).build().report();
            }
        });

        ImageView imgClose = (ImageView) welfareDialog.findView(R.id.imgClose);
        // The close button's behaviour, animated or immediate, is chosen inside
        // PopupCloseClickListener from mode.
        imgClose.setOnClickListener(new PopupCloseClickListener(UserWelfareDialogFlow.this, mode, dialogView, activity, imgClose, popupItem, params));
        welfareDialog.setOnDismissListener(new AbstractDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                // Clearing the flag on dismiss keeps a late login from claiming a reward for a
                // popup that is no longer shown.
                waitingLogin = false;
            }

            @Override
            public Releasable getCallback() {
                return null;
            }
        });
        welfareDialog.show();
        // Mode 0 records the show time that the next tag check compares with startTime. Other
        // modes raise the daily count and store today's day of the year, which drives the daily
        // reset. Example: a count of 1 on day 45 becomes 2 on day 45.
        if (mode == 0) {
            SettingsStore.UserConfig.setUserTagPopupDialogShowTime(System.currentTimeMillis());
        } else {
            SettingsStore.UserConfig.setNewLinkWelfareDialogShowTime(System.currentTimeMillis());
            SettingsStore.UserConfig.setUserRewardDialogShowCount(SettingsStore.UserConfig.getUserRewardDialogShowCount() + 1);
            Calendar calendar = Calendar.getInstance();
            SettingsStore.UserConfig.setUserRewardDialogShowDay(calendar.get(Calendar.DAY_OF_YEAR));
        }

        new ExposureEvent.Builder("jingxuan")
                .setPageId(pageId).setDataType("pop").setScene("Welfare")
                .setNodeId(String.valueOf(popupItem.getNodeId())).setType(String.valueOf(popupItem.getType()))
                .setExtra(params).build().report();
    }

    /**
     * The callback carries this flow, the activity and the ids, so the success and failure
     * runnables can update dialogs and tag their stats.
     */
    public final void requestReward(ReaderBaseActivity activity, int rewardType, int nodeId, String popupId) {
        GetUserRewardReceiveTask task = new GetUserRewardReceiveTask(
                new RewardReceiveCallback(this, activity, rewardType, popupId, nodeId), rewardType);
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Ticks every second, starting at once. Trace with 5000: onTick runs at 5000, 4000, 3000, 2000
     * and 1000, then onFinish runs at 0, about five seconds after the start. Each call replaces
     * countDownRunnable, so stopCountDown cancels only the latest countdown.
     */
    public final void startCountDown(final CountDownListener listener) {
        countDownRunnable = new Runnable() {
            private long remaining = countDownMillis;

            @Override
            public void run() {
                if (remaining == 0) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return;
                }
                if (listener != null) {
                    listener.onTick(remaining);
                }
                // The next run is queued before remaining is lowered; the zero check happens on
                // that next run.
                handler.postDelayed(this, 1000);
                remaining -= 1000;
            }
        };
        handler.post(countDownRunnable);
    }

    /*----------------interface---------------*/
    @Override
    public void onShow2(int showType, ReaderBaseActivity activity) {
        DialogFlowDefaults.logShow(this, showType, activity);
        // Each rejected case hands over to the next dialog rather than ending the flow.
        if (ActivityUtils2.isActivityInvalid(activity)) {
            proceedToNext(showType, activity);
            return;
        }
        if (!(activity instanceof MainActivity)) {
            proceedToNext(showType, activity);
            return;
        }
        MainActivity mainActivity = (MainActivity) activity;
        if (mainActivity == null) {
            proceedToNext(showType, activity);
            return;
        }
        // These fields are set before the fragment check, so they stay set even when the flow
        // passes on.
        this.activity = mainActivity;
        this.floatButtonController = mainActivity.getUserWelfareFloatHelper();
        BaseFragment baseFragment = mainActivity.getCurrentFragment();
        if (baseFragment == null) {
            proceedToNext(showType, activity);
            return;
        }
        // The receiver is registered only on this path, so onDestroy may try to unregister a
        // receiver that was never registered.
        if (baseFragment instanceof ReaderDynamicTabFragment) {
            this.fragment = baseFragment;
            try {
                IntentFilter filter = new IntentFilter("com.qq.reader.loginok");
                // A failed registration is printed and ignored; the popup query still runs, but a
                // later login will not trigger a claim.
                activity.registerReceiver(loginReceiver, filter, CommonConstant.BROADCAST_PERMISSION, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            queryWelfarePopup(showType, activity);
        } else {
            proceedToNext(showType, activity);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog fields are nulled so later calls to dismissRewardDialog or
        // dismissWelfareDialog do nothing.
        if (welfareDialog != null) {
            welfareDialog.dismiss();
            welfareDialog = null;
        }
        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }
        if (activity != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, for example when onShow2 returned before registering.
                activity.unregisterReceiver(loginReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        DialogFlowDefaults.onDestroy(this);
    }

    /**
     * Every skip in this flow goes through here to DialogFlowDefaults.
     */
    public void proceedToNext(int showType, ReaderBaseActivity activity) {
        DialogFlowDefaults.proceedToNext(this, showType, activity);
    }

    @Override
    public void onCancel() {
        DialogFlowDefaults.finishFlow(this);
    }

    @Override
    public void onConfig(JSONObject config) {
        DialogFlowDefaults.onConfig(this, config);
    }

    @Override
    public int getShowTypeMask() {
        return DialogFlowDefaults.getShowTypeMask(this);
    }

    @Override
    public int getWeight(JSONObject config) {
        return DialogFlowDefaults.getWeight(this, config);
    }

    @Override
    public String getTag() {
        return DialogFlowDefaults.getTag(this);
    }

    /**
     * onTick receives the remaining time in whole-second steps, and onFinish is called once when
     * it reaches zero.
     */
    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

}
