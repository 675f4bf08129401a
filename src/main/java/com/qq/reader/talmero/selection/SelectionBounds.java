package com.qq.reader.talmero.selection;

// P3SKEL
public class SelectionBounds {
    public int bottom;
    public boolean end;
    public Object start;
    public int top;
}
