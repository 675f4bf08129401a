package app.drawable;

/**
 * Lifecycle of a drawable shown in a view: attached, started, stopped, detached, released.
 */
public interface DrawableLifecycle {
    void onAttach();

    void onDetach();

    void onRelease();

    void onStart();

    void onStop();
}
