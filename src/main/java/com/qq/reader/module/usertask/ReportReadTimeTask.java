/*
 * Reports one reading session to the read-time endpoint as a POST whose JSON body holds cbid,
 * ccid, duration and startTime.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportReadTimeTask extends ReaderProtocolJSONTask {
    private long cbid;
    private long ccid;
    private long duration;
    private long startTime;

    /**
     * Calls the superclass's no-argument constructor, so no NetTaskListener is attached by this
     * class.
     */
    public ReportReadTimeTask(long cbid, long ccid, long duration, long startTime) {
        this.mUrl = StringConstants.READ_TIME_BASE_URL + "api/v1/read/addreadingtime";
        this.cbid = cbid;
        this.ccid = ccid;
        this.duration = duration;
        this.startTime = startTime;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getRequestContent() {
        // Each value is written under its field's name, for example
        // {"cbid":1,"ccid":2,"duration":30,"startTime":5}. getContentType declares the body as
        // JSON to match.
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject();
            jSONObject.put("cbid", this.cbid);
            jSONObject.put("ccid", this.ccid);
            jSONObject.put("duration", this.duration);
            jSONObject.put("startTime", this.startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
