/*
 * Tests whether a byte array starts with the three-byte UTF-8 byte order mark; arrays shorter than
 * three bytes return false.
 */
package com.qq.reader.utils;

/**
 * 判断字节数据是否以 UTF-8 BOM 开头。
 */
public class ChannelRefreshItem {
    public static final byte[] UTF8_BOM = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};

    public static boolean hasUtf8Bom(byte[] bytes) {
        return bytes.length >= 3 && bytes[0] == UTF8_BOM[0] && bytes[1] == UTF8_BOM[1] && bytes[2] == UTF8_BOM[2];
    }
}
