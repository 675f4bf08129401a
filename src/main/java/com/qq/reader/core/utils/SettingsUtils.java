/*
 * Adds to the inherited EmuiUtils statics a helper that opens the system Settings screen through
 * an ACTION_SETTINGS intent.
 */
package com.qq.reader.core.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.qq.reader.common.utils.EmuiUtils;

public class SettingsUtils extends EmuiUtils {

    public static void openSystemSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
