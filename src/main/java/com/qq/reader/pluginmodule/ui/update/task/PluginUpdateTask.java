/*
 * Describes a POST to the plugin-update URL with a JSON body of plugin id, version and serial
 * number. Unlike the list task, the body is built once in the constructor and cached in
 * mRequestContent. getRequestContent returns that cached string unchanged on every call, so later
 * changes to the inputs are not sent.
 */
package com.qq.reader.pluginmodule.ui.update.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpdateTask extends ReaderProtocolJSONTask {


    private final String mRequestContent;

    public PluginUpdateTask(NetTaskListener listener,int pid,String pVersion,String pSerialnumber) {
        super(listener);
        mUrl = ReaderUrls.pluginUpdateUrl;
        mRequestContent = buildRequestContent(pid,pVersion,pSerialnumber);
        Log.i("PluginUpdateTask", "mUrl = " + mUrl);
        Log.i("PluginUpdateTask","mRequestContent = " + mRequestContent);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getRequestContent() {
        return mRequestContent;
    }

    private String buildRequestContent(int pid, String pVersion, String pSerialnumber){

        String requestContent = "";
        try {
            JSONObject jb = new JSONObject();
            // pid goes in as a JSON number. A null version or serial number makes put drop that
            // key instead of writing null.
            jb.put("pid",pid);
            jb.put("pversion",pVersion);
            // The serial key is spelled pSerialnumber here, while PluginCheckUpdateTask posts
            // pserialnumber to the same URL. JSON keys are case-sensitive, so the exact spelling
            // decides which field is sent.
            jb.put("pSerialnumber",pSerialnumber);
            requestContent = jb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestContent;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
