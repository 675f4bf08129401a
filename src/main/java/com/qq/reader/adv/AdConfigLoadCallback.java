/*
 * Callback fired once the ad business rules have finished loading.
 */
package com.qq.reader.adv;

/**
 * 广告配置（业务规则）加载完成
 */
public interface AdConfigLoadCallback {
    void onSuccess();
}
