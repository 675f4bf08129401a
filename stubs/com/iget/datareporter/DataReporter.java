package com.iget.datareporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data reporter SDK's {@code com.iget.datareporter.DataReporter} (not served; the
 * real one is a native file queue). This one queues the pushed records in memory and hands them to
 * the app's {@link IReport} in batches of up to reportCount; a batch stays queued until the app
 * says it was uploaded, and a failed one goes again on the next push or wake-up.
 */
public class DataReporter {

    private final IReport report;
    private final List<byte[]> queue = new ArrayList<>();
    private int reportCount = 1;
    private long nextKey = 1;
    private long uploadingKey;
    private int uploadingSize;
    private boolean started;

    private DataReporter(IReport report) {
        this.report = report;
    }

    public static DataReporter makeDataReporter(String uuid, String cachePath, String key, IReport report) {
        return new DataReporter(report);
    }

    public void setExpiredTime(int expiredTime) {
    }

    public void setFileMaxSize(int fileMaxSize) {
    }

    public void setReportCount(int reportCount) {
        this.reportCount = Math.max(1, reportCount);
    }

    public void setRetryInterval(int retryInterval) {
    }

    public void setReportingInterval(int reportingInterval) {
    }

    public void start() {
        started = true;
        reaWaken();
    }

    public void push(byte[] data) {
        synchronized (queue) {
            queue.add(data);
        }
        reaWaken();
    }

    /** Hands the next batch to the uploader, unless one is out or nothing is queued. */
    public void reaWaken() {
        byte[][] batch;
        long key;
        synchronized (queue) {
            if (!started || uploadingKey != 0 || queue.isEmpty()) {
                return;
            }
            uploadingSize = Math.min(reportCount, queue.size());
            batch = queue.subList(0, uploadingSize).toArray(new byte[0][]);
            key = uploadingKey = nextKey++;
        }
        report.upload(key, batch);
    }

    public void uploadSucess(long key) {
        synchronized (queue) {
            if (key != uploadingKey) {
                return;
            }
            queue.subList(0, uploadingSize).clear();
            uploadingKey = 0;
        }
    }

    public void uploadFailed(long key) {
        synchronized (queue) {
            if (key == uploadingKey) {
                uploadingKey = 0;
            }
        }
    }
}
