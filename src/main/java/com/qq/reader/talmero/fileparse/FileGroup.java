package com.qq.reader.talmero.fileparse;

/**
 * A set of files exposed as one MultiFile along with a count.
 */
public abstract interface FileGroup
{
    public abstract MultiFile getMultiFile();

    public abstract int getFileCount();

    /** The files of the group by index (which of them are on the device). */
    MultiFile getFileIndex();

    /** Drops the chapters held in memory; they are read from their files again when needed. */
    void releaseChapters();
}
