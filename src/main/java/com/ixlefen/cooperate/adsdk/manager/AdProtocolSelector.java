/*
 * Chooses how the ad configuration is requested and parsed. A singleton holds the amisEnabled
 * switch. getRequester returns either the Amis converter or VersionConfigRequester, which builds a
 * GetAdConfigDataTask and parses the reply into AdConfigDataResponse.
 */
package com.ixlefen.cooperate.adsdk.manager;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataRequest;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.task.GetAdConfigDataTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import adconfig.AdConfigStore;
import ads.ProtocolRequester;
import ads.amis.AmisAdConfigConverter;
import json.JsonParser;

/**
 * 广告配置协议的选择：Amis 协议（com-ad/config，无版本号）或带版本号的旧协议（ad-serving/config）
 */
public class AdProtocolSelector {
    public static final int PROTOCOL_CONFIG = 1;

    public static volatile AdProtocolSelector instance;

    /**
     * 服务端当前下发的是 Amis 协议
     */
    public boolean amisEnabled = true;

    public static AdProtocolSelector getInstance() {
        if (instance == null) {
            synchronized (AdProtocolSelector.class) {
                if (instance == null) {
                    instance = new AdProtocolSelector();
                }
            }
        }
        return instance;
    }

    public boolean isAmisEnabled() {
        return amisEnabled;
    }

    /**
     * Amis 配置不带版本号，本地没有版本号的配置每次都要重新拉取
     */
    public boolean isConfigForceExpired() {
        // Example: with amisEnabled true and a stored config id of 0 or less, the config is
        // treated as expired. With amisEnabled false it never is.
        return amisEnabled && AdConfigStore.getConfigId() <= 0;
    }

    public ProtocolRequester getRequester(int protocol) {
        // Only PROTOCOL_CONFIG with amisEnabled uses the Amis converter. Any other protocol
        // number, or amisEnabled false, gets the versioned requester. Each call returns a new
        // instance.
        if (protocol == PROTOCOL_CONFIG && amisEnabled) {
            return new AmisAdConfigConverter();
        }
        return new VersionConfigRequester();
    }

    /**
     * 带版本号的旧配置协议
     */
    public static class VersionConfigRequester implements ProtocolRequester<AdConfigDataRequest, AdConfigDataResponse> {
        @Override
        public ReaderProtocolJSONTask buildRequest(AdConfigDataRequest request, NetTaskListener listener) {
            return new GetAdConfigDataTask(listener, request);
        }

        @Override
        public AdConfigDataResponse parseResponse(String result) {
            return JsonParser.fromJson(result, AdConfigDataResponse.class);
        }
    }
}
