package com.qq.reader.common.download;

// P3SKEL
public class DownloadInfo {
    public int id;
    public int getId() {
        return id;
    }
}
