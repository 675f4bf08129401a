package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

/**
 * Stand-in for Tencent Cloud COS's {@code PutObjectRequest} (see transfer.TransferManager): store
 * the file at srcPath under key cosPath in bucket, with the request's temporary keys.
 */
public class PutObjectRequest extends CosXmlRequest {
    public final String bucket;
    public final String cosPath;
    public final String srcPath;
    private SessionQCloudCredentials credentials;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public void setCredential(SessionQCloudCredentials credentials) {
        this.credentials = credentials;
    }

    public SessionQCloudCredentials getCredential() {
        return credentials;
    }
}
