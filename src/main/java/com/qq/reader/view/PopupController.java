/*
 * Lets a popup look up an item's bounds by position and dismiss itself for a given position.
 */
package com.qq.reader.view;

/**
 * 弹窗控制接口：统一获取条目位置与关闭。
 */
public interface PopupController {
    void dismiss(int position);

    ItemBounds getItemBounds(int position);
}
