/*
 * Two string fields carried under the JSON keys C_position and C_presentationTime, with plain
 * accessors.
 */
package com.qq.reader.entity.bookstore.dataprovider.bean;

import com.google.gson.annotations.SerializedName;
import com.qq.reader.common.gsonbean.BaseGsonBean;

public class ExtMap extends BaseGsonBean {

    @SerializedName("C_position")
    private String position;

    /**
     * Starts as "1" in each instance made by the constructor; the setter can replace it with any
     * string, null included.
     */
    @SerializedName("C_presentationTime")
    private String presentationTime = "1";

    public String getPosition() {
        return position;
    }

    public String getPresentationTime() {
        return presentationTime;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPresentationTime(String presentationTime) {
        this.presentationTime = presentationTime;
    }
}
