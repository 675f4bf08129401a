/*
 * Static text helpers: one deletes file-name-illegal characters from a StringBuffer in place. The
 * other measures character widths with a TextPaint and caches one shared width for all non-Latin
 * characters. The cache is plain static state with no synchronization.
 */
package app.reader;

import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class FileNameUtil {

    public static final Map<Float, Float> area = new HashMap<Float, Float>();
    public static float chineseCharWidth;

    public static final char[] illegalChars = {'/', ':', '?', '*', '|', '<', '>', '\\', '\"'};

    /**
     * Mutates the passed buffer and returns its contents; for example "a:b?c" becomes "abc".
     */
    public static String removeIllegalChars(StringBuffer str) {
        for (int i = 0; i < str.length(); i++) {
            for (int j = 0; j < illegalChars.length; j++) {
                if (str.charAt(i) == illegalChars[j]) {
                    str.deleteCharAt(i);
                    // recheck the character that moved into position i
                    i--;
                    break;
                }
            }
        }
        return str.toString();
    }


    public static float defaultCharWidth;

    /**
     * 使用 p 来测量指定字符的宽度，非拉丁字符统一按“中”的宽度计算并缓存
     */
    public static float measureCharWidth(char c, final TextPaint p) {
        final float cw;
        // Characters up to 0xFF plus curly quotes and the ellipsis are measured one by one; any
        // other character uses the width of "中".
        if (c <= 0x00FF || c == '“' || c == '”' || c == '‘' || c == '’' || c == '…') {
            char[] ch = new char[]{c};
            cw = p.measureText(ch, 0, 1);
        } else {
            // Both 0 (initial) and -1 (after reset) trigger a new measurement. The cached value
            // comes from the first paint used, so reset it after changing text size or typeface.
            if (chineseCharWidth <= 0) {
                chineseCharWidth = p.measureText("中");
            }
            cw = chineseCharWidth;
        }
        return cw;
    }

    public static void resetDefaultCharWidth() {
        defaultCharWidth = -1;
    }

    public static void resetChineseCharWidth() {
        chineseCharWidth = -1;
    }

}
