package com.qq.reader.widget.guide;

/**
 * 线的样式
 */
public enum LineStyle {
    /**
     * Only SOLID draws a solid stroke. Every other value draws dashed.
     */
    DASHED,  // 虚线
    SOLID    // 实线
}
