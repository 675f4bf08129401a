package com.qq.reader.common.login.wechat;

import org.json.JSONObject;

/**
 * The WeChat user a WeChat login gave: nickname, avatar and open id, from the login's user data.
 */
public class WxLoginUser {
    private final String nickName;
    private final String avatarUrl;
    private final String openId;

    public WxLoginUser(JSONObject data) {
        nickName = data.optString("nickname");
        avatarUrl = data.optString("avatar");
        openId = data.optString("openId");
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getOpenId() {
        return openId;
    }
}
