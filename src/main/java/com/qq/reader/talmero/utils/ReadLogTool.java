/*
 * Times the steps of opening a book against one elapsedRealtime start, which is taken when the
 * instance is built. The step methods stamp a step in an EnumMap and keep its first stamp; begin
 * and logWithTime overwrite it instead. Each line goes to the xlog log, most with the offset from
 * the start and the static readType shared by every instance. logOpenResult closes a run with the
 * total cost.
 */
package com.qq.reader.talmero.utils;

import android.os.SystemClock;

import com.qq.reader.common.mark.Mark;
import com.tencent.mars.xlog.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * 打开书的耗时日志：记下每一步的时刻，输出离打开开始过了多久，最后输出打开结果。
 */
public class ReadLogTool {

    public enum ReadLogType {
        CREATE, CREATED, START, STARTED, RESUME, RESUMED, FIRST_FOCUS, PRE_OPEN_BOOK,
        FETCH_ONLINE, FETCH_DONE, SYNC_BOOK_DETAIL_DONE,
        BOOK_DOWNLOADING, BOOK_DOWNLOADED, BOOK_DOWNLOAD_FAIL,
        EPUB_TRIAL_DOWNLOAD, EPUB_TRIAL_DOWNLOADING, EPUB_TRIAL_DOWNLOADED, EPUB_TRIAL_DOWNLOAD_FAIL
    }

    public static final String TAG = "ReadLogTool";

    /**
     * 打开方式，本地或在线，写进每条日志。
     */
    public static int readType;

    /**
     * Every offset is measured from this stamp, so each open of a book needs its own instance.
     */
    public final long startTime = SystemClock.elapsedRealtime();
    public final Map<ReadLogType, Long> steps = new EnumMap<>(ReadLogType.class);
    public ReadLogType logType;

    public static void setReadType(int type) {
        readType = type;
    }

    public void setLogType(ReadLogType type) {
        logType = type;
        // The first set of a type is stamped, but a repeat only changes logType.
        record(type);
    }

    /**
     * 记下这一步的时刻，同一步只记第一次。
     */
    public void record(ReadLogType type) {
        // The first stamp is kept, so log reports the first occurrence of a step even when it is
        // called again later.
        if (!steps.containsKey(type)) {
            steps.put(type, SystemClock.elapsedRealtime());
        }
    }

    public void log(ReadLogType type) {
        record(type);
        // A step stamped 350 ms after the instance was built prints "+350ms". record has just run,
        // so the get never misses.
        Log.i(TAG, type + " +" + (steps.get(type) - startTime) + "ms readType=" + readType);
    }

    public void logStep(ReadLogType type) {
        log(type);
    }

    public void begin(ReadLogType type) {
        // Unlike record, this overwrites any earlier stamp.
        steps.put(type, SystemClock.elapsedRealtime());
    }

    /**
     * 从 from（elapsedRealtime）到现在的耗时。
     */
    public void end(ReadLogType type, long from) {
        Log.i(TAG, type + " cost " + (SystemClock.elapsedRealtime() - from) + "ms");
    }

    /**
     * time 是别处记下的 elapsedRealtime，输出它到这次打开开始的差。
     */
    public void logWithTime(ReadLogType type, long time) {
        steps.put(type, time);
        // With startTime 1000 and time 800, this prints "200ms before create". A time after
        // startTime gives a negative number.
        Log.i(TAG, type + " " + (startTime - time) + "ms before create");
    }

    public void logOpenResult(String result, Mark mark) {
        // A null result is logged as success.
        Log.i(TAG, "open " + (result == null ? "success" : result) + " book=" + (mark == null ? "" : mark.getBookId())
                + " cost " + (SystemClock.elapsedRealtime() - startTime) + "ms readType=" + readType);
    }

    public void logStart(ReadLogType type) {
        // begin runs first so that log prints the fresh stamp rather than an earlier one that
        // record would keep.
        begin(type);
        log(type);
    }

    /** A step of the given book, with a note (null when there is none). */
    public void logWithBook(ReadLogType type, String info, Mark mark) {
        record(type);
        Log.i(TAG, type + (info == null ? "" : " " + info) + " book=" + (mark == null ? "" : mark.getBookId()));
    }

    public void logError(ReadLogType type, String error, Mark mark) {
        record(type);
        Log.e(TAG, type + " " + error + " book=" + (mark == null ? "" : mark.getBookId()));
    }

    public void logState(String state, Mark mark) {
        Log.i(TAG, "state " + state + " book=" + (mark == null ? "" : mark.getBookId()));
    }

    public void release() {
        // Only the stamps go; startTime and logType stay.
        steps.clear();
    }
}
