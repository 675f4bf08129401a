/*
 * Holds a string, an int and two length fields. getChapter returns null and getFileLength returns
 * 0, while setFileLength and checkFile do nothing.
 */
package com.qq.reader.talmero.fileparse;

import com.ixlefen.readbase.model.Chapter;

public class SingleBookFile {
    public String string;
    public int value1;
    public Chapter getChapter() { return null; }
    public long getFileLength(long arg0) { return 0L; }
    public void setFileLength(long arg0) {}
    public long mFileDefaultLength;
    public long mFileLength;
    public SingleBookFile(String string, int value1) {
        this.string = string;
        this.value1 = value1;
    }
    public void checkFile() {}
}
