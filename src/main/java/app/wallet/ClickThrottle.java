/*
 * Reports a repeat call within 1200 ms using one static timestamp.
 */
package app.wallet;

public class ClickThrottle {

    public static long lastClickTime;

    /**
     * 防止快速点击
     */
    public static boolean isRapidRepeat() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = Math.abs(currentTime - lastClickTime);
        // Updated on every call, so steady calls under 1200 ms apart keep returning true.
        lastClickTime = currentTime;
        return elapsedTime < 1200;
    }

}
