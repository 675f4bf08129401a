package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.settings.PlatformConstants;
import reader.util.ReaderSettings;

/**
 * Sends the feedback the screen put in ReaderSettings: the description (source), the contact
 * (tag) and the id of the uploaded log (category, empty without one). The answer is code 0, or a
 * code and message.
 */
public class FeedBackTask extends ReaderProtocolJSONTask {

    public FeedBackTask(NetTaskListener listener) {
        super(listener);
        mUrl = StringConstants.feedbackSubmitUrl;
        JSONObject body = new JSONObject();
        try {
            body.put("content", ReaderSettings.source);
            body.put("contact", ReaderSettings.tag);
            body.put("logId", ReaderSettings.category);
            body.put("platform", PlatformConstants.platform);
            body.put("version", PlatformConstants.version);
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
