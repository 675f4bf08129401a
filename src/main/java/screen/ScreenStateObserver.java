package screen;

// P3SKEL
public interface ScreenStateObserver {
    void release();
}
