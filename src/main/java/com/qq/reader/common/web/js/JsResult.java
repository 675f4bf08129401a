/*
 * Builds the JSON reply for a page callback from a code, a message and a payload. The success
 * factories use code 0 and fail(msg) uses -1. toJson puts JSON-native values in directly. It runs
 * other objects through Gson and parses the output back into org.json values, and it leaves data
 * out when it is null.
 */
package com.qq.reader.common.web.js;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The answer a JS handler gives its page's callback: {"code":0,"msg":"...","data":...}; code 0
 * for success, the handler's error code else.
 */
public class JsResult {
    private final int code;
    private final String msg;
    private final Object data;

    private JsResult(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static JsResult success(Object data) {
        return new JsResult(0, "", data);
    }

    public static JsResult success(Object data, String msg) {
        return new JsResult(0, msg, data);
    }

    public static JsResult fail(String msg) {
        return new JsResult(-1, msg, null);
    }

    public static JsResult fail(int code, String msg) {
        return new JsResult(code, msg, null);
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg == null ? "" : msg);
            // These types are already values org.json can hold. Other objects go through Gson so
            // their fields become JSON members.
            if (data instanceof JSONObject || data instanceof JSONArray || data instanceof String
                    || data instanceof Number || data instanceof Boolean) {
                json.put("data", data);
            } else if (data != null) {
                json.put("data", new JSONTokener(new Gson().toJson(data)).nextValue());
            }
        } catch (JSONException e) {
            // If a value cannot be stored, for example a non-finite number, only the code is
            // returned.
            return "{\"code\":" + code + "}";
        }
        return json.toString();
    }
}
