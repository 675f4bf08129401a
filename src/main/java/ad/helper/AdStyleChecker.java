/*
 * Tells whether the strategy chosen in an AdSelectStrategyBean has at least one style that
 * AdStyleNameRegistry accepts for that strategy's platform. The four methods share one loop and
 * differ only in which registry check they call. Each returns false when no strategy is selected,
 * when the style list is null or empty, or when no non-null style passes, and each stops at the
 * first match.
 */
package ad.helper;

import ad.AdStyleNameRegistry;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import java.util.List;

/**
 * 广告样式检查工具类。
 * 检查所选策略的样式中是否有满足某个条件的样式。
 */
public class AdStyleChecker {

    /**
     * Checks the styles with canShowDraw, returning true once any style id passes it for the
     * selected strategy's platform.
     */
    public static boolean hasStyleEnabled(AdSelectStrategyBean selectStrategyBean) {
        if (!AdStrategySelector.hasSelectedStrategy(selectStrategyBean)) {
            return false;
        }
        List<AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean> styles =
                selectStrategyBean.getSelectedStrategy().getStyles();
        if (styles == null || styles.size() == 0) {
            return false;
        }
        boolean isStyleEnable = false;
        for (AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean style : styles) {
            // Null entries are skipped rather than failing the whole check.
            if (style != null && AdStyleNameRegistry.getInstance().canShowDraw(
                    selectStrategyBean.getSelectedStrategy().getPlatform(),
                    style.getId())) {
                isStyleEnable = true;
                break;
            }
        }
        return isStyleEnable;
    }

    /**
     * Checks the styles with canShowExpress, returning true once any style id passes it for the
     * selected strategy's platform.
     */
    public static boolean hasStyleDisabled(AdSelectStrategyBean selectStrategyBean) {
        if (!AdStrategySelector.hasSelectedStrategy(selectStrategyBean)) {
            return false;
        }
        List<AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean> styles =
                selectStrategyBean.getSelectedStrategy().getStyles();
        if (styles == null || styles.size() == 0) {
            return false;
        }
        boolean isStyleDisable = false;
        for (AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean style : styles) {
            if (style != null && AdStyleNameRegistry.getInstance().canShowExpress(
                    selectStrategyBean.getSelectedStrategy().getPlatform(),
                    style.getId())) {
                isStyleDisable = true;
                break;
            }
        }
        return isStyleDisable;
    }

    /**
     * Checks the styles with canShowInterstitial, returning true once any style id passes it for
     * the selected strategy's platform.
     */
    public static boolean hasStyleVisible(AdSelectStrategyBean selectStrategyBean) {
        if (!AdStrategySelector.hasSelectedStrategy(selectStrategyBean)) {
            return false;
        }
        List<AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean> styles =
                selectStrategyBean.getSelectedStrategy().getStyles();
        if (styles == null || styles.size() == 0) {
            return false;
        }
        boolean isStyleVisible = false;
        for (AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean style : styles) {
            if (style != null && AdStyleNameRegistry.getInstance().canShowInterstitial(
                    selectStrategyBean.getSelectedStrategy().getPlatform(),
                    style.getId())) {
                isStyleVisible = true;
                break;
            }
        }
        return isStyleVisible;
    }

    /**
     * Checks the styles with canShowNative, returning true once any style id passes it for the
     * selected strategy's platform.
     */
    public static boolean hasStyleLoaded(AdSelectStrategyBean selectStrategyBean) {
        if (!AdStrategySelector.hasSelectedStrategy(selectStrategyBean)) {
            return false;
        }
        List<AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean> styles =
                selectStrategyBean.getSelectedStrategy().getStyles();
        if (styles == null || styles.size() == 0) {
            return false;
        }
        boolean isContain = false;
        for (AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean style : styles) {
            if (style != null && AdStyleNameRegistry.getInstance().canShowNative(
                    selectStrategyBean.getSelectedStrategy().getPlatform(),
                    style.getId())) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }
}
