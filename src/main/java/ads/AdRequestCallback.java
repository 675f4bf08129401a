/*
 * Does not extend FailListener; it declares its own onFail taking a code and a message.
 */
package ads;

import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;

/**
 * 开屏广告数据请求结果
 */
public interface AdRequestCallback {
    void onSuccess(AdParamWrapper adParamWrapper);

    void onFail(int code, String message);
}
