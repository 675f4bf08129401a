/*
 * Static byte-array decrypt and key helpers, with public fields of matching types.
 */
package com.qq.reader.common.drm.teb;

public class TeaTool {
    public byte[] decrypt;
    public int[] key;
    public static byte[] decrypt(byte[] byteArray, int[] intArray) {
        return null;
    }
    public static int[] getKey() {
        return null;
    }
}
