/*
 * Reports either a result with its request code and data, or an error message.
 */
package callback;

public interface ResultCallback {
    void onResult(int requestCode, Object data);
    void onError(String message);
}
