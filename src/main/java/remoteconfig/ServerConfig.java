/*
 * Holds two public int fields; the static getters each return 0 and never read them.
 */
package remoteconfig;

public class ServerConfig {
    public int cashRegisterType;
    public int endPageSwitch;
    public static int getCashRegisterType() {
        return 0;
    }
    public static int getEndPageSwitch() {
        return 0;
    }
}
