/*
 * Adds one callback, receiving the platform's AbsAdManager, to the failure path of FailListener.
 */
package ads;

import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;

/**
 * 平台广告管理类初始化完成回调
 */
public interface AdManagerCallback extends FailListener {
    void onManagerReady(AbsAdManager manager);
}
