package screen;

public interface ScreenStateObserver {
    void release();
}
