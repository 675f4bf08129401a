package callback;

/**
 * The screen a skin download works for: it shows the download's messages to the user.
 */
public interface SkinCallback {
    void showMessage(String message);
}
