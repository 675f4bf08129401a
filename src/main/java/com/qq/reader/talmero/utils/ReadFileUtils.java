package com.qq.reader.talmero.utils;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.mark.Mark;

public class ReadFileUtils {
    public Object chapterFiles;
    public Object readFile;
    public boolean flag;
    public Mark mergeMark;
    public static void backToBookshelf(ReaderPageActivity readerPageActivity) {}
    public static void backToFileBrowser(ReaderPageActivity readerPageActivity) {}
    public static Object getChapterFiles(ReaderPageActivity readerPageActivity, Mark mark) {
        return null;
    }
    public static Object getReadFile(ReaderPageActivity readerPageActivity, Mark mark) {
        return null;
    }
    public static boolean hasFlag(String string0) {
        return false;
    }
    public static Mark mergeMark(Mark mark, Mark mark1, boolean value2) {
        return null;
    }
    public static void openBookFile(ReaderPageActivity readerPageActivity, Mark mark) {}
    public static void resetReadFile() {}
    public static void writeFlag(String string0) {}
}
