package com.qq.reader.bookhandle.module.bookchapter.online;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;
import com.qq.reader.bookhandle.download.audio.AudioBookDownloadManager;
import com.qq.reader.bookhandle.download.audio.AudioDownloadTask;
import com.qq.reader.bookhandle.online.ReadOnlineFile;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.lannebex.ResponseParser;
import chapterpay.BuyTaskCallback;
import reader.text.BookChapterStore;
import http.HttpClient2;
import http.StreamUtils;
import okhttp3.Response;

/**
 * Downloads many chapters of an online book for reading offline, and buys (unlocks) chapters.
 * A download first asks the server which of the chapters this account may have
 * (chapterBatAuthUrl: {"code", "allowed": [ids], "needBuy": [ids], "price", "balance"}), then
 * fetches the allowed ones (chapterDownloadUrl, answered like an online chapter request) and
 * stores them where the reader looks for them; an audio book's (mark type 4) are fetched one by
 * one (downMediaUrl) where the player looks for them. Chapters that must be bought first are not
 * downloaded. All network work runs on a scheduled IO task.
 */
public class BatchChapterDownloader {

    public interface BatchDownloadCallback {
        void onSuccess();

        /**
         * -5 when some chapters must be bought first, -1 when the server refused, -2 when it could
         * not be reached.
         */
        void onFailure(int errorCode);
    }

    private final Mark mark;
    private final List<Integer> chapterIds = new ArrayList<>();
    private BuyTaskCallback buyCallback;

    public BatchChapterDownloader(Mark mark, Context context) {
        this.mark = mark;
    }

    public synchronized void setChapterIds(List<Integer> ids) {
        chapterIds.clear();
        if (ids != null) {
            chapterIds.addAll(ids);
        }
    }

    public void setBuyCallback(BuyTaskCallback callback) {
        this.buyCallback = callback;
    }

    private String bookId() {
        return String.valueOf(mark.getBookId());
    }

    static JSONObject getJson(String url, Map<String, String> params) throws Exception {
        try (InputStream in = HttpClient2.get(url, params).body().byteStream()) {
            return new JSONObject(StreamUtils.readString(in));
        }
    }

    static List<Integer> ids(JSONArray array) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optInt(i));
        }
        return ids;
    }

    /**
     * Asks which of ids this account may download. Blocking.
     */
    JSONObject authorize(List<Integer> ids) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("bid", bookId());
        params.put("cids", TextUtils.join(",", ids));
        return getJson(StringConstants.chapterBatAuthUrl, params);
    }

    /**
     * Fetches the texts of ids and stores them as the book's chapter files. Blocking.
     */
    void fetch(List<Integer> ids) throws Exception {
        if (ids.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bid", bookId());
        params.put("cids", TextUtils.join(",", ids));
        FileUtils.ensureDir(new File(mark.getFileDir()));
        ReadOnlineResult result = new ReadOnlineResult();
        try (InputStream in = HttpClient2.get(StringConstants.chapterDownloadUrl, params).body().byteStream()) {
            ResponseParser.parse(in, mark, true, result);
        }
        if (result.getCode() != 0) {
            throw new IllegalStateException("download refused: " + result.getMessage());
        }
        // Each fetched file takes its chapter's name, as the reader's own fetch leaves it.
        for (ReadOnlineFile file : result.getFileList()) {
            File dest = file.getDestFile();
            if (dest != null && dest.renameTo(new File(mark.getZipFileName(file.getChapterId())))) {
                BookChapterStore.onChapterSaved(mark, file.getChapterId());
            }
        }
    }

    /**
     * Fetches the audio of the audio book's chapters ids, each to the file the player plays a
     * downloaded chapter from, and hands each to the audio download manager as installed. Blocking.
     */
    void fetchAudio(List<Integer> ids) throws Exception {
        for (OnlineChapter chapter : new ChapterBatchBuyInfo(mark).getChapterList()) {
            if (!ids.contains(chapter.getChapterId())) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            params.put("bid", bookId());
            params.put("cid", String.valueOf(chapter.getChapterId()));
            File dest = new File(OnlineTagUtils.getAudioDownloadPath(mark.getBookId()) + bookId() + "_" + chapter.getChapterId());
            File part = new File(dest.getPath() + ".part");
            FileUtils.ensureDir(dest.getParentFile());
            try (Response response = HttpClient2.get(StringConstants.downMediaUrl, params);
                 InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                if (String.valueOf(response.body().contentType()).contains("json")) {
                    throw new IllegalStateException("download refused: " + StreamUtils.readString(in));
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (part.renameTo(dest)) {
                AudioDownloadTask task = new AudioDownloadTask(mark.getBookId(), chapter.getChapterId(),
                        chapter.getChapterName(), StringConstants.downMediaUrl);
                task.setProgress(dest.length(), dest.length());
                task.setState(TaskStateEnum.InstallCompleted);
                AudioBookDownloadManager.getInstance().getDownloadTasks().add(task);
            }
        }
    }

    /**
     * Downloads the chapters set by setChapterIds that this account may have.
     */
    public void startDownload(final BatchDownloadCallback callback) {
        final List<Integer> ids;
        synchronized (this) {
            ids = new ArrayList<>(chapterIds);
        }
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                int failure = 0;
                try {
                    JSONObject auth = authorize(ids);
                    if (auth.optInt("code", -1) != 0) {
                        failure = -1;
                    } else {
                        if (mark.getType() == 4) {
                            fetchAudio(ids(auth.optJSONArray("allowed")));
                        } else {
                            fetch(ids(auth.optJSONArray("allowed")));
                        }
                        if (!ids(auth.optJSONArray("needBuy")).isEmpty()) {
                            failure = -5;
                        }
                    }
                } catch (Exception e) {
                    Log.e("BatchChapterDownloader", "download failed " + e);
                    failure = e instanceof IllegalStateException
                            && String.valueOf(e.getMessage()).startsWith("download refused: ") ? -1 : -2;
                }
                if (callback != null) {
                    if (failure == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(failure);
                    }
                }
            }
        });
    }

    /**
     * Buys the chapters ids, paying up to price coins (book coupons first), and tells the buy
     * callback how it went.
     */
    public void unlockChapters(final List<Integer> ids, final int price) {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                BuyTaskCallback callback = buyCallback;
                if (callback != null) {
                    callback.onPayStart();
                }
                ChapterPayResult result = buy(ids, price);
                if (callback == null) {
                    return;
                }
                callback.onPayResult(result);
                if (result.getCode() == 0) {
                    callback.onUnlockSuccess(result);
                } else {
                    callback.onUnlockFailure(result);
                }
            }
        });
    }

    /**
     * Buys ids on doBuyChaptersUrl. Blocking; a failed request is code -2.
     */
    ChapterPayResult buy(List<Integer> ids, int price) {
        Map<String, String> params = new HashMap<>();
        params.put("bid", bookId());
        params.put("cids", TextUtils.join(",", ids));
        params.put("price", String.valueOf(price));
        try {
            return ChapterPayResult.parse(bookId(), getJson(StringConstants.doBuyChaptersUrl, params));
        } catch (Exception e) {
            Log.e("BatchChapterDownloader", "buy failed " + e);
            return new ChapterPayResult(bookId(), -2, e.getMessage());
        }
    }
}
