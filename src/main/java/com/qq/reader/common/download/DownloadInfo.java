package com.qq.reader.common.download;

import com.qq.reader.activity.chapter;

public class DownloadInfo {
    public chapter id;
    public chapter getId() {
        return id;
    }
}
