/*
 * Requests one interaction-style express ad from the bytedance openadsdk for the strategy already
 * chosen in an AdSelectStrategyBean, and shows it once it renders. showInteractionAd validates its
 * inputs, builds an AdSlot, reports the start and begins an asynchronous load. The load callback
 * reports the action and the load time, binds the interaction callbacks through bindAdListener and
 * only then calls render(). Display happens inside onRenderSuccess, so the callbacks must be
 * attached before render(). The show and click callbacks report stats keyed by the ad position id
 * as text.
 */
package app.ad.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.reader.common.utils.DisplayUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import java.util.List;
import java.util.Map;

import ads.AdCloseFailListener;

import ad.helper.AdReportHelper;
import ad.helper.AdStrategySelector;
import ad.helper.StrategyLogger;
import interaction.InteractionTypeMapper;

public class CsjInteractionAd {

    public final void bindAdListener(final Activity activity, final TTNativeExpressAd ttNativeExpressAd, final String adName, final String adPosKey,
                                final AdRequestParam adRequestParam, final AdSelectStrategyBean selectStrategyBean, final AdCloseFailListener listener) {
        // The ad is shown on this activity after rendering, so a destroyed or finishing activity
        // ends here; a null listener means the failure is not reported to anyone.
        if (activity == null || activity.isFinishing()) {
            if (null != listener) {
                listener.onFail("CSJAdInteractionView.bindAdListener() -> activity已经被销毁");
            }
            return;
        }

        // The position id is captured once and becomes the report key for both the click and show
        // callbacks, e.g. id 42 is reported under "42".
        final long adPosId = selectStrategyBean.getPositionsBean().getId();
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdInteractionView.showInteractionAd() -> onClick() ", selectStrategyBean);
                // Clicks build their parameters with buildTypedStatParams, while shows use
                // buildStatParams; both take the same position, strategy, name and key.
                Map<String, String> map = AdReportHelper.buildTypedStatParams
                        (adPosId, adRequestParam, selectStrategyBean.getSelectedStrategy(),
                                adName, adPosKey);
                String cid = "" + adPosId;
                AdReportHelper.reportAdTrack(String.valueOf(cid), map);
                AdReportHelper.reportAdNotify(String.valueOf(cid), map);
            }

            @Override
            public void onAdShow(View view, int type) {
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdInteractionView.showInteractionAd() -> onAdShow() ", selectStrategyBean);
                Map<String, String> map = AdReportHelper.buildStatParams
                        (adPosId, adRequestParam, selectStrategyBean.getSelectedStrategy(),
                                adName, adPosKey);
                String cid = "" + adPosId;
                AdReportHelper.reportAdRequest(String.valueOf(cid), map);
                AdReportHelper.reportAdCacheStat(String.valueOf(cid), map);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdInteractionView.showInteractionAd() -> onRenderSuccess() ", selectStrategyBean);
                // This is the point where the ad actually appears, so it depends on render()
                // having been called after this listener was set.
                ttNativeExpressAd.showInteractionExpressAd(activity);
            }

            @Override
            public void onRenderFail(View view, String errorMsg, int errorCode) {
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdInteractionView.showInteractionAd() -> onRenderFail() : errorMsg = " + errorMsg + ",errorCode = " + errorCode, selectStrategyBean);
            }

            @Override
            public void onAdDismiss() {
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdInteractionView.showInteractionAd() -> onAdDismiss() ", selectStrategyBean);
            }
        });
        ttNativeExpressAd.getInteractionType();
    }

    public void showInteractionAd(final Activity activity, final String adPosKey, final AdSelectStrategyBean selectStrategyBean,
                                  TTAdNative tTAdNative, final AdRequestParam adRequestParam, final AdCloseFailListener listener) {
        // The selected strategy is dereferenced right below, so a bean without a selected strategy
        // must fail here along with a missing SDK handle or activity.
        if (tTAdNative == null || activity == null || !AdStrategySelector.hasSelectedStrategy(selectStrategyBean)) {
            if (null != listener) {
                listener.onFail("CSJAdInteractionView.showInteractionAd() -> tTAdNative==null||activity==null||没有可用的策略");
            }
            return;
        }
        StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdInteractionView.showInteractionAd() -> start ", selectStrategyBean);
        final long adPosId = selectStrategyBean.getPositionsBean().getId();
        final AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean = selectStrategyBean.getSelectedStrategy();
        // Requests a single ad for the selected strategy's posid, with an express size of 840 px
        // converted to dp on each side and an image size of 840 by 840 passed as is.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(selectStrategyBean.getSelectedStrategy().getPosid())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DisplayUtils.pxToDp(activity, 840.0F)
                        , DisplayUtils.pxToDp(activity, 840.0F))
                .setImageAcceptedSize(840, 840)
                .build();
        AdReportHelper.reportAdClick(adRequestParam, strategiesBean);

        // Start of the load timing; the difference to the time of the load callback is reported as
        // the duration.
        final long startTime = System.currentTimeMillis();
        tTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdInteractionView.showInteractionAd() -> error : code = " + i + ", message = " + s, selectStrategyBean);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Only the first ad in the list is used, so an empty list or a null first entry
                // ends the flow after logging.
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    StrategyLogger.logSelectedStrategy("CSJAdManager", "CSJAdInteractionView.showInteractionAd() -> error : list is empty", selectStrategyBean);
                    return;
                }
                TTNativeExpressAd ttNativeExpressAd = list.get(0);

                // The name derived from the ad's interaction type is reused for the action report,
                // the duration report and the bound callbacks.
                String adName = InteractionTypeMapper.getInteractionName(ttNativeExpressAd.getInteractionType());
                AdReportHelper.reportAdAction(adRequestParam, strategiesBean, adName, "");
                long endTime = System.currentTimeMillis();
                AdReportHelper.reportDuration(adPosId, adRequestParam, strategiesBean, adName, (endTime - startTime));
                // Binding must come before render() so that onRenderSuccess can display the ad; a
                // null listener is passed here.
                bindAdListener(activity, ttNativeExpressAd, adName, adPosKey, adRequestParam, selectStrategyBean, null);
                ttNativeExpressAd.render();
            }
        });
    }
}
