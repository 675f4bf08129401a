/*
 * Sends the same kind of request as PluginUpdateTask, to the same URL, as a JSON POST. Here pid is
 * taken as a String and written as a JSON string rather than a number, and the serial key is
 * lowercase pserialnumber. The inputs are logged, then the body is built once in the constructor,
 * and getRequestContent hands back that cached string each time.
 */
package com.qq.reader.pluginmodule.upgrade;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginCheckUpdateTask extends ReaderProtocolJSONTask {


    private final String mRequestContent;

    public PluginCheckUpdateTask(NetTaskListener listener, String pid, String pVersion, String pSerialnumber) {
        super(listener);
        mUrl = ReaderUrls.pluginUpdateUrl;
        Log.i("PluginCheckUpdateTask", "mUrl = " + mUrl + " pluginId = " + pid + " pVersion = " + pVersion + " pSerialnumber = " + pSerialnumber);
        mRequestContent = buildRequestContent(pid, pVersion, pSerialnumber);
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
        return mRequestContent;
    }

    /**
     * A null argument makes put remove that key. A JSONException is only printed and leaves the
     * empty initial body, so the log line inside the try runs only on success.
     */
    private String buildRequestContent(String pid, String pVersion, String pSerialnumber) {

        String requestContent = "";
        try {
            JSONObject jb = new JSONObject();
            jb.put("pid", pid);
            jb.put("pversion", pVersion);
            jb.put("pserialnumber", pSerialnumber);
            requestContent = jb.toString();
            Log.i("PluginCheckUpdateTask","requestContent = " + requestContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestContent;
    }

}
