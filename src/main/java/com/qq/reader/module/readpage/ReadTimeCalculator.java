/*
 * Measures reading time on its own background handler thread and passes each elapsed slice to a
 * ReadTimeListener. A repeating report message takes the time since lastReadingTime, moves that
 * mark to now, and reports the slice with the TTS and stop state. It reschedules itself while
 * reading goes on or TTS plays. A second, pause message fires after pauseDelayMs with no page
 * progress, marks the page as paused and flushes the time so far; the next page progress ends the
 * pause and restarts counting. onStart and onStop toggle isStopped, and release sends a last
 * report or posts finish2, then quits the thread.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.readday.PushRewardManager;
import com.qq.reader.plugin.tts.TtsFacade;
import com.tencent.mars.xlog.Log;

public class ReadTimeCalculator implements Handler.Callback {

    public interface ReadTimeListener {
        /**
         * 获得阅读时长
         */
        void onReadTime(@NonNull ReadReportInfo info, boolean reachedMaxTime);

        /**
         * 获取TTS播放阅读时长
         */
        void onTtsReadTime(@NonNull ReadReportInfo info);
    }

    /**
     * Created once by initHandler on the READ_TIME_HANDLER thread; every tick and pause message
     * runs handleMessage there, while the volatile flags are written from the caller's side.
     */
    public WeakHandler handler;
    public HandlerThread handlerThread;
    public Activity activity;
    /**
     * Gap between report ticks, 1000 ms unless setReportInterval changes it, so each tick normally
     * reports about this much time.
     */
    public int reportIntervalMs = 1000;
    /**
     * 3 * 60 * 1000 = 180000 ms: three minutes with no page progress before ONE_PAGE_PAUSE_NOW
     * stops counting.
     */
    public int pauseDelayMs = 3 * 60 * 1000;
    /**
     * Start of the slice not yet reported; each report takes now minus this and moves it to now,
     * e.g. mark 10000 and tick at 11000 give a 1000 ms slice and a new mark of 11000.
     */
    public volatile long lastReadingTime = SystemClock.uptimeMillis();
    public volatile boolean isStopped = false;
    public volatile boolean isFinishing = false;
    /**
     * Set when the three-minute pause fires; while true, startCalculate refuses to start and ticks
     * are only rescheduled if TTS plays.
     */
    public volatile boolean isPausedOnePage = false;
    public boolean isChapterLastPage = false;
    public int chapterId;
    public ReadTimeListener reportListener;
    public ReaderPageSwitcher.PageSwitchListener pageListener;
    public boolean isTtsPlaying;

    private static final int HANDLER_REPORT_TIME = 0;
    private static final int ONE_PAGE_PAUSE_NOW = 1;
    private static final String TAG = "ReadTimeCalculator";

    public ReadTimeCalculator(AppCompatActivity activity, ReadTimeListener readtimeListener) {
        this.activity = activity;
        this.reportListener = readtimeListener;
        initHandler();
        // Page tracking exists only inside ReaderPageActivity; other activities get no
        // pageListener, so only start, stop and flush calls drive counting there.
        if (this.activity instanceof ReaderPageActivity) {
            pageListener = new ReaderPageSwitcher.PageSwitchListener() {
                @Override
                public void onChapterChanged(int id) {
                    Log.e("ReadTimeReporter", "chapterId = " + id);
                    chapterId = id;
                }

                @Override
                public void onProgress(double progress, boolean chapterLastPage, int pageCount) {
                    Log.i("ReadTimeReporter", "isChapterLastPage = " + chapterLastPage);
                    isChapterLastPage = chapterLastPage;
                    // Any page progress either ends a pause and restarts counting from now, or
                    // pushes the pause deadline back a full pauseDelayMs.
                    if (isPausedOnePage) {
                        Log.e("ReadTimeReporter", "ONE_PAGE_PAUSE_CANCEL");
                        isPausedOnePage = false;
                        startCalculate();
                    } else {
                        sendDelayedMessage(ONE_PAGE_PAUSE_NOW, pauseDelayMs);
                    }
                    // Reaching a chapter's last page reports the time so far at once, tagged with
                    // that chapter and the last-page flag.
                    if (chapterLastPage) {
                        flushReadTime();
                    }
                }

                // Removes this listener from PageSwitchListeners; onPageEnd adds it back and
                // onStateChanged enables or disables it.
                public void onPageStart() {
                    PageSwitchListeners.removePageSwitchListener(this);
                }

                @Override
                public void onPageSelected(int pageIndex) {
                }

                @Override
                public void onVisibilityChanged(boolean result) {
                }

                public void onPageEnd() {
                    PageSwitchListeners.addPageSwitchListener(this);
                }

                public void onStateChanged(boolean result) {
                    PageSwitchListeners.setPageSwitchListenerEnabled(this, result);
                }

                public void onEventName(String eventName) {
                }
            };
            ReaderPageActivity readerActivity = (ReaderPageActivity) this.activity;
            readerActivity.pageSwitcher.addListener(pageListener);
            // Records the TTS state at creation so the first change in playback can be detected.
            isTtsPlaying = TtsFacade.myFacade().isPlaying();
        }
    }

    public ReadReportInfo buildReportInfo(boolean isSpeaking, long readTime) {
        // eType is 1 while stopped and 0 otherwise; the speaking flag maps to 1 or 0 the same way.
        int eType = isStopped ? 1 : 0;
        return new ReadReportInfo(isSpeaking ? 1 : 0, eType, readTime, chapterId, isChapterLastPage);
    }

    /**
     * Detaches the page listener only while the activity is not finishing, drops the listener so
     * later ticks report nothing, clears every queued message and releases the activity; the
     * thread itself is quit by release.
     */
    public void finish2() {
        try {
            if (activity != null && activity instanceof ReaderPageActivity
                    && !activity.isFinishing()) {
                ((ReaderPageActivity) activity).pageSwitcher.removeListener(pageListener);
            }
        } catch (Exception e) {
            Log.e("ReadTimeCalculator", "finish()..", e);
        }
        this.reportListener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.activity = null;
    }

    public final void initHandler() {
        // Builds the thread and handler only once; the repeat call from onStart does nothing when
        // a handler already exists.
        if (handler == null) {
            handlerThread = new HandlerThread("READ_TIME_HANDLER");
            handlerThread.start();
            handler = new WeakHandler(handlerThread.getLooper(), this);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case HANDLER_REPORT_TIME:
                long currentTime;
                long readTime;
                // Reading and resetting lastReadingTime under the same lock as the TTS path keeps
                // a slice from being counted twice or dropped.
                synchronized (this) {
                    currentTime = SystemClock.uptimeMillis();
                    readTime = currentTime - lastReadingTime;
                    Log.i(TAG, "handleMessage()... readTime: = " + readTime + ", lastReadingTime = " + lastReadingTime+";reportTimeListener:"+reportListener);
                    lastReadingTime = currentTime;
                }
                Object obj = msg.obj;
                // Messages from sendMessageNow carry Boolean true and force reachedMaxTime;
                // delayed ticks have no obj and use PushRewardManager's state.
                boolean isTimeReached = PushRewardManager.getInstance().isTimeReached();
                if (obj != null && obj instanceof Boolean) {
                    isTimeReached = (Boolean) obj;
                }

                if (reportListener != null) {
                    reportListener.onReadTime(buildReportInfo(TtsFacade.myFacade().isPlaying(), readTime), isTimeReached);
                }

                // Reschedules while actively reading, or while TTS plays even when stopped or
                // paused; otherwise the tick chain ends until startCalculate.
                if ((!isPausedOnePage && !isStopped) || TtsFacade.myFacade().isPlaying()) {
                    sendDelayedMessage(HANDLER_REPORT_TIME, reportIntervalMs);
                }

                // release sets isFinishing and forces a last tick, so teardown happens only after
                // that final slice reached the listener.
                if (isFinishing) {
                    finish2();
                }
                // Every tick passes its time to PushRewardManager with false, where startCalculate
                // passes true.
                PushRewardManager.getInstance().postOnReading(false,currentTime);
                break;
            case ONE_PAGE_PAUSE_NOW:
                // Logs how long it has been since the last report, marks the pause, then
                // stopCalculate2 flushes the remaining slice unless TTS plays.
                long pauseNowTime = SystemClock.uptimeMillis();
                Log.e(TAG, "ONE_PAGE_PAUSE_NOW->" + (pauseNowTime - lastReadingTime) + "ms");
                isPausedOnePage = true;
                stopCalculate2();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Only a change in TTS playing state reports a slice, and it is tagged with the old state:
     * going from playing to stopped reports the listening time as speaking.
     */
    private void observeTtsPlayState2(TtsFacade facade, Integer integer) {
        Log.i(TAG, "observeTtsPlayState()... playstate = " + integer);
        boolean isTtsPlaying2 = facade.isPlaying();
        if (isTtsPlaying2 != isTtsPlaying) {
            long readTime2;
            synchronized (this) {
                long curTime = SystemClock.uptimeMillis();
                readTime2 = curTime - lastReadingTime;
                lastReadingTime = curTime;
            }
            if (reportListener != null) {
                reportListener.onTtsReadTime(buildReportInfo(isTtsPlaying, readTime2));
            }
        }
        isTtsPlaying = isTtsPlaying2;
    }

    /**
     * Resets isTtsPlaying so only changes after this call report; the LiveData observer lives as
     * long as the given owner.
     */
    public void observeTtsState(LifecycleOwner lifecycleOwner) {

        TtsFacade facade = TtsFacade.myFacade();
        isTtsPlaying = facade.isPlaying();
        TtsFacade.myFacade().getStateLiveData().observe(lifecycleOwner, integer -> {
            observeTtsPlayState2(facade, integer);
        });
    }

    public void setReportInterval(int interval) {
        this.reportIntervalMs = interval;
    }

    public void release() {
        // Set first so the forced tick or the posted finish2 tears everything down; quitSafely
        // then lets messages already due run before the thread ends.
        isFinishing = true;
        // Only a pending tick has time left to report; when stopped or paused it was flushed then.
        if (handler != null && handler.hasMessages(HANDLER_REPORT_TIME)) {
            sendDelayedMessage(HANDLER_REPORT_TIME, 0);
        } else if (handler != null) {
            handler.post(this::finish2);
        }
        try {
            if (handlerThread != null) {
                handlerThread.quitSafely();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 立即上报阅读时长，手动发起上报
     */
    public void flushReadTime() {
        sendMessageNow(HANDLER_REPORT_TIME);
    }

    public void onStart() {
        Log.e(TAG, "onStart");
        // Clears isStopped before startCalculate, which refuses while stopped; a page pause still
        // set keeps blocking until the next page progress.
        isStopped = false;
        initHandler();
        startCalculate();
    }

    public void onStop() {
        Log.e(TAG, "onStop");
        // Set before the flush so the flushed slice is tagged stopped (eType 1) and the tick chain
        // is not rescheduled.
        isStopped = true;
        stopCalculate2();
    }

    public final void sendDelayedMessage(int what, long delay) {
        Log.d(TAG, "removeAndSendMessageDelay " + what + " delay " + delay);
        if (handler != null) {
            // Removing the same kind first keeps at most one of each message queued, so each call
            // restarts its delay.
            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public final void sendMessageNow(int what) {
        Log.d(TAG, "removeAndSendMessageDelay " + what);
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            // The Boolean true makes handleMessage report with reachedMaxTime true; the queued
            // tick is removed so the chain continues from this one.
            msg.obj = true;
            handler.removeMessages(what);
            handler.sendMessage(msg);
        }
    }

    /** The reader turned a page: a pause on one page ends and counting goes on from now. */
    public void restart() {
        isPausedOnePage = false;
        startCalculate();
    }

    public void startCalculate() {

        if (!isStopped && !isPausedOnePage) {
            Log.e(TAG, "startCalculate success");
            // Resetting the mark to now means time before starting is never counted; the tick and
            // the pause deadline are both rearmed.
            lastReadingTime = SystemClock.uptimeMillis();
            PushRewardManager.getInstance().postOnReading(true,lastReadingTime);
            sendDelayedMessage(HANDLER_REPORT_TIME, reportIntervalMs);
            sendDelayedMessage(ONE_PAGE_PAUSE_NOW, pauseDelayMs);
        } else {
            Log.e(TAG, "startCalculate fail");
        }
    }

    public final void stopCalculate2() {
        boolean isTtsSpeaking = TtsFacade.myFacade().isPlaying();
        Log.d(TAG, "stopCalculate()... isTtsPlaying = " + isTtsSpeaking);
        // While TTS plays nothing is stopped and ticks keep running; otherwise the pause deadline
        // is cancelled and the current slice flushed.
        if (handler != null && !isTtsSpeaking) {
            handler.removeMessages(ONE_PAGE_PAUSE_NOW);
            // Stopped and paused together means the pause already flushed the slice, so pending
            // ticks are just dropped.
            if (isStopped && isPausedOnePage) {
                handler.removeMessages(HANDLER_REPORT_TIME);
            } else {
                sendMessageNow(HANDLER_REPORT_TIME);
            }
        }
    }

}
