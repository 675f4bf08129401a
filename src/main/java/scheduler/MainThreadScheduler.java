package scheduler;

public class MainThreadScheduler {
    public Object instance;
    public static Object getInstance() {
        return null;
    }
}
