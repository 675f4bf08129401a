/*
 * Stand-in for the OPLUS account centre SDK (com.platform.sdk.center.sdk), which no registry
 * serves: its entry to the account centre app, which is not on this device.
 */
package com.platform.sdk.center.sdk;

import android.content.Context;
import android.content.Intent;

public class AcCenterAgent {

    /** The action the account centre app answers. */
    public static final String ACTION_MAIN = "com.platform.usercenter.action.MAIN";

    /** Opens the account centre app when the device has it; nothing happens otherwise. */
    public static void startMain(Context context) {
        Intent intent = new Intent(ACTION_MAIN);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
