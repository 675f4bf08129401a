/*
 * Adds a no-argument success callback to the failure path of FailListener.
 */
package ads;

/**
 * 广告配置保存结果
 */
public interface AdLoadListener extends FailListener {
    void onSuccess();
}
