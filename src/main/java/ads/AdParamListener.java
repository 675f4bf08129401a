/*
 * Adds one success method on top of the inherited failure callback.
 */
package ads;

import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;

/**
 * 广告数据请求结果：成功时带回可展示的广告参数
 */
public interface AdParamListener extends FailListener {
    void onSuccess(AdParamWrapper adParamWrapper);
}
