package com.qq.reader.common.mark;

import com.ixlefen.readbase.model.Chapter;

import org.json.JSONObject;

/**
 * One entry of an online book's chapter list (the TOC the server sends and the app keeps in the
 * book's TOC file): its id and name, price in coins (0 is free), type (11 is a chapter that free
 * books unlock one by one), content MD5, the server's unique id (uuid) and the list's timestamp.
 */
public class OnlineChapter extends Chapter {

    private static final long serialVersionUID = 1L;

    private String bookId = "";
    private String bookName = "";
    private int chapterId;
    private float price;
    private boolean free;
    private int chapterType;
    private String chapterMD5 = "";
    private long uuid;
    private long ccId;
    private long chapterDirTimeStamp;
    private long size;
    private boolean freeBookUnLocked;

    /**
     * Reads one entry of the TOC: {"cid", "name", "price", "free", "type", "md5", "uuid", "ccid",
     * "size"}.
     */
    public static OnlineChapter fromJson(JSONObject json, String bookId, String bookName, long timeStamp) {
        return read(new OnlineChapter(), json, bookId, bookName, timeStamp);
    }

    /** Fills a chapter (an audio book's too) from its directory entry. */
    protected static OnlineChapter read(OnlineChapter chapter, JSONObject json, String bookId, String bookName,
                                        long timeStamp) {
        chapter.bookId = bookId;
        chapter.bookName = bookName;
        chapter.chapterDirTimeStamp = timeStamp;
        chapter.chapterId = json.optInt("cid");
        chapter.chapterName = json.optString("name", "");
        chapter.price = (float) json.optDouble("price", 0);
        chapter.free = json.optInt("free", chapter.price > 0f ? 0 : 1) == 1;
        chapter.chapterType = json.optInt("type");
        chapter.chapterMD5 = json.optString("md5", "");
        chapter.uuid = json.optLong("uuid", chapter.chapterId);
        chapter.ccId = json.optLong("ccid");
        chapter.size = json.optLong("size");
        return chapter;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public float getPrice() {
        return price;
    }

    public boolean getBooleanIsFree() {
        return free;
    }

    public int getChapterType() {
        return chapterType;
    }

    public String getChapterMD5() {
        return chapterMD5;
    }

    public long getUUID() {
        return uuid;
    }

    public long getCCId() {
        return ccId;
    }

    public long getChapterDirTimeStamp() {
        return chapterDirTimeStamp;
    }

    public long getSize() {
        return size;
    }

    public boolean isFreeBookUnLocked() {
        return freeBookUnLocked;
    }

    public void setFreeBookUnLocked(boolean freeBookUnLocked) {
        this.freeBookUnLocked = freeBookUnLocked;
    }
}
