/*
 * Runs a reading incentive for books opened from a push that carries an award flag, or for any
 * book when fastRewardMode is on. It loads reward amounts from stored config, keeps one
 * ReadSession that adds up reading time, and grants coins through server tasks. startReadSession
 * creates the session. It then either shows a sub menu whose dismissal marks the session active,
 * or, after one second, a push dialog whose click claims a random reward. postOnReading moves
 * progress onto the session handler, where onReadingProgress adds up time and shows tips. Past the
 * limit it polls the server until completion is confirmed, then shows a popup that links to the
 * money task page. Callbacks recheck the shared session field, because endReadSession or a newer
 * startReadSession may have cleared or replaced it.
 */
package com.qq.reader.module.readday;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.qq.reader.activity.ReaderPageActivity;
import app.settings.SettingsStore;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.ReaderPopupWindow;
import app.ad.route.ReaderJumpUtil;
import json.JsonParser;
import tip.TipBuilder;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide manager holding at most one ReadSession and one push dialog at a time; every UI
 * step runs through the session handler.
 */
public class PushRewardManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    public static volatile PushRewardManager instance = null;

    /**
     * When true, a session starts without the intent award flag, the reading limit drops from 610
     * s to 10 s, and a failed claim is still shown as a granted reward.
     */
    public static boolean fastRewardMode;
    /**
     * The push dialog currently shown; its dismiss listener resets this to null only if it still
     * points to that same dialog.
     */
    public AccountInfo dialog;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static PushRewardManager getInstance() {
        if (instance == null) {
            synchronized (PushRewardManager.class) {
                if (instance == null) {
                    instance = new PushRewardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Per-book state for one incentive run; it is replaced whole by startReadSession and dropped
     * by endReadSession.
     */
    public static class ReadSession {
        /**
         * Claims made after this moment are refused in the push dialog click handler.
         */
        public final long expireTime;
        public final String bookId;
        /**
         * Uptime mark of the last counted progress call; -1 or 0 means timing is paused and the
         * next call only restarts it.
         */
        public long readStartTime = -1;
        /**
         * Milliseconds of reading counted so far, compared with the 3 min, 7 min and 610 s
         * thresholds.
         */
        public int readDuration = 0;
        public ReaderPopupWindow rewardPopup = null;
        public final ReaderPageActivity activity;
        /**
         * Amount drawn at random from rewardAmounts by claimReward, then shown by onClaimResult.
         */
        public int selectedReward = 0;
        public int defaultRewardDelay = 300;
        /**
         * Set from the pushRewards config; startReadSession rejects an empty array, so a live
         * session always has at least one amount.
         */
        public int[] rewardAmounts = null;
        /**
         * True only while a claim request is in flight; cleared on the handler when the result
         * arrives, so a failed claim can be retried.
         */
        public boolean rewardRequested = false;
        /**
         * Sticky once set; it blocks any further claim.
         */
        public boolean rewardGranted = false;
        /**
         * Progress is ignored until this is true; in the type 3 path it is set when the sub menu
         * closes.
         */
        public boolean sessionActive = false;
        /**
         * Set once the server confirms the reading task; it stops both progress counting and a
         * second reward popup.
         */
        public boolean rewardReceived = false;
        public boolean firstTipShown = false;
        public boolean secondTipShown = false;
        /**
         * True from the moment the limit is passed until the server confirms; isTimeReached
         * reports it.
         */
        public boolean timeReached = false;
        public Random random = null;
        public String awardType = "1";
        public String pushTitle;
        /**
         * 1 for the push dialog path, 3 when the sub menu is used instead.
         */
        public int dialogType = 1;
        public Handler handler;

        public ReadSession(ReaderPageActivity activity, String bookId, Handler handler) {
            this.bookId = bookId;
            this.activity = activity;
            this.handler = handler;
            // Seeded with the clock, so the reward pick differs between sessions.
            this.random = new Random(System.currentTimeMillis());
            // Gives the session one hour, for example creation at T ms expires at T + 3,600,000
            // ms.
            this.expireTime = System.currentTimeMillis() + 3600 * 1000L;
        }
    }

    /**
     * Current session, or null when none runs; handler callbacks read it again when they run
     * instead of keeping an old copy.
     */
    public ReadSession session;

    /**
     * Closes both the reward popup and the push dialog. The popup reference is cleared even when
     * dismiss throws, so a stale window is never kept. The dialog field itself is left for its own
     * dismiss listener to clear.
     */
    public final void dismissViews() {
        if (session != null) {
            if (session.rewardPopup != null) {
                try {
                    session.rewardPopup.dismiss();
                } catch (Exception ex) {
                    Log.w("PushRewardManager", "popup dimiss error");
                }
                session.rewardPopup = null;
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * False when no session exists or after the server has confirmed completion.
     */
    public boolean isTimeReached() {
        return session != null && session.timeReached;
    }

    /**
     * Checks the same guard as onReadingProgress to avoid posting needless work; the posted call
     * checks again because the session may change before it runs.
     */
    public void postOnReading(final boolean outpage, final long time) {
        if (session == null || !session.sessionActive || session.rewardReceived) {
            return;
        }
        if (session.handler != null) {
            session.handler.post(new Runnable() {
                @Override
                public void run() {
                    onReadingProgress(outpage, time);
                }
            });
        }
    }

    /**
     * Views close before the session is dropped, because dismissViews reaches the popup through
     * the session.
     */
    public void endReadSession() {
        Log.d("PushRewardManager", "onEndReadSession");
        if (session == null) {
            return;
        }
        dismissViews();
        session = null;
    }

    /**
     * Precondition: session is non-null; the only caller shown checks this first. Returns without
     * a request while one is pending or after a grant.
     */
    public void claimReward() {
        Log.d("PushRewardManager", "onOpenReward");
        if (session.rewardRequested || session.rewardGranted) {
            return;
        }
        if (session.rewardAmounts.length < 1) {
            return;
        }
        // Picks a uniform index, e.g. with amounts [100, 200, 300], nextInt(3) gives 0 to 2 and
        // selects one of the three.
        int idx = session.random.nextInt(session.rewardAmounts.length);
        session.selectedReward = session.rewardAmounts[idx];
        if (!session.rewardRequested) {
            session.rewardRequested = true;
            if (dialog != null) {
                dialog.showLoading();
            }
            // The request carries the chosen amount; its listener callbacks all end in onResult.
            PushRewardTask task = new PushRewardTask(session.selectedReward);
            task.registerNetTaskListener(new NetTaskListener() {

                private void onResult(final boolean success, final String msg) {
                    // Reads the session at callback time, so a result that arrives after
                    // endReadSession is dropped.
                    final ReadSession curSession = session;
                    if (curSession == null) {
                        return;
                    }
                    if (curSession.handler == null) {
                        return;
                    }
                    curSession.handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Applies the result on the handler only if some session still exists
                            // and its activity is not finishing.
                            if (session != null && !ActivityUtils2.isFinishing(session.activity)) {
                                session.rewardRequested = false;
                                // OR keeps an earlier grant in place even when this result failed.
                                session.rewardGranted = session.rewardGranted || success;
                                onClaimResult(success, msg);
                            }
                        }
                    });
                }

                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception err) {
                    Log.e("PushRewardManager", err.getMessage(), err);
                    onResult(false, null);
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String result, long dataLength) {
                    Log.d("PushRewardManager", "onOpenReward, result: " + result);
                    try {
                        // A response that fails to parse, or any exception here, counts as a
                        // failed claim with no message.
                        TaskRewardResponse rsp = JsonParser.fromJson(result, TaskRewardResponse.class);
                        onResult(rsp.code == 0, rsp.msg);
                    } catch (Exception e) {
                        com.tencent.mars.xlog.Log.printErrStackTrace("ReadDayManager", e, null, null);
                        e.printStackTrace();
                        onResult(false, null);
                    }
                }
            });
            TaskScheduler.getInstance().addTask(task);
        }
    }

    /**
     * Runs on the session handler after a claim result; it expects session to be non-null, which
     * the posting runnable checks.
     */
    public void onClaimResult(boolean success, String msg) {
        Log.d("PushRewardManager", "onOpenRewardResult: " + success);

        // On failure the dialog shows its failed state and a toast shows the server message, or
        // the default text when there is none. In fastRewardMode this branch is skipped and the
        // reward is shown anyway.
        if (!success && !fastRewardMode) {
            if (dialog != null) {
                dialog.showClaimFailed();
            }
            ToastUtil.showShortToast(TextUtils.isEmpty(msg) ? "领取失败" : msg);
            return;
        }
        // Award type "2" uses the dialog's second reward view; any other or empty type uses the
        // default one.
        if (dialog != null) {
            String awardType = session.awardType;
            if (!TextUtils.isEmpty(awardType) && awardType.equals("2")) {
                dialog.showTypeTwoReward(session.selectedReward);
            } else {
                dialog.showReward(session.selectedReward);
            }
        }
        session.rewardGranted = true;
    }

    /**
     * Must run on the session handler. outpage pauses timing. Otherwise the first call starts the
     * clock, and each later call adds uptime since the last mark, e.g. mark 1000 and uptime 6000
     * add 5000 ms.
     */
    public void onReadingProgress(boolean outpage, long time) {
        if (session == null || !session.sessionActive || session.rewardReceived) {
            return;
        }
        if (outpage) {
            session.readStartTime = -1;
            Log.d("PushRewardManager", "onReading: restart, 阅读: " + session.readDuration);
            return;
        } else {
            // A mark of -1, set at creation, by outpage or after confirmation, means no interval
            // is counted on this call.
            if (session.readStartTime <= 0) {
                session.readStartTime = time;
            } else {
                long durationInterval = SystemClock.uptimeMillis() - session.readStartTime;
                session.readDuration += durationInterval;
                session.readStartTime = time;
            }
        }
        Log.d("PushRewardManager", "onReading:" + time + ", 阅读: " + session.readDuration);

        // 610 s normally, 10 s in fastRewardMode; below the limit only the tip branches run, so
        // fast mode shows no tips.
        long timeLimit = 610 * 1000;
        if (fastRewardMode) {
            timeLimit = 10 * 1000;
        }
        if (session.readDuration >= timeLimit) {
            session.timeReached = true;
            long delta = session.readDuration - timeLimit;
            // Polls only when the whole seconds past the limit are a multiple of ten, e.g. 10,500
            // ms over gives 10 and sends a request, 12,000 ms gives 12 and skips. Several calls
            // within such a second each send one.
            if (delta / 1000 % 10 == 0) {
                Log.d("PushRewardManager", "    request server if done");
                PushReaderTask task = new PushReaderTask(session.bookId);
                task.registerNetTaskListener(new NetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask task, Exception err) {
                        com.tencent.mars.xlog.Log.printErrStackTrace("PushRewardManager", err, null, null);
                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task, String result, long dataLength) {
                        Log.d("PushRewardManager", "    reading task res: " + result);
                        try {
                            JSONObject json = new JSONObject(result);

                            int code = json.optInt("code", 0);

                            JSONObject obj = json.optJSONObject("data");
                            if (obj != null) {
                                int status = obj.optInt("status", -1);
                                if (status != 1) {
                                    //没有完成
                                    return;
                                }
                                // The session is read again inside the network callback, since it
                                // may have ended while the request was running.
                                final ReadSession curSession = session;
                                if (curSession == null) {
                                    return;
                                }
                                if (curSession.handler == null) {
                                    return;
                                }
                                curSession.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (session != null && !ActivityUtils2.isFinishing(session.activity)) {
                                            // Several polls can confirm completion; this flag lets
                                            // only the first one reset timing and show the popup.
                                            if (!session.rewardReceived) {
                                                session.rewardReceived = true;
                                                session.timeReached = false;
                                                session.readStartTime = -1;
                                                showRewardPopup();
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            com.tencent.mars.xlog.Log.printErrStackTrace("PushRewardManager", e, null, null);
                        }
                    }
                });
                TaskScheduler.getInstance().addTask(task);
            }
        } else if (session.readDuration >= 3 * 60 * 1000 && !session.firstTipShown) {
            session.firstTipShown = true;
            // stat tip
            new StatEvent2.StatEventBuilder("reading").setBookId(session.bookId).setDataType("Tip")
                    .setPosition("ReadIncentive")
                    .build()
                    .report();

            new TipBuilder(session.activity, "再读7分钟可得300金币").show();
        } else if (session.readDuration >= 7 * 60 * 1000 && !session.secondTipShown) {
            session.secondTipShown = true;
            // stat tip
            new StatEvent2.StatEventBuilder("reading").setBookId(session.bookId).setDataType("Tip")
                    .setPosition("ReadIncentive")
                    .build()
                    .report();

            new TipBuilder(session.activity, "再读3分钟可得300金币").show();
        }
    }

    /**
     * Makes a session only when the intent has the award flag or fastRewardMode is on, and the
     * stored config parses with at least one reward. Any early return leaves the previous session
     * as it was.
     */
    public void startReadSession(final ReaderPageActivity activity, Mark bookmark, final Handler handler) {
        final Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        boolean pushFrom = intent.getBooleanExtra("award", false);

        Log.d("PushRewardManager", "onStartReadSession : " + pushFrom);

        if (!pushFrom && !fastRewardMode) {
            return;
        }
        // Config must hold a pushTitle string and a pushRewards array whose entries parse as
        // integers; a missing key or a bad number leads to the catch below and no session.
        String pushConfig = SettingsStore.getPushAwardConfig();
        if (TextUtils.isEmpty(pushConfig)) {
            return;
        }
        String pushTitle;
        int[] rewardAmounts;
        try {
            JSONObject configObj = new JSONObject(pushConfig);

            Log.d("PushRewardManager", "     configOjb : " + configObj);

            pushTitle = configObj.getString("pushTitle");
            JSONArray array = configObj.getJSONArray("pushRewards");
            rewardAmounts = new int[array.length()];
            for (int i = 0; i < array.length(); ++i) {
                rewardAmounts[i] = Integer.parseInt(array.getString(i));
            }
            if (rewardAmounts.length < 1) {
                Log.d("PushRewardManager", "pushRewards is empty");
                return;
            }
        } catch (Exception e) {
            Log.w("PushRewardManager", e.getMessage(), e);
            return;

        }

        // The book id is turned into a string with + "" so it can be sent in the reading task
        // request.
        session = new ReadSession(activity, bookmark.getBookId() + "", handler);
        session.rewardAmounts = rewardAmounts;
        session.pushTitle = pushTitle;

        String awardType = intent.getStringExtra("award_type");

        if (!TextUtils.isEmpty(awardType)) {
            session.awardType = awardType;
        }

        // Award type 3 shows the sub menu now and activates the session when the menu closes;
        // other types wait one second and show the push dialog.
        if (!TextUtils.isEmpty(awardType) && awardType.equals("3")) {
            if (!ActivityUtils2.isFinishing(session.activity)) {
                if (session != null) {
                    session.dialogType = 3;
                }
                final ReaderSubMenu menu = new ReaderSubMenu(session.activity, session);
                // On close, the session becomes active and a read-again tip is shown. If the
                // session ended before the close, only the menu cleanup runs.
                menu.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (session == null) {
                            menu.onMenuDismiss();
                            return;
                        }
                        new StatEvent2.StatEventBuilder("reading").setBookId(session.bookId).setDataType("toast").setPosition("ReadAgain")
                                .build()
                                .report();

                        new TipBuilder(session.activity, "阅读10分钟立得大额奖励").show();
                        menu.onMenuDismiss();
                        if (session != null) {
                            session.sessionActive = true;
                        }
                    }
                });
                menu.show();

                new StatEvent2.StatEventBuilder("reading").setBookId(session.bookId).setDataType("RedEnvelope").setPosition("ReadIncentive").build()
                        .report();

            }
            return;
        } else {
            // Snapshot so the delayed dialog is skipped when endReadSession or a newer
            // startReadSession changed the session within that second.
            final ReadSession expected = session;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (ActivityUtils2.isFinishing(activity)) {
                        return;
                    }
                    if (session == null || session != expected) {
                        return;
                    }
                    //弹出首弹窗
                    showPushDialog(activity);
                }
            }, 1000);
        }


    }

    /**
     * Expects a live session. It closes earlier views first, shows a bottom popup 86 dp above the
     * edge, and closes everything again after six seconds.
     */
    public final void showRewardPopup() {
        dismissViews();

        new StatEvent2.StatEventBuilder("reading").setBookId(session.bookId).setDataType("receive")
                .setPosition("ReadingIncentive")
                .build()
                .report();

        // The layout resource is chosen by the night theme; both layouts must contain the
        // clickable view with the id looked up below.
        int layout = ReaderThemeUtils.isNightTheme() ? R.layout.e0 : R.layout.d0;
        final View actionView = LayoutInflater.from(session.activity).inflate(layout, null);
        View clickView = actionView.findViewById(R.id.La);
        // -1 and -2 are the Android layout values for match_parent width and wrap_content height.
        final ReaderPopupWindow popup = new ReaderPopupWindow(actionView, -1, -2);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ReadSession curSession = session;
                if (curSession == null) {
                    return;
                }
                if (ActivityUtils2.isFinishing(curSession.activity)) {
                    return;
                }
                new ClickEvent.Builder("reading").setBookId(session.bookId).setDataType("receive")
                        .setPosition("ReadingIncentive")
                        .build()
                        .report();


                String msgTabInfo = SettingsStore.getMainPageBottomTabInfos();
                String url = null;
                if (!TextUtils.isEmpty(msgTabInfo)) {
                    try {
                        JSONObject root = new JSONObject(msgTabInfo);
                        JSONArray arr = root.optJSONArray("navTabList");
                        // A missing navTabList gives a count of zero, so no url is found and the
                        // click ends early.
                        int n = arr != null ? arr.length() : 0;
                        for (int i = 0; i < n; ++i) {
                            JSONObject obj = arr.getJSONObject(i);
                            // Later matching tabs overwrite earlier ones, so the last
                            // main_tab_money entry wins.
                            if ("main_tab_money".equals(obj.optString("tabId"))) {
                                url = obj.optString("url");
                            }
                        }
                    } catch (Exception ex) {
                        com.tencent.mars.xlog.Log.printErrStackTrace("PushRewardManager", ex, "parse tabInfo error: ", "");
                    }
                }
                // With no url the click only reports its event, and the popup stays until the
                // six-second timeout.
                if (TextUtils.isEmpty(url)) {
                    Log.d("PushRewardManager", "url: empty");
                    return;
                }

                // Replaces the last path segment, e.g. a/b/page becomes a/b/moneyTask.html plus
                // the query. With no slash, or one only at index 0, the page name is appended to
                // the whole url.
                int pos = url.lastIndexOf("/");
                if (pos > 0) {
                    url = url.substring(0, pos) + "/moneyTask.html?autoPushReadTask=1&isNarrowBar=1";
                } else {
                    url = url + "/moneyTask.html?autoPushReadTask=1&isNarrowBar=1";
                }

                Log.d("PushRewardManager", "url:" + url);

                ReaderJumpUtil.openWebPage(curSession.activity, url);

                popup.dismiss();
            }

        });
        View rootView = session.activity.findViewById(android.R.id.content);
        actionView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Stored on the session so dismissViews and endReadSession can close it.
        session.rewardPopup = popup;
        popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtility.dip2px(86.0F));
        // Closes the popup and any push dialog after 6000 ms, using whatever session is current at
        // that moment.
        session.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissViews();
            }
        }, 6000);
    }

    /**
     * Replaces any dialog still showing. Its click claims a reward when logged in and unexpired.
     * Otherwise it asks for login and opens the login page 800 ms later.
     */
    public void showPushDialog(final ReaderPageActivity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        // The dialog gets the session directly, so it can read its fields such as title, amounts
        // and dialog type.
        dialog = new AccountInfo(activity, session, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (session == null) {
                    return;
                }
                new ClickEvent.Builder("reading").setBookId(session.bookId).setDataType("receive")
                        .setPosition("EarningIncentive").build()
                        .report();

                Log.d("PushRewardManager", "pushAwardDialog click!");
                LoginService loginService = ServiceLocator.getService(LoginService.class);
                // When logged in, a click after the session's one-hour expiry only shows an
                // expired toast; claimReward runs only before expiry.
                if (loginService.isLogin()) {
                    //检查是否过期
                    if (System.currentTimeMillis() > session.expireTime) {
                        ToastUtil.showToast(activity, "红包已经失效", 1000);
                        return;
                    }
                    claimReward();
                } else {
                    ToastUtil.showToast(activity, "请先登录", 1000);

                    new StatEvent2.StatEventBuilder("reading").setBookId(session.bookId).setDataType("toast")
                            .setPosition("EarningIncentive")
                            .build()
                            .report();

                    // Captured so the delayed login starts only if this same session is still
                    // current.
                    final ReadSession loginSession = session;
                    loginSession.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtils2.isFinishing(activity)) {
                                return;
                            }
                            if (session == null) {
                                return;
                            }
                            if (session == loginSession) {
                                loginSession.activity.startLogin();
                            }
                        }
                    }, 800);
                }
            }
        });
        // The listener compares against this instance, so closing an old dialog does not null out
        // a newer one stored in the field.
        final AccountInfo shownDialog = dialog;
        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                shownDialog.onDialogDismiss();
                if (dialog == shownDialog) {
                    dialog = null;
                }
            }
        });
        dialog.show();

        new StatEvent2.StatEventBuilder("reading").setBookId(session.bookId).setDataType("RedEnvelope").setPosition("EarningIncentive").build()
                .report();

    }

}
