/*
 * Parses a body into code, msg and data: a missing code becomes -1, a missing msg an empty string,
 * absent or non-object data null, and invalid JSON throws.
 */
package com.ixlefen.paylibrary.net.response;

import org.json.JSONObject;

/**
 * 支付接口的返回：{"code":0,"msg":"...","data":{...}}
 */
public class BaseResponse {

    public final int code;
    public final String msg;
    public final JSONObject data;

    public BaseResponse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        code = json.optInt("code", -1);
        msg = json.optString("msg");
        data = json.optJSONObject("data");
    }
}
