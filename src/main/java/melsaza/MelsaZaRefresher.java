/*
 * Refreshes reward status: returns unless network request interception is enabled, then queries
 * the user's reward status only when rewards are enabled.
 */
package melsaza;

import app.reward.RewardManager;
import com.qq.reader.core.utils.NetworkInterceptUtils;

/**
 * 月包VIP相关刷新工具类（轻量、无UI）
 *
 */
public class MelsaZaRefresher {

    public static void refreshIfLoggedIn() {
        if(!NetworkInterceptUtils.isNetReqInterceptEnabled()){
            return;
        }
        boolean isRewardEnabled = RewardManager.isRewardEnabled();
        if (isRewardEnabled) {
            // 刷新打赏状态
            RewardManager.queryUserStatus(null);
        }

    }
}
