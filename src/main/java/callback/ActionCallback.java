package callback;

// P3SKEL
public interface ActionCallback {
    void onAction();
}
