/*
 * Two callbacks reporting a load's success or failure, each with an untyped payload.
 */
package app.callback3;

public interface LoadCallback {
    void onLoadSucess(Object data);
    void onLoadFailed(Object data);
}
