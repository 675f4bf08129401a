/*
 * Holds whether a package is installed and its version code. build treats a null or empty version
 * as not installed and stores an empty string; any other value counts as installed. The chained
 * setters change one field alone, without applying that rule.
 */
package com.qq.reader.common.web.js.v2;

public class PackageInstalledResp {
    public boolean isInstalled;
    private String versionCode;
    public static PackageInstalledResp build(String versionCode){
        PackageInstalledResp resp = new PackageInstalledResp();
        if (versionCode == null || versionCode.isEmpty()) {
            resp.isInstalled = false;
            resp.versionCode = "";
        } else {
            resp.isInstalled = true;
            resp.versionCode = versionCode;
        }
        return resp;
    }

    public static PackageInstalledResp defaultResp(){
        // Same as build with an empty version, so isInstalled is false and versionCode is empty.
        return build("");
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public PackageInstalledResp setInstalled(boolean installed) {
        isInstalled = installed;
        return this;
    }

    public PackageInstalledResp setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }
}
