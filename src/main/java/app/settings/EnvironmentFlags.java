package app.settings;

import app.common.initAdVersion;

public class EnvironmentFlags {
    public static boolean enabled;
    public static int mode = 0;

    static {
        // Copied once at class load, so later writes to enabled do not reach initAdVersion.
        enabled = true;
        initAdVersion.primaryEnabled = enabled;
        initAdVersion.secondaryEnabled = enabled;
    }

    public static boolean isStandardMode() {
        return mode == 0 || mode == 1;
    }
}
