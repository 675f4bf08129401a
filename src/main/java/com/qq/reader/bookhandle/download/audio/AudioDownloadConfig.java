package com.qq.reader.bookhandle.download.audio;

/**
 * How audio may use the network: 0 while only Wi-Fi is allowed for downloads, 1 once the user
 * allowed mobile data too.
 */
public class AudioDownloadConfig {
    public static volatile int downloadMode = 0;
}
