package com.qq.reader.talmero.utils;

import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public class ReadFileUtils {
    public int backToBookshelf;
    public Object backToFileBrowser;
    public Object resetReadFile;
    public int backToBookshelf(ReaderPageActivity readerPageActivity) {
        return backToBookshelf;
    }
    public Object backToFileBrowser(ReaderPageActivity readerPageActivity) {
        return backToFileBrowser;
    }
    public Object resetReadFile() {
        return resetReadFile;
    }
}
