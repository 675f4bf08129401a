package com.qq.reader.bookhandle.download.audio;

/**
 * Where the audio chapter downloads being started come from: 1 for the player page.
 */
public class BookDownloadTask {
    public static volatile int sourceType = 0;
}
