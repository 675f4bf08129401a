/*
 * Base fragment that ties the page lifecycle to message handling, a network error tip,
 * channel-specific login and presenter cleanup. onCreate captures the host ReaderBaseActivity and
 * registers a network listener that onDestroy removes. onDestroy also drops pending handler
 * messages and releases every added presenter. onResume runs the load path until
 * setDataLoaded(true) and refreshes the tip, while onPause calls onPageExit once per pause.
 * Messages reach handleAppMessage only while the fragment is active.
 */
package com.qq.reader.fragment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.utils.Releasable;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.ServiceLocator;
import com.qq.reader.view.NetErrorTipView;
import com.tencent.theme.SkinnableActivityProcesser;

import app.login.IntTask;

import java.util.ArrayList;

import tb.ReadTimeStatistics;

public class ReaderBaseFragment extends BaseFragment {
    public boolean dataLoaded = false;
    public NetErrorTipView netErrorView;
    public NetworkStateForConfig.NetworkStateCallback networkListener;
    public NotificationManager notificationManager = null;
    public boolean paused = false;
    public ArrayList<Releasable> presenters = new ArrayList<>();
    public SkinnableActivityProcesser skinProcessor;
    public ReaderBaseActivity baseActivity;
    public String title = "";

    private void applyScreenMode() {
        ScreenModeUtils.applyScreenMode(getView());
    }
    private void onPauseInternal() {
    }
    /**
     * ensureNetErrorView is empty here, so this does nothing unless a subclass creates
     * netErrorView. When the view exists, the tip hides while request interception is on and shows
     * otherwise.
     */
    private void refreshNetworkTip() {
        if (netErrorView == null) {
            ensureNetErrorView();
        }
        if (netErrorView != null) {
            if (NetworkInterceptUtils.isNetReqInterceptOn()) {
                setNetErrorVisible(false);
            } else {
                setNetErrorVisible(true);
            }
        }
    }
    /**
     * Driven by the network listener: true hides the tip and false shows it.
     */
    private void updateNetworkTip(boolean paramBoolean) {
        if (netErrorView == null) {
            ensureNetErrorView();
        }
        if (netErrorView != null) {
            if (paramBoolean) {
                setNetErrorVisible(false);
            } else {
                setNetErrorVisible(true);
            }
        }
    }

    public void addPresenterToList(Releasable paramReleasable) {
        presenters.add(paramReleasable);
    }

    public boolean handleAppMessage(Message paramMessage) {
        // Case 10012 tries a login. Case 65542 stores the message's IntTask as the activity's next
        // login task and then logs in. Case 300002 hides the tip but returns false, so it still
        // counts as unhandled.
        switch (paramMessage.what) {
            case 10012:
                if (this.getActivity() != null) {
                    ServiceLocator.getService(LoginService.class).tryLogin(getActivity(), false);
                }
                return true;
            case 65542:
                IntTask localNextTask = (IntTask) paramMessage.obj;
                ((ReaderBaseActivity) getActivity()).setLoginNextTask(localNextTask);
                loginIfNeeded();
                return true;
            case 300002:
                setNetErrorVisible(false);
                return false;
            default:
                return false;
        }
    }

    @Override
    public Context getContext() {
        // Falls back to getAppContext when no activity is attached, so callers still get a context
        // after detach.
        if (this.getActivity() != null) {
            return getActivity();
        } else {
            return getAppContext();
        }
    }

    public void ensureNetErrorView() {
    }


    public boolean onMenuKeyPressed(int paramInt, KeyEvent paramKeyEvent) {
        // 82 is KeyEvent.KEYCODE_MENU, so only the menu key reports as handled.
        return paramInt == 82;
    }

    @Override
    public boolean handleMessage(Message paramMessage) {
        // An inactive fragment consumes the message by returning true without acting on it.
        if (!isActive()) {
            return true;
        } else {
            return handleAppMessage(paramMessage);
        }
    }

    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        // This runs only for request codes 20001 and 20002 with result 0
        // (Activity.RESULT_CANCELED). The intent is forwarded through the handler as message
        // 10000301.
        if ((paramInt1 == 20001) || (paramInt1 == 20002)) {
            if (paramInt2 == 0) {
                Message localMessage = handler.obtainMessage();
                localMessage.what = 10000301;
                localMessage.obj = paramIntent;
                handler.sendMessage(localMessage);
            }
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        ReaderBaseActivity localReaderBaseActivity = (ReaderBaseActivity) getActivity();
        // With no activity yet, skinProcessor and baseActivity stay null; onDestroy null-checks
        // skinProcessor.
        if (localReaderBaseActivity != null) {
            this.skinProcessor = new SkinnableActivityProcesser(localReaderBaseActivity, null);
            baseActivity = localReaderBaseActivity;
        }
        networkListener = (paramBoolean) -> updateNetworkTip(paramBoolean);
        NetworkInterceptUtils.addNetworkStateListener(networkListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (skinProcessor != null) {
            skinProcessor.destory();
        }
        // Clears queued messages so none reach handleMessage after destruction.
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < presenters.size(); i++)
            presenters.get(i).release();
        presenters.clear();
        NetworkInterceptUtils.removeNetworkStateListener(networkListener);
        networkListener = null;
    }

    public void onPageExit() {}
    @Override
    public final void onPause() {
        super.onPause();
        // The flag makes onPageExit run once per pause, and onResume clears it.
        if (!paused) {
            onPauseInternal();
            onPageExit();
            paused = true;
        }
    }
    @Override
    public final void onResume() {
        paused = false;
        super.onResume();
        // Screen mode and onResumeLoad rerun on every resume until setDataLoaded(true) is called.
        if (!dataLoaded) {
            applyScreenMode();
            onResumeLoad();
        }
        refreshNetworkTip();
    }

    public void onResumeLoad() {}

    @Override
    public void onStart() {
        super.onStart();
        // This static flag is shared by all instances: the first fragment to start sends the
        // startup event, and later ones skip it.
        if (!ReadTimeStatistics.startupEventReported) {
            RdmServiceHelper.stat("event_startup2", null);
            ReadTimeStatistics.startupEventReported = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setNetErrorVisible(boolean paramBoolean) {
        if (netErrorView != null)
            netErrorView.setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
    }

    public void loginIfNeeded(){
        if (getActivity() != null) {
            // Oppo and Vivo log in with argument 3, and Honor or Huawei with a null argument;
            // other channels do nothing.
            if ((ChannelChecker.isOppo()) || (ChannelChecker.isVivo())) {
                ServiceLocator.getService(LoginService.class).login(getActivity(), 3);
            } else if (ChannelChecker.isHonorOrHuawei()) {
                ServiceLocator.getService(LoginService.class).login(getActivity(), null);
            }
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean isActive() {
        // Active means added, attached, and the activity is not finishing; messages and fragment
        // dialogs are skipped otherwise.
        return (isAdded() && (getActivity() != null) && (!getActivity().isFinishing()));
    }

    public void onDataReady() {

    }

    public void onDataError() {

    }

    public void onEmptyData() {

    }

    /** Builds the dialog of an id for showFragmentDialog; null when the page has none. */
    public Dialog onCreateDialog(int id, Bundle args) {
        return null;
    }

    public void showFragmentDialog(int id) {
        if (!isActive()) {
            return;
        }
        // Returns without showing anything when onCreateDialog gives null, which the base version
        // always does.
        Dialog dialog = onCreateDialog(id, null);
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

}
