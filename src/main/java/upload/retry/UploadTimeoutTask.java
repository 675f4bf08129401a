/*
 * Runnable that logs a timeout and reports the upload identified by key as failed to its
 * ReportTask, passing false.
 */
package upload.retry;

import data.report.DataReporterManager;

import reportlog.ReportLogger;

public class UploadTimeoutTask implements Runnable {

    public DataReporterManager.ReportTask callback;

    public long key;

    public UploadTimeoutTask(DataReporterManager.ReportTask callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ReportLogger.info("ContentValues", "time out!key:" + key);
        callback.uploadFailed(key, false);
    }

    /**
     * run reports whatever key holds at that moment, so setKey must come before the task runs;
     * reset returns it to 0.
     */
    public void reset() {
        key = 0;
    }

    public void setKey(long key) {
        this.key = key;
    }
}
