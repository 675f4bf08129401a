/*
 * A reading-page header that shows the chapter title and, when allowed, a coin text, coin icon and
 * progress bar. Other reader code drives it through three callback objects it exposes.
 * UiRefreshListener mostly posts view updates onto the Handler given via setHandler, and drops
 * them when no handler is set. ReadTimeRecordListener adds up reported reading time.
 * ReadTimeLimiter uses that total to tell whether the read-time task target has been reached. The
 * coin views appear only when the money-progress setting is on and isLoggedOut returns true.
 * Exposure and click events carry the current book's net id and the current coin text.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.bean.ReadTimeTask;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.ReadReportInfo;
import com.qq.reader.module.readpage.ReadTimeReporter;
import com.qq.reader.pay.response.BubblePresentResponse;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.widget.ReaderDialog;
import reader.welfare.WelfarePageHeader;
import reader.welfare.WelfareSettings;
import app.settings.SettingsStore;
import app.config5.BookshelfSettings;
import helpers.FileUtil;

import java.util.Calendar;

/**
 * 阅读进度-头部布局--New
 */
public class PageHeaderViewV2 extends RelativeLayout {

    /**
     * The typeEnum field starts at Default. setTypeEnum is the only place that changes it, and it
     * reports an exposure on each real change.
     */
    public enum TypeEnum {
        HasProgress,//显示阅读进度
        Completed,//已完成
        NotLogin,//未登录
        Default,// 默认就是空
    }

    public FrameLayout container;
    public TextView titleView;//title
    public android.widget.ProgressBar progressBar;
    public TextView moneyText;//金币
    public ImageView moneyIcon;
    public Handler handler;
    public QRBook book;

    public TypeEnum typeEnum = TypeEnum.Default;

    public boolean taskEnabled;

    public int chapterIndex;

    public int paddingTop = 0;
    public int paddingLeft = 0;
    public int paddingRight = 0;
    public int topBase;
    public int leftBase;
    public String chapterName = "";

    public volatile long readingTime;//阅读时间
    public volatile long notRecordTime;//当前页还没记录上的阅读时间
    public long reportTime;
    public ReadTimeTask taskData;

    public volatile long todayTaskReportTime;//任务阶段性阅读上报时间

    public PageHeaderViewV2(Context context) {
        super(context);
        initView(context);
    }

    public PageHeaderViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PageHeaderViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void setTypeEnum(TypeEnum typeEnum) {
        // With no book set, the new type is not stored either, so the first call after a book
        // arrives still counts as a change.
        if (book == null) {
            return;
        }
        if (this.typeEnum != typeEnum) {
            // The exposure is reported with the coin text as it is now, before the new type is
            // stored.
            new ExposureEvent.Builder("reading")
                    .setColumnId("ReadTimeGuide")
                    .setDataType("bid").setDataId(String.valueOf(book.getBookNetId())).setText(moneyText.getText().toString()).build().report();
            this.typeEnum = typeEnum;
        }
    }

    /**
     * Called from every constructor. Field initializers have already run by then, so
     * networkListener is non-null when it is registered below, while leftBase still holds its
     * default 0.
     */
    public void initView(Context context) {
        inflate(context, R.layout.n0, this);
        container = findViewById(R.id.x3);
        titleView = findViewById(R.id.G0);
        moneyText = findViewById(R.id.j6);
        moneyIcon = findViewById(R.id.i6);
        progressBar = findViewById(R.id.h6);
        // On the first call leftBase is always 0, so the base left offset is loaded from the
        // dimension resource. A repeated call keeps the existing value.
        if (leftBase == 0) {
            leftBase = context.getResources().getDimensionPixelOffset(R.dimen.o);
        }
        // Whether the container is shown is decided once, when the view is inflated.
        if (WelfareSettings.isWelfareSwitchOn()) {
            container.setVisibility(VISIBLE);
        } else {
            container.setVisibility(GONE);
        }
        // This registration stays in place until unregisterNetworkListener is called. The callback
        // body is empty.
        NetworkInterceptUtils.addNetworkStateListener(networkListener);

        onRefreshUI = new UiRefreshListener() {
            @Override
            public void setProgress(int progress, int min, int max) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ProgressBar.setMin exists only from API 26. On older devices the min
                        // argument is ignored and the bar runs from 0 to max.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            progressBar.setMin(min);
                        }
                        progressBar.setMax(max);
                        progressBar.setProgress(progress);
                    }
                });
            }

            @Override
            public void showCharge(BubblePresentResponse bubblePresentResponse) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChargeCouponVisible();
                    }
                });
            }

            @Override
            public void updateMoneyIcon(final boolean visible) {
                // Unlike the other callbacks, this sets the icon directly on the caller's thread
                // rather than posting. updateTheme later resets the icon to R0 in both themes.
                if (visible) {
                    moneyIcon.setImageResource(R.drawable.Q0);
                } else {
                    moneyIcon.setImageResource(R.drawable.R0);
                }
            }

            @Override
            public void setMoneyClickListener(final OnClickListener listener) {
                if (listener == null) {
                    return;
                }
                if (handler == null) {
                    return;
                }
                // A null listener is ignored, so an installed listener cannot be cleared here. A
                // click event is reported on each tap, before the listener runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        moneyText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMoneyClick();
                                listener.onClick(v);
                            }
                        });
                    }
                });
            }

            @Override
            public void setMoneyText(final String text) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null or empty text falls back to the default string N3 rather than
                        // leaving the view blank.
                        if (TextUtils.isEmpty(text)) {
                            moneyText.setText(R.string.N3);
                        } else {
                            moneyText.setText(text);
                        }
                    }
                });
            }

            @Override
            public void setVisible(final boolean visible) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This goes through setMoneyVisible, so the channel check still applies
                        // even when visible is true.
                        setMoneyVisible(visible);
                    }
                });
            }

            @Override
            public void showCouponTip() {
                // This runs without the handler. showCouponPopup returns early until moneyText has
                // been laid out with a non-zero width.
                showCouponPopup(moneyText);
            }

            @Override
            public void setTodayTaskReportTime(long time) {
                // Stored for reportTask, which passes it on when opening the money page.
                todayTaskReportTime = time;
            }

            @Override
            public void setReportTime(long reportTime) {
                PageHeaderViewV2.this.reportTime = reportTime;
            }
        };
    }


    /**
     * This field has no initializer, so the value assigned in initView during construction is not
     * overwritten.
     */
    public UiRefreshListener onRefreshUI;

    public ReadTimeReporter.ReadTimeLimiter taskListener = new ReadTimeReporter.ReadTimeLimiter() {
        @Override
        public boolean isLimited(long notRecordTime) {
            // The limit applies only when the task is reached and taskEnabled is set. The target
            // is checked against the running total plus the time not yet recorded.
            if (isTaskCompleted(notRecordTime) && taskEnabled) {
                //已完成，并且开启了任务
                return true;
            }
            return false;
        }

        @Override
        public void recordTime(long time) {
            // This overwrites the pending time, while onReport below adds to it. Both work on the
            // same notRecordTime value.
            PageHeaderViewV2.this.notRecordTime = time;
        }

        @Override
        public long getRemainingTime() {
            return notRecordTime;
        }
    };

    public ReadTimeReporter.ReadTimeRecordListener timeReportListener = new ReadTimeReporter.ReadTimeRecordListener() {
        @Override
        public void onReport(ReadReportInfo reportInfo) {
            // Each report adds to both the running total and the pending time. For example,
            // readingTime 120 plus a report of 30 gives 150.
            long readTime = reportInfo.getReadTime();
            readingTime += readTime;
            notRecordTime += readTime;
        }
    };

    /**
     * This instance is what initView registers and unregisterNetworkListener removes, so the same
     * reference must reach both calls.
     */
    public NetworkStateForConfig.NetworkStateCallback networkListener = new NetworkStateForConfig.NetworkStateCallback() {

        @Override
        public void onNetworkStateChanged(boolean status) {
        }
    };

    public UiRefreshListener getOnRefreshUI() {
        return onRefreshUI;
    }

    public ReadTimeReporter.ReadTimeLimiter getTaskListener() {
        return taskListener;
    }

    public ReadTimeReporter.ReadTimeRecordListener getTimeReportListener() {
        return timeReportListener;
    }

    public void unregisterNetworkListener() {
        NetworkInterceptUtils.removeNetworkStateListener(networkListener);
    }

    public boolean hasVisibleViews() {
        // Only the three coin views count; the title and the container are ignored.
        boolean isVisible = moneyIcon.getVisibility() == VISIBLE || progressBar.getVisibility() == VISIBLE
                || moneyText.getVisibility() == VISIBLE;
        return isVisible;
    }


    /**
     * Returns false when there is no task data or no progress pair. The total readingTime plus
     * curRead is passed, not just the increment. If the returned first value is 600 and the target
     * is 600 seconds, the >= test returns true.
     */
    public boolean isTaskCompleted(long curRead) {
        if (taskData == null) {
            return false;
        }
        Pair<Integer, ?> progress = WelfarePageHeader
                .getReadTimeProgress(readingTime + curRead);//核对是否需要达成总时间，而不是当前增加的时间
        if (progress == null) {
            return false;
        }
        return progress.first >= taskData.getTargetTimeSeconds();
    }

    public void reportTask(Context context) {
        WelfarePageHeader.getInstance().openMoneyPage(context, "todayTask", "readerpage",
                todayTaskReportTime);
    }

    public final void showCouponPopup(final View view) {
        // A width of 0 means the anchor has not been laid out yet, so the popup cannot be
        // positioned.
        if (view == null || view.getWidth() <= 0) {
            return;
        }
        if (book != null && ((QRBook) this.book).getReadType() == 0) {
            return;
        }

        int show = SettingsStore.UserConfig.getBlueTipsCloseCount();
        // The close count is read once. Values 0, 1 and 2 allow the tip; after the third tap-close
        // it stays hidden.
        if (show > 2) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_YEAR);
        int todayShow = SettingsStore.UserConfig.getBlueTipsTodayShow();
        // At most one showing per day, compared by day-of-year number.
        if (todayShow == day) {
            return;
        }
        BookshelfSettings.setBookshelfCheckinTipShow(true);
        // The view's context must be an Activity, or the cast throws ClassCastException.
        final ReaderDialog readDialog = new ReaderDialog(((Activity) getContext()).getWindow());
        readDialog.setTipText("领奖励免费看书");
        readDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FileUtil.isFastRepeatClick()) {
                    return;
                }
                if (readDialog != null) {
                    readDialog.dismiss();
                    // Only a tap-dismiss raises the close count, using the value read before
                    // showing. The 5000 ms auto-dismiss does not count.
                    SettingsStore.UserConfig.setBlueTipsCloseCount(show + 1);
                }
            }
        });
        readDialog.showAt(view);
        // The day is recorded right after showing, so the tip counts as shown today even if it is
        // never tapped.
        SettingsStore.UserConfig.setBlueTipsTodayShow(day);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                readDialog.dismiss();
            }
        }, 5000);
    }


    public final boolean isLoggedOut() {
        // Returns true whenever the channel is not restricted. This alone gates the coin views in
        // setMoneyVisible.
        return !ChannelChecker.isRestrictedChannel();
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
        titleView.setText(chapterName);
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setColor(int color) {
        // The title takes the given colour, while the coin views are recoloured from the current
        // reader theme.
        titleView.setTextColor(color);
        updateTheme();
    }

    public void setCurBook(QRBook book) {
        this.book = book;
        // Setting a book re-evaluates coin visibility, which also reports an exposure when the
        // views become visible with this book.
        setMoneyVisible(WelfareSettings.isMoneyProgressEnabled());
    }

    public void setChargeCouponVisible() {
        setMoneyVisible(WelfareSettings.isMoneyProgressEnabled());
    }

    public final void onMoneyClick() {
        // The click is reported only when a book is set. It runs before the external listener that
        // setMoneyClickListener installed.
        if (book == null) {
            return;
        }
        new ClickEvent.Builder("reading")
                .setColumnId("ReadTimeGuide")
                .setDataType("bid").setDataId(String.valueOf(book.getBookNetId())).setText(moneyText.getText().toString()).build().report();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The three coin views are always shown or hidden together. Every visible call with a book
     * reports another exposure, so repeated calls report repeatedly.
     */
    public void setMoneyVisible(final boolean visible) {
        if (visible && isLoggedOut()) {
            moneyText.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            moneyIcon.setVisibility(VISIBLE);
            if (book != null) {
                new ExposureEvent.Builder("reading")
                        .setColumnId("ReadTimeGuide")
                        .setDataType("bid").setDataId(String.valueOf(book.getBookNetId())).setText(moneyText.getText().toString()).build().report();
            }
        } else {
            moneyText.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            moneyIcon.setVisibility(GONE);
        }
    }

    public void refreshTheme() {
        updateTheme();
    }

    public final void updateTheme() {
        // Colours and drawables come from the application's resources, not from this view's
        // context.
        Resources resources = BaseApplication.getInstance().getResources();

        if (ReaderThemeUtils.isNightTheme()) {
            moneyText.setTextColor(resources.getColor(R.color.a0));
            progressBar.setProgressDrawable(resources.getDrawable(R.drawable.u1));
            // Both branches set the same icon, so the theme choice affects only the text colour
            // and the progress drawable.
            moneyIcon.setImageResource(R.drawable.R0);
        } else {
            moneyText.setTextColor(resources.getColor(R.color.Z));
            progressBar.setProgressDrawable(resources.getDrawable(R.drawable.t1));
            moneyIcon.setImageResource(R.drawable.R0);
        }
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        applyPadding();
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        applyPadding();
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        applyPadding();
    }

    public final void applyPadding() {
        // The left and top sides add a base offset, the right side uses the raw value and the
        // bottom is always 0. For example, leftBase 16 with paddingLeft 8 gives a left padding of
        // 24; topBase stays 0 unless assigned from outside.
        setPadding(leftBase + this.paddingLeft, topBase + this.paddingTop, this.paddingRight, 0);
    }

    /**
     * Callers get the implementation from getOnRefreshUI. Most methods post to the handler;
     * updateMoneyIcon, showCouponTip and the two time setters act directly.
     */
    public interface UiRefreshListener {
        void showCouponTip();

        void setProgress(int progress, int min, int max);

        void showCharge(BubblePresentResponse bubblePresentResponse);

        void setTodayTaskReportTime(long time);

        void setReportTime(long reportTime);

        void updateMoneyIcon(boolean visible);

        void setMoneyClickListener(View.OnClickListener listener);

        void setMoneyText(String text);

        void setVisible(boolean visible);

        /** The read task manager names the open book; the header keeps the book setCurBook gave it. */
        default void setBookId(long bookId) {
        }
    }

}
