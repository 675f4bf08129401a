package com.qq.reader.common.download;

// P3SKEL
public class DownloadItem {
    public Object objectURI;
    public Object getObjectURI() {
        return objectURI;
    }
}
