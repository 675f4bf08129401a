package com.qq.reader.core.utils;

import java.io.UnsupportedEncodingException;

/**
 * Text encodings of book files. A book stores its encoding as a code: 1 GBK, 2 UTF-16LE,
 * 3 UTF-16BE, 4 UTF-8; any other code reads as GBK.
 */
public final class EncodingUtils {

    private EncodingUtils() {
    }

    public static String getEncodingName(int code) {
        switch (code) {
            case 2:
                return "UTF-16LE";
            case 3:
                return "UTF-16BE";
            case 4:
                return "UTF-8";
            default:
                return "GBK";
        }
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
