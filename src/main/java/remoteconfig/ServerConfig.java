package remoteconfig;

// P3SKEL
public class ServerConfig {
    public int cashRegisterType;
    public Object endPageSwitch;
    public int getCashRegisterType() {
        return cashRegisterType;
    }
    public Object getEndPageSwitch() {
        return endPageSwitch;
    }
}
