/*
 * Callback that receives a protocol task's reply as an input stream, or its connection failure.
 */
package com.qq.reader.core.readertask.tasks;

import java.io.InputStream;

public interface StreamTaskListener {
    public void onConnectionReceiveStream(ReaderProtocolTask task, InputStream is, long receiveLength);

    public void onConnectionError(ReaderProtocolTask task, Exception ex);
}
