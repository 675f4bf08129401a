/*
 * Drives a reading-time task card: the constructor loads a cached server response only if it is
 * from today, and initViews inflates the card and applies that cache at once. queryReadTime
 * fetches fresh data as a network task, stores the parsed bean and the raw JSON, and sends message
 * 1240 so handleMessage redraws on the handler's thread through refreshReadTimeUi.
 * refreshReadTimeUi updates the counter and tip text, then updatePunchCardState picks the action
 * button's text and click behaviour and records a punchState code that the statistics calls
 * report. Sign-in and award claims require login first, re-run themselves as the post-login task,
 * and call queryReadTime after success so the card shows the new state.
 */
package com.qq.reader.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.widget.ReaderCustomSnackBar;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.MonitorClock;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.model.WebMoneyReaderTimeResponseBean;
import com.qq.reader.module.usertask.DrawReadTaskAwardResponseBean;
import com.qq.reader.module.usertask.DrawReadTaskAwardTask;
import com.qq.reader.task.PunchCardTask;
import com.qq.reader.task.QueryWebMoneyReadTask;
import com.qq.reader.widget.GradientBottomAutoRaiseNumView;
import com.qq.reader.widget.ReaderButton;
import com.tencent.mars.xlog.Log;

import java.util.Calendar;

import app.config7.ReaderConfig;
import json.JsonParser;
import app.login.IntTask;
import org.json.JSONObject;
import app.ad.route.UrlRouter;
import app.config5.BookshelfSettings;
import stat.ReadTimeStatistics;
import app.ui.toast.ReaderToast;

/**
 * 阅读时长任务视图的辅助类，网络结果通过Handler回到主线程处理
 */
public class ReadTimeTaskHelper implements Handler.Callback {
    /**
     * Set only when the constructor gets a non-null activity; used for inflation, routing, toasts
     * and login.
     */
    public ReaderBaseActivity activity;
    /**
     * Created in initViews with this helper as its callback; network listeners post their results
     * through it so UI work runs on the handler's thread.
     */
    public WeakHandler handler;
    /** 签到状态 */
    public int punchState = 0;
    //上次请求时间
    public long lastQueryTime;
    /**
     * Set to the read-time title string on each successful refresh.
     */
    public TextView titleView;
    /**
     * Tip line below the counter; setTipText hides it for empty text and makes it clickable
     * otherwise.
     */
    public TextView tipView;
    /**
     * setActionButton replaces this button's text, visibility and click listener according to the
     * button type.
     */
    public ReaderButton actionButton;
    /**
     * Alternate text link used for the coupon action (type 2); every other type except 10086 hides
     * it.
     */
    public TextView secondaryView;
    /**
     * Counter value from the previous refresh, starting at 0; the next refresh animates only the
     * increase over it.
     */
    public int lastReadTime;
    public GradientBottomAutoRaiseNumView numView;
    /**
     * Made visible on each successful refresh.
     */
    public ImageView iconView;
    public LottieAnimationView lottieView;
    public View rootView;
    /**
     * Last parsed server response, from today's cache or from queryReadTime; refreshReadTimeUi and
     * applyCachedResponse read it.
     */
    public WebMoneyReaderTimeResponseBean timeResponse;

    //上次上报的阅读时长
    public int lastShownTime = -1;

    public ReadTimeTaskHelper(ReaderBaseActivity activity) {
        // With a null activity the helper returns early, so no views, handler or cached data are
        // set up.
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // Records the statistics start time each time a helper is created.
        ReadTimeStatistics.startTime = (int) MonitorClock.now();
        // The cached JSON is parsed only when the stored read time falls on today's date, so an
        // earlier day's progress is not shown; a parse failure is logged and leaves timeResponse
        // null.
        if (DateUtils.isToday(BookshelfSettings.getUserServerReadTime())) {
            try {
                timeResponse = JsonParser.fromJson(
                    BookshelfSettings.getUserServerReadTime(activity),
                    WebMoneyReaderTimeResponseBean.class);
            } catch (Exception e) {
                Log.d("ReadTime", "", e);
            }
        }
        // Runs after the cache is loaded, because initViews ends by applying timeResponse to the
        // new views.
        initViews();
    }
    public final void showWeekSignSnackBar(final String jumpUrl) {
        // The day of the year is the once-per-day key: if the stored day equals today's, the snack
        // bar was already shown and the call returns.
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (ReaderConfig.getReadTaskLotterySnackBarTodayShow() == nowDay) {
            return;
        }
        // Attached to the window's decor view so it shows over the whole activity, with 5000
        // passed as its duration.
        final ReaderCustomSnackBar snackBar = ReaderCustomSnackBar.make(activity.getWindow().getDecorView(),
            5000);
        View view = activity.getLayoutInflater().inflate(R.layout.read_task_snackbar, null);
        TextView message = view.findViewById(R.id.snackbar_message);
        // Both views are null-checked, so a layout without them still shows the snack bar.
        if (message != null) {
            message.setText("本周签到达成，快去抽奖吧");
        }
        TextView detailView = view.findViewById(R.id.snackbar_action);
        if (detailView != null) {
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        UrlRouter.open(activity, jumpUrl);
                    }
                    // The bar is dismissed on every click, even when jumpUrl is empty and nothing
                    // opens.
                    snackBar.dismiss();
                }
            });
        }
        snackBar.setContentView(view);
        snackBar.show();
        // The day is saved only after show, so later calls on the same day stop at the day check
        // above.
        ReaderConfig.setReadTaskLotterySnackBarTodayShow(nowDay);
    }

    public void startLoginWithTask(IntTask task) {
        // The task is set on the activity before login starts, so it is already registered when
        // the login flow begins.
        activity.setLoginNextTask(task);
        activity.startLogin();
    }

    public final void refreshReadTimeUi() {
        boolean canUse = false;
        WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean resultBean = null;
        // Only a response with code 0 is used; any other code, a null response or null data leaves
        // the card unchanged.
        if (timeResponse != null && timeResponse.getCode() == 0) {
            canUse = true;
            resultBean = timeResponse.getData();
        }
        if (resultBean != null) {
            WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskBean readTimeTask = resultBean.getReadTimeTask();
            WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.PunchCardTaskBean punchCardTask = resultBean.getPunchCardTask();
            // All three parts must be present; if any is missing the tip is hidden and
            // updatePunchCardState falls back to the plain sign-in label.
            if (canUse && readTimeTask != null && readTimeTask.getReadTimeTasks() != null && punchCardTask != null) {
                int send = resultBean.getReadTimeTask().getReadTime();
                updateReadTimeTask(send, readTimeTask.getReadTimeTasks(), readTimeTask.getJumpUrl());
                updatePunchCardState(readTimeTask.getReadTimeTasks(), punchCardTask, readTimeTask.getJumpUrl());
                showView(iconView);
                // lastShownTime starts at -1, so any non-negative first value is reported, and
                // after that only changes are reported.
                if (lastShownTime != send) {
                    lastShownTime = send;
                    reportSubtitle();
                }
                // Growth is animated by the difference: with lastReadTime 5 and send 12,
                // autoRaise(7) is called; an equal or smaller value is set directly as text.
                if (send > lastReadTime) {
                    numView.autoRaise(send - lastReadTime);
                } else {
                    numView.setText(String.valueOf(send));
                }
                titleView.setText(R.string.read_time_title);
                // Stored after the counter update, so the next refresh measures its increase from
                // this value.
                lastReadTime = send;
            } else {
                setTipText("", "");
                updatePunchCardState(null, null, "");
            }
        }
    }

    /**
     * Click statistic for the action button, sent with the punchState code current at click time.
     */
    public void reportToast(int punchState) {
        new StatEvent2.StatEventBuilder("Nshelf").
            setColumnId("readingtimeTask").
            setDataType("toast").
            setDataId(String.valueOf(punchState)).
            build()
            .report();
    }

    public final void signIn() {
        // Without login, this same method is queued as the post-login task, so sign-in is retried
        // when the activity runs that task.
        if (!isLogin()) {
            startLoginWithTask(new IntTask() {
                @Override
                public void doTask(int flag) {
                    signIn();
                }
            });
        } else {
            punchCard(new PunchCardCallback() {
                @Override
                public void onSuccess() {
                    // On success the read time is queried again, so the button reflects the new
                    // sign-in state.
                    queryReadTime();
                }

                @Override
                public void onFail(String errorMessage) {
                    // A server message equal to this already-signed text is shown as it is; any
                    // other failure message is replaced by a generic retry prompt.
                    if ("已打卡".equals(errorMessage)) {
                        ReaderToast.makeCharText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        ReaderToast.makeCharText(activity, "签到失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    ReaderToast.makeCharText(activity, "签到失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public final void drawAward() {
        // Like signIn, a logged-out call queues itself to run again after login.
        if (!isLogin()) {
            startLoginWithTask(new IntTask() {
                @Override
                public void doTask(int flag) {
                    drawAward();
                }
            });
        } else {
            // The claim runs as a network task, and every UI effect is posted to handler.
            TaskScheduler.getInstance().addTask(new DrawReadTaskAwardTask(new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask bookTask, Exception exception) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ReaderToast.makeCharText(activity, "领取奖励失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String result, long costTime) {
                    try {
                        DrawReadTaskAwardResponseBean responseBean = JsonParser.fromJson(result,
                            DrawReadTaskAwardResponseBean.class);
                        // Only code 0 with data of type 1 gives feedback: a toast with the count,
                        // then a fresh query. Other codes, other types or missing data end without
                        // any message.
                        if (responseBean.getCode() == 0) {
                            DrawReadTaskAwardResponseBean.DrawReadTaskAwardBean data = responseBean.getData();
                            if (data == null) {
                                return;
                            }
                            if (data.getType() == 1) {
                                final int count = data.getCount();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ReaderToast.makeCharText(activity,
                                            CommonUtility.getFormatString(R.string.read_task_award_success, count),
                                            Toast.LENGTH_LONG).show();
                                        queryReadTime();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or reading the response shows the same
                        // failure toast as a connection error.
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ReaderToast.makeCharText(activity, "领取奖励失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unknown message codes fall through and return false, so the handler treats them as
        // unhandled.
        switch (msg.what) {
            // 阅读时长请求已返回，刷新界面
            case 1240:
                refreshReadTimeUi();
                return true;
            // 请求阅读时长，3秒内只请求一次
            case 1241:
                long now = System.currentTimeMillis();
                // Throttle: with lastQueryTime at 10000, a request at 12500 is dropped (2500 <
                // 3000), while one at 13000 goes ahead and becomes the new lastQueryTime. Dropped
                // requests still return true.
                if (now - lastQueryTime < 3000) {
                    return true;
                }
                lastQueryTime = now;
                queryReadTime();
                return true;
            default:
                //no op
        }
        return false;
    }

    public void reportSubtitle() {
        // Reports lastShownTime under the page id from getMonitorPage; refreshReadTimeUi calls it
        // only when that value changes.
        new StatEvent.StatEventBuilder(
            getMonitorPage()
        ).setColumnId("subtitle").
            setDataType("time").
            setDataValue(String.valueOf(lastShownTime)).
            build().
            report();
    }
    public void reportReadTimeToast(int punchState) {
        // Called at the end of every updatePunchCardState, so each card update reports punchState,
        // even when it did not change.
        new StatEvent.StatEventBuilder("Nshelf").
            setColumnId("readingtimeTask").
            setDataType("toast").
            setDataId(String.valueOf(punchState)).
            build()
            .report();
    }

    public final int sumPrizeCount(WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean[] readTimeTasks, int prizeType) {
        int count = 0;
        // Sums prize counts over tasks with status 1 whose prize type matches: for tasks (status
        // 1, type 1, count 2), (status 1, type 1, count 3) and (status 0, type 1, count 5) with
        // prizeType 1 the result is 5. The array must not be null; null entries are skipped.
        for (int i = 0; i < readTimeTasks.length; i++) {
            WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean task = readTimeTasks[i];
            if (task == null) {
                continue;
            }
            if (task.getStatus() == 1 && task.getPrize() != null && prizeType == task.getPrize().getType()) {
                count += task.getPrize().getCount();
            }
        }
        return count;
    }

    public final WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean findFirstPrizeBean(
        WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean[] beans, int prizeType) {
        // Same filter as sumPrizeCount, but returns the first match in array order, or null when
        // none qualifies; any task it returns has a non-null prize.
        for (int i = 0, length1 = beans.length; i < length1; i++) {
            WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean task = beans[i];
            if (task == null) {
                continue;
            }
            if (task.getStatus() == 1 && task.getPrize() != null && prizeType == task.getPrize().getType()) {
                return task;
            }
        }
        return null;
    }

    /** 查询阅读时长 */
    public final void queryReadTime() {
        // The listener only stores data and sends message 1240; the redraw itself happens in
        // handleMessage on the handler's thread.
        TaskScheduler.getInstance().addTask(new QueryWebMoneyReadTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask bookTask, Exception exception) {
                Log.e("ReadTime", "get ReadTime onConnectionError" + exception.getMessage());
                // A connection error still sends 1240, so the card is redrawn from the previous
                // timeResponse.
                handler.sendEmptyMessage(1240);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String result, long costTime) {
                Log.d("ReadTime", "onConnectionRecieveData time" + result);
                try {
                    // The raw JSON is stored through BookshelfSettings, the same setting the
                    // constructor reads back as its same-day cache.
                    timeResponse = JsonParser.fromJson(result, WebMoneyReaderTimeResponseBean.class);
                    BookshelfSettings.setUserServerReadTime(result);
                    handler.sendEmptyMessage(1240);
                } catch (Exception e) {
                    Log.d("ReadTime", "", e.getMessage());
                    // A parse failure also triggers a redraw; timeResponse keeps its earlier value
                    // because the assignment never happened.
                    handler.sendEmptyMessage(1240);
                }
            }
        }));
        // Called right after the task is queued, not when its result arrives.
        requestRefresh();
    }

    /**
     * 应用缓存的阅读时长数据
     */
    public final void applyCachedResponse() {
        // A null cache does nothing; code 0 draws the full card, and code 10086 only puts the
        // account-risk text and its toast on the action button. Any other code leaves the views as
        // they are.
        if (timeResponse != null) {
            if (timeResponse.getCode() == 0) {
                refreshReadTimeUi();
            } else if (timeResponse.getCode() == 10086) {
                setActionButton(activity.getString(R.string.read_time_account_risk), 10086, "");
            }
        }
    }
    public final void initViews() {
        // The handler is created before any view work, so it exists before any query can be
        // started.
        handler = new WeakHandler(this);
        // Inflated without a parent; getRootView hands this view to whoever places the card.
        rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        numView = rootView.findViewById(R.id.read_time_num);
        lottieView = rootView.findViewById(R.id.read_time_lottie);
        titleView = rootView.findViewById(R.id.read_time_title);
        iconView = rootView.findViewById(R.id.read_time_icon);
        tipView = rootView.findViewById(R.id.read_time_tip);
        actionButton = rootView.findViewById(R.id.read_time_action);
        secondaryView = rootView.findViewById(R.id.read_time_secondary);
        // Must come after all the findViewById calls, because applying the cache writes into these
        // views.
        applyCachedResponse();
    }

    /**
     * 此方法可以被认为是本地一次更新本地签到状态的动作。
     */
    public final void updatePunchCardState(WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean[] beans,
                                      WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.PunchCardTaskBean punchCardTaskBean,
                                      String jumpUrl) {
        // With no punch-card data the button gets a plain sign-in label through the default type,
        // which keeps any earlier click listener, and punchState keeps its value.
        if (punchCardTaskBean != null) {
            // Status 0: signStatus 2 gives a sign-in button with the lottery label and punchState
            // 6; otherwise a sign-in button with the prize count and punchState 1, or no change
            // when the prize is null.
            if (punchCardTaskBean.getStatus() == 0) {
                if (punchCardTaskBean.getSignStatus() == 2) {
                    setActionButton("签到可抽奖", 3, "");
                    punchState = 6;
                } else {
                    WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.PunchCardTaskBean.PrizeBean prizeBean =
                        punchCardTaskBean.getPrize();
                    if (prizeBean != null) {
                        int count = prizeBean.getCount();
                        setActionButton("签到" + CommonUtility.getFormatString(R.string.read_time_prize_count, count),
                            3, "");
                        punchState = 1;
                    }
                }
            } else {
                // For any other status the button depends on signStatus and the lottery;
                // signStatus values other than 0, 1 and 2 change nothing.
                int signStatus = punchCardTaskBean.getSignStatus();
                switch (signStatus) {
                    // signStatus 0: if the lottery is not at status 1, finished tasks are searched
                    // in order, and the first with a type-10 prize opens that prize's URL
                    // (punchState 5). Without one, claimable type-1 prizes are summed into a claim
                    // button (punchState 4), and if there are none the coupon link is shown
                    // (punchState 3).
                    case 0:
                        WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.PunchCardTaskBean.LotteryBean lottery = punchCardTaskBean.getLottery();
                        if (lottery != null) {
                            if (lottery.getStatus() != 1) {
                                boolean ableToDraw = true;
                                // beans must be non-null here; refreshReadTimeUi passes a non-null
                                // array whenever the punch-card bean is non-null.
                                for (WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean item : beans) {
                                    if (item == null) {
                                        continue;
                                    }
                                    if (item.getStatus() == 1) {
                                        WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean.PrizeBean prize = item.getPrize();
                                        if (prize != null && prize.getType() == 10) {
                                            setActionButton("去抽奖", 1, prize.getJumpUrl());
                                            punchState = 5;
                                            ableToDraw = false;
                                            break;
                                        }
                                    }
                                }
                                if (ableToDraw) {
                                    WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean firstPrizeBean = findFirstPrizeBean(beans, 1);
                                    if (firstPrizeBean != null) {
                                        if (firstPrizeBean.getPrize() != null) {
                                            // The label uses the total of all claimable type-1
                                            // prizes, not only the first: counts 2 and 3 show 5.
                                            int count = sumPrizeCount(beans, 1);
                                            setActionButton(CommonUtility.getFormatString(R.string.read_time_prize_count, count),4, "");
                                            punchState = 4;
                                        }
                                    } else {
                                        setActionButton("领书券免费读", 2, jumpUrl);
                                        punchState = 3;
                                    }
                                }
                            } else {
                                // A lottery at status 1 shows its button and the weekly snack bar
                                // only when its count is above 0; with a count of 0 the button is
                                // unchanged.
                                if (lottery.getCount() > 0) {
                                    setActionButton("去抽奖", 1, lottery.getJumpUrl());
                                    showWeekSignSnackBar(lottery.getJumpUrl());
                                    punchState = 5;
                                }
                            }
                        }
                        break;
                    // signStatus 1 maps the lottery status directly: 0 shows the coupon link
                    // (punchState 3), 1 with a count above 0 shows the lottery with punchState 2,
                    // and 2 runs the same task search as signStatus 0.
                    case 1:
                        WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.PunchCardTaskBean.LotteryBean lottery2 = punchCardTaskBean.getLottery();
                        if (lottery2 != null) {
                            switch (lottery2.getStatus()) {
                                case 0:
                                    setActionButton("领书券免费读", 2, jumpUrl);
                                    punchState = 3;
                                    break;
                                case 1:
                                    if (lottery2.getCount() > 0) {
                                        setActionButton("去抽奖", 1, lottery2.getJumpUrl());
                                        showWeekSignSnackBar(lottery2.getJumpUrl());
                                        punchState = 2;
                                    }
                                    break;
                                case 2:
                                    boolean ablePrize = true;
                                    for (WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean task : beans) {
                                        if (task == null) {
                                            continue;
                                        }
                                        if (task.getStatus() == 1) {
                                            WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean.PrizeBean prize = task.getPrize();
                                            if (prize != null && prize.getType() == 10) {
                                                setActionButton("去抽奖", 1, prize.getJumpUrl());
                                                punchState = 5;
                                                ablePrize = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (ablePrize) {
                                        WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean firstPrizeBean = findFirstPrizeBean(beans, 1);
                                        if (firstPrizeBean != null) {
                                            if (firstPrizeBean.getPrize() != null) {
                                                int count = sumPrizeCount(beans, 1);
                                                setActionButton(CommonUtility.getFormatString(R.string.read_time_prize_count, count),4, "");
                                                punchState = 4;
                                            }
                                        } else {
                                            setActionButton("领书券免费读", 2, jumpUrl);
                                            punchState = 3;
                                        }
                                    }
                                    break;
                                default:
                                    //no op
                            }
                        }
                        break;
                    // signStatus 2 follows signStatus 0 step by step, except that both lottery
                    // outcomes set punchState 6 instead of 5.
                    case 2:
                        WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.PunchCardTaskBean.LotteryBean lottery3 = punchCardTaskBean.getLottery();
                        if (lottery3 != null) {
                            if (lottery3.getStatus() != 1) {
                                boolean ableToDraw = true;
                                for (WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean item : beans) {
                                    if (item == null) {
                                        continue;
                                    }
                                    if (item.getStatus() == 1) {
                                        WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean.PrizeBean prize = item.getPrize();
                                        if (prize != null && prize.getType() == 10) {
                                            setActionButton("去抽奖", 1, prize.getJumpUrl());
                                            punchState = 6;
                                            ableToDraw = false;
                                            break;
                                        }
                                    }
                                }
                                if (ableToDraw) {
                                    WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean firstPrizeBean = findFirstPrizeBean(beans, 1);
                                    if (firstPrizeBean != null) {
                                        if (firstPrizeBean.getPrize() != null) {
                                            int count = sumPrizeCount(beans, 1);
                                            setActionButton(CommonUtility.getFormatString(R.string.read_time_prize_count, count),4, "");
                                            punchState = 4;
                                        }
                                    } else {
                                        setActionButton("领书券免费读", 2, jumpUrl);
                                        punchState = 3;
                                    }
                                }
                            } else {
                                if (lottery3.getCount() > 0) {
                                    setActionButton("去抽奖", 1, lottery3.getJumpUrl());
                                    showWeekSignSnackBar(lottery3.getJumpUrl());
                                    punchState = 6;
                                }
                            }
                        }
                        break;
                    default:
                        //no op
                }
            }
        } else {
            setActionButton("签到领取奖励", 0, "");
        }
        // Reported after every call, including calls that left punchState unchanged.
        reportReadTimeToast(punchState);
    }

    /**
     *
     * @param text 按钮文案
     * @param type 1(去抽奖)：跳转 jumpUrl；2(领书券免费读)：跳转 jumpUrl；3(签到)：调用签到接口；4(领取打卡的奖励金额)：调用领取任务奖励接口；10086：设备被风控提示
     * @param jumpUrl 跳转地址
     */
    public final void setActionButton(String text, int type, String jumpUrl) {
        // Each numbered type installs its own listener in place of the previous one; the default
        // type only sets text and visibility, so a listener from an earlier type stays attached.
        switch (type) {
            case 1:
                if (actionButton != null) {
                    actionButton.setText(text);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With an empty jumpUrl the click neither opens a page nor reports.
                            if (!TextUtils.isEmpty(jumpUrl)) {
                                UrlRouter.open(activity, jumpUrl);
                                // punchState is read when the click happens, so it reports the
                                // state from the latest update, not from when the listener was
                                // set.
                                reportToast(punchState);
                            }
                        }
                    });
                }
                if (secondaryView != null) {
                    secondaryView.setVisibility(View.GONE);
                }
                break;
            case 2:
                //处理领书券
                if (actionButton != null) {
                    // Type 2 swaps the main button for the secondary link, so only one of the two
                    // is visible.
                    actionButton.setVisibility(View.GONE);
                }
                if (secondaryView != null) {
                    secondaryView.setVisibility(View.VISIBLE);
                    secondaryView.setText(text);
                    secondaryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(jumpUrl)) {
                                UrlRouter.open(activity, jumpUrl);
                                reportToast(punchState);
                            }
                        }
                    });
                }
                break;
            case 3:
                //处理签到
                if (actionButton != null) {
                    actionButton.setText(text);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // signIn runs first; the statistic is sent even when sign-in then
                            // waits for login.
                            signIn();
                            reportToast(punchState);
                        }
                    });
                }
                if (secondaryView != null) {
                    secondaryView.setVisibility(View.GONE);
                }
                break;
            case 4: {
                //处理领取
                if (actionButton != null) {
                    actionButton.setText(text);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawAward();
                            reportToast(punchState);
                        }
                    });
                }
                if (secondaryView != null) {
                    secondaryView.setVisibility(View.GONE);
                }
                break;
            }
            // Type 10086 leaves the button's visibility and the secondary view as they are and
            // hides the tip line.
            case 10086:
                if (actionButton != null) {
                    actionButton.setText(text);
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast("因频繁切换账号，该设备已被风控，请联系客服处理");
                        }
                    });
                }
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                }
                break;
            default:
                if (actionButton != null) {
                    actionButton.setText(text);
                    actionButton.setVisibility(View.VISIBLE);
                }
                if (secondaryView != null) {
                    secondaryView.setVisibility(View.GONE);
                }
                break;

        }
    }

    public final void updateReadTimeTask(int send, WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean[] readTimeTasks, String jumpUrl) {
        int allTaskFinish = 0;
        WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean currentTask = null;
        // Scans tasks in order for the first unfinished (status 0) task whose target is above
        // send; a task with any other status sets allTaskFinish, which is reset only when such a
        // current task is found.
        for (WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean task : readTimeTasks) {
            if (task == null) {
                continue;
            }
            if (task.getStatus() == 0) {
                int duration = task.getTargetTime();
                // Unfinished tasks whose target send has already reached are passed over without
                // touching the flag; a negative send never matches.
                if (send >= 0 && send < duration) {
                    // 找到当前阅读时长所处的任务
                    allTaskFinish = 0;
                    currentTask = task;
                    break;
                }
            } else {
                allTaskFinish = 1;
            }
        }
        // Example: tasks (status 1, target 10) and (status 0, target 30) with send 12 make the
        // second task current and clear the flag; with send 35 nothing matches and the flag stays
        // 1, so the finished text is shown. With no match and the flag at 0, for example an empty
        // array, the tip is left as it was.
        if (allTaskFinish == 1) {
            setTipText(CommonUtility.getStringById(R.string.read_time_task_finished),jumpUrl);
        } else if (currentTask != null) {
            int status = currentTask.getStatus();
            int duration = currentTask.getTargetTime();
            if (status == 1) {
                setTipText(CommonUtility.getStringById(R.string.read_time_task_finished),jumpUrl);
            } else if (status == 0) {
                WebMoneyReaderTimeResponseBean.WebMoneyReadTimeBean.ReadTimeTaskItemBean.PrizeBean prize = currentTask.getPrize();
                if (prize != null) {
                    int type = prize.getType();
                    int count = prize.getCount();
                    // Remaining time is target minus send: target 30 and send 12 show 18 with the
                    // prize count; prize type 1 is labelled as coupons and every other type as
                    // lottery draws.
                    duration = duration - send;
                    String prizeStr = type == 1 ? "书券" : "次抽奖";
                    setTipText(CommonUtility.getFormatString( R.string.read_time_remaining,duration,count,prizeStr),jumpUrl);
                }
            } else if (status == 2) {
                setTipText(CommonUtility.getStringById(R.string.read_time_task_finished),jumpUrl);
            } else {
                if (send > 0) {
                    if (duration == 0) {
                        // A zero target is raised to 1 before formatting.
                        duration++;
                    }
                    setTipText(CommonUtility.getFormatString( R.string.read_time_target,duration),jumpUrl);
                } else {
                    setTipText("",jumpUrl);
                }
            }
        }
    }

    public void setTipText(String text, final String jumpUrl) {
        if (tipView != null) {
            // Empty or null text hides the tip; otherwise a new ReadTimeLoginClickListener is
            // attached, so a click sends a logged-out user to login before jumpUrl opens.
            if (!TextUtils.isEmpty(text)) {
                tipView.setText(text);
                tipView.setVisibility(View.VISIBLE);
                tipView.setOnClickListener(new ReadTimeLoginClickListener(this,jumpUrl));
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    public void showView(ImageView view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public Handler getHandler() {
        // The handler's callback is this helper, so messages 1240 and 1241 sent to it reach
        // handleMessage.
        return handler;
    }

    public View getRootView() {
        return rootView;
    }

    public boolean isLogin() {
        // The login service is looked up on every call, so the result follows login changes.
        return ServiceLocator.getService(LoginService.class).isLogin();
    }

    /**
     * Result of punchCard, delivered on the handler's thread: onSuccess for code 0, onFail with
     * the server msg for any other code, and onError for a connection or parse failure.
     */
    public interface PunchCardCallback {

        void onSuccess();

        void onFail(String errorMessage);

        void onError();
    }

    /**
     * 打卡
     */
    public final void punchCard(final PunchCardCallback callback) {
        // Every outcome is posted to handler; a null callback is allowed, and then the posted
        // runnables do nothing.
        TaskScheduler.getInstance().addTask(new
            PunchCardTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String result, long costTime) {
                try {
                    JSONObject root = new JSONObject(result);
                    // A missing code reads as 0 and so counts as success; a missing msg becomes an
                    // empty string.
                    int code = root.optInt("code", 0);
                    final String msg = root.optString("msg", "");

                    if (code == 0) {
                        JSONObject data = root.optJSONObject("data");
                        final JSONObject prize = data != null ? data.optJSONObject("prize") : null;
                        // With no prize, including when data is absent, success is reported
                        // without a toast.
                        if (prize == null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            });
                        }
                        if (data != null) {
                            // With a prize, a toast names the count, showing type 1 as coupons and
                            // other types as lottery draws, before onSuccess; this branch and the
                            // one above exclude each other, so onSuccess runs once.
                            if (prize != null) {
                                final int count = prize.optInt("count");
                                final int prizeType = prize.optInt("type");

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String prizeText = prizeType == 1 ? "书券" : "次抽奖";
                                        ReaderToast.makeCharText(activity, "签到成功，获得" + count + prizeText, Toast.LENGTH_LONG).show();

                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFail(msg);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while parsing, such as a body that is not JSON, becomes
                    // onError.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }
        }));
    }

    /**
     * 阅读时长视图的布局ID
     */
    public int getLayoutId() {
        throw null;
    }

    /**
     * 打点使用的页面ID
     */
    public String getMonitorPage() {
        throw null;
    }

    /**
     * Called by queryReadTime right after the query task is queued.
     */
    public void requestRefresh() {
        throw null;
    }
}
