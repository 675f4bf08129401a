/*
 * Shows a floating tree bubble on a page and keeps it in step with stored user settings, the tree
 * progress fetched from the network, and a countdown to when fruit can be picked. A single shared
 * instance is bound to a root view by bind, which stores the context, views, handler and activity.
 * It then lets applyBubbleVisibility decide whether the bubble shows, and if it does, loadTreeData
 * fetches a TreeBean or restarts the countdown. Both network results and the end of the countdown
 * notify the page by sending message 592 through the bound WeakHandler. Taps lead to a login
 * dialog, a web page or the activity's login flow, scrolling fades the bubble, and release drops
 * the shared instance so the next getInstance builds a fresh one.
 */
package com.qq.reader.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.login.IntTask;
import app.settings.SettingsStore;
import app.ui.dialog.LoginWebDialog;
import app.ui.toast.ReaderToast;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvListCallback;
import com.qq.reader.appcommon.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.readertask.protocol.GetTreeProgressTask;
import com.qq.reader.common.utils.RouteUtils;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.usertask.TreeBean;
import json.JsonParser;
import router.Router;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * One listener serves both the dismiss layout and the bubble layout wired up in bind, and onClick
 * tells them apart by view id.
 */
public class TreeProgressWidget implements View.OnClickListener {
    /**
     * Created lazily with double-checked locking in getInstance, and volatile so other threads see
     * a fully built object. release sets it back to null.
     */
    private volatile static TreeProgressWidget instance = null;

    public interface ResultCallback {
        void onResult(boolean hasAdv);
    }

    /**
     * Once hasAdv is true, the answer comes from the cached flag with no request. While it is
     * false, every call queries the ad service again. The callback is invoked directly on load,
     * failure and cache hit, so it must be non-null. Example: a first call that loads two items
     * sets hasAdv to true, and later calls answer true at once.
     */
    public static void checkAdvAvailable(final ResultCallback callback) {
        if (!hasAdv) {
            RouteUtils.getAdvService().getAllAdvs(String.valueOf("103803"), new AdvListCallback() {
                @Override
                public void onListLoaded(List<AdvItem> advList) {
                    if (advList != null && advList.size() > 0) {
                        hasAdv = true;
                    } else {
                        hasAdv = false;
                    }
                    callback.onResult(hasAdv);
                }

                @Override
                public void onFailure(String errorMsg) {
                    hasAdv = false;
                    callback.onResult(hasAdv);
                }
            });
        } else {
            callback.onResult(hasAdv);
        }
    }

    private Context context;
    private RelativeLayout bubbleLayout;
    private RelativeLayout dismissLayout;

    private ImageView iconImage;
    private ImageView tipImage;
    private View rootView;
    private TreeBean treeBean;
    private CountDownTimer pickTimer;

    /**
     * Static, so the cached ad answer outlives release and any new instance.
     */
    private static volatile boolean hasAdv = false;
    public static TreeProgressWidget getInstance() {
        if (instance == null) {
            synchronized (TreeProgressWidget.class) {
                if (instance == null) {
                    instance = new TreeProgressWidget();
                }
            }
        }
        return instance;
    }
    private TreeProgressWidget() {

    }

    /**
     * A null rootView returns early and keeps whatever an earlier bind stored. A null activity
     * keeps the previous activityRef. Fields are assigned before the view lookups, so the
     * listeners and helpers called below already see them.
     */
    public synchronized void bind(Context context, View rootView, WeakHandler handler, Activity activity, int fromType) {
        if (rootView == null) {
            return;
        }
        this.context = context;
        this.rootView = rootView;
        this.handler = handler;
        this.pageType = fromType;

        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }

        bubbleLayout = rootView.findViewById(R.id.k0);
        dismissLayout = rootView.findViewById(R.id.j0);
        iconImage = rootView.findViewById(R.id.i0);
        tipImage = rootView.findViewById(R.id.h0);

        dismissLayout.setOnClickListener(this);
        bubbleLayout.setOnClickListener(this);

        // A true result means the bubble is hidden, so no tree data is requested for it.
        if (applyBubbleVisibility()) {
            return;
        }
        loadTreeData();
    }

    /**
     * The bubble is first hidden if the user dismissed it or has closed it without picking three
     * or more times. A request is sent when there is no data, the fruit is pickable, there is no
     * wait, or the wait has passed. Otherwise the countdown restarts locally only within three
     * minutes of the pick time. Example: response time 1,000,000 plus wait 600,000 gives a pick
     * time of 1,600,000. At a current time of 1,450,000, adding 180,000 gives 1,630,000, which
     * reaches the pick time, so the countdown is scheduled. At 1,300,000 it is not.
     */
    public void loadTreeData() {
        if (SettingsStore.UserConfig.pendingFlag
                || SettingsStore.UserConfig.getTreeFruitNoPickClose(context) >= 3) {
            bubbleLayout.setVisibility(View.GONE);
        }

        if (treeBean == null || treeBean.isFirstEnterFlag() || treeBean.isPickFlag()
                || (treeBean.getPickTimeWait() == 0)
                || (treeBean.getPickTimeWait() + treeBean.getCurrentReponseTime() <= System.currentTimeMillis())) {
            TaskScheduler.getInstance().addTask(new GetTreeProgressTask(new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exception) {
                    // On failure the page is still sent the same message, so it refreshes whether
                    // or not new data arrived.
                    if (handler != null) {
                        handler.sendEmptyMessage(592);
                    }
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String result, long serverTimeStamp) {
                    // The parsed response replaces the previous TreeBean completely. The countdown
                    // is then rebuilt on the UI thread, because a CountDownTimer posts its
                    // callbacks to the thread that created it.
                    treeBean = JsonParser.fromJson(result, TreeBean.class);
                    scheduleCountdownOnUi();
                    if (handler != null) {
                        handler.sendEmptyMessage(592);
                    }
                }
            }));
        } else {
            if (System.currentTimeMillis() + 3 * 60000 >= treeBean.getPickTimeWait() + treeBean.getCurrentReponseTime()) {
                scheduleCountdownOnUi();
            }
        }
    }
    /**
     * Returns true when the bubble ends up hidden, and every caller treats true as a signal to
     * stop. The bubble shows only if it was not dismissed, has fewer than three no-pick closes,
     * and pendingCount is not 1. Each time it shows, an exposure stat is logged, chosen by
     * pageType. Page types other than 0 and 1 log nothing.
     */
    private boolean applyBubbleVisibility() {
        if (!SettingsStore.UserConfig.pendingFlag
                && SettingsStore.UserConfig.getTreeFruitNoPickClose(context) < 3
                && SettingsStore.UserConfig.pendingCount != 1) {
            bubbleLayout.setVisibility(View.VISIBLE);
            HashMap<String, String> map = new HashMap<>();
            map.put("ext", "0");
            if (pageType == 0) {
                RdmServiceHelper.stat("event_XA050", map);
            } else if (pageType == 1) {
                RdmServiceHelper.stat("event_XJ020", map);
            }

            return false;
        } else {
            bubbleLayout.setVisibility(View.GONE);
            return true;
        }
    }

    private WeakHandler handler;

    private WeakReference<Activity> activityRef;

    private LoginWebDialog loginDialog;

    /**
     * Defaults to 1 until bind sets it. Only the values 0 and 1 pick a stat event name.
     */
    private int pageType = 1;

    /**
     * With no live activity, the page is opened from the stored context, which needs
     * FLAG_ACTIVITY_NEW_TASK. With an activity, it is opened with CLEAR_TOP and request code
     * 10111, so that activity receives the result.
     */
    private void openWebPage() {
        Intent intent = new Intent();
        if (activityRef == null || activityRef.get() == null) {
            Router.getInstance().build("/main/webbrower").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withString("com.qq.reader.WebContent",
                    StringConstants.getCouponsTreeUrl(true)).navigation(context);
        } else {
            Router.getInstance().build("/main/webbrower").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).withString("com.qq.reader.WebContent",
                    StringConstants.getCouponsTreeUrl(true)).navigation(activityRef.get(), 10111);
        }
    }

    /**
     * The task is handed to the activity, which runs it after login. Button 1 replays onClick on
     * the same view, so the tap is retried once the user is logged in. The activity must be a
     * ReaderBaseActivity because of the cast. Without a live activity nothing happens.
     */
    public void requireLogin(final View view) {
        IntTask intTask = new IntTask() {

            @Override
            public void doTask(int whichButton) {
                if (whichButton == 1) {
                    onClick(view);
                }
            }

        };
        if (activityRef != null && activityRef.get() != null) {
            ((ReaderBaseActivity) activityRef.get()).mLoginNextTask = intTask;
            ((ReaderBaseActivity) activityRef.get()).startLogin();
        }
    }

    /**
     * The timer is cancelled first so its onFinish cannot run later against a cleared TreeBean.
     * The views are not nulled, but clearing their animations needs bind to have run before, or
     * these fields are null.
     */
    public void release() {
        cancelCountdown();
        activityRef = null;
        loginDialog = null;
        treeBean = null;
        instance = null;
        iconImage.clearAnimation();
        tipImage.clearAnimation();
    }

    /**
     * Both pendingCount 1 and 2 mark the first pick as done, close the login dialog and clear the
     * pick flag. Only value 1 also hides the bubble and shows the first-close toast, once ever.
     * Any other value changes nothing.
     */
    public void clearPickState() {
        if (SettingsStore.UserConfig.pendingCount == 1) {
            if (SettingsStore.UserConfig.isFirstTreePick(context)) {
                SettingsStore.UserConfig.setFirstTreePicked(context);
            }
            if (bubbleLayout != null) {
                bubbleLayout.setVisibility(View.GONE);
            }
            if (loginDialog != null) {
                loginDialog.onPause();
                loginDialog = null;
            }
            if (treeBean != null) {
                treeBean.setPickFlag(false);
            }
            if (SettingsStore.UserConfig.isFirstTreeClose(context)) {
                ReaderToast.makeTextRes(context, R.string.D, Toast.LENGTH_SHORT).show();
                SettingsStore.UserConfig.setFirstTreeClosed(context);
            }
        } else if (SettingsStore.UserConfig.pendingCount == 2) {
            if (SettingsStore.UserConfig.isFirstTreePick(context)) {
                SettingsStore.UserConfig.setFirstTreePicked(context);
            }
            if (loginDialog != null) {
                loginDialog.onPause();
                loginDialog = null;
            }
            if (treeBean != null) {
                treeBean.setPickFlag(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.j0) {
            // Setting pendingFlag makes later visibility checks hide the bubble while it stays
            // true. The no-pick close counter grows only when fruit was pickable, and at three the
            // bubble stays hidden.
            SettingsStore.UserConfig.pendingFlag = true;
            if (treeBean != null && (treeBean.isFirstEnterFlag() || treeBean.isPickFlag())) {
                int count = SettingsStore.UserConfig.getTreeFruitNoPickClose(context);
                count++;
                SettingsStore.UserConfig.setTreeFruitNoPickClose(context, count);
            }
            if (SettingsStore.UserConfig.isFirstTreeClose(context)) {
                ReaderToast.makeTextRes(context, R.string.D, Toast.LENGTH_SHORT).show();
                SettingsStore.UserConfig.setFirstTreeClosed(context);
            }
            bubbleLayout.setVisibility(View.GONE);
        } else if (id == R.id.k0) {
            // Taps are ignored while the bubble is gone or fully faded out by hideBubble.
            if (bubbleLayout.getVisibility() == View.GONE || bubbleLayout.getAlpha() == 0) {
                return;
            }
            // Any accepted tap on the bubble resets the no-pick close counter to zero.
            SettingsStore.UserConfig.setTreeFruitNoPickClose(context, 0);
            if (SettingsStore.UserConfig.isFirstTreePick(context) && !ServiceLocator.getService(LoginService.class).isLogin()) {
                showLoginDialog();
            } else if (ServiceLocator.getService(LoginService.class).isLogin()) {
                if (treeBean != null && (treeBean.isFirstEnterFlag() || treeBean.isPickFlag())) { //可采摘 弹出登录url
                    showLoginDialog();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("ext", "1");
                    if (pageType == 0) {
                        RdmServiceHelper.stat("event_XA051", map);
                    } else if (pageType == 1) {
                        RdmServiceHelper.stat("event_XJ021", map);
                    }
                } else { //打开网页
                    openWebPage();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("ext", "0");
                    if (pageType == 0) {
                        RdmServiceHelper.stat("event_XA051", map);
                    } else if (pageType == 1) {
                        RdmServiceHelper.stat("event_XJ021", map);
                    }
                }
            } else {
                // A user who is logged out and past the first pick is asked to log in only after
                // at least one earlier pick. Otherwise the tap does nothing.
                if (SettingsStore.UserConfig.getTreeFruitPickCount(context) >= 1) {
                    requireLogin(view);
                }
            }

        }
    }

    /**
     * The dialog is created once and then reused, and its URL is reloaded on every call. It is
     * shown only if it is not already showing. Without a live activity nothing happens.
     */
    private void showLoginDialog() {
        if (activityRef != null && activityRef.get() != null) {
            if (loginDialog == null) {
                loginDialog = new LoginWebDialog(activityRef.get());
            }
            loginDialog.loadUrl(StringConstants.getCouponsTreeUrl(false));
            if (!loginDialog.isShowing()) {
                loginDialog.show();
            }
        }
    }

    /**
     * Nothing starts if the fruit is already pickable or there is no wait. Integer division
     * compares whole minutes, so 239,000 ms gives 3 and starts the timer, while 240,000 ms gives 4
     * and does not. A negative remaining time also passes the check. The null check on pickTimer
     * stops a second timer from starting. The 10-second ticks do nothing, and finishing marks the
     * fruit pickable and notifies the page.
     */
    private void startPickCountdown() {
        if (treeBean == null || treeBean.isPickFlag() || (treeBean.getPickTimeWait() == 0)) {
            return;
        }
        long countTime = (treeBean.getCurrentReponseTime() + treeBean.getPickTimeWait()) - System.currentTimeMillis();
        if (pickTimer == null && (countTime / 60000) <= 3) {
            pickTimer = new CountDownTimer(countTime, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    treeBean.setPickFlag(true);
                    if (handler != null) {
                        handler.sendEmptyMessage(592);
                    }
                }
            }.start();
        }
    }

    /**
     * Nulling the field after cancelling lets startPickCountdown create a new timer.
     */
    public void cancelCountdown() {
        if (pickTimer != null) {
            pickTimer.cancel();
            pickTimer = null;
        }
    }

    /**
     * Cancelling before starting turns every call into a restart with the latest TreeBean. Without
     * a live activity no countdown runs.
     */
    private void scheduleCountdownOnUi() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancelCountdown();
                    startPickCountdown();
                }
            });
        }
    }

    public void showTipAnimation() {
        if (applyBubbleVisibility()) {
            return;
        }
        // Because && binds tighter than ||, this is true either for a logged-out first pick or for
        // non-null data that is pickable.
        if ((SettingsStore.UserConfig.isFirstTreePick(context) && !ServiceLocator.getService(LoginService.class).isLogin())
                || treeBean != null && (treeBean.isFirstEnterFlag() || treeBean.isPickFlag())) {
            tipImage.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.c);
            iconImage.startAnimation(animation);
        }
    }

    /**
     * Remembers the last fade that was applied, so each crossing of the 400 threshold fades only
     * once.
     */
    private volatile boolean visible = true;

    public void onScrollChanged(int firstVisibleTop,
                                int visibleItem, int firstVisible, int dy) {
        // The offset is only acted on when the first visible index is 0, and then it equals minus
        // the top of that item. Example: a top of -450 scrolling down gives 450, which is above
        // 400, so the bubble hides. A top of -300 gives 300, which shows it again if hidden.
        int position = -firstVisibleTop + firstVisible * visibleItem;
        if (firstVisible == 0) {
            if (dy > 0 && position > 400 && visible) {
                visible = false;
                hideBubble();
            } else if (position <= 400 && !visible) {
                visible = true;
                showBubble();
            }
        }
    }

    public void hideBubble() {
        if (applyBubbleVisibility()) {
            return;
        }
        // Fades over 500 ms and only then sets GONE, so the view stays laid out during the fade.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bubbleLayout, "alpha",
                1f, 0f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bubbleLayout.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    public void showBubble() {
        if (applyBubbleVisibility()) {
            return;
        }

        // When applyBubbleVisibility returns false it has already made the layout visible, so the
        // fade runs on a visible view. That check also logs the exposure stat with ext 0 before
        // the same stat is logged below.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bubbleLayout, "alpha",
                0f, 1f);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bubbleLayout.setVisibility(View.VISIBLE);
            }
        });
        animator.start();

        HashMap<String, String> map = new HashMap<>();
        map.put("ext", "0");
        if (pageType == 0) {
            RdmServiceHelper.stat("event_XA050", map);
        } else if (pageType == 1) {
            RdmServiceHelper.stat("event_XJ020", map);
        }
    }

    public void playPickAnimation() {
        if (applyBubbleVisibility()) {
            return;
        }
        // Uses the same condition as showTipAnimation. It animates the tip image and logs the
        // exposure stat with ext 1.
        if ((SettingsStore.UserConfig.isFirstTreePick(context) && !ServiceLocator.getService(LoginService.class).isLogin())
                || treeBean != null && (treeBean.isFirstEnterFlag() || treeBean.isPickFlag())) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.d);
            tipImage.startAnimation(animation);

            HashMap<String, String> map = new HashMap<>();
            map.put("ext", "1");
            if (pageType == 0) {
                RdmServiceHelper.stat("event_XA050", map);
            } else if (pageType == 1) {
                RdmServiceHelper.stat("event_XJ020", map);
            }
        }
    }

    /**
     * Returns null before the first response arrives and after release.
     */
    public TreeBean getTreeBean() {
        return treeBean;
    }
}
