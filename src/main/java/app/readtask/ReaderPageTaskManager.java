/*
 * Runs the daily reading-time reward tasks in the reader page header, and also the page's prompts:
 * a continue-reading dialog, a chapter-unlock charge menu, an auto add-to-shelf snackbar, an
 * auto-buy sheet and a welfare snackbar. onPageStart resets the session clock and calls
 * loadReadTasks. A good server answer stores readTimeTaskBean and progressReadTime, posts
 * refreshTaskState to the activity handler and starts a ReadTimeCalculator, whose listener adds
 * each reported interval to progressReadTime and totalReadTime. Once progress reaches the first
 * unfinished task's target, tryReportReadCondition sends an encrypted report. A non-negative reply
 * code drops the timer and reruns onPageStart, so the cycle restarts from fresh server state.
 */
package app.readtask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.heytap.nearx.widget.ReaderCustomSnackBar;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.ExposeEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.EncryptKVBean;
import com.qq.reader.module.bookshelftask.AddShelfAwardTask;
import com.qq.reader.module.bookshelftask.BookShelfTaskGetTask;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readendpage.ReaderEndPagerBookBean;
import com.qq.reader.module.readpage.ReadReportInfo;
import com.qq.reader.module.readpage.ReadTimeCalculator;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.module.usertask.DrawReadTaskAwardResponseBean;
import com.qq.reader.module.usertask.QueryChargeRemindTask;
import com.qq.reader.module.usertask.ReadTimeTaskResponseBean;
import com.qq.reader.module.usertask.SendChargeRemindTask;
import com.qq.reader.module.usertask.UserTaskManager;
import com.qq.reader.module.usertask.UserTaskReportReadingTask;
import com.qq.reader.pay.PayService;
import com.qq.reader.pay.response.BubblePresentResponse;
import com.qq.reader.pay.response.CouponDetail;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReadStatHelper;
import com.qq.reader.utils.ReaderShortCutManager;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.ReaderBottomSheetDialog;
import com.tencent.mars.xlog.Log;

import app.login.IntTask;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.bookdetail.OnlineReadProvider;

import vh.PayController;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;

import app.settings.SettingsStore;
import app.config7.ReaderConfig;
import reader.state.StatusHolder;
import app.account.AccountManager;
import app.ui.toast.ReaderToast;
import reader.welfare.WelfareSettings;
import app.util2.ParamEncryptor;
import json.JsonParser;

import app.coupon.BubblePresentCallback;
import app.coupon.CouponDetailCallback;

import listener.OnViewClickListener;

/**
 * An instance holds the activity twice: a strong field and a weak reference. onActivityDestroy
 * clears only the strong field, so paths that read activityRef can still reach the activity until
 * it is garbage collected.
 */
public class ReaderPageTaskManager {
    /**
     * bindBookItems fills exactly four item views, and the dialog's "other" button pages through
     * pagerBookList in steps of this size.
     */
    public static final int BOOK_DISPLAY_COUNT = 4;  // 续读弹窗每页显示4本书
    private static final String TAG = "ReaderPageTaskManager";
    /**
     * Message what-codes sent to the activity handler. Nothing in this class handles them; it only
     * sends them.
     */
    private static final int MSG_UPDATE_AUTOBUY = 20231020;
    private static final int MSG_TASK_BOOKSHELF_SUCCESS = 202241901;
    private static final int MSG_TASK_BOOKSHELF_FAILD = 202241902;

    /**
     * Milliseconds of page time after which shouldRemindExit returns true. The field is static, so
     * loadReadTaskConfig overwrites it for every instance; a config value of 120 becomes 120000.
     */
    public static long bookShelfDeadline = 90000L;
    public static int defaultCount = 10;
    public static int defaultStep = 5;
    /**
     * Prize type codes passed to countPrizeOfType. refreshHeaderView's unfinished branch and
     * getCouponJumpUrl test the same values 1 and 10 as literals, so a change here must be made
     * there as well.
     */
    public static int couponPrizeType = 1;
    public static int jumpPrizeType = 10;

    /**
     * Comes from the data.status field of a successful charge-remind query. shouldShowDradeLio
     * requires exactly 1, and it stays 0 until a query succeeds.
     */
    public int chargeRemindStatus;

    /**
     * Raw body of the last charge-remind answer with code 0 and a data object. showDradeLioDialog
     * parses it again for price, rewardCount and unlockCount.
     */
    public String chargeRemindJson;

    /**
     * The welfare snackbar last built by showWelfareSnackBar. Both login click listeners dismiss
     * it after starting login.
     */
    public ReaderCustomSnackBar snackBar;

    public boolean isActive = true;

    /**
     * Set to true by resetProgress when a logged-out user's progress is cleared before a report.
     */
    public volatile boolean taskCompleted = false;

    /**
     * Milliseconds. Unlike progressReadTime, it is not reset on a day change or by a server
     * reload. The continue-read, chapter-unlock and auto-shelf checks all compare against this
     * value.
     */
    public volatile long totalReadTime;//用户本次进去阅读时，阅读改变的总时间

    /**
     * Milliseconds. loadReadTasks sets it from the server's seconds, so 300 becomes 300000. Each
     * timer tick adds to it, and a day change or a logged-out report sets it back to 0.
     */
    public volatile long progressReadTime;//当前阅读任务进度对应的阅读时间

    /**
     * Day-of-year, so the timer listener treats any change as a new day, including the year wrap
     * from 365 to 1.
     */
    public int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);//用来判断阅读是否跨天

    public boolean enabled = true;

    /**
     * Read by shouldRemindExit, which returns false while this is false.
     */
    public boolean foreground;

    /**
     * Dialogs, snackbars and the coupon callback reach the activity through this weak reference
     * and check it with isContextInvalid first. onPageStart rebuilds it from the strong field.
     */
    public WeakReference<AppCompatActivity> activityRef;

    /**
     * Strong reference used for URL routing, login, timers and toasts. onActivityDestroy sets it
     * to null, and getBookId then returns 0.
     */
    public AppCompatActivity activity;

    /**
     * Latest task list from loadReadTasks. Every lookup (first unfinished, last finished, prize
     * totals, index) walks its array in order. Status 0 means unfinished and 1 means finished.
     */
    public ReadTimeTaskResponseBean.ReadTimeTaskBean readTimeTaskBean;

    public long lastRemindTime = 0;

    /**
     * Created lazily by startReadTimer. releaseTimer finishes it and sets it to null, so the next
     * start builds a new calculator with a new listener.
     */
    public ReadTimeCalculator readTimeTimer;

    /**
     * refreshTaskState returns early while this is null. refreshHeaderView and
     * refreshDefaultHeader call it directly, so they need it set.
     */
    public PageHeaderViewV2.UiRefreshListener headerView;

    /**
     * Taken from a ReaderPageActivity in the constructor and null for any other activity. Task
     * refresh, task completion, award claims, auto-shelf reminders and the add-shelf award all
     * post to or send through it.
     */
    public Handler handler;

    /**
     * Its flushReport is called when a task completes, so the timer's duration data is sent right
     * away.
     */
    public ReadTimeReporter readTimeListener;

    /**
     * Must be true for checkAndShowRemind to post the auto add-to-shelf snackbar.
     */
    public boolean readRemindEnabled;

    /**
     * 领奖提示展示2分钟后置为true，完成新的阅读任务时重置
     */
    public boolean loginTaskPending;
    /**
     * 为true时状态栏展示当前任务，否则展示上一个已完成的任务
     */
    public boolean pendingLoginReward;

    /**
     * Filled by getBookShelfTask. getTaskStatusInfo creates one with status -1 if no answer has
     * arrived yet.
     */
    public StatusHolder taskStatusInfo;

    /**
     * Uptime in milliseconds at the last onPageStart. SystemClock.uptimeMillis stops during deep
     * sleep, so time spent asleep is not counted.
     */
    public long resumeUptime;
    /**
     * Total of the closed start-to-stop spans. onPageStop adds uptime minus resumeUptime, and
     * getElapsedReadTime adds the currently open span on top.
     */
    public long accumulatedReadTime;

    /**
     * Copy of the end-page book list, taken by shouldShowContinuousRead so the dialog's pages read
     * a stable list.
     */
    public final ArrayList<ReaderEndPagerBookBean> pagerBookList = new ArrayList<>();
    /**
     * Index of the first book shown in the dialog. It grows by BOOK_DISPLAY_COUNT on each "other"
     * click and wraps through a modulo in bindBookItems.
     */
    public int bookListOffset = 0;
    public PayController couponService;

    /**
     * handler is set only for a ReaderPageActivity. The static config is applied at construction,
     * so loadReadTaskConfig's values are in place before the first task load.
     */
    public ReaderPageTaskManager(AppCompatActivity activity, boolean isVisible, PayController couponService) {
        this.isActive = isVisible;
        this.activity = activity;
        activityRef = new WeakReference<>(activity);
        if (activity instanceof ReaderPageActivity) {
            handler = ((ReaderBaseActivity) activity).getHandler();
        }
        this.couponService = couponService;
        loadReadTaskConfig();
    }

    /**
     * Setting the field to null makes startReadTimer build a new calculator. A second call does
     * nothing because it sees null.
     */
    public final void releaseTimer() {
        if (readTimeTimer != null) {
            readTimeTimer.finish2();
            readTimeTimer = null;
        }
    }

    public void setHeaderView(PageHeaderViewV2.UiRefreshListener headerView) {
        this.headerView = headerView;
    }

    public void setReadTimeListener(ReadTimeReporter readTimeListener) {
        this.readTimeListener = readTimeListener;
    }


    /**
     * Called from onPageStart, so each start opens a new span for getElapsedReadTime and
     * onPageStop.
     */
    public void resetResumeTime() {
        this.resumeUptime = SystemClock.uptimeMillis();
    }

    //用于控制是否弹出自动加书架提示
    public void setReadRemindEnabled(boolean readRemindEnabled) {
        this.readRemindEnabled = readRemindEnabled;
    }

    /**
     * Stores the flag read by shouldRemindExit.
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
        if (activity != null) {
            activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }
    }

    /**
     * 获取分钟
     */
    public final int countMinutesLeft(long condition, long totalReadTime) {
        // Both arguments are milliseconds, and the result is whole minutes left. Partial minutes
        // round down but never below 1 while unfinished; the result is 1 once the condition is
        // reached, and 0 for a non-positive condition or negative time. Example: condition 600000
        // and read 450000 give 150000/60000 = 2; read 590000 gives 10000/60000 = 0, raised to 1.
        if (condition > 0 && totalReadTime >= 0) {
            if (totalReadTime >= condition) {
                return 1;
            } else {
                int countMinutes = (int) (condition - totalReadTime);
                int countMinutesLeft = (int) (countMinutes / 60000);
                if (countMinutesLeft == 0) {
                    countMinutesLeft += 1;
                }
                return countMinutesLeft;
            }
        }
        return 0;
    }

    /**
     * 刷新状态栏的提示文字和点击事件
     */
    public final void refreshHeaderView(int progress, int count, int maxCount, ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task) {
        // The click listener is cleared first so each branch installs only its own. A task status
        // other than 0 or 1, or an unfinished task with no prize, ends with empty text and no
        // listener.
        headerView.setTodayTaskReportTime(progressReadTime);
        headerView.setMoneyClickListener(null);
        // A null task means no current task exists. The header then shows generic text and, on
        // click, opens the task list's jump URL if it has one.
        if (task == null) {
            headerView.updateMoneyIcon(false);
            headerView.setMoneyText("阅读赚书券");
            headerView.setMoneyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (readTimeTaskBean != null) {
                        String taskJumpUrl = readTimeTaskBean.getJumpUrl();
                        if (!TextUtils.isEmpty(taskJumpUrl)) {
                            UrlRouter.openUrl(activity, taskJumpUrl);
                            reportTipsClick(1, null);
                        }
                    }
                }
            });
        } else {
            int status = task.getStatus();
            String tipsText = "";
            switch (status) {
                case 0://当前任务未完成
                    if (task.getPrize() != null) {
                        // progress and maxCount are minutes; both are turned into milliseconds for
                        // countMinutesLeft. With maxCount 30 and progress 12, 1800000 and 720000
                        // give 18 minutes left. A prize type other than 1 or 10 leaves the text
                        // empty.
                        long needTime = (long) maxCount * 60 * 1000;
                        long count1 = (long) progress * 60 * 1000;
                        int type = task.getPrize().getType();
                        if (type == 1) {
                            tipsText = CommonUtility.formatString(R.string.read_task_coupon_left, countMinutesLeft(needTime, count1), task.getPrize().getCount());
                        } else if (type == 10) {
                            tipsText = CommonUtility.formatString(R.string.read_task_reward_left, countMinutesLeft(needTime, count1));
                        }

                        headerView.setMoneyClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onLoginTaskClick();
                                reportTipsClick(0, task);
                            }
                        });
                    }
                    headerView.updateMoneyIcon(false);
                    break;
                // A finished task shows the summed unclaimed prizes of all finished tasks, not
                // only this task's own. Coupon prizes take precedence over jump prizes.
                case 1: {
                    int couponCount = countPrizeOfType(couponPrizeType);
                    int jumpCount = countPrizeOfType(jumpPrizeType);
                    if (couponCount > 0) {
                        tipsText = CommonUtility.formatString(isLoggedIn() ? R.string.read_task_coupon_receive : R.string.read_task_coupon_login_receive, couponCount);
                        if (isLoggedIn()) {
                            headerView.setMoneyClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    drawReadTaskAward();
                                    reportTipsClick(1, task);
                                }
                            });
                        } else {
                            // A logged-out user also gets the welfare snackbar, and the header
                            // click starts login with the claim as its follow-up.
                            showWelfareSnackBar(progress, couponPrizeType, couponCount);
                            headerView.setMoneyClickListener(new ReadPrizeClickListener(task));
                        }
                        // Each refresh in this state queues another two-minute runnable.
                        // loginTaskPending lets only the first one to fire show the coupon tip,
                        // until completeReadTask clears the flag again.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!loginTaskPending) {
                                    //2分钟后执行一次
                                    headerView.showCouponTip();
                                    loginTaskPending = true;
                                }
                            }
                        }, 2 * 60 * 1000);
                    } else {
                        // With no jump prize either, the text stays empty, but the listener below
                        // is still installed.
                        if (jumpCount > 0) {
                            tipsText = CommonUtility.formatString(isLoggedIn() ? R.string.read_task_reward_receive : R.string.read_task_reward_login_receive, jumpCount);
                        }

                        if (isLoggedIn()) {
                            headerView.setMoneyClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openCouponOrUrl();
                                    reportTipsClick(1, task);
                                }
                            });
                        } else {
                            showWelfareSnackBar(progress, jumpPrizeType, jumpCount);
                            headerView.setMoneyClickListener(new ReadCoinClickListener(task));
                        }

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!loginTaskPending) {
                                    //2分钟后执行一次
                                    headerView.showCouponTip();
                                    loginTaskPending = true;
                                }
                            }
                        }, 2 * 60 * 1000);
                    }

                    headerView.updateMoneyIcon(true);
                    break;
                }
                default:
                    break;
            }
            Log.i(TAG, "refreshHeaderView->readTime:" + progress + ";status:" + status + ";content:" + tipsText);
            headerView.setMoneyText(tipsText);
        }
    }

    /**
     * Adds getCount over finished tasks whose prize type matches, for example 5 and 10 from two
     * finished coupon tasks give 15. It reads getPrize on every finished task, so each one needs a
     * prize; a missing or empty array gives 0.
     */
    public final int countPrizeOfType(int type) {
        int result = 0;
        if (readTimeTaskBean != null && readTimeTaskBean.getReadTimeTasks() != null) {
            ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean[] tasks = readTimeTaskBean.getReadTimeTasks();
            if (tasks == null || tasks.length == 0) {
                return 0;
            }

            for (ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task : tasks) {
                if (task.getStatus() == 1 && task.getPrize().getType() == type) {
                    result += task.getPrize().getCount();
                }
            }
        }
        return result;
    }

    /**
     * Used when every task is done or no current task remains. The login state is read once, when
     * the method is called, so the listeners act on that snapshot even if the user logs in before
     * clicking. All three branches reset the bar to 0 of 100.
     */
    public final void refreshDefaultHeader() {
        boolean isLogin = AccountManager.Companion.isLoggedIn();
        int couponCount = countPrizeOfType(couponPrizeType);
        int jumpCount = countPrizeOfType(jumpPrizeType);

        // Coupons win over jump prizes. Logged in, the click claims at once; logged out, it starts
        // login with the claim as the follow-up.
        if (couponCount > 0) {
            String text = CommonUtility.formatString(isLogin ? R.string.read_task_coupon_receive : R.string.read_task_coupon_login_receive, couponCount);
            headerView.setMoneyText(text);
            headerView.setProgress(0, 0, 100);
            headerView.updateMoneyIcon(true);
            headerView.setMoneyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin) {
                        drawReadTaskAward();
                    } else {
                        startLoginForTask(new IntTask() {
                            @Override
                            public void doTask(int code) {
                                drawReadTaskAward();
                            }
                        });
                    }

                    reportTipsClick(1, null);
                }
            });

        } else if (jumpCount > 0) {
            String text = CommonUtility.formatString(isLogin ? R.string.read_task_reward_receive : R.string.read_task_reward_login_receive, jumpCount);
            headerView.setMoneyText(text);
            headerView.setProgress(0, 0, 100);
            headerView.updateMoneyIcon(true);
            headerView.setMoneyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin) {
                        openCouponOrUrl();
                    } else {
                        startLoginForTask(new IntTask() {
                            @Override
                            public void doTask(int code) {
                                openCouponOrUrl();
                            }
                        });
                    }

                    reportTipsClick(1, null);
                }
            });
        } else {
            headerView.setMoneyText("阅读赚书券");
            headerView.setProgress(0, 0, 100);
            headerView.updateMoneyIcon(false);
            headerView.setMoneyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin) {
                        openCouponOrUrl();
                    } else {
                        startLoginForTask(new IntTask() {
                            @Override
                            public void doTask(int code) {
                                openCouponOrUrl();
                            }
                        });
                    }

                    reportTipsClick(1, null);
                }
            });
        }
    }

    /**
     * Header click for a finished coupon task while logged out. It starts login, with a follow-up
     * that claims the award and reports this task's position, then hides the welfare snackbar.
     */
    public class ReadPrizeClickListener implements OnClickListener {
        public final ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task;

        @Override
        public void onClick(View v) {
            startLoginForTask(new ReadPrizeLoginAction(this));
            if (snackBar != null) {
                snackBar.dismiss();
            }
        }

        public ReadPrizeClickListener(ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task) {
            this.task = task;
        }
    }

    /**
     * Runs after login and holds its listener so the report can use that listener's task.
     */
    public class ReadPrizeLoginAction implements IntTask {
        public final ReadPrizeClickListener parent;

        @Override
        public void doTask(int code) {
            drawReadTaskAward();
            reportTipsClick(1, parent.task);
        }

        public ReadPrizeLoginAction(ReadPrizeClickListener parent) {
            this.parent = parent;
        }
    }

    /**
     * Logged-out header click for a finished jump-prize task. The follow-up opens the prize URL,
     * or the task list URL if there is none.
     */
    public class ReadCoinClickListener implements OnClickListener {
        public final ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task;

        @Override
        public void onClick(View v) {
            startLoginForTask(new ReadCoinLoginAction(this));
            if (snackBar != null) {
                snackBar.dismiss();
            }
        }

        public ReadCoinClickListener(ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task) {
            this.task = task;
        }
    }

    public class ReadCoinLoginAction implements IntTask {
        public final ReadCoinClickListener parent;

        @Override
        public void doTask(int code) {
            openCouponOrUrl();
            reportTipsClick(1, parent.task);
        }

        public ReadCoinLoginAction(ReadCoinClickListener parent) {
            this.parent = parent;
        }
    }

    /**
     * Prefers the jump URL of a finished type-10 prize. Opening it sets pendingLoginReward, so the
     * next refresh shows the current task instead of the finished one. With no such URL it falls
     * back to the task list's URL.
     */
    public final void openCouponOrUrl() {
        String couponUrl = getCouponJumpUrl();
        if (!TextUtils.isEmpty(couponUrl)) {
            UrlRouter.openUrl(activity, couponUrl);
            pendingLoginReward = true;
        } else {
            openTaskJumpUrl();
        }
    }

    /**
     * The loop does not stop at the first match, so when several finished type-10 prizes exist the
     * last one's URL wins. Returns an empty string when none match.
     */
    public final String getCouponJumpUrl() {
        String url = "";
        if (readTimeTaskBean != null && readTimeTaskBean.getReadTimeTasks() != null) {
            ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean[] taskItems = readTimeTaskBean.getReadTimeTasks();
            for (ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean taskItem : taskItems) {
                if (taskItem.getStatus() == 1 && taskItem.getPrize().getType() == 10) {
                    url = taskItem.getPrize().getJumpUrl();
                }
            }
        }
        return url;
    }

    /**
     * Does nothing if no list is loaded or the list has no jump URL.
     */
    public final void openTaskJumpUrl() {
        if (readTimeTaskBean != null) {
            String url = readTimeTaskBean.getJumpUrl();
            if (!TextUtils.isEmpty(url)) {
                UrlRouter.openUrl(activity, url);
            }
        }
    }

    /**
     * Click on an unfinished task. Logged in, it opens the task list URL; logged out, it starts
     * login with that open as the follow-up.
     */
    public final void onLoginTaskClick() {
        if (isLoggedIn()) {
            openTaskJumpUrl();
        } else {
            startLoginForTask(new IntTask() {
                @Override
                public void doTask(int code) {
                    openTaskJumpUrl();
                }
            });
        }
    }

    /**
     * 完成阅读任务->根据进度状态显示对应的UI->稍后重新获取阅读任务
     */
    public final void completeReadTask(ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean currentTask, int progress, int count, int maxCount) {
        // The task is marked finished locally, so the header switches to the claim state before
        // any reload. loginTaskPending is cleared first so a new two-minute tip can show. A reload
        // one minute later picks up the server's state.
        if (currentTask != null) {
            loginTaskPending = false;
            currentTask.setStatus(1);//完成当前阅读任务
            headerView.setProgress(progress, count, maxCount);//刷新进度UI
            refreshHeaderView(progress, count, maxCount, currentTask);
            //上报时长数据
            if (readTimeListener != null) {
                readTimeListener.flushReport();
            }
            // The delay gives the report sent by tryReportReadCondition time to reach the server
            // before tasks are fetched again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadReadTasks();
                }
            }, 1 * 60 * 1000);
        }
    }


    /**
     * Calls release rather than finish2 and keeps the timer reference. Clearing the strong
     * activity makes getBookId return 0 from then on.
     */
    public void onActivityDestroy() {
        Log.e(TAG, "onDestroy");
        activity = null;
        if (readTimeTimer != null) {
            readTimeTimer.release();
        }
    }

    /**
     * The resume clock is reset even in teen mode, where the method returns before touching the
     * timer, header, tasks and charge bubble. This method is also the restart point after an
     * accepted report and after a day change.
     */
    public void onPageStart() {
        Log.e(TAG, "onStart");
        resetResumeTime();
        if (SettingsStore.getTeenagerMode() == 1) {
            return;
        }
        if (readTimeTimer != null) {
            readTimeTimer.onStart();
        }
        activityRef = new WeakReference<>(activity);
        if (headerView != null) {
            headerView.setBookId(getBookId());
        }
        loadReadTasks();
        loadBubblePresent();
    }

    public final boolean isLoggedIn() {
        return AccountManager.Companion.isLoggedIn();
    }

    /**
     * Reports first, so a target that has already been reached is sent before the list is fetched
     * again.
     */
    public void onReadTasksCheck() {
        tryReportReadCondition();
        loadReadTasks();
    }

    /**
     * Does nothing for other activity types or a null follow-up. The follow-up is handed to the
     * activity before login starts.
     */
    public final void startLoginForTask(@Nullable IntTask nextTask) {
        if ((activity instanceof ReaderPageActivity) && (nextTask != null)) {
            ((ReaderPageActivity) activity).setLoginNextTask(nextTask);
            ((ReaderPageActivity) activity).startLogin();
        }
    }

    /**
     * 状态栏提示的点击上报
     *
     * @param type
     */
    public void reportTipsClick(int type, @Nullable ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task) {
        // Reports a 1-based position: indexOfTask's -1 becomes 0, and index 2 becomes 3.
        int taskPosition = indexOfTask(task);
        taskPosition = taskPosition + 1;
        new StatEvent2.StatEventBuilder("reading").setModule("readingtimeTask").setPosition("tips").setCode(String.valueOf(type)).setExtra(String.valueOf(taskPosition)).build().report();
    }

    /**
     * Matches tasks by target seconds and keeps the last match. A null task maps to the last index
     * only when every task is done, otherwise to -1; with three tasks all done, null gives 2.
     */
    public final int indexOfTask(@Nullable ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task) {
        if (readTimeTaskBean == null || readTimeTaskBean.getReadTimeTasks() == null || readTimeTaskBean.getReadTimeTasks().length == 0) {
            return -1;
        }

        ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean[] taskArr = readTimeTaskBean.getReadTimeTasks();
        int result = -1;
        if (task == null) {
            return isAllTasksDone() ? (taskArr.length - 1) : result;
        }

        for (int i = 0; i < taskArr.length; i++) {
            if (taskArr[i].getTargetTimeSeconds() == task.getTargetTimeSeconds()) {
                result = i;
            }
        }
        return result;
    }


    public void reportTipsExpose(int type, @Nullable ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task) {
        int taskPosition = indexOfTask(task);
        taskPosition = taskPosition + 1;
        new ExposeEvent.Builder("reading").setModule("readingtimeTask").setPosition("tips").setCode(String.valueOf(type)).setExtra(String.valueOf(taskPosition)).build().report();
    }

    /**
     * Once the login, remind-count and frequency gates pass, it refills pagerBookList and resets
     * bookListOffset even if it then returns false. It also needs a non-empty list, enough session
     * time and an unfinished task. A configured 10 minutes needs totalReadTime of at least 600000.
     */
    public boolean shouldShowContinuousRead(ReaderEndPager endPager) {
        if (!ServiceLocator.getService(LoginService.class).isLogin() || endPager == null || endPager.getBookList() == null) {
            return false;
        }

        if (SettingsStore.UserConfig.getContinuousRemindTime() > 0) {
            return false;
        } else if (!ReaderConfig.checkShouldShowExpressionAfterPrivilegeExpires()) {
            return false;//弹窗限频
        } else {
            pagerBookList.clear();
            pagerBookList.addAll(endPager.getBookList());
            bookListOffset = 0;
            if (!pagerBookList.isEmpty() && totalReadTime >= 60000L * ReaderConfig.getPayPageShouldShowMinutesContinueReadingChapterGuide()
                    && getFirstUnfinishedTask() != null) {
                return true;
            }
            Log.i(TAG, "isShowRemindContinuousRead->不满足弹出条件->nextPresentLevelTime:");
        }
        return false;
    }

    /**
     * The showing is counted and the arrive time stamped before the view is built. That closes the
     * remind-count gate in shouldShowContinuousRead for later calls.
     */
    public void showRemindContinuousReadDialog() {
        if (activityRef == null) {
            return;
        }

        AppCompatActivity dialogActivity = activityRef.get();
        if (ActivityUtils2.isContextInvalid(dialogActivity)) {
            return;
        }

        ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean finalReadTimeTask = getFirstUnfinishedTask();

        if (finalReadTimeTask == null || readTimeTaskBean == null) {
            return;
        }
        Log.i(TAG, "showRemindContinuousReadDialog->弹窗弹出");
        SettingsStore.UserConfig.setContinuousRemindTime(SettingsStore.UserConfig.getContinuousRemindTime() + 1);
        ReaderConfig.setPayPageShowUserArriveTime();
        View dialogLayout = dialogActivity.getLayoutInflater().inflate(R.layout.dialog_continue_read_layout, null);
        String content = "";
        int count = finalReadTimeTask.getTargetTime();
        if (finalReadTimeTask.getPrize() != null) {
            long needTime = (long) count * 60 * 1000;
            // Partial minutes of progress are dropped: 754000 becomes 720000, and a 30-minute
            // target then leaves 18 minutes.
            long count1 = progressReadTime - (progressReadTime % 60000);
            int type = finalReadTimeTask.getPrize().getType();
            if (type == 1) {
                content = CommonUtility.formatString(R.string.read_task_coupon_left, countMinutesLeft(needTime, count1),
                        finalReadTimeTask.getPrize().getCount());
            } else if (type == 10) {
                content = CommonUtility.formatString(R.string.read_task_reward_left, countMinutesLeft(needTime, count1));
            }
        }

        // Read once so every listener below reports the same id, even if the activity field is
        // cleared later.
        long bookId = getBookId();

        ((TextView) dialogLayout.findViewById(R.id.tv_continue_content)).setText(content);


        AlertDialogWrapper dialog = new AlertDialogWrapper.Builder(dialogActivity).setContentView(dialogLayout).create2();
        bindBookItems(dialogLayout, dialog);
        // Confirm closes the dialog and finishes the activity, leaving the reader.
        dialogLayout.findViewById(R.id.tv_remind_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ReadStatHelper.reportSimple(bookId + "", false, "0");
                if (dialogActivity != null) {
                    dialogActivity.finish();
                }
            }
        });

        // Cancel only closes the dialog, so reading continues.
        dialogLayout.findViewById(R.id.tv_remind_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ReadStatHelper.reportSimple(bookId + "", false, "1");
            }
        });

        // The "other" button shows only with more than four books. Each click moves the offset by
        // four and rebinds the same four views.
        if (pagerBookList.size() > BOOK_DISPLAY_COUNT) {
            int opId = R.id.tv_other;
            dialogLayout.findViewById(opId).setVisibility(View.VISIBLE);
            dialogLayout.findViewById(opId).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookListOffset += BOOK_DISPLAY_COUNT;
                    bindBookItems(dialogLayout, dialog);
                }
            });
        }

        dialog.show();
        ReadStatHelper.reportSimple(getBookId() + "", true, "1");
    }

    /**
     * 绑定续读弹窗中的单本书
     */
    public final void bindBookItem(final AlertDialogWrapper dialog, View view, int pos) {
        // A pos past the list hides the view. bindBookItems passes indices already reduced modulo
        // the list size.
        int nSize = pagerBookList.size();

        if (pos >= nSize) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        final ReaderEndPagerBookBean itemEntity = pagerBookList.get(pos);
        view.findViewById(R.id.iv_book_free).setVisibility(itemEntity.getFree() == 1 ? View.VISIBLE : View.GONE);
        ImageLoader2.loadImage((ImageView) view.findViewById(R.id.book_cover_item1), CommonUtility.getBookCoverUrl(itemEntity.getBid()));
        ((TextView) view.findViewById(R.id.book_name)).setText(itemEntity.getTitle());
        ((TextView) view.findViewById(R.id.tv_book_tag)).setText(itemEntity.getCategoryName());
        TextView textView = view.findViewById(R.id.book_read_count);
        int count = itemEntity.getReadingNumber();
        // Counts under 10000 show "1". Larger counts show tens of thousands with one decimal, so
        // 123456 shows 12.3.
        textView.setText(" · " + (count < 10000 ? "1" : new DecimalFormat("0.0").format(count / 10000.0f)) + " 万人在读");

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("bid", "" + itemEntity.getBid());
                ReadStatHelper.reportWithParams("" + getBookId(), false, "2", extra);
                ReaderJumpUtil.jumpToBookDetail(ReaderPageTaskManager.this.activity, itemEntity.getBid() + "", null);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Fills up to four slots starting at bookListOffset and wraps around; 6 books at offset 4 show
     * indices 4, 5, 0 and 1. The list must not be empty, because index % 0 throws
     * ArithmeticException; shouldShowContinuousRead checks this before the dialog is shown.
     */
    public final void bindBookItems(View dialogLayout, AlertDialogWrapper dialog) {
        int nSize = pagerBookList.size();
        int index = bookListOffset;
        View view1 = dialogLayout.findViewById(R.id.book_item0);
        View view2 = dialogLayout.findViewById(R.id.book_item1);
        View view3 = dialogLayout.findViewById(R.id.book_item2);
        View view4 = dialogLayout.findViewById(R.id.book_item3);
        bindBookItem(dialog, view1, index % nSize);
        if (nSize == 1) {
            view2.setVisibility(View.GONE);
            return;
        }
        bindBookItem(dialog, view2, (1 + index) % nSize);
        if (nSize == 2) {
            view3.setVisibility(View.GONE);
            return;
        }

        bindBookItem(dialog, view3, (2 + index) % nSize);
        if (nSize == 3) {
            view4.setVisibility(View.GONE);
            return;
        }

        bindBookItem(dialog, view4, (3 + index) % nSize);

    }

    /**
     * Gates are checked in order: current chapter type 3, unlock guide not yet shown, logged in,
     * charge-remind status exactly 1, the frequency gate, and then strictly more session time than
     * the configured minutes. With 5 minutes configured, totalReadTime must exceed 300000.
     */
    public boolean shouldShowDradeLio(OnlineChapterHandle handle) {
        if (handle == null) {
            return false;
        } else if (handle.getChapterTypeById(handle.getMark().getCurChapterId()) != 3) {
            return false;//判断是否正是要购买章节，否则非法->chapter_type:3
        } else if (ReaderConfig.getPayPageShouldShowUnlockAutoChapterGuide()) {
            return false;//判断是否可以弹出购买弹窗
        } else if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            return false;
        } else if (chargeRemindStatus != 1) {
            return false;
        } else if (!ReaderConfig.checkShouldShowExpressionAfterPrivilegeExpires()) {
            return false;//判断是否存在弹窗收取限制
        } else if (totalReadTime > 60000L * ReaderConfig.getPayPageShouldShowMinutesUnlockAutoChapterGuide()) {
            return true;
        }
        return false;
    }

    /**
     * The unlock guide is marked shown before the remind JSON is parsed, so a bad code, missing
     * data or parse failure still uses up the showing. Any of these returns before a menu is
     * built.
     */
    public void showDradeLioDialog(Mark mark) {
        if (activityRef != null) {
            AppCompatActivity buyActivity = activityRef.get();
            if (!ActivityUtils2.isContextInvalid(buyActivity)) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("cid", "" + mark.getCurChapterId());
                ReaderConfig.setPayPageShouldShowUnlockAutoChapterGuide(true);
                ReaderConfig.setPayPageShowUserArriveTime();
                Activity activity = activityRef.get();
                int price = -1;
                int rewardCount = -1;
                int rewardThreshold = -1;
                try {
                    JSONObject jsonObject = new JSONObject(chargeRemindJson);
                    if (jsonObject.optInt("code", -1) != 0) {
                        return;
                    }
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj == null) {
                        return;
                    }
                    price = dataObj.optInt("price", 0);
                    rewardCount = dataObj.optInt("rewardCount", 0);
                    // unlockCount defaults to 10 when absent. price and rewardCount default to 0,
                    // and a price of 0 stops the menu below.
                    rewardThreshold = dataObj.optInt("unlockCount", 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int finalRewardCount = rewardCount;
                // A parse exception leaves price at -1, which also returns here.
                if (price <= 0) {
                    return;//价格无效时不展示弹窗
                }
                ReaderSubMenu subMenu = new ReaderSubMenu(activity, price, finalRewardCount, rewardThreshold);
                int finalPrice = price;
                subMenu.setOnButtonClickListener(new OnClickListener() {
                    // Passes the charge result to the activity's onActivityResult with request
                    // code 20001 and the bundle's resultCode, after putting remindRewardPrice set
                    // to the reward count. It returns if the activity is no longer valid.
                    private void deliverResult(ReaderSubMenu subMenu, Bundle data, int rewardCount) {
                        if (ActivityUtils2.isContextInvalid(ReaderPageTaskManager.this.activity)) {
                            return;
                        }
                        subMenu.dismiss();
                        data.putInt("remindRewardPrice", rewardCount);
                        int success = data.getInt("resultCode");
                        Intent intent = new Intent();
                        intent.putExtras(data);
                        ((ReaderPageActivity) ReaderPageTaskManager.this.activity).onActivityResult(20001, success, intent);
                    }

                    // Moves the result onto the handler, and drops it when the activity is invalid
                    // or no handler exists.
                    private void deliverResultDelayed(ReaderSubMenu menu, int rewardCount, Bundle bundle) {
                        if (!ActivityUtils2.isContextInvalid(ReaderPageTaskManager.this.activity) && handler != null) {
                            handler.post(() -> this.deliverResult(menu, bundle, rewardCount));
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        if (v == null) {
                            return;
                        }
                        if (v.getId() == R.id.tv_chapter_buy_btn) {//点击购买按钮:0->确认购买
                            if (!ServiceLocator.getService(LoginService.class).isLogin()) {
                                if (ReaderPageTaskManager.this.activity instanceof ReaderBaseActivity) {
                                    ((ReaderBaseActivity) ReaderPageTaskManager.this.activity).showToast("用户未登录!");
                                }
                                return;
                            }

                            // The charge amount is the parsed price, and the reward count is the
                            // one captured when the menu was built.
                            ServiceLocator.getService(PayService.class).doGoldCharge(ReaderPageTaskManager.this.activity, finalPrice, null, data -> this.deliverResultDelayed(subMenu, finalRewardCount, data));
                            //上报事件
                            ReadStatHelper.reportWithExtras(getBookId() + "", false, "0", extra);
                        } else if (v.getId() == R.id.tv_chapter_cancel_btn) {//点击取消按钮
                            subMenu.dismiss();
                            //上报事件
                            ReadStatHelper.reportWithExtras(getBookId() + "", false, "1", extra);
                            // activity here is the local taken from activityRef, so cancel closes
                            // the reader even after the strong field has been cleared.
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                });
                // The back key dismisses the menu, but a touch outside it does not.
                subMenu.setCancelable(true);
                subMenu.setCanceledOnTouchOutside(false);
                subMenu.show();
                ReadStatHelper.reportWithExtras(getBookId() + "", true, null, extra);
            }
        }
    }


    /**
     * Closes the current span into accumulatedReadTime and pauses the timer. progressReadTime and
     * totalReadTime keep their values.
     */
    public void onPageStop() {
        Log.e(TAG, "onStop");
        accumulatedReadTime += SystemClock.uptimeMillis() - resumeUptime;
        //当页面处于非活跃的时候，暂停计时器
        if (readTimeTimer != null) {
            readTimeTimer.onStop();
        }
    }


    /**
     * Checks the activity twice because the weak reference can be cleared between the two get
     * calls.
     */
    public final void showAutoAddShelfSnackBar() {
        if (activityRef == null || ActivityUtils2.isContextInvalid(activityRef.get())) {
            return;
        }

        Activity activity = activityRef.get();

        // Besides the context check, a finishing or destroyed activity also stops the snackbar.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        long bookId = getBookId();

        ReaderCustomSnackBar bar = ReaderCustomSnackBar.make(activity.getWindow().getDecorView(), 5000);
        if (bar != null) {
            View layout = activity.getLayoutInflater().inflate(R.layout.layout_snack_bar_auto_add_shelf, null);
            layout.findViewById(R.id.auto_add_shelf_setting).setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (activity instanceof ReaderPageActivity) {
                        ((ReaderPageActivity) activity).updateNightMode();
                    }
                    new StatEvent2.StatEventBuilder("reading")
                            .setPosition("setting")
                            .setModule("AutoAddshelf")
                            .setBookId(String.valueOf(bookId))
                            .build()
                            .report();
                }
            });
            bar.setContentView(layout);
            bar.show();
            // Only a ReaderPageActivity saves a bookmark and sends the success event; the expose
            // event below is sent either way.
            if (activity instanceof ReaderPageActivity) {
                ((ReaderPageActivity) activity).saveBookmark();
                new StatEvent.StatEventBuilder("success", "reading")
                        .setPosition("pop")
                        .setModule("AutoAddshelf")
                        .setBookId(String.valueOf(bookId))
                        .build()
                        .report();
            }
            new ExposeEvent.Builder("reading")
                    .setPosition("pop")
                    .setModule("AutoAddshelf")
                    .setBookId(String.valueOf(bookId))
                    .build()
                    .report();

        }
    }


    /**
     * Status -1 marks that no book-shelf task answer has arrived.
     */
    public StatusHolder getTaskStatusInfo() {
        if (taskStatusInfo == null) {
            taskStatusInfo = new StatusHolder();
            taskStatusInfo.setStatus(-1);
        }
        return taskStatusInfo;
    }

    //用户挽留弹窗：页面在前台+加书架提示未展示过+阅读时长超过设置时间->展示
    public boolean shouldRemindExit() {
        // With the default 90000 ms deadline, 95 seconds of page time across resumes returns true,
        // unless the add-shelf guide flag is set.
        if (!foreground) {
            return false;//当前页面必须是在前台
        } else if (ReaderConfig.getPayPageShouldShowAddShelfGuide()) {
            return false;
        }
        return getElapsedReadTime() > bookShelfDeadline;
    }

    /**
     * Sends the request and only logs the reply code or the error; no state changes.
     */
    public void sendExitReadChargeReward() {
        SendChargeRemindTask chargeRewardTask = new SendChargeRemindTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long dataSize) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    int code = jsonObject.optInt("code", 0);
                    Log.i(TAG, " sendExitReadChargeReward code " + code);

                } catch (Exception e) {
                    Log.e(TAG, " sendExitReadChargeReward err " + e.getMessage());
                }

            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, " sendExitReadChargeReward err " + e.getMessage());
            }
        }, getBookId());
        TaskScheduler.getInstance().addTask(chargeRewardTask);
    }

    /**
     * Accumulated spans plus the open span: accumulated 40000, resumed at uptime 100000 and now
     * 150000 give 90000.
     */
    public long getElapsedReadTime() {
        long elapsedTime = SystemClock.uptimeMillis();
        long now = accumulatedReadTime + elapsedTime - resumeUptime;
        return now;
    }

    /**
     * Returns 0 when the activity is gone, the mark extra is missing, or reading it throws.
     */
    public final long getBookId() {
        if (activity == null) {
            return 0;
        }
        long bookId = 0L;
        try {
            Mark readerMark = activity.getIntent().getParcelableExtra("com.qq.reader.mark");
            if (readerMark != null) {
                bookId = readerMark.getBookId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, " mark got err " + e.getMessage());
        }
        return bookId;
    }

    /**
     * Skipped when the channel check is true. The answer fills taskStatusInfo for
     * getTaskStatusInfo.
     */
    public void getBookShelfTask(String ext) {
        if (ChannelChecker.isHongxiu()) {
            return;
        }
        BookShelfTaskGetTask bookShelfTaskGetTask = new BookShelfTaskGetTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long dataSize) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int isLogin = jsonObject.optInt("isLogin");
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    // Missing or empty data leaves taskStatusInfo as it was.
                    if (dataObj == null || dataObj.length() == 0) {
                        return;
                    } else if (taskStatusInfo == null) {
                        taskStatusInfo = new StatusHolder();
                    }

                    // A logged-out answer keeps the ext code but forces status -1.
                    if (isLogin == 1) {//1：登录状态 0：未登录状态
                        taskStatusInfo.setStatus(dataObj.optInt("taskStatus", -1));
                        taskStatusInfo.setText(dataObj.optString("award", ""));
                        taskStatusInfo.setCode(dataObj.optString("ext", "0"));
                    } else {
                        taskStatusInfo.setCode(dataObj.optString("ext", "0"));
                        taskStatusInfo.setStatus(-1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "onConnectionError：ReaderPageTaskManager getBookShelfTask：" + e.toString());
            }
        }, ext);

        TaskScheduler.getInstance().addTask(bookShelfTaskGetTask);
    }

    /**
     * Writes static fields shared by every instance and by ReaderShortCutManager. With no config
     * object, nothing changes.
     */
    public final void loadReadTaskConfig() {
        JSONObject configStatus = ConfigManager.getInstance().getJsonObject("key_reader_page_task", null);
        if (configStatus != null) {
            //设置书架提示的挽留时长
            int bookshelfDeadline = configStatus.optInt("add_book_shelf_deadline", 90);
            // Seconds to milliseconds: the default 90 becomes 90000.
            bookShelfDeadline = bookshelfDeadline * 1000L;

            boolean remindBookShortcut = configStatus.optBoolean("remind_book_shortcut", false);
            ReaderShortCutManager.sShortcutsEnabled = remindBookShortcut;

            // Days above 1 become milliseconds, so 3 becomes 259200000. The read-time value below
            // then overwrites the same field when it is above 20 minutes, so 60 becomes 3600000
            // and wins.
            int maxShelf = configStatus.optInt("remind_book_shortcut", 3);
            if (maxShelf > 1) {
                ReaderShortCutManager.SHORTCUT_MAX_AGE_MS = maxShelf * 86400000L;
            }
            int readRemainderTime = configStatus.optInt("remind_book_shortcut_read_time", 60);
            if (readRemainderTime > 20) {
                ReaderShortCutManager.SHORTCUT_MAX_AGE_MS = readRemainderTime * 60000L;
            }
        }
    }

    /**
     * 获取所有阅读任务(服务端的输入信息)
     */
    public final void loadReadTasks() {

        // When the channel check is true, the timer runs with no task fetch, so ticks only drive
        // the auto-shelf reminder.
        if (ChannelChecker.isHongxiu()) {
            startReadTimer();
            return;
        }
        UserTaskManager.getInstance(BaseApplication.Companion.getInstance()).queryReadingStatus(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                // A failed fetch hides the header. The next start or check fetches again.
                if (headerView != null) {
                    headerView.setVisible(false);
                }
                Log.e(TAG, "onConnectionError：ReaderPageTaskManager getReadTasks：" + e.toString());
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long dataSize) {
                Log.i(TAG, "getReadTasks->获取阅读任务" + data);
                if (TextUtils.isEmpty(data)) {
                    if (headerView != null) {
                        headerView.setVisible(false);
                    }

                    return;
                }
                try {
                    ReadTimeTaskResponseBean bean = JsonParser.fromJson(data, ReadTimeTaskResponseBean.class);
                    // Only code 0 with data replaces the task bean. Progress then resyncs to the
                    // server's seconds, replacing any local tick time.
                    if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                        readTimeTaskBean = bean.getData();
                        if (readTimeTaskBean != null) {
                            progressReadTime = readTimeTaskBean.getReadTimeSeconds() * 1000L;
                        }

                        // With every task done, the header is refreshed once and the timer is
                        // paused rather than started.
                        if (isAllTasksDone()) {
                            postProgressUpdate(progressReadTime);
                            if (readTimeTimer != null) {
                                readTimeTimer.onStop();
                            }
                            return;
                        }

                        postProgressUpdate(progressReadTime);
                        startReadTimer();

                    } else {
                        // An answer with a bad code keeps the previous bean and shows a login or
                        // default prompt whose click goes to the task list.
                        Log.i(TAG, "getReadTasks->获取阅读任务异常->s:" + data);

                        if (headerView != null) {
                            if (isLoggedIn()) {
                                headerView.setMoneyText(BaseApplication.getInstance().getString(R.string.default_tips));
                            } else {
                                headerView.setMoneyText("登录阅读领奖励");
                            }
                            headerView.setMoneyClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onLoginTaskClick();
                                }
                            });
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 上报阅读进度
     *
     * @param condition 上报的阅读时长
     */
    public void reportReadTask(final int condition, boolean completeArbitrary) {

        // The condition in milliseconds goes both as a plain argument and inside the encrypted
        // snapshot.
        String encryptSnapshot = encryptReportParams(1, condition);

        ReaderProtocolJSONTask reportReadTask =
                new UserTaskReportReadingTask(1, condition, encryptSnapshot);

        reportReadTask.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onConnectionError：ReaderPageTaskManager reportReadTask：" + e.toString());
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long dataSize) {
                try {
                    Log.i(TAG, "reportReadTask:" + data);
                    JSONObject valObject = new JSONObject(data);
                    // getInt throws when code is missing; the catch below then logs and changes
                    // nothing.
                    int code = valObject.getInt("code");

                    // Any non-negative code counts as accepted. The timer is dropped and
                    // onPageStart reloads tasks, which restarts timing.
                    if (code >= 0) {
                        releaseTimer();//得到服务器校验后，取消当前阅读任务
                        onPageStart();
                    } else {
                        Log.e(TAG, "reportReadTask:上报阅读进度失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "reportReadTask:" + e.toString());
                }
            }
        });

        TaskScheduler.getInstance().addTask(reportReadTask);
    }

    /**
     * 阅读状态刷新到对应的UI
     * @param readTime
     */
    public final void refreshTaskState(final long readTime) {
        //状态栏View可能尚未设置
        if (headerView == null) return;

        if (isAllTasksDone()) { // 所有任务已完成
            refreshDefaultHeader();
            reportTipsExpose(1, null);
            return;
        }

        // ctask is the first status-0 task and ptask is the last status-1 task, both in array
        // order.
        ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean ctask = getFirstUnfinishedTask();
        ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean ptask = getLastFinishedTask();

        if (ptask != null) {//存在已完成的阅读任务
            if (ctask != null) {//当前阅读任务存在
                int count = 0;
                int progress = 0;
                int maxCount = 0;
                // With a previous task, the bar runs from its target to the current one. Previous
                // 10, current 30 and read 754000 give progress 12 and setProgress(12, 10, 30).
                long totalCondition = 60 * 1000 * (long) ctask.getTargetTime();
                //进行刷新UI
                progress = (int) (readTime / ((long) 60 * 1000));
                count = ptask.getTargetTime();
                maxCount = ctask.getTargetTime();


                if (readTime >= totalCondition) {
                    completeReadTask(ctask, progress, count, maxCount);
                    reportTipsExpose(1, ctask);
                } else {//任务还没有完成
                    headerView.setProgress(progress, count, maxCount);
                    // Shows the previous task's claim text until pendingLoginReward is set. The
                    // flag is set by a claim, by opening a coupon URL, or by the three-minute
                    // runnable below.
                    refreshHeaderView(progress, count, maxCount, pendingLoginReward ? ctask : ptask);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //3分钟后状态栏切换为展示当前任务
                            pendingLoginReward = true;
                        }
                    }, 3 * 60 * 1000);

                    reportTipsExpose(0, ctask);
                }
            } else {
                refreshDefaultHeader();
                reportTipsExpose(1, null);
            }
        } else {//没有已完成的任务，比较当前阅读时间和第一个任务的值
            // With no finished task, the bar starts at 0 and the target is compared in
            // milliseconds. A 15-minute task completes at 900000.
            if (ctask != null) {
                int count = 0;
                int progress = 0;
                int maxCount = ctask.getTargetTime();

                progress = (int) (readTime / ((long) 60 * 1000));
                count = 0;


                //进行刷新UI
                if (readTime >= ((long) 60 * 1000) * ctask.getTargetTime()) {
                    completeReadTask(ctask, progress, count, maxCount);
                    reportTipsExpose(1, ctask);
                } else {
                    headerView.setProgress(progress, count, maxCount);
                    refreshHeaderView(progress, count, maxCount, ctask);

                    reportTipsExpose(0, ctask);
                }
            } else {
                // No tasks in either state, such as an empty array, shows the generic header.
                refreshHeaderView(0, 0, 100, null);
            }
        }
    }

    /**
     * Moves the refresh onto the handler so header views are changed there. The read time is
     * captured when this is called.
     */
    public final void postProgressUpdate(final long readTime) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshTaskState(readTime);
            }
        });
    }


    /**
     * An existing calculator is only restarted. A new one reports every 55000 ms, and each report
     * reaches the listener below.
     */
    public final void startReadTimer() {
        if (readTimeTimer == null) {
            readTimeTimer = new ReadTimeCalculator(activity, createTimerListener());
            readTimeTimer.setReportInterval(55 * 1000);
        }
        readTimeTimer.startCalculate();
    }

    /**
     * Each tick either restarts the day or adds its time, then checks the task report, the header
     * and the auto-shelf reminder.
     */
    public final ReadTimeCalculator.ReadTimeListener createTimerListener() {
        return new ReadTimeCalculator.ReadTimeListener() {
            @Override
            public void onReadTime(ReadReportInfo readInfo, boolean isTimeout) {
                int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

                // On a new day, progress is zeroed and the cycle restarts through onPageStart.
                // This interval is added to neither counter.
                if (today != day) {//阅读时长跨天处理
                    today = day;
                    progressReadTime = 0;
                    releaseTimer();
                    onPageStart();
                    return;
                }

                // Both counters grow by the same amount. Only progressReadTime is later
                // overwritten by the server.
                progressReadTime += readInfo.getReadTime();
                totalReadTime += readInfo.getReadTime();
                Log.d(TAG, "startReadTask mProgressReadTime:" + progressReadTime + "； mTotalReadTime:"
                        + totalReadTime + "; Today:" + today + ";day:" + day);

                if (!ChannelChecker.isHongxiu()) {
                    //检查是否达到任务时长
                    tryReportReadCondition();

                    //阅读进度刷新
                    postProgressUpdate(progressReadTime);
                }

                //检查是否弹出自动加书架提示
                checkAndShowRemind();
            }

            @Override
            public void onTtsReadTime(ReadReportInfo readInfo) {
            }
        };
    }

    /**
     * Compares progressReadTime, not totalReadTime, against the first unfinished target. A
     * 15-minute target sends the report once progress reaches 900000.
     */
    public final void tryReportReadCondition() {
        ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean currentTask = getFirstUnfinishedTask();
        if (currentTask == null) {
            return;
        }
        long condition = (long) currentTask.getTargetTime() * 60 * 1000;
        Log.d(TAG, "tryReportConditionTime->getCondition:" + condition + "；mTotalReadTime:" + totalReadTime);


        if (progressReadTime >= condition) {// 阅读达到阅读时间，向服务器上报
            if (!AccountManager.Companion.isLoggedIn()) {
                // A logged-out user has progress zeroed and taskCompleted set before the report is
                // sent.
                resetProgress();
            }
            Log.d(TAG, "ReadTask reportReadTask:" + condition);
            reportReadTask((int) condition, true);
        }
    }

    public final void resetProgress() {
        taskCompleted = true;
        progressReadTime = 0;
    }

    /**
     * Returns false when no list is loaded. An empty array counts as all done, because no task has
     * status 0.
     */
    public final boolean isAllTasksDone() {
        if (readTimeTaskBean == null || readTimeTaskBean.getReadTimeTasks() == null) {
            return false;
        }
        ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean[] taskList = readTimeTaskBean.getReadTimeTasks();
        for (int i = 0; i < taskList.length; i++) {
            ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task = taskList[i];
            if (task.getStatus() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on every timer tick and only while the user's auto-add switch is 1.
     */
    public final void checkAndShowRemind() {
        boolean bookshelfSwitch = SettingsStore.UserConfig.getReadAutoAddBookshelfSwitch() == 1;
        if (bookshelfSwitch) {
            long remindMinutes = SettingsStore.UserConfig.getReadAutoAddBookshelfTime();
            // With remindMinutes 10, the test is totalReadTime + 50000 >= 600000, so it passes
            // from 550000 on. It stays true on later ticks while readRemindEnabled is true.
            if (totalReadTime + 5000L * remindMinutes >= remindMinutes * 60000L && readRemindEnabled) {//累计阅读时间
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAutoAddShelfSnackBar();
                    }
                });
            }
        }


    }

    /**
     * Returns the earliest task with status 0, or null if there is no list or all tasks are
     * finished.
     */
    public ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean getFirstUnfinishedTask() {

        if (readTimeTaskBean == null || readTimeTaskBean.getReadTimeTasks() == null || readTimeTaskBean.getReadTimeTasks().length == 0) {
            return null;
        }
        ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean[] taskList = readTimeTaskBean.getReadTimeTasks();
        for (int i = 0; i < taskList.length; i++) {
            ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task = taskList[i];
            if (task.getStatus() == 0) {
                return task;
            }
        }
        return null;
    }

    /**
     * Scans from the end, so it returns the latest finished task in array order.
     */
    public ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean getLastFinishedTask() {
        if (readTimeTaskBean == null || readTimeTaskBean.getReadTimeTasks() == null || readTimeTaskBean.getReadTimeTasks().length == 0) {
            return null;
        }
        ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean[] taskList = readTimeTaskBean.getReadTimeTasks();
        for (int i = taskList.length - 1; i >= 0; i--) {
            ReadTimeTaskResponseBean.ReadTimeTaskBean.ReadTimeTaskItemBean task = taskList[i];
            if (task.getStatus() == 1) {
                return task;
            }
        }
        return null;
    }

    /**
     * Needs couponService. The header shows the bubble only if both the response and the header
     * exist.
     */
    public void loadBubblePresent() {
        if (couponService != null) {
            couponService.getBubblePresent(new BubblePresentCallback() {
                @Override
                public void onResult(BubblePresentResponse response) {
                    if (response != null && headerView != null) {
                        headerView.showCharge(response);
                    }
                }
            });
        }
    }

    public void queryChargeRemind() {
        // Network errors are ignored, leaving the previous status and JSON in place.
        QueryChargeRemindTask task = new QueryChargeRemindTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long dataSize) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code", -1);
                    if (code != 0) {
                        return;
                    }
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj == null) {
                        return;
                    }
                    // The raw response is kept only when the code is 0 and a data object exists.
                    // The status defaults to 0, which keeps shouldShowDradeLio false.
                    chargeRemindJson = data;
                    chargeRemindStatus = dataObj.optInt("status", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
            }
        }, getBookId());
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Fetches the coupon, then buys through the same service, only while the weak activity is
     * still valid.
     */
    public void showCouponDetail(final String source, String couponId) {
        if (couponService != null) {
            couponService.getCouponDetail(couponId, new CouponDetailCallback() {
                @Override
                public void onResult(CouponDetail response) {
                    if (activityRef == null ||
                            ActivityUtils2.isContextInvalid(activityRef.get())) {
                        return;
                    }
                    Activity activity = activityRef.get();
                    couponService.purchase(activity, source, response, "1");

                }
            });
        }
    }

    /** The award of the last add-to-shelf answer (null before one came). */
    public award.ReadAwardInfo readAward;

    public award.ReadAwardInfo getReadAward() {
        return readAward;
    }

    /**
     * Both outcomes reach the handler as messages carrying bookId in arg1. On success readAward is
     * stored before the message is sent, and the reply code goes in arg2. A parse exception sends
     * no message.
     */
    public void requestAddShelfAward(int bookId) {
        AddShelfAwardTask addShelfAwardTask = new AddShelfAwardTask(
                new NetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask task, Exception e) {
                        Log.e(TAG, "onConnectionError：ReaderPageTaskManager getBookShelfTask：" + e.toString());

                        Message msg = handler.obtainMessage();
                        msg.what = MSG_TASK_BOOKSHELF_FAILD;
                        msg.arg1 = bookId;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task, String data, long dataSize) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("code", -1);
                            readAward = award.ReadAwardInfo.fromJson(jsonObject);

                            Message msg = handler.obtainMessage();
                            msg.what = MSG_TASK_BOOKSHELF_SUCCESS;
                            msg.arg1 = bookId;
                            msg.arg2 = code;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        TaskScheduler.getInstance().addTask(addShelfAwardTask);
    }

    /**
     * Only code 0 with a type-1 award shows the success toast and reloads. Other codes or types
     * show nothing, while a parse exception or network error shows the failure toast. Success sets
     * both flags, so the header moves to the current task and the two-minute tip stays quiet.
     */
    public final void drawReadTaskAward() {
        UserTaskManager.getInstance(BaseApplication.Companion.getInstance()).drawAward(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long dataSize) {
                try {
                    DrawReadTaskAwardResponseBean dataBean = JsonParser.fromJson(data, DrawReadTaskAwardResponseBean.class);
                    if (dataBean.getCode() == 0) {
                        DrawReadTaskAwardResponseBean.DrawReadTaskAwardBean awardBean = dataBean.getData();
                        if (awardBean != null && awardBean.getType() == 1) {
                            int count = awardBean.getCount();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ReaderToast.makeCharText(activity, CommonUtility.formatString(R.string.read_task_award_success, count), Toast.LENGTH_LONG).show();
                                    pendingLoginReward = true;
                                    loginTaskPending = true;
                                    loadReadTasks();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ReaderToast.makeCharText(activity, "领取奖励失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ReaderToast.makeCharText(activity, "领取奖励失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * readMinutes and prizeCount fill the tip text. prizeType 1 chooses the coupon wording, and
     * any other type the reward wording.
     */
    public final void showWelfareSnackBar(long readMinutes, int prizeType, int prizeCount) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // Closing the snackbar stores today's day-of-year, so later calls the same day return
            // here. A new day shows it again.
            if (WelfareSettings.getUnloginSnackBarShowToday() == day) {
                return;//今天已关闭过则不再展示
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_snack_bar_welfare, null);
            snackBar = ReaderCustomSnackBar.make(activity.getWindow().getDecorView(), 5000);
            ((TextView) view.findViewById(R.id.welfare_snack_content)).setText(CommonUtility.formatString(
                    prizeType == 1 ? R.string.welfare_snack_coupon_tip : R.string.welfare_snack_reward_tip, readMinutes, prizeCount));
            ((TextView) view.findViewById(R.id.welfare_snack_receive)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoginForTask(new IntTask() {
                        @Override
                        public void doTask(int code) {
                            drawReadTaskAward();
                        }
                    });
                }
            });
            ((ImageView) view.findViewById(R.id.welfare_snack_close)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (snackBar != null) {
                        snackBar.dismiss();
                    }
                    WelfareSettings.setUnloginSnackBarShowToday(day);
                }
            });
            snackBar.setContentView(view);
            snackBar.show();
            new ExposeEvent.Builder("reading")
                    .setPosition("float")
                    .setModule("Welfare")
                    .setBookId(String.valueOf(getBookId()))
                    .build()
                    .report();
        }
    }

    /**
     * Shows only when network interception is enabled, the activity is a ReaderPageActivity and
     * global auto-buy is off. The title names the coupon count only when the first-auto-buy flag
     * is 1.
     */
    public void showAutoBuyDialog() {
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) return;

        String bookId =  ""+getBookId();
        if (getRemindBottomSheet() == null) {
            return;
        }

        if (SettingsStore.UserConfig.getGlobalAutoBuySwitcher() == 1) {
            return;
        }

        ReaderBottomSheetDialog dialog = new ReaderBottomSheetDialog(activity, R.style.VIPBottomSheetDialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.auto_buy_remind_dialog, null);

        TextView tvTitle = view.findViewById(R.id.tv_remind);

        boolean autoBuy = ReaderConfig.getFirstAutoBuy() == 1;

        int couponCount = SettingsStore.UserConfig.getReadFirstAutoBuyCouponsCount();

        tvTitle.setText(autoBuy ?
                String.format("开启自动购买即送%d书券，阅读更沉浸", couponCount) : "开启自动购买，阅读更沉浸");

        Button btnConfirm = view.findViewById(R.id.bt_dialog_confirm);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点
                SettingsStore.UserConfig.setGlobalAutoBuySwitcher(1);
                SettingsStore.UserConfig.setGlobalAutoBuyCheckEnable(1);
                dialog.dismiss();
                // Turns on both auto-buy settings first, then tells the activity handler with
                // MSG_UPDATE_AUTOBUY.
                handler.sendEmptyMessage(MSG_UPDATE_AUTOBUY);
                new StatEvent2.StatEventBuilder("reading")
                        .setModule("AutoChapter")
                        .setPosition("buy")
                        .setBookId(bookId)
                        .setCode("1")
                        .build()
                        .report();
            }
        });

        ImageView ivClose = view.findViewById(R.id.tv_close);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //埋点
                new StatEvent2.StatEventBuilder("reading")
                        .setModule("AutoChapter")
                        .setPosition("close")
                        .setBookId(bookId)
                        .build()
                        .report();
            }
        });

        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new ExposeEvent.Builder("reading")
                        .setModule("AutoChapter")
                        .setPosition("pop")
                        .setBookId(bookId)
                        .build()
                        .report();
            }
        });
        dialog.show();
        // After show, the dialog window's decor view is set to full screen.
        Window window = dialog.getWindow();
        if (window != null) {
            AdUtil.setFullScreen(window.getDecorView());
        }
    }

    /**
     * Returns the activity's pageController. showAutoBuyDialog uses it only as a non-null gate.
     */
    public final OnlineReadProvider getRemindBottomSheet() {
        if (activity instanceof ReaderPageActivity) {
            return ((ReaderPageActivity) activity).pageController;
        }
        return null;
    }

    /**
     * 加密阅读进度上报数据
     * @param type
     * @param reportTime 阅读进度
     */
    public final String encryptReportParams(int type, long reportTime) {
        // Encrypts plain text such as type=1&progress=900000 through ParamEncryptor and wraps the
        // key and value in a JSON string. On JSONException it returns an empty string.
        String encryptSnapshot = "";
        try {
            EncryptKVBean encryptKVBean =
                    ParamEncryptor.encryptParams("type=" + type + "&progress=" + reportTime);

            JSONObject encryptJson = new JSONObject();
            encryptJson.put("encryptKey", encryptKVBean.getEncryptKey());
            encryptJson.put("encryptValue", encryptKVBean.getEncryptValue());

            encryptSnapshot = encryptJson.toString();
        } catch (JSONException e) {
            Log.printErrStackTrace("ReadDayManager", e, null, null);
            e.printStackTrace();
        }

        return encryptSnapshot;
    }

}
