/*
 * Pairs an event type code with the URLs to report for it.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.google.gson.annotations.SerializedName;
import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;

public class AdvTrackingBean extends BaseGsonBean implements Serializable {
    /**
     * Gson reads this field from JSON key eventType or, as an alternate, event; when writing JSON
     * it uses eventType.
     */
    @SerializedName(alternate = {"event"}, value = "eventType")
    private int eventType;
    private String[] urls;

    public int getEventType() {
        return this.eventType;
    }

    public String[] getUrls() {
        return this.urls;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }
}
