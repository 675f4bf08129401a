package com.qq.reader.common.download;

public class DownloadItem {
    public Object objectURI;
    public Object getObjectURI() {
        return objectURI;
    }
}
