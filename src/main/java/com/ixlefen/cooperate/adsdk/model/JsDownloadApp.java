/*
 * Holds the details of one downloadable app as a plain bean, and is used only through its
 * accessors. Each getter returns its field as stored and each setter assigns its argument with no
 * checks. No field is derived from another, and nothing is set beyond Java's defaults (null, 0,
 * false). It extends BaseGsonBean and implements Serializable, and each of its own fields is a
 * primitive or a String.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;

public class JsDownloadApp extends BaseGsonBean implements Serializable {

    /**
     * Stays 0 until set, as Java gives int fields. No meaning is attached to any value in this
     * class.
     */
    private int platform;
    /**
     * 下载应用的文本描述，即 "状态"
     */
    private String status;
    /**
     * 下载应用唯一的appId
     */
    private String appId;
    /**
     * 应用名称
     */
    private String name;
    /**
     * False unless set. Because the field name already starts with "has", its getter is
     * isHasProgress and its setter is setHasProgress.
     */
    private boolean hasProgress;
    /**
     * 应用图标url
     */
    private String icon;
    /**
     * 应用描述
     */
    private String desc;
    /**
     * 应用描述图片url
     */
    private String descImageUrl;
    /**
     * 应用开发者
     */
    private String developer;
    /**
     * 应用版本
     */
    private String version;
    /**
     * 应用隐私协议
     */
    private String privacyJump;
    /**
     * 应用权限页面地址
     */
    private String permissionJump;
    /**
     * False unless set; it is read through isSafe.
     */
    private boolean safe;
    /**
     * posId is a long while strategyPosId below is a String, so comparing the two needs a
     * conversion on one side.
     */
    private long posId;
    /**
     * 广告的唯一标识
     */
    private String uniqueId;
    private String strategyPosId;

    private String functionJump;

    public String getAppId() {
        return appId;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescImageUrl() {
        return descImageUrl;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getFunctionJump() {
        return functionJump;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPermissionJump() {
        return permissionJump;
    }

    public int getPlatform() {
        return platform;
    }

    public long getPosId() {
        return posId;
    }

    public String getPrivacyJump() {
        return privacyJump;
    }

    public String getStatus() {
        return status;
    }

    public String getStrategyPosId() {
        return strategyPosId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getVersion() {
        return version;
    }

    public boolean isHasProgress() {
        return hasProgress;
    }

    public boolean isSafe() {
        return safe;
    }

    /**
     * Setters assign the argument as given, so null or empty text is stored as is and later
     * returned by the matching getter.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescImageUrl(String descImageUrl) {
        this.descImageUrl = descImageUrl;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setFunctionJump(String functionJump) {
        this.functionJump = functionJump;
    }

    public void setHasProgress(boolean hasProgress) {
        this.hasProgress = hasProgress;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermissionJump(String permissionJump) {
        this.permissionJump = permissionJump;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setPosId(long posId) {
        this.posId = posId;
    }

    public void setPrivacyJump(String privacyJump) {
        this.privacyJump = privacyJump;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStrategyPosId(String strategyPosId) {
        this.strategyPosId = strategyPosId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Builds one log line of field=value pairs, wrapping String values in single quotes. A null
     * String therefore prints inside the quotes, for example name='null', while numbers and
     * booleans print bare, for example posId=0.
     */
    @Override
    public String toString() {
        return "JsDownloadApp{" +
                "platform=" + platform +
                ", status='" + status + '\'' +
                ", appId='" + appId + '\'' +
                ", name='" + name + '\'' +
                ", hasProgress=" + hasProgress +
                ", icon='" + icon + '\'' +
                ", desc='" + desc + '\'' +
                ", descImageUrl='" + descImageUrl + '\'' +
                ", developer='" + developer + '\'' +
                ", version='" + version + '\'' +
                ", privacyJump='" + privacyJump + '\'' +
                ", permissionJump='" + permissionJump + '\'' +
                ", safe=" + safe +
                ", posId=" + posId +
                ", uniqueId='" + uniqueId + '\'' +
                ", strategyPosId='" + strategyPosId + '\'' +
                '}';
    }
}
