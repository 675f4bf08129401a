/*
 * Shows an ad layer over the reader's page and keeps it in step with page matches, theme colors
 * and page turns. onTextLineMatched positions the layer for a matched line of page type 104, then
 * either shows the backend promo entry once via drawAdLayer or fetches the line's ad layout from
 * adManager and draws it with drawLayerView. drawLayerView then colors it through bindLayerAdView,
 * which uses getBackgroundColor and getTextColor. handler2 routes provider and reader messages to
 * handleMessage: data arrival rebuilds the layer, preload close rebuilds the page, and a refresh
 * message rebinds colors. onPageEnd, onPageChanged and onChapterPageChanged share positionId,
 * adLinearLayout, wasVisible and needRefresh to decide reloads, visibility dispatch, the
 * chapter-end countdown and preloading.
 */
package app.reader.adlayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ImmersiveUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.BitmapUtil;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.plugin.tts.TtsFacade;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReadPageAdUtils;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.ReaderViewGroup;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.ReaderTextView;
import com.tencent.mars.xlog.Log;
import com.tencent.theme.SkinnableBitmapDrawable;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdConstraintLayout;
import com.ixlefen.cooperate.adsdk.view.AdCoverImageView;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.AdCoverView;
import ads.AdView;
import ads.CountDownAction;
import ads.InstallTracker;

import adconfig.AdConfigStore;

import card.CardEventListener;

import app.config7.ReaderConfig;

import reader.endpage.ReadEndAutoPageCard;
import reader.endpage.ReadEndBookCard;
import reader.endpage.ReadEndChapterCard;

import reader.layer.ReaderPageLayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import advline.AdResource;

import app.ad.route.UrlRouter;

import app.skin.SkinPrefs;

import layout.ElementList;
import layout.TextLine;

import util.AdContentProvider;

public class ReaderPageLayerAdv extends ReaderPageLayer implements Handler.Callback, CardEventListener {

    /**
     * Must be an Activity for the chapter-end and auto-page subtypes, because initView and
     * drawLayerView cast it to Activity; getFromActivity returns null for any other context.
     */
    public final Context context;
    public final String bookId;
    /**
     * Supplies cached ad layouts, loads, exposure reports and closing; every load path first hands
     * it handler2 so its result messages reach handleMessage.
     */
    public AdContentProvider adManager;
    /**
     * Built with this as callback, so messages the provider or sendRefreshMessage post to it are
     * handled by handleMessage on this object.
     */
    public final WeakHandler handler2 = new WeakHandler(this);
    /**
     * 0 means no ad position yet; it is set from the matched line, by loadLayerWithListener, or
     * forced to 84 by the chapter preload, and case 202 only rebuilds when the message carries
     * this same value.
     */
    public long positionId = 0;
    /**
     * The layout most recently drawn by drawLayerView; it stays null until the first draw, and the
     * recolor, visibility and countdown methods do nothing while it is null.
     */
    public LinearLayout adLinearLayout;
    /**
     * The contentMatched value seen by the previous onPageEnd; a change between two page ends
     * triggers a visibility dispatch.
     */
    public boolean wasVisible = false;
    /**
     * Set when a newly loaded layout differs from the drawn one or a preload is scheduled;
     * onPageEnd passes it to loadAd and then clears it.
     */
    public boolean needRefresh;
    /**
     * Holds a page count (single or double page), not a width; onPageEnd skips its reload whenever
     * the count differs from the one recorded at the previous page end.
     */
    public int lastScreenWidth = ReaderConfig.getDefaultPageCount(
            BaseApplication.Companion.getInstance());// 屏幕页数

    /**
     * The download listener last given to the install progress bar; setupAppInstallProgress
     * detaches it before attaching a replacement.
     */
    public InstallTracker.Marker appInstallListener;

    // 标记广告组件入口是否已展示
    public boolean adShown;

    /**
     * adManager must exist before initView runs, because initView sets its maximum ad height and
     * queues padding updates on it.
     */
    public ReaderPageLayerAdv(Context context, String bookId) {
        super();
        this.context = context;
        this.bookId = bookId;
        adManager = new AdContentProvider(context, bookId);
        initView();
    }

    /**
     * getRealMetrics reports the full display height, including areas covered by system bars, so
     * callers subtract their own paddings from it.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dpi = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dpi);
        return dpi.heightPixels;
    }

    /**
     * Stored by setContentColor and setTextColor; contentColor is passed into ReaderStyle and
     * textColor colors the source label in day mode.
     */
    public int contentColor;
    public int textColor;
    /**
     * Raw, unadjusted page backgrounds recorded by adjustBrightness for the current mode;
     * tintAdBar derives the ad bar color from them, and they stay 0 until getBackgroundColor has
     * run in that mode.
     */
    public int dayBgColor;
    public int nightBgColor;
    // 亮度修改
    public final int adjustBrightness(int originalBgColor) {
        // Records the input as the day or night background, then shifts its HSV value by 0.03 so
        // the ad stands slightly apart from the page: a very bright page gets darker, anything
        // else gets lighter.
        float[] originalColor = new float[3];
        if (!CommonConfig.isNightMode) {
            dayBgColor = originalBgColor;
        } else {
            nightBgColor = originalBgColor;
        }
        Color.colorToHSV(originalBgColor, originalColor);
        float h = originalColor[0];
        float s = originalColor[1];
        float v = originalColor[2];
        // Example: V 1.0 becomes 0.97 and V 0.5 becomes 0.53; a V of exactly 0.97 is not above the
        // threshold, so it rises to 1.0.
        if (v > 0.97f) {
            // 长亮变暗
            v = v - 0.03f;
        } else {
            v = v + 0.03f;
        }
        Log.i("ReaderPageLayerAdv", "----> 原色值B = " + originalColor[2] + "----> 更改后的色值B = " + v);
        return Color.HSVToColor(new float[]{h, s, v});
    }

    /**
     * Gives every cover view in the drawn ad a fully transparent background by day and a
     * semi-transparent black at night; it is rerun after each draw and on refreshLayer so a mode
     * switch is reflected.
     */
    public final void updateCoverViewBg() {
        if(adLinearLayout!=null){
            AdLayout adLayout  = adManager.getAdLayout(adLinearLayout);
            if(adLayout != null){
                AdView adContainerLayout = adLayout.getAdContainer();
                if(adContainerLayout != null){
                    List<AdCoverView> coverViewList = adContainerLayout.getAdCoverView();
                    if(coverViewList == null){
                        return;
                    }
                    for(AdCoverView adCoverView : coverViewList){
                        if(adCoverView == null){
                            continue;
                        }
                        // Null entries in the list are skipped, and a null list ends the method
                        // before any view is touched.
                        if(!CommonConfig.isNightMode){
                            adCoverView.setAdCoverViewBgColor(Color.parseColor("#00000000"));
                        }else{
                            adCoverView.setAdCoverViewBgColor(Color.parseColor("#4C000000"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Three separate caches for getBackgroundColor; 0 means empty, which works because HSVToColor
     * always returns full alpha, so an adjusted color is never 0.
     */
    public int cachedStyleColor = 0;
    public int cachedHsvColor = 0;
    public int cachedNightColor = 0;
    /**
     * Cache keys: lastColor for custom user themes, lastStyle and lastOrientation for built-in
     * themes; the night cache has no key at all.
     */
    public int lastColor;
    public int lastStyle;
    private int lastOrientation;

    /**
     * 获取页面背景色（经亮度调整后缓存）
     *
     * @return 页面背景色
     */
    public final int getBackgroundColor() {
        // 默认背景色
        int defaultBgColor = Color.parseColor("#FAFAFA");
        // Picks the page background for the current mode and theme, brightens or darkens it
        // through adjustBrightness and caches the result, so repeated binds in the same theme and
        // orientation skip resource loading.
        Drawable paperBgDrawable = null;
        // 竖屏引擎主题
        int theme = CommonConfig.getStyle();
        // Themes below 8 read from resource arrays; 8 and above use the user's own text and
        // background pair.
        if (!CommonConfig.isNightMode) {
            if (theme < 8) {
                // 性能优化
                int orientation = BaseApplication.Companion.getInstance().getResources().getConfiguration().orientation;
                // A hit needs a filled cache plus the same theme and orientation as the last
                // computation; rotating the screen forces a reload from the landscape array.
                if (cachedStyleColor != 0 && theme == lastStyle && orientation == lastOrientation) {
                    return cachedStyleColor;
                }
                // The theme number and the orientation are the keys of this cache.
                lastStyle = theme;
                // The keys are written before the lookup, so if a drawable load runs out of memory
                // the cache is still filled with the default-based color.
                lastOrientation = orientation;
                Resources resoures = BaseApplication.Companion.getInstance().getResources();
                // 获取主题资源
                TypedArray bgArray = resoures.obtainTypedArray(R.array.c);

                // The portrait array is recycled before being replaced, since only one TypedArray
                // is held at a time and each one must be returned.
                if (resoures.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏
                    bgArray.recycle();
                    bgArray = resoures.obtainTypedArray(R.array.d);
                }

                // Themes 0, 1 and 3 read a plain color; the rest load a drawable and sample it,
                // and an OutOfMemoryError there keeps the default #FAFAFA.
                if (theme != 0 && theme != 1 && theme != 8 && theme != 3) {
                    try {
                        paperBgDrawable = bgArray.getDrawable(theme);
                        defaultBgColor = drawableToColor(paperBgDrawable);
                    } catch (OutOfMemoryError e) {
                        // 使用默认颜色
                    }
                } else {
                    // 这些主题直接采用getColor，不加载Drawable
                    defaultBgColor = bgArray.getColor(theme, Color.WHITE);
                }

                // Recycled only after the color has been read, because reading from a recycled
                // TypedArray fails.
                bgArray.recycle();
                cachedStyleColor = adjustBrightness(defaultBgColor);
                return cachedStyleColor;
            } else {
                // 文本和背景颜色均为int数组
                int[] textAndBgColor = ReaderConfig.getUserColor(context);
                // The user pair holds text at index 0 and background at index 1; without a pair
                // the default #FAFAFA is used.
                if (textAndBgColor != null && textAndBgColor.length > 0) {
                    defaultBgColor = textAndBgColor[1];
                }

                // Keyed on the raw user background, so changing the custom color invalidates the
                // cache while an unchanged one returns the stored adjusted value.
                if (cachedHsvColor != 0 && lastColor == defaultBgColor) {
                    return cachedHsvColor;
                }
                else {
                    lastColor = defaultBgColor;
                }

                cachedHsvColor =  adjustBrightness(defaultBgColor);
                return cachedHsvColor;
            }
        } else {
            // Once filled, the night value is reused for every later call on this instance
            // regardless of skin or theme changes.
            if (cachedNightColor != 0) {
                return cachedNightColor;
            }
            // The skin whose id equals the string shown uses the configured accent color; every
            // other skin samples the night background drawable.
            int themeColor = ("2017".equals(SkinPrefs.getSkinCurrentId(context))) ? (ReaderConfig.accentColor) : drawableToColor(BaseApplication.Companion.getInstance().getResources().getDrawable(R.drawable.R1));
            cachedNightColor = adjustBrightness(themeColor);
            return cachedNightColor;
        }
    }

    /**
     * 将Drawable转换成Color
     *
     * @param paperBgDrawable 页面背景
     * @return 颜色值
     */
    public int drawableToColor(Drawable paperBgDrawable) {
        // Every drawable type goes through BitmapUtil.getDrawableColor; only a null drawable falls
        // back to #FAFAFA.
        int bgColor = Color.parseColor("#FAFAFA");
        if (paperBgDrawable == null) {
            return bgColor;
        }
        if (paperBgDrawable instanceof BitmapDrawable) {
            bgColor = BitmapUtil.getDrawableColor(paperBgDrawable);
        } else if (paperBgDrawable instanceof SkinnableBitmapDrawable) {
            bgColor = BitmapUtil.getDrawableColor(paperBgDrawable);
        } else if (paperBgDrawable instanceof ColorDrawable) {
            bgColor = BitmapUtil.getDrawableColor(paperBgDrawable);
        } else {
            bgColor = BitmapUtil.getDrawableColor(paperBgDrawable);
        }
        return bgColor;
    }


    /**
     * 获取字色
     *
     * @return 字色
     */
    public final int getTextColor() {
        // Unlike the background, the text color is recomputed on every call; it is 0 when a
        // built-in theme has no entry or a custom theme has no stored pair.
        int finalTextColor = 0;
        // 竖屏引擎主题
        int theme = CommonConfig.getStyle();
        if (!CommonConfig.isNightMode) {
            TypedArray textArray = null;

            if (theme < 8) {
                textArray = BaseApplication.Companion.getInstance().getResources()
                        .obtainTypedArray(
                                R.array.g);
                finalTextColor = textArray.getColor(theme, 0);
                textArray.recycle();
            } else {
                // 文本和背景颜色均为int数组
                int[] textAndBgColor = ReaderConfig.getUserColor(context);
                if (textAndBgColor != null && textAndBgColor.length > 0) {
                    finalTextColor = textAndBgColor[0];
                }
            }
        } else {
            // At night the same skin id check as getBackgroundColor picks the configured contrast
            // color instead of the K1 resource color.
            int themeColor = ("2017".equals(SkinPrefs.getSkinCurrentId(context))) ?
                             (ReaderConfig.contrastTextColor) :
                             BaseApplication.Companion.getInstance().getResources().getColor(R.color.K1);
            finalTextColor = themeColor;
        }
        return finalTextColor;
    }

    /**
     * Returns the context only when it is an Activity, otherwise null.
     */
    @Override
    public Activity getFromActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    // 刷新浮层
    public void refreshLayer() {
        // Invalidates the layer and then recolors the cover views; driven by message 10000510 from
        // the ad component.
        viewDidInvalidate(layerView);
        updateCoverViewBg();
    }

    /**
     * Handles provider and layer messages, then always returns the superclass result, except for
     * 10000510, which returns true directly.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 202:
                Log.d("ReaderPageLayerAdv", "onSuccessGetUpdate " + positionId + ",msg.obj =" + msg.obj);
                // 广告数据已经返回,重新构建广告布局并绑定数据
                if (positionId != 0 && positionId == ((long) msg.obj)) {
                    // msg.obj must be a Long, because it is unboxed for comparison; a result for
                    // an older position or for a layer whose content no longer matches is ignored.
                    if (contentMatched) {
                        //重新渲染
                        ViewGroup layerContainer = (ViewGroup) layerView;
                        // By now the provider has the data, so loadLayerView returns a filled
                        // layout, and drawLayerView replaces the old children with it.
                        LinearLayout rootView = loadLayerView(positionId);
                        drawLayerView(layerContainer, rootView);
                    }
                }
                break;
            case 10000510:
                //广告组件调用接口刷新浮层
                refreshLayer();
                return true;
            case 203:
                // 预加载广告被关闭
                long adtingPositionId = 84;
                // Only position 84 reacts, and only when the provider reports a successful reload
                // for the current chapter; the show state is saved as true before the page is
                // rebuilt so the new request takes effect.
                if (positionId == adtingPositionId && adManager.hasReloadSuccess(positionId,
                        AdvLogicManager.getInstance().getCurChapterNum())) {
                    // 预加载广告被关闭时直接刷新阅读界面，使重新请求再次生效
                    AdvLogicManager.getInstance().saveShowState(positionId, AdvLogicManager.getInstance().getCurChapterNum(), Boolean.TRUE);
                    if (context instanceof ReaderPageActivity) {
                        ReaderPageActivity activity = (ReaderPageActivity) context;
                        Log.d("ReaderPageLayerAdv",
                                "reload success and rebuildViewPage ");
                        // While the layer animates, the rebuild waits for the animation end, and
                        // that listener removes itself afterwards so it fires once.
                        if (animating) {
                            this.setAnimationListener(new LayerAnimationListener() {
                                @Override
                                public void onAnimationStart() {

                                }

                                @Override
                                public void onAnimationEnd() {
                                    activity.resetReadPage();
                                    activity.rebuildViewPage(null);
                                    ReaderPageLayerAdv.this.clearAnimationListener();
                                }
                            });
                        } else {
                            activity.resetReadPage();
                            activity.rebuildViewPage(null);
                        }
                    }
                }
                break;
            case 10000515:
                // Releases the provider's resources when the reader leaves the page; later loads
                // depend on whatever state the provider keeps after release.
                Log.d("ReaderPageLayerAdv", "handleMessage: MESSAGE_READ_LAYER_ON_PAGE_EXIT");
                adManager.release();
                break;
            case 10000512:
                // Rebinds theme colors on the drawn layout and recolors the slide hint;
                // bindLayerAdView returns early when no layout has been drawn yet.
                bindLayerAdView(adLinearLayout);
                TextView view = findSlideHintView();
                applyTextColor(view);
                break;
            default:
                break;
        }

        return super.handleMessage(msg);
    }

    /**
     * Adds no behavior of its own; page preparation is left to the superclass.
     */
    @Override
    public void onPagePrepare(ElementList page) {
        super.onPagePrepare(page);
    }

    public boolean isAdShown() {
        return adShown;
    }

    /**
     * Clearing the flag lets the next onTextLineMatched show the backend promo entry again instead
     * of the normal ad.
     */
    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    // 发送刷新广告View的内容的消息
    public void sendRefreshMessage() {
        // Posted rather than run directly, so the rebind happens later on the handler's queue,
        // after the caller has finished updating its fields.
        handler2.sendEmptyMessage(10000512);
    }

    /**
     * The argument is not used; any call simply queues a color rebind.
     */
    public final void onScreenSizeChanged(int oldPageCount) {
        sendRefreshMessage();
    }

    /**
     * 保存字色并刷新广告View
     * @param textColor 字色
     */
    @Override
    public void setTextColor(int textColor) {
        // The rebind is queued before the field is stored, but it runs later from the handler
        // queue, so bindLayerAdView already sees the new textColor.
        super.setTextColor(textColor);
        onScreenSizeChanged(textColor);
        this.textColor = textColor;
    }

    @Override
    public void setContentColor(int contentColor) {
        super.setContentColor(contentColor);
        this.contentColor = contentColor;
    }

    /**
     * Given id i7 so findSlideHintView can find it again for recoloring; its initial color follows
     * the current day or night mode.
     */
    public TextView createSlideHintView() {
        TextView tv = new ReaderTextView(context);
        tv.setId(R.id.i7);
        tv.setText("滑动空白区域继续阅读");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tv.setGravity(Gravity.CENTER);
        applyTextColor(tv);
        return tv;
    }

    /**
     * 加载浮层
     */
    @Override
    public void attachToGroup(ViewGroup container) {
        // Wraps layerView in the inflated s0 container and keeps that wrapper as container, so
        // drawLayerView(Canvas) draws the wrapper; the parent must hand out
        // RelativeLayout.LayoutParams for the cast below to succeed.
        if (layerView != null) {
            ViewGroup viewContainer = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.s0, null, false);
            container.addView(viewContainer);
            this.container = viewContainer;
            RelativeLayout.LayoutParams containLp = (RelativeLayout.LayoutParams) viewContainer.getLayoutParams();
            containLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            containLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            LinearLayout linearLayout = viewContainer.findViewById(R.id.s3);
            linearLayout.addView(layerView);
        }
    }

    /**
     * Draws the wrapper from attachToGroup when present, otherwise falls back to the superclass
     * drawing.
     */
    @Override
    public void drawLayerView(Canvas canvas) {
        if (container != null) {
            container.draw(canvas);
            Log.d("ReaderPageLayerAdv", "drawLayerViewInCanvas " + getClass().getSimpleName() + ",animationStatus " + animating + ",layerViewVisibility " + container.getVisibility());

        } else {
            super.drawLayerView(canvas);
        }
    }

    /**
     * Exposure is reported only for a visible dispatch, with map carrying extra report fields (it
     * can be null, as onPageChanged passes); the container's visibility is then set either way.
     */
    public void dispatchLayerVisibility(boolean visible, Map<String,String> map) {
        if (adLinearLayout != null && layerView != null) {
            if (visible) {
                adManager.reportExposure(adLinearLayout, map);
            }
            AdLayout adLayout = adManager.getAdLayout(adLinearLayout);
            if (adLayout == null) {
                Log.d("ReaderPageLayerAdv", " dispatchAdLayerShow adLayout null");
                return;
            }
            AdView adContainerLayout = adLayout.getAdContainer();
            if (adContainerLayout != null) {
                Log.d("ReaderPageLayerAdv", "dispatchLayerViewVisibility " + visible);
                adContainerLayout.setVisible(visible);
            } else {
                Log.d("ReaderPageLayerAdv", " dispatchAdLayerShow adContainerLayout == null");
            }
        } else {
            Log.d("ReaderPageLayerAdv", " dispatchAdLayerShow mAdvLinearLayout == null");
        }
    }

    /**
     * 绑定数据
     *
     * @param adLayout 广告浮层布局
     */
    public final void bindLayerAdView(LinearLayout adLayout) {
        // Applies reader colors to the drawn ad: close label, root and native video backgrounds,
        // source label, ad bar tint, then a ReaderStyle for the container, then the install
        // progress listener.
        if (adLayout == null) {
            return;
        }

        AdLayout rootAdLayout = adManager.getAdLayout(adLayout);
        TextView tvClose = adManager.getCloseTextView(adLayout);
        applyTextColor(tvClose);

        getTextColor();
        if (rootAdLayout != null) {
            // A self-drawn container inside the ad means the root's own background is made
            // transparent so the page shows through.
            ViewGroup containerForSelfDraw = rootAdLayout.findViewById(R.id.k);
            if (containerForSelfDraw != null) {
                rootAdLayout.setBackgroundColor(0x00000000);
            }
            // A native video container gets the exact adjusted page background, so video
            // letterboxing blends with the page.
            AdView adContainerLayout = rootAdLayout.getAdContainer();
            if (adContainerLayout != null) {
                View container = adContainerLayout.getNativeVideoContainer();
                if (container != null) {
                    // 背景颜色设置成跟阅读页一样
                    container.setBackgroundColor(getBackgroundColor());
                }
            }
        }

        TextView tvBrand = rootAdLayout != null ? rootAdLayout.findViewById(R.id.f3) : null;
        TextView tvSource = rootAdLayout != null ? rootAdLayout.findViewById(R.id.j7) : null;
        TextView tvTitle = rootAdLayout != null ? rootAdLayout.findViewById(R.id.e3) : null;

        // The source label uses a fixed resource color at night and the stored textColor by day,
        // so it shows 0 until setTextColor has been called.
        if (CommonConfig.isNightMode) {
            if (tvSource != null) {
                tvSource.setTextColor(context.getResources().getColor(R.color.O));
            }
        } else {
            if (tvSource != null) {
                tvSource.setTextColor(this.textColor);
            }
        }

        // Tinting uses the day or night background recorded by adjustBrightness, which the
        // getBackgroundColor calls in this method update.
        tintAdBar(adLayout);

        // ReaderStyle hands the container the theme id, animation state, night flag, colors and an
        // icon filter so it can style its own child views.
        if(rootAdLayout != null && rootAdLayout.getAdContainer() != null){
            ReaderStyle readerStyle = new ReaderStyle();
            readerStyle.setStyleId(CommonConfig.getStyle());
            readerStyle.setPageChangeAnimation(animating);
            readerStyle.setNightMode(CommonConfig.isNightMode);
            readerStyle.setTextColor(getTextColor());
            readerStyle.setBackgroundColor(getBackgroundColor());
            readerStyle.setContentColor(contentColor);
            readerStyle.setIconColorFilter(0x4C1A1A1A);
            rootAdLayout.getAdContainer().applyStyle(readerStyle);

            setupAppInstallProgress(rootAdLayout);
        }

    }

    /**
     * The caller must ensure adLayout has a container, since it is dereferenced before any check;
     * only one listener is kept, and the old one is detached first.
     */
    public final void setupAppInstallProgress(final AdLayout adLayout){
        AppInstallProgressBar appInstallProgressBar = adLayout.getAdContainer().getAppInstallProgressBar();
        if(appInstallProgressBar != null){
            if(adLayout.getAdContainer() instanceof View){
                if(appInstallListener != null){
                    appInstallProgressBar.setDownloadListener(null);
                }
                Log.d("ReaderPageLayerAdv",  "setAppInstallDownload hashCode " + appInstallProgressBar.hashCode());
                appInstallProgressBar.setDownloadListener(appInstallListener = new InstallTracker.Marker(){
                });
            }

        }
    }

    /**
     * 根据页面背景色调整广告条颜色
     * @param adLayout adLayout是整个adView
     */
    public final void tintAdBar(LinearLayout adLayout) {
        // Styles 54 and 55 hide the ad bar entirely; for other styles a GradientDrawable
        // background is recolored from the page background.
        View adContainer = adLayout.findViewById(R.id.k5);
        if (adContainer != null) {
            AdLayout adLayoutV2 = adManager.getAdLayout(adLayout);
            if (adLayoutV2 != null && adLayoutV2.getAdContainer() != null) {
             int styleId = adLayoutV2.getAdContainer().getStyleId();
             if (styleId == 54 || styleId == 55) {
                 adContainer.setVisibility(RelativeLayout.GONE);
                 return;
             }
            }

            // 只处理GradientDrawable类型的背景
            Drawable backgroundDrawable = adContainer.getBackground();
            // Example: a background with V 0.98 gives a bar with V 0.72 and saturation raised by
            // 0.1; one with V 0.3 gives V 0.4 and unchanged saturation.
            if (backgroundDrawable instanceof GradientDrawable) {
                float[] originalColor = new float[3];
                int bgColor = !CommonConfig.isNightMode ? dayBgColor : nightBgColor;
                Color.colorToHSV(bgColor, originalColor);
                float h = originalColor[0];
                float s = originalColor[1];
                float v = originalColor[2];
                if (v > 0.6f) { // 广告条变暗
                    v = v - 0.26f;
                    s = s + 0.1f;
                } else { // 广告条变亮
                    v = v + 0.1f;
                }
                int color = Color.HSVToColor(new float[]{h, s, v});
                ((GradientDrawable) backgroundDrawable).setColor(color);
            }
        }
    }

    /**
     * 按日夜间模式设置文字颜色
     *
     * @param tv 目标文字
     */
    public final void applyTextColor(TextView tv) {
        // A null view is ignored; colors come from fixed resources rather than the computed theme
        // text color.
        if (tv != null) {
            int colorRes = CommonConfig.isNightMode ? R.color.g : R.color.f;
            tv.setTextColor(context.getResources().getColor(colorRes));
        }
    }


    /**
     * 创建广告根View
     *
     * @return 广告根View
     */
    public AdLayout createAdLayout() {
        // Inflates the promo entry root and centers it vertically, which only works when its
        // parent is a RelativeLayout.
        AdLayout adView = (AdLayout) LayoutInflater.from(context).inflate(R.layout.K0, null, false);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        adView.setLayoutParams(relativeParams);
        return adView;
    }

    /**
     * 绘制浮层
     */
    public void drawLayerView(ViewGroup parentView, LinearLayout adLayout) {

        // Replaces the layer's children with adLayout, configures page turning, binds colors,
        // sizes the card per subtype and style, then invalidates now or marks pendingInvalidate
        // when an animation is running.
        if (adLayout != null && parentView != null) {

            Log.d("ReaderPageLayerAdv", "drawLayerView " + getClass().getSimpleName() + "LinearLayout.hashCode " + adLayout.hashCode() + ",animationStatus " + animating + ",layerViewVisibility " + isLayerVisible());
            // Recorded before binding and sizing, so message handlers, visibility dispatch and the
            // countdown act on this same layout.
            adLinearLayout = adLayout;

            // Only one ad layout may sit in the layer; the old one must be removed before adding,
            // or addView fails when the layout already has this parent.
            if (parentView.getChildCount() > 0) {
                parentView.removeAllViews();
            }

            // The ad area lets touches turn the page only when the manager reports the position as
            // visible, with the configured trigger probability.
            if (parentView instanceof ReaderViewGroup) {
                ReaderViewGroup readerViewGroup = (ReaderViewGroup) parentView;
                // 设置由配置开启广告区域翻页
                readerViewGroup.setTouchGoNextPageEnable(AdvLogicManager.getInstance().isAdvVisible(positionId));
                // 设置广告翻页概率
                readerViewGroup.setTouchTriggerProbability(AdvLogicManager.getInstance().getAdvState(positionId));
            }
            parentView.addView(adLayout);

            bindLayerAdView(adLayout);

            ViewGroup.LayoutParams layerParams = adLayout.getLayoutParams();
            // Auto-page cards center in single-page mode and stick to the top in two-page mode;
            // the cast requires the layout's params to be RelativeLayout.LayoutParams after
            // addView.
            if (this instanceof ReadEndAutoPageCard) {

                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layerParams;
                if (ReaderConfig.getDefaultPageCount(context) == 1) {
                    relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                } else {
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                }
                AdConstraintLayout adConstraintLayout = adLayout.findViewById(R.id.W2);
                if (adConstraintLayout != null && adConstraintLayout.getLayoutParams() != null) {

                    int styleId = adConstraintLayout.getStyleId();
                    // Example: on a screen 1920 px tall or less, styles 54 and 55 get 256 by 440
                    // dp; on a 2400 px screen they get 320 by 555 dp.
                    if (styleId == 54 || styleId == 55) {

                        FrameLayout.LayoutParams styleLayoutParams = (FrameLayout.LayoutParams) adConstraintLayout.getLayoutParams();

                        if (DisplayUtils.getScreenHeight(context) <= 1920) {
                            styleLayoutParams.width = DisplayUtils.dpToPx(context, 256f);
                            styleLayoutParams.height = DisplayUtils.dpToPx(context, 440f);
                        } else {
                            styleLayoutParams.width = DisplayUtils.dpToPx(context, 320f);
                            styleLayoutParams.height = DisplayUtils.dpToPx(context, 555f);
                        }
                        adConstraintLayout.setLayoutParams(styleLayoutParams);

                    } else if (styleId == 56) {
                        // Style 56 keeps its size and only adjusts padding and the discount bar,
                        // depending on animation mode and screen height.
                        adjustPaddingForStyle(adLayout, adConstraintLayout);

                    } else if (styleId == 12) {
                        FrameLayout.LayoutParams styleLayoutParams = (FrameLayout.LayoutParams) adConstraintLayout.getLayoutParams();
                        styleLayoutParams.width = DisplayUtils.dpToPx(context, 276f);
                        styleLayoutParams.height = DisplayUtils.dpToPx(context, 495f);
                        styleLayoutParams.topMargin = DisplayUtils.dpToPx(context, 20f);
                        styleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        adConstraintLayout.setLayoutParams(styleLayoutParams);

                    } else if (styleId == 16) {
                        FrameLayout.LayoutParams styleLayoutParams = (FrameLayout.LayoutParams) adConstraintLayout.getLayoutParams();
                        styleLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        styleLayoutParams.height = DisplayUtils.dpToPx(context, 310f);
                        adConstraintLayout.setLayoutParams(styleLayoutParams);

                    } else if (styleId == 22) {
                        FrameLayout.LayoutParams styleLayoutParams = (FrameLayout.LayoutParams) adConstraintLayout.getLayoutParams();
                        styleLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        styleLayoutParams.height = DisplayUtils.dpToPx(context, 305f);
                        adConstraintLayout.setLayoutParams(styleLayoutParams);

                    } else if (styleId == 23) {
                        FrameLayout.LayoutParams styleLayoutParams = (FrameLayout.LayoutParams) adConstraintLayout.getLayoutParams();
                        styleLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        styleLayoutParams.height = DisplayUtils.dpToPx(context, 207f);
                        adConstraintLayout.setLayoutParams(styleLayoutParams);

                    } else if (styleId == 24) {
                        FrameLayout.LayoutParams styleLayoutParams = (FrameLayout.LayoutParams) adConstraintLayout.getLayoutParams();
                        styleLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        styleLayoutParams.height = DisplayUtils.dpToPx(context, 142f);
                        adConstraintLayout.setLayoutParams(styleLayoutParams);

                    } else if (styleId == 5 &&
                            (android.os.Build.MODEL.toUpperCase().startsWith("V2465A") || ImmersiveUtil.isImmersive(context))) {

                        // Style 5 is resized only on devices whose model starts with the given
                        // prefix or when the reader is immersive; the inner root gets the same
                        // fixed size.
                        int mNormalAdWidth = DisplayUtils.dpToPx(context, 256f);
                        int mNormalAdHeight = DisplayUtils.dpToPx(context, 475f);


                        FrameLayout.LayoutParams styleLayoutParams = (FrameLayout.LayoutParams) adConstraintLayout.getLayoutParams();
                        styleLayoutParams.width = mNormalAdWidth;
                        styleLayoutParams.height = mNormalAdHeight;
                        styleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        adConstraintLayout.setLayoutParams(styleLayoutParams);

                        FrameLayout rootLayout = adConstraintLayout.findViewById(R.id.V2);
                        if (rootLayout != null) {
                            ViewGroup.LayoutParams fl = rootLayout.getLayoutParams();
                            fl.width = mNormalAdWidth;
                            fl.height = mNormalAdHeight;
                            rootLayout.setLayoutParams(fl);
                        }

                        // 去掉广告容器的底部间距
                        View adContainerView = adManager.getAdLayout(adLayout);
                        // Its params are cast to LinearLayout.LayoutParams, so the provider's
                        // layout must sit in a LinearLayout; zeroing the bottom margin removes the
                        // container's gap.
                        if (adContainerView != null) {
                            LinearLayout.LayoutParams adContainerLp = (LinearLayout.LayoutParams) adContainerView.getLayoutParams();
                            adContainerLp.bottomMargin = 0;
                            adContainerView.setLayoutParams(adContainerLp);
                        }
                        // 广告改为顶部水平居中
                        relativeParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                        // CENTER_IN_PARENT is removed first because it would otherwise override
                        // the top alignment added here.
                        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        adLayout.setLayoutParams(relativeParams);
                    }
                }


                // The hint is added to parentView after the ad, so it sits on top at the bottom
                // edge; a missing constraint layout only loses the style-based margin tweaks.
                addSlideHintView(parentView, adConstraintLayout);
            }


            if (this instanceof ReadEndBookCard) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
            }

            if (this instanceof ReadEndChapterCard) {
                // In single-page mode the chapter-end card spans from below the top padding to the
                // screen bottom; example: a 2400 px screen with 100 px top padding gives 2300 px.
                if (ReaderConfig.getDefaultPageCount(context) == 1) {
                    Log.d("ReaderPageLayerAdv", "ChapterEndPageAdvDrawLayer " + getClass().getSimpleName() + "LinearLayout.hashCode " + adLayout.hashCode() + ",animationStatus " + animating + ",layerViewVisibility " + isLayerVisible());
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    relativeParams.height = getScreenHeight((Activity) context) - PagePaintContext.getTopPadding();

                    // 调整card高度，使底部按钮距离导航条保持一定距离
                    AdConstraintLayout container = adLayout.findViewById(R.id.W2);
                    // Example: not full screen, with a 130 px navigation bar, gives 2400 − 100 −
                    // 130 = 2170 px for the inner card, at full screen width.
                    if (container != null && container.getLayoutParams() != null) {
                        boolean isFullScreen = CommonConfig.getReadFullScreen();
                        int navigationBarHeight = 0;
                        ViewGroup.LayoutParams containerParams = container.getLayoutParams();
                        final boolean hasNavigationBar = SysDeviceUtils.hasNavigationBar(context) && isFullScreen &&
                                com.qq.reader.common.utils.ScreenUtils.isNavigationBarVisible((Activity) context);
                        if (!isFullScreen || hasNavigationBar) {
                            navigationBarHeight = SysDeviceUtils.getNavigationBarHeight(getActivity());
                        }

                        Log.d("ReaderPageLayerAdv", "ChapterEndPageAdvDrawLayer navigationBarHeight " + navigationBarHeight);
                        containerParams.height = getScreenHeight((Activity) context) - PagePaintContext.getTopPadding() - navigationBarHeight;
                        containerParams.width = DisplayUtils.getScreenWidth(context);
                        container.setLayoutParams(containerParams);
                    }

                    ViewGroup mReadEndPageLinearLayout = adLayout.findViewById(R.id.U2);
                    ViewGroup mCardPadding = adLayout.findViewById(R.id.X2);
                    if (context instanceof ReaderPageActivity) {
                        ReaderPageActivity readActivity = (ReaderPageActivity) this.context;
                        // A bitmap snapshot of the reader's bottom ad bar, over the page
                        // background, becomes the card background so the bar appears unchanged
                        // under the card.
                        if (readActivity.getPageBottomAdv() != null && mReadEndPageLinearLayout != null) {
                            Bitmap bp = Bitmap.createBitmap(DisplayUtils.getScreenWidth(BaseApplication.getInstance()), (int) BaseApplication.getInstance().getResources()
                                    .getDimension(R.dimen.U), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bp);
                            canvas.drawColor(ReaderThemeUtils.getBackgroundColor(context));
                            readActivity.getPageBottomAdv().draw(canvas);
                            if (mReadEndPageLinearLayout.getLayoutParams() != null) {
                                mReadEndPageLinearLayout.getLayoutParams().width = DisplayUtils.getScreenWidth(BaseApplication.getInstance());
                            }
                            mReadEndPageLinearLayout.setBackground(new BitmapDrawable(bp));
                        }
                        // Bottom padding sums the heights of the visible footer and bottom ad bar;
                        // example: 120 plus 150 gives 270 px, and a hidden one adds nothing.
                        if(mCardPadding != null){
                            int bottomPadding = 0;
                            if(readActivity.getPageFooter() != null && readActivity.getPageFooter().getVisibility() == View.VISIBLE){
                                int seekbarHeight = readActivity.getPageFooter().getHeight();
                                bottomPadding += seekbarHeight;
                            }

                            if(readActivity.getPageBottomAdv() != null && readActivity.getPageBottomAdv().getVisibility() == View.VISIBLE){
                                int readBottomContainer = readActivity.getPageBottomAdv().getHeight();
                                bottomPadding += readBottomContainer;
                            }
                            mCardPadding.setPadding(mCardPadding.getPaddingLeft(),mCardPadding.getPaddingTop(),mCardPadding.getPaddingRight(),bottomPadding);
                        }

                    }
                    // The countdown starts here only when the card is already visible and still;
                    // otherwise onPageChanged starts it later.
                    if (!animating && isLayerVisible()) {
                        startFullCoverCountDown();
                    }
                } else {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
            }
            updateCoverViewBg();
            // During an animation the invalidation is deferred through pendingInvalidate so the
            // layer is not redrawn mid-animation.
            if (animating) {
                pendingInvalidate = true;
            } else {
                viewDidInvalidate(parentView);
            }
        } else {
            Log.i("ReaderPageLayerAdv", "drawAdLayer----> adLayout is null");
        }
    }

    /**
     * 展示后端配置的广告组件入口
     */
    public void drawAdLayer(ViewGroup parentView, AdLayout adLayout) {
        // Shows the backend promo entry: the first element of the configured JSON array supplies
        // image, title, brand, button text and jump target under imagePayload.
        if (adLayout != null && parentView != null) {
            if (parentView.getChildCount() > 0) {
                parentView.removeAllViews();
            }
            parentView.addView(adLayout);

            // Missing keys come back as empty strings from optString, so an absent image falls
            // back to the bundled drawable and an absent jump target makes clicks do nothing.
            String postionJsonContent = AdLogicSetting.getPromoMaterial();
            if (!TextUtils.isEmpty(postionJsonContent)) {
                try {
                    JSONArray jsonArray = new JSONArray(postionJsonContent);
                    if (jsonArray.length() > 0) {
                        JSONObject jb = jsonArray.getJSONObject(0);
                        if (jb != null) {
                            JSONObject imagePayload = jb.optJSONObject("imagePayload");
                            if (imagePayload != null) {
                                String imageUrl = imagePayload.optString("imageUrl");
                                String title = imagePayload.optString("title");
                                String brand = imagePayload.optString("brand");
                                String actionText = imagePayload.optString("buttonText");
                                String jumpUrl = imagePayload.optString("jumpUrl");


                                // Clicks route only when the context is an Activity and the jump
                                // target is not empty.
                                adLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (context instanceof Activity && !TextUtils.isEmpty(jumpUrl)) {
                                            UrlRouter.route((Activity) context, jumpUrl);
                                        }
                                    }
                                });


                                AdCoverImageView adCoverImageView = adLayout.findViewById(R.id.Y2);
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    ImageLoader2.loadImage(context, imageUrl, adCoverImageView);
                                } else {
                                    adCoverImageView.setImageResource(R.drawable.D0);
                                }

                                TextView tvTitle = adLayout.findViewById(R.id.e3);
                                tvTitle.setText(title);
                                TextView tvBrand = adLayout.findViewById(R.id.f3);
                                // The brand is shown with a fixed prefix before it, even when the
                                // brand itself is empty.
                                tvBrand.setText("广告 " + brand);
                                ReaderButton tvAction = adLayout.findViewById(R.id.d3);
                                tvAction.setText(actionText);

                                AdLogoView logoView = adLayout.findViewById(R.id.T2);

                                logoView.setCanClose(true);
                                logoView.setLogoType(false);

                                // The logo acts as a close button, handing the provider a request
                                // with zero position and zero index together with this layout.
                                logoView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (adManager != null) {
                                            AdRequestParam logoViewParams = new AdRequestParam(0L, 0);
                                            adManager.closeAd(context,logoViewParams,adLayout);
                                        }
                                    }
                                });
                            }
                        }

                    }
                } catch (JSONException e) {
                    // A malformed payload only prints the stack trace, leaving the layout added to
                    // parentView but without its content.
                    e.printStackTrace();
                }
            }
        } else {
            Log.i("ReaderPageLayerAdv", "drawAdLayer----> adLayout is null");
        }
    }

    /**
     * Searches layerView; the hint exists only after addSlideHintView has run for an auto-page
     * card, otherwise the result is null and applyTextColor ignores it.
     */
    public TextView findSlideHintView() {
        return layerView.findViewById(R.id.i7);
    }

    /**
     * Animation mode 4 removes the card's padding; otherwise the discount bar is hidden on screens
     * at most 700 dp tall, for example 2100 px at density 3.
     */
    public final void adjustPaddingForStyle(LinearLayout adLayout, AdConstraintLayout adConstraintLayout) {

        if (CommonConfig.getAnimMode() == 4) {
            adConstraintLayout.setPadding(0, 0, 0, 0);

        } else {
            if (DisplayUtils.getScreenHeight(context) <= DisplayUtils.dpToPx(context, 700f)) {
                View discount = adLayout.findViewById(R.id.k5);
                if (discount != null) {
                    discount.setVisibility(View.GONE);
                }

            } else {
                View discount = adLayout.findViewById(R.id.k5);
                if (discount != null) {
                    discount.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    /**
     * Inflates layerView and finds readerGroup in it, then gives each end-page subtype a fixed
     * height; the base layer keeps wrap-content height.
     */
    public final void initView() {
        layerView = LayoutInflater.from(context).inflate(R.layout.I0, null);
        readerGroup = layerView.findViewById(R.id.q7);
        layerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (this instanceof ReadEndAutoPageCard) {

            // Auto-page height is the real screen height minus two dimension resources, truncated
            // to int after the float subtraction.
            int mLayoutHeight = (int) ((getScreenHeight((Activity) context) - context.getResources().getDimension(R.dimen.b) - context.getResources().getDimension(R.dimen.U)));
            int orientation = context.getResources().getConfiguration().orientation;
            layerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLayoutHeight));
        }


        if (this instanceof ReadEndBookCard) {
            // Example: a 2400 px screen at density 3 gives the book-end card 2400 − 240 = 2160 px.
            int mLayoutHeight = getScreenHeight((Activity) context) - SysDeviceUtils.dipToPx(80f);
            layerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLayoutHeight));
        }


        if (this instanceof ReadEndChapterCard) {
            int mLayoutHeight = getScreenHeight((Activity) context);
            layerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLayoutHeight));

        }
        // The maximum ad height is set once here, before any load can run.
        adManager.setMaxAdHeight(440);
        // The paddings are queued on the view, so they are read when the view processes its queue
        // rather than during construction.
        layerView.post(new Runnable() {
            @Override
            public void run() {
                adManager.setLeftPadding(PagePaintContext.getLeftPadding());
                adManager.setRightPadding(PagePaintContext.getRightPadding());
            }
        });


    }


    /**
     * Returns whatever layout the provider has cached for the position, possibly null.
     */
    public LinearLayout getCachedAdView(long position) {
        return adManager.getCachedAdView(position);
    }

    /**
     * 在浮层底部添加“滑动空白区域继续阅读”提示
     */
    public final void addSlideHintView(ViewGroup readEndLayer, AdConstraintLayout adConstraintLayout) {
        // No hint in animation mode 4; the parent must hand out RelativeLayout.LayoutParams for
        // the cast below.
        if (CommonConfig.getAnimMode() != 4) {
            View slideView = createSlideHintView();
            readEndLayer.addView(slideView);
            RelativeLayout.LayoutParams layerParams = (RelativeLayout.LayoutParams) slideView.getLayoutParams();

            // Example: a 1920 px tall screen gets a 12 dp bottom margin, a 2400 px screen 24 dp;
            // style 56 then overrides it with 10 dp.
            if (DisplayUtils.getScreenHeight(context) <= 1920) {
                layerParams.bottomMargin = DisplayUtils.dpToPx(context, 12f);
            } else {
                layerParams.bottomMargin = DisplayUtils.dpToPx(context, 24f);
            }

            if (adConstraintLayout != null) {
                int styleId = adConstraintLayout.getStyleId();
                if (styleId == 56) {
                    layerParams.bottomMargin = DisplayUtils.dpToPx(context, 10f);

                } else if (styleId == 5
                        || styleId == 12) {
                    // Styles 5 and 12 drop the margin to 0 on screens at most 1216 px wide,
                    // leaving the larger margin on wider screens.
                    if (DisplayUtils.getScreenWidth(context) <= 1216) {
                        layerParams.bottomMargin = 0;
                    }
                }
            }


            layerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            slideView.setLayoutParams(layerParams);
        }
    }

    /**
     * The layer reacts only to page type 104.
     */
    @Override
    public boolean isTargetPage(int type) {
        return type == 104;
    }

    /**
     * Called when a line carrying an ad resource is laid out; it repositions and empties
     * layerView, then fills it with either the promo entry or the line's ad.
     */
    @Override
    public void onTextLineMatched(ElementList elements, TextLine line) {
        AdResource lineInfo = (AdResource) line.getResource();
        // The handler is set before any load so results posted for this position reach
        // handleMessage.
        if (adManager != null) {
            adManager.setHandler(handler2);
        }

        // The line must be an AdResource. The top is truncated to int, e.g. 300.7 with an offset
        // of 60 gives 360.
        int mMarginTop = (int) lineInfo.getTop() + PagePaintContext.getTopPadding();
        // Default side margins come from the page paint context; subtypes then override top or
        // sides as below.
        int mMarginLeft = PagePaintContext.getLeftPadding();
        int mMarginRight = PagePaintContext.getRightPadding();
        if (layerView != null) {
            // Book-end cards start at the top; chapter-end cards span the full width; other layers
            // use the a dimension on both sides.
            if (this instanceof ReadEndBookCard) {
                mMarginTop = 0;
            } else if (this instanceof ReadEndChapterCard) { // 章节广告蒙层不需要左右边距
                mMarginLeft = 0;
                mMarginRight = 0;

            } else {
                mMarginLeft = (int) context.getResources().getDimension(R.dimen.a);
                mMarginRight = mMarginLeft;
            }
            ((ReaderViewGroup) layerView).setY(mMarginTop);
            // The same top value is used for both setY and the top padding.
            layerView.setPadding(mMarginLeft, mMarginTop, mMarginRight, 0);
            ViewGroup viewContainer = (ViewGroup) layerView;
            // Children are cleared on every match, so drawLayerView or drawAdLayer always starts
            // from an empty layer.
            viewContainer.removeAllViews();
            layerView.requestLayout();
        }

        // 后端配置了广告组件入口数据，且尚未展示过
        boolean singleEntryEnabled = !TextUtils.isEmpty(
                AdLogicSetting.getPromoMaterial());
        // The promo entry is shown once per instance when the backend supplies material;
        // afterwards every match loads the normal ad.
        if (!adShown && singleEntryEnabled) {
            // 创建广告布局并展示入口
            AdLayout adLayout = createAdLayout();
            drawAdLayer((ViewGroup) layerView, adLayout);
            adShown = true;
        }else {
            // 正常流程：加载当前广告位的广告
            positionId = lineInfo.getAdId();
            // A different layout instance than the drawn one marks needRefresh, so the next
            // onPageEnd reload asks the provider for fresh content.
            LinearLayout newAdLinearLayout = loadLayerView(positionId);
            // Null is not drawn, leaving the layer empty until message 202 arrives with the data.
            if (newAdLinearLayout != adLinearLayout) {
                needRefresh = true;
            }

            if (newAdLinearLayout != null) {
                drawLayerView((ViewGroup) layerView, newAdLinearLayout);
            }
        }
    }

    /**
     * Chapter-end cards fetch the chapter-end view for the current chapter; others request the
     * position's view with report hooks; without a provider the result is null.
     */
    public LinearLayout loadLayerView(long position) {
        if (adManager != null) {
            adManager.setHandler(handler2);
            if (this instanceof ReadEndChapterCard) {
                return adManager.getChapterEndAdView(position,
                        AdvLogicManager.getInstance().getCurChapterNum());
            } else {
                return adManager.getAdView(position,
                        new AdContentProvider.ReportParams() {
                            @Override
                            public void fillReportParams(Map<String, String> reportMap) {
                                if (readerGroup == null) {
                                    return;
                                }
                                // Slide coordinates and touch-area mode are reported only for
                                // positions 61 and 67; every call still logs them.
                                if (position == 61L || position == 67L) {
                                    reportMap.put("slide_x", readerGroup.getMoveX() + "");
                                    reportMap.put("slide_y", readerGroup.getMoveY() + "");
                                    reportMap.put("response_mode", readerGroup.isLastAreaTouchEnabled() ? "1" : "0");
                                }
                                Log.d("ReaderPageLayerAdv",
                                        " moveX " + readerGroup.getMoveX() + " moveY " + readerGroup.getMoveY() +
                                                " enableArea " + readerGroup.isLastAreaTouchEnabled());

                            }

                            @Override
                            public void onAdLoaded(long advPositionId, boolean preloadSucceed, boolean isPreload, LinearLayout adLayout, int chapterIndex) {

                            }

                            @Override
                            public void onAdShown(long advPositionId, int chapterIndex) {

                                // Each shown ad reports a reading stat event with the book id, the
                                // ad config id and the current chapter number as its position.
                                int adIndex = AdvLogicManager.getInstance().getCurChapterNum();
                                new StatEventBuilder.Builder("reading")
                                        .setIdKey("bid").setIdValue(bookId).setDataType("picture")
                                        .setDataId(String.valueOf(AdConfigStore.getConfigId())).setPosition(String.valueOf(adIndex))
                                        .build().report();
                            }
                        });
            }
        }
        return null;
    }

    /**
     * 记录广告位并加载浮层
     *
     * @param position 当前行的广告位
     * @param listener 广告上报监听器
     * @return 广告浮层布局
     */
    public LinearLayout loadLayerWithListener(long position, AdContentProvider.ReportParams listener) {
        // Same as loadLayerView but with the caller's report listener, and it records the position
        // first so case 202 can match it.
        positionId = position;
        if (adManager != null) {
            adManager.setHandler(handler2);
            if (this instanceof ReadEndChapterCard) {
                return adManager.getChapterEndAdView(position, AdvLogicManager.getInstance().getCurChapterNum());
            } else {
                return adManager.getAdView(position, listener);
            }
        }

        return null;
    }

    public AdContentProvider getAdController() {
        return adManager;
    }

    /**
     * Found in initView from layerView; it may be null, so report hooks check it before reading
     * touch data.
     */
    public ReaderViewGroup readerGroup;
    /**
     * Page index captured when the countdown starts; -1 after the card has been invalidated on
     * leaving it.
     */
    public int savedPageIndex; // 保存卡片可见时的pageStyle
    /**
     * Blocks a second countdown while one runs; cleared by the countdown callback or at once when
     * no countdown action exists.
     */
    public boolean countDownStarted; // 倒计时是否已经启动

    /**
     * 切页回调时处理卡片的倒计时与显隐
     */
    @Override
    public void onPageChanged() {
        // Only chapter-end cards with a drawn layout react; visibility either starts the countdown
        // or hides the card.
        super.onPageChanged();
        if (!(this instanceof ReadEndChapterCard) || adLinearLayout == null) {
            return;
        }
        // 卡片可见时开始倒计时
        if (isLayerVisible()) {
            startFullCoverCountDown();
        } else {
            // 卡片不可见时重置
            if (savedPageIndex > 0 && pageStyle > savedPageIndex) {
                // Passing the page where the countdown started invalidates the layer once and
                // clears the saved index so it does not repeat.
                viewDidInvalidate(layerView);
                savedPageIndex = -1;
            }
            // layerHidden makes the hide dispatch happen once per transition rather than on every
            // page change.
            if (!layerHidden) {
                // 卡片由可见转为不可见时，需要隐藏卡片
                dispatchLayerVisibility(false,null);
                layerHidden = true;
            }
        }
    }

    /**
     * Starts true, so the card counts as hidden until a countdown start makes it visible.
     */
    public boolean layerHidden = true; // 标识当前卡片是否是隐藏状态

    /**
     * 启动全屏覆盖层的倒计时
     */
    public final void startFullCoverCountDown() {
        // Runs only for a still, visible chapter-end card with a drawn layout; it marks the card
        // visible, dispatches visibility and, when the ad supplies a countdown action, locks page
        // switching until it completes.
        if ((this instanceof ReadEndChapterCard) && !animating && isLayerVisible()) {
            // countDownStarted blocks a second start while a countdown runs; its callback clears it.
            if (adLinearLayout == null || countDownStarted) {
                return;
            }
            countDownStarted = true;
            savedPageIndex = pageStyle;
            AdView adContainer = adManager.findAdView(adLinearLayout);
            dispatchLayerVisibility(true,null);
            if (readerGroup != null && adContainer != null &&
                    adContainer.getFullCoverCountDownAction() != null) {
                // Page switching stays disabled until the countdown calls onComplete, so the card
                // cannot be skipped before then.
                readerGroup.setDisableSwitchPage(true);
                PageHeaderViewV2 pageHeader = getPageHeader();
                // The money text's visibility is captured before hiding, so onComplete restores
                // the previous state.
                final boolean isHeaderShowing = isHeaderShowing();
                if (pageHeader != null) {
                    pageHeader.setMoneyVisible(false);
                }
                adContainer.getFullCoverCountDownAction()
                        .start(new CountDownAction.Callback() {
                            @Override
                            public void onComplete() {
                                readerGroup.setDisableSwitchPage(false);
                                countDownStarted = false;
                                if (pageHeader != null) {
                                    pageHeader.setMoneyVisible(isHeaderShowing);
                                }
                            }
                        });
            } else {
                // Without a countdown action the flag is cleared at once, so a later call can try
                // again.
                countDownStarted = false;
            }
            // Set even when no countdown runs, so the next hidden page change dispatches a hide.
            layerHidden = false;
        }
    }

    /**
     * Reports whether the header's money text is visible; false when the context is not the reader
     * activity or it has no header.
     */
    public final boolean isHeaderShowing() {
        if (context instanceof ReaderPageActivity) {
            PageHeaderViewV2 pageHeader = ((ReaderPageActivity) context).getPageHeaderView();
            if (pageHeader != null) {
                return pageHeader.moneyText.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /**
     * Null whenever the context is not the reader activity, which the countdown code checks.
     */
    public final PageHeaderViewV2 getPageHeader() {
        return context instanceof ReaderPageActivity ?
                ((ReaderPageActivity) context).getPageHeaderView() : null;
    }

    /**
     * 章节翻页时按配置预加载章末广告
     */
    @Override
    public void onChapterPageChanged(int chapterIndex, int pageIndex, int pageSize) {
        // For chapter-end cards, preloads the chapter-end ad two pages before the end of
        // qualifying chapters; any other page clears that chapter's preload.
        if (this instanceof ReadEndChapterCard) {
            boolean adEnabled = ReadPageAdUtils.isAdEnabled();
            boolean autoReading = ReaderConfig.getAutoReadingMode(context);
            boolean ttsMode = TtsFacade.myFacade().isTtsMode();
            int interval = AdLogicSetting.getChapterEndAdIntervalChapter();
            int startIndex = AdLogicSetting.getAdStartChapter84();
            // Example: start chapter 3 and interval 2 qualify chapters 3, 5, 7 and so on; an
            // interval of 0 or less qualifies every chapter from 3 onward.
            boolean shouldPreload = adEnabled && !ttsMode && !autoReading && chapterIndex >= startIndex
                    && (interval <= 0 || (chapterIndex - startIndex) % interval == 0)
                    && AdvLogicManager.getInstance().isOffline();
            if (shouldPreload) {
                Log.d("ReaderPageLayerAdv",
                        "LayerPreloadAd chapterIndex=" + chapterIndex + ",currentChapterPageIndex=" + pageIndex
                                + ",chapterPageSize=" + pageSize + "，curPositionId=" + positionId);
            }
            // 距离章末还剩两页时预加载
            if (shouldPreload && pageSize > 0 && pageIndex > 0 && pageSize - pageIndex == 2) {
                // Example: with 10 pages, the preload fires on page index 8; position 84 becomes
                // current and needRefresh is set.
                positionId = 84L;
                needRefresh = true;
                AdContentProvider provider = adManager;
                // Nothing is requested when a reload for this chapter has already succeeded or a
                // preload is still running; both cases only log.
                if (provider != null && !provider.hasReloadSuccess(84L, chapterIndex)) {
                    if (!adManager.isPreloading(positionId)) {
                        // The show state is saved as false before the request, so case 203 can
                        // later flip it to true and rebuild.
                        AdvLogicManager.getInstance().saveShowState(positionId, chapterIndex, Boolean.FALSE);
                        adManager.setHandler(this.handler2);
                        adManager.loadAd(positionId, chapterIndex, true, true, new AdContentProvider.ReportParams() {
                            @Override
                            public void fillReportParams(Map<String, String> reportMap) {
                                if (readerGroup == null) {
                                    return;
                                }
                                if (positionId == 61L || positionId == 67L) {
                                    reportMap.put("slide_x", readerGroup.getMoveX() + "");
                                    reportMap.put("slide_y", readerGroup.getMoveY() + "");
                                    reportMap.put("response_mode", readerGroup.isLastAreaTouchEnabled() ? "1" : "0");
                                }
                                Log.d("ReaderPageLayerAdv",
                                        " moveX " + readerGroup.getMoveX() + " moveY " + readerGroup.getMoveY() +
                                                " enableArea " + readerGroup.isLastAreaTouchEnabled());
                            }

                            @Override
                            public void onAdLoaded(long advPositionId, boolean preloadSucceed, boolean isPreload, LinearLayout adLayout, int chapterIndex) {

                            }

                            @Override
                            public void onAdShown(long advPositionId, int chapterIndex) {
                                int adIndex = AdvLogicManager.getInstance().getCurChapterNum();
                                new StatEventBuilder.Builder("reading")
                                        .setIdKey("bid").setIdValue(bookId).setDataType("picture")
                                        .setDataId(String.valueOf(AdConfigStore.getConfigId())).setPosition(String.valueOf(adIndex))
                                        .build().report();
                            }
                        });
                    } else {
                        Log.i("ReaderPageLayerAdv", "curPositionId " + positionId + " preloading ad !");
                    }
                } else {
                    Log.i("ReaderPageLayerAdv", "curPositionId " + positionId + " hadReloadSuccess!");
                }
            } else {
                // The else branch covers every other page of the chapter as well, so the chapter's
                // preload is cleared whenever this is not the trigger page.
                AdContentProvider provider = adManager;
                if (provider != null) {
                    provider.clearPreload(84L, chapterIndex);
                }
            }
        }
    }

    /**
     * 页面结束时更新广告的加载与显隐
     */
    @Override
    public void onPageEnd(TextLine line) {
        // For layers other than chapter-end cards, reloads the ad when the layer was visible but
        // no longer matches, then dispatches visibility when the match state changes.
        super.onPageEnd(line);
        // lineId 0 and pageSpan 0 are the defaults for lines without an ad resource.
        long lineId = 0;
        int pageSpan = 0;
        Map<String, String> map = new HashMap<>();
        // Only AdResource lines supply a position. Otherwise lineId stays 0, which the
        // reload check treats as matching. pageSpan is reported only when the switch equals 1.
        if (line != null && line.getResource() instanceof AdResource) {
            AdResource tLine = (AdResource) line.getResource();
            lineId = tLine.getAdId();

            if (AdLogicSetting.getInsertPageMode() == 1) {
                pageSpan = tLine.getRepeatSpan();
                map.put("pageSpan", String.valueOf(pageSpan));
            }
        }

        // Read on every page end and compared with the previous count, so a switch between single
        // and double page skips one reload.
        int pageCount = ReaderConfig.getDefaultPageCount(
                BaseApplication.Companion.getInstance());// 屏幕页数

        // 章末卡片不走这里的逻辑
        if (!(this instanceof ReadEndChapterCard)) {
            // 之前可见，且广告位不一致（或浮层不可见），单双页未变化时重新加载广告
            if (wasVisible
                    && !(this.contentMatched && (positionId == 0 || lineId == 0 || positionId == lineId))
                    && lastScreenWidth == pageCount) {
                // Example: the layer was visible, still matches, positionId is 61 and lineId is
                // 67, so the ids differ and a reload starts; a mismatch with either id 0 counts as
                // matching.
                adManager.loadAd(positionId, AdvLogicManager.getInstance().getCurChapterNum(), needRefresh, false, new AdContentProvider.ReportParams(){

                    @Override
                    public void fillReportParams(Map<String, String> reportMap) {
                        if (readerGroup == null) {
                            return;
                        }

                        if (positionId == 61 || positionId == 67) {
                            reportMap.put("slide_x", readerGroup.getMoveX() + "");
                            reportMap.put("slide_y", readerGroup.getMoveY() + "");
                            reportMap.put("response_mode", readerGroup.isLastAreaTouchEnabled() ? "1" : "0");
                        }
                        Log.d("ReaderPageLayerAdv",
                                " moveX " + readerGroup.getMoveX() + " moveY " + readerGroup.getMoveY() + " enableArea " + readerGroup.isLastAreaTouchEnabled());
                    }
                    @Override
                    public void onAdLoaded(long advPositionId, boolean preloadSucceed,boolean isPreload, LinearLayout adLayout, int chapterIndex) {
                    }

                    @Override
                    public void onAdShown(long advPositionId, int chapterIndex) {
                        int adIndex = AdvLogicManager.getInstance().getCurChapterNum();
                        new StatEventBuilder.Builder("reading").setIdKey("bid").setIdValue(bookId).setDataType("picture").setDataId(String.valueOf(AdConfigStore.getConfigId())).setPosition(String.valueOf(adIndex)).build().report();
                    }
                });
                // 已经再次请求广告，标志还原成false
                needRefresh = false;
            }

            // Updated after the reload check, so the next page end compares against this count.
            lastScreenWidth = pageCount;// 屏幕页数

            // 浮层可见状态变化时，分发显隐
            if (wasVisible != this.contentMatched) {
                // The posted runnable captures visible and map now, so later field changes do not
                // alter the dispatch.
                Log.d("ReaderPageLayerAdv", "pageRebuild layerView  layerViewShouldVisible " + this.contentMatched);
                final boolean visible = this.contentMatched;
                // Dispatch is posted through handler2, so it runs after the current page-end
                // processing finishes.
                handler2.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchLayerVisibility(visible, map);
                    }
                });
            }
            // Stored after the check, so the next page end compares against this page's match
            // state.
            wasVisible = this.contentMatched;
        }
    }

    /**
     * Takes no action for any bundle.
     */
    @Override
    public void doFunction(Bundle bundle) {}
}
