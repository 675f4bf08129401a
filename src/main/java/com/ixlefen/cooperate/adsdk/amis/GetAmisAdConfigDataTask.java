/*
 * Network task that sends the Amis ad config request as a JSON POST. The constructor chooses the
 * endpoint by channel. The overrides supply the serialized body, the application/json content type
 * and the POST method.
 */
package com.ixlefen.cooperate.adsdk.amis;

import android.text.TextUtils;

import ad.AdConfigUrls;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.tencent.mars.xlog.Log;

import json.JsonParser;

import util.BufferTimeout;

public class GetAmisAdConfigDataTask extends ReaderProtocolJSONTask {

    public static final String TAG = "requestConfigData";
    private AmisAdConfigDataRequest requestContent;

    public GetAmisAdConfigDataTask(NetTaskListener listener, AmisAdConfigDataRequest content) {
        super(listener);
        requestContent = content;
        // Special-channel builds use the v1 config URL, and all other builds use the common one.
        if(ChannelChecker.isSpecialChannel()) {
            mUrl = AdConfigUrls.adConfigV1Url;
        } else {
            mUrl = AdConfigUrls.comAdConfigUrl;
        }
        Log.d(TAG, "Amis广告配置请求 url=" + mUrl);
    }

    @Override
    public String getRequestContent() {
        // With no request object there is no body to send, so null is returned.
        if (requestContent == null)
            return null;

        String body = JsonParser.toJson(requestContent);
        // The buffered log runs only for a non-empty body, while the debug log below also runs
        // when the body is empty.
        if (!TextUtils.isEmpty(body)) {
            BufferTimeout.printLog(TAG, body, "Amis广告配置请求 body = ");
        }
        Log.d(TAG, "Amis广告配置请求 body = " + body);

        return body;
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
