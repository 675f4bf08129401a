package ttsutil;

import android.os.Build;

/**
 * The processor family of the device, for picking the native libraries of a read-aloud engine.
 */
public class DeviceAbi {

    public static boolean is64Bit() {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
