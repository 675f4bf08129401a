/*
 * Runs a full-page ad notice layer over the reader. It decides when the layer may appear and drags
 * it in and out with the reader's finger. It animates slides by posting frame runnables to a
 * main-looper Handler, and it themes the notice text, background and embedded ad view for day,
 * night and custom styles. Touches enter through onTouchEvent, which picks vertical or horizontal
 * handling from the anim mode. A first rightward (or downward) drag on a hidden layer calls
 * reallyShow. On release the layer either slides off, which ends in dismissAll, or slides back to
 * rest, which ends in hideLayer binding the ad. adPosition, animating, showCount and the touch
 * fields are state shared by all these paths, so updateAdPosition has to run before prepareShow or
 * fetchNoticeRule for them to use the intended position.
 */
package com.qq.reader.module.readpage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImmersiveUtil;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.BitmapUtil;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.readpage.view.AppDistributeAdUnlockFragment;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.view.ReaderViewGroup;
import com.tencent.mars.xlog.Log;
import com.tencent.theme.SkinnableBitmapDrawable;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdConstraintLayout;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import ads.AdCoverView;
import ads.AdView;
import ad.strategy.AdRuleLoader;
import adrulelistener.AdRuleCallback;
import app.config7.ReaderConfig;
import app.skin.SkinPrefs;
import util.AdContentProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Handler.Callback so that messages to the main-looper handler, and to the WeakHandler
 * built from this instance and given to the ad provider, are answered by handleMessage.
 */
public class ReaderPagerAdNoticeManager implements Handler.Callback {

    private static final String TAG = "AdNoticeManager";

    /**
     * 判定拖动方向的最小位移
     */
    private static final int MIN_SCROLL_DISTANCE = 2;

    /**
     * Nominal slide time passed as totalTime; the slide runnables turn it into max(500 - 300, 300)
     * = 300 ms for a full screen width, scaled down for shorter distances.
     */
    private static final int DEFAULT_MOVE_TIME = 500;
    /**
     * Lower bound and offset in the slide duration formula: the per-screen duration is
     * max(totalTime - PRE_DURATION, PRE_DURATION).
     */
    private static final int PRE_DURATION = 300;
    /**
     * Delay in milliseconds before the first slide frame and between frames, so a 300 ms slide
     * takes about 30 frames.
     */
    private static final int READER_MOVE_SPACE_TIME = 10;
    private static final String DEFAULT_LOTTIE_ARROW = "arrow.json";
    private static final String DEFAULT_LOTTIE_ARROW_BLACK = "black_arrow.json";
    private static final String DEFAULT_LOTTIE_ARROW_UP = "up_arrow.json";
    private static final String DEFAULT_LOTTIE_ARROW_UP_BLACK = "up_black_arrow.json";
    /**
     * Number of reallyShow calls since construction, not counting shows at position 75;
     * isNotShownYet and slideInFromLeft read it to enforce the show-once rule.
     */
    private int showCount = 0;
    /**
     * When true, touch handling and slideInFromLeft only show the layer while showCount is 0;
     * volatile so a value written by the synchronized tryShow is seen by the touch path.
     */
    private volatile boolean showOnce = true;

    /**
     * 是否强制显示
     */
    private boolean forceShow;

    /**
     * 拖动的方向，true 表示向左（竖向时向上）拖动
     */
    private boolean movingLeft;

    /**
     * 本次触摸是否由广告页处理
     */
    private boolean touchHandled;

    /**
     * 当前书的 Mark
     */
    private Mark currentMark;

    /**
     * 移动距离是否已超过 touchSlop
     */
    private boolean canMove = false;

    /**
     * 本地书提示title
     */
    private String localNoticeTitle;

    /**
     * 本地书提示content
     */
    private String localNoticeContent;

    /**
     * 联网书提示title
     */
    private String onlineNoticeTitle;

    /**
     * 联网书提示content
     */
    private String onlineNoticeContent;

    /**
     * 是否显示左右滑动手势引导文字.根据服务端rule
     */
    private boolean showLeftGuide;

    /**
     * 是否为本次触摸的首次移动
     */
    private boolean firstMove;

    /**
     * 上次触屏的X坐标
     */
    private float lastX = 0f;
    /**
     * 上次触屏的y坐标
     */
    private float lastY = 0f;

    /**
     * 广告位，取值见 updateAdPosition
     */
    private long adPosition = 0;

    /**
     * Style whose derived background colour is held in cachedStyleBgColor; a different style
     * forces recomputation in getBackgroundColor.
     */
    private int lastStyle;

    private int dayBgColor;

    private int nightBgColor;
    /**
     * Background caches for getBackgroundColor, where 0 means not yet computed; darkenColor builds
     * colours through Color.HSVToColor with full alpha, so a cached value is never 0.
     */
    private int cachedStyleBgColor;
    private int cachedCustomBgColor;
    private int cachedNightBgColor;
    private int cachedSourceColor;

    /**
     * Last result of checkAdAvailable, read by slideInFromLeft and prepareShow right after
     * refreshing it.
     */
    private boolean adAvailable;

    public ReaderPageSwitcher pageSwitcher;

    /**
     * 按下时的坐标
     */
    private float downX = 0f;
    private float downY = 0f;

    /**
     * 触屏滑动最小距离
     */
    private final int touchSlop;
    /**
     * Bound to the main looper, so slide frames, posted text refreshes and the typeface apply all
     * run on the UI thread.
     */
    private final Handler handler;

    private final AdContentProvider adLayoutManager;
    private final String defaultContent;

    private final String defaultTitle;
    private final String bookId;
    /**
     * Set by the constructor and requestRefresh; reallyShow applies the style once and clears it.
     */
    private boolean needStyleRefresh;
    /**
     * Set by the constructor and onConfigurationChanged; reallyShow reapplies the content padding
     * once and clears it.
     */
    private boolean needPadding;
    /**
     * Tip colour chosen by applyStyle; applyColors uses it for the ad's action and content text
     * and passes it in ReaderStyle.
     */
    private int contentColor;
    /**
     * True from the moment a slide is scheduled until its last frame; while true, new slides are
     * ignored and onTouchEvent consumes every event.
     */
    private boolean animating = false;
    private View rootView;
    private TextView contentView;
    private TextView titleView;
    private final Context context;
    private ReaderViewGroup pageContainer;
    private ViewGroup guideContainer;
    private TextView guideTextView;
    private LinearLayout adLayout;
    private LottieAnimationView arrowAnimView;
    /**
     * Set on ACTION_DOWN; a MOVE that arrives before any DOWN is refused.
     */
    private boolean isTouching;
    /**
     * Starts true and is cleared by reallyShow or by a touch refused while the layer is hidden and
     * sliding is not allowed.
     */
    private boolean showPending = true;
    /**
     * 广告页消失后需要执行的观察者
     */
    private List<DismissListener> dismissListeners;

    /**
     * bindViews has to run first, because pageContainer, titleView and contentView are used later
     * in this constructor and by loadTypeface.
     */
    public ReaderPagerAdNoticeManager(View rootView, String bookId) {
        bindViews(rootView);
        this.context = rootView.getContext();
        this.bookId = bookId;

        // Platform touch slop in pixels; a drag only counts as movement once its total offset from
        // the down point exceeds this.
        touchSlop = ViewConfiguration.get(rootView.getContext()).getScaledTouchSlop();
        // Created before the IO task below is queued, so the handler null check in loadTypeface
        // always finds it set when the task runs.
        handler = new Handler(Looper.getMainLooper(), this);
        // The ad provider is created per book and given a WeakHandler built from this instance, so
        // its messages land in handleMessage.
        adLayoutManager = new AdContentProvider(rootView.getContext(),bookId);
        adLayoutManager.setHandler(new WeakHandler(this));
        needStyleRefresh = true;
        needPadding = true;

        defaultContent = context.getString(R.string.ad_notice_default_content);
        defaultTitle = context.getString(R.string.ad_notice_default_title);

        // Font files are read off the UI thread; loadTypeface posts the result back through
        // handler to touch the views.
        TaskScheduler.getInstance()
                .addTask(new ReaderIOTask() {
                    @Override
                    public void run() {
                        loadTypeface();
                    }
                });
        // Load timeout handed to the ad provider, in milliseconds.
        adLayoutManager.setTimeoutMs(420);
        // Page size is handed to the provider later on the UI thread through the container's
        // message queue, not during construction.
        pageContainer.post(new Runnable() {
            @Override
            public void run() {
                adLayoutManager.setPageWidth(PagePaintContext.getPageWidth());
                adLayoutManager.setPageHeight(PagePaintContext.getPageHeight());
            }
        });

    }

    /**
     * Text colour for the ad title and ReaderStyle. In day mode, styles below 8 index
     * reader_content_text_colors, and higher styles use the first user colour, or 0 if none. In
     * night mode, skin "2017" uses contrastTextColor and any other skin uses the night content
     * colour.
     */
    private int getTextColor2() {
        int style = CommonConfig.getStyle();
        int color = 0;
        if (!CommonConfig.isNightMode) {
            if (style < 8) {
                TypedArray array = BaseApplication.getInstance().getResources().obtainTypedArray(R.array.reader_content_text_colors);
                color = array.getColor(style, 0);
                array.recycle();
            } else {
                // Custom styles 8 and above take their text colour from the first entry of the
                // user colour pair.
                int[] colors = ReaderConfig.getUserColor(context);
                if (colors != null && colors.length > 0) {
                    color = colors[0];
                }
            }
        } else {
            String skinId = SkinPrefs.getSkinCurrentId(context);
            if ("2017".equals(skinId)) {
                color = ReaderConfig.contrastTextColor;
            } else {
                color = BaseApplication.getInstance().getResources().getColor(R.color.reader_night_content_text);
            }
        }
        return color;
    }

    /**
     * Runs on an IO task. A missing font file or one that fails to load falls back to SANS_SERIF.
     * The typeface is applied directly on the main thread or posted there otherwise, since
     * TextViews may only be changed on the UI thread.
     */
    private void loadTypeface() {
        File file = AdSizeUtils.getCurrentFontFile();
        Typeface typeface;
        if (file != null && file.exists()) {
            try {
                typeface = Typeface.createFromFile(file);
            } catch (Exception e) {
                typeface = Typeface.SANS_SERIF;
            }
        } else {
            typeface = Typeface.SANS_SERIF;
        }
        boolean isMAinThread = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
        if (isMAinThread) {
            applyTypeface(typeface);
        } else {
            if (null != handler) {
                Typeface finalTypeface = typeface;
                handler.post(() -> applyTypeface(finalTypeface));
            }
        }
    }

    /**
     * Plays the action-button hint animation only once the ad at adPosition has been shown, then
     * binds the current ad layout to the provider; it is the finish step of every slide that
     * leaves the layer in place.
     */
    private void hideLayer() {
        if (AdvLogicManager.getInstance().isAdvShown(adPosition)) {
            //广告已展示时播放提示动画
            startHintAnimation(adLayout);
        }
        if (adLayout != null) {
            adLayoutManager.bindAdLayout(adLayout);
        }
    }

    /**
     * Orientation or size changes invalidate the content padding, which reallyShow reapplies. They
     * also reload the notice rule and reapply the background for screen mode.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        needPadding = true;
        fetchNoticeRule();
        refreshThemeForScreen();
    }


    /**
     * Forces a restyle on the next show and asks handleMessage, via message 10000512, to recolour
     * the current ad layout right away.
     */
    public void requestRefresh() {
        needStyleRefresh = true;
        handler.sendEmptyMessage(10000512);
    }

    /**
     * Returns true when the ad layer consumes the event. A hidden layer with sliding disallowed
     * refuses the touch and clears showPending. Anim mode 3 uses vertical drags; all other modes
     * use horizontal ones.
     */
    public boolean onTouchEvent(MotionEvent event, boolean canSlide) {
        if (!isRootVisible() && !canSlide) {
            showPending = false;
            return false;
        }

        // While a slide animates, every event is swallowed so the finger cannot fight the running
        // animation.
        if (animating) {
            return true;
        }
        int mode = CommonConfig.getAnimMode();
        if (mode == 3) {
            return  handleVerticalTouch(event,canSlide);
        } else {
            return handleHorizontalTouch(event,canSlide);
        }
    }

    /**
     * Horizontal drag state machine. DOWN records the origin, MOVE shows and drags the layer, and
     * UP or CANCEL decides whether it slides off or snaps back. touchHandled is the return value,
     * so the caller keeps page turning only while it is false.
     */
    private boolean handleHorizontalTouch(MotionEvent event, boolean canSlide) {
        float moveX;
        float moveY;
        int xDiff;
        float yDiff;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = lastX;
                downY = lastY;
                // A touch is owned by the layer from the start only if the layer is already
                // visible and the ad notice is allowed at this position; otherwise it can still be
                // claimed on the first move.
                touchHandled = isRootVisible() && AdvLogicManager.getInstance().isShowAdNotice(adPosition);
                // Defaults to leftward, so a tap on a visible layer with no movement slides it off
                // and dismisses it on release.
                movingLeft = true;
                firstMove = true;
                canMove = false;
                isTouching = true;
                Log.i(TAG, "onTouchEvent event= ACTION_DOWN" + " downX=" + downX + " ,downY=" + downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!touchHandled) {
                    break;
                }
                // Leftward release slides the layer off; rightward release with the layer partly
                // off to the left slides it back to 0; rightward release at rest does nothing.
                if (movingLeft || rootView.getTranslationX() < 0) {
                    slideHorizontally(movingLeft, DEFAULT_MOVE_TIME);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isTouching) {
                    return false;
                }
                moveX = event.getRawX();
                moveY = event.getRawY();
                // Total horizontal travel from the down point, truncated to int, decides when the
                // drag passes touchSlop.
                xDiff = (int) (moveX - downX);
                Log.i(TAG, "onTouchEvent event= ACTION_MOVE" + " totalX=" + xDiff);

                // Once set, canMove stays true for the rest of the touch.
                if (Math.abs(xDiff) > touchSlop) {
                    canMove = true;
                }
                float deltaX = rootView.getTranslationX();
                Log.i(TAG, "mRootView getTranslationX = " + deltaX);
                // Step since the last MOVE; only steps above 2 px change the direction, so small
                // jitter keeps the previous direction.
                yDiff = moveX - lastX;
                if (yDiff > MIN_SCROLL_DISTANCE) {
                    movingLeft = false;
                } else if (yDiff < -MIN_SCROLL_DISTANCE) {
                    movingLeft = true;
                }

                // The new offset follows the finger. A rightward drag is clamped at 0 so the layer
                // never passes its rest position, while leftward offsets are unbounded.
                deltaX += yDiff;
                if (!movingLeft && deltaX > 0) {
                    deltaX = 0;
                }

                lastX = moveX;
                lastY = moveY;
                // The layer is shown only on the move that first passes the slop, moving right,
                // while hidden, with sliding allowed and the ad notice enabled. With showOnce it
                // also requires that it was never shown.
                if (canMove && firstMove && !movingLeft && !isRootVisible() && canSlide && AdvLogicManager.getInstance().isShowAdNotice(adPosition)) {
                    // deltaX was computed from the offset before reallyShow reset it. For example,
                    // after a slide-out to -1080, a 30 px step gives -1050, so the layer re-enters
                    // from the left edge under the finger.
                    if (showOnce && isNotShownYet()) {
                        reallyShow();
                        touchHandled = true;
                    } else if (!showOnce) {
                        reallyShow();
                        touchHandled = true;
                    }
                }
                Log.i(TAG, "onTouchEvent event= ACTION_MOVE" + " firstMove=" + firstMove
                        + ", canMove = " + canMove + ", handleResult = " + touchHandled + ", nextX = " + deltaX);
                // Only an owned touch moves the layer; otherwise the page switcher keeps the
                // gesture.
                if (touchHandled) {
                    rootView.setTranslationX(deltaX);
                }

                // firstMove clears on the move that passes the slop, so the show check above runs
                // at most once per touch.
                if (canMove) {
                    firstMove = false;
                }
                break;
            default:
                break;
        }
        return touchHandled;
    }

    /**
     * Vertical counterpart of handleHorizontalTouch using raw Y and translationY. Upward movement
     * plays the role of leftward, so an upward release slides the layer off the top and a downward
     * drag can bring it in.
     */
    private boolean handleVerticalTouch(MotionEvent event, boolean canSlide) {
        float yDiff;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = lastX;
                downY = lastY;
                touchHandled = isRootVisible() && AdvLogicManager.getInstance().isShowAdNotice(adPosition);
                movingLeft = true;
                firstMove = true;
                canMove = false;
                isTouching = true;
                Log.i(TAG, "onTouchEvent event= ACTION_DOWN" + " downX=" + downX + " ,downY=" + downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!touchHandled) {
                    break;
                }
                // Upward release slides the layer away; downward release with the layer partly
                // above rest slides it back to 0.
                if (movingLeft || rootView.getTranslationY() < 0) {
                    slideVertically(movingLeft, DEFAULT_MOVE_TIME);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isTouching) {
                    return false;
                }
                yDiff = event.getRawY();
                // yDiff holds the raw Y position here, and the slop test uses its distance from
                // downY.
                if (Math.abs((int) (yDiff - downY)) > touchSlop) {
                    canMove = true;
                }

                float deltaY = rootView.getTranslationY();
                Log.i(TAG, "mRootView getTranslationY = " + yDiff);
                float offsetY = yDiff - lastY;
                if (offsetY > MIN_SCROLL_DISTANCE) {
                    movingLeft = false;
                } else if (offsetY < -MIN_SCROLL_DISTANCE) {
                    movingLeft = true;
                }

                deltaY += offsetY;
                if (!movingLeft && deltaY > 0) {
                    deltaY = 0;
                }

                lastY = yDiff;
                // Same show conditions as the horizontal path, with downward movement standing for
                // rightward.
                if (canMove && firstMove && !movingLeft && !isRootVisible() && canSlide && AdvLogicManager.getInstance().isShowAdNotice(adPosition)) {
                    if (showOnce && isNotShownYet()) {
                        reallyShow();
                        touchHandled = true;
                    } else if (!showOnce) {
                        reallyShow();
                        touchHandled = true;
                    }
                }
                Log.i(TAG, "onTouchEvent event= ACTION_MOVE" + " firstMove=" + firstMove
                        + ", canMove = " + canMove + ", handleResult = " + touchHandled + ", nextY = " + deltaY);
                if (touchHandled) {
                    rootView.setTranslationY(deltaY);
                }

                if (canMove) {
                    firstMove = false;
                }
                break;
            default:
                break;
        }
        return touchHandled;
    }

    /**
     * Makes the layer visible and fills it. In anim mode 4 it returns before doing anything, so no
     * show is counted there.
     */
    private void reallyShow() {
        Log.d(TAG, "reallyShow");
        if (CommonConfig.getAnimMode() == 4) {
            return;
        }
        // Any open unlock dialog is dismissed first; a failure there is only logged so the show
        // still proceeds.
        try {
            if (AppDistributeAdUnlockFragment.isDialogShowing()) {
                AppDistributeAdUnlockFragment.currentInstance.dismissDialog();
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, "", "");
            e.printStackTrace();
        }
        // Clears any horizontal or vertical offset left by an earlier slide before the page becomes visible.
        resetTranslationX();
        rootView.setTranslationY(0);
        // Translations are cleared before visibility is set so the layer never flashes at a stale
        // offset; touch handling may set the offset again right after.
        rootView.setVisibility(View.VISIBLE);
        refreshText();

        // Padding and style are each applied once per invalidation, using the needPadding and
        // needStyleRefresh flags.
        if (needPadding) {
            int padding = (int) context.getResources().getDimension(R.dimen.ad_notice_content_padding);
            contentView.setPadding(padding, 0, padding, 0);
            needPadding = false;
        }
        if (needStyleRefresh) {
            applyStyle();
            needStyleRefresh = false;
        }
        Log.i(TAG, "reallyShow->mAdPosition:" + adPosition);

        // Uses whatever ad view the provider has cached for this position; a null result leaves
        // the container unchanged.
        showAdLayout(adLayoutManager.getCachedAdView(adPosition));
        showPending = false;
        // Shows at position 75 are not counted, so they never block a later show-once check.
        if (adPosition != 75L) {
            showCount++;
        }
        Log.i(TAG, "reallyShow->showCount:" + showCount);
        // Tap-to-next-page on the container follows AdvLogicManager's suppression state for the
        // current position.
        pageContainer.setTouchGoNextPageEnable(AdvLogicManager.getInstance().isAdvSuppressed(adPosition));
    }

    /**
     * Loads the notice texts and guide flag for the current position and refreshes the text views
     * on the UI thread.
     */
    public void fetchNoticeRule() {
        // Position 0, set by resetState or a forced update on a small screen, skips loading
        // entirely.
        if (adPosition <= 0) {
            return;
        }

        AdRuleLoader.loadRuleAsync(adPosition, new AdRuleCallback() {
            @Override
            public void onSuccess(AdBusinessRule ruleModel) {
                // A null rule keeps whatever texts were loaded before.
                if (ruleModel == null) {
                    return;
                }
                localNoticeTitle = ruleModel.getLocalBookNoticeTitle();
                localNoticeContent = ruleModel.getLocalBookNoticeContent();
                onlineNoticeTitle = ruleModel.getOnlineBookNoticeTitle();
                onlineNoticeContent = ruleModel.getOnlineBookNoticeContent();
                // The left-swipe guide is shown only when the rule value is exactly 1.
                showLeftGuide = ruleModel.getShowNoticeLeftGuide() == 1;
                // The fields are written in the callback, but the views are touched only through
                // the main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshText();
                    }
                });
            }
        });
    }

    /**
     * 添加观察者
     */
    public void addDismissListener(DismissListener listener) {
        // The list is created lazily and duplicates are skipped. dismissAll runs each listener
        // once and then drops the list.
        if (dismissListeners == null) {
            dismissListeners = new ArrayList<>();
        }
        if (!dismissListeners.contains(listener)) {
            dismissListeners.add(listener);
        }
    }

    /**
     * Stops pending slide frames and posted work, and clears animating so a new slide may start.
     * It also cancels the ad load and zeroes adPosition, which disables fetchNoticeRule until the
     * position is set again.
     */
    public void resetState() {
        handler.removeCallbacksAndMessages(null);
        animating = false;
        adLayoutManager.cancelLoad();
        adPosition = 0;
    }

    /**
     * Forced shows use position 75 on large screens and 0 otherwise; normal shows use 69 on large
     * screens and 70 otherwise.
     */
    public void updateAdPosition(boolean force) {
        if (force) {
            if (AdSizeUtils.isLargeScreen()) {
                adPosition = 75L;
            } else {
                adPosition = 0;
            }
        } else {
            if (AdSizeUtils.isLargeScreen()) {
                adPosition = 69L;
            } else {
                adPosition = 70L;
            }
        }
    }

    private void resetTranslationX() {
        if (rootView != null) {
            rootView.setTranslationX(0);
        }
    }


    /**
     * Recolours the notice and the embedded ad. applyStyle runs first so contentColor matches the
     * current style before it is used for the ad text and ReaderStyle.
     */
    private void applyColors(LinearLayout adLayout) {
        applyStyle();
        if (adLayout == null) {
            return;
        }
        AdLayout adv = adLayoutManager.getAdLayout(adLayout);
        // Computed once here for the day-mode title; ReaderStyle below asks for it again.
        int textColor2 = getTextColor2();
        Log.i("ReaderPageLayerAdv", "----> getTextColor() = " + Integer.toHexString(textColor2));
        if (adv != null) {
            ViewGroup adviewContainer = adv.findViewById(R.id.adview_container);
            Log.i("ReaderPageLayerAdv", "----> adviewContainer = " + adviewContainer);
            if (adviewContainer != null) {
                adv.setBackgroundColor(Color.TRANSPARENT);
            }

            AdView ads = adv.getAdContainer();
            if (ads != null) {
                View nativeVideo = ads.getNativeVideoContainer();
                if (nativeVideo != null) {
                    nativeVideo.setBackgroundColor(getBackgroundColor());
                }
            }
        }
        if (adv == null) {
            return;
        }
        TextView titleView = adv.findViewById(R.id.ad_title);
        TextView actionBtn = adv.findViewById(R.id.ad_action);
        TextView contentView2 = adv.findViewById(R.id.ad_content);
        if (CommonConfig.isNightMode) {
            if (titleView != null) {
                titleView.setTextColor(context.getResources().getColor(R.color.ad_night_title_text));
            }
            if (actionBtn != null && context.getResources() != null) {
                actionBtn.setTextColor(context.getResources().getColor(R.color.ad_night_action_text));
            }
            if (contentView2 != null && context.getResources() != null) {
                contentView2.setTextColor(context.getResources().getColor(R.color.ad_night_content_text));
            }
        } else {
            if (titleView != null) {
                titleView.setTextColor(textColor2);
            }
            if (actionBtn != null) {
                actionBtn.setTextColor(contentColor);
            }
            if (contentView2 != null) {
                contentView2.setTextColor(contentColor);
            }
        }
        // Hands the full colour set to the ad container so it can style its own views.
        if (adv.getAdContainer() != null) {
            ReaderStyle readerStyle = new ReaderStyle();
            readerStyle.setNightMode(CommonConfig.isNightMode);
            readerStyle.setTextColor(getTextColor2());
            readerStyle.setBackgroundColor(getBackgroundColor());
            readerStyle.setContentColor(contentColor);
            readerStyle.setIconColorFilter(0x4C1A1A1A);
            adv.getAdContainer().applyStyle(readerStyle);
        }
    }

    /**
     * The switcher is also passed to the container when it is already bound, so its swipes reach
     * the reader.
     */
    public void setPageSwitcher(ReaderPageSwitcher switcher) {
        this.pageSwitcher = switcher;
        if (pageContainer != null) {
            pageContainer.setSwitherListener(switcher);
        }
    }

    /**
     * 释放广告资源
     */
    public void dismissAll() {
        // Hides the layer, empties the ad container, resets state and stops the guide arrow.
        // resetState zeroes adPosition and updateAdPosition(false) then sets the normal position,
        // so that order matters. Dismiss listeners run exactly once and are then discarded.
        rootView.setVisibility(View.GONE);

        if (pageContainer != null && pageContainer.getChildCount() > 0) {
            pageContainer.removeAllViews();
        }
        Log.i(TAG, " setRootViewGone   showOnce=" + showOnce);

        resetState();
        if (arrowAnimView.isAnimating()) {
            arrowAnimView.cancelAnimation();
        }
        updateAdPosition(false);

        if (null != dismissListeners) {
            for (int i = 0; i < dismissListeners.size(); i++) {
                dismissListeners.get(i).onDismiss();
            }
            dismissListeners.clear();
        }
        dismissListeners = null;
    }

    /**
     * Prefers the ad_action_button view and falls back to ad_action_text; clearAnimation first so
     * a repeated call restarts the hint from the beginning.
     */
    private void startHintAnimation(LinearLayout adLayout) {
        if (adLayout == null) {
            return;
        }
        TextView actionTV = adLayout.findViewById(R.id.ad_action_button);
        if (actionTV == null) {
            actionTV = adLayout.findViewById(R.id.ad_action_text);
        }
        if (actionTV != null) {
            actionTV.clearAnimation();
            Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_hint_anim);
            actionTV.startAnimation(translateAnimation);
        }
    }

    /**
     * reallyShow runs inline on the main thread and is posted otherwise, so callers on other
     * threads get a deferred show.
     */
    private void showOnMainThread() {
        boolean isMAinThread = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
        if (isMAinThread) {
            reallyShow();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reallyShow();
                }
            });
        }
    }

    /**
     * If the layer is hidden the callback runs immediately; otherwise it waits until the next
     * dismissAll.
     */
    public void showAfterDismiss(ShowCallback callback) {
        if (!isRootVisible()) {
            if (callback != null) {
                callback.onShow();
            }
            return;
        }
        addDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onShow();
                }
            }
        });
    }

    /**
     * Slides the layer in from the left edge over one screen width. It is skipped when the ad
     * notice is not allowed, or when showOnce is set and the layer was already shown.
     */
    public void slideInFromLeft() {
        checkAdAvailable();
        if (!adAvailable) {
            return;
        }
        if (showOnce && showCount > 0) {
            return;
        }

        if (!animating) {
            // reallyShow resets the translation to 0, so the off-screen start position has to be
            // set after it; for example, a width of 1080 places it at -1080 and slides by +1080.
            showOnMainThread();
            rootView.setTranslationX(-DisplayUtils.getScreenWidth(rootView.getContext()));
            startHorizontalSlide(DisplayUtils.getScreenWidth(rootView.getContext()), DEFAULT_MOVE_TIME, new FinishListener() {
                @Override
                public void onFinish() {
                    hideLayer();
                }
            });
        }
    }

    /**
     * Shows without animation, binds the ad, and then loads the notice rule for the current
     * position.
     */
    public void prepareShow() {
        checkAdAvailable();
        if (!adAvailable) {
            return;
        }
        showOnMainThread();
        hideLayer();
        fetchNoticeRule();
    }


    /**
     * Leftward finishes off-screen and dismisses; otherwise the layer returns to 0 and binds the
     * ad.
     */
    private void slideHorizontally(boolean isMovingLeft, int totalTime) {
        // Remaining distance to the left edge. For example, width 1080 and translation -200 give
        // 880, and sliding by -880 ends exactly at -1080.
        float distance = DisplayUtils.getScreenWidth(rootView.getContext()) + rootView.getTranslationX();
        if (isMovingLeft) {
            startHorizontalSlide(-distance, totalTime, new FinishListener() {
                @Override
                public void onFinish() {
                    dismissAll();
                }
            });
        } else {
            // Moving by minus the current offset lands exactly on 0.
            startHorizontalSlide(-rootView.getTranslationX(), totalTime, new FinishListener() {
                @Override
                public void onFinish() {
                    hideLayer();
                }
            });
        }
    }

    /**
     * Message 202 carries a Long ad position; it only refreshes the layer when that position
     * matches the current non-zero one, and then falls through to the recolouring of message
     * 10000512. It always returns false.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 202:
                if (adPosition != 0 && adPosition == (Long) msg.obj) {
                    showAdLayout(adLayoutManager.getCachedAdView(adPosition));
                    hideLayer();
                }
                // fall through
            case 10000512:
                // Reached by message 10000512 directly and by message 202 through fall-through, so
                // both recolour the current ad layout.
                applyColors(adLayout);
                return false;
            default:
                return false;
        }
    }

    /**
     * Vertical counterpart of slideHorizontally using screen height and translationY.
     */
    private void slideVertically(boolean isMovingLeft, int totalTime) {
        // Remaining distance to the top edge: for example, height 2000 and translation -500 give
        // 1500, ending at -2000.
        float distance = DisplayUtils.getScreenHeight(rootView.getContext()) + rootView.getTranslationY();
        if (isMovingLeft) {
            startVerticalSlide(-distance, totalTime, new FinishListener() {
                @Override
                public void onFinish() {
                    dismissAll();
                }
            });
        } else {
            startVerticalSlide(-rootView.getTranslationY(), totalTime, new FinishListener() {
                @Override
                public void onFinish() {
                    hideLayer();
                }
            });
        }
    }


    /**
     * Schedules the first frame after 10 ms. animating is set at once, so both touches and further
     * slide requests are blocked until the last frame clears it.
     */
    private void startHorizontalSlide(float deltaX, int totalTime, FinishListener endListener) {
        if (animating) {
            return;
        }
        handler.postDelayed(new HorizontalSlideRunnable(deltaX, totalTime, endListener),
                READER_MOVE_SPACE_TIME);
        animating = true;
    }


    /**
     * Same scheduling and guard as startHorizontalSlide, for translationY.
     */
    private void startVerticalSlide(float deltaY, int totalTime, FinishListener endListener) {
        if (animating) {
            return;
        }
        handler.postDelayed(new VerticalSlideRunnable(deltaY, totalTime, endListener),
                READER_MOVE_SPACE_TIME);
        animating = true;
    }

    /**
     * Reapplies the root style only for a visible layer in active screen mode, in day mode, at
     * style 8 or below, and when the style is not a colour theme.
     */
    private void refreshThemeForScreen() {
        if (rootView == null) {
            return;
        }
        if (!isRootVisible()) {
            return;
        }
        if (ScreenModeUtils.isScreenModeActive()) {
            if (CommonConfig.isNightMode) {
                return;
            }
            int style = CommonConfig.getStyle();
            if (style > 8) {
                return;
            }
            if (!ReaderThemeUtils.isColorTheme(style)) {
                applyStyle();
            }
        }
    }

    /**
     * Synchronized entry point for showing. A forced call does not overwrite the stored showOnce.
     * The visibility test and the show condition use the showOnce parameter, not the field.
     */
    public synchronized void tryShow(boolean showOnce, boolean isHeadPage, boolean force) {
        this.forceShow = force;
        if (!force) {
            this.showOnce = showOnce;
        }
        Log.i(TAG, " tryShow   showOnce=" + showOnce + ",isHeadPage=" + isHeadPage);
        if (isRootVisible()) {
            return;
        }
        if (showOnce || isHeadPage || force) {
            // The position is set before prepareShow so the availability check and rule load use
            // it.
            updateAdPosition(force);
            prepareShow();
        }
    }

    /**
     * Refreshes the guide strip and notice texts. In anim mode 3 the up-arrow animations and
     * vertical guide text are used. The arrow animation is cancelled before it is swapped and
     * replayed.
     */
    private void refreshText() {
        guideContainer.setVisibility(showLeftGuide ? View.VISIBLE : View.GONE);
        if (showLeftGuide) {
            guideContainer.setBackground(CommonConfig.isNightMode ? context.getDrawable(R.drawable.ad_guide_bg_night) : context.getDrawable(R.drawable.ad_guide_bg_day));
            int textColor = CommonConfig.isNightMode ? context.getResources().getColor(R.color.ad_guide_text_night) : context.getResources().getColor(R.color.ad_guide_text_day);
            guideTextView.setTextColor(textColor);
            if (CommonConfig.getAnimMode() == 3) {
                guideTextView.setText(context.getString(R.string.ad_notice_guide_vertical));
            } else {
                guideTextView.setText(context.getString(R.string.ad_notice_guide_horizontal));
            }
            if (arrowAnimView.isAnimating()) {
                arrowAnimView.cancelAnimation();
            }
            // Night mode picks the dark arrow variants, for both the up and the sideways arrows.
            if (CommonConfig.getAnimMode() == 3) {
                arrowAnimView.setAnimation(CommonConfig.isNightMode ? DEFAULT_LOTTIE_ARROW_UP_BLACK : DEFAULT_LOTTIE_ARROW_UP);
            } else {
                arrowAnimView.setAnimation(CommonConfig.isNightMode ? DEFAULT_LOTTIE_ARROW_BLACK : DEFAULT_LOTTIE_ARROW);
            }
            arrowAnimView.playAnimation();
        }


        // Local-book texts require needRefresh and both non-empty rule strings, while online-book
        // texts only need non-empty strings; a null mark, or either case failing, falls back to
        // the default strings.
        boolean needRefresh = AdvLogicManager.getInstance().needRefresh(adPosition);
        String title, content;
        // Mark 类型为 1 且拿到了本地书的 title、content 时显示本地书文案
        if (currentMark != null && currentMark.getType() == 1 && !TextUtils.isEmpty(localNoticeTitle) && !TextUtils.isEmpty(localNoticeContent) && needRefresh) {
            title = localNoticeTitle;
            content = localNoticeContent;
        } else if (currentMark != null && currentMark.getType() != 1 && !TextUtils.isEmpty(onlineNoticeTitle) && !TextUtils.isEmpty(onlineNoticeContent)) {
            title = onlineNoticeTitle;
            content = onlineNoticeContent;
        } else {
            title = defaultTitle;
            content = defaultContent;
        }
        if (titleView != null) {
            titleView.setText("" + title);
        }
        if (contentView != null) {
            // Content is prefixed with four spaces as a first-line indent.
            contentView.setText("    " + content);
        }
    }

    /**
     * Called only on the main thread by loadTypeface; both views come from bindViews.
     */
    private void applyTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
        contentView.setTypeface(typeface);
    }

    /**
     * Caches every view this manager touches; it must run before any other member, and calling it
     * again rebinds the manager to another root.
     */
    public void bindViews(View rootView) {
        this.rootView = rootView;
        arrowAnimView = rootView.findViewById(R.id.arrow_anim);
        titleView = rootView.findViewById(R.id.notice_title);
        contentView = rootView.findViewById(R.id.notice_content);
        pageContainer = (ReaderViewGroup) rootView.findViewById(R.id.ad_page_container);
        guideContainer = (ViewGroup) rootView.findViewById(R.id.guide_container);
        guideTextView = (TextView) rootView.findViewById(R.id.guide_text);
    }

    /**
     * Called once per registration when dismissAll runs.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * 微调颜色亮度的方法
     *
     * @param color 传入白天图片所使用的背景色或是晚上图片Drawable的颜色
     */
    private int darkenColor(int color) {
        // Shifts HSV brightness by 0.03, down when above 0.97 and up otherwise. For example,
        // #FAFAFA has a brightness of about 0.98, which becomes 0.95, or about #F2F2F2, while pure
        // black becomes about 0.03.
        if (!CommonConfig.isNightMode) {
            dayBgColor = color;
        } else {
            nightBgColor = color;
        }
        float[] hsb = new float[3];
        Color.colorToHSV(color, hsb);
        float originalB = hsb[2];
        float changeB = hsb[2] > 0.97f ? hsb[2] - 0.03f : hsb[2] + 0.03f;
        hsb[2] = changeB;
        Log.i("ReaderPageLayerAdv", "----> 原色值B = " + originalB + "----> 更改后的色值B = " + changeB);
        return Color.HSVToColor(hsb);
    }

    /**
     * 广告遮罩主题背景色
     */
    private void updateCoverViews() {
        // Only runs when an ad layout, its container and its cover list all exist; null covers in
        // the list are skipped.
        if (adLayout != null) {
            AdLayout adv = adLayoutManager.getAdLayout(adLayout);
            // 如果广告View为null证明没有广告加载进来，直接return掉
            if (adv == null) {
                return;
            }
            AdView ads = adv.getAdContainer();
            if (ads == null) {
                return;
            }
            List<AdCoverView> adCoverViews = ads.getAdCoverView();
            if (adCoverViews == null) {
                return;
            }
            for (AdCoverView adCoverView : adCoverViews) {
                if (adCoverView == null) {
                    continue;
                }
                // Night mode lays a translucent black over the ad; day mode makes the covers fully
                // transparent.
                if (CommonConfig.isNightMode) {
                    adCoverView.setAdCoverViewBgColor(Color.parseColor("#4C000000"));
                } else {
                    adCoverView.setAdCoverViewBgColor(Color.parseColor("#00000000"));
                }

            }
        }
    }

    /**
     * Sets the root background and the notice text colours from the current reading style and
     * recomputes contentColor. A negative style is treated as 0.
     */
    public void applyStyle() {
        int style = CommonConfig.getStyle();
        int[] colors = ReaderConfig.getUserColor(rootView.getContext());
        if (style < 0) {
            style = 0;
        }
        if (!CommonConfig.isNightMode) {
            if (style < 8) {
                Resources res = rootView.getContext().getResources();
                TypedArray bgVector = res.obtainTypedArray(R.array.reader_ad_backgrounds);
                // 横版章节广告背景图片
                if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The portrait array is recycled before being replaced, so only the landscape
                    // one is recycled at the end.
                    bgVector.recycle();
                    bgVector = res.obtainTypedArray(R.array.reader_ad_backgrounds_landscape);
                }
                TypedArray contentColorArray = res.obtainTypedArray(R.array.reader_content_text_colors); // 章节广告内容字体颜色
                TypedArray contentTipColorArray = res.obtainTypedArray(R.array.reader_ad_tip_colors); // 章节广告内容引导字体颜色
                TypedArray titleColorArray = res.obtainTypedArray(R.array.reader_ad_title_colors); // 章节广告内容标题字体颜色
                // Special channels use the plain colour for every style except 7, and colour
                // themes always use it. Otherwise anim mode 4 uses a fixed colour and the rest use
                // the background drawable.
                if (ChannelChecker.isSpecialChannel() && style != 7) {
                    setRootBackgroundColor(bgVector.getColor(style, 0xFFFFFFFF));
                } else {
                    if (ReaderThemeUtils.isColorTheme(style)) {
                        setRootBackgroundColor(bgVector.getColor(style, 0xFFFFFFFF));
                    } else {
                        if (CommonConfig.getAnimMode() == 4) {
                            setRootBackgroundColor(res.getColor(R.color.reader_ad_background));
                        } else {
                            // Decoding a background bitmap can run out of memory, in which case a
                            // flat #FAFAFA background is used.
                            try {
                                setRootBackground(bgVector.getDrawable(style));
                            } catch (OutOfMemoryError e) {
                                setRootBackgroundColor(Color.parseColor("#FAFAFA"));
                            }
                        }
                    }
                }

                int contentTextColor = contentColorArray.getColor(style, 0);
                int tipTextColor = contentTipColorArray.getColor(style, 0);
                int titleColor = titleColorArray.getColor(style, 0);
                // The tip colour, not the content colour, becomes contentColor for the ad text.
                contentColor = tipTextColor;
                setContentTextColor(contentTextColor);
                setTitleTextColor(titleColor);
                bgVector.recycle();
                contentColorArray.recycle();
                titleColorArray.recycle();
                contentTipColorArray.recycle();
            } else {
                // Custom styles read a user colour pair: entry 0 for all text and entry 1 for the
                // background.
                contentColor = colors[0];
                setContentTextColor(colors[0]);
                setTitleTextColor(colors[0]);
                setRootBackgroundColor(colors[1]);
            }
        } else {
            // Night skin "2017" takes all colours from ReaderConfig; other night skins use the
            // night resources and background drawable.
            String skinId = SkinPrefs.getSkinCurrentId(rootView.getContext());
            if ("2017".equals(skinId)) {
                contentColor = ReaderConfig.secondaryAccentColor;
                setContentTextColor(ReaderConfig.contrastTextColor);
                setTitleTextColor(ReaderConfig.darkBgColor);
                setRootBackgroundColor(ReaderConfig.accentColor);
            } else {
                contentColor = rootView.getContext().getResources().getColor(R.color.reader_night_tip_text);
                setContentTextColor(rootView.getContext().getResources().getColor(R.color.reader_night_content_text));
                setTitleTextColor(rootView.getContext().getResources().getColor(R.color.reader_night_title_text));
                setRootBackground(rootView.getContext().getResources().getDrawable(R.drawable.reader_night_background));
            }
        }
    }

    /**
     * Stops animation and posted work and releases the ad provider, without hiding the layer or
     * running dismiss listeners.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        animating = false;
        adLayoutManager.release();
    }

    /**
     * Slides the layer from rest one full screen width to the left and then dismisses it; ignored
     * while another slide runs.
     */
    public void slideOut() {
        if (!animating) {
            rootView.setTranslationX(0);
            startHorizontalSlide(-DisplayUtils.getScreenWidth(rootView.getContext()), DEFAULT_MOVE_TIME, new FinishListener() {
                @Override
                public void onFinish() {
                    dismissAll();
                }
            });
        }
    }

    /**
     * Linear slide of translationX by deltaX, rescheduling itself every 10 ms until its duration
     * elapses.
     */
    private class HorizontalSlideRunnable implements Runnable {
        //起点位置
        float start;
        float deltaX;
        int durationTime;
        long startTime;
        FinishListener endListener;

        /**
         * The start offset is read when the runnable is built, which is when the slide is
         * scheduled.
         */
        HorizontalSlideRunnable(float dx, int totalTime, FinishListener endListener) {
            start = rootView.getTranslationX();
            deltaX = dx;
            // The duration scales with distance. With 500 ms nominal and width 1080, sliding 1080
            // px takes 300 ms and 540 px takes 150 ms. A zero distance gives 0, so the first frame
            // finishes at once.
            durationTime = (int) Math.abs((float) Math.max(totalTime - PRE_DURATION, PRE_DURATION) / DisplayUtils.getScreenWidth(BaseApplication.getInstance()) * dx);
            startTime = SystemClock.uptimeMillis();
            this.endListener = endListener;
        }

        @Override
        public void run() {
            if (rootView == null) {
                return;
            }
            int curTime = (int) (SystemClock.uptimeMillis() - startTime);
            if (curTime >= durationTime) {
                // animating is cleared before the finish listener, so the listener may start
                // another slide.
                animating = false;
                // 滑动到要滑动的距离
                rootView.setTranslationX(start + deltaX);
                // The final frame sets the exact target so no rounding remainder is left.
                if (endListener != null) {
                    endListener.onFinish();
                }
                return;
            }

            // Position grows linearly with elapsed time; for example, at 150 ms of 300 with deltaX
            // -1080 the offset is start - 540.
            float x = deltaX * curTime / durationTime;
            rootView.setTranslationX(start + x);
            handler.postDelayed(this, READER_MOVE_SPACE_TIME);
        }
    }

    /**
     * Vertical twin of HorizontalSlideRunnable, driving translationY with a duration scaled by
     * screen height.
     */
    private class VerticalSlideRunnable implements Runnable {
        //起点位置
        float start;
        float deltaY;
        int durationTime;
        long startTime;
        FinishListener endListener;

        VerticalSlideRunnable(float dY, int totalTime, FinishListener endListener) {
            start = rootView.getTranslationY();
            deltaY = dY;
            // With 500 ms nominal and height 2000, sliding 2000 px takes 300 ms and 1000 px takes
            // 150 ms.
            durationTime = (int) Math.abs((float) Math.max(totalTime - PRE_DURATION, PRE_DURATION) / DisplayUtils.getScreenHeight(BaseApplication.getInstance()) * dY);
            startTime = SystemClock.uptimeMillis();
            this.endListener = endListener;
        }

        @Override
        public void run() {
            if (rootView == null) {
                return;
            }
            int curTime = (int) (SystemClock.uptimeMillis() - startTime);
            if (curTime >= durationTime) {
                animating = false;
                // 滑动到要滑动的距离
                rootView.setTranslationY(start + deltaY);
                if (endListener != null) {
                    endListener.onFinish();
                }
                return;
            }

            float y = deltaY * curTime / durationTime;
            rootView.setTranslationY(start + y);
            handler.postDelayed(this, READER_MOVE_SPACE_TIME);
        }
    }

    /**
     * Called once, on the last frame of a slide, after animating is cleared.
     */
    public interface FinishListener {
        void onFinish();
    }

    /**
     * Puts the given ad view into the cleared container, records it as adLayout, and recolours it
     * and its covers. It then sizes the ad's style layout by style id. A null view or container
     * leaves everything unchanged.
     */
    public void showAdLayout(LinearLayout adLayoutView) {
        if (adLayoutView == null || pageContainer == null) {
            Log.i("ReaderPageLayerAdv", "drawAdLayer----> adLayout is null");
            return;
        }
        this.adLayout = adLayoutView;
        // The container holds only one ad at a time, so earlier views are removed first.
        if (pageContainer.getChildCount() > 0) {
            pageContainer.removeAllViews();
        }
        pageContainer.addView(this.adLayout);
        applyColors(adLayout);
        updateCoverViews();
        // Sizing needs the style layout's FrameLayout params; if there are none, only the colours
        // are applied.
        AdConstraintLayout adStyle12 = adLayout.findViewById(R.id.ad_style_layout);
        if (adStyle12 != null) {
            if (adStyle12.getLayoutParams() == null) {
                return;
            }
            // Style ids 22, 23 and 24 get full width with fixed heights of 305, 207 and 142 dp.
            // Style 16 wraps its width at 310 dp high. Style 12 gets 276 by 495 dp, centred with a
            // 20 dp top margin.
            int styleId = adStyle12.getStyleId();
            if (styleId == 22) {
                FrameLayout.LayoutParams mainLayoutParam = (FrameLayout.LayoutParams) adStyle12.getLayoutParams();
                mainLayoutParam.width = FrameLayout.LayoutParams.MATCH_PARENT;
                mainLayoutParam.height = DisplayUtils.dpToPx(context, 305.0F);
                adStyle12.setLayoutParams(mainLayoutParam);
            } else if (styleId == 23) {
                FrameLayout.LayoutParams mainLayoutParam = (FrameLayout.LayoutParams) adStyle12.getLayoutParams();
                mainLayoutParam.width = FrameLayout.LayoutParams.MATCH_PARENT;
                mainLayoutParam.height = DisplayUtils.dpToPx(context, 207.0F);
                adStyle12.setLayoutParams(mainLayoutParam);
            } else if (styleId == 24) {
                FrameLayout.LayoutParams mainLayoutParam = (FrameLayout.LayoutParams) adStyle12.getLayoutParams();
                mainLayoutParam.width = FrameLayout.LayoutParams.MATCH_PARENT;
                mainLayoutParam.height = DisplayUtils.dpToPx(context, 142.0F);
                adStyle12.setLayoutParams(mainLayoutParam);
            } else if (styleId == 16) {
                FrameLayout.LayoutParams mainLayoutParam = (FrameLayout.LayoutParams) adStyle12.getLayoutParams();
                mainLayoutParam.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                mainLayoutParam.height = DisplayUtils.dpToPx(context, 310.0F);
                adStyle12.setLayoutParams(mainLayoutParam);
            } else if (styleId == 12) {
                FrameLayout.LayoutParams mainLayoutParam = (FrameLayout.LayoutParams) adStyle12.getLayoutParams();
                mainLayoutParam.width = DisplayUtils.dpToPx(context, 276.0F);
                mainLayoutParam.height = DisplayUtils.dpToPx(context, 495.0F);
                mainLayoutParam.topMargin = DisplayUtils.dpToPx(context, 20.0F);
                mainLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
                adStyle12.setLayoutParams(mainLayoutParam);
            } else if (styleId == 5) {
                // Style 5 is resized only on one device-model prefix or when immersive mode is
                // enabled; otherwise its layout is left as inflated.
                boolean isSpecialModel = Build.MODEL.toUpperCase().startsWith("V2465A");
                if (isSpecialModel || ImmersiveUtil.isImmersiveEnabled(context)) {
                    // 边长
                    float width = 256.0F;
                    float height = 475.0F;
                    int widthPx = DisplayUtils.dpToPx(context, width);
                    int heightPx = DisplayUtils.dpToPx(context, height);

                    FrameLayout.LayoutParams adStyle5mainLayoutParam = (FrameLayout.LayoutParams) adStyle12.getLayoutParams();
                    adStyle5mainLayoutParam.width = widthPx;
                    adStyle5mainLayoutParam.height = heightPx;
                    adStyle5mainLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
                    adStyle12.setLayoutParams(adStyle5mainLayoutParam);

                    FrameLayout containLayout = adStyle12.findViewById(R.id.ad_style_container);
                    if (containLayout != null) {
                        ViewGroup.LayoutParams p = containLayout.getLayoutParams();
                        p.width = widthPx;
                        p.height = heightPx;
                        containLayout.setLayoutParams(p);
                    }

                    View adButton = adLayoutManager.findAdButton(adLayout);
                    if (adButton != null) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adButton.getLayoutParams();
                        layoutParams.bottomMargin = 0;
                        adButton.setLayoutParams(layoutParams);
                    }

                    // The ad layout's own params are expected to be RelativeLayout params; it
                    // moves from centred to top-aligned and horizontally centred.
                    RelativeLayout.LayoutParams rl5 = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
                    rl5.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    rl5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rl5.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adLayout.setLayoutParams(rl5);
                }
            }
        }
    }

    /**
     * Background colour handed to the ad video container and ReaderStyle, always passed through
     * darkenColor and cached by mode. Day styles are cached per style; custom styles are cached
     * per source colour. The night value is computed once and then reused.
     */
    private int getBackgroundColor() {
        int backgroundColor = Color.parseColor("#FAFAFA");
        int style = CommonConfig.getStyle();
        if (!CommonConfig.isNightMode) {
            if (style < 8) {
                // A cache hit needs both a non-zero cache and an unchanged style.
                if (cachedStyleBgColor != 0 && style == lastStyle) {
                    return cachedStyleBgColor;
                }
                lastStyle = style;
                TypedArray bgVector = BaseApplication.getInstance().getResources().obtainTypedArray(R.array.reader_ad_backgrounds);
                // Styles 0, 1 and 3 read a plain colour from the array; other day styles take the
                // main colour of their background drawable, keeping #FAFAFA if decoding runs out
                // of memory.
                if (style == 0 || style == 1 || style == 8 || style == 3) {
                    backgroundColor = bgVector.getColor(style, 0xFFFFFFFF);
                } else {
                    try {
                        Drawable drawable = bgVector.getDrawable(style);
                        backgroundColor = getDrawableColor(drawable);
                    } catch (OutOfMemoryError e) {
                        Log.d(TAG, "oom");
                    }
                }
                bgVector.recycle();
                cachedStyleBgColor = darkenColor(backgroundColor);
                return cachedStyleBgColor;
            } else {
                int[] colors = ReaderConfig.getUserColor(context);
                if (colors != null && colors.length > 0) {
                    backgroundColor = colors[1];
                }
                // The custom cache is keyed by the user background colour, so changing that colour
                // recomputes it.
                if (cachedCustomBgColor != 0 && cachedSourceColor == backgroundColor) {
                    return cachedCustomBgColor;
                }
                cachedSourceColor = backgroundColor;
                cachedCustomBgColor = darkenColor(backgroundColor);
                return cachedCustomBgColor;
            }
        } else {
            // Once set, the night colour is returned whatever the current skin is.
            if (cachedNightBgColor != 0) {
                return cachedNightBgColor;
            }
            Drawable drawable;
            String skinId = SkinPrefs.getSkinCurrentId(context);
            if ("2017".equals(skinId)) {
                backgroundColor = ReaderConfig.accentColor;
            } else {
                drawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.reader_night_background);
                backgroundColor = getDrawableColor(drawable);
            }
            cachedNightBgColor = darkenColor(backgroundColor);
            return cachedNightBgColor;
        }
    }

    /**
     * A null drawable yields #FAFAFA; every non-null drawable goes to BitmapUtil.getMainColor
     * whatever its class.
     */
    public int getDrawableColor(Drawable drawable) {
        int color = Color.parseColor("#FAFAFA");
        if (drawable == null) {
            return color;
        }
        if (drawable instanceof BitmapDrawable) {
            return BitmapUtil.getMainColor(drawable);
        } else if (drawable instanceof SkinnableBitmapDrawable) {
            return BitmapUtil.getMainColor(drawable);
        } else if (drawable instanceof ColorDrawable) {
            return BitmapUtil.getMainColor(drawable);
        }
        return BitmapUtil.getMainColor(drawable);
    }

    public AdContentProvider getAdLayoutManager() {
        return adLayoutManager;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    /**
     * Shows at position 75 do not raise showCount, so this stays true after them.
     */
    public boolean isNotShownYet() {
        return showCount == 0;
    }

    /**
     * True until reallyShow runs or a touch is refused while the layer is hidden and sliding is
     * disallowed.
     */
    public boolean isShowPending() {
        return showPending;
    }

    public boolean isRootVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setRootBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setRootBackground(Drawable drawable) {
        rootView.setBackground(drawable);
    }

    public void setMark(Mark mark) {
        currentMark = mark;
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTitleTextColor(int titleColor) {
        titleView.setTextColor(titleColor);
    }

    /**
     * Assigns and returns in one step, so adAvailable always holds the result for the current
     * adPosition at the time of the call.
     */
    private boolean checkAdAvailable() {
        return adAvailable = AdvLogicManager.getInstance().isShowAdNotice(adPosition);
    }

    public long getAdPosition() {
        return adPosition;
    }

    /**
     * Whether the notice's ad position may show now; the result is kept for the show checks.
     */
    public boolean isEnabled() {
        return checkAdAvailable();
    }
}
