/*
 * Base fragment for reader pages that sets up shared plumbing in onCreate and tears it down in
 * onDestroy: a skin processor, a broadcast receiver for ad-update and login-ok actions, a
 * WeakHandler and a network-state listener. handleMessage drops messages once the fragment is no
 * longer active and passes the rest to dispatchMessage. dispatchMessage handles login requests and
 * popup ad show and dismiss, and returns false for any other code. The login helpers put a next
 * task on the ReaderBaseActivity host, and that task later posts a chosen message code to the
 * handler. The paused and hidden flags gate the pause and resume hooks, and hidden is kept across
 * saved instance state.
 */
package com.qq.reader.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.dialog.AppStateUtils;
import app.login.IntTask;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvRotator;
import com.qq.reader.adv.PopupAdvCache;
import com.qq.reader.appcommon.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.Releasable;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.privacy.PrivacyDialogs;
import com.qq.reader.privacy.PrivacyListener;
import com.qq.reader.privacy.PrivacyPolicyDialog;
import com.qq.reader.ServiceLocator;
import com.qq.reader.view.NetErrorTipView;
import com.tencent.mars.xlog.Log;
import com.tencent.theme.SkinnableActivityProcesser;

import java.util.ArrayList;

import prefs.AdPreferences;
import stat.ReadTimeStatistics;

public class ReaderBaseFragment extends BaseFragment {
    /**
     * Bundle key under which onSaveInstanceState stores hidden and onViewStateRestored reads it
     * back.
     */
    protected static final String BASE_HIDDEN = "mBaseHidden";
    public SkinnableActivityProcesser skinProcesser;
    public String hintText;
    public boolean hidden;
    /**
     * Created in onCreate, so methods that use it, such as onActivityResult and the broadcast
     * receiver, need onCreate to have run first.
     */
    public WeakHandler messageHandler;
    /**
     * Each entry is released and the list cleared in onDestroy.
     */
    public ArrayList<Releasable> presenters;
    public NetErrorTipView errorTipView;
    public NotificationManager notificationManager;
    /**
     * Shown for message 65538 only while non-null and not released, and dismissed for 65539.
     */
    public AppStateUtils advDialog;
    /**
     * Removed from messageHandler and cleared in onDestroyView.
     */
    public Runnable pendingRunnable;
    /**
     * Makes the pause hooks run once per pause; onResume sets it back to false.
     */
    public boolean paused;

    /**
     * Called from onDestroy; it removes the same callback instance that registerNetworkListener
     * added.
     */
    private void unregisterNetworkListener() {
        NetworkInterceptUtils.removeNetworkStateListener(networkListener);
        networkListener = null;
    }

    /**
     * The tip view is built lazily through createErrorTipView, a no-op here, so without an
     * override the tip never appears. A current-network value of false shows the tip and true
     * hides it.
     */
    private void onNetworkStateChanged(boolean netWorkStateCurrentNet) {
        if (errorTipView == null) {
            createErrorTipView();
        }
        if (errorTipView != null) {
            showErrorTip(!netWorkStateCurrentNet);
        }
    }

    @SuppressLint("MissingPermission")
    private void registerNetworkListener() {
        // Kept in a field so the exact same callback object can be removed later.
        networkListener = this::onNetworkStateChanged;
        NetworkInterceptUtils.addNetworkStateListener(networkListener);
    }

    public NetworkStateForConfig.NetworkStateCallback networkListener;

    /**
     * On Oppo devices the tip is always hidden, whatever is passed. When no tip view exists the
     * call does nothing.
     */
    public void showErrorTip(boolean show) {
        if (DeviceUtils.isOppo()) {
            show = false;
        }
        if (errorTipView != null) {
            if (show) {
                errorTipView.setVisibility(View.VISIBLE);
            } else {
                errorTipView.setVisibility(View.GONE);
            }
        }
    }

    public ReaderBaseFragment() {
        this.hintText = "";
        this.presenters = new ArrayList();
        this.notificationManager = null;
        this.advDialog = null;
        this.paused = false;
        this.hidden = false;
    }

    /**
     * Does nothing while detached or on devices outside both branches. Oppo, Vivo and Hongxiu log
     * in with argument 3, and Honor or Huawei with null.
     */
    public void loginIfNeeded() {
        if (getActivity() != null) {
            if (DeviceUtils.isOppo() || DeviceUtils.isVivo() || DeviceUtils.isHongxiu()) {
                ServiceLocator.getService(LoginService.class).login(getActivity(), 3);
            } else if (DeviceUtils.isHonorOrHuawei()) {
                ServiceLocator.getService(LoginService.class).login(getActivity(), null);
            }
        }
    }

    /**
     * Returns "" and keeps the string-resource hint unless the rotator yields an ad with a
     * non-empty title. With title "A" and author "B", the hint becomes "A——B" and the ad id comes
     * back as a string.
     */
    public String applyAdvHint(Context context, TextView hintView) {
        String bid = "";
        if (hintView != null && context != null) {
            String hint = context.getResources().getString(R.string.g0);
            AdvItem advItem = AdvRotator.getInstance(context).nextAdv();
            if (advItem != null && !TextUtils.isEmpty(advItem.getTitle())) {
                hint = advItem.getTitle();
                String author = advItem.getAuthor();
                if (!TextUtils.isEmpty(author)) {
                    hint = hint + "\u2014\u2014";
                    hint = hint + author;
                }
                bid = String.valueOf(advItem.getId());
            }
            hintView.setHint(hint);
        }
        return bid;
    }

    /**
     * Runs on every onResume. The tip is shown whenever network request interception is off and
     * hidden when it is on.
     */
    public final void updateErrorTip() {
        if (errorTipView == null) {
            createErrorTipView();
        }
        if (errorTipView != null) {
            if (NetworkInterceptUtils.isNetReqInterceptOn()) {
                showErrorTip(false);
            } else {
                showErrorTip(true);
            }
        }
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            case 10012:
                if (getActivity() != null) {
                    ServiceLocator.getService(LoginService.class).tryLogin(getActivity(), Boolean.valueOf(false));
                }
                return true;
            case 65538:
                // Shows the popup only when the dialog is live, the fragment is active and the
                // host is a MainTabActivity. The message is still reported as handled either way.
                if (!(this.advDialog == null || this.advDialog.isReleased() || !isActive() || !(getActivity() instanceof MainTabActivity))) {
                    AdvItem item = (AdvItem) msg.obj;
                    long now = System.currentTimeMillis();
                    String nowStr = DateUtil.formatDate(now);
                    // The first show, with count 0, records the first-show time. Every show
                    // updates the last-show time and adds one to the count.
                    int count = AdPreferences.getShowCount();
                    if (count == 0) {
                        AdPreferences.setFirstShowTime(now);
                    }
                    AdPreferences.setLastShowTime(now);
                    AdPreferences.setShowCount(count + 1);
                    // The ad record is updated only when the ad accepts today's formatted date.
                    if (item.checkShowDate(nowStr)) {
                        PopupAdvCache.getInstance(BaseApplication.getInstance().getApplicationContext()).updateAdvRecord(item);
                    }
                    // A show limit of "2", compared without case, adds the id to the static
                    // shownAdvIds collection shared across the class.
                    if ("2".equalsIgnoreCase(item.getShowLimit())) {
                        PopupAdvCache.shownAdvIds.add(item.getId());
                    }
                    Log.i("PushOrAdvDialog", "advDialog.show");
                    this.advDialog.show();
                    new StatEventBuilder.Builder("jingxuan").setColumn(item.getPositionId()).setDataType("aid").setEventId("J_198").setDataId(new StringBuilder().append(item.getId()).append("").toString()).build().commit();
                }
                return true;
            case 65539:
                Log.i("discoveryTips", "handleDiscoveryAdv close adv dialog");
                if (!(this.advDialog == null || this.advDialog.isReleased())) {
                    this.advDialog.dismiss();
                }
                return true;
            // Needs an attached ReaderBaseActivity host, because the cast to it runs
            // unconditionally before loginIfNeeded.
            case 65542:
                IntTask task = (IntTask) msg.obj;
                ((ReaderBaseActivity) getActivity()).setLoginNextTask(task);
                loginIfNeeded();
                return true;
            default:
                return false;
        }
    }

    /**
     * Falls back to getFallbackContext while no activity is attached.
     */
    public Context getContext() {
        if (getActivity() != null) {
            return getActivity();
        }
        return getFallbackContext();
    }

    /**
     * Returning true when inactive marks the message as consumed without dispatching it.
     */
    public boolean handleMessage(Message msg) {
        if (!isActive()) {
            return true;
        }
        return dispatchMessage(msg);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 equals Activity.RESULT_CANCELED. For request 20001 or 20002 the result
        // intent is forwarded as message 10000301.
        if ((requestCode == 20001 || requestCode == 20002 ) && resultCode == 0) {
            Message m = this.messageHandler.obtainMessage();
            m.what = 10000301;
            m.obj = data;
            this.messageHandler.sendMessage(m);
        }
    }

    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The host must be a ReaderBaseActivity or the cast throws. hostContext is set in the same
        // branch as the receiver registration, and onDestroy depends on that to unregister.
        BranchBaseActivity activity = (ReaderBaseActivity) getActivity();
        if (activity != null) {
            this.skinProcesser = new SkinnableActivityProcesser(activity, null);
            this.hostContext = activity;
            IntentFilter advIntentFilter = new IntentFilter(CommonConstant.BROADCASTRECEIVER_UPDATE_ALL_ADV);
            advIntentFilter.addAction("com.qq.reader.loginok");
            // Registered with a broadcast permission, so only senders holding it reach the
            // receiver.
            activity.registerReceiver(this.advLoginReceiver, advIntentFilter, CommonConstant.BROADCAST_PERMISSION, null);
        }
        // Created even when no activity is attached, so the handler exists for every later call.
        this.messageHandler = new WeakHandler(this);
        registerNetworkListener();
    }

    /**
     * An ad-update broadcast posts 8012 and 8020. A login-ok broadcast posts 10006001 unless its
     * shouldRefresh extra is false, and the extra defaults to true.
     */
    public BroadcastReceiver advLoginReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CommonConstant.BROADCASTRECEIVER_UPDATE_ALL_ADV.equals(action)) {
                ReaderBaseFragment.this.messageHandler.sendEmptyMessage(8012);
                ReaderBaseFragment.this.messageHandler.sendEmptyMessage(8020);
            } else if ("com.qq.reader.loginok".equals(action)) {
                boolean shouldRefresh = intent.getBooleanExtra("shouldRefresh", true);
                if (shouldRefresh) {
                    ReaderBaseFragment.this.messageHandler.sendEmptyMessage(10006001);
                }
            }
        }
    };

    public void onDestroy() {
        super.onDestroy();
        if (this.skinProcesser != null) {
            this.skinProcesser.destory();
        }
        // A null token removes every pending message and callback on this handler.
        this.messageHandler.removeCallbacksAndMessages(null);
        int Len = this.presenters.size();
        for (int i = 0; i < Len; i++) {
            ((Releasable) this.presenters.get(i)).release();
        }
        this.presenters.clear();
        // Skipped when onCreate ran without an activity, since the receiver was never registered
        // then.
        if (this.hostContext != null) {
            this.hostContext.unregisterReceiver(this.advLoginReceiver);
        }
        unregisterNetworkListener();
    }

    public void onDestroyView() {
        if (this.pendingRunnable != null) {
            this.messageHandler.removeCallbacks(this.pendingRunnable);
            this.pendingRunnable = null;
        }
        super.onDestroyView();
    }

    /**
     * Final, so subclasses hook in through onPaused. onPauseStart runs before it, and the flag
     * stops a second pause from repeating both.
     */
    public final void onPause() {
        super.onPause();
        if (!this.paused) {
            onPauseStart();
            onPaused();
            this.paused = true;
        }
    }

    /**
     * paused is cleared before super.onResume. While hidden, screen mode and onResumed are
     * skipped, but the error tip is still updated.
     */
    public void onResume() {
        this.paused = false;
        super.onResume();
        if (!this.hidden) {
            applyScreenMode();
            onResumed();
        }
        updateErrorTip();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(BASE_HIDDEN, this.hidden);
        super.onSaveInstanceState(outState);
    }

    public void onStart() {
        super.onStart();
        // The static flag lets only the first onStart in the process, across all fragments, send
        // the startup event.
        if (!ReadTimeStatistics.startupEventSent) {
            RdmServiceHelper.stat("event_startup2", null);
            ReadTimeStatistics.startupEventSent = true;
        }
    }

    /**
     * Without saved state, hidden keeps its current value. A saved bundle that lacks the key gives
     * false.
     */
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            this.hidden = savedInstanceState.getBoolean(BASE_HIDDEN, false);
        }
    }

    /**
     * Does nothing while detached or on devices outside both branches. On Oppo, Vivo or Hongxiu, a
     * privacy visitor first sees the protocol dialog, and otherwise a privacy dialog appears only
     * when one is due. In both dialog paths, agreeing sets the next task and starts login, and
     * cancelling does neither. Honor or Huawei set the task and log in at once.
     */
    public void loginThenRun(final int msg) {
        if (getActivity() != null) {
            if (DeviceUtils.isOppo() || DeviceUtils.isVivo() || DeviceUtils.isHongxiu()) {
                if (PrivacyConfig.isPrivacyVisitor()) {
                    PrivacyDialogs.loadProtocol(getActivity(), new PrivacyPolicyDialog.AgreementListener() {
                        public void onAgree() {
                            ReaderBaseFragment.this.setLoginNextTask2(msg);
                            ServiceLocator.getService(LoginService.class).login(ReaderBaseFragment.this.getActivity(), 3);
                        }

                        public void onCancel() {
                        }
                    });
                } else if (PrivacyDialogs.shouldShowPrivacyDialog(getActivity())) {
                    PrivacyDialogs.showOppoLoginPrivacy(getActivity(), new PrivacyListener() {
                        public void onConfirm() {
                            ReaderBaseFragment.this.setLoginNextTask2(msg);
                            ServiceLocator.getService(LoginService.class).login(ReaderBaseFragment.this.getActivity(), 3);
                        }

                        public void onCancel() {
                        }

                        public void onDismiss() {
                        }
                    });
                } else {
                    setLoginNextTask2(msg);
                    ServiceLocator.getService(LoginService.class).login(getActivity(), 3);
                }
            } else if (DeviceUtils.isHonorOrHuawei()) {
                setLoginNextTask2(msg);
                ServiceLocator.getService(LoginService.class).login(getActivity(), null);
            }
        }
    }

    /**
     * Static wrapper that sets the post-login message on the given fragment.
     */
    public static void applyLoginNextTask(ReaderBaseFragment fragment, int msg) {
        fragment.setLoginNextTask2(msg);
    }

    // After a successful login the activity runs this task, which posts the pending message.
    public final void setLoginNextTask2(final int msg) {
        ((ReaderBaseActivity) getActivity()).mLoginNextTask = new IntTask() {
            // A param other than 1 drops the message.
            public void doTask(int param) {
                if (param == 1) {
                    ReaderBaseFragment.this.messageHandler.sendEmptyMessage(msg);
                }
            }
        };
    }

    public void onPrepareData() {
    }

    /**
     * The object is released when the fragment is destroyed.
     */
    public void addPresenterToList(Releasable obeserver) {
        this.presenters.add(obeserver);
    }

    public void onPaused() {
    }

    public void onResumed() {
    }

    /**
     * Subclasses that want a network tip assign errorTipView here; otherwise every tip method
     * leaves the screen as it is.
     */
    public void createErrorTipView() {
    }

    /**
     * Reloads what the page shows; pages with data to reload override it.
     */
    public void refresh() {
    }

    /**
     * Returns null before onCreate.
     */
    public Handler getHandler() {
        return this.messageHandler;
    }

    public boolean isBaseHidden() {
        return this.hidden;
    }

    /**
     * True only while the fragment is added and its activity exists and is not finishing.
     */
    public boolean isActive() {
        return isAdded() && !(getActivity() == null || getActivity().isFinishing());
    }

    /**
     * True only when the dialog exists, has already been released, and a pending runnable is set.
     */
    public boolean hasPendingAdvDialog() {
        return this.advDialog != null && this.advDialog.isReleased() && this.pendingRunnable != null;
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    /**
     * Empty and final; onPause calls it just before onPaused.
     */
    public final void onPauseStart() {
    }

    /**
     * Applied to the root view from onResume while not hidden; it gets null if the fragment has no
     * view.
     */
    public void applyScreenMode() {
        ScreenModeUtils.applyScreenMode(getView());
    }

    /**
     * Changes whether onResume runs its screen-mode and onResumed hooks, and what gets saved in
     * instance state.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void onReaderRelease() {
    }
}
