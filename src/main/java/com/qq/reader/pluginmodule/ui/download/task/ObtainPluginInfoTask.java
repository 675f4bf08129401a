/*
 * Asks the plugin info endpoint for one plugin with a JSON POST. The body is built once in the
 * constructor from the plugin id and version, and it is returned on each getRequestContent call.
 * The response goes to the listener given to the base task.
 */
package com.qq.reader.pluginmodule.ui.download.task;

import android.util.Log;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求插件信息的Task
 */

public class ObtainPluginInfoTask extends ReaderProtocolJSONTask {

    private final String mRequestContent;//请求的Content内容


    public ObtainPluginInfoTask(NetTaskListener taskListener, int pid, String pversion) {
        super(taskListener);
        mUrl = ReaderUrls.PLUGIN_INFO_URL;
        mRequestContent = buildRequestContent(pid, pversion);
        Log.i("PluginDownloadTask", "mUrl = " + mUrl);
        Log.i("PluginDownloadTask","mRequestContent = "+mRequestContent);
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getRequestContent() {
        return mRequestContent;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    /**
     * For example, pid 3 and version "1.0" give {"pid":3,"pversion":"1.0"}; if a JSONException is
     * thrown, the body is an empty string.
     */
    private String buildRequestContent(int pid, String pversion) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", pid);
            jsonObject.put("pversion", pversion);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


}
