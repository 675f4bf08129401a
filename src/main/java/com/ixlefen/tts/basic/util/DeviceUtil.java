package com.ixlefen.tts.basic.util;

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
}
