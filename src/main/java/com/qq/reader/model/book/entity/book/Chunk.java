/*
 * Serializable, immutable record of an int size and a long start offset, both fixed in the
 * constructor and exposed only through getters. The explicit serialVersionUID keeps stored
 * instances readable as long as the fields stay unchanged.
 */
package com.qq.reader.model.book.entity.book;

import java.io.Serializable;

public class Chunk implements Serializable
{
 
    private static final long serialVersionUID = -842799073773332921L;
    private int mZlibSize;
    private long mStartPointZip;
    
    public Chunk(int zlibSize,long startPointZip)
    {
        mZlibSize = zlibSize;
        mStartPointZip = startPointZip;
    }
    
    public long getStartPointZip() {
        return mStartPointZip;
    }
    
    public int getZlibSize() {
        return mZlibSize;
    }
}
