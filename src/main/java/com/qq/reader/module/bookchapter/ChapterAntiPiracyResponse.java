/*
 * Read-only model of a server response about missing chapters: a code and message plus a body
 * holding a lock flag, the server time and the list of missing chapters. Instances are filled by
 * JSON deserialization into private fields that only have getters, so keys absent from the JSON
 * leave nulls, zeros or false.
 */
package com.qq.reader.module.bookchapter;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

/**
 * json 和java 类的对应关系
 */
public class ChapterAntiPiracyResponse extends BaseGsonBean {
    /** 返回数据 */
    private AntiPiracyBean body;
    private int code;
    private String message;

    /**
     * 缺少章节Bean
     */
    public static class AntiPiracyBean extends BaseGsonBean {
        private boolean lockChapter;
        /** 缺失的章节列表 */
        private List<AntiPiracyChapterBean> chapterList;
        /** 当前系统时间戳 */
        private long systemTime;

        /**
         * Returns null when the body had no chapter list.
         */
        public List<AntiPiracyChapterBean> getChapterList() {
            return chapterList;
        }

        public long getSystemTime() {
            return systemTime;
        }

        public boolean isLockChapter() {
            return lockChapter;
        }
    }

    /**
     * 缺少章节Bean
     */
    public static class AntiPiracyChapterBean extends BaseGsonBean {
        /** 章节id */
        private String chapterId;

        /** 章节顺序 */
        private int chapterNum;

        /** 章节创建时间 */
        private long createTime;

        public String getChapterId() {
            return chapterId;
        }

        public int getChapterNum() {
            return chapterNum;
        }

        public long getCreateTime() {
            return createTime;
        }
    }

    public AntiPiracyBean getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
