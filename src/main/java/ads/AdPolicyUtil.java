/*
 * Answers TEMPLATE_BANNER_STYLE whatever checker or request is passed.
 */
package ads;

import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

/**
 * 云控样式配置没有单独的模板样式规则，和本地样式表一样取模板 Banner 样式
 */
public class AdPolicyUtil {
    public static final int TEMPLATE_BANNER_STYLE = 51;

    public static int checkPolicy(AdPolicyChecker checker, AdRequestParam adRequestParam) {
        // A null adRequestParam throws NullPointerException here, before the style is returned.
        adRequestParam.getAdPosition();
        return TEMPLATE_BANNER_STYLE;
    }
}
