/*
 * Holds a teenager mode field; the static getter always answers 0.
 */
package settings;

public class AppSettings {
    public int teenagerMode;
    public static int getTeenagerMode() {
        return 0;
    }
}
