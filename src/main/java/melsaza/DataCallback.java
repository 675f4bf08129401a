package melsaza;

/**
 * @describe 数据获取回调
 */
public interface DataCallback<T> {
    /**
     * 数据获取成功，一般在子线程
     */
    void onSuccess(T t);

    /**
     * 数据获取失败，一般在子线程
     */
    void onFail(Exception ex);
}
