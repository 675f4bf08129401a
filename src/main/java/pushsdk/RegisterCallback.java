package pushsdk;

/**
 * Result of registering with the push service: the device token, or why it failed.
 */
public interface RegisterCallback {
    void onSuccess(String token);

    void onFailure(int code, String message);
}
