package callback;

// P3SKEL
public interface TwoButtonCallback {
    void onNegative();
    void onPositive();
}
