/*
 * Holds what happens when an ad is clicked: a target link, a deeplink path, a click action code
 * and an app download type. It has getters, setters and a toString that prints all four. No field
 * is checked, so the strings may be null and the codes 0 when they were never set.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;

public class AdvActionBean extends BaseGsonBean implements Serializable
{
    private String clickUrl;// 点击跳转的链接
    private String deeplinkUrl;// 吊起App的页面路径
    private int clickType;// 点击行为的code
    private int downloadType;// 广告点击的app操作类型

    public int getClickType() {
        return clickType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public int getDownloadType() {
        return downloadType;
    }
    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    @Override
    public String toString()
    {
        // Wraps the two strings in single quotes, so a null value prints as 'null'.
        return "AdvActionBean{" +
                "clickUrl='" + clickUrl + '\'' +
                ", deeplinkUrl='" + deeplinkUrl + '\'' +
                ", clickType=" + clickType +
                ", downloadType=" + downloadType +
                '}';
    }
}
