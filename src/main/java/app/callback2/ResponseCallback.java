package app.callback2;

/**
 * 网络请求回调
 */
public interface ResponseCallback {
    /**
     * 网络请求成功回调
     *
     * @param response 服务器的响应字符串
     */
    void onSuccess(String response);

    /**
     * 网络请求失败回调
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onError(int errCode, String errMsg);
}
