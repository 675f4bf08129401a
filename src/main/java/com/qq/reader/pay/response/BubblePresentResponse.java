/*
 * Reads the bubble text and jump address from a JSON object once, at construction; optString turns
 * a missing key into an empty string.
 */
package com.qq.reader.pay.response;

import org.json.JSONObject;

/**
 * 阅读页顶部的充值气泡：文案和点击后打开的地址。
 */
public class BubblePresentResponse {

    private final String text;
    private final String jumpUrl;

    public BubblePresentResponse(JSONObject json) {
        text = json.optString("text");
        jumpUrl = json.optString("jumpUrl");
    }

    public String getText() {
        return text;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
