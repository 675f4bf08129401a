/*
 * Holds the package, auto-present value, deeplink and icon for an image dialog as four plain
 * strings; autoPresent is kept as text and never parsed to a boolean. @Keep stops code shrinking
 * from removing or renaming the class and its members, so the field names stay stable.
 */
package com.qq.reader.entity;

import androidx.annotation.Keep;

@Keep
public class ImageDialogEntity {

    private String activityPackage;
    private String autoPresent;
    private String deeplink;
    private String icon;

    public String getActivityPackage() {
        return activityPackage;
    }

    public String getAutoPresent() {
        return autoPresent;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getIcon() {
        return icon;
    }

    public void setActivityPackage(String activityPackage) {
        this.activityPackage = activityPackage;
    }

    public void setAutoPresent(String autoPresent) {
        this.autoPresent = autoPresent;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
