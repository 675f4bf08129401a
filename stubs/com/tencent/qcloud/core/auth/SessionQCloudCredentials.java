package com.tencent.qcloud.core.auth;

/**
 * Stand-in for Tencent Cloud's {@code SessionQCloudCredentials} (see
 * com.tencent.cos.xml.transfer.TransferManager): temporary keys for an upload, valid from
 * startTime to expiredTime (seconds).
 */
public class SessionQCloudCredentials {
    private final String secretId;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String sessionToken, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    public String getSecretId() {
        return secretId;
    }

    /** Whether the keys are valid at nowSeconds. */
    public boolean isValid(long nowSeconds) {
        return secretId != null && !secretId.isEmpty() && nowSeconds >= startTime && nowSeconds < expiredTime;
    }
}
