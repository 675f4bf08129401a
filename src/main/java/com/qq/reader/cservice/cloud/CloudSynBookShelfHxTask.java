/*
 * Network task that POSTs an uncompressed JSON body to the cloud bookshelf URL, carrying a method
 * name and an array of book ids. The body is built once in the constructor and then returned
 * unchanged by getRequestContent.
 */
package com.qq.reader.cservice.cloud;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSynBookShelfHxTask extends ReaderProtocolJSONTask {
    /**
     * Being transient, the body is excluded from the task's Java serialization.
     */
    private transient String jsonString;

    public CloudSynBookShelfHxTask(NetTaskListener netTaskListener, String method, long[] arr) {
        super(netTaskListener);
        mUrl = StringConstants.cloudBookShelfUrl;
        jsonString = getUpListString(method, arr);
    }

    /**
     * Builds {"method": method, "books": [ids…]}. If a JSONException occurs, it is printed and
     * null is returned, leaving the request body null.
     */
    private String getUpListString(String method, long[] arr) {
        JSONObject jObj = null;
        String result = null;
        try {
            jObj = new JSONObject();
            jObj.put("method", method);
            JSONArray jSArr = new JSONArray(arr);
            jObj.put("books", jSArr);
            result = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public boolean interuptNoConn() {
        return true;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public boolean isResponseGzip() {
        return false;
    }

    @Override
    public String getRequestContent() {
        return jsonString;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
