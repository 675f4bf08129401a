package com.qq.reader.core.utils;

import java.io.UnsupportedEncodingException;

public class StringByteUtils {

    /**
     * The text in the given charset; an unknown charset falls back to the platform default.
     */
    public static byte[] getBytes(String text, String charsetName) {
        try {
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }
}
