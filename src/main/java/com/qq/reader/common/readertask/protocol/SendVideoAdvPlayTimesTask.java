/*
 * Builds a POST request to the freeAd/notify endpoint that reports how many times a video was
 * played for a book position. getRequestContent supplies the body. The body is a JSON payload of
 * bookPositionId, num and timestamp, passed through ParamEncryptor and sent as an object holding
 * only encryptKey and encryptValue.
 */
package com.qq.reader.common.readertask.protocol;

import app.util2.ParamEncryptor;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.entity.EncryptKVBean;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVideoAdvPlayTimesTask extends ReaderProtocolJSONTask {
    private final long bookPositionId;
    private final int videoPlayTimes;

    public SendVideoAdvPlayTimesTask(long bookPositionId, int videoPlayTimes, NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = ReaderUrls.API_URL + "freeAd/notify";
        this.bookPositionId = bookPositionId;
        this.videoPlayTimes = videoPlayTimes;
    }

    public String getRequestContent() {
        return getJsonString();
    }

    public String getContentType() {
        return "application/json";
    }

    public String getRequestMethod() {
        return "POST";
    }

    private String getJsonString() {
        String jsonStr;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bookPositionId", bookPositionId);
            jsonObject.put("num", videoPlayTimes);
            // The timestamp is read when the body is built, not when the task is created, so
            // separate calls to getRequestContent can produce different payloads.
            jsonObject.put("timestamp", System.currentTimeMillis());
            // The plain JSON text is only handed to the encryptor here and is not placed in the
            // returned body.
            EncryptKVBean encryptKVBean = ParamEncryptor.encryptParams(jsonObject.toString());
            JSONObject encryptParams = new JSONObject();
            encryptParams.put("encryptKey", encryptKVBean.getEncryptKey());
            encryptParams.put("encryptValue", encryptKVBean.getEncryptValue());
            jsonStr = encryptParams.toString();
        } catch (JSONException e) {
            Log.printErrStackTrace("SendVideoAdvPlayTimesTask", e, null, null);
            e.printStackTrace();
            // On a JSONException the error is logged and an empty string is returned instead of
            // null.
            jsonStr = "";
        }
        return jsonStr;
    }
}
