package com.qq.e.comm.util;

/**
 * Stand-in for the Tencent GDT (Tangram) ad SDK (com.qq.e, not served by any public registry). No
 * network: requests are filled with plain placeholder ads built from the request, and show,
 * click, close and reward are reported to the listeners the app hands in.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
