package callback;

// P3SKEL
public interface TwoButtonCallback {
    void onPositive();
}
