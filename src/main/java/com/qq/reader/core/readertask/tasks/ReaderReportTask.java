package com.qq.reader.core.readertask.tasks;

/**
 * An upload of reports: a failed one is sent again, up to the times set by
 * {@link #setFailedType}, before its listener hears of the failure.
 */
public class ReaderReportTask extends ReaderProtocolTask {
    private int retryTimes;
    private Exception lastError;

    public ReaderReportTask(NetTaskListener listener) {
        super(listener);
    }

    /** Whether the upload runs on the app's own task pool rather than the network pool. */
    public boolean isUseQQReaderThreadPool() {
        return false;
    }

    /** How a failed upload is handled: sent again retryTimes times (the type is the report's kind). */
    public void setFailedType(int failedType, int retryTimes) {
        this.retryTimes = retryTimes;
    }

    @Override
    public void run() {
        final NetTaskListener listener = mListener;
        final boolean[] failed = new boolean[1];
        mListener = new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long length) throws org.json.JSONException {
                failed[0] = false;
                if (listener != null) {
                    listener.onConnectionRecieveData(task, data, length);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                failed[0] = true;
                lastError = ex;
            }
        };
        int attempts = 0;
        do {
            failed[0] = false;
            super.run();
            attempts++;
        } while (failed[0] && attempts <= retryTimes);
        mListener = listener;
        if (failed[0] && listener != null) {
            listener.onConnectionError(this, lastError);
        }
    }
}
