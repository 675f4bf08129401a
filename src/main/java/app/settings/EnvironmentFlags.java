package app.settings;

import app.common.initAdVersion;

public class EnvironmentFlags {
    public static boolean enabled;
    public static int mode = 0;
    /**
     * Root URL (ending in "/") of the local stand-in backend, from the system property
     * reader.localRoot that the start command and tests set; when given, mode 4 points every
     * host there.
     */
    public static String localRoot = System.getProperty("reader.localRoot");

    static {
        // Copied once at class load, so later writes to enabled do not reach initAdVersion.
        enabled = true;
        initAdVersion.primaryEnabled = enabled;
        initAdVersion.secondaryEnabled = enabled;
        if (localRoot != null) {
            mode = 4;
        }
    }

    public static boolean isStandardMode() {
        return mode == 0 || mode == 1;
    }
}
