package scheduler;

// P3SKEL
public class MainThreadScheduler {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
