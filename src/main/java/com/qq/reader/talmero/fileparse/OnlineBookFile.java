/*
 * A SingleBookFile that also carries a Chapter, set in the constructor or later through setChapter
 * and returned by getChapter.
 */
package com.qq.reader.talmero.fileparse;

import com.ixlefen.readbase.model.Chapter;

public class OnlineBookFile extends SingleBookFile
{
    private static final long serialVersionUID = 1L;
    private Chapter mChapter = null;

    @Override
    public Chapter getChapter() {
        return this.mChapter;
    }

    public OnlineBookFile(String name, Chapter chapter, int type) {
        super(name, type);
        setChapter(chapter);
    }

    @Override
    public long getFileLength(long defaultLength) {
        // A positive defaultLength is stored in the inherited mFileDefaultLength and returned as
        // is. Zero or less falls back to checkFile and returns the inherited mFileLength.
        if (defaultLength > 0L) {
            mFileDefaultLength = defaultLength;
            return mFileDefaultLength;
        }
        checkFile();
        return mFileLength;
    }

    public void setChapter(Chapter chapter) {
        mChapter = chapter;
    }

    @Override
    public void setFileLength(long fileLength)
    {
        mFileLength = fileLength;
    }
}
