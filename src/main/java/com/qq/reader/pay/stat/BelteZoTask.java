package com.qq.reader.pay.stat;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One pay/charge stat record (BelteZoHelper.reportBelteZo), posted as JSON to the client charge
 * log (StringConstants.logChargeUrl): its subject, target id, the reporting platform, where the
 * charge came from, and the record's own values.
 */
public class BelteZoTask extends ReaderProtocolJSONTask {
    private final String subject;
    private final String targetId;
    private final Map<String, String> data;
    private String platform;
    private String from;

    public BelteZoTask(String subject, String targetId, Map<String, String> data) {
        this.subject = subject;
        this.targetId = targetId;
        this.data = data;
        mUrl = StringConstants.logChargeUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getRequestContent() {
        JSONObject body = new JSONObject();
        try {
            body.put("subject", subject);
            body.put("targetId", targetId);
            body.put("platform", platform);
            body.put("from", from);
            if (data != null) {
                body.put("data", new JSONObject(data));
            }
        } catch (JSONException ignored) {
            // the keys are fixed, non-null names
        }
        return body.toString();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
