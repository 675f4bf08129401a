package com.ixlefen.tts.basic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.Arrays;

/**
 * The device facts the read-aloud engines need to pick their native libraries.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Whether this process runs as 64-bit ARM (arm64-v8a), so the 64-bit libraries load.
     */
    public static boolean isArm64() {
        return Process.is64Bit() && Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).contains("arm64-v8a");
    }

    /** How capable the device is, by its memory; UNKNOWN when the system does not tell. */
    public enum LEVEL {
        BEST, HIGH, MIDDLE, LOW, BAD, UNKNOWN
    }

    private static final long GB = 1024L * 1024L * 1024L;

    public static LEVEL getDeviceLevel(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return LEVEL.UNKNOWN;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        long total = info.totalMem;
        if (total <= 0) {
            return LEVEL.UNKNOWN;
        }
        if (total >= 8 * GB) {
            return LEVEL.BEST;
        }
        if (total >= 6 * GB) {
            return LEVEL.HIGH;
        }
        if (total >= 4 * GB) {
            return LEVEL.MIDDLE;
        }
        if (total >= 2 * GB) {
            return LEVEL.LOW;
        }
        return LEVEL.BAD;
    }

    /** The device facts reports carry: model, maker, Android version, ABI and its level. */
    public static void fillDeviceInfo(org.json.JSONObject json, Context context) {
        try {
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("arm64", isArm64());
            json.put("level", getDeviceLevel(context).name());
        } catch (org.json.JSONException ignored) {
        }
    }
}
