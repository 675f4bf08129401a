package model;

import org.json.JSONObject;

/**
 * 登录 SDK 的配置（sdkconfig 接口返回的 data）。
 */
public class LoginInfo {

    public final JSONObject config;

    public LoginInfo(JSONObject config) {
        this.config = config;
    }
}
