package com.qq.reader.bookhandle.module.bookchapter.online;

import android.util.LongSparseArray;

import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.entity.audio.player.core.MusicChapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An online book's chapter list as kept in its TOC file:
 * {"timestamp", "freeReadChapterId", "chapters": [chapter, ...]} (see OnlineChapter.fromJson),
 * either at the top or inside "body" (the audiobook directory answer is stored as it came).
 */
public class ChapterDirectory {

    private final List<OnlineChapter> chapters;
    private final long timeStamp;
    private final int freeReadChapterId;
    private final LongSparseArray<Integer> uuidToChapterId = new LongSparseArray<>();

    private ChapterDirectory(List<OnlineChapter> chapters, long timeStamp, int freeReadChapterId) {
        this.chapters = chapters;
        this.timeStamp = timeStamp;
        this.freeReadChapterId = freeReadChapterId;
        for (OnlineChapter chapter : chapters) {
            uuidToChapterId.put(chapter.getUUID(), chapter.getChapterId());
        }
    }

    static ChapterDirectory empty() {
        return new ChapterDirectory(Collections.<OnlineChapter>emptyList(), 0L, 0);
    }

    static ChapterDirectory parse(String text, String bookId, String bookName) throws Exception {
        JSONObject json = new JSONObject(text);
        if (json.has("body")) {
            json = json.getJSONObject("body");
        }
        long timeStamp = json.optLong("timestamp");
        JSONArray array = json.optJSONArray("chapters");
        List<OnlineChapter> chapters = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // An audio book's entries carry their audio id.
                chapters.add(item.has("acid") ? MusicChapter.fromJson(item, bookId, bookName, timeStamp)
                        : OnlineChapter.fromJson(item, bookId, bookName, timeStamp));
            }
        }
        int lastId = chapters.isEmpty() ? 0 : chapters.get(chapters.size() - 1).getChapterId();
        return new ChapterDirectory(chapters, timeStamp, json.optInt("freeReadChapterId", lastId));
    }

    public List<OnlineChapter> getChapters() {
        return chapters;
    }

    public long getChapterListTimeStamp() {
        return timeStamp;
    }

    /**
     * The last chapter whose cached text stays valid after this list replaced an older one.
     */
    public int getFreeReadChapterId() {
        return freeReadChapterId;
    }

    /**
     * Server uuid to chapter id, to find a chapter again after the list was renumbered.
     */
    public LongSparseArray<Integer> getUUIDSparseArray() {
        return uuidToChapterId;
    }

    /**
     * The chapter with this id (ids count from 1), or null.
     */
    public OnlineChapter getChapter(int chapterId) {
        for (OnlineChapter chapter : chapters) {
            if (chapter.getChapterId() == chapterId) {
                return chapter;
            }
        }
        return null;
    }
}
