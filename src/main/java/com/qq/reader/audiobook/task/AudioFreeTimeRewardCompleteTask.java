/*
 * Builds and sends the request that reports a finished reward stage. The stage number is put in a
 * small JSON object, which ParamEncryptor turns into a key/value pair. Only that pair goes out, as
 * a JSON POST body. The class overrides the request hooks of ReaderProtocolJSONTask and hands the
 * listener to its constructor.
 */
package com.qq.reader.audiobook.task;

import app.api.ApiUrls;
import app.util2.ParamEncryptor;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.entity.EncryptKVBean;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioFreeTimeRewardCompleteTask extends ReaderProtocolJSONTask {
    private final static String TAG = "AudioFreeTimeRewardCompleteTask";

    private int stageIndex;

    public AudioFreeTimeRewardCompleteTask(int stageIndex, NetTaskListener listener) {
        super(listener);
        mUrl = ApiUrls.AUDIO_FREE_TIME_REWARD_COMPLETE_URL;
        this.stageIndex = stageIndex;
    }

    @Override
    public String getRequestContent() {
        JSONObject originContentJson = new JSONObject();
        try {
            // The index is sent exactly as given, with no range check; for example, 2 gives the
            // plain text {"stageNo":2}.
            originContentJson.put("stageNo", stageIndex);
            String originContent = originContentJson.toString();
            EncryptKVBean encryptKVBean = ParamEncryptor.encryptParams(originContent);
            JSONObject finalContentJson = new JSONObject();
            // The request body holds only encryptKey and encryptValue, so the plain stage number
            // is never sent by itself.
            finalContentJson.put("encryptKey", encryptKVBean.getEncryptKey());
            finalContentJson.put("encryptValue", encryptKVBean.getEncryptValue());
            String encryptContent = finalContentJson.toString();

            Log.d(TAG, "getRequestContent" + " originContent: " + originContent);
            Log.d(TAG, "getRequestContent" + " encryptContent: " + encryptContent);
            return encryptContent;
        } catch (JSONException e) {
            e.printStackTrace();
            // If the JSON cannot be built, the request body becomes an empty string instead of the
            // error being passed on.
            return "";
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
