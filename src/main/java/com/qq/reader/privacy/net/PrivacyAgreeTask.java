/*
 * Sends the given protocol list as a JSON POST body to the protocol agree endpoint. The list is
 * wrapped in a PrivacyProtocolRequest before it is serialized.
 */
package com.qq.reader.privacy.net;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.privacy.bean.PrivacyProtocol;
import com.qq.reader.privacy.bean.PrivacyProtocolRequest;

import json.JsonParser;

import java.util.List;

public class PrivacyAgreeTask extends ReaderProtocolJSONTask {

    private List<PrivacyProtocol> privacyList;

    /**
     * The URL is fixed at construction from the shared base URL. The list is kept by reference and
     * read only when the request body is built.
     */
    public PrivacyAgreeTask( List<PrivacyProtocol> privacyList ) {
        this.privacyList = privacyList;
        mUrl = StringConstants.baseUrl + "/protocol/agree";
    }

    /**
     * 获取请求体内容
     */
    @Override
    public String getRequestContent() {
        // If serialization throws, the exception is printed and an empty string is returned as the
        // body.
        try {
            PrivacyProtocolRequest request = new PrivacyProtocolRequest();
            request.setData(privacyList);
            return JsonParser.toJson(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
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
