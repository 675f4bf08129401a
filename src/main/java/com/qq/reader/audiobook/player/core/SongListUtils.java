package com.qq.reader.audiobook.player.core;

import com.qq.reader.entity.audio.player.core.SongInfo;

public class SongListUtils {

    /**
     * Two lists are the same when they have the same length and, position by position, the same
     * book and chapter ids.
     */
    public static boolean isSameList(SongInfo[] a, SongInfo[] b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] == null || b[i] == null) {
                if (a[i] != b[i]) {
                    return false;
                }
                continue;
            }
            if (a[i].getBookId() != b[i].getBookId() || a[i].getId() != b[i].getId()) {
                return false;
            }
        }
        return true;
    }
}
