package com.qq.reader.talmero.selection;

// P3SKEL
public class AccountInfo {
    public static int handleColor;
}
