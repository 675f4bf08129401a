/*
 * onGetFail must be implemented, while onGetSuccess defaults to doing nothing, so a listener can
 * be written as a lambda over the failure alone.
 */
package ads;

import com.ixlefen.cooperate.adsdk.model.AdvBean;

import java.util.List;

/**
 * 应用下载类广告列表的请求结果
 */
public interface AdGetFailListener {
    void onGetFail(int code, String message);

    /**
     * 拿到广告列表；只关心失败的调用方（例如只刷新缓存）不需要它
     */
    default void onGetSuccess(List<AdvBean> adList, AppDownloadProxy downloadProxy) {
    }
}
