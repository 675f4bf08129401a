/*
 * Stand-in for the HeyTap OP account SDK utilities (com.heytap.opnearmesdk).
 */
package com.heytap.opnearmesdk;

import android.content.Context;

public class OPUtils {

    /** Whether the device runs the OPlus OS; this machine does not. */
    public static boolean isOPOS(Context context) {
        return false;
    }
}
