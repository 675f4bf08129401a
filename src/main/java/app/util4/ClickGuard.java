/*
 * Filters rapid repeat clicks by using one timestamp shared across the whole process.
 */
package app.util4;

public class ClickGuard {

    public static long lastClickTime = 0;

    /**
     * Returns true when less than 200 ms has passed since the last accepted click, and a rejected
     * call leaves the timestamp unchanged. For example, calls at 1000, 1150 and 1300 ms return
     * false, true and false.
     */
    public static boolean isRapidClick() {
        long curTime = System.currentTimeMillis();
        if ((curTime - lastClickTime) < 200) {
            return true;
        }
        lastClickTime = curTime;
        return false;
    }
}
