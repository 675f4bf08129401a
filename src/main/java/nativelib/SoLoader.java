package nativelib;

import android.content.Context;

/**
 * Loads one of the app's native libraries (lib&lt;name&gt;.so from the app's library folder).
 */
public final class SoLoader {

    public static void load(Context context, String libraryName) {
        System.loadLibrary(libraryName);
    }
}
