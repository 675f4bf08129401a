package reddot;

import android.content.Context;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import reader.callback.FlagCallback;
import reader.callback.ToggleListener;

/**
 * The red dots of the "me" page and the settings page, one flag per key (the keys are the titles of
 * the entries they mark). The "me" page and the settings page each hold one listener, told of every
 * flag that changes. The coupon and VIP dots are kept across starts; the others last while the app
 * runs.
 */
public class RedDotManager {

    private static final String SP_NAME = "SP_NAME_REDDOT";
    private static final String KEY_COUPON = "profile_coupon_red_dot";
    private static final String KEY_VIP = "profile_vip_red_dot";
    private static final String KEY_SETTING = "profile_setting_red_dot";
    private static final String KEY_ACCOUNT = "profile_account_red_dot";
    private static final String KEY_TAB_PREFIX = "tab_";

    private static final RedDotManager INSTANCE = new RedDotManager();

    private final Map<String, Boolean> flags = new HashMap<>();
    private ToggleListener redDotListener;
    private FlagCallback flagCallback;

    public static RedDotManager getInstance() {
        return INSTANCE;
    }

    public void setRedDotListener(ToggleListener listener) {
        this.redDotListener = listener;
    }

    public void setFlagCallback(FlagCallback callback) {
        this.flagCallback = callback;
    }

    public void setFlag(String key, boolean show) {
        synchronized (flags) {
            if (Boolean.TRUE.equals(flags.put(key, show)) == show) {
                return;
            }
        }
        ToggleListener listener = redDotListener;
        if (listener != null) {
            listener.onFlagChanged(key, show);
        }
        FlagCallback callback = flagCallback;
        if (callback != null) {
            callback.onFlagChanged(key, show);
        }
    }

    /** Whether any dot of the "me" page or its entries shows. */
    public boolean hasRedDot() {
        synchronized (flags) {
            if (flags.containsValue(Boolean.TRUE)) {
                return true;
            }
        }
        return hasCouponRedDot() || hasVipRedDot() || PreferenceHelper.getBoolean(SP_NAME, KEY_SETTING, false)
                || PreferenceHelper.getBoolean(SP_NAME, KEY_ACCOUNT, false);
    }

    /** A notification or an interaction message is unread. */
    public boolean hasMessageRedDot(Context context) {
        return CommonConfig.isShowNotificationMessageRedDot() || CommonConfig.isShowInteractionMessageRedDot();
    }

    /** The coupon dot: switched on for the page, and a new coupon came. */
    public boolean hasCouponRedDot() {
        return PreferenceHelper.getBoolean(SP_NAME, KEY_COUPON, false) && CommonConfig.isCouponRedDot();
    }

    public void setCouponRedDot(boolean show) {
        PreferenceHelper.putBoolean(SP_NAME, KEY_COUPON, show);
    }

    public boolean hasVipRedDot() {
        return PreferenceHelper.getBoolean(SP_NAME, KEY_VIP, false);
    }

    public void setVipRedDot(boolean show) {
        PreferenceHelper.putBoolean(SP_NAME, KEY_VIP, show);
    }

    public void clearSettingRedDot() {
        PreferenceHelper.putBoolean(SP_NAME, KEY_SETTING, false);
    }

    public void clearAccountRedDot() {
        PreferenceHelper.putBoolean(SP_NAME, KEY_ACCOUNT, false);
    }

    /** Clears the dots of the settings page's entries. */
    public void clearNewFlags() {
        synchronized (flags) {
            flags.clear();
        }
    }

    /** The flag a settings entry starts with: no dot. */
    public boolean getDefaultFlag() {
        return false;
    }

    /** The plugin entry's dot: a new plugin is announced. */
    public boolean getPluginFlag(Context context) {
        return CommonConfig.isShowNewPluginTip;
    }

    /** A tab of a page with dots was chosen: its dot goes. */
    public void onTabSelected(String title, int position) {
        setFlag(title + KEY_TAB_PREFIX + position, false);
    }

    /** Forgets every dot (a new user, a switched account). */
    public void reset() {
        clearNewFlags();
        setCouponRedDot(false);
        setVipRedDot(false);
        clearSettingRedDot();
        clearAccountRedDot();
    }
}
