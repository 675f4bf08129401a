package com.qq.reader.talmero.fileparse;

import com.qq.reader.common.mark.OnlineChapter;

import java.io.File;
import java.util.List;

/**
 * An online book kept as one file per chapter ("&lt;n&gt;.qct" beside the book path, n from 1): how
 * many chapters the book has, the chapter list when it is known, and which chapter files are on
 * disk. Positions are 1-based chapter numbers, as getChapterInfo takes them; getFileLength takes
 * the 0-based file index (position - 1).
 */
public class MultiFile {
    public int listCount;
    public final QctFileNamer qctFileNamer;
    public List<OnlineChapter> bookFileList;

    public MultiFile(int listCount, QctFileNamer qctFileNamer) {
        this.listCount = listCount;
        this.qctFileNamer = qctFileNamer;
    }

    /** The chapter list; a longer list than the known count raises the count. */
    public void initFileList(List<OnlineChapter> list, boolean refreshAll) {
        if (list == null) {
            return;
        }
        if (refreshAll || bookFileList == null) {
            bookFileList = list;
        }
        if (list.size() > listCount) {
            listCount = list.size();
        }
    }

    /** A chapter file came in (or the book grew) up to this chapter number. */
    public void findNewFile(int chapter) {
        if (chapter > listCount) {
            listCount = chapter;
        }
    }

    public boolean checkExist(int chapter) {
        return chapter >= 1 && new File(qctFileNamer.getFilePath(chapter, 0)).exists();
    }

    public List<OnlineChapter> getBookFileList() {
        return bookFileList;
    }

    /** The chapter of a chapter number (from 1), or null while the list is unknown. */
    public OnlineChapter getChapterInfo(int chapter) {
        if (bookFileList == null || chapter < 1 || chapter > bookFileList.size()) {
            return null;
        }
        return bookFileList.get(chapter - 1);
    }

    /** The length of the file at a 0-based index (0 while it is not on disk). */
    public long getFileLength(int index) {
        return new File(qctFileNamer.getFilePath(index + 1, 0)).length();
    }

    public int getListCount() {
        return listCount;
    }

    /** The length of the chapter files before a chapter number that are on disk. */
    public long getTotalLength(long position) {
        long total = 0;
        for (int i = 0; i < position - 1 && i < listCount; i++) {
            total += getFileLength(i);
        }
        return total;
    }

    public boolean isFirstFile(int position) {
        return position <= 1;
    }

    public boolean isLastFile(int position) {
        return position >= listCount;
    }

    public boolean nextFileExist(int position) {
        return !isLastFile(position) && checkExist(position + 1);
    }

    public boolean prevFileExist(int position) {
        return !isFirstFile(position) && checkExist(position - 1);
    }
}
