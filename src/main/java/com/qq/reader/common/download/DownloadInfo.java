package com.qq.reader.common.download;

import com.qq.reader.activity.chapter;

// P3SKEL
public class DownloadInfo {
    public chapter id;
    public chapter getId() {
        return id;
    }
}
