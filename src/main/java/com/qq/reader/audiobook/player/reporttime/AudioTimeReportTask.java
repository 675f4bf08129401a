/*
 * Builds a POST request that reports listening time for one audio item. Each constructor turns an
 * AudioReportInfo into a JSON body, encrypts it through ParamEncryptor into an
 * encryptKey/encryptValue wrapper, and stores the result, which the base task later reads through
 * getRequestContent. The one-argument form takes the time from the item and also sends the channel
 * fields. The two-argument form uses the given time and leaves those fields out.
 */
package com.qq.reader.audiobook.player.reporttime;

import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.entity.EncryptKVBean;
import com.tencent.mars.xlog.Log;

import app.audio.report2.AudioReportInfo;

import app.audio.url.AudioUrls;

import app.util2.ParamEncryptor;

import app.settings.PlatformConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioTimeReportTask extends ReaderProtocolJSONTask {
    private static final String TAG = "AudioTimeReportTask";
    /**
     * Computed once in the constructor and never changed; it holds an empty string when building
     * or encrypting the body failed.
     */
    private String mRequestContent;

    /**
     * Reports the time stored in the item itself.
     */
    public AudioTimeReportTask(AudioReportInfo infoItem, NetTaskListener listener) {
        super(listener);
        mUrl = AudioUrls.listenTimeReportUrl;
        Log.d("AudioTimeReportLog", "mUrl = " + mUrl + "," + infoItem);

        mRequestContent = encryptParams(buildRequestContent(infoItem));
    }

    /**
     * Reports an explicit time instead of the item's own. For example, passing 30 puts listenTime
     * 30 in the body even if the item holds 120.
     */
    public AudioTimeReportTask(AudioReportInfo infoItem, long time, NetTaskListener listener) {
        super(listener);
        mUrl = AudioUrls.listenTimeReportUrl;
        Log.d("AudioTimeReportLog", "mUrl = " + mUrl + "," + infoItem);

        mRequestContent = encryptParams(buildRequestContent(infoItem, time));
    }

    /**
     * Returns null on a JSONException, so encryptParams then falls back to an empty body.
     */
    private JSONObject buildRequestContent(AudioReportInfo infoItem) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("listenTime", infoItem.getTime());
            jsonObject.put("bid", infoItem.getBid());
            jsonObject.put("chapterId", infoItem.getChapterId());
            jsonObject.put("isJalteZa", infoItem.getIsJalteZa());
            jsonObject.put("isAllowMonthPay", infoItem.getIsAllowMonthPay());
            jsonObject.put("channel_id", infoItem.getChannelId());
            jsonObject.put("channel_info", infoItem.getChannelInfo());
            jsonObject.put("is_audio_play_page", infoItem.getIsAudioPlayPage());
            jsonObject.put("beacon_app_version", PlatformConstants.appVersion);
            jsonObject.put("scene", infoItem.getPlayScene());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * Like the one-argument builder, but listenTime comes from the argument, and channel_id and
     * channel_info are not sent.
     */
    private JSONObject buildRequestContent(AudioReportInfo infoItem, long time) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("listenTime", time);
            jsonObject.put("bid", infoItem.getBid());
            jsonObject.put("chapterId", infoItem.getChapterId());
            jsonObject.put("isJalteZa", infoItem.getIsJalteZa());
            jsonObject.put("isAllowMonthPay", infoItem.getIsAllowMonthPay());
            jsonObject.put("is_audio_play_page", infoItem.getIsAudioPlayPage());
            jsonObject.put("beacon_app_version", PlatformConstants.appVersion);
            jsonObject.put("scene", infoItem.getPlayScene());
            Log.d(TAG, "buildRequestContent jsonObject = " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    @Override
    public String getRequestContent() {
        return mRequestContent;
    }

    @Override
    public String getRequestMethod() {
        // Always POST with a JSON content type. The body is the encrypted wrapper, not the raw
        // fields.
        return "POST";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    /**
     * Wraps the encrypted JSON text as an object with encryptKey and encryptValue. A null input or
     * a JSONException yields an empty string instead.
     */
    private String encryptParams(JSONObject contentObject) {
        if (contentObject == null) {
            return "";
        }
        try {
            String contentString = contentObject.toString();
            // The whole serialized body is encrypted as one string.
            EncryptKVBean encryptKVBean = ParamEncryptor.encryptParams(contentString);
            JSONObject encryptObject = new JSONObject();
            encryptObject.put("encryptKey", encryptKVBean.getEncryptKey());
            encryptObject.put("encryptValue", encryptKVBean.getEncryptValue());
            String encryptContent = encryptObject.toString();
            Log.d("AudioTimeReportLog","encryptContent = " + encryptContent);
            return encryptContent;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
