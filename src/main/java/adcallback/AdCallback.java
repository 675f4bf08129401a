/*
 * Both callbacks take no arguments, so a caller learns only whether rendering worked, not why it
 * failed.
 */
package adcallback;

/**
 * Banner 广告渲染结果
 */
public interface AdCallback {
    void onSuccess();

    void onError();
}
