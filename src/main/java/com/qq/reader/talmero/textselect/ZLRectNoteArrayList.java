package com.qq.reader.talmero.textselect;

// P3SKEL
public class ZLRectNoteArrayList {
    public void clear() {}
}
