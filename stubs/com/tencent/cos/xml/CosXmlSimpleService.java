package com.tencent.cos.xml;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for Tencent Cloud COS's {@code CosXmlSimpleService} (see transfer.TransferManager).
 * COS stores objects in cloud buckets; this stand-in stores them on this machine, in the folder
 * named by the system property "cos.store" (default target/cos, under the build), one sub-folder
 * per region and bucket.
 */
public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config) {
        this.config = config;
    }

    /** Where the object key of bucket is kept. */
    public File objectFile(String bucket, String key) {
        File root = new File(System.getProperty("cos.store", "target/cos"));
        return new File(new File(new File(root, String.valueOf(config.getRegion())), bucket), key);
    }
}
