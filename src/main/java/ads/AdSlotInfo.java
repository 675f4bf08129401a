/*
 * A plain holder for an initialisation result. Each field is volatile, so a value set on one
 * thread is visible to reads on another. Nothing sets the three fields together, though, so a
 * reader can see a new adType before the matching manager or key is set.
 */
package ads;

import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;

/**
 * 一次平台初始化的结果：adType 0 成功（带管理类），-1 失败（adKey 为原因）
 */
public class AdSlotInfo {
    private volatile int adType;
    private volatile AbsAdManager adManager;
    private volatile String adKey;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public AbsAdManager getAdManager() {
        return adManager;
    }

    public void setAdManager(AbsAdManager adManager) {
        this.adManager = adManager;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }
}
