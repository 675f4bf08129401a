/*
 * Measures listening time with the elapsed-realtime clock and submits it as read-time statistics
 * records. onStart marks the start time and queues a message 2 seconds later; ReportHandler then
 * calls reportListenTime and requeues itself every 30 seconds while the player reports state 0.
 * After each report, reportListenTime moves startTime forward to now, so each report covers only
 * the span since the previous one. onPause, onStop and onEnd report or clear the time and remove
 * pending messages. startTime and lastActiveTime are static, so all instances share the same time
 * marks, and player data is fetched by method name through PlayerProxy.
 */
package app.audio.timing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import app.audio.report2.AudioReportInfo;
import stat.ReadTimeStatistics;
import app.jalteza.JalteZaUtil;

import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.audiobook.tts.constants.VoiceInfo;
import com.qq.reader.audiobook.tts.TtsPlayer;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.MonitorClock;
import com.qq.reader.common.monitor.MonitorStrings;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;

/**
 * <p>统计听书时长，播放中每30秒上报一次阅读时长。</p>
 *
 * <p>通过循环 sendEmptyMessageDelayed，实现定时上报功能</p>
 */
public class TtsTimeRecorder {
    private static final String TAG = "TtsTimeRecorder";

    /**
     * ReportHandler holds this recorder only through a WeakReference, so queued messages do not
     * keep the recorder reachable.
     */
    public final Handler handler;
    public static long startTime;
    public static long lastActiveTime;

    public int readMode;
    public int sceneType = -1;

    private static final int TIME_RECORD_AUDIO_PLAY_WHAT = 200101;

    public final PlayerProxy player;

    public TtsTimeRecorder(PlayerProxy player) {
        this.handler = new ReportHandler(new WeakReference<>(this));
        this.player = player;
    }

    public StatisticsManager.Node buildStatNode(AudioReportInfo audioReportInfo) {
        StatisticsManager.Node statNode = new StatisticsManager.Node();
        statNode.setKV("readTime", audioReportInfo.getTime())
                .setKV("cid", audioReportInfo.getChannelId())
                .setKV("voice", audioReportInfo.getVoice())
                .setKV("scene", audioReportInfo.getPlayScene())
                .setKV("isChapterTail", Boolean.FALSE)
                .setKV("content_type", 1)
                .setKV("font_type", audioReportInfo.getIsAudioPlayPage());
        return statNode;
    }


    /**
     * Returns 3 when there is no proxy or the call throws, including when a non-Integer result
     * fails the cast. Callers that compare the state with 0 therefore treat these cases as not
     * matching.
     */
    public final int getPlayState() {
        if(player != null) {
            try {
                return (int)player.call("getPlayState");
            } catch (Exception e) {
                e.printStackTrace();
                return 3;
            }
        } else {
            return 3;
        }
    }

    /**
     * Returns null when there is no proxy or the call fails, and reporterPlayProgress then drops
     * the report.
     */
    public final PlayInfo getPlayingInfo() {
        if(player != null) {
            try {
                return (PlayInfo) player.call("getPlayingInfo");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public final boolean isAudioPlayActivityResumed() {
        Activity currentShowActivity = BaseApplication.getInstance().getCurrentShowActivity();
        if (currentShowActivity instanceof AudioBookPlayActivity) {
            return ((AudioBookPlayActivity) currentShowActivity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
        }
        return false;
    }

    public void onPause() {
        reportListenTime();
        cancelPendingMessages();
    }

    public void onStop() {
        int playState = getPlayState();
        // Reports the elapsed time only when the player still reports state 0; otherwise the span
        // since startTime is not reported here.
        if (playState == 0) {
            reportListenTime();
        }
        cancelPendingMessages();
    }

    /**
     * mark resets both timestamps before the first report is queued. Cancelling pending messages
     * first keeps a single report chain running.
     */
    public void onStart() {
        mark();
        cancelPendingMessages();
        startReportService();
    }

    public void onEnd() {
        clearTime();
        cancelPendingMessages();
    }

    public final void mark() {
        long now = SystemClock.elapsedRealtime();
        startTime = lastActiveTime = now;
    }

    public void reportListenTime() {
        // A startTime of zero means no mark since creation or since clearTime, so there is nothing
        // to report.
        if (startTime == 0) return;
        long now = SystemClock.elapsedRealtime();
        long timeDf = now - startTime;
        Log.d(TAG, " report time diff " + timeDf);
        // Spans under 1990 ms are skipped without moving startTime, so they are added to the next
        // report. For example, with a mark at 10000, a call at 11500 gives 1500 and returns, and a
        // later call at 12100 gives 2100 and reports. The first message is delayed 2000 ms, which
        // is above this threshold.
        if (timeDf < 1990) return;
        Log.d("AudioTimeReportLog", "reportListenTime timeDiff " + timeDf);
        // startTime moves forward before the report is sent, so the next span starts here and no
        // interval is counted twice.
        startTime = now;
        reporterPlayProgress(timeDf);
    }

    /**
     * 上传阅读时长
     *
     * @param time    阅读时长
     */
    public final void reporterPlayProgress(long time) {
        PlayInfo pinfo = getPlayingInfo();
        if (pinfo == null) return;
        boolean isAudioPlayActivityResumed = isAudioPlayActivityResumed() ;
        // The record's font_type is 1 when the play activity is in the RESUMED state, otherwise 0.
        int fontType = isAudioPlayActivityResumed ? 1 : 0;
        int voice = VoiceInfo.getOrder(TtsPlayer.getInstance().getVoiceTypeValue());
        sendReadTimeStat(new AudioReportInfo(pinfo.getOnlineBookId(), pinfo.getChapterId(), time, JalteZaUtil.INSTANCE.getStatus(), sceneType, fontType, readMode, voice));
    }

    /**
     * 上报阅读打点.
     */
    public void sendReadTimeStat(AudioReportInfo audioReportInfo) {
        // lastReadTimestamp is set to the current monitor time plus the reported duration.
        ReadTimeStatistics.lastReadTimestamp = MonitorClock.now() + audioReportInfo.getTime();
        long onlineBookId = audioReportInfo.getBid();
        String stat_param = MonitorStrings.convert(String.valueOf(onlineBookId));
        Log.i(TAG, "readTime() bid " + onlineBookId + " stat " + stat_param);
        StatisticsManager.Node statNode = buildStatNode(audioReportInfo);
        statNode.setKV("bid", onlineBookId)
                .setKV("advStatus", 1)
                .setKV("turn_page_mode", CommonConfig.getAnimMode()).setStatParamString(stat_param)
                .setType(101);
        StatisticsManager.commit(statNode, 0);
    }

    public final void clearTime() {
        startTime = lastActiveTime = 0;
    }

    public static int playStateOf(TtsTimeRecorder reporter) {
        return reporter.getPlayState();
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void cancelPendingMessages() {
        // The null token removes every callback and message on this handler, not only the report
        // message.
        handler.removeCallbacksAndMessages(null);
    }

    public final void startReportService() {
        handler.sendEmptyMessageDelayed(TIME_RECORD_AUDIO_PLAY_WHAT, 2000);
    }

    public static class ReportHandler extends Handler {
        public final WeakReference<TtsTimeRecorder> weakOwner;

        public ReportHandler(WeakReference<TtsTimeRecorder> owner) {
            this.weakOwner = owner;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.d("AudioTimeReportLog", "mRecordAudioPlayingTimeHandler");
            TtsTimeRecorder timeRecorder = weakOwner.get();
            if (timeRecorder != null) {
                timeRecorder.reportListenTime();
                // The message is requeued only while the state is 0, so the chain stops on its own
                // once the state changes. onStart starts it again.
                if (TtsTimeRecorder.playStateOf(timeRecorder) == 0) {
                    sendEmptyMessageDelayed(TIME_RECORD_AUDIO_PLAY_WHAT, 30 * 1000);
                }
            }
        }
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    /**
     * Callers cast the returned value: getPlayState casts it to int and getPlayingInfo casts it to
     * PlayInfo.
     */
    public interface PlayerProxy {
        Object call(String methodName);
    }

}
