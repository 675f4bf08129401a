package com.tencent.cos.xml.exception;

/**
 * Stand-in for Tencent Cloud COS's {@code CosXmlServiceException}: the store refused the upload
 * (status code and error code as COS gives them).
 */
public class CosXmlServiceException extends Exception {
    private final int statusCode;
    private final String errorCode;

    public CosXmlServiceException(int statusCode, String errorCode, String message) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
