/*
 * Holds one reading record (reader type, page state, read time, chapter id, chapter-tail flag) and
 * copies it into a StatisticsManager node for reporting. Every field except the read time is fixed
 * at construction, and setReadTime lets the time change before fillNode is called.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.common.monitor.StatisticsManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReadReportInfo {
    public final int mReaderType;
    public final int mReadPageState;
    public long mReadTime;
    public final int mChapterId;
    public final boolean isChapterTail;

    public ReadReportInfo(int readerType, @READ_PAGE_STATE int readPageState, long readTime, int chapterId, boolean ChapterTail) {
        mReaderType = readerType;
        mReadPageState = readPageState;
        mReadTime = readTime;
        mChapterId = chapterId;
        isChapterTail = ChapterTail;
    }

    /**
     * Writes all five fields as key-value pairs; the page state goes under the key font_type and
     * the reader type under content_type, so consumers of the report must read those keys.
     */
    public void fillNode(StatisticsManager.Node node) {
        node.setKV("readTime", mReadTime)
                .setKV("cid", mChapterId)
                .setKV("isChapterTail", isChapterTail)
                .setKV("content_type", mReaderType)
                .setKV("font_type", mReadPageState);
    }

    public int getChapterId() {
        return mChapterId;
    }

    public long getReadTime() {
        return mReadTime;
    }

    public void setReadTime(long readTime) {
        this.mReadTime = readTime;
    }

    @Override
    public String toString() {
        return "ReadReportInfo{" +
                "mReaderType=" + mReaderType +
                ", mReadPageState=" + mReadPageState +
                ", mReadTime=" + mReadTime +
                ", mChapterId=" + mChapterId +
                ", isChapterTail=" + isChapterTail +
                '}';
    }

    /**
     * Member-less marker annotation kept only in source; it is dropped at compile time and only
     * documents which int values a parameter expects.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface READ_TYPE {
    }

    public @interface READ_PAGE_STATE {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface READ_PAGE_FRONT_BAK {
    }
}
