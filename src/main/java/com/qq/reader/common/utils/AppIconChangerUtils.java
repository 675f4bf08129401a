/*
 * Switches the launcher icon by enabling one of three component classes and disabling the other
 * two. changeAppIcon compares the configured icon id with the locally stored one and acts only
 * when they differ and both are valid. In that case it calls selectIcon, saves the new id locally
 * and notifies AppIconHelper. selectIcon fills the static currentIconClass and otherIconClasses
 * fields and passes them to switchComponents, which builds a ComponentSwitcher that writes the
 * enabled and disabled states.
 */
package com.qq.reader.common.utils;

import android.text.TextUtils;

import appicon.AppIconHelper;
import app.settings.SettingsStore;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class AppIconChangerUtils {
    public static String currentIconClass;
    public static List<String> otherIconClasses;

    public static void changeAppIcon() {
        try {
            int appIconIdByConfig = SettingsStore.UserConfig.getAppIconId();
            int appIconIdByLocal = SettingsStore.UserConfig.getAppIconIdLocal();
            Log.i("AppIconChangerUtils", "changeAppIcon->appIconIdByConfig:" + appIconIdByConfig + ";appIconIdByLocal:" + appIconIdByLocal);
            // Either id being negative, or a configured id above 2, counts as a bad config and is
            // skipped. Matching ids mean nothing needs switching. Example: config 2 and local 0
            // reach selectIcon(2), after which the local id becomes 2.
            if (appIconIdByConfig < 0 || appIconIdByLocal < 0) {
                //配置异常，返回
            } else if (appIconIdByConfig > 2) {
                //配置异常，返回
            } else if (appIconIdByConfig == 0 && appIconIdByLocal == 0)
                ;//都为默认图标，返回
            else if (appIconIdByConfig != appIconIdByLocal) {
                selectIcon(appIconIdByConfig);
                // The local id is saved only after selectIcon returns. If the switch throws, the
                // catch below leaves the old local id in place, so the next call tries again.
                SettingsStore.UserConfig.setAppIconIdLocal(appIconIdByConfig);
                AppIconHelper.onAppIconChanged(appIconIdByConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void switchComponents(String enabledClassName, List<String> componentClassNames) {
        // An empty class name or a null list changes nothing.
        if (TextUtils.isEmpty(enabledClassName) || componentClassNames == null) {
            return ;
        }
        ComponentSwitcher.Builder builder = new ComponentSwitcher.Builder();
        ComponentSwitcher switcher = builder.setEnabledClassName(enabledClassName)
                .setComponentClassNames(componentClassNames)
                .build();
        switcher.applyComponentState();
    }

    public static void selectIcon(int id) {
        // A new list is created on each call, so anyone holding the previous otherIconClasses list
        // keeps its old contents.
        otherIconClasses = new ArrayList<>();
        if (id == 1) {
            //选择图标1
            currentIconClass = "com.qq.reader.activity.FirstIcon";
            otherIconClasses.add("com.qq.reader.activity.DefaultIcon");
            otherIconClasses.add("com.qq.reader.activity.SecondIcon");
        } else if (id == 2) {
            //选择图标2
            currentIconClass = "com.qq.reader.activity.SecondIcon";
            otherIconClasses.add("com.qq.reader.activity.DefaultIcon");
            otherIconClasses.add("com.qq.reader.activity.FirstIcon");
        } else {
            //默认图标
            currentIconClass = "com.qq.reader.activity.DefaultIcon";
            otherIconClasses.add("com.qq.reader.activity.FirstIcon");
            otherIconClasses.add("com.qq.reader.activity.SecondIcon");
        }
        Log.i("AppIconChangerUtils", "切换到图标" + id);
        //切换应用图标
        switchComponents(currentIconClass, otherIconClasses);
    }
}
