/*
 * A network task that reports the read time for one chapter of a book to the read-time reportV2
 * endpoint. The constructor fixes the URL and the four values. The overrides supply POST, a JSON
 * content type, and a body built from those values.
 */
package com.qq.reader.common.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadTimeReportV2Task extends ReaderProtocolJSONTask {
    private String bid;
    private String chapterId;
    private String readTime;
    private String readSource;

    public ReadTimeReportV2Task(String bid, String ChapterId, String readTime, String readSource) {
        this.mUrl = ReaderUrls.API_BASE_URL + "read-time/reportV2";
        this.bid = bid;
        this.chapterId = ChapterId;
        this.readTime = readTime;
        this.readSource = readSource;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getRequestContent() {
        JSONObject object = new JSONObject();
        try {
            // put drops the key when its value is null, so the body may leave out any of these
            // four fields. If put throws, the stack trace is printed and the fields added so far
            // are still returned.
            object.put("bid", this.bid);
            object.put("readTime", this.readTime);
            object.put("chapterId", this.chapterId);
            object.put("readSource", this.readSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
