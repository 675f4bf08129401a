package com.qq.reader.bookhandle.module.bookchapter.online;

import android.content.Context;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import http.HttpClient2;
import http.StreamUtils;

/**
 * Fetches an online book's whole chapter list, page by page, and writes it as the book's TOC
 * file, which ChapterBatchBuyInfo reads.
 */
public class ChapterDownloader {

    static final int PAGE_SIZE = 500;

    private final Mark mark;

    public ChapterDownloader(Context context, Mark mark) {
        this.mark = mark;
    }

    /**
     * Blocking; run it off the main thread. Each page answers {"code", "timestamp", "version",
     * "total", "chapters": [...]}; a code other than 0 fails the refresh and keeps the old TOC.
     */
    public void refresh() throws Exception {
        if (mark == null) {
            return;
        }
        JSONArray all = new JSONArray();
        JSONObject page;
        int pageNo = 1;
        long version = -1;
        long timeStamp = 0;
        do {
            String url = String.format(StringConstants.downloadChaptersBatchUrl, String.valueOf(mark.getBookId()),
                    PAGE_SIZE, pageNo, -1, 0);
            try (InputStream in = HttpClient2.get(url, null).body().byteStream()) {
                page = new JSONObject(StreamUtils.readString(in));
            }
            if (page.optInt("code", -1) != 0) {
                throw new IOException("chapter list refused: " + page.optString("msg"));
            }
            JSONArray chapters = page.optJSONArray("chapters");
            for (int i = 0; chapters != null && i < chapters.length(); i++) {
                all.put(chapters.get(i));
            }
            version = page.optLong("version", version);
            timeStamp = page.optLong("timestamp", timeStamp);
            pageNo++;
        } while (all.length() < page.optInt("total") && page.optJSONArray("chapters") != null
                && page.optJSONArray("chapters").length() > 0);
        JSONObject toc = new JSONObject();
        toc.put("timestamp", timeStamp);
        toc.put("version", version);
        toc.put("chapters", all);
        File file = new File(mark.getTocFilePath());
        FileUtils.ensureDir(file.getParentFile());
        app.util2.FileUtils.writeText(file.getAbsolutePath(), toc.toString());
    }
}
