/*
 * Decides whether the shelf reward banner shows, based on the key_money_reward remote config and
 * the last character of the logged-in user name. The answer is kept in static flags after the
 * first full evaluation. The class also holds a reward-enabled flag that is set separately, and it
 * queues a user status query task.
 */
package app.reward;

import android.text.TextUtils;

import com.qq.reader.common.readertask.protocol.QueryUserStatusInfoTask;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * 打赏管理类
 */
public class RewardManager {

    /**
     * 书架上是否显示Banner
     */
    public static boolean shelfRewardShown;

    /**
     * 书架上打赏是否显示
     *
     * @return 是否显示打赏Banner
     */
    public static boolean isShelfRewardShown() {
        JSONObject rewardJson = ConfigManager.getInstance().getJsonObject("key_money_reward", null);
        if (rewardJson == null) {
            return false;
        }

        // A missing config returns false before this check and sets nothing, so the decision is
        // tried again on the next call once the config appears.
        if (rewardConfigLoaded) {
            return shelfRewardShown;
        }

        /**
         * 是否打开某一个功能的开关，默认为false
         * true 为打开
         * false 为关闭
         */
        boolean whole = rewardJson.optBoolean("key_shelf_reward_show");
        if (whole) {

            /**
             * 根据规则下，naiveTag 是否可显示
             * true 为可显示
             * false 为不可显示
             */
            boolean naiveTag = matchesRewardRule(rewardJson, "key_shelf_reward_rule");
            if (naiveTag) {
                shelfRewardShown = true;
            } else {
                shelfRewardShown = false;
            }
        } else {
            shelfRewardShown = false;
        }

        // From here on, later calls return the stored answer even if the config or the logged-in
        // user changes.
        rewardConfigLoaded = true;
        return shelfRewardShown;
    }

    /**
     * 根据规则判断登录用户名的末位字符是否包含在配置的规则中
     * true 为显示
     * false 为不显示
     */
    public static boolean matchesRewardRule(JSONObject rewardJson, String rule) {
        String loginUserName = CommonUtility.getLoginUserName();
        if (TextUtils.isEmpty(loginUserName)) {
            return false;
        }
        // Keeps only the last character, and the rule string is then searched for it, so a rule of
        // 13579 matches a user name ending in 7.
        loginUserName = loginUserName.substring(loginUserName.length() - 1);
        try {
            return rewardJson.optString(rule, "").contains(loginUserName);
        } catch (Exception e) {
            Log.d("WebConfigService", "", e);
        }
        return false;
    }

    public static boolean rewardConfigLoaded = false;
    public static boolean rewardEnabled = false;

    public static boolean isRewardEnabled() {
        return rewardEnabled;
    }

    /**
     * The task is only queued here; its result goes to the given listener.
     */
    public static void queryUserStatus(NetTaskListener listener) {
        QueryUserStatusInfoTask queryUserStatusInfoTask = new QueryUserStatusInfoTask(listener);
        TaskScheduler.getInstance().addTask(queryUserStatusInfoTask);
    }

    public static void setRewardEnabled(boolean rewardEnabled) {
        RewardManager.rewardEnabled = rewardEnabled;
    }
}
