package com.qq.reader.talmero.selection;

/** Colours of the text selection. */
public class AccountInfo {
    /** The drag handles at both ends of a selection. */
    public static int handleColor = 0xFF2F80ED;
}
