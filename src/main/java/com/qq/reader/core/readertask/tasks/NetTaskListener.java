/*
 * Callback that receives a protocol task's JSON text reply or its connection failure.
 */
package com.qq.reader.core.readertask.tasks;

import org.json.JSONException;

public interface NetTaskListener {
    public void onConnectionRecieveData(ReaderProtocolTask task, String jsonTxt, long receiveLength) throws JSONException;

    public void onConnectionError(ReaderProtocolTask task, Exception ex);
}
