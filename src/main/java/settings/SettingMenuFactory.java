package settings;

import android.content.Context;

import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.module.profile.ProfileMenuItem;
import com.qq.reader.profilemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the settings screen, in its two groups. A row is a switch (type 1) or a text row
 * (type 2) and carries its action as its id: the first group holds the night mode switch (1), the
 * plugins (10), the network (24) and checking for an update (12); the second clearing the cache
 * (17), the account (25), help (14), about (16), the lists of collected data (28) and of third-party
 * SDKs (29) and the environment switch (27). The plugin and update rows are titled with the keys of
 * their red dots.
 */
public class SettingMenuFactory {

    public static List<ProfileMenuItem> createFirstGroup(Context context) {
        List<ProfileMenuItem> items = new ArrayList<>();
        if (!DeviceUtils.isNightModeUnsupported()) {
            items.add(item(context, 1, 1, R.string.setting_night_mode, null));
        }
        items.add(item(context, 10, 2, R.string.D1, null));
        items.add(item(context, 24, 2, R.string.setting_network, null));
        items.add(item(context, 12, 2, R.string.i, AppVersion.getVersionName()));
        return items;
    }

    public static List<ProfileMenuItem> createSecondGroup(Context context) {
        List<ProfileMenuItem> items = new ArrayList<>();
        items.add(item(context, 17, 2, R.string.setting_clear_cache, null));
        items.add(item(context, 25, 2, R.string.setting_account, null));
        items.add(item(context, 14, 2, R.string.setting_help, null));
        items.add(item(context, 16, 2, R.string.setting_about, null));
        items.add(item(context, 28, 2, R.string.setting_information_collect, null));
        items.add(item(context, 29, 2, R.string.setting_third_sdk, null));
        items.add(item(context, 27, 2, R.string.setting_env_switch, null));
        return items;
    }

    private static ProfileMenuItem item(Context context, int id, int type, int titleId, String value) {
        ProfileMenuItem item = new ProfileMenuItem(type, context.getString(titleId), 0);
        item.id = id;
        item.value = value;
        return item;
    }
}
