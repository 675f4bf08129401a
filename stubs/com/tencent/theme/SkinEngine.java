package com.tencent.theme;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Tencent theme SDK's skin engine (the SDK is not served): it keeps the root
 * folder of the skin in use (null for the built-in one). A root is accepted when it is null or an
 * existing folder. It knows the standard screen densities and their resource folder names.
 */
public class SkinEngine {
    private static final SkinEngine INSTANCE = new SkinEngine();
    private String skinRootPath;

    public static SkinEngine getInstances() {
        return INSTANCE;
    }

    public boolean setSkinRootPath(Context context, String path, boolean reload) {
        if (path != null && !new File(path).isDirectory()) {
            return false;
        }
        skinRootPath = path;
        return true;
    }

    public String[] getDensityPathArray(Context context) {
        return new String[]{"drawable-mdpi", "drawable-hdpi", "drawable-xhdpi", "drawable-xxhdpi"};
    }

    public int[] getStandardDensityArray(Context context) {
        return new int[]{160, 240, 320, 480};
    }
}
