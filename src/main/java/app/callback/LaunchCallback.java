package app.callback;

/**
 * onStart comes before the launch attempt, and onResult then reports true or false.
 */
public interface LaunchCallback {
    /**
     * 启动前回调
     */
    void onStart();

    /**
     * 返回启动结果 true 启动成功 false 启动失败
     *
     * @param result 结果
     */
    void onResult(boolean result);
}
