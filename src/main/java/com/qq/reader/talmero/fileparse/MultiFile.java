package com.qq.reader.talmero.fileparse;

import java.util.List;

public class MultiFile {
    public int value0;
    public com.qq.reader.talmero.fileparse.QctFileNamer qctFileNamer;
    public boolean checkExist;
    public List bookFileList;
    public long fileLength;
    public int listCount;
    public long totalLength;
    public boolean firstFile;
    public boolean lastFile;
    public boolean nextFileExist;
    public boolean prevFileExist;
    public MultiFile(int value0, QctFileNamer qctFileNamer) {
        this.value0 = value0;
        this.qctFileNamer = qctFileNamer;
    }
    public boolean checkExist(int value) {
        return checkExist;
    }
    public List getBookFileList() {
        return bookFileList;
    }
    public void getChapterInfo(int value) {}
    public long getFileLength(int value) {
        return fileLength;
    }
    public int getListCount() {
        return listCount;
    }
    public long getTotalLength(long value) {
        return totalLength;
    }
    public boolean isFirstFile(int value) {
        return firstFile;
    }
    public boolean isLastFile(int value) {
        return lastFile;
    }
    public boolean nextFileExist(int value) {
        return nextFileExist;
    }
    public boolean prevFileExist(int value) {
        return prevFileExist;
    }
}
