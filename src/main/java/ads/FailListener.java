/*
 * Sub-interfaces add their own success calls; here a failure arrives only as message text.
 */
package ads;

/**
 * 广告请求失败回调：各类广告回调的公共部分，超时或出错时收到失败原因
 */
public interface FailListener {
    void onFail(String message);
}
