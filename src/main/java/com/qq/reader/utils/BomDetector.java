package com.qq.reader.utils;

/**
 * Byte-order marks at the start of a text file.
 */
public class BomDetector {

    /** Whether the buffer starts with the UTF-8 mark EF BB BF. */
    public static boolean hasUtf8Bom(byte[] buffer) {
        return buffer != null && buffer.length >= 3 && (buffer[0] & 0xFF) == 0xEF
                && (buffer[1] & 0xFF) == 0xBB && (buffer[2] & 0xFF) == 0xBF;
    }
}
