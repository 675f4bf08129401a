package popup;

public class PopupScheduler {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
