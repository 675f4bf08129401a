package com.qq.reader.bookhandle.online;

import java.io.File;

/**
 * One chapter file delivered by an online chapter request: the chapter it holds and the
 * temporary file it was written to. OnlineWorker moves the file to the chapter's place.
 */
public class ReadOnlineFile {

    private final int chapterId;
    private final File destFile;

    public ReadOnlineFile(int chapterId, File destFile) {
        this.chapterId = chapterId;
        this.destFile = destFile;
    }

    public int getChapterId() {
        return chapterId;
    }

    public File getDestFile() {
        return destFile;
    }
}
