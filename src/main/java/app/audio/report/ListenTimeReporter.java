/*
 * Uploads listening-time records as network tasks queued on TaskScheduler, and keeps a backlog in
 * AudioReportRepository. A live report that fails, or is not attempted, is merged into the stored
 * record for the same bid and chapter. reportLocalTime later drains that backlog. It deletes
 * invalid or other-day records, sends the rest whole or in 40-minute chunks, and deletes each
 * record once its success callback fires. Requests and database writes are asynchronous, so every
 * method returns before any outcome is known.
 */
package app.audio.report;

import com.qq.reader.audiobook.player.reporttime.AudioTimeReportTask;
import com.qq.reader.audiobook.player.reporttime.QueryTodayListenTimeTask;
import com.qq.reader.common.utils.DateUtils2;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.tencent.mars.xlog.Log;

import app.audio.report2.AudioReportInfo;
import app.audio.report2.AudioReportRepository;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.TaskScheduler;
import reader.bookmark.BookmarkNavigator;

import java.util.List;

public class ListenTimeReporter {

    // 单次上报的最大时长：40分钟（毫秒）
    private static final long AUDIO_REPORT_MAX_DURATION = 2400000L;

    public static void queryTodayListenTime(NetTaskListener netTaskListener) {
        QueryTodayListenTimeTask task = new QueryTodayListenTimeTask(netTaskListener);
        // The result arrives only through the listener; nothing is returned here.
        TaskScheduler.getInstance().addTask(task);
    }

    public static void reportListenTime(AudioReportInfo reportInfo, NetTaskListener netTaskListener) {
        // If the record is null, its bid is not positive or its time is not above zero, no task is
        // queued and the listener is never called.
        if (reportInfo != null && BookmarkNavigator.isPositive(reportInfo.getBid()) && reportInfo.getTime() > 0) {
            AudioTimeReportTask task = new AudioTimeReportTask(reportInfo, netTaskListener);
            TaskScheduler.getInstance().addTask(task);
        }
    }


    public static void reportListenTimeWithDuration(AudioReportInfo reportInfo, long duration, NetTaskListener netTaskListener) {
        // Same guard as reportListenTime, but it checks the explicit duration instead of the
        // record's own time.
        if (reportInfo != null && BookmarkNavigator.isPositive(reportInfo.getBid()) && duration > 0l) {
            AudioTimeReportTask task = new AudioTimeReportTask(reportInfo, duration, netTaskListener);
            TaskScheduler.getInstance().addTask(task);
        }
    }

    public static void reportOrCacheListenTime(AudioReportInfo reportInfo) {
        // When isNetReqInterceptEnabled() is true, the upload is tried at once and cached only if
        // it fails; otherwise the record is stored without any request.
        if (NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            retryReportListenTime(reportInfo);
        } else {
            Log.i("AudioTimeReportLog", "report bad network");
            saveListenTimeLocally(reportInfo);
        }
    }

    /**
     * 自定义时长上报
     * @param reportInfo
     */
    public static void reportCustomTime(AudioReportInfo reportInfo) {
        // A success response deletes the stored record; an error only logs, so the record stays
        // for the next reportLocalTime. If reportListenTime's bid check rejects the record, no
        // callback runs and the record also stays.
        if (reportInfo != null && reportInfo.getTime() > 0) {
            reportListenTime(reportInfo, new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String result,
                                                    long length) {
                    Log.i("AudioTimeReportLog", "reportCustomTime s = " + result);
                    discardListenTime(reportInfo);
                }

                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception e) {
                    Log.i("AudioTimeReportLog", "reportCustomTime Exception = " + e.toString());
                }
            });
        }
    }

    public static void reportLocalTime() {
        Log.i("AudioTimeReportLog", "reportLocalTime");
        List<AudioReportInfo> allReports = AudioReportRepository.getInstance().getAllReports();
        //数据库有未上报的数据时，才执行上报
        if (allReports != null && allReports.size() != 0) {
            // Each record gets its own request; the loop does not wait for responses.
            for (int i = 0; i < allReports.size(); i++) {
                final AudioReportInfo reportInfo = allReports.get(i);
                if (reportInfo != null) {
                    long time = reportInfo.getTime();
                    long bid = reportInfo.getBid();
                    Log.i("AudioTimeReportLog","totalTime="+time+" bid="+bid+" chapterId="+reportInfo.getChapterId());
                    //不满足上报条件的记录直接删除
                    if (!BookmarkNavigator.isPositive(reportInfo.getBid()) || time <= 0 || isDifferentDay(reportInfo)) {
                        deleteLocalListenTime(reportInfo);
                    } else {
                        // For example, a 1,800,000 ms record is within the limit and is sent as
                        // one request.
                        if (time <= AUDIO_REPORT_MAX_DURATION) {
                            Log.i("AudioTimeReportLog", "reportLocalLTime single report");
                            reportCustomTime(reportInfo);
                        } else {
                            reportInChunks(reportInfo, time);
                        }

                    }
                }
            }
        } else {
            Log.i("AudioTimeReportLog", "reportLocalTime database no data");
        }
    }

    /**
     * 上报时长，失败时缓存到本地
     * @param reportInfo
     */
    public static void retryReportListenTime(final AudioReportInfo reportInfo) {
        if (reportInfo != null) {
            // The same checks are repeated here so that an invalid record is neither sent nor
            // cached.
            if (BookmarkNavigator.isPositive(reportInfo.getBid()) && reportInfo.getTime() > 0) {
                reportListenTime(reportInfo, new NetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask task, Exception e) {
                        Log.i("AudioTimeReportLog", "reportWithFailed Exception = " + e.toString());
                        // On error the whole record is merged into the local store for a later
                        // retry; a success response is only logged.
                        cacheListenTime(reportInfo);
                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task, String result,
                                                        long length) {
                        Log.i("AudioTimeReportLog", "reportWithFailed s = " + result);

                    }
                });

            }
        }
    }


    // 将时长存入数据库：已有同一bid、章节的记录则累加时长并更新，否则插入一条新记录
    public static void saveListenTimeLocally(AudioReportInfo reportInfo) {
        if (reportInfo == null) {
            return;
        }
        // The chapter id is cast to int for the lookup, so matching uses that truncated value.
        AudioReportInfo localListenTime = AudioReportRepository.getInstance().getReport(reportInfo.getBid(), (int) reportInfo.getChapterId());
        if (localListenTime != null) {
            Log.i("AudioTimeReportLog", "update ReportInfo");
            // The stored record absorbs the new time, e.g. 30,000 stored plus 12,000 new gives
            // 42,000, and that stored object is written back.
            localListenTime.setTime(localListenTime.getTime() + reportInfo.getTime());
            updateLocalRecord(localListenTime);
        } else {
            Log.i("AudioTimeReportLog", "insert ReportInfo");
            // Inserted as a new row when no record matches this bid and chapter.
            AudioReportRepository.getInstance().saveReportAsync(reportInfo);
        }
    }


    public static void reportInChunks(final AudioReportInfo reportInfo, long totalTime) {
        Log.i("AudioTimeReportLog", "sequenceReport totalTime = " + totalTime);
        long remainingTime = totalTime;
        // Trace for 5,000,000 ms: two 2,400,000 ms chunks are queued, leaving 200,000 ms, which
        // goes to reportSingleChunk. Each chunk reuses the same record with an explicit duration.
        while (remainingTime > 0) {
            if (remainingTime <= AUDIO_REPORT_MAX_DURATION) {
                // Only this final chunk's success deletes the stored record.
                reportSingleChunk(reportInfo, remainingTime);
                break;
            } else {
                remainingTime -= AUDIO_REPORT_MAX_DURATION;
                // Full-size chunks only log their outcome and never touch the stored record.
                reportListenTimeWithDuration(reportInfo, AUDIO_REPORT_MAX_DURATION, new NetTaskListener() {

                    @Override
                    public void onConnectionError(ReaderProtocolTask task, Exception e) {
                        Log.i("AudioTimeReportLog", "sequenceReport report failed e = " + e.toString());
                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task, String result, long length) {
                        Log.i("AudioTimeReportLog", "sequenceReport report success result = " + result);
                    }
                });
            }
        }
    }

    public static void discardListenTime(AudioReportInfo reportInfo) {
        deleteLocalListenTime(reportInfo);
    }

    public static void cacheListenTime(AudioReportInfo reportInfo) {
        saveListenTimeLocally(reportInfo);
    }

    public static void deleteLocalListenTime(AudioReportInfo reportInfo) {
        AudioReportRepository.getInstance().deleteReportAsync(reportInfo);
    }

    public static void reportSingleChunk(AudioReportInfo reportInfo, long duration) {
        if (reportInfo != null && duration > 0) {
            // The success handler deletes the stored record; the error handler only logs, so the
            // record is kept.
            reportListenTimeWithDuration(reportInfo, duration, new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String result, long length) {
                    Log.i("AudioTimeReportLog", "reportCustomTime s = " + result);
                    discardListenTime(reportInfo);
                }

                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception e) {
                    Log.i("AudioTimeReportLog", "reportCustomTime Exception = " + e.toString());
                }
            });
        }
    }

    public static void updateLocalRecord(AudioReportInfo reportInfo) {
        AudioReportRepository.getInstance().updateReportAsync(reportInfo);
    }

    public static boolean isDifferentDay(AudioReportInfo reportInfo) {
        // A null record counts as a different day.
        if (reportInfo == null) {
            return true;
        }
        // Compares the record's own timestamp with the current date.
        boolean isSameDay = DateUtils2.isSameDayAsNow(reportInfo.getTimestamp());
        Log.i("AudioTimeReportLog", "isSameDay = " + isSameDay);
        return !isSameDay;
    }
}
