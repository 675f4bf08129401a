/*
 * Turns the server ad configuration for a numeric ad position into an AdBusinessRule, and uses
 * such rules to pick a display level. loadRuleAsync asks AdManager for the position and answers
 * through a callback. loadRuleSync reads the stored position config from AdDBHandler and returns
 * the rule directly. Both use only the first strategy of the position and parse its JSON rule
 * text. decideAdLogic chains two asynchronous loads and checks each rule's day-of-week list
 * against today with isTodayInWeekDays.
 */
package ad.strategy;

import android.text.TextUtils;
import android.util.Log;

import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;

import java.util.Calendar;

import ads.PositionCallback;
import com.qq.reader.adv.AdLogicCallback;
import adrulelistener.AdRuleCallback;
import json.JsonParser;

public class AdRuleLoader {
    /**
     * Every outcome is delivered as onSuccess(null) when no rule is found: a negative position, an
     * empty strategy list, a blank rule and a request failure all end this way. Callers therefore
     * see a rule or null and never an error, and a null callback makes the call a no-op.
     */
    public static void loadRuleAsync(long adPosition, AdRuleCallback adRuleCallback) {
        if (adRuleCallback == null) {
            return;
        }
        if (adPosition < 0) {
            adRuleCallback.onSuccess(null);
            return;
        }
        AdManager.getInstance().requestPositionInfo(adPosition, new PositionCallback() {
            @Override
            public void onSuccess(AdConfigDataResponse.PositionsBean positionsBean) {
                if (positionsBean == null || positionsBean.getStrategies() == null || positionsBean.getStrategies().size() <= 0) {
                    adRuleCallback.onSuccess(null);
                    return;
                }
                AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean = positionsBean.getStrategies().get(0);

                if (strategiesBean == null) {
                    adRuleCallback.onSuccess(null);
                    return;
                }

                if (TextUtils.isEmpty(strategiesBean.getRule())) {
                    adRuleCallback.onSuccess(null);
                    return;
                }

                AdBusinessRule adBusinessRule = JsonParser.fromJson(strategiesBean.getRule(), AdBusinessRule.class);
                if (adBusinessRule != null) {
                    // The platform of the chosen strategy is copied onto the parsed rule;
                    // loadRuleSync does not copy it.
                    adBusinessRule.setAdPlatform(strategiesBean.getPlatform());
                }
                adRuleCallback.onSuccess(adBusinessRule);
            }

            @Override
            public void onFail(String description) {
                adRuleCallback.onSuccess(null);
            }
        });
    }

    /**
     * Blocking variant that reads the locally stored position config instead of making a request;
     * each empty case logs under the same tag and returns null.
     */
    public static AdBusinessRule loadRuleSync(long adPosition) {
        if (adPosition < 0) {
            Log.e("getBusinessConfigSync", "adPosition < 0");
            return null;
        }
        AdConfigDataResponse.PositionsBean positionsBean = AdDBHandler.getInstance().getPositionConfig(adPosition);
        if (positionsBean == null || positionsBean.getStrategies() == null || positionsBean.getStrategies().size() <= 0) {
            Log.e("getBusinessConfigSync", "adPosition " + adPosition + " is empty config");
            return null;
        }
        AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean = positionsBean.getStrategies().get(0);
        if (strategiesBean == null) {
            Log.e("getBusinessConfigSync", "adPosition " + adPosition + " strategies empty");
            return null;
        }
        if (TextUtils.isEmpty(strategiesBean.getRule())) {
            Log.e("getBusinessConfigSync", "adPosition " + adPosition + " strategies rule empty");
            return null;
        }

        return JsonParser.fromJson(strategiesBean.getRule(), AdBusinessRule.class);
    }

    /**
     * weekDays must be non-null. Today's Calendar day (1 for Sunday to 7 for Saturday) is shifted
     * down by one, so on a Wednesday DAY_OF_WEEK 4 becomes 3 and matches an entry of 3 or 10000.
     */
    public static boolean isTodayInWeekDays(int[] weekDays) {
        Calendar now = Calendar.getInstance();// 获取当前的时间
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK); // 获取今天是一周中的哪一天,1代表星期日,2-7代表星期一至六
        dayOfWeek = (dayOfWeek == 0) ? 6 : dayOfWeek - 1; // 转换为0代表星期日,1-6代表星期一至六

        for (int day : weekDays) {
            if (day == dayOfWeek || day == 10000) { // 10000 表示每天都匹配
                return true;
            }
        }
        return false;
    }

    public static boolean isDayOfWeekAllowed(int[] dayOfWeeks) {
        return isTodayInWeekDays(dayOfWeeks);
    }

    /**
     * Reports 3 when the first position's rule allows today. Otherwise it loads the second
     * position and reports 2 when that rule allows today, else 1. The second request is made only
     * after the first answer arrives, and a missing, empty or non-matching day list counts as not
     * allowed.
     */
    public static void decideAdLogic(AdLogicCallback<Integer> callback) {
        loadRuleAsync(32L, new AdRuleCallback() {
            @Override
            public void onSuccess(AdBusinessRule rule) {
                if (rule != null && rule.getDayOfWeeks() != null && rule.getDayOfWeeks().length > 0 && isDayOfWeekAllowed(rule.getDayOfWeeks())) {
                    callback.onAdLogicSuccess(3);
                } else {
                    loadRuleAsync(33L, new AdRuleCallback() {
                        @Override
                        public void onSuccess(AdBusinessRule rule) {
                            if (rule != null && rule.getDayOfWeeks() != null && rule.getDayOfWeeks().length > 0 && isDayOfWeekAllowed(rule.getDayOfWeeks())) {
                                callback.onAdLogicSuccess(2);
                            } else {
                                callback.onAdLogicSuccess(1);
                            }
                        }
                    });
                }
            }
        });
    }
}
