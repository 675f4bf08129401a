package com.qq.reader.talmero.fileparse;

/**
 * A set of files exposed as one MultiFile along with a count.
 */
public abstract interface FileGroup
{
    public abstract MultiFile getMultiFile();

    public abstract int getFileCount();
}
