/*
 * Cleans a single text line. trimTextLine skips leading ASCII and full-width spaces, optionally
 * cuts at the last carriage return, and trims the result. stripBrackets then removes an enclosing
 * "[(" and ")]" pair.
 */
package app.reader;

/**
 * 文本行字符串的清洗工具类，移除末尾的回车，分隔符等
 */
public class StringTrimUtil {

    /**
     * 当文本行以 “[(” 开始，并且以 “)]” 结束时，移除前面的”[(“与结尾处的”)]”
     * 例如：[(道心不能乱)] -> 道心不能乱
     */
    public static String stripBrackets(String text) {
        // text must not be null; the shortest match "[()]" becomes "".
        if (text.startsWith("[(") && text.endsWith(")]")) {
            return text.substring(2, text.length() - 2);
        }
        return text;
    }

    /**
     * 规范化文本
     *
     * @param line    要处理的文本字符串
     * @param lastIdx 为 true 时截去最后一个回车及其后的内容，没有回车时截去最后一个字符
     * @return 返回规范化的文本
     */
    public static String trimTextLine(String line, boolean lastIdx) {

        // 若为空串，则直接返回
        if (line != null && line.trim().length() != 0) {
            int pos;
            String str = new String();
            char ch = line.charAt(0);
            int i = 0;

            // 跳过开头的空格
            while (ch == ' ' || ch == '　') {
                i++;
                if (i >= line.length()) break;
                ch = line.charAt(i);
            }

            // 判断回车位置
            if (lastIdx) {
                // Scans back from the last character for '\r'. "ab\rcd" stops at 2 and keeps "ab",
                // while "abc" has none, so pos becomes 2 and keeps "ab". A line starting with '\r'
                // stops at 0 and gives "".
                for (pos = (line.length() - 1), ch = line.charAt(pos); ch != '\r'; ch = line.charAt(pos)) {
                    if (pos <= 0) {
                        pos = line.length() - 1;
                        break;
                    }
                    pos--;
                }
            } else {
                pos = line.length();
            }

            // Math.max keeps the end from falling before the start when leading spaces pass the
            // cut position, giving "" instead of an exception.
            return stripBrackets(line.substring(i, Math.max(i, pos)).trim());
        }

        // Null and whitespace-only lines both give "".
        return "";
    }
}
