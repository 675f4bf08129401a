/*
 * Receives the ad SDK's display events for one request and acts on the context held by its
 * AdLoadCallback. A show stamps the layout info and lets the manager bind extra views. It then
 * sends a notice chosen by the position's load state, resets that state to 0 and passes the layout
 * to the listener. A failure resets the state and reports the position as unavailable.
 */
package app.shortvideo;

import android.view.View;

import com.tencent.mars.xlog.Log;

import java.util.Map;


public class AdInteractionListener implements ads.AdInteractionListener {
    /**
     * Shared request context; every handler reads position, layout and listener from it.
     */
    public final AdLoadCallback loadCallback;

    public AdInteractionListener(AdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReport(Map<String, String> map) {
        ShortVideoAdManager.AdEventListener listener = loadCallback.listener;
        if (listener != null) {
            listener.onAdParams(map);
        }
    }

    @Override
    public void onClick(int type) {
        // The click flag is set for every type, but only types 4, 5 and 6 reach the listener,
        // tagged with the request's clickTag.
        loadCallback.layoutInfo.hasClick = true;
        Log.i("ShortVideoAdManager", "onClick: \u5f53\u524d\u7d20\u6750\u88ab\u70b9\u51fb type=" + type);
        if (type == 4 || type == 5 || type == 6) {
            ShortVideoAdManager.AdEventListener listener = loadCallback.listener;
            if (listener != null) {
                listener.onAdClicked(loadCallback.clickTag);
            }
        }
    }

    @Override
    public void onShow() {
        Log.i("AdTrace", "onLoadSuccess----> positionId = " + loadCallback.positionId + " styleId = " + loadCallback.adLayout.getStyleId());
        // The manager's log counter is advanced and its new value copied here; chapter and style
        // are filled in only now, at show time.
        loadCallback.layoutInfo.logId = ++loadCallback.manager.lastLogId;
        loadCallback.layoutInfo.chapterId = loadCallback.chapterId;
        loadCallback.layoutInfo.styleId = loadCallback.adLayout.getStyleId();
        loadCallback.manager.bindAdView(loadCallback.layoutInfo, loadCallback.positionId);

        // State absent, 0 or 1 means a normal load finished, so a refresh notice is sent; 2 means
        // a preload finished; any other value sends nothing. A preload later taken over by loadAd
        // is stored as 1 and so takes the normal-load branch.
        Integer loadState = loadCallback.manager.loadStates2.get(loadCallback.positionId);
        if (loadState != null && loadState != 0 && loadState != 1) {
            if (loadState == 2) {
                loadCallback.manager.notifyAdPreloadSuccess(loadCallback.positionId);
            }
        } else {
            loadCallback.manager.notifyAdComplete(loadCallback.positionId);
        }
        loadCallback.manager.loadStates2.put(loadCallback.positionId, 0);
        if (loadCallback.listener != null) {
            loadCallback.listener.onAdReady(loadCallback.positionId, false, false,
                    loadCallback.layoutInfo.layout, loadCallback.adLayout.getStyleId());
        }
    }

    @Override
    public void onFail(String error) {
        Log.i("AdTrace", "<--end----- positionId = " + loadCallback.positionId + " \u7684\u5e7f\u544a\u586b\u5145\u5931\u8d25 onFail = " + error);
        loadCallback.adLayout.setVisibility(View.VISIBLE);
        // 广告数据加载失败
        loadCallback.manager.loadStates2.put(loadCallback.positionId, 0);
        loadCallback.manager.markAdUnavailable(loadCallback.positionId, loadCallback.listener);
    }
}
