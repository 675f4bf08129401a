/*
 * Carries one ad request's context from ShortVideoAdManager.loadAd to the SDK's data callback. On
 * success it asks AdManager to render the data into the prepared AdLayout, with an
 * AdInteractionListener that reads these same fields. On failure it returns the position to idle
 * and tells the listener no ad is available.
 */
package app.shortvideo;

import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import ads.AdParamListener;

public class AdLoadCallback implements AdParamListener {
    public final long positionId;
    public final ShortVideoAdManager.AdEventListener listener;
    public final AdLayout adLayout;
    public final ShortVideoAdManager.AdLayoutInfo layoutInfo;
    /**
     * Current chapter number captured when the request was made; copied into the layout info only
     * when the ad is shown.
     */
    public final int chapterId;
    public final ShortVideoAdManager manager;
    public final String clickTag;

    public AdLoadCallback(ShortVideoAdManager manager, long positionId, ShortVideoAdManager.AdEventListener listener,
                   AdLayout adLayout, ShortVideoAdManager.AdLayoutInfo layoutInfo, int chapterId, String clickTag) {
        this.manager = manager;
        this.positionId = positionId;
        this.listener = listener;
        this.adLayout = adLayout;
        this.layoutInfo = layoutInfo;
        this.chapterId = chapterId;
        this.clickTag = clickTag;
    }

    @Override
    public void onSuccess(AdParamWrapper adParamWrapper) {
        AdManager.getInstance().showAd(adLayout, adParamWrapper, new AdInteractionListener(this), false);
    }

    @Override
    public void onFail(String error) {
        // 广告数据加载失败
        manager.loadStates2.put(positionId, 0);
        // The listener gets onAdReady with needLoadNext true, a null layout and style -1.
        manager.markAdUnavailable(positionId, listener);
        Log.i("AdTrace", "<--end----- : onLoadError positionId = " + positionId + " \u7684\u5916\u90e8\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25" + error);
    }
}
