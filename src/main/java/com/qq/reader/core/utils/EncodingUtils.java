package com.qq.reader.core.utils;

import java.io.UnsupportedEncodingException;

/**
 * Text encodings of book files. A book stores its encoding as a code; the codes and their
 * charsets are text.charset.CharsetDetector2's (a code naming none reads as UTF-8).
 */
public final class EncodingUtils {

    private EncodingUtils() {
    }

    public static String getEncodingName(int code) {
        String name = text.charset.CharsetDetector2.getCharsetName(code);
        return name == null ? "UTF-8" : name;
    }

    /**
     * The text encoded in the named charset; an unknown charset name falls back to UTF-8.
     */
    public static byte[] getBytes(String text, String charset) {
        try {
            return text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
