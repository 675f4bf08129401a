package com.qq.reader.talmero.selection;

import android.graphics.Point;

/**
 * Where a selection lies in the reading view, for placing its menu: the start and end points
 * (the left of the first character, the right of the last), the top of the first line and the
 * bottom of the last.
 */
public class SelectionBounds {
    public Point start;
    public Point end;
    public int top;
    public int bottom;
}
