/*
 * Builds a login-required JSON POST to the user-tag URL; the body is serialised once in the
 * constructor, and getRequestContent returns it unchanged.
 */
package com.qq.reader.mygene.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Posts the reading-preference tags the user chose: {"tags":[name, ...]}.
 */
public class ReportUserTagTask extends ReaderProtocolJSONTask {

    /**
     * transient keeps the body out of the task's Java serialization.
     */
    private final transient String body;

    public ReportUserTagTask(NetTaskListener listener, List<String> tagNames) {
        super(listener);
        mUrl = StringConstants.reportUserTagUrl;
        // If building the JSON throws, json stays null and the body sent is null.
        String json = null;
        try {
            // Each name becomes one string in the array, in list order; e.g. names a and b give
            // {"tags":["a","b"]}.
            json = new JSONObject().put("tags", new JSONArray(tagNames)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body = json;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getRequestContent() {
        return body;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
