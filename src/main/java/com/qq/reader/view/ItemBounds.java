/*
 * Pairs an item's index with its rectangle within the containing view.
 */
package com.qq.reader.view;

import android.graphics.Rect;

/**
 * 列表项位置信息。
 */
public class ItemBounds {
    /**
     * 所在视图的区域信息。
     */
    public Rect bounds;
    public int index;
}
