/*
 * Holds the parsed privacy-protocol answer: the result code and the body's protocol list, which
 * callers reach through getBody().getDataList().
 */
package com.qq.reader.privacy.bean;

import java.util.List;

/**
 * Answer of the privacy protocol requests: {"code": 0, "body": {"dataList": [protocols]}}.
 */
public class PrivacyProtocolResponse {

    private int code;
    private Body body;

    public int getCode() {
        return code;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private List<PrivacyProtocol> dataList;

        public List<PrivacyProtocol> getDataList() {
            return dataList;
        }
    }

    @Override
    public String toString() {
        // Checks for a missing body, so a response without one prints dataList=null instead of
        // throwing.
        return "PrivacyProtocolResponse{code=" + code + ", dataList=" + (body != null ? body.dataList : null) + '}';
    }
}
