package push;

/**
 * Whether the push SDK has been started (YWPushSDK.startPush); its server calls wait for it.
 */
public class AppBuildInfo {
    private static volatile boolean started;

    public static boolean isStarted() {
        return started;
    }

    public static void setStarted(boolean isStarted) {
        started = isStarted;
    }
}
