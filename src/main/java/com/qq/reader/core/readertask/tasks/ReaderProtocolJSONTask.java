package com.qq.reader.core.readertask.tasks;

import android.text.TextUtils;

/**
 * A protocol task whose answer is JSON text; a body set in mRequest is sent as JSON.
 */
public class ReaderProtocolJSONTask extends ReaderProtocolTask {

    /**
     * The JSON body to send, or null for none.
     */
    protected String mRequest;

    public ReaderProtocolJSONTask() {
    }

    public ReaderProtocolJSONTask(NetTaskListener listener) {
        super(listener);
    }

    /**
     * The body for a JSON request: the given JSON text, or an empty object for none.
     */
    protected String wrapJsonData(String data) {
        return TextUtils.isEmpty(data) ? "{}" : data;
    }

    @Override
    public String getRequestContent() {
        return mRequest;
    }

    @Override
    public String getContentType() {
        return mRequest != null ? "application/json" : super.getContentType();
    }
}
