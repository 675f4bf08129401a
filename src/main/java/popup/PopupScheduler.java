package popup;

// P3SKEL
public class PopupScheduler {
    public Object instance;
    public Object getInstance() {
        return instance;
    }
}
