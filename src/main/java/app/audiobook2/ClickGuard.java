package app.audiobook2;

public class ClickGuard {
    public static long lastClickTime;

    // True when called again within 500 ms of the last accepted call.
    public static boolean isDoubleClick() {
        synchronized (ClickGuard.class) {
            long currentTime = System.currentTimeMillis();
            // A zero or negative gap, as after a clock change, counts as a fresh click.
            if (currentTime - lastClickTime <= 0 || currentTime - lastClickTime >= 500) {
                lastClickTime = currentTime;
                return false;
            }
            return true;
        }
    }
}
