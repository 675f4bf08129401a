package com.tencent.cos.xml.model;

/**
 * Stand-in for Tencent Cloud COS's {@code CosXmlResult} (see transfer.TransferManager): where the
 * stored object can be read (here a file: URL on this machine).
 */
public class CosXmlResult {
    public String accessUrl;
}
