package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.model.object.PutObjectRequest;

/**
 * Stand-in for Tencent Cloud COS's {@code TransferManager} (the COS SDK is not served by any
 * public registry): starts uploads into the local store of CosXmlSimpleService (a folder on this
 * machine).
 */
public class TransferManager {
    private final CosXmlSimpleService service;
    private final TransferConfig config;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /** Starts the upload; a non-null uploadId would resume one (the stand-in always starts anew). */
    public COSXMLUploadTask upload(PutObjectRequest request, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, config, request);
        task.start();
        return task;
    }
}
