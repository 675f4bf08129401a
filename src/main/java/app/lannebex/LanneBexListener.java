/*
 * Reports an operation's outcome as success or error, each with a code.
 */
package app.lannebex;

public interface LanneBexListener {

    void onSuccess(int code, String result);

    void onError(int code, String message);
}
