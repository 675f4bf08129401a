package appconfig;

// P3SKEL
public class ConfigStore {
    public Object actionSwitch;
    public Object getActionSwitch() {
        return actionSwitch;
    }
}
