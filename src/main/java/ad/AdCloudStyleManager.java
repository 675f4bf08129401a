/*
 * Holds a style allow-list, parsed from the JSON string stored under key_ad_style_config, and
 * answers per ad type id whether a style id may be shown. loadConfig fills config, and until it
 * succeeds every check here returns false. Each cloud-backed canShow method finds the type's
 * AdStyleSupportConfig in styleMap and tests one fixed list, so each list acts as that type's
 * allowed set for one placement kind. isStyleConfigured tells a caller whether a type's cloud
 * entry is usable, and the canShow lookups rely on that check having passed first.
 */
package ad;

import android.text.TextUtils;

import com.qq.reader.core.config.ConfigManager;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

import java.util.List;
import java.util.Map;

import ads.AdPolicyChecker;
import ads.AdPolicyUtil;
import json.JsonParser;

/**
 * 云控广告样式解析管理
 */
public class AdCloudStyleManager implements AdPolicyChecker {
    /**
     * Single shared instance. It is volatile so that a thread seeing it non-null through the
     * unlocked check in getInstance also sees a fully constructed object.
     */
    public static volatile AdCloudStyleManager instance;

    public static AdCloudStyleManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, keeps two racing threads from each building one.
        if (instance == null) {
            synchronized (AdCloudStyleManager.class) {
                if (instance == null) {
                    instance = new AdCloudStyleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parsed cloud config. It stays null until loadConfig parses a non-empty string, and each
     * canShow method treats null as nothing allowed.
     */
    public AdStyleConfig config;

    /**
     * Banner styles come from the type's verticalImgStyle list. Example: styleMap {2 →
     * verticalImgStyle [5, 41]} gives true for (2, 41) and false for (2, 6). styleMap and the
     * entry for typeId are dereferenced without null checks, so callers run
     * isStyleConfigured(typeId) first.
     */
    @Override
    public boolean canShowBanner(int typeId,int styleId) {
        if (config == null) {
            return false;
        }
        AdStyleSupportConfig adStyleSupportConfig = config.getStyleMap().get(typeId);
        if (AdStyleSupportConfig.getVerticalImgStyle(adStyleSupportConfig) != null) {
            return AdStyleSupportConfig.getVerticalImgStyle(adStyleSupportConfig).contains(styleId);
        }
        return false;
    }

    /**
     * Always false, with no cloud list consulted. Native, reward, float, cover and tip below
     * behave the same way.
     */
    @Override
    public boolean canShowSplash(int typeId,int styleId) {
        return false;
    }

    /**
     * Feed styles are tested against videoHorizontalStyle. A null list gives false rather than an
     * error.
     */
    @Override
    public boolean canShowFeed(int typeId,int styleId) {
        if (config == null) {
            return false;
        }
        AdStyleSupportConfig adStyleSupportConfig = config.getStyleMap().get(typeId);
        if (AdStyleSupportConfig.getVideoHorizontalStyle(adStyleSupportConfig) != null) {
            return AdStyleSupportConfig.getVideoHorizontalStyle(adStyleSupportConfig).contains(styleId);
        }
        return false;
    }

    /**
     * Interstitial styles are tested against templateAdTypeStyle.
     */
    @Override
    public boolean canShowInterstitial(int typeId,int styleId) {
        if (config == null) {
            return false;
        }
        AdStyleSupportConfig adStyleSupportConfig = config.getStyleMap().get(typeId);
        if (AdStyleSupportConfig.getTemplateAdTypeStyle(adStyleSupportConfig) != null) {
            return AdStyleSupportConfig.getTemplateAdTypeStyle(adStyleSupportConfig).contains(styleId);
        }
        return false;
    }

    /**
     * Full-screen styles are tested against groupImgStyle.
     */
    @Override
    public boolean canShowFullScreen(int typeId,int styleId) {
        if (config == null) {
            return false;
        }
        AdStyleSupportConfig adStyleSupportConfig = config.getStyleMap().get(typeId);
        if (AdStyleSupportConfig.getGroupImgStyle(adStyleSupportConfig) != null) {
            return AdStyleSupportConfig.getGroupImgStyle(adStyleSupportConfig).contains(styleId);
        }
        return false;
    }

    @Override
    public boolean canShowNative(int typeId,int styleId) {
        return false;
    }

    @Override
    public boolean canShowReward(int typeId,int styleId) {
        return false;
    }

    /**
     * Draw styles are tested against videoVerticalStyle.
     */
    @Override
    public boolean canShowDraw(int typeId,int styleId) {
        if (config == null) {
            return false;
        }
        AdStyleSupportConfig adStyleSupportConfig = config.getStyleMap().get(typeId);
        if (AdStyleSupportConfig.getVideoVerticalStyle(adStyleSupportConfig) != null) {
            return AdStyleSupportConfig.getVideoVerticalStyle(adStyleSupportConfig).contains(styleId);
        }
        return false;
    }

    /**
     * Express styles are tested against bigImgStyle.
     */
    @Override
    public boolean canShowExpress(int typeId,int styleId) {
        if (config == null) {
            return false;
        }
        AdStyleSupportConfig adStyleSupportConfig = config.getStyleMap().get(typeId);
        if (AdStyleSupportConfig.getBigImgStyle(adStyleSupportConfig) != null) {
            return AdStyleSupportConfig.getBigImgStyle(adStyleSupportConfig).contains(styleId);
        }
        return false;
    }

    @Override
    public boolean canShowFloat(int typeId,int styleId) {
        return false;
    }

    /**
     * Video styles are tested against smallImgStyle.
     */
    @Override
    public boolean canShowVideo(int typeId,int styleId) {
        if (config == null) {
            return false;
        }
        AdStyleSupportConfig adStyleSupportConfig = config.getStyleMap().get(typeId);
        if (AdStyleSupportConfig.getSmallImgStyle(adStyleSupportConfig) != null) {
            return AdStyleSupportConfig.getSmallImgStyle(adStyleSupportConfig).contains(styleId);
        }
        return false;
    }

    @Override
    public boolean canShowCover(int typeId,int styleId) {
        return false;
    }

    @Override
    public boolean canShowTip(int typeId,int styleId) {
        return false;
    }

    /**
     * Popup styles are tested against iconImgTypeStyle.
     */
    @Override
    public boolean canShowPopup(int typeId,int styleId) {
        if (config == null) {
            return false;
        }
        AdStyleSupportConfig adStyleSupportConfig = config.getStyleMap().get(typeId);
        if (AdStyleSupportConfig.getIconImgTypeStyle(adStyleSupportConfig) != null) {
            return AdStyleSupportConfig.getIconImgTypeStyle(adStyleSupportConfig).contains(styleId);
        }
        return false;
    }

    /**
     * 是否进行配置了云控配置，没配置直接用本地的
     */
    public boolean isStyleConfigured(int typeId) {
        // The && chain short-circuits left to right, so each test guards the next from a null
        // dereference: config, its enable flag, styleMap, the entry for typeId, then the entry's
        // own enable flag. Example: an enabled config with styleMap {4 → enable=false} returns
        // false for 4, and also false for 7 because get(7) is null.
        return config != null && config.isEnable() && config.getStyleMap() != null
                && config.getStyleMap().get(typeId) != null
                && AdStyleSupportConfig.isEnable(config.getStyleMap().get(typeId));
    }

    /**
     * Top-level shape of the parsed JSON: a master enable switch plus entries keyed by ad type id.
     */
    public static class AdStyleConfig {
        public boolean enable;
        public Map<Integer, AdStyleSupportConfig> styleMap;

        public Map<Integer, AdStyleSupportConfig> getStyleMap() {
            return styleMap;
        }

        public boolean isEnable() {
            return enable;
        }
    }

    /**
     * Per-type entry: its own enable flag plus lists of style ids that the canShow methods above
     * test with contains.
     */
    public static class AdStyleSupportConfig {
        public boolean enable;
        public int platform;
        /**
         * 大图
         */
        public List<Integer> bigImgStyle;
        /**
         * 小图
         */
        public List<Integer> smallImgStyle;
        /**
         * 组图
         */
        public List<Integer> groupImgStyle;
        /**
         * 垂直图片
         */
        public List<Integer> verticalImgStyle;
        /**
         * 视频 横向
         */
        public List<Integer> videoHorizontalStyle;
        /**
         * 视频 纵向
         */
        public List<Integer> videoVerticalStyle;
        /**
         * 图标
         */
        public List<Integer> iconImgTypeStyle;
        /**
         * 全屏
         */
        public List<Integer> fullCoverImgTypeStyle;
        /**
         * 模板
         */
        public List<Integer> templateAdTypeStyle;

        /**
         * These static accessors read the field of the entry passed in, so a null argument throws
         * NullPointerException. The raw List return type leaves contains(Object) as the membership
         * test.
         */
        public static boolean isEnable(AdStyleSupportConfig canShowBanner) {
            return canShowBanner.enable;
        }

        public static List getBigImgStyle(AdStyleSupportConfig canShowBanner) {
            return canShowBanner.bigImgStyle;
        }

        public static List getSmallImgStyle(AdStyleSupportConfig canShowBanner) {
            return canShowBanner.smallImgStyle;
        }

        public static List getGroupImgStyle(AdStyleSupportConfig canShowFeed) {
            return canShowFeed.groupImgStyle;
        }

        public static List getIconImgTypeStyle(AdStyleSupportConfig canShowFeed) {
            return canShowFeed.iconImgTypeStyle;
        }

        public static List getVerticalImgStyle(AdStyleSupportConfig canShowInterstitial) {
            return canShowInterstitial.verticalImgStyle;
        }

        public static List getTemplateAdTypeStyle(AdStyleSupportConfig adStyleSupportConfig) {
            return adStyleSupportConfig.templateAdTypeStyle;
        }

        public static List getVideoHorizontalStyle(AdStyleSupportConfig canShowDraw) {
            return canShowDraw.videoHorizontalStyle;
        }

        public static List getVideoVerticalStyle(AdStyleSupportConfig adStyleSupportConfig) {
            return adStyleSupportConfig.videoVerticalStyle;
        }

        @Override
        public String toString() {
            return "AdStyleSupportConfig{" +
                    "enable=" + enable +
                    ", platform=" + platform +
                    ", bigImgStyle=" + bigImgStyle +
                    ", smallImgStyle=" + smallImgStyle +
                    ", groupImgStyle=" + groupImgStyle +
                    ", verticalImgStyle=" + verticalImgStyle +
                    ", videoHorizontalStyle=" + videoHorizontalStyle +
                    ", videoVerticalStyle=" + videoVerticalStyle +
                    ", iconImgTypeStyle=" + iconImgTypeStyle +
                    ", fullCoverImgTypeStyle=" + fullCoverImgTypeStyle +
                    ", templateAdTypeStyle=" + templateAdTypeStyle +
                    '}';
        }
    }

    /**
     * Reads the string with an empty default. An empty value leaves config as it was. Any
     * exception from reading or parsing is logged and swallowed, so a bad payload also keeps the
     * previous config, which is null on first load. Otherwise config is replaced by the parser's
     * result in one assignment.
     */
    public void loadConfig() {
        try {
            String jsonStr = ConfigManager.getInstance().getString("key_ad_style_config", "");
            Log.i("TAG_AdManager", "loadConfig " + jsonStr);
            if (!TextUtils.isEmpty(jsonStr)) {
                config = JsonParser.fromJson(jsonStr, AdStyleConfig.class);
                Log.i("TAG_AdManager", "config--> " + config);
            }
        } catch (Exception e) {
            Log.e("TAG_AdManager", "loadConfig " + e);
        }
    }

    /**
     * Delegates to AdPolicyUtil.checkPolicy, passing this instance as the checker.
     */
    @Override
    public int getPolicyType(AdRequestParam adRequestParam) {
        return AdPolicyUtil.checkPolicy(this, adRequestParam);
    }

    /**
     * Logs under the label AdCloudStyleTypeConfig rather than the class name, which matters when
     * searching logs.
     */
    @Override
    public String toString() {
        return "AdCloudStyleTypeConfig{" +
                "mConfig=" + config +
                '}';
    }
}
