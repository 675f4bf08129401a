package com.qq.reader.bookhandle.download.task;

// P3SKEL
public interface DownloadTaskListener {
}
