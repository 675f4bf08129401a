package popup;

// P3SKEL
public class PopupScheduler {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
