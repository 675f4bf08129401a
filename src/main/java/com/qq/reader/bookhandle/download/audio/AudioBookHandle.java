package com.qq.reader.bookhandle.download.audio;

import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.FileUtils;

import java.io.File;

/**
 * The downloaded chapters of audio books, one folder per book under Download/MusicBooks.
 */
public class AudioBookHandle {
    private static volatile AudioBookHandle instance;

    public static AudioBookHandle getInstance() {
        if (instance == null) {
            synchronized (AudioBookHandle.class) {
                if (instance == null) {
                    instance = new AudioBookHandle();
                }
            }
        }
        return instance;
    }

    /** Removes a book's downloaded chapters; true when nothing of it is left on disk. */
    public boolean delBook(long bookId) {
        File dir = new File(AppConstant.ROOT_PATH + "Download/MusicBooks/" + bookId);
        if (!dir.exists()) {
            return true;
        }
        FileUtils.deleteDir(dir);
        return !dir.exists();
    }
}
