package com.qq.reader.widget.guide;

/**
 * 高亮形状
 */
public enum HighlightShape {
    /**
     * CIRCLE uses half the larger side as radius. ROUNDED_RECTANGLE uses cornerRadius.
     */
    CIRCLE,     // 圆形
    ROUNDED_RECTANGLE  // 圆角矩形
}
