/*
 * Queries the server for a book's purchased audio chapters and checks whether the listener may
 * play a book. Each query queues a network task on the shared TaskScheduler and reports back
 * through a callback from that task's listener. The chapter query hands the raw "cids" string to
 * parseChapterIds, which expands comma-separated ids and dash ranges into a sorted list. That list
 * is stored in ChapterBatchCache under the book id as a string and then read back for the
 * callback. Both queries return at once, with no callback, when the book id fails
 * BookmarkNavigator.isPositive.
 */
package com.qq.reader.audiobook.player.model;

import android.app.Activity;
import android.os.Handler;

import buycallback.AuthCallback;
import buycallback.BuyInfoCallback;

import com.qq.reader.bookhandle.download.audio.AudioBookAuthCheckTask;
import com.qq.reader.bookhandle.download.audio.QueryAudioChapterBuyInfoTask;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import reader.bookmark.BookmarkNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import chaptercache.ChapterBatchCache;

public class AudioBookPayModel {
    public Activity activity;
    public Handler handler;

    public AudioBookPayModel(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void queryChapterBuyInfo(final long bookId, final BuyInfoCallback callback) {
        if (!BookmarkNavigator.isPositive(bookId)) {
            return;
        }
        QueryAudioChapterBuyInfoTask queryAudioChapterBuyInfoTask = new QueryAudioChapterBuyInfoTask(bookId, new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String str, long lRequestTime) {
                try {
                    Log.i("AudioBookPayModel", "QueryAudioChapterBuyInfoTask onConnectionRecieveData str = " + str);
                    JSONObject jSONObject = new JSONObject(str);
                    int retCode = jSONObject.optInt("retCode");
                    // A non-zero retCode ends handling here with neither onSuccess nor onFailed
                    // called.
                    if (retCode != 0) {
                        return;
                    }
                    String cids = jSONObject.optString("cids");
                    List<Integer> chapterIds = parseChapterIds(cids);
                    // parseChapterIds returns null only when an id fails to parse, and then no
                    // callback runs; an empty or blank cids string gives an empty list, which is
                    // still saved and reported.
                    if (chapterIds != null) {
                        ChapterBatchCache.getInstance(BaseApplication.getInstance()).saveChapterIds(String.valueOf(bookId), chapterIds);
                        // The callback gets the list as read back from the cache after saving, not
                        // the parsed list itself.
                        List<Integer> cacheChapterIds = ChapterBatchCache.getInstance(BaseApplication.getInstance()).getChapterIds(String.valueOf(bookId));
                        if (callback != null) {
                            callback.onSuccess(cacheChapterIds);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from JSON parsing, caching or onSuccess itself lands here and
                    // is reported as onFailed.
                    Log.i("AudioBookPayModel", "QueryAudioChapterBuyInfoTask Exception E = " + e.toString());
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
                Log.i("AudioBookPayModel", "QueryAudioChapterBuyInfoTask onConnectionError Exception = " + exc.toString());
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });

        TaskScheduler.getInstance().addTask(queryAudioChapterBuyInfoTask);
    }

    public void checkAudioAuth(final long bookId, final AuthCallback callback) {
        if (!BookmarkNavigator.isPositive(bookId)) {
            return;
        }
        // Unlike the chapter query, a null callback stops here before any task is queued, so the
        // listener below can call it without null checks.
        if (callback == null) {
            return;
        }
        AudioBookAuthCheckTask audioBookAuthCheckTask = new AudioBookAuthCheckTask(bookId, new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String rsp, long lRequestTime) {
                try {
                    JSONObject result = new JSONObject(rsp);

                    // optInt yields 0 when "code" is missing or not numeric, so such a response
                    // goes to the try-listen branch rather than to onCheckFailed.
                    int code = result.optInt("code");
                    if (code == 1) {
                        callback.onAuthorized();
                    } else if (code == 0) {
                        // The try-listen list passed on is always empty; no chapter ids are read
                        // from the response.
                        ArrayList<Integer> tryListenCids = new ArrayList<>();
                        callback.onTryListen(tryListenCids);
                    } else {
                        callback.onCheckFailed();
                    }
                } catch (JSONException e) {
                    callback.onCheckFailed();
                    Log.printErrStackTrace("AudioBookPayModel", e, null, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                callback.onNetworkError();
            }
        });

        TaskScheduler.getInstance().addTask(audioBookAuthCheckTask);
    }

    /**
     * Turns a string such as "5,1-3" into [1, 2, 3, 5]: each comma-separated entry is either one
     * id or a start-end range. The result is sorted ascending with duplicates kept. Null or blank
     * input gives an empty list, and any unparsable number gives null.
     */
    public List<Integer> parseChapterIds(String chapterIds) {
        List<Integer> list = new ArrayList<>();
        if (chapterIds == null) {
            return list;
        }
        String str = chapterIds.trim();
        if (str.equals("")) {
            return list;
        }
        try {
            String[] perChapterIds = chapterIds.split(",");
            if (perChapterIds.length > 0) {
                for (String perChapterId : perChapterIds) {
                    // indexOf > 0 means a leading minus, as in "-4", is not treated as a range and
                    // goes to Integer.valueOf as a negative id.
                    if (perChapterId.indexOf("-") > 0) {
                        // a range such as "3-7" expands to every id from start to end inclusive
                        String[] startEndIds = perChapterId.split("\\-");
                        // An entry with more than one dash, such as "1-2-3", splits into three
                        // parts and is dropped without error.
                        if (startEndIds.length == 2) {
                            // Range bounds go through Short.valueOf, so a bound outside
                            // -32768..32767 throws NumberFormatException and the whole parse
                            // returns null; a range whose end is below its start adds nothing.
                            int startId = Short.valueOf(startEndIds[0]);
                            int endId = Short.valueOf(startEndIds[1]);
                            for (int i = startId; i < endId + 1; i++) {
                                list.add(Integer.valueOf(i));
                            }
                        }
                    } else {
                        list.add(Integer.valueOf(perChapterId));
                    }
                }
            }
        } catch (NumberFormatException e) {
            Log.printErrStackTrace("AudioBookPayModel", e, null, null);
            e.printStackTrace();
            return null;
        }
        Collections.sort(list);
        return list;
    }
}
