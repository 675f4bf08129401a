/*
 * Restates NetTaskListener's two callbacks: a request's error, or its received text and length.
 */
package com.qq.reader.core.readertask.tasks;

public interface ReaderNetTaskListener extends NetTaskListener {
    void onConnectionError(ReaderProtocolTask arg0, Exception arg1);
    void onConnectionRecieveData(com.qq.reader.core.readertask.tasks.ReaderProtocolTask arg0, String arg1, long arg2);
}
