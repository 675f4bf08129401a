package pushsdk;

/**
 * Result of a push account call (binding or unbinding an alias).
 */
public interface PushCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
