package app.drawable;

/**
 * Told when a drawable's animated state changes and when its animation finishes.
 */
public interface DrawableStateCallback {
    void onStateUpdate(int state, boolean isEntering, boolean isExiting, boolean isFinishing);

    void onFinish();
}
