package com.qq.reader.common.web.js;

/**
 * The answer a JS handler returns to its page as JSON (through Gson): code 0 and the data, or an
 * error code and its message.
 */
public class JsResponse {
    public int code;
    public String msg;
    public Object data;

    private JsResponse(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static JsResponse success(Object data) {
        return new JsResponse(0, "ok", data);
    }

    public static JsResponse error(int code, String msg) {
        return new JsResponse(code, msg, null);
    }
}
