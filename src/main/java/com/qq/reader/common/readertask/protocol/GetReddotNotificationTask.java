/*
 * Posts a JSON body listing ad position ids and ad ids to the batch red-ad query endpoint. The
 * constructor stores both arrays, and getRequestContent serializes them when the body is built,
 * alongside the POST and JSON content type overrides.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetReddotNotificationTask extends ReaderProtocolJSONTask {

    private static final String TAG = "GetReddotNotificationTask";
    /**
     * Both arrays are held by reference, so a change to the caller's array before the body is
     * built shows up in the request.
     */
    private int[] positionIds;
    private int[] adids;

    public GetReddotNotificationTask(NetTaskListener mListener, int[] positionIds, int[] adids) {
        super(mListener);
        this.mUrl = StringConstants.SERVER_URL + "bookad/batchQueryRedAds";
        this.positionIds = positionIds;
        this.adids = adids;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getRequestContent() {
        JSONObject json = new JSONObject();
        try {
            JSONArray p = new JSONArray();
            // If either array is null, its for-each throws NullPointerException before either put
            // runs, so the catch leaves the body as {}.
            for (int id : positionIds) {
                p.put(id);
            }
            JSONArray a = new JSONArray();
            for (int id : adids) {
                a.put(id);
            }
            json.put("positionIds", p);
            json.put("adids", a);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = json.toString();
        Log.d(TAG, "content: " + content);
        return content;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
