package com.qq.reader.talmero.utils;

import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public class ReadFileUtils {
    public boolean flag;
    public static void backToBookshelf(ReaderPageActivity readerPageActivity) {}
    public static void backToFileBrowser(ReaderPageActivity readerPageActivity) {}
    public static boolean hasFlag(String string0) {
        return false;
    }
    public static void resetReadFile() {}
    public static void writeFlag(String string0) {}
}
