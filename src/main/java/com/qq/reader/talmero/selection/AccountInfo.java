package com.qq.reader.talmero.selection;

public class AccountInfo {
    public static int handleColor;
}
