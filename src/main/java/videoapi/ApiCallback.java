package videoapi;

/**
 * Result of a short-video API call: the payload, or the server's code and message (the task's
 * own code when the call failed).
 */
public interface ApiCallback<T> {
    void onSuccess(T data);

    void onError(int code, String msg);
}
