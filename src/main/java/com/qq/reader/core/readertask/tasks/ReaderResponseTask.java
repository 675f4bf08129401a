/*
 * Parses a protocol task's JSON reply into a typed object with Gson and passes it to a
 * ResponseListener. Each constructor registers an anonymous NetTaskListener that parses against
 * either a Class or a generic Type and reports the result or an error code. On success it also
 * notifies the task's inner listener, if one is set. The static getListener gives those anonymous
 * callbacks access to the listener field.
 */
package com.qq.reader.core.readertask.tasks;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mars.xlog.Log;

import java.lang.reflect.Type;

public class ReaderResponseTask<T> extends ReaderProtocolJSONTask {

    private static final String TAG = "ReaderResponseTask";
    /**
     * Receives every parsed result and every error; it is set once in either constructor.
     */
    private final ResponseListener<T> mListener;

    public ReaderResponseTask(final Class<T> clazz, ResponseListener<T> listener) {
        this.mListener = listener;
        registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonTxt, long receiveLength) {
                try {
                    // Null or empty text skips parsing and reports -900001 with an empty-response
                    // message.
                    if (!TextUtils.isEmpty(jsonTxt)) {
                        T result = new Gson().fromJson(jsonTxt, clazz);
                        // Gson returns null for input such as the JSON literal null, so this case
                        // is reported as a parse failure and not passed on.
                        if (result == null) {
                            //数据解析错误
                            getListener(ReaderResponseTask.this).onResponseError(-900001, "DATA_MSG_ERROR");
                            return;
                        }
                        // onResponse runs inside the try, so if it throws, the catch below also
                        // reports onResponseError after the result was already delivered.
                        getListener(ReaderResponseTask.this).onResponse(result);
                        // The inner completion callback fires only after a successful response; no
                        // error path reaches it.
                        if (ReaderResponseTask.this.protocolTaskInnerListener != null) {
                            ReaderResponseTask.this.protocolTaskInnerListener.onTaskComplete(task);
                            return;
                        }
                        return;
                    }
                    getListener(ReaderResponseTask.this).onResponseError(-900001, "response is empty!");
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                    getListener(ReaderResponseTask.this).onResponseError(-900001, e.getMessage());
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                // Connection failures use -900002, which keeps them apart from the -900001 parse
                // and content errors.
                getListener(ReaderResponseTask.this).onResponseError(-900002, ex.getMessage());
            }
        });
    }

    /**
     * Takes a Type so Gson can parse generic targets such as a parameterized list.
     */
    public ReaderResponseTask(final Type type, ResponseListener<T> listener) {
        this.mListener = listener;
        registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonTxt, long receiveLength) {
                try {
                    if (!TextUtils.isEmpty(jsonTxt)) {
                        T result = new Gson().fromJson(jsonTxt, type);
                        if (result == null) {
                            //数据解析错误
                            getListener(ReaderResponseTask.this).onResponseError(-900001, "DATA_MSG_ERROR");
                            return;
                        }
                        getListener(ReaderResponseTask.this).onResponse(result);
                        if (ReaderResponseTask.this.protocolTaskInnerListener != null) {
                            ReaderResponseTask.this.protocolTaskInnerListener.onTaskComplete(task);
                            return;
                        }
                        return;
                    }
                    getListener(ReaderResponseTask.this).onResponseError(-900001, "response is empty!");
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                    getListener(ReaderResponseTask.this).onResponseError(-900001, e.getMessage());
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                getListener(ReaderResponseTask.this).onResponseError(-900002, ex.getMessage());
            }
        });
    }

    /**
     * Returns the raw-typed listener, so calls through it are not checked against T.
     */
    public static ResponseListener getListener(ReaderResponseTask task) {
        return task.mListener;
    }

}
