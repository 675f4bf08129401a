package com.tencent.cos.xml.exception;

/** Stand-in for Tencent Cloud COS's {@code CosXmlClientException}: the upload failed on this side. */
public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
