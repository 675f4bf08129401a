package scheduler;

// P3SKEL
public class MainThreadRunner {
    public static void post(Runnable runnable) {}
}
