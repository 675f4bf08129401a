package com.qq.reader.bookhandle.download.audio;

import com.qq.reader.common.download.DownloadTask;

/**
 * The download of one chapter of an audiobook: the chapter it is, named by the chapter's name.
 */
public class AudioDownloadTask extends DownloadTask {

    public final int chapterId;

    public AudioDownloadTask(long bookId, int chapterId, String chapterName, String url) {
        super(bookId, chapterName, url);
        this.chapterId = chapterId;
    }
}
