/*
 * The static getter returns 0 whatever the instance field holds.
 */
package appconfig;

public class ConfigStore {
    public int actionSwitch;
    public static int getActionSwitch() {
        return 0;
    }
}
