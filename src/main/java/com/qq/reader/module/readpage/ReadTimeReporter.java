/*
 * Turns reading-time slices from a ReadTimeCalculator into listener notifications and uploads.
 * onStart builds the calculator once and starts it; each slice goes straight to the record
 * listeners unless the limiter reports it limited or reachedMaxTime is set, in which case it is
 * padded with the limiter's remaining time and reported. report picks a server task or a
 * statistics node by channel, and both paths end in scheduleDelayedReport, which notifies
 * listeners 2000 ms later on the main thread. isReportPending blocks new slices from the start of
 * a forced report until its delayed notification or a connection error clears it.
 */
package com.qq.reader.module.readpage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import app.reddot.MainThreadHandler;

import com.qq.reader.common.monitor.MonitorClock;
import com.qq.reader.common.monitor.MonitorStrings;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.usertask.ReportReadTimeTask;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;

import stat.ReadTimeStatistics;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReadTimeReporter {

    /**
     * Created by onStart and nulled by release, so a later onStart builds a fresh one.
     */
    @Nullable
    public ReadTimeCalculator calculator;

    public ReadTimeConverter timeConverter;
    /**
     * Sent with every upload and statistics node; 0 until setBid.
     */
    public long bid = 0;
    /**
     * Copy-on-write lets the handler thread and the main thread iterate while listeners are added
     * or cleared.
     */
    public List<ReadTimeRecordListener> listeners = new CopyOnWriteArrayList<>();
    public ReadTimeLimiter limiter;// 限制器，决定是否要上报给页面组件的

    public Runnable pendingReport;
    /**
     * The delayed Runnable compares a report to this by reference to decide whether to undo the
     * padding and reset the limiter.
     */
    private ReadReportInfo forcedReport;
    public boolean isReportPending = false;

    public interface ReadTimeRecordListener {
        void onReport(ReadReportInfo readtime);
    }

    /** The calculator that counts the reading time being reported. */
    public ReadTimeCalculator getTimer() {
        return calculator;
    }

    public synchronized void addListener(ReadTimeRecordListener listener) {
        Log.d("ReadTimeReporter", "addListener : " + listener);
        // Null and duplicate listeners are ignored, so each listener gets one call per report.
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public interface ReadTimeConverter {
        long convert(int chapterId);
    }

    public interface ReadTimeLimiter {
        /**
         * 当前的时间是否被限制，true 表示被限制，false表示没有被限制，不限制即可上报
         */
        boolean isLimited(long readTime);

        void recordTime(long readTime);

        long getRemainingTime();
    }

    public synchronized void setLimiter(ReadTimeLimiter limiter) {
        this.limiter = limiter;
    }

    /**
     * Gives 2 when not all ads are shown or all are shielded, otherwise 3 or 1 by the read-reward
     * setting; sent as advStatus in statistics.
     */
    public final int getAdStatus() {
        if (!AdLogicSetting.getShowAllAdv()) {
            return 2;
        }
        if (AdLogicSetting.getShieldAllAdv()) {
            return 2;
        }
        return AdLogicSetting.getReadRewardAd() ? 3 : 1;
    }

    public void observeLifecycle(LifecycleOwner owner) {
        // Has effect only after onStart has created the calculator.
        if (this.calculator != null) {
            calculator.observeTtsState(owner);
        }
    }

    /**
     * Releases the calculator, which sends its last slice or tears down, cancels the latest
     * delayed report and drops every listener.
     */
    public void release() {
        if (this.calculator != null) {
            this.calculator.release();
            this.calculator = null;
        }
        if (MainThreadHandler.mainHandler != null && pendingReport != null) {
            MainThreadHandler.mainHandler.removeCallbacks(pendingReport);
        }
        listeners.clear();
    }

    public void onStart(AppCompatActivity activity) {
        Log.d("ReadTimeReporter", "ReadTimeReporter: onStart");
        // Only the first onStart builds the calculator; later calls just resume it.
        if (this.calculator == null) {
            this.calculator = new ReadTimeCalculator(activity, new ReadTimeCalculator.ReadTimeListener() {
                @Override
                public void onReadTime(@NonNull ReadReportInfo info, boolean reachedMaxTime) {

                    if (isReportPending) {// 如果有阅读报告上报还在等待中，则忽略此次阅读时间，不做处理
                        return;
                    }

                    // Without a limiter a slice is dropped: neither the listeners nor report see
                    // it.
                    if (limiter != null) {
                        if (limiter.isLimited(info.getReadTime()) || reachedMaxTime) {
                            isReportPending = true;
                            // Padding example: remaining time 30000 ms and a 1000 ms slice give a
                            // 31000 ms report; the delayed Runnable later subtracts the limiter's
                            // remaining time at that moment.
                            info.setReadTime(limiter.getRemainingTime() + info.getReadTime());
                            forcedReport = info;
                            report(info);// 强制上报
                        } else { // 没有被限制，直接通知监听者
                            notifyListeners(info);
                        }
                    }

                }

                @Override
                public void onTtsReadTime(@NonNull ReadReportInfo info) {
                    // TTS slices skip the limiter and the pending check and are always reported.
                    report(info);
                }
            });
        }
        calculator.onStart();
    }

    public void onStop() {
        if (this.calculator != null) {
            this.calculator.onStop();
        }
    }

    /**
     * After 2000 ms on the main thread, hands the report to each listener; for a forced report it also
     * resets the limiter with recordTime(0) and clears isReportPending. Only the latest Runnable is kept, so release() can
     * cancel only that one.
     */
    public final void scheduleDelayedReport(@NonNull ReadReportInfo report) {
        if (report == null) {
            return;
        }
        pendingReport = new Runnable() {
            @Override
            public void run() {
                // With no limiter at run time nothing is notified.
                if (limiter == null) {
                    return;
                }
                boolean forced = report == forcedReport;
                if (forced) {
                    // Undoes the padding from onReadTime so listeners see about the measured
                    // slice.
                    report.setReadTime(report.getReadTime() - limiter.getRemainingTime());
                }
                for (ReadTimeRecordListener listener : listeners) {
                    listener.onReport(report);
                }
                if (forced) {
                    limiter.recordTime(0);
                    isReportPending = false;
                }
            }
        };

        MainThreadHandler.mainHandler.postDelayed(pendingReport, 2000);
    }

    public final void notifyListeners(@NonNull ReadReportInfo report) {
        // Runs on the caller's thread, which for unlimited slices is the calculator's handler
        // thread.
        Iterator<ReadTimeRecordListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onReport(report);
        }
    }

    public final void reportToServer(@NonNull ReadReportInfo report) {
        if (report == null) {
            return;
        }
        int chapterId = report.getChapterId();
        // Without a converter the chapter id itself is sent as the second id.
        long realBid = chapterId;
        if (timeConverter != null) {
            realBid = timeConverter.convert(chapterId);
        }
        ReaderProtocolJSONTask task = new ReportReadTimeTask(bid, realBid, report.getReadTime(), System.currentTimeMillis());
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                // A failed upload only clears the pending flag; the slice is not retried and
                // listeners are not told.
                isReportPending = false;
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                Log.d("ReadTimeReporter", "reportReadTime onConnectionRecieveData: " + s);
                // On this path listeners are notified only after the server answers.
                scheduleDelayedReport(report);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    public final void reportToStatistics(@NonNull ReadReportInfo report) {
        long readTime = report.getReadTime();
        // lastReadTimestamp is MonitorClock.now() plus the slice length.
        ReadTimeStatistics.lastReadTimestamp = MonitorClock.now() + readTime;
        String statString = String.valueOf(bid);
        statString = MonitorStrings.convert(statString);
        Log.i("ReadTimeReporter", "readTime()" + " bid " + bid + " stat " + statString);
        StatisticsManager.Node node = new StatisticsManager.Node();
        report.fillNode(node);
        node.setKV("bid", bid).setKV("advStatus", getAdStatus()).setKV("turn_page_mode", CommonConfig.getAnimMode())
                .setStatParamString(statString).setType(101);
        StatisticsManager.getInstance();
        StatisticsManager.commit(node, 0);
        // Unlike the server path, the listener notification is scheduled at once, without waiting
        // for any response.
        scheduleDelayedReport(report);
    }

    public void report(@NonNull ReadReportInfo report) {
        // The channel picks the path; both end in scheduleDelayedReport once the report is sent.
        if (ChannelChecker.useServerReport()) {
            reportToServer(report);
        } else {
            reportToStatistics(report);
        }
    }

    public void setTimeConverter(ReadTimeConverter converter) {
        this.timeConverter = converter;
    }

    public void setBid(long bid) {
        this.bid = bid;
        Log.d("ReadTimeReporter", "setBid: " + bid);
    }

    public void flushReport() {
        if (calculator != null) {
            // The flush reaches onReadTime with reachedMaxTime true, so with a limiter set it
            // always takes the forced-report path.
            calculator.flushReadTime();
        }
    }
}
