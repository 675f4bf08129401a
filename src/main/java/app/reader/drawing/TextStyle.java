/*
 * Theme values that each drawer's applyStyle reads to restyle paints and colors.
 */
package app.reader.drawing;

/**
 * 文本颜色属性配置
 */

public class TextStyle {
 public int textColor;
 public int spacing;
 public int accentColor;
 public boolean customFont;
}
