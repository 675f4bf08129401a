/*
 * Builds the pass-through info sent with a GDT ad load, and turns the ecpm level an ad returns
 * into a price through the selected strategy's JSON tables. calculateFloorPrice reads the level's
 * range and falls back to calculateBiddingPrice, which falls back to the ad's own price. parse
 * turns a missing or malformed table into null, so each lookup ends in that fallback.
 */
package helper;

import android.text.TextUtils;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.StrategyProperties;
import com.qq.e.comm.constants.LoadAdParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 广点通请求参数与分层竞价价格。
 * 策略的 biddingLevel 为 {"分层": 价格}，biddingLevelRange 为 {"分层": "最低价-最高价"}（json）
 */
public class GdtAdParamHelper {

    public static LoadAdParams buildLoadAdParams(AdSelectStrategyBean adSelectStrategyBean, String cateId, String bookId) {
        LoadAdParams params = new LoadAdParams();
        Map<String, String> info = new HashMap<>();
        // Each key is added only when its value is non-empty, so an empty map is possible and is
        // still set on the params.
        if (!TextUtils.isEmpty(cateId)) {
            info.put("cate_id", cateId);
        }
        if (!TextUtils.isEmpty(bookId)) {
            info.put("book_id", bookId);
        }
        // Each link of the strategy chain is checked, so a missing strategy or properties just
        // leaves module_id out.
        if (adSelectStrategyBean != null && adSelectStrategyBean.getSelectedStrategy() != null
                && adSelectStrategyBean.getSelectedStrategy().getStrategyProperties() != null) {
            String moduleId = adSelectStrategyBean.getSelectedStrategy().getStrategyProperties().getModuleId();
            if (!TextUtils.isEmpty(moduleId)) {
                info.put("module_id", moduleId);
            }
        }
        params.setPassThroughInfo(info);
        return params;
    }

    /**
     * 广告返回的分层对应的价格；分层未配置时用原价
     */
    public static int calculateBiddingPrice(int price, String ecpmLevel,
                                            AdConfigDataResponse.PositionsBean.StrategiesBean strategy) {
        JSONObject levels = parse(strategy == null || strategy.getStrategyProperties() == null
                ? null : strategy.getStrategyProperties().getBiddingLevel());
        // Without a table, a level, or an entry for the level, the ad's own price is kept; optInt
        // also gives price when the entry is not a number.
        if (levels == null || TextUtils.isEmpty(ecpmLevel) || !levels.has(ecpmLevel)) {
            return price;
        }
        return levels.optInt(ecpmLevel, price);
    }

    /**
     * 广告返回的分层对应价格区间的最低价，作为底价；没有区间时同 calculateBiddingPrice
     */
    public static int calculateFloorPrice(int price, String ecpmLevel,
                                          AdConfigDataResponse.PositionsBean.StrategiesBean strategy) {
        StrategyProperties properties = strategy == null ? null : strategy.getStrategyProperties();
        JSONObject ranges = parse(properties == null ? null : properties.getBiddingLevelRange());
        if (ranges != null && !TextUtils.isEmpty(ecpmLevel) && ranges.has(ecpmLevel)) {
            String range = ranges.optString(ecpmLevel);
            // The text before the first dash is the floor, e.g. "80-120" gives 80; with no dash
            // the whole trimmed value is parsed, e.g. "100" gives 100.
            int dash = range.indexOf('-');
            try {
                return Integer.parseInt((dash > 0 ? range.substring(0, dash) : range).trim());
            } catch (NumberFormatException e) {
                // A non-numeric bound such as "abc-120" gives back the ad's price directly, not
                // the bidding-table price.
                return price;
            }
        }
        // No range entry for this level, so the bidding table decides, and failing that the ad's
        // price.
        return calculateBiddingPrice(price, ecpmLevel, strategy);
    }

    /**
     * Returns null for an empty string or text that is not a JSON object, so callers only test for
     * null.
     */
    public static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
