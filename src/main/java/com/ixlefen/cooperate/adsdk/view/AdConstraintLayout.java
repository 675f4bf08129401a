/*
 * Acts as the AdView for one ad. It holds the ad's data item, manager, report wrapper and
 * listeners, and it finds the parts of its inflated ad layout by fixed resource ids. The AdView
 * lifecycle calls act on that state: show calls onRecycle and resume calls onBindData on the data
 * item, refresh reports an exposure through AdManager, pause clears the reporting state, and
 * destroy drops the manager and common ad. Window attach, detach and setVisible are fanned out to
 * the registered AdLayerListeners, and applyStyle goes to the StyleCallbacks after the night mask
 * is refreshed. View getters return null, or a list, when an id is absent or the lookup throws.
 */
package com.ixlefen.cooperate.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ad.AdStyleNameRegistry;
import app.ad.AdDataItem;
import ads.AdCoverView;
import ads.AdView;
import ads.CloseViewProvider;
import ads.CountDownAction;
import ads.StyleCallback;

import com.qq.reader.common.utils.CommonConfig;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告布局
 *
 * 内置了广告平台的各种广告，包括“跳过”按钮和营销区的各种控件等
 *
 */
public class AdConstraintLayout extends ConstraintLayout implements AdView {

    /**
     * Returned as is by getFullCoverCountDownAction and stays null until
     * setFullCoverCountDownAction is called.
     */
    public CountDownAction fullCoverCountDownAction;

    /**
     * Read through getAdMold and AdLayout.getAdMold; pause() overwrites it with 2.
     */
    public int adMold;
    public String adBusinessConfig;
    /**
     * While this is null, refresh() returns at once and reports nothing.
     */
    public AdShowReportWrapper adShowReportWrapper;
    public OnAdShowListener onAdShowListener;
    /**
     * Fired by hide() at most once per registration.
     */
    public CacheRemoveListener cacheRemoveListener;
    /**
     * isShowing returns this flag directly, and AdLayout.isDisableCacheShowAd reads it through
     * that method.
     */
    public boolean disableCacheShowAd = false;
    // 广告平台
    public int styleType;
    // 广告样式id
    public int styleId;
    /**
     * Created lazily by addStyleListener; while it is null, applyStyle only refreshes the night
     * cover.
     */
    public List<StyleCallback> readerStyleListeners ;
    // 广告的位置
    public long adPosId;
    /**
     * Prefix for every log line from this class; setAdPosId extends it rather than replacing it.
     */
    public String adPosIdPrefix = "adPosId-";
    // 是否已附加到窗口
    public boolean attachedToWindow;
    // 是否自上报
    public boolean reportSelf;
    // 是否缓存广告
    public boolean cacheAd;

    public AdDataItem dataItemAdv;
    public AbsCommonAd commonAd;
    /**
     * pause() does not clear these three references; destroy() drops the manager and the common
     * ad, but not the data item.
     */
    public AbsAdManager adManager;

    /**
     * A copy-on-write list, so each dispatch loop walks a snapshot and a listener that changes the
     * layers during a callback cannot break the loop.
     */
    public List<AdLayerListener> layers = new CopyOnWriteArrayList<>();

    public AdConstraintLayout(Context context) {
        super(context);
    }

    public AdConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show() {
        if (dataItemAdv != null) {
            dataItemAdv.onRecycle();
        }
    }

    @Override
    public void hide() {
        if (cacheRemoveListener != null) {
            cacheRemoveListener.onCacheRemoved();
            // The listener is cleared after it fires, so a second hide() without a new
            // registration does nothing.
            cacheRemoveListener = null;
        }
    }

    @Override
    public boolean isShowing() {
        return disableCacheShowAd;
    }

    @Override
    public void setVisible(boolean visible) {
        Log.d("AdConstraintLayout", adPosIdPrefix + "dispatchLayerViewVisibility show " + visible +",hashCode=" + hashCode());
        // true calls show() on every layer and false calls hide(); null entries are skipped.
        for (AdLayerListener listener : layers) {
            if (listener != null) {
                if (visible) {
                    listener.show();
                } else {
                    listener.hide();
                }
            }
        }
    }

    @Override
    public void applyStyle(ReaderStyle readerStyle) {
        // Runs before the null check, so the night mask is updated even when no style listener is
        // registered.
        refreshNightCover();
        if (readerStyleListeners == null) {
            return;
        }
        Log.d("AdConstraintLayout", adPosIdPrefix + "dispatchStyleChange readerStyle=" + readerStyle);
        for (StyleCallback callback : readerStyleListeners) {
            callback.onStyleChanged(readerStyle);
        }
    }

    @Override
    public void pause() {
        // The show listener hears about the removal before it is dropped below.
        if (onAdShowListener != null) {
            onAdShowListener.onRemoved();
        }
        Log.d("AdConstraintLayout", adPosIdPrefix + "onRemoved hashCode " + hashCode());
        adMold = 2;
        adBusinessConfig = null;
        onAdShowListener = null;
        // With the wrapper gone, refresh() reports nothing for this layout until
        // setAdShowReportWrapper supplies a new one.
        adShowReportWrapper = null;
    }

    @Override
    public void refresh() {
        if (adShowReportWrapper == null) {
            return;
        }
        AdManager.getInstance().reportShow(adShowReportWrapper);
        AdRequestParam adRequestParam = adShowReportWrapper.getAdRequestParam();
        // The position is used only for the log line and falls back to 0 when the wrapper has no
        // request param.
        long posId = adRequestParam != null ? adRequestParam.getAdPosition() : 0L;
        Log.d("AdConstraintLayout", adPosIdPrefix + "reportAdShow " + hashCode() + ",posId " + posId);
        // The listener is told only after the report has been handed to AdManager.
        if (onAdShowListener != null) {
            onAdShowListener.onAdShow();
        }
    }

    /**
     * 获取 广告描述内容的文本控件
     *
     * @return 广告描述文本空间, 可能是空
     */
    public TextView getAdContentView() {
        // findViewById is generic, so if the view at this id is not a TextView the cast throws
        // inside the try and null is returned instead. The other single-view getters below follow
        // the same pattern for their own types.
        try {
            return findViewById(R.id.a0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return 出现异常时返回null
     */
    @Override
    @Nullable
    public List<AdCoverView> getAdCoverView() {
        // Checks four cover slots in a fixed order and adds only those that exist and implement
        // AdCoverView. The result is empty when none match, and null only if a lookup throws.
        List<AdCoverView> list = new ArrayList<>();
        try {
            View v = findViewById(R.id.e0);
            // The instanceof test means a view of the wrong type is skipped, not failed on.
            if (v instanceof AdCoverView) {
                list.add((AdCoverView) v);
            }

            View v1 = findViewById(R.id.f0);
            if(v1 instanceof AdCoverView) {
                list.add((AdCoverView) v1);
            }

            View v2 = findViewById(R.id.g0);
            if (v2 instanceof  AdCoverView) {
                list.add((AdCoverView) v2);
            }

            View v3 = findViewById(R.id.h0);
            if (v3 instanceof  AdCoverView) {
                list.add((AdCoverView) v3);
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 广告大图的图片控件
     *
     * @return 广告大图图片控件, 可能是空
     */
    public List<ImageView> getAdImageView() {
        try {
            // Unlike getAdCoverView, assignment casts each slot, so a view of the wrong type at
            // any of the four ids makes the whole method return null rather than a partial list.
            List<ImageView>  adImageViews = new ArrayList<>();
            ImageView slot1 = findViewById(R.id.N);
            if (slot1 != null) {
                adImageViews.add(slot1);
            }
            ImageView slot2 = findViewById(R.id.O);
            if (slot2 != null) {
                adImageViews.add(slot2);
            }
            ImageView slot3 = findViewById(R.id.P);
            if (slot3 != null) {
                adImageViews.add(slot3);
            }
            ImageView slot4 = findViewById(R.id.Q);
            if (slot4 != null) {
                adImageViews.add(slot4);
            }
            return adImageViews;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getAdMold() {
        return adMold;
    }

    /**
     * 获取 广告样式id
     */
    @Override
    public int getStyleId() {
        return styleId;
    }

    @Override
    public int getAdStyleType() {
        // Returns 1 when the registry allows either a cover or a tip for this styleType and
        // styleId pair, otherwise -1.
        if (AdStyleNameRegistry.getInstance().canShowCover(styleType, styleId)) {
            return 1;
        } else if (AdStyleNameRegistry.getInstance().canShowTip(styleType, styleId)) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 获取 广告标题内容的文本控件
     *
     * @return 广告标题文本空间, 可能是空
     */
    public TextView getAdTitleView() {
        try {
            return findViewById(R.id.G0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public List<ViewGroup> getAppComplianceLayout() {
        // Each id is looked up in its own try, so a failure on the first does not stop the second.
        // The result is never null, at worst empty.
        List<ViewGroup> complianceLayout = new ArrayList<>();
        try {
            ViewGroup view = findViewById(R.id.o);
            if (view != null) {
                complianceLayout.add(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ViewGroup view = findViewById(R.id.p);
            if (view != null) {
                complianceLayout.add(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return complianceLayout;
    }

    /**
     * 获取 应用类广告的下载进度条控件
     *
     * @return 应用下载进度条控件, 可能是空
     */
    @Override
    public AppInstallProgressBar getAppInstallProgressBar() {
        try {
            return findViewById(R.id.A);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 广告营销区点击按钮
     *
     * @return 点击区域, 可能是空
     */
    public View getCoverClickButton() {
        int id = R.id.G;
        try {
            View v = findViewById(id);
            if (v != null) {
                return v;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 广告营销区点击区域
     *
     * @return 点击区域, 可能是空
     */
    public View getCoverClickContainer() {
        int id = R.id.H;
        try {
            View container = findViewById(id);
            if (container != null) {
                return container;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 应用类广告的下载 按钮 点击区域
     *
     * @return 应用下载按钮 点击区域, 可能是空
     */
    public TextView getClickDownloadView() {
        int id = R.id.Z;
        try {
            return findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public View getClickButtonView() {
        // Candidates are tried in order and the first view found wins. An exception on one id
        // moves on to the next instead of ending the search.
        int[] ids = new int[] {
                R.id.Z,
                R.id.D0
        };
        for (int id : ids) {
            try {
                View container = findViewById(id);
                if (container != null) {
                    return container;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取广告营销区的底部点击区域
     *
     * @return 底部点击区域, 可能是空
     */
    public View getClickBottomView() {
        try {
            return findViewById(R.id.m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 广告点击区域
     *
     * @return 点击区域, 可能是空
     */
    public View getClickContainer() {
        int id = R.id.B;
        try {
            View container = findViewById(id);
            if (container != null) {
                return container;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 icon 图标的部件控件
     *
     * @return icon 图标的部件控件, 可能是空
     */
    public ImageView getIconView() {
        try {
            return findViewById(R.id.M);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 广告关闭的按钮控件
     *
     * @return 广告关闭控件, 可能是空
     */
    @Override
    public CloseViewProvider getCloseImageView() {
        try {
            // Only a view that implements CloseViewProvider, such as AdCloseImageView, is
            // returned; any other view at this id gives null.
            View view = findViewById(R.id.L);
            if (view instanceof CloseViewProvider) {
                return (CloseViewProvider) view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public View getLogoView() {
        try {
            return findViewById(R.id.n);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 视频广告 的布局容器控件
     *
     * @return 广告容器控件, 可能是空
     */
    @Override
    public RelativeLayout getNativeVideoContainer() {
        try {
            return findViewById(R.id.U);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ViewGroup getVideoFreedAdPlaceHolder() {
        try {
            return findViewById(R.id.d0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ImageView getNativeVideoPlayView() {
        try {
            return findViewById(R.id.R);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 视频广告 的预览图控件
     *
     * @return 广告预览图控件, 可能是空
     */
    public ImageView getNativeVideoPreview() {
        try {
            // Uses the same id as the first slot in getAdImageView, so both return the same view.
            return findViewById(R.id.N);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 广告视频提示部件
     *
     * @return View
     */
    @Override
    public View getVideoTipView() {
        try {
            return findViewById(R.id.I0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public CountDownAction getFullCoverCountDownAction() {
        return fullCoverCountDownAction;
    }

    /**
     * 获取 广告夜间模式透明遮罩控件
     *
     * @return 广告夜间模式透明遮罩控件, 可能是空
     */
    @Nullable
    public View getNightCoverView() {
        int id = R.id.T;
        try {
            return findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 广告“跳过”的部件控件
     *
     * @return 广告“跳过”的部件控件, 可能是空
     */
    public View getSkipButtonView() {
        int id = R.id.V;
        try {
            View cover = findViewById(id);
            if (cover != null) {
                return cover;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取返回对应模版的ViewGroup容器, 通过该容器嵌套广告布局.
     *
     * @return 模版布局容器 ViewGroup
     */
    public ViewGroup getTemplateAdContainer() {
        try {
            return findViewById(R.id.W);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void destroy() {
        // Only the manager and common ad references are released; the data item, listeners, layers
        // and report wrapper stay set.
        if (adManager != null) {
            adManager = null;
        }
        commonAd = null;
    }

    @Override
    public boolean isReady() {
        // A layout that reports for itself counts as not ready; the default reportSelf of false
        // counts as ready.
        return !isReportSelf();
    }

    @Override
    public void resume() {
        if (dataItemAdv != null) {
            dataItemAdv.onBindData();
        }
    }

    public AdShowReportWrapper getAdShowReportWrapper() {
        return adShowReportWrapper;
    }

    public boolean isReportSelf() {
        return reportSelf;
    }

    public AbsAdManager getAdManager() {
        return adManager;
    }

    public AbsCommonAd getCommonAd() {
        return commonAd;
    }


    public AdDataItem getDataItemAdv() {
        return dataItemAdv;
    }

    @Override
    public String getAdBusinessConfig() {
        return adBusinessConfig;
    }

    @Override
    public ViewGroup getAdContainer() {
        return this;
    }

    public long getAdPosId() {
        return adPosId;
    }

    public void addLayer(AdLayerListener listener) {
        // Null is ignored and duplicates are found by identity, so one instance is registered once
        // however often it is added, while equal but distinct instances are both kept.
        if (listener == null) {
            return ;
        }
        for (AdLayerListener lis : layers) {
            if (lis == listener) {
                return;
            }
        }
        layers.add(listener);
    }

    /**
     * 添加阅读样式变化监听
     */
    public void addStyleListener(StyleCallback listener) {
        if (null == readerStyleListeners) {
            readerStyleListeners = new ArrayList<>();
        }
        // Unlike addLayer, duplicates here are found with contains, which compares with equals.
        if (!readerStyleListeners.contains(listener)) {
            readerStyleListeners.add(listener);
        }
    }


    public final void refreshNightCover() {
        final View coverView = getNightCoverView();
        if (coverView == null) {
            return;
        }
        // The global night flag is read at call time, so the mask changes only when this runs
        // again, for example from applyStyle.
        boolean nightMode = CommonConfig.isNightMode;
        coverView.setVisibility(nightMode? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before the layers are told, so a layer that calls isAttachedToWindow
        // inside its callback already sees true.
        this.attachedToWindow = true;
        Log.d("AdConstraintLayout", adPosIdPrefix + "onAttachedToWindow() hashCode " + hashCode());
        for (AdLayerListener listener : layers) {
            if (listener != null) {
                listener.onAttachedToWindow();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("AdConstraintLayout", adPosIdPrefix + "onDetachedFromWindow() hashCode " + hashCode());
        // Cleared before the layers are notified, so they see the detached state.
        this.attachedToWindow = false;
        if (layers == null) {
            return;
        }
        for (AdLayerListener listener : layers) {
            if (listener != null) {
                listener.onDetachedFromWindow();
            }
        }
    }


    /**
     * Answers from this class's own flag, set only in the attach and detach callbacks above.
     */
    @Override
    public boolean isAttachedToWindow() {
        return attachedToWindow;
    }

    public void setDisableCacheShowAd(boolean disable) {
        this.disableCacheShowAd = disable;
    }


    public void setAdBusinessConfig(String adBusinessConfig) {
        this.adBusinessConfig = adBusinessConfig;
    }

    public void setAdMold(int adMold) {
        this.adMold = adMold;
    }

    public void setAdPosId(long adPosId) {
        this.adPosId = adPosId;
        // Appends to the current prefix. For example, id 1001 turns "adPosId-" into "adPosId-1001
        // ", and a later call with 1002 gives "adPosId-1001 1002 ".
        adPosIdPrefix = adPosIdPrefix + adPosId + " ";
    }

    public void setStyleType(int styleType, int styleId) {
        this.styleType = styleType;
        this.styleId = styleId;
        // The tag holds both values; styleType 3 with styleId 12 gives "platform=3,styleId=12",
        // replacing any earlier tag.
        setTag("platform=" + this.styleType + ",styleId=" + this.styleId);
    }

    public void setAdShowReportWrapper(AdShowReportWrapper adShowReportWrapper) {
        this.adShowReportWrapper = adShowReportWrapper;
    }

    public void setFullCoverCountDownAction(CountDownAction action) {
        this.fullCoverCountDownAction = action;
    }

    public void setOnAdShowListener(OnAdShowListener onAdShowListener) {
        this.onAdShowListener = onAdShowListener;
    }

    public void setOnShowCacheRemoveListener(CacheRemoveListener cacheRemoveListener) {
        this.cacheRemoveListener = cacheRemoveListener;
    }

    /**
     * 设置是否自上报
     */
    public void setReportSelf(boolean reportSelf) {
        this.reportSelf = reportSelf;
    }

    /**
     * 设置是否缓存广告
     */
    @Override
    public void setCacheAd(boolean cacheAd) {
        this.cacheAd = cacheAd;
        // The flag goes only into the current wrapper; a wrapper set afterwards by
        // setAdShowReportWrapper does not receive it.
        if (adShowReportWrapper != null) {
            adShowReportWrapper.setCache(cacheAd);
        }
    }

    public void setCommonAd(AbsCommonAd commonAd) {
        this.commonAd = commonAd;
    }

    public void setDataItemAdv(AdDataItem dataItemAdv) {
        this.dataItemAdv = dataItemAdv;
    }

    public void setAdManager(AbsAdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * 广告展示回调接口
     */
    public interface OnAdShowListener {
        /**
         * 广告展示上报时回调
         */
        void onAdShow();
        /**
         * 被移除时回调
         */
        void onRemoved();
    }

    /**
     * 广告视图发生变化时，事件分发接口
     */
    public interface AdLayerListener {
        /**
         * 广告view被添加到window时
         */
        void onAttachedToWindow();
        /**
         * 广告view从window移除时
         */
        void onDetachedFromWindow();
        /**
         * 广告布局可见时
         */
        void show();
        /**
         * 广告布局不可见时
         */
        void hide();
    }


    /**
     * Fired by hide(), which then drops the registration.
     */
    public interface CacheRemoveListener {
        void onCacheRemoved();
    }
}
