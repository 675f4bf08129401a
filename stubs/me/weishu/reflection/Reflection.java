package me.weishu.reflection;

import android.content.Context;

/**
 * Stand-in for FreeReflection's {@code me.weishu.reflection.Reflection} (not served by any public
 * registry). On a device it lifts the hidden-API restrictions of Android 9 and later; the JVM
 * that runs this build has none, so there is nothing to lift and it reports success (0).
 */
public class Reflection {

    public static int unseal(Context context) {
        return 0;
    }
}
