package com.qq.reader.talmero.selection;

public class SelectionBounds {
    public int bottom;
    public boolean end;
    public Object start;
    public int top;
}
