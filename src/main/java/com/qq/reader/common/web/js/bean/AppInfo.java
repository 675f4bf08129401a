package com.qq.reader.common.web.js.bean;

/**
 * The app as a page asks for it (JSUtils.getAppInfo), sent as JSON.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String cur_version;
}
