/*
 * Adds a single success call to the shared failure callback.
 */
package ads;

/**
 * 广告配置请求结果
 */
public interface AdSuccessListener extends FailListener {
    void onSuccess();
}
