/*
 * Carries the creative material of one ad: title and body text, image, icon and video URLs,
 * material and floating-layer sizes, logo data, button texts, app title and description, and
 * optional app compliance details in the nested AppComplianceInfo. Apart from getAdTitleWidthLogo,
 * which builds a display title, the methods only store and return fields. The video View and logo
 * Bitmap are transient, so Java serialization skips them and a deserialized copy has both null
 * until they are set again. Arrays and lists are handed out as the stored references.
 */
package com.ixlefen.cooperate.adsdk.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class AdvMaterialBean extends BaseGsonBean implements Serializable {
    private String title;
    private String adLogoUrl;
    private String adType;
    /**
     * A View is not Serializable; marking it transient lets the rest of the bean serialize while
     * the view stays tied to this in-memory instance only.
     */
    private transient View video;

    /**
     * Same rule for the logo bitmap; after deserialization only adLogoUrl and logoResId remain as
     * ways to reach the logo.
     */
    private transient Bitmap logoBitmap;

    /**
     * TextUtils.isEmpty treats null and empty alike, so both give just the label 广告. Otherwise the
     * label, two spaces and the title are joined, e.g. title "Demo" gives "广告  Demo". A title of
     * only spaces is not empty and is appended as is.
     */
    public String getAdTitleWidthLogo() {
        if (TextUtils.isEmpty(title)) {
            return "广告";
        }
        return "广告" + "  " + title;
    }

    /**
     * 视频url
     */
    private String videoUrl;
    /**
     * 图片url
     */
    private String[] imageUrls;
    private List<String> iconUrls;
    /**
     * 素材宽高
     */
    private int width;
    private int height;

    /**
     * 浮层样式宽
     */
    private int styleWidth;
    /**
     * 浮层样式高
     */
    private int styleHeight;

    /**
     * adLogoType, adLogoUrl, logoBitmap and logoResId are each set on their own; nothing in this
     * class keeps them consistent or picks one over another.
     */
    private int adLogoType;
    private String adLabel;


    /**
     * 创意拓展字段
     */
    private String extra;
    private String content;

    // 按钮文案内容
    private String buttonText;

    // 文案提示
    private String clickBtnText;

    private String gameReveredCat3Name;
    private int gameReveredCount;


    private String appTitle;
    private String appDesc;

    public int getAdLogoType() {
        return adLogoType;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public String getAdType() {
        return adType;
    }

    /**
     * Null until setAppComplianceInfo stores a value.
     */
    public AppComplianceInfo getAppComplianceInfo() {
        return appComplianceInfo;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getClickBtnText() {
        return clickBtnText;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public String getGameReveredCat3Name() {
        return gameReveredCat3Name;
    }

    public int getGameReveredCount() {
        return gameReveredCount;
    }

    public int getHeight() {
        return height;
    }

    public List<String> getIconUrls() {
        return iconUrls;
    }

    /**
     * Hands out the stored array itself, so writing into it changes this bean's URLs.
     */
    public String[] getImageUrls() {
        return imageUrls;
    }

    /**
     * The accessor pair is named label but the backing field is adLabel, so anything that works by
     * field name, such as toString below, sees adLabel.
     */
    public String getLabel() {
        return adLabel;
    }

    public Bitmap getLogoBitmap() {
        return logoBitmap;
    }

    /**
     * 0 when no resource id was set, since that is the int field's default.
     */
    public int getLogoResId() {
        return logoResId;
    }

    public int getStyleHeight() {
        return styleHeight;
    }

    public int getStyleWidth() {
        return styleWidth;
    }

    public String getTitle() {
        return title;
    }

    public View getVideo() {
        return video;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setAdLogoType(int adLogoType) {
        this.adLogoType = adLogoType;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAppComplianceInfo(AppComplianceInfo appComplianceInfo) {
        this.appComplianceInfo = appComplianceInfo;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setClickBtnText(String clickBtnText) {
        this.clickBtnText = clickBtnText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGameReveredCat3Name(String gameReveredCat3Name) {
        this.gameReveredCat3Name = gameReveredCat3Name;
    }

    public void setGameReveredCount(int gameReveredCount) {
        this.gameReveredCount = gameReveredCount;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIconUrls(List<String> list) {
        this.iconUrls = list;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    public void setLogoBitmap(Bitmap bitmap) {
        this.logoBitmap = bitmap;
    }

    public void setLogoResId(int logoResId) {
        this.logoResId = logoResId;
    }

    public void setStyleHeight(int styleHeight) {
        this.styleHeight = styleHeight;
    }

    public void setStyleWidth(int styleWidth) {
        this.styleWidth = styleWidth;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(View view) {
        this.video = view;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // imageUrls goes through Arrays.toString so its entries are printed, while logoBitmap and
        // video print their own toString. logoResId, appComplianceInfo, gameReveredCat3Name and
        // gameReveredCount are left out of the output.
        return "AdvMaterialBean{title='" + this.title + "', content='" + this.content + "', extra='" + this.extra + "', imageUrls=" + Arrays.toString(this.imageUrls) + ", width=" + this.width + ", height=" + this.height + ", styleWidth=" + this.styleWidth + ", styleHeight=" + this.styleHeight + ", videoUrl='" + this.videoUrl + "', buttonText='" + this.buttonText + "', adType='" + this.adType + "', iconUrls=" + this.iconUrls + ", clickBtnText='" + this.clickBtnText + "', adLogoUrl='" + this.adLogoUrl + "', logoBitmap=" + this.logoBitmap + ", adLogoType=" + this.adLogoType + ", adLabel='" + this.adLabel + "', video=" + this.video + ", appTitle='" + this.appTitle + "', appDesc='" + this.appDesc + "'}";
    }

    private int logoResId;
    /**
     * For Java serialization of this bean to succeed with this field set, its type must be
     * Serializable too, which AppComplianceInfo is.
     */
    private AppComplianceInfo appComplianceInfo;

    /**
     * Static, so it holds no reference to an outer AdvMaterialBean and can be built on its own;
     * unlike the outer class it does not extend BaseGsonBean.
     */
    public static class AppComplianceInfo implements Serializable {
        private String appName;
        private String appVersion;
        private String appDeveloperName;
        private String appPrivacyUrl;
        private String appPermissionUrl;
        private String appFunctionUrl;

        /**
         * Leaves all six strings null until the setters run.
         */
        public AppComplianceInfo() {
        }

        public String getAppDeveloperName() {
            return this.appDeveloperName;
        }

        public String getAppFunctionUrl() {
            return this.appFunctionUrl;
        }

        public String getAppName() {
            return this.appName;
        }

        public String getAppPermissionUrl() {
            return this.appPermissionUrl;
        }

        public String getAppPrivacyUrl() {
            return this.appPrivacyUrl;
        }

        public String getAppVersion() {
            return this.appVersion;
        }

        public void setAppDeveloperName(String appDeveloperName) {
            this.appDeveloperName = appDeveloperName;
        }

        public void setAppFunctionUrl(String appFunctionUrl) {
            this.appFunctionUrl = appFunctionUrl;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppPermissionUrl(String appPermissionUrl) {
            this.appPermissionUrl = appPermissionUrl;
        }

        public void setAppPrivacyUrl(String appPrivacyUrl) {
            this.appPrivacyUrl = appPrivacyUrl;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        @Override
        public String toString() {
            return "AppComplianceInfo{appName='" + this.appName + "', appVersion='" + this.appVersion + "', appDeveloperName='" + this.appDeveloperName + "', appPrivacyUrl='" + this.appPrivacyUrl + "', appPermissionUrl='" + this.appPermissionUrl + "', appFunctionUrl='" + this.appFunctionUrl + "'}";
        }
    }


}
