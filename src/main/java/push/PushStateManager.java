package push;

/**
 * Whether the app is in front of the user, as the push side sees it: the application reports
 * each move to the foreground or the background.
 */
public class PushStateManager {

    private static final PushStateManager INSTANCE = new PushStateManager();

    private volatile boolean foreground;

    public static PushStateManager getInstance() {
        return INSTANCE;
    }

    public void onAppForeground() {
        foreground = true;
    }

    public void onAppBackground() {
        foreground = false;
    }
}
