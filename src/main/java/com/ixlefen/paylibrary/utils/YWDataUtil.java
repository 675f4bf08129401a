/*
 * Turns a JSON object string into a flat map of string values.
 */
package com.ixlefen.paylibrary.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 支付渠道参数的解析：订单信息是 JSON 对象，取出其中的键值。
 */
public class YWDataUtil {

    /**
     * Each top-level key maps to optString of its value, so nested objects become JSON text; input
     * that is not a JSON object is logged and yields an empty map.
     */
    public static Map<String, String> parseMapData(String data) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (Exception e) {
            YWLog.e("YWDataUtil", "parseMapData: " + e.getMessage());
        }
        return map;
    }
}
