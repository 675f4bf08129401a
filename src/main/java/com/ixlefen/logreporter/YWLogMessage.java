/*
 * Plain holder for one log event. The caller fills its public fields, and
 * YWLogReporter.report(YWLogMessage) passes them one by one to the six-argument report; toString
 * prints every field for debugging.
 */
package com.ixlefen.logreporter;

import org.json.JSONObject;

public class YWLogMessage {

    public String eventName;// 埋点事件名,必填
    public String customContent;//自定义字符串，选填
    public long customNumberValue = 0;//自定时长，选填
    public JSONObject params;//潜在key：KEY_EXPAND_PARAMS/KEY_NEW_ES_INDEX
    public boolean success = true;//事件结果

    /**
     * {@link #params}的key说明
     */
    public static final String KEY_EXPAND_PARAMS = "com.ixlefen.logreporter.key_expand_params";
    /**
     * When this key has a non-empty value, that value replaces the record's es_index in the
     * uploaded JSON. Like KEY_EXPAND_PARAMS, it is removed from params before merging, so neither
     * key is ever reported as a parameter.
     */
    public static final String KEY_NEW_ES_INDEX = "com.ixlefen.logreporter.key_new_ex_index";

    /**
     * 采样倍率，0-100；如不设置，默认为100，即全量。否则在上报时会根据百分比机率计算 是否应该上报。
     * 例如：采样倍率为20，则计算在1-100是否小于等于20，小于就报，否则不报。
     */
    public int samplingRate = 100;

    @Override
    public String toString() {
        return "YWLogMessage{" +
                "eventName='" + eventName + '\'' +
                ", customContent='" + customContent + '\'' +
                ", customNumberValue=" + customNumberValue +
                ", params=" + params +
                ", success=" + success +
                ", samplingRate=" + samplingRate +
                '}';
    }
}
