/*
 * Runs a reward popup flow: fetchWelfarePopup stores the link, the push and message ids and the
 * count callback, then queues a request whose JSON reply goes to showPopupItems. That method
 * checks the first popup item on the handler against a per-day show limit kept in SettingsStore, a
 * received flag and a time window, then calls showPopup. Tapping the popup calls requestReward,
 * through login if needed, and a successful reply swaps the popup for the reward dialog, whose
 * countdown opens the deep link. Each show, tap, close and result is reported as a stat event
 * carrying the callback's current count as cid.
 */
package app.welfare;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.ad.route.UrlRouter;
import app.dialog3.LoadingDialog;
import app.dialog3.WaitingDialog;
import app.listener.CountProvider;
import app.login.IntTask;
import app.settings.SettingsStore;
import app.ui.toast.ReaderToast;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.Releasable;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.popup.UserWelfarePopupItemBean;
import com.qq.reader.module.usertask.UserTaskManager;
import com.qq.reader.protocal.GetUserRewardReceiveTask;
import com.qq.reader.protocal.GetUserWelfarePopupTask;
import com.qq.reader.view.AbstractDismissListener;
import com.qq.reader.view.BaseDialog;
import com.tencent.mars.xlog.Log;

import java.util.Calendar;
import java.util.HashMap;

import json.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getInstance hands out one shared instance; the fields set by a fetch are read by every later
 * dialog, listener and report until the next fetch or release.
 */
public class WelfareDialogManager {

    /**
     * 奖励弹窗自动跳转倒计时，单位毫秒
     */
    public long countdownMillis = 5000;
    /**
     * 为true时，请求前重置弹窗展示次数和展示日期
     */
    public boolean dailyReset = false;

    /**
     * Read at each report for the cid extra; a null callback just leaves cid out.
     */
    public CountProvider callback;

    /**
     * The popup built by showPopup; each call replaces it.
     */
    public WaitingDialog popupDialog;
    /**
     * The reward dialog built by showRewardDialog; each call replaces it.
     */
    public LoadingDialog rewardDialog;

    public static volatile WelfareDialogManager instance;

    /**
     * Double-checked creation: the volatile field makes the unlocked first read see a fully built
     * instance, and the second check under the lock stops two threads from both creating one.
     */
    public static WelfareDialogManager getInstance() {
        if (instance == null) {
            synchronized (UserTaskManager.class) {
                if (instance == null) {
                    instance = new WelfareDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Dismissing fires the listener set in showRewardDialog, which also stops the countdown.
     */
    public final void dismissRewardDialog() {
        BaseDialog dialog = rewardDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final void dismissPopupDialog() {
        BaseDialog dialog = popupDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stat source for every report made after the fetch that set it.
     */
    public String link;
    /**
     * pushId and messageId are appended to the deep link opened from the reward dialog.
     */
    public String pushId;
    public String messageId;
    /**
     * Popup checks, dialog changes, toasts and countdown ticks are all posted to this one handler,
     * so release can cancel the pending ones with a single call.
     */
    public WeakHandler handler = new WeakHandler(null);

    /**
     * Drops every pending post, the countdown included, dismisses both dialogs and forgets the
     * callback. The handler itself is kept, so a later fetch can run again.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * The arguments are stored before the qimei36 check, so a skipped request still replaces the
     * values from an earlier fetch. The reply is acted on only for code 0 with a data object;
     * other codes and connection errors are printed and end the flow with nothing shown.
     */
    public void fetchWelfarePopup(final ReaderBaseActivity activity,
                                  String link,
                                  String pushId,
                                  String messageId,
                                  CountProvider callback) {
        // With dailyReset, the stored show count and day are zeroed first, so the per-day limit in
        // showPopupItems starts over.
        if (dailyReset) {
            SettingsStore.UserConfig.setUserRewardDialogShowCount(0);
            SettingsStore.UserConfig.setUserRewardDialogShowDay(0);
        }
        this.link = link;
        this.pushId = pushId;
        this.messageId = messageId;
        this.callback = callback;
        if (TextUtils.isEmpty(CommonConfig.getQimei36())) {
            Log.d("UserWelfareDialogManager", "getUserWelfareTag qimei36 = null");
            return;
        }
        GetUserWelfarePopupTask getUserWelfarePopupTask = new GetUserWelfarePopupTask(
                new NetTaskListener() {
                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String response, long j) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without a code counts as 0, the success code.
                            int code = jsonObject.optInt("code", 0);
                            if (code == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data != null) {
                                    showPopupItems(activity, data);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
                        exc.printStackTrace();
                    }
                }
        );
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.addTask(getUserWelfarePopupTask);
    }

    /**
     * Only the first entry of popupItems is used. It is parsed on the caller's thread, and the
     * checks run in a post on the handler; each failing check returns without a dialog.
     */
    public final void showPopupItems(final ReaderBaseActivity activity, JSONObject data) {
        JSONArray popup = data.optJSONArray("popupItems");
        if (popup != null && popup.length() > 0) {
            JSONObject item = popup.optJSONObject(0);
            UserWelfarePopupItemBean bean;
            bean = JsonParser.fromJson(item.toString(), UserWelfarePopupItemBean.class);
            if (bean != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Items whose rewardByNewClient is not 1 are ignored entirely.
                        if (bean.getRewardByNewClient() == 1) {
                            //是否限制展示次数
                            int showTimes = bean.getShowTimes();
                            // A showTimes of 0 or less means there is no per-day limit.
                            if (showTimes > 0) {
                                Calendar calendar = Calendar.getInstance();
                                int day = calendar.get(Calendar.DAY_OF_YEAR);
                                int sp_day = SettingsStore.UserConfig.getUserRewardDialogShowDay();
                                // A stored day of 0 means no show has been recorded since the last
                                // reset. Example: stored day 45 and today 46, so the count is
                                // reset to 0 and a limit of 2 allows two more shows; on day 45
                                // with a count of 2, the check below returns.
                                if (sp_day > 0 && sp_day != day) {
                                    //隔天重置
                                    Log.d("UserWelfareDialogManager", "隔天了重置请求次数");
                                    SettingsStore.UserConfig.setUserRewardDialogShowCount(0);
                                    SettingsStore.UserConfig.setUserRewardDialogShowDay(0);
                                    SettingsStore.UserConfig.setNewLinkWelfareDialogShowTime(0);
                                }
                                //达到展示次数则不展示
                                int reqCount = SettingsStore.UserConfig.getUserRewardDialogShowCount();
                                boolean res1 = reqCount >= showTimes;
                                Log.d("UserWelfareDialogManager", "res1 = " + res1);
                                if (res1) {
                                    return;
                                }
                            }

                            //是否已领取
                            boolean res5 = bean.getHasReceived() == 1; //1为已领取
                            Log.d("UserWelfareDialogManager", "res5 = " + res5);
                            if (res5) {
                                return;
                            }

                            //开始结束时间检测
                            long curTime = System.currentTimeMillis();
                            long start = bean.getStartTime();
                            long end = bean.getEndTime();
                            // Both ends are inclusive and are compared with the current time in
                            // milliseconds: start 1000, end 2000 and now 2000 still pass.
                            boolean res2 = start <= curTime && end >= curTime;
                            Log.d("UserWelfareDialogManager", "res2 = " + res2);
                            if (!res2) {
                                return;
                            }

                            SettingsStore.UserConfig.setNewLinkWelfareDialogShowTime(0);
                            //福利弹窗展示
                            showPopup(activity, bean);
                        }
                    }
                });
            }
        }
    }

    /**
     * The countdown most recently started; cancelCountdown removes only this runnable from the
     * handler.
     */
    public Runnable countdownTask;

    public final void cancelCountdown() {
        if (handler != null && countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    /**
     * Builds and shows the reward dialog, starts the countdown and reports one exposure. Each exit
     * reports its own action: tapping the image opens the link and reports 1, the close button
     * reports 3, and the end of the countdown reports 2, but only when a deep link exists.
     * commonMap is shared by all of these, so each report overwrites cid with the count at that
     * moment.
     */
    public final void showRewardDialog(final ReaderBaseActivity activity, final String deepLink, String image, int type, int nodeId, String popIdx) {
        if (activity == null || activity.getTheme() == null) {
            return;
        }
        HashMap<String, String> commonMap = new HashMap<>();
        rewardDialog = new LoadingDialog(activity);
        LinearLayout root = (LinearLayout) rewardDialog.findView(R.id.Va);
        // The empty listener makes the root layout clickable with no action.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ImageView imageView = (ImageView) rewardDialog.findView(R.id.R5);
        if (!TextUtils.isEmpty(image)) {
            ImageLoader2.loadImage(activity, image, imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(deepLink)) {
                    String finalLink = deepLink + "?push_id=" + pushId + "&message_id=" + messageId + "&pop_idx=" + popIdx;
                    UrlRouter.open(activity, finalLink);
                    Log.d("jdoe", "finalLink = " + finalLink);
                }
                dismissRewardDialog();

                if (callback != null) {
                    int currCount = callback.getCount();
                    commonMap.put("cid", String.valueOf(currCount));
                }
                new StatEvent2.StatEventBuilder("reading")
                        .setPage("pop")
                        .setSource(link)
                        .setModule("read").setItemId(String.valueOf(nodeId)).setAction("1").setItemType(String.valueOf(type))
                        .setExtras(commonMap).build().report();
            }
        });

        ImageView close = (ImageView) rewardDialog.findView(R.id.S8);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRewardDialog();
                if (callback != null) {
                    int currCount = callback.getCount();
                    commonMap.put("cid", String.valueOf(currCount));
                }
                new StatEvent2.StatEventBuilder("reading")
                        .setPage("pop")
                        .setSource(link)
                        .setModule("read").setItemId(String.valueOf(nodeId)).setAction("3").setItemType(String.valueOf(type))
                        .setExtras(commonMap).build().report();
            }
        });
        // Cancelling here stops the countdown whichever way the dialog closes, so onFinish cannot
        // open the link after a tap or close has already dismissed the dialog.
        rewardDialog.setOnDismissListener(new AbstractDismissListener() {
            @Override
            public Releasable getCallback() {
                return null;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                cancelCountdown();
            }
        });
        rewardDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // requestReward shows this dialog after a reply with an image, so this toast
                // confirms that claim.
                ReaderToast.makeCharText(activity, "领取成功", Toast.LENGTH_LONG).show();
            }
        });
        rewardDialog.show();

        final TextView countdownText = (TextView) rewardDialog.findView(R.id.ql);
        CountdownListener listener = new CountdownListener() {
            @Override
            public void onTick(long millis) {
                // Shows whole seconds: 5000 gives 5, counting down to 1. A 0 is never shown,
                // because the last run calls onFinish instead.
                countdownText.setText((millis / 1000) + "秒后自动跳转");
            }

            @Override
            public void onFinish() {
                // Dismissing first also calls cancelCountdown, which has nothing left to remove,
                // since the final run posts no further step.
                dismissRewardDialog();
                if (!TextUtils.isEmpty(deepLink)) {
                    String finalLink = deepLink + "?push_id=" + pushId + "&message_id=" + messageId + "&pop_idx=" + popIdx;
                    UrlRouter.open(activity, finalLink);
                    Log.d("jdoe", "finalLink = " + finalLink);


                    if (callback != null) {
                        int currCount = callback.getCount();
                        commonMap.put("cid", String.valueOf(currCount));
                    }
                    new StatEvent2.StatEventBuilder("reading")
                            .setPage("pop")
                            .setSource(link)
                            .setModule("read").setItemId(String.valueOf(nodeId)).setAction("2").setItemType(String.valueOf(type))
                            .setExtras(commonMap).build().report();
                }
            }
        };
        startCountdown(listener);
        if (callback != null) {
            int currCount = callback.getCount();
            commonMap.put("cid", String.valueOf(currCount));
        }
        new ExposureStatEvent.StatEventBuilder("reading").setPage("pop")
                .setSource(link)
                .setModule("read").setItemId(String.valueOf(nodeId)).setItemType(String.valueOf(type))
                .setExtras(commonMap).build().report();
    }

    /**
     * The popup is not cancelable, so it closes through its close button or when requestReward
     * succeeds. Tapping the image asks for the reward at once when the user is logged in;
     * otherwise the request is stored as the activity's next task after login, and login is
     * started. Each tap reports receive, even before any reward is granted.
     */
    public final void showPopup(final ReaderBaseActivity activity, final UserWelfarePopupItemBean bean) {
        if (activity == null || activity.getTheme() == null || bean == null) {
            return;
        }
        HashMap<String, String> commonMap = new HashMap<>();
        commonMap.put("pop_idx", bean.getId());
        popupDialog = new WaitingDialog(activity);
        popupDialog.setCancelable(false);
        ImageView imageView = (ImageView) popupDialog.findView(R.id.R5);
        String image = bean.getImageUrl();
        if (!TextUtils.isEmpty(image)) {
            ImageLoader2.loadImage(activity, image, imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.Companion.isLoggedIn()) {
                    requestReward(activity, bean.getType(), bean.getNodeId(), bean.getId());
                } else {
                    activity.setLoginNextTask(
                            new IntTask() {
                                @Override
                                public void doTask(int from) {
                                    requestReward(activity, bean.getType(), bean.getNodeId(), bean.getId());
                                }
                            }
                    );
                    activity.startLogin();
                }
                if (callback != null) {
                    int currCount = callback.getCount();
                    commonMap.put("cid", String.valueOf(currCount));
                }
                new StatEvent2.StatEventBuilder("reading")
                        .setPage("pop")
                        .setSource(link)
                        .setModule("Welfare").setItemId(String.valueOf(bean.getNodeId())).setAction("receive").setItemType(String.valueOf(bean.getType()))
                        .setExtras(commonMap).build().report();
            }
        });

        ImageView close = (ImageView) popupDialog.findView(R.id.S8);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupDialog();
                if (callback != null) {
                    int currCount = callback.getCount();
                    commonMap.put("cid", String.valueOf(currCount));
                }
                new StatEvent2.StatEventBuilder("reading")
                        .setPage("pop")
                        .setSource(link)
                        .setModule("Welfare").setItemId(String.valueOf(bean.getNodeId())).setAction("close").setItemType(String.valueOf(bean.getType()))
                        .setExtras(commonMap).build().report();
            }
        });
        popupDialog.show();
        // Counts this show toward the per-day limit and stamps today's day of the year: a count of
        // 1 becomes 2, and showPopupItems compares it with showTimes the next time.
        SettingsStore.UserConfig.setUserRewardDialogShowCount(SettingsStore.UserConfig.getUserRewardDialogShowCount() + 1);
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        SettingsStore.UserConfig.setUserRewardDialogShowDay(day);

        if (callback != null) {
            int currCount = callback.getCount();
            commonMap.put("cid", String.valueOf(currCount));
        }
        new ExposureStatEvent.StatEventBuilder("reading").setPage("pop")
                .setSource(link)
                .setModule("Welfare").setItemId(String.valueOf(bean.getNodeId())).setItemType(String.valueOf(bean.getType()))
                .setExtras(commonMap).build().report();
    }

    /**
     * Receives the remaining milliseconds on each tick, then one final call when time is up.
     */
    public interface CountdownListener {
        void onTick(long millis);

        void onFinish();
    }

    /**
     * The first tick runs as soon as the handler takes the post, with no initial delay.
     */
    public final void startCountdown(CountdownListener listener) {
        countdownTask = new InnerCountdownTask(listener);
        handler.post(countdownTask);
    }

    /**
     * Ticks once per second until remaining reaches 0. With the default 5000, the runs see 5000,
     * 4000, 3000, 2000 and 1000, and each calls onTick and posts itself again a second later. The
     * sixth run sees 0, calls onFinish and stops, about five seconds after the start.
     */
    class InnerCountdownTask implements Runnable {
        private CountdownListener listener;
        /**
         * Copied from countdownMillis when the task is built, so changing that field affects only
         * countdowns started later.
         */
        private long remaining = countdownMillis;

        public InnerCountdownTask(CountdownListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (remaining == 0L) {
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            } else {
                if (listener != null) {
                    listener.onTick(remaining);
                }
                handler.postDelayed(this, 1000);
            }
            // Lowered after the repost; the reposted run comes later on the handler, so it sees
            // the new value.
            remaining -= 1000;
        }
    }

    /**
     * Sends the claim for the given type, which is also passed to the task. Code 0 with a data
     * object and a non-empty img swaps the popup for the reward dialog and reports action 1; code
     * 0 without them does nothing. Code 4002 shows a not-eligible toast and reports 2. Any other
     * code, a parse error or a connection error shows a retry toast and reports 3.
     */
    public final void requestReward(final ReaderBaseActivity activity, int type, final int nodeId, final String popIdx) {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.addTask(new GetUserRewardReceiveTask(
                new NetTaskListener() {
                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String str, long j) {
                        try {
                            JSONObject jSONObject = new JSONObject(str);
                            int optInt = jSONObject.optInt("code", 0);
                            if (optInt == 0) {
                                JSONObject optJSONObject = jSONObject.optJSONObject("data");
                                if (optJSONObject != null) {
                                    final String deepLink = optJSONObject.optString("deepLink");
                                    final String image = optJSONObject.optString("img");
                                    optJSONObject.optString("effectiveEndTime");
                                    boolean pass = !TextUtils.isEmpty(image);
                                    if (pass) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The popup is closed before the reward dialog is
                                                // built, so only one of the two is on screen.
                                                dismissPopupDialog();
                                                showRewardDialog(activity, deepLink, image, type, nodeId, popIdx);
                                                HashMap<String, String> commonMap = new HashMap<>();
                                                commonMap.put("pop_idx", popIdx);
                                                if (callback != null) {
                                                    int currCount = callback.getCount();
                                                    commonMap.put("cid", String.valueOf(currCount));
                                                }
                                                new StatEvent.StatEventBuilder("result", "reading").setPage("pop").setSource(link).setModule("Welfare").setItemId(String.valueOf(nodeId)).setAction("1").setItemType(String.valueOf(type)).setExtras(commonMap).build().report();
                                            }
                                        });
                                    }
                                }
                            } else if (optInt == 4002) {
                                showResultMessage("不符合条件，领取失败", "2");
                            } else {
                                showResultMessage("领取失败，请重试", "3");
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                            showResultMessage("领取失败，请重试", "3");
                        }
                    }

                    @Override
                    public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
                        exc.printStackTrace();
                        showResultMessage("领取失败，请重试", "3");
                    }

                    // Posts the toast and the result report through the handler, the same way as
                    // the success path; t becomes the report's action.
                    private void showResultMessage(final String message, final String t) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ReaderToast.makeCharText(activity, message, Toast.LENGTH_SHORT).show();
                                HashMap<String, String> commonMap = new HashMap<>();
                                commonMap.put("pop_idx", popIdx);
                                if (callback != null) {
                                    int currCount = callback.getCount();
                                    commonMap.put("cid", String.valueOf(currCount));
                                }
                                new StatEvent.StatEventBuilder("result", "reading").setPage("pop").setSource(link).setItemId(String.valueOf(nodeId)).setModule("Welfare").setAction(t).setItemType(String.valueOf(type)).setExtras(commonMap).build().report();
                            }
                        });
                    }

                }, type
        ));
    }
}
