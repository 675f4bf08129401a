/*
 * Posts a share report. The constructor puts shareType and bid into a JSON body in mRequest, and
 * getRequestMethod makes the base task send it as POST to share/report.
 */
package com.qq.reader.share;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that something was shared: the share type and the book (empty for a page).
 */
public class ProjectStateTask extends ReaderProtocolJSONTask {

    public ProjectStateTask(NetTaskListener listener, int shareType, String bid) {
        super(listener);
        mUrl = StringConstants.SERVER_URL + "share/report";
        JSONObject body = new JSONObject();
        try {
            body.put("shareType", shareType);
            // A null bid becomes "" so the key is still sent; JSONObject.put with a null value
            // would remove the key instead.
            body.put("bid", bid == null ? "" : bid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = body.toString();
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
