/*
 * Escapes text one character at a time so it can sit inside a quoted JavaScript string literal
 * without ending the literal or breaking its line.
 */
package com.qq.reader.common.utils;

/**
 * Text put inside a single-quoted JavaScript string of a page callback.
 */
public class StringEscapeUtils {
    /** Backslashes, quotes and line ends escaped; null stays null. */
    public static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // The 16 spare characters cover a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                // For example, it's becomes it\'s, so the quote no longer closes a single-quoted
                // literal.
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
