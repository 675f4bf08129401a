/*
 * Builds a POST request to the web app metadata endpoint; the constructor fixes the URL from the
 * server base, and the body is JSON with one "uri" field.
 */
package com.qq.reader.web.offline.resource.task;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.tencent.mars.xlog.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineCheckVersionTask extends ReaderProtocolJSONTask {
    private static final String TAG = "OfflineCheckVersionTask";
    public OfflineCheckVersionTask() {
        mUrl = StringConstants.serverUrl + "app/webapp-meta";
        Log.i(TAG, "mUrl:" + mUrl);
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getRequestContent() {
        // On Android File.separator is "/", so the base URL always ends with a slash.
        String uri = StringConstants.baseUrl + File.separator;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uri", uri);
        } catch (JSONException e) {
            Log.printErrStackTrace(TAG, e, null, null);
            e.printStackTrace();
        }
        Log.i("OFFLINE_TEST_TAG", "request uri:" + uri);
        // If put throws, jsonObject is already constructed, so the body becomes an empty JSON
        // object rather than null.
        return jsonObject.toString();
    }
}
