/*
 * Sends the ad serving configuration request as a POST. The constructor hands the listener to the
 * inherited task and fixes mUrl from AdConfigUrls. The overridden getRequestContent and
 * getRequestMethod then supply the JSON body and the method. The body is built from the version,
 * sex and channelParam of the request model.
 */
package com.ixlefen.cooperate.adsdk.task;

import ad.AdConfigUrls;

import com.google.gson.JsonObject;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataRequest;

/**
 * Posts a JSON body built from the request model to AdConfigUrls.adServingConfigUrl. The URL is set in
 * the constructor, so it is fixed for the task's lifetime.
 */
public class GetAdConfigDataTask extends ReaderProtocolJSONTask {
    private static final String TAG = "GetAdConfigDataTask";

    private AdConfigDataRequest requestContent;

    public GetAdConfigDataTask(
            NetTaskListener listener,
            AdConfigDataRequest requestContent) {
        super(listener);
        this.requestContent = requestContent;

        mUrl = AdConfigUrls.adServingConfigUrl;
        Log.d("requestConfigData", "url=" + mUrl);
    }



    @Override
    public String getRequestContent() {
        // A missing request model gives a null body, not an empty JSON object.
        if (requestContent == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        // addProperty keeps each field's own type in the JSON, whether it is a string, a number or
        // a boolean.
        json.addProperty("version", requestContent.version);
        json.addProperty("sex", requestContent.sex);
        json.addProperty("channelParam", requestContent.channelParam);
        Log.d("requestConfigData", "body = " + json);
        return json.toString();
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
