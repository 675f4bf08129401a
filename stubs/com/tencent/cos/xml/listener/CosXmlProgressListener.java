package com.tencent.cos.xml.listener;

/** Stand-in for Tencent Cloud COS's {@code CosXmlProgressListener}: bytes sent of the total. */
public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
