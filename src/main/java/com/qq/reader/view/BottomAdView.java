/*
 * Runs the advert bar at the bottom of the reader page. It hosts a frame into which ad layouts
 * from an AdContentProvider are swapped, and tints the bar and the ad's widgets to match the
 * current day, custom or night reading theme. Periodic reloads run as messages on a WeakHandler
 * that calls back into handleMessage. bindAdView must run first, since it sets up the parent bar,
 * the loader and the frame that most other methods use; setDurationTime then turns refreshing on
 * and starts the timer. Message 201 asks the loader for a new ad and re-arms itself after
 * refreshInterval; a loaded layout goes to showAdLayout, which styles it, swaps it in (optionally
 * sliding), reports the exposure and posts message 204 to expand it and pick a new interval from
 * its bidding price and the price bands matched by the IMEI suffix. Pause, resume, show, hide,
 * visibility and install-dialog events start or cancel the pending 201 message, and positionId is
 * a static field shared by every instance.
 */
package com.qq.reader.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.utils.BitmapUtil;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.talmero.R;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.ReaderTextView;
import com.tencent.mars.xlog.Log;
import com.tencent.theme.SkinnableBitmapDrawable;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdAnimStyleBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdRefreshConfigBean;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;

import adconfig.AdConfigStore;
import ads.AdStrategyHolder;
import ads.PositionCallback;
import app.config7.ReaderConfig;
import json.JsonParser;
import app.skin.SkinPrefs;
import util.AdContentProvider;
import util.Stats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the WeakHandler below hands each of its messages to
 * handleMessage.
 */
public class BottomAdView extends RelativeLayout implements Handler.Callback {

    /**
     * Wave animation supplied by bindAdView; it plays while the current ad is highlighted
     * (showBackground) and is hidden otherwise.
     */
    public LottieAnimationView waveAnimationView;

    public static final int[] NOT_PRESSED_STATE_SET = new int[]{-android.R.attr.state_pressed};

    public static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};

    /**
     * Full-size container created in bindAdView; it holds the loader's default text view first and
     * later the single ad layout that showAdLayout swaps in.
     */
    public FrameLayout adFrame;

    /**
     * Last layout passed to showAdLayout; detachAd hands it to the loader and expandAdLayout
     * stretches it.
     */
    public LinearLayout contentLayout;

    /**
     * Style index that produced dayBgColorCache; a different style forces a recompute.
     */
    public int lastStyle;

    /**
     * Raw custom background color that produced hsvBgColorCache.
     */
    public int lastNightStyleColor;

    /**
     * Brightness-adjusted background colors for built-in day styles, custom styles and night mode;
     * 0 means not yet computed.
     */
    public int dayBgColorCache;

    public int hsvBgColorCache;

    public int nightBgColorCache;

    /**
     * Holds this view weakly as its callback; message 201 is the refresh tick, and the same
     * handler is given to the loader and returned by getMsgHandler.
     */
    public final WeakHandler messageHandler = new WeakHandler(this);

    /**
     * Together with dialogShowing, blocks refresh scheduling through isRefreshAllowed;
     * setupInstallProgress and resetState clear it.
     */
    public boolean adRequesting;

    /**
     * True while the install button's network-check dialog is open, so no refresh replaces the ad
     * under it.
     */
    public boolean dialogShowing;

    /**
     * Theme color from setNewColor, used for the ad name, tag text and tag outline in day mode and
     * passed into ReaderStyle.
     */
    public int customColor;

    /**
     * Static, so every instance shares one ad position; ads loaded for any other id are dropped in
     * onAdLoaded.
     */
    public static long positionId;

    /**
     * Volatile flag, false until setDurationTime; without it no refresh is scheduled and
     * visibility changes are ignored.
     */
    public volatile boolean refreshEnabled;

    /**
     * Current slide-in animation started by showAnimatedAd.
     */
    public ObjectAnimator slideAnimator;

    /**
     * Created in bindAdView; loads, caches, reports and detaches ads for positionId.
     */
    public AdContentProvider bottomAdLoader;

    /**
     * Bar that receives the theme background; set by bindAdView and required to be non-null by
     * updateBackground.
     */
    public ViewGroup parentContainer;

    public int visibilityState = -1;

    /**
     * Delay between ad loads in ms, 10 s at first; setDurationTime, the matched price band and
     * updateRefreshTime change it.
     */
    public long refreshInterval = 10000;
    /**
     * Interval used when the shown ad has a bidding price of 0.
     */
    public long defaultRefreshInterval = 10000;

    /**
     * AdLayout the loader derived from contentLayout; styled, tinted and sized along with it.
     */
    public AdLayout adLayout;

    /**
     * Wall-clock ms of the last load request; 0 makes the next startRefreshTimer fire at once.
     */
    public long lastRequestTime = 0;

    public StateListDrawable stateDrawable = null;

    /**
     * Whether the current impression uses the highlighted style: other button colors, the wave
     * animation and ad_style 3 in reports.
     */
    public boolean showBackground;

    /**
     * Holds the isBidding flag of the latest loaded ad and is reported as ad_style 1 when true.
     */
    public boolean fromCache;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with later moves in
     * onInterceptTouchEvent.
     */
    public float downX;

    public float downY;

    public int touchSlop;

    /**
     * Refreshed on each showAdLayout from AdvLogicManager.isAdvSuppressed; turns on drag
     * interception.
     */
    public boolean interceptEnabled;

    public PageBottomAdv pageAdv;

    /**
     * Price bands of the strategy matched by the IMEI suffix; null until one matches, and the
     * first band containing the bidding price sets refreshInterval.
     */
    public List<RefreshStrategyInfo> refreshStrategies;

    /**
     * Id of the matched strategy, 0 when none; reported as cpm_strategyid and, when non-zero,
     * keeps setDurationTime from overwriting refreshInterval.
     */
    public int strategyId;

    /**
     * Set by parseInsertAnimUser from ConfigManager and read through isInsertAnimEnabled.
     */
    public boolean insertAnimEnabled = false;

    /**
     * Fresh impressions shown since the last release; decides which impressions get the
     * highlighted style.
     */
    public int showCount;

    /**
     * Set by release; stops startRefreshTimer from scheduling further ticks.
     */
    public boolean released = false;

    /**
     * True between onPause and onResume; onShow and visibility changes do not restart the timer in
     * that time.
     */
    public boolean suspended;

    /**
     * Ids of icon views inside adLayout that get the night-mode color filter.
     */
    public final int[] adViewIds = {R.id.R4, R.id.S4, R.id.T4};

    /**
     * Latest window focus; lets message 201 load an ad when AdvLogicManager is not ready.
     */
    public boolean windowFocused;

    /**
     * None of the constructors prepares the bar; bindAdView has to be called before most other
     * methods, which use the loader, frame and parent bar it sets up.
     */
    public BottomAdView(Context context) {
        super(context);
    }

    public BottomAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Resolves the bar's background color for the current theme, shifts its brightness with
     * adjustColorBrightness and caches it: dayBgColorCache keyed by lastStyle for built-in day
     * styles below 8, hsvBgColorCache keyed by the raw custom color for higher styles, and
     * nightBgColorCache for night mode. Because HSVToColor returns an opaque color, a filled cache
     * is never 0, so 0 safely marks an empty one. #FAFAFA is the fallback when no source gives a
     * color.
     */
    private int getBackGroundColor() {
        int bgColor = Color.parseColor("#FAFAFA");
        int style = CommonConfig.getStyle();
        if (!CommonConfig.isNightMode) {
            if (style < 8) {
                //日间模式，且颜色切换未产生变化
                if (dayBgColorCache != 0 && style == lastStyle) {
                    return dayBgColorCache;
                }
                lastStyle = style;

                //获取数据
                Resources res = BaseApplication.Companion.getInstance().getResources();
                // Built-in day styles are looked up by index style in one of two typed arrays, d
                // in landscape and c in portrait.
                TypedArray array = res.obtainTypedArray(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.array.d : R.array.c);
                // Styles 0, 1 and 3 are read as plain colors; other styles hold drawables whose
                // dominant color is sampled. On channels where isSolidColorBackground() is true
                // the entry is read as a color instead, except for style 7, which is sampled from
                // its drawable in both cases.
                if (!ChannelChecker.isSolidColorBackground() || style == 7) {
                    if (style == 0 || style == 1 || style == 8 || style == 3) {
                        bgColor = array.getColor(style, Color.WHITE);
                    } else {
                        // Decoding a large background drawable can run out of memory; bgColor then
                        // keeps the #FAFAFA default and is still adjusted and cached.
                        try {
                            bgColor = getDrawableColor(array.getDrawable(style));
                        } catch (OutOfMemoryError e) {
                            Log.d("BottomAdView", e.getMessage());
                        }
                    }
                } else {
                    bgColor = array.getColor(style, Color.WHITE);
                }
                array.recycle();
                dayBgColorCache = adjustColorBrightness(bgColor);
                return dayBgColorCache;
            } else {
                //获取主题背景颜色
                int[] nightColors = ReaderConfig.getUserColor(getContext());
                // For custom styles the user color array holds the text color at index 0 (see
                // getTextColor) and the background at index 1.
                if (nightColors != null && nightColors.length > 0) {
                    bgColor = nightColors[1];
                }

                // The cache is keyed by the raw user color, so choosing a new custom background
                // recomputes it while repeated calls with the same color return the stored value.
                if (hsvBgColorCache != 0 && lastNightStyleColor == bgColor) {
                    return hsvBgColorCache;
                }

                lastNightStyleColor = bgColor;
                hsvBgColorCache = adjustColorBrightness(bgColor);
                return hsvBgColorCache;
            }
        } else {
            // The night color is computed on the first call and reused afterwards.
            if (nightBgColorCache != 0) {
                return nightBgColorCache;
            }

            String skinId = SkinPrefs.getSkinCurrentId(getContext());
            // Skin id "2017" takes ReaderConfig.accentColor directly; any other skin samples the
            // dominant color of the R1 drawable.
            int nightBackground = "2017".equals(skinId) ?
                    ReaderConfig.accentColor : getDrawableColor(BaseApplication.Companion.getInstance().getResources().getDrawable(R.drawable.R1));
            nightBgColorCache = adjustColorBrightness(nightBackground);
            return nightBgColorCache;
        }
    }

    /**
     * Returns the dominant color from BitmapUtil.getMainColor for each drawable type it checks,
     * and #FAFAFA for null.
     */
    public int getDrawableColor(Drawable drawable) {
        int bgColor = Color.parseColor("#FAFAFA");
        if (drawable == null) {
            return bgColor;
        }

        if (drawable instanceof BitmapDrawable) {
            bgColor = BitmapUtil.getMainColor(drawable);
        } else if (drawable instanceof SkinnableBitmapDrawable) {
            bgColor = BitmapUtil.getMainColor(drawable);
        } else if (drawable instanceof ColorDrawable) {
            bgColor = BitmapUtil.getMainColor(drawable);
        } else {
            bgColor = BitmapUtil.getMainColor(drawable);
        }
        return bgColor;
    }

    /**
     * Moves the HSV value (brightness) by 0.03 so the bar stands slightly apart from the page:
     * values above 0.97 are darkened, the rest brightened, with hue and saturation kept. Pure
     * white at V 1.0 becomes 0.97 and a grey at 0.50 becomes 0.53; since the largest brightened
     * input is 0.97, the result stays within 0 to 1. HSVToColor makes the output fully opaque.
     */
    public final int adjustColorBrightness(int oldColorValue) {
        float[] hsv = new float[3];
        Color.colorToHSV(oldColorValue, hsv);
        float oldColorV = hsv[2];
        if (oldColorV > 0.97f) {
            oldColorV = oldColorV - 0.03f;
        } else {
            oldColorV = oldColorV + 0.03f;
        }
        Log.i("BottomAdView", "----> 原色值B = " + hsv[2] + "----> 更改后的色值B = " + oldColorV);
        hsv[2] = oldColorV;
        return Color.HSVToColor(hsv);
    }


    /**
     * Only stores the color; it reaches the ad's name and tag and the ReaderStyle the next time
     * setExternalAdStyle runs, for example on message 10000512.
     */
    public void setNewColor(int color) {
        customColor = color;
    }

    /**
     * Chooses the text color the way getBackGroundColor chooses the background: array g indexed by
     * style for built-in day styles, index 0 of the user colors for custom styles, and at night
     * ReaderConfig.contrastTextColor for skin "2017" or the K1 color otherwise. It stays 0, a
     * fully transparent color, when the user color array is null or empty.
     */
    private int getTextColor() {
        int textColor = 0;
        int style = CommonConfig.getStyle();
        if (!CommonConfig.isNightMode) {
            if (style < 8) {
                TypedArray array = BaseApplication.Companion.getInstance().getResources().obtainTypedArray(R.array.g);
                textColor = array.getColor(style, 0);
                array.recycle();
            } else {
                int[] nightColors = ReaderConfig.getUserColor(getContext());
                if (nightColors != null && nightColors.length > 0) {
                    textColor = nightColors[0];
                }
            }
        } else {
            String skinId = SkinPrefs.getSkinCurrentId(getContext());
            if ("2017".equals(skinId)) {
                textColor = ReaderConfig.contrastTextColor;
            } else {
                textColor = BaseApplication.Companion.getInstance().getResources().getColor(R.color.K1);
            }
        }
        return textColor;
    }

    /**
     * Applies the current theme to the bar and to one ad layout. The bar part runs even when
     * external is null, so it also refreshes the bar alone. The ad part sets button and price
     * padding, button colors by showBackground, name and tag colors and the tag outline for day or
     * night, and the container's night foreground. It then reapplies the icon filter and hands a
     * ReaderStyle to the ad container, which restyles its own views.
     */
    private void setExternalAdStyle(AdLayout external) {
        int originTextColor = getTextColor();

        if (parentContainer != null) {
            parentContainer.setBackgroundColor(getBackGroundColor());
            // updateBackground replaces the color just set with a bitmap filled with the same
            // color and sized to the bar, so the plain color only remains when that bitmap cannot
            // be built.
            updateBackground();
            // The h7 text in the bar gets a fixed night color, otherwise the theme text color
            // computed above.
            TextView bIconContent = parentContainer.findViewById(R.id.h7);
            if (bIconContent != null) {
                if (CommonConfig.isNightMode) {
                    bIconContent.setTextColor(getContext().getResources().getColor(R.color.b));
                } else {
                    bIconContent.setTextColor(originTextColor);
                }
            }
        }

        if (external == null) {
            return;
        }

        ReaderButton bButton = external.findViewById(R.id.hb);
        TextView price = external.findViewById(R.id.k9);
        if (bButton != null) {
            bButton.setPadding((int) getContext().getResources().getDimension(R.dimen.S), 0,
                    (int) getContext().getResources().getDimension(R.dimen.S), 0);
            // A highlighted impression gets the f2/e button palette, a plain one the i0/j0
            // palette.
            if (showBackground) {
                bButton.setTextColor(getResources().getColor(R.color.f2));
                bButton.setDrawableColor(getResources().getColor(R.color.e));
            } else {
                bButton.setTextColor(getResources().getColor(R.color.i0));
                bButton.setDrawableColor((getResources().getColor(R.color.j0)));
            }
        }
        if (price != null) {
            price.setPadding((int) getContext().getResources().getDimension(R.dimen.S), 0,
                    (int) getContext().getResources().getDimension(R.dimen.S), 0);
        }

        TextView adName = external.findViewById(R.id.h7);
        TextView adTag = external.findViewById(R.id.h);
        FrameLayout container = external.findViewById(R.id.r3);
        // Night mode uses fixed resource colors for the ad name and tag and lays the a drawable
        // over the media container; day mode uses customColor and clears that foreground.
        if (CommonConfig.isNightMode) {
            if (adName != null) {
                adName.setTextColor(getContext().getResources().getColor(R.color.O));
            }

            if (adTag != null) {
                if (ChannelChecker.isLargeAdHeight()) {
                    adTag.setTextColor(getContext().getResources().getColor(R.color.h0));
                } else {
                    adTag.setTextColor(getContext().getResources().getColor(R.color.r));
                }
            }

            if (adTag != null) {
                adTag.setTextColor(getContext().getResources().getColor(R.color.r));
                // The tag is drawn as an outlined, rounded badge: a 2 px stroke in the tag's text
                // color with the corner radius from dimen T.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(getContext().getResources().getDimension(R.dimen.T));
                drawable.setStroke(2, getContext().getResources().getColor(R.color.r));
                adTag.setBackground(drawable);
            }
            if (container != null) {
                container.setForeground(getContext().getResources().getDrawable(R.drawable.a));
            }
        } else {
            if (adName != null) {
                adName.setTextColor(customColor);
            }
            if (adTag != null) {
                adTag.setTextColor(customColor);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(getContext().getResources().getDimension(R.dimen.T));
                drawable.setStroke(2, customColor);
                adTag.setBackground(drawable);
            }
            if (container != null) {
                container.setForeground(null);
            }
        }
        updateIconColorFilter();
        if (external.getAdContainer() != null) {
            int style = CommonConfig.getStyle();
            // getTextColor and getBackGroundColor run again here; the background comes from its
            // cache while the theme is unchanged.
            ReaderStyle readerStyle = new ReaderStyle(CommonConfig.isNightMode, getTextColor(), getBackGroundColor(), customColor, style);
            // ReaderStyle carries the same fixed filter color that updateIconColorFilter puts on
            // the icon views at night; applyStyle decides how the container uses it.
            readerStyle.setIconColorFilter(0x4C1A1A1A);
            readerStyle.setShowBg(showBackground);
            external.getAdContainer().applyStyle(readerStyle);
        }

    }

    /**
     * Shows the wave animation restarted from its first frame with the day or night asset, or
     * hides and stops it; it does nothing before bindAdView supplies the view.
     */
    private void setLottieAnimationViewVisible(boolean visible) {
        if (waveAnimationView != null) {
            if (visible) {
                // A running animation is cancelled before the asset is swapped, so the newly
                // chosen file plays from the start.
                if (waveAnimationView.isAnimating()) {
                    waveAnimationView.cancelAnimation();
                }
                if (CommonConfig.isNightMode) {
                    waveAnimationView.setAnimation("water_wave_night.json");
                } else {
                    waveAnimationView.setAnimation("water_wave.json");
                }
                waveAnimationView.setVisibility(VISIBLE);
                waveAnimationView.playAnimation();
            } else {
                waveAnimationView.setVisibility(GONE);
                waveAnimationView.cancelAnimation();
            }
        }
    }

    /**
     * Puts a fixed color filter on each ImageView in adLayout whose id is in adViewIds in night
     * mode and clears it in day mode; ids not found in the layout are skipped.
     */
    public final void updateIconColorFilter() {
        if (adLayout == null) {
            return;
        }

        if (CommonConfig.isNightMode) {
            for (int id : adViewIds) {
                ImageView adIcon = adLayout.findViewById(id);
                if (adIcon != null) {
                    adIcon.setColorFilter(0x4C1A1A1A);
                }
            }
        } else {
            for (int id : adViewIds) {
                ImageView adIcon = adLayout.findViewById(id);
                if (adIcon != null) {
                    adIcon.clearColorFilter();
                }
            }
        }
    }

    /**
     * Connects the view to its surroundings. It stores the parent bar, page config and wave view
     * and paints the bar. It creates the AdContentProvider for placeholderId with messageHandler,
     * whose messages handleMessage processes. It adds a full-size adFrame holding the loader's
     * default text view, which stays until the first showAdLayout empties the frame. Last it sets
     * the touch slop and reads the refresh configuration.
     */
    public void bindAdView(
            String placeholderId,
            ViewGroup bottomAdParentLayout,
            PageBottomAdv adConfig,
            LottieAnimationView adWaveAnimView
    ) {
        parentContainer = bottomAdParentLayout;
        pageAdv = adConfig;
        waveAnimationView = adWaveAnimView;

        if (bottomAdParentLayout != null) {
            bottomAdParentLayout.setBackgroundColor(getBackGroundColor());
            updateBackground();
        }

        bottomAdLoader = new AdContentProvider(getContext(), placeholderId);
        bottomAdLoader.setHandler(messageHandler);

        LayoutParams adFrameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adFrame = new FrameLayout(getContext());
        addView(adFrame, adFrameParams);

        // The default view is 54 dp tall on large-ad-height channels and 48 dp otherwise, the same
        // height updateBackground uses for its bitmap.
        FrameLayout.LayoutParams defaultParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtility.dip2px(ChannelChecker.isLargeAdHeight() ? 54 : 48));
        ReaderTextView defaultContent = new ReaderTextView(getContext());

        TextView content = bottomAdLoader.initDefaultView(defaultContent);
        adFrame.addView(content, defaultParams);
        updateIconColorFilter();

        // 3 dp converted to pixels; onInterceptTouchEvent uses it as the drag threshold.
        touchSlop = CommonUtility.dip2px(3);

        initRefreshConfig();
    }

    /**
     * Chooses where refresh price bands come from, using the last character of the IMEI as the
     * bucket key; an IMEI ending in 7 gives "7". With the SDK flag, position 59's rules are
     * requested asynchronously; otherwise the insert-animation flag and the strategies under
     * bottom_ad_refresh_with_ecpm_config are read at once from ConfigManager. An empty IMEI leaves
     * the suffix empty, and both ConfigManager parsers then return immediately.
     */
    public final void initRefreshConfig() {
        String imei = CommonUtility.getImei();
        String suffix = "";
        if (!TextUtils.isEmpty(imei)) {
            suffix = imei.substring(imei.length() - 1);
        }
        if (ChannelChecker.isAdSdkRefreshConfig()) {
            loadAdRefreshConfig(suffix);
        } else {
            parseInsertAnimUser(suffix);

            final String KEY_BOTTOM_AD_REFRESH_WITH_ECPM_CONFIG = "bottom_ad_refresh_with_ecpm_config";
            JSONObject jsonObject = ConfigManager.getInstance().getJSONObject(KEY_BOTTOM_AD_REFRESH_WITH_ECPM_CONFIG, null);

            if (jsonObject == null) {
                return;
            }

            // A refreshInterval of 5 or less becomes 5000 ms; the 10000 ms default passes
            // unchanged.
            if (refreshInterval <= 5) {
                refreshInterval = 5000;
            }

            parseRefreshStrategies(suffix, jsonObject);
        }
    }

    /**
     * Sets insertAnimEnabled when the IMEI suffix occurs anywhere in the InsertAdvAnimUserSet
     * string, a plain substring test: with "1,4,7" and suffix "7" it is true, with suffix "2"
     * false. A missing key gives an empty string and therefore false.
     */
    public final void parseInsertAnimUser(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return;
        }

        final String KEY_ADV_CONFIG = "bottomAdvConfig";
        JSONObject jsonObject = ConfigManager.getInstance().getJSONObject(KEY_ADV_CONFIG, null);
        if (jsonObject == null) {
            return;
        }
        final String KEY_INSERT_ADV_ANIM_USER_SET = "InsertAdvAnimUserSet";
        String insertAdvAnimUserSetStr = jsonObject.optString(KEY_INSERT_ADV_ANIM_USER_SET);
        insertAnimEnabled = insertAdvAnimUserSetStr.contains(suffix);
    }

    /**
     * Asks the loader to detach the current layouts for the shared positionId; before bindAdView
     * there is no loader and nothing happens.
     */
    public void detachAd() {
        if (bottomAdLoader == null) {
            return;
        }

        bottomAdLoader.detach(positionId, contentLayout, adLayout);
    }

    /**
     * Handles message 10000510: restyles a non-null ad layout and reapplies the icon filter.
     */
    public final void refreshAdStyle(AdLayout external) {
        if (external == null) {
            return;
        }
        setExternalAdStyle(external);
        updateIconColorFilter();
    }

    /**
     * Fills the bar with a bitmap as wide as the display and as tall as the bar (54 or 48 dp),
     * painted in the background color; 1080 px wide and 48 dp at density 3 gives a 1080 by 144
     * bitmap. parentContainer must be non-null, a zero or negative size leaves the background as
     * it is, and each call creates a new bitmap.
     */
    public final void updateBackground() {
        DisplayMetrics dm = parentContainer.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = CommonUtility.dip2px(ChannelChecker.isLargeAdHeight() ? 54 : 48);
        if (width <= 0 || height <= 0) {
            return;
        }

        // RGB_565 has no alpha channel, which suits the opaque colors from getBackGroundColor and
        // needs half the memory of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(getBackGroundColor());

        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        parentContainer.setBackground(bitmapDrawable);
    }

    /**
     * Tears the view down: detaches the ad, stops the slide animation, resets the impression
     * count, drops the pending tick and sets released so startRefreshTimer stops scheduling.
     */
    public void release() {
        detachAd();
        // Listeners are removed before cancel because the cancel callback posts message 204, which
        // would expand layouts and could re-arm the tick after release.
        if (slideAnimator != null) {
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
        }
        showCount = 0;
        cancelRefresh();
        released = true;
    }

    /**
     * The reader page pauses: the refresh timer stops and visibility changes no longer restart it
     * until onResume.
     */
    public void onPause() {
        suspended = true;
        cancelRefresh();
    }

    /**
     * Clears the pause and restarts the timer only if this view is visible; startRefreshTimer
     * subtracts the time already elapsed since the last request.
     */
    public void onResume() {
        suspended = false;
        if (getVisibility() == VISIBLE) {
            startRefreshTimer();
        }
    }

    /** The bottom bar comes back on screen: the refresh countdown goes on. */
    public void onShow() {
        if (!suspended) {
            startRefreshTimer();
        }
    }

    /** The bottom bar is hidden: no refresh while nobody sees it. */
    public void onHide() {
        cancelRefresh();
    }

    /** Whether an ad is in the bar now (showAdLayout put one in the frame). */
    public boolean isShowing() {
        return adFrame != null && adFrame.getChildCount() > 0 && getVisibility() == VISIBLE;
    }

    /**
     * Clears both refresh gates and hides the wave; it schedules no refresh itself.
     */
    public void resetState() {
        adRequesting = false;
        dialogShowing = false;
        if (waveAnimationView != null) {
            waveAnimationView.cancelAnimation();
            waveAnimationView.setVisibility(GONE);
        }
    }

    /**
     * Called when this view or an ancestor changes visibility, and visibility describes
     * changedView. Once refreshing is enabled and the page is not paused, becoming visible resumes
     * the countdown and any other value cancels it.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.i("BottomAdView", "----onVisibilityChanged visibility" + visibility);
        if (!refreshEnabled) {
            return;
        }

        if (suspended) {
            return;
        }

        if (visibility == VISIBLE) {
            startRefreshTimer();
        } else {
            cancelRefresh();
        }
    }

    /**
     * Stores the focus so message 201 can still load an ad when AdvLogicManager is not ready but
     * the window is focused.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        windowFocused = hasWindowFocus;
        Log.d("BottomAdView", "----onWindowFocusChanged hasWindowFocus=" + hasWindowFocus);
    }

    /**
     * A refresh may be scheduled only after setDurationTime enabled it and while no request is
     * flagged and no network-check dialog is open.
     */
    public final boolean isRefreshAllowed() {
        return refreshEnabled && !adRequesting && !dialogShowing;
    }

    /**
     * Restarts the countdown with the full given delay, replacing any pending tick, as when the
     * install dialog closes.
     */
    public void scheduleRefresh(long delayMills) {
        if (!isRefreshAllowed()) {
            return;
        }

        cancelRefresh();
        sendRefreshDelayed(delayMills);
    }

    /**
     * Resumes the countdown without resetting it: a pending tick is kept, and a new one waits only
     * the part of refreshInterval not yet spent since lastRequestTime. With a 10000 ms interval
     * and a request 4000 ms ago the delay is 6000; after 12000 ms, or with lastRequestTime 0, it
     * is 0 and the tick fires at once.
     */
    public void startRefreshTimer() {
        if (!isRefreshAllowed()) {
            return;
        }

        if (released || isRefreshScheduled()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long delay = refreshInterval - (currentTime - lastRequestTime);
        sendRefreshDelayed(delay < 0 ? 0 : delay);
    }

    /**
     * 取消计时刷新
     */
    public void cancelRefresh() {
        // Removing message 201 is what stops the loop, since each tick re-arms itself in
        // handleMessage.
        if (messageHandler.hasMessages(201)) {
            messageHandler.removeMessages(201);
        }
    }

    public boolean isRefreshScheduled() {
        return messageHandler.hasMessages(201);
    }

    /**
     * Removing first keeps at most one 201 message in the queue, so a new delay replaces the old
     * one instead of adding a second tick.
     */
    public final synchronized void sendRefreshDelayed(long delayMills) {
        messageHandler.removeMessages(201);
        messageHandler.sendEmptyMessageDelayed(201, delayMills);
    }

    public boolean isInsertAnimEnabled() {
        return insertAnimEnabled;
    }

    // 从广告位59的配置中按IMEI尾号匹配刷新策略，并读取动画样式
    public final void loadAdRefreshConfig(String userIMEISuffix) {
        final long POS_ID = 59;
        AdManager.getInstance().requestPositionInfo(POS_ID, new PositionCallback() {
            @Override
            public void onSuccess(AdConfigDataResponse.PositionsBean positionsBean) {
                if (positionsBean != null) {

                    AdRefreshConfigBean adRefreshConfigBean = positionsBean.getAdPositionRule().getAdRefreshConfigBean();
                    if (adRefreshConfigBean != null) {
                        List<AdRefreshConfigBean.StrategyBean> strategyBeans = adRefreshConfigBean.strategies;
                        if (strategyBeans != null) {
                            for (int i = 0; i < strategyBeans.size(); i++) {
                                AdRefreshConfigBean.StrategyBean strategyBean = strategyBeans.get(i);
                                if (strategyBean.userIMEISet.contains(userIMEISuffix)) {
                                    List<AdRefreshConfigBean.GoodsBean> goodsBeans = strategyBean.goods;
                                    if (goodsBeans != null) {
                                        strategyId = strategyBean.id;
                                        for (int j = 0; j < goodsBeans.size(); j++) {
                                            AdRefreshConfigBean.GoodsBean goodsBean = goodsBeans.get(j);
                                            if (refreshStrategies == null) {
                                                refreshStrategies = new ArrayList<>();
                                            }
                                            // RefreshStrategyInfo has only a private constructor,
                                            // so each goods bean is copied into a JSONObject and
                                            // built by JsonParser from its text.
                                            JSONObject object = new JSONObject();
                                            try {
                                                object.put("lowPrice", goodsBean.lowPrice);
                                                object.put("highPrice", goodsBean.highPrice);
                                                object.put("durationSecond", goodsBean.durationSecond);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            refreshStrategies.add(JsonParser.fromJson(object.toString(), RefreshStrategyInfo.class));
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }


                    AdAnimStyleBean adBottomStyleBean = positionsBean.getAdPositionRule().getAdAnimStyleBean();
                    if (adBottomStyleBean != null) {
                        AdConfigStore.setInStyle(adBottomStyleBean.getInStyle());
                        AdConfigStore.setTransStyle(adBottomStyleBean.getTransStyle());
                        AdConfigStore.setIntervalCount(adBottomStyleBean.getIntervalCount());
                    } else {
                        // Without an anim style rule, in-style 0 selects showNormalAd and interval
                        // -1 leaves showBackground unchanged.
                        AdConfigStore.setInStyle(0);
                        AdConfigStore.setTransStyle(0);
                        AdConfigStore.setIntervalCount(-1);
                    }
                }
            }

            @Override
            public void onFail(String s) {
                Log.e("BottomAdView", "initHXConfig err = " + s);
            }
        });
    }

    /**
     * 按IMEI尾号在"strategies"中匹配策略，解析其"goods"价格区间与刷新时长
     */
    public final void parseRefreshStrategies(String userIMEISuffix, JSONObject object) {
        if (TextUtils.isEmpty(userIMEISuffix)) {
            return;
        }
        // Any exception, such as a missing strategies array or an unreadable entry, is logged and
        // ends parsing; bands added before it stay in refreshStrategies.
        try {
            final String KEY_STRATEGIES = "strategies";
            JSONArray strategies = object.getJSONArray(KEY_STRATEGIES);

            for (int i = 0; i < strategies.length(); i++) {
                JSONObject pointer = strategies.getJSONObject(i);
                final String KEY_USER_IMEISET = "userIMEISet";
                // userIMEISet is read as a string and matched by substring, as in
                // parseInsertAnimUser.
                String imeiSuffix = pointer.optString(KEY_USER_IMEISET, "");

                if (imeiSuffix.contains(userIMEISuffix)) {
                    final String KEY_GOODS = "goods";
                    JSONArray jsonArray = pointer.optJSONArray(KEY_GOODS);
                    if (jsonArray != null) {
                        final String KEY_ID = "id";
                        strategyId = pointer.optInt(KEY_ID, 0);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (refreshStrategies == null) {
                                refreshStrategies = new ArrayList<>();
                            }
                            // getString on an object element returns its JSON text, which
                            // JsonParser maps to lowPrice, highPrice and durationSecond.
                            refreshStrategies.add(JsonParser.fromJson(jsonArray.getString(j), RefreshStrategyInfo.class));
                        }
                        // Only the first matching strategy with goods is used; one without goods
                        // lets the loop go on.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("BottomAdView", " collect exposure rule err ");
        }
    }

    /**
     * Configures the install/open button of an app ad, if the container has one. It clears both
     * refresh gates and, for a visible position, sets button texts and empty backgrounds. Its
     * dialog listener stops the countdown while the network-check dialog shows and restarts it
     * with a full interval on dismiss, unless a request is flagged.
     */
    public final void setupInstallProgress() {
        if (adLayout == null || adLayout.getAdContainer() == null) {
            return;
        }
        AppInstallProgressBar installProgress = adLayout.getAdContainer().getAppInstallProgressBar();
        if (installProgress == null) {
            return;
        }

        adRequesting = false;
        dialogShowing = false;
        if (AdvLogicManager.getInstance().isAdvVisible(positionId)) {
            installProgress.setDefaultText("点击安装");
            installProgress.setOpenText("点击打开");
            installProgress.setDefaultBgEmpty(true);
            installProgress.setOpenBgEmpty(true);
        }

        installProgress.setDownloadListener(new AdStrategyHolder.Marker() {

        });

        installProgress.setShowCheckNetDialogListener(new AppInstallProgressBar.CheckNetDialogListener() {
            @Override
            public void onShow() {
                dialogShowing = true;
                cancelRefresh();
            }

            @Override
            public void onDismiss() {
                dialogShowing = false;
                if (!adRequesting) {
                    scheduleRefresh(refreshInterval);
                }
            }
        });
    }

    /**
     * Swaps a loaded or cached layout into the bar. The new ad is styled before it is attached,
     * and an existing child is torn down first (container destroyed, ad detached, frame emptied)
     * so the frame ends with one child. In-style 1 from AdConfigStore picks the sliding entrance
     * and any other value the plain one; touch interception is then refreshed for the position.
     * isCacheContent and isExposeReport both keep the impression out of showCount.
     */
    public final void showAdLayout(LinearLayout layout, boolean isCacheContent, boolean isExposeReport) {
        AdLayout external = bottomAdLoader.getAdLayout(layout);

        if (layout == null || adFrame == null) {
            return;
        }

        if (external == null) {
            return;
        }

        setExternalAdStyle(external);

        if (adFrame.getChildCount() > 0) {
            if (adLayout != null && adLayout.getAdContainer() != null) {
                adLayout.getAdContainer().destroy();
            }
            detachAd();
            adFrame.removeAllViews();
        }

        contentLayout = layout;
        adLayout = external;

        // setupInstallProgress reads the adLayout field, so it runs after the field is updated.
        setupInstallProgress();

        if (AdConfigStore.getInStyle() == 1) {
            showAnimatedAd(layout, isCacheContent, isExposeReport);
        } else {
            showNormalAd(layout, isCacheContent, isExposeReport);
        }

        interceptEnabled = AdvLogicManager.getInstance().isAdvSuppressed(positionId);
    }

    /**
     * Attaches the layout at once, refreshes its container and then decides the highlighted style.
     * Interval -1 keeps showBackground as it was; otherwise cached or exposure-report content is
     * not highlighted, interval 0 highlights every fresh impression and interval n each (n+1)-th.
     * With interval 2, fresh impressions 1 and 2 are plain and 3 is highlighted (3 % 3 == 0). The
     * bar is then restyled, the wave matched to the style, and the exposure reported.
     */
    public final void showNormalAd(LinearLayout layout, boolean isCacheContent, boolean isExposeReport) {
        if (layout == null) {
            return;
        }

        if (adFrame != null) {
            adFrame.addView(layout);
            if (!isCacheContent && !isExposeReport) {
                showCount++;
            }
        }

        AdLayout external = bottomAdLoader.getAdLayout(layout);
        if (external != null && external.getAdContainer() != null) {
            external.getAdContainer().refresh();
        }

        // 间隔为-1时不修改背景样式
        int interval = AdConfigStore.getIntervalCount();
        if (interval > -1) {
            if (isCacheContent || isExposeReport) {
                showBackground = false;
            } else {
                if (interval == 0) {
                    showBackground = true;
                } else {
                    showBackground = (showCount % (interval + 1)) == 0;
                }
            }
        }

        // Styles the adLayout field, which showAdLayout has just set to this layout's AdLayout.
        setExternalAdStyle(adLayout);
        setLottieAnimationViewVisible(showBackground);
        reportAdShow(layout, showBackground, isCacheContent);
    }

    /**
     * Like showNormalAd, but the layout starts one real screen width to the right and slides to 0
     * over 250 ms; the container refresh, style choice and report run when the slide ends.
     * getContext() must be an Activity, since the screen width is read from it. A cancelled slide
     * skips the report but still posts 204, so the layout is expanded and the interval updated.
     */
    public final void showAnimatedAd(LinearLayout layout, boolean isCacheContent, boolean isExposeReport) {
        if (layout == null) {
            return;
        }

        if (adFrame != null) {
            adFrame.addView(layout);
            float startX = ScreenUtils.getRealWidth((Activity) getContext());
            layout.setX(startX);
            if (!isCacheContent && !isExposeReport) {
                showCount++;
            }
            // Listeners of the previous slide are removed so its end no longer styles and reports
            // an ad that has been replaced.
            if (slideAnimator != null) {
                slideAnimator.removeAllListeners();
            }
            slideAnimator = ObjectAnimator.ofFloat(layout, View.TRANSLATION_X, startX, 0);
            slideAnimator.setDuration(250);
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    AdLayout external = bottomAdLoader.getAdLayout(layout);
                    if (external != null && external.getAdContainer() != null) {
                        external.getAdContainer().refresh();
                    }

                    // 间隔为-1时不修改背景样式
                    int interval = AdConfigStore.getIntervalCount();
                    if (interval > -1) {
                        if (isCacheContent || isExposeReport) {
                            showBackground = false;
                        } else {
                            if (interval == 0) {
                                showBackground = true;
                            } else {
                                showBackground = (showCount % (interval + 1)) == 0;
                            }
                        }
                    }

                    setExternalAdStyle(adLayout);
                    setLottieAnimationViewVisible(showBackground);
                    reportAdShow(layout, showBackground, isCacheContent);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    messageHandler.sendEmptyMessage(204);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            slideAnimator.start();
        }
    }

    /**
     * Reports the exposure with the interval in whole seconds (15000 ms gives "15"), the strategy
     * id and ad_style: 1 for cached content, otherwise 3 when highlighted and 2 when plain. The
     * 204 posted afterwards expands the layout and recomputes refreshInterval from the new ad's
     * bidding price, so the reported refresh value is the one in force before this ad.
     */
    public final void reportAdShow(LinearLayout layout, boolean isShowBackground, boolean isCacheContent) {
        ArrayMap<String, String> reportParams = new ArrayMap<>();
        reportParams.put("refresh", refreshInterval / 1000 + "");
        reportParams.put("cpm_strategyid", strategyId + "");
        reportParams.put("ad_style", String.valueOf(isCacheContent ? 1 : isShowBackground ? 3 : 2));
        bottomAdLoader.reportExposure(layout, reportParams);

        messageHandler.sendEmptyMessage(204);
    }

    /**
     * Shows what the loader has cached for positionId as an exposure report, so it does not count
     * toward showCount and, when an interval count is set, is not highlighted; a null layout is
     * dropped by showAdLayout.
     */
    public final void requestAdLayout() {
        if (bottomAdLoader == null) {
            return;
        }

        LinearLayout adLayout = bottomAdLoader.getCachedAdView(positionId);
        showAdLayout(adLayout, false, true);
    }

    /**
     * Stretches the shown content and its AdLayout to fill their parents when they carry
     * FrameLayout and LinearLayout params respectively, redraws the frame and then updates the
     * refresh interval; it runs on message 204 after each show.
     */
    public final void expandAdLayout() {
        if (contentLayout != null && contentLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            contentLayout.setLayoutParams(layoutParams);
        }

        if (adLayout != null && adLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            adLayout.setLayoutParams(layoutParams);
        }

        if (adFrame != null) {
            adFrame.invalidate();
        }

        updateRefreshTime();
    }

    /**
     * Processes the view's messages and returns true for each. 201 is the refresh tick, 204
     * expands the layout and updates the interval, 10000510 and 10000512 restyle the current ad,
     * and 10000515 releases the loader and detaches the ad.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 201: {
                // The tick reads the parent's visibility, so this view needs a ViewGroup parent
                // when 201 fires; while the parent is hidden nothing loads but the tick still
                // re-arms below.
                int visibility = ((ViewGroup) getParent()).getVisibility();
                if (visibility == View.VISIBLE) {
                    // An empty frame is first filled from the loader's cache, before the load
                    // below.
                    if (adFrame.getChildCount() == 0) {
                        requestAdLayout();
                    }

                    // A load needs AdvLogicManager to be ready or the window to hold focus;
                    // lastRequestTime is stamped at the request so startRefreshTimer measures
                    // elapsed time from it.
                    if (AdvLogicManager.getInstance().isReady() || windowFocused) {
                        lastRequestTime = System.currentTimeMillis();
                        bottomAdLoader.loadAd(positionId, true, new AdContentProvider.ReportParams() {
                            @Override
                            public void fillReportParams(Map<String, String> params) {
                                Stats.report(this, params);
                                if (params == null) {
                                    return;
                                }
                                // Adds the same refresh, strategy and ad_style fields as
                                // reportAdShow, with fromCache standing for the cached case.
                                params.put("refresh", refreshInterval / 1000 + "");
                                params.put("cpm_strategyid", strategyId + "");
                                params.put("ad_style", String.valueOf(fromCache ? 1 : showBackground ? 3 : 2));
                            }

                            @Override
                            public void onAdLoaded(long positionId, boolean isBidding, boolean isCacheContent, LinearLayout layout, int adSettleType) {
                                // Results for any position other than the current static
                                // positionId, such as after setPositionId changed it mid-request,
                                // are ignored.
                                if (positionId != BottomAdView.positionId) {
                                    return;
                                }
                                Log.e("BottomAdView", "isCache = " + isCacheContent);
                                if (layout != null) {
                                    // fromCache takes the isBidding flag, which also reaches
                                    // showAdLayout as isCacheContent; the post runs the swap from
                                    // this view's message queue.
                                    fromCache = isBidding;
                                    BottomAdView.this.post(() -> showLayout(layout, isBidding));
                                } else {
                                    // With no layout, the cached ad is shown instead through
                                    // requestAdLayout.
                                    BottomAdView.this.post(() -> retryRequest());
                                }
                            }

                            @Override
                            public void onAdShown(long positionId, int adSettleType) {

                            }

                            private void retryRequest() {
                                BottomAdView.this.requestAdLayout();
                            }

                            private void showLayout(LinearLayout layout, boolean isCacheContent) {
                                if (layout != null) {
                                    BottomAdView.this.showAdLayout(layout, isCacheContent, false);
                                }
                            }
                        });
                    } else {
                        Log.e("BottomAdView", "it is not window focus, skip request ad!");
                    }
                }
                // Re-arming after every tick, whether or not anything loaded, keeps the loop
                // running until cancelRefresh removes message 201.
                sendRefreshDelayed(refreshInterval);
                break;
            }
            case 10000510: {
                refreshAdStyle(adLayout);
                break;
            }
            case 10000512:
                setExternalAdStyle(adLayout);
                break;
            case 204:
                expandAdLayout();
                break;
            case 10000515:
                bottomAdLoader.release();
                detachAd();
                break;
        }
        return true;
    }

    /**
     * Recomputes refreshInterval for the ad now shown: a bidding price of 0 uses
     * defaultRefreshInterval, any other price the matching band. The countdown restarts from now
     * only when the value changed; going from 10000 to a 30 s band re-arms the tick for 30000 ms,
     * while an unchanged interval leaves the pending tick alone.
     */
    public final void updateRefreshTime() {
        if (adLayout == null) {
            return;
        }
        long oldRefreshInterval = refreshInterval;
        if (adLayout.getBiddingPrice() == 0) {
            refreshInterval = defaultRefreshInterval;
        } else {
            updateRefreshInterval(adLayout);
        }

        // As in initRefreshConfig, any value of 5 or less becomes 5000
        // ms. It runs after either branch, so a strategy duration of 0 seconds also ends up here.
        refreshInterval = refreshInterval <= 5 ? 5000 : refreshInterval;
        long newRefreshInterval = refreshInterval;
        if (oldRefreshInterval != newRefreshInterval) {
            sendRefreshDelayed(refreshInterval);
        }
    }

    /**
     * Takes the first band where lowPrice <= price < highPrice, a negative highPrice meaning no
     * upper limit, and sets the interval to its durationSecond in ms. With bands [0, 100) at 20 s
     * and [100, -1) at 40 s, a price of 150 gives 40000; a price matching no band, or no bands at
     * all, leaves refreshInterval as it was.
     */
    public final void updateRefreshInterval(AdLayout layout) {
        if (layout == null) {
            return;
        }
        if (refreshStrategies == null) {
            return;
        }

        for (RefreshStrategyInfo info : refreshStrategies) {
            if (info == null) {
                continue;
            }
            if (layout.getBiddingPrice() >= info.lowPrice && (layout.getBiddingPrice() < info.highPrice || info.highPrice < 0)) {
                refreshInterval = info.durationSecond * 1000L;
                break;
            }
        }
    }

    /**
     * Sets the refresh duration from seconds and turns refreshing on. 0 keeps both intervals; with
     * no matched strategy (strategyId 0), 15 sets refreshInterval and the default to 15000,
     * otherwise only the default changes and the band-based interval stays. The pending tick is
     * dropped and startRefreshTimer schedules a new one, offset by the time since the last
     * request.
     */
    public void setDurationTime(long durationSecond) {
        if (durationSecond != 0) {
            if (strategyId == 0) {
                refreshInterval = durationSecond * 1000;
            }
            defaultRefreshInterval = durationSecond * 1000;
        }
        refreshEnabled = true;
        cancelRefresh();
        startRefreshTimer();
    }

    public Handler getMsgHandler() {
        return messageHandler;
    }

    /**
     * positionId is static, so this changes it for every instance. A new id zeroes
     * lastRequestTime, which makes the next startRefreshTimer fire at once.
     */
    public void setPositionId(long pId) {
        if (BottomAdView.positionId != pId) {
            lastRequestTime = 0;
            BottomAdView.positionId = pId;
        }
    }

    /**
     * When the position is suppressed (interceptEnabled), a touch starting on the bar is left to
     * the children until it moves more than touchSlop on either axis, after which the bar takes
     * the gesture; with a 3 dp slop at density 3 (9 px), a 10 px drag is intercepted. Other
     * actions, and all touches when not suppressed, go to the default handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            Log.d("BottomAdView", "onInterceptTouchEvent " + ev);
            int action = ev.getAction();
            // ACTION_DOWN is not intercepted here, so child views still receive the touch.
            if (action == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
                return false;
            } else if (action == MotionEvent.ACTION_MOVE) {
                float deltaX = ev.getRawX() - downX;
                float deltaY = ev.getRawY() - downY;
                // True once movement on either axis exceeds touchSlop; a movement equal to the
                // slop still counts as a tap.
                return !(Math.abs(deltaX) <= touchSlop) || !(Math.abs(deltaY) <= touchSlop);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Keep
    public static class RefreshStrategyInfo extends BaseGsonBean {
        int lowPrice;
        int highPrice;
        int durationSecond;

        private RefreshStrategyInfo() {
        }
    }
}
