/*
 * Describes a POST request to the plugin-list URL whose JSON body carries one field, the serial
 * number read from PluginPrefs. The body is rebuilt on every getRequestContent call, so it holds
 * the serial number stored at send time, not the one stored at construction.
 */
package com.qq.reader.pluginmodule.ui.pluginlist.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.tencent.mars.xlog.Log;

import plugin.config.PluginPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginListTask extends ReaderProtocolJSONTask {


    public PluginListTask(NetTaskListener listener) {
        super(listener);
        mUrl = ReaderUrls.pluginListUrl;
        Log.i("PluginListTask", "mUrl = " + mUrl);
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
        String serialnumber = PluginPrefs.getSeriesNumber();
        String requestContent = buildRequestContent(serialnumber);
        Log.i("PluginListTask","requestContent = " + requestContent);
        return requestContent;
    }

    /**
     * If the serial number is null, org.json's put removes the key and the body becomes {}. On
     * JSONException only the stack trace is printed and the initial empty body is returned.
     */
    private String buildRequestContent(String serialnumber) {
        String requestContent = "";
        try {
            JSONObject jb = new JSONObject();
            jb.put("serialnumber", serialnumber);
            requestContent = jb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestContent;
    }

}
