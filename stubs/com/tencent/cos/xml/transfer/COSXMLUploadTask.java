package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Tencent Cloud COS's {@code COSXMLUploadTask} (see TransferManager): copies the
 * file into the local store on its own thread, in parts, reporting progress, state and result.
 * The request's temporary keys must be valid, as COS checks them; otherwise the store refuses
 * with 403 "InvalidAccessKeyId".
 */
public class COSXMLUploadTask extends COSXMLTask {

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final CosXmlSimpleService service;
    private final TransferConfig config;
    private final PutObjectRequest request;

    COSXMLUploadTask(CosXmlSimpleService service, TransferConfig config, PutObjectRequest request) {
        this.service = service;
        this.config = config;
        this.request = request;
    }

    void start() {
        Thread thread = new Thread(this::run, "cos-upload");
        thread.start();
    }

    private void run() {
        // The listeners are set right after upload() returns; the copy starts once they are.
        try {
            Thread.sleep(50);
        } catch (InterruptedException ignored) {
        }
        state(TransferState.IN_PROGRESS);
        if (request.getCredential() == null || !request.getCredential().isValid(System.currentTimeMillis() / 1000)) {
            fail(null, new CosXmlServiceException(403, "InvalidAccessKeyId", "the temporary keys are missing or expired"));
            return;
        }
        File src = new File(request.srcPath);
        File dst = service.objectFile(request.bucket, request.cosPath);
        long total = src.length();
        long part = config.forceSimpleUpload || total < config.divisionForUpload ? Math.max(total, 1) : config.sliceSizeForUpload;
        byte[] buffer = new byte[(int) Math.min(part, 64 * 1024)];
        File dir = dst.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        long done = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            int n;
            long sinceReport = 0;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                sinceReport += n;
                if (sinceReport >= part) {
                    progress(done, total);
                    sinceReport = 0;
                }
            }
        } catch (Exception e) {
            fail(new CosXmlClientException(String.valueOf(e.getMessage())), null);
            return;
        }
        progress(done, total);
        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        result.accessUrl = dst.toURI().toString();
        state(TransferState.COMPLETED);
        if (resultListener != null) {
            resultListener.onSuccess(request, result);
        }
    }

    private void progress(long done, long total) {
        if (progressListener != null) {
            progressListener.onProgress(done, total);
        }
    }

    private void state(TransferState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    private void fail(CosXmlClientException client, CosXmlServiceException service) {
        state(TransferState.FAILED);
        if (resultListener != null) {
            resultListener.onFail(request, client, service);
        }
    }
}
