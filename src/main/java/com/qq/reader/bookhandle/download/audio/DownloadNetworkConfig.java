package com.qq.reader.bookhandle.download.audio;

public class DownloadNetworkConfig {
}
