/*
 * Shows and hides a book detail page inside rootView, either from swipe gestures or from direct
 * calls such as tryShow and slideOutFull. onTouchEvent first checks canShow, visibility,
 * loadingAware and the animating flag, then hands the event to vertical handling when
 * CommonConfig.getAnimMode() is 3 and to horizontal handling otherwise. A swipe toward the
 * positive direction that passes the touch slop builds the ReaderDetailPageView through showNow,
 * and rootView's translation then follows the finger. On release, a delayed animation either
 * slides the page out and calls hideDetail or moves it back. The animating flag blocks new
 * animations until the animation resets it or clearMessagesAndNotify clears it, and hideDetail
 * runs the callbacks queued by showWhenReady.
 */
package com.qq.reader.module.readpage;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.module.scroll.page.ReaderDetailPageView;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.tencent.mars.xlog.Log;

import anim.AnimationListener;
import anim.DelayedHorizontalAnim;
import anim.DelayedVerticalAnim;
import pagestate.PageState;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍详情页管理类
 */
public class ReaderDetailManager implements PageThemeSetter {

    /**
     * Container that holds the detail view; it is cast to ViewGroup, and its visibility decides
     * isVisible.
     */
    public final View rootView;
    public final int directionHorizontal = 0;
    public final int directionVertical = 1;
    public final Context context;
    public final String bookId;
    public final String bookName;
    public final boolean disabled = false;
    /**
     * Platform touch slop in pixels; a drag counts as moved only once it passes this distance from
     * the down point.
     */
    public final int touchSlop;
    public final Handler handler;
    public final ReaderAdActivityListener listener;
    /**
     * Created lazily by showWhenReady; hideDetail runs the callbacks in order and then empties the
     * list.
     */
    public List<ShowCallback> showCallbacks;
    public ReaderDetailPageView detailView;
    public float lastX = 0, lastY = 0;
    public float downX = 0, downY = 0;
    /**
     * movingLeft serves both axes: true means the finger last moved toward negative x or y by more
     * than 2 pixels. moved becomes true once the drag passes touchSlop.
     */
    public boolean movingLeft, moved;
    /**
     * For the current gesture, whether the page follows the finger; ACTION_DOWN sets it from
     * visibility. isShown returns it, while isShowing returns actual visibility.
     */
    public boolean shown = false;
    /**
     * True from ACTION_DOWN until the drag passes touchSlop; a page can only be shown while it is
     * still true.
     */
    public boolean tapCandidate;
    public boolean touchActive;
    /**
     * Timestamps of the last blocked touch event, used to throttle the loading toasts.
     */
    public long lastToastTime;
    public long lastLoadingToastTime;
    /**
     * Starts true, so the first showNow applies refreshStyle to the new view.
     */
    public boolean styleChanged;
    public boolean canShow = false;
    public boolean keepVisible;
    public boolean alwaysShow;
    public boolean animating;
    public boolean loadingAware;
    /**
     * -1 before any gesture; otherwise directionHorizontal or directionVertical, which lets a
     * change of axis reset the translation.
     */
    public int lastDirection = -1;
    /**
     * While false, vertical drags are refused with a throttled toast; setBookLoaded updates it.
     */
    public boolean loaded = true;
    public int showCount = 0;

    public ReaderDetailManager(View rootView, String bookId, String bookName, Handler handler, ReaderAdActivityListener listener) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        this.bookId = bookId;
        this.bookName = bookName;
        this.touchSlop = ViewConfiguration.get(rootView.getContext()).getScaledTouchSlop();
        this.handler = handler;
        styleChanged = true;
        this.listener = listener;
    }

    /**
     * 去掉其他所有的message，不用执行，立即去刷新
     */
    public final void clearMessagesAndNotify() {
        // Drops every pending runnable and message on this handler, including posted animations
        // and showNow. animating is reset because a removed animation can no longer clear the flag
        // itself.
        handler.removeCallbacksAndMessages(null);
        animating = false;
        sendRefreshMessage();
    }

    /**
     * 通知当前显示的书籍详情页面对应的数据刷新
     */
    public final void sendRefreshMessage() {
        // Sends message 2022083101 only when the context is a ReaderBaseActivity with a handler.
        // It goes to the manager's handler and to the activity's handler.
        if (context instanceof ReaderBaseActivity) {
            if (((ReaderBaseActivity) context).getHandler() == null) {
                return;
            }
            if (handler != null) {
                handler.sendEmptyMessage(2022083101);
            }
            ((ReaderBaseActivity) context).getHandler().sendEmptyMessage(2022083101);
        }
    }


    public final void resetTranslationX() {
        if (rootView != null) {
            rootView.setTranslationX(0);
        }
    }

    public final void hideDetail() {
        // Reapplies the screen mode from the theme settings, but only while the activity is still
        // valid.
        if (!ActivityUtils2.isActivityInvalid(context)) {
            ScreenModeUtils.applyScreenMode((FragmentActivity) context, ReaderThemeUtils.getScreenMode(context));
        }
        // Removing the children and nulling detailView makes the next showNow build and load a new
        // ReaderDetailPageView.
        shown = false;
        ((ViewGroup) rootView).removeAllViews();
        detailView = null;
        rootView.setVisibility(View.GONE);
        Log.i("ReaderBookDetailManager", " setRootViewGone   showOnce=false");
        // Also cancels any animation still queued, so hiding cannot be undone by a pending slide.
        clearMessagesAndNotify();
        if (listener != null) {
            listener.onDetailHide();
        }
        // Callbacks waiting in showWhenReady run here, once the page is gone.
        if (showCallbacks != null) {
            for (ShowCallback showCallback : showCallbacks) {
                if (showCallback != null) {
                    showCallback.onShow();
                }
            }
            showCallbacks.clear();
        }

    }

    /**
     * 刷新书籍的上下架状态
     */
    public void refreshShelfStatus() {
        if (detailView != null) {
            detailView.setShelfStatus();
        }
    }

    public final void showOnMainThread() {
        // When called off the main thread, showNow is posted to handler instead of running
        // directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow();
        } else {
            handler.post(this::showNow);
        }
    }

    /**
     * 详情页不可见时立即回调，否则在详情页隐藏后回调
     */
    public void showWhenReady(ShowCallback showCallback) {
        if (showCallback == null) {
            return;
        }
        // Runs the callback at once when the page is hidden. Otherwise it is queued once, with
        // duplicates removed by equals.
        if (!isVisible()) {
            showCallback.onShow();
        } else {
            if (showCallbacks == null) {
                showCallbacks = new ArrayList<>();
            }
            if (!showCallbacks.contains(showCallback)) {
                showCallbacks.add(showCallback);
            }
        }
    }

    public final void showToast2(String str) {
        if (context instanceof ReaderBaseActivity) {
            ((ReaderBaseActivity) context).showToast(str);
        }
    }

    public void tryShow() {
        if (!canShow()) {
            return;
        }
        showOnMainThread();
    }

    public final void animateOutLeft(final int dur) {
        // Example: screen width 1080 and translation -200 give mEndX 880, so the animation value
        // is -880.
        float mEndX = DisplayUtils.getScreenWidth(rootView.getContext()) + rootView.getTranslationX();
        if (movingLeft) {
            // Progress is reported as 1 - p with position 401, and hideDetail runs when the
            // animation finishes.
            startHorizontalAnim(-mEndX, dur, new AnimationListener() {
                @Override
                public void onProgress(float p) {
                    listener.onSlideProgress(1, 401, 1.0f - p);
                }

                @Override
                public void onFinish() {
                    hideDetail();
                }
            });
        } else {
            // Used when the last move was not leftward; the value is the negated current
            // translation, for example 300 for translation -300, and reports position 402 without
            // hiding.
            startHorizontalAnim(-rootView.getTranslationX(), dur, new AnimationListener() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onProgress(float p) {
                    listener.onSlideProgress(1, 402, 1.0f - p);
                }
            });
        }
    }


    public final void animateOutTop(final int dur) {
        // Vertical counterpart of animateOutLeft; here movingLeft means the last move was upward.
        float mEndY = DisplayUtils.getScreenHeight(rootView.getContext()) + rootView.getTranslationY();
        if (movingLeft) {
            startVerticalAnim(-mEndY, dur, new ReaderTransitionCallback(this));
        } else {
            startVerticalAnim(-rootView.getTranslationY(), dur, null);
        }
    }


    public final void startHorizontalAnim(float val, int dur, AnimationListener callback) {
        // Ignored while another animation runs. The animation is posted 10 ms later and receives
        // setAnimatingState so it can clear the flag.
        if (animating) {
            return;
        }
        DelayedHorizontalAnim anim = new DelayedHorizontalAnim(rootView, handler, val, dur, callback,
                this::setAnimatingState);
        handler.postDelayed(anim, 10);
        animating = true;
    }

    public final void startVerticalAnim(float val, int dur, AnimationListener callback) {
        if (animating) {
            return;
        }
        DelayedVerticalAnim anim = new DelayedVerticalAnim(rootView, handler, val, dur, callback,
                this::setAnimatingFlag);
        handler.postDelayed(anim, 10);
        animating = true;
    }

    public void refreshBookState() {
        if (context instanceof ReaderPageActivity && detailView != null) {
            detailView.refreshBookState(((ReaderPageActivity) context).getOnlineChapterHandle());
        }
    }

    public final void notifyPageChanged() {
        if (detailView == null)
            return;
        detailView.refreshStyle();
    }

    public void slideOutFull() {
        if (!animating) {
            // Starts from translation 0 with value -screenWidth over 500 ms, then hides. Nothing
            // happens while animating.
            rootView.setTranslationX(0);
            startHorizontalAnim(-DisplayUtils.getScreenWidth(rootView.getContext()), 500, new AnimationListener() {

                @Override
                public void onProgress(float p) {
                    AnimationListener.super.onProgress(p);
                }

                @Override
                public void onFinish() {
                    hideDetail();
                }
            });
        }
    }

    public void setBookLoaded(boolean loaded) {
        this.loaded = loaded;
        if (detailView != null) {
            detailView.setBookLoaded(loaded);
        }
    }

    public void onConfigurationChanged(Configuration config) {
        android.util.Log.d("ReaderBookDetailManager", "onConfigurationChanged");
        // Rebuilds or refreshes the visible page and resets its translation after a configuration
        // change.
        if (isVisible()) {
            showNow();
        }
    }

    @Override
    public void setFontColor(int color) {

    }

    @Override
    public void setBrightness(int brightness) {

    }

    @Override
    public void setBackgroundColor(int color) {
        if (rootView == null) {
            return;
        }
        rootView.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (rootView == null) {
            return;
        }
        rootView.setBackground(drawable);
    }

    @Override
    public void setPageStyle(int mode) {

    }

    @Override
    public void setTitleColor(int color) {
    }

    @Override
    public void setTextSize(int size) {
    }

    @Override
    public void setTextColor(int color) {
    }

    public final void showNow() {
        Log.d("ReaderBookDetailManager", "reallyShow");
        if (listener != null) {
            listener.onDetailShow();
        }
        if (detailView == null) {
            // On first show, the view is created, given the book id and name, added to rootView
            // and told to load data. Later shows only call refresh.
            detailView = new ReaderDetailPageView(context, 0);
            detailView.setBookId(bookId);
            detailView.setTurnMode(true);
            detailView.setBaseBookName(bookName);
            ((ViewGroup) rootView).addView(detailView);
            detailView.loadData();
        } else {
            detailView.refresh();
        }
        // A shown page always starts at translation 0, even if an earlier drag left an offset.
        resetTranslationX();
        rootView.setVisibility(View.VISIBLE);
        // Style refreshes pending from the constructor or from onStyleChanged are applied once
        // here.
        if (styleChanged) {
            notifyPageChanged();
            styleChanged = false;
        }
        // Counts every call, including refreshes from onConfigurationChanged, and clears
        // PageState.detailPending.
        showCount++;
        PageState.detailPending = false;
    }

    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            return;
        }
        if (handler != null) {
            // A hide from visibility loss first drops all pending handler work, then hides.
            handler.removeCallbacksAndMessages(null);
        }
        hideDetail();
        if (showCallbacks != null) {
            showCallbacks.clear();
        }
    }

    public void onPause() {
        if (detailView == null)
            return;
        detailView.onPause();
    }

    public boolean isShown() {
        return shown;
    }

    public void onStyleChanged() {
        android.util.Log.d("ReaderBookDetailManager", "onStyleIdChange");
        styleChanged = true;
        notifyPageChanged();
    }

    public boolean onTouchEvent(MotionEvent event, boolean useAltLogic) {
        // Returns false to leave the event to other handlers. A hidden page can only be dragged in
        // when useAltLogic is true and ReaderTextPageView.touchMode is not 1.
        if (!canShow()) {
            return false;
        }
        if (!isVisible() && !useAltLogic) {
            return false;
        }
        if (!isVisible() && useAltLogic && ReaderTextPageView.touchMode == 1) {
            return false;
        }
        // Shows the toast when more than 3000 ms have passed since the last event, and the
        // timestamp is renewed on every event. The event is consumed only while an existing detail
        // view has not loaded its data; otherwise handling continues.
        if (loadingAware) {
            if (System.currentTimeMillis() - lastToastTime > 3000) {
                showToast2("书籍信息加载中");
            }
            lastToastTime = System.currentTimeMillis();
            if (detailView != null && !detailView.isDataLoaded())
                return true;
        }
        // Touches are consumed without moving the page while an animation runs.
        if (animating) {
            return true;
        }
        if (CommonConfig.getAnimMode() == 3) {
            return handleVerticalTouch(event, useAltLogic);
        } else {
            return handleHorizontalTouch(event, useAltLogic);
        }

    }

    public final boolean handleHorizontalTouch(MotionEvent event, boolean useAltLogic) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
                shown = isVisible();
                // On a switch from a vertical gesture, the page is put one screen width to the
                // left, for example at x -1080 with y 0, so it can be dragged in horizontally.
                if (lastDirection != -1 && lastDirection != directionHorizontal) {
                    int screenWidth = DisplayUtils.getScreenWidth(rootView.getContext());
                    rootView.setTranslationX(-screenWidth);
                    rootView.setTranslationY(0);
                }
                lastDirection = directionHorizontal;
                // Each gesture starts out assumed leftward and as a possible tap; moves then
                // update these flags.
                movingLeft = true;
                tapCandidate = true;
                moved = false;
                touchActive = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!shown) {
                    return false;
                }
                // On release, the page slides out when the last move was leftward or the page is
                // left of 0. The case then falls through so this event's position is applied
                // before the animation, posted 10 ms later, starts.
                if (movingLeft || rootView.getTranslationX() < 0) {
                    animateOutLeft(500);
                }
                // 抬起或取消后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                // touchActive is set by ACTION_DOWN, so moves without a preceding down are
                // ignored.
                if (!touchActive) {
                    return false;
                }
                float x = event.getRawX();
                float y = event.getRawY();
                // The distance from the down point is cut to an int before it is compared with
                // touchSlop.
                if (Math.abs((int) (x - downX)) > touchSlop) {
                    moved = true;
                }
                float dx = rootView.getTranslationX();
                float ndx = x - lastX;
                // Deltas between -2 and 2 pixels keep the previous direction, so small jitter
                // cannot flip it.
                if (ndx > 2) {
                    movingLeft = false;
                } else if (ndx < -2) {
                    movingLeft = true;
                }
                float ttx = dx + ndx;
                // The translation never goes above 0 on a rightward move. Example: translation
                // -100 plus a move of +150 gives 50, which is clamped to 0; a move of -30 gives
                // -130.
                if (movingLeft || !(ttx > 0)) {
                    dx = ttx;
                } else {
                    dx = 0;
                }
                lastX = x;
                lastY = y;
                // 满足显示条件、显示详情页
                if (moved && tapCandidate && !movingLeft
                        && !isVisible()
                        && useAltLogic && canShow() && !NetworkInterceptUtils.isNetReqInterceptOn()) {
                    // Shown only on the first rightward move past the slop, when the page is
                    // hidden, useAltLogic is on, canShow is true and network interception is off.
                    showNow();
                    shown = true;
                }
                // 已显示时跟随手指平移
                if (shown) {
                    rootView.setTranslationX(dx);
                    // Alpha is 1 minus the fraction of the screen the page is shifted; for
                    // example, dx -540 on a 1080 screen gives 0.5, and dx 0 gives 1.
                    listener.onSlideProgress(1, 401, 1.0f - dx * -1 / DisplayUtils.getScreenWidth(rootView.getContext()));
                }
                // Once past the slop, the gesture can no longer show the page, so one swipe shows
                // it at most once.
                if (moved) {
                    tapCandidate = false;
                }
                break;
        }
        // True tells the caller that the page owns this gesture.
        return shown;
    }

    public final boolean handleVerticalTouch(MotionEvent event, boolean useAltLogic) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
                shown = isVisible();
                // On a switch from a horizontal gesture, the page is put one screen height above,
                // with x reset to 0.
                if (lastDirection != -1 && lastDirection != directionVertical) {
                    int screenHeight = DisplayUtils.getScreenHeight(rootView.getContext());
                    rootView.setTranslationX(0);
                    rootView.setTranslationY(-screenHeight);
                }
                lastDirection = directionVertical;
                movingLeft = true;
                tapCandidate = true;
                moved = false;
                touchActive = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!shown) {
                    return false;
                }
                // Upward, or already above 0, slides out via animateOutTop. Then, as in the
                // horizontal case, it falls through to the move handling.
                if (movingLeft || rootView.getTranslationY() < 0) {
                    animateOutTop(500);
                }
                // 抬起或取消后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                if (!touchActive) {
                    return false;
                }
                // While the book is not loaded, vertical moves are refused. The toast appears only
                // after 1500 ms without a refused event.
                if (!loaded) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastLoadingToastTime > 1500) {
                        showToast2("书籍信息加载中");
                    }
                    lastLoadingToastTime = System.currentTimeMillis();
                    return false;
                }
                float y = event.getRawY();
                if (Math.abs((int) (y - downY)) > touchSlop) {
                    moved = true;
                }
                float dy = rootView.getTranslationY();
                float ndy = y - lastY;
                if (ndy > 2) {
                    movingLeft = false;
                } else if (ndy < -2) {
                    movingLeft = true;
                }
                float tty = dy + ndy;
                if (movingLeft || !(tty > 0)) {
                    dy = tty;
                } else {
                    dy = 0;
                }
                lastY = y;
                // Same show rule as the horizontal path, applied to vertical movement past the
                // slop.
                if (moved && tapCandidate && !movingLeft
                        && !isVisible()
                        && useAltLogic && canShow() && !NetworkInterceptUtils.isNetReqInterceptOn()) {
                    showNow();
                    shown = true;
                }
                if (shown) {
                    // Unlike the horizontal path, the vertical drag reports no slide progress to
                    // the listener.
                    rootView.setTranslationY(dy);
                }
                if (moved) {
                    tapCandidate = false;
                }
                break;
        }
        return shown;
    }

    /**
     * Based only on rootView's visibility, not on the shown gesture flag.
     */
    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setLoadingAware(boolean loadingAware) {
        this.loadingAware = loadingAware;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public void setKeepVisible(boolean keepVisible) {
        this.keepVisible = keepVisible;
    }

    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public boolean canShow() {
        return canShow;
    }

    private void setAnimatingState(boolean animating) {
        this.animating = animating;
    }

    private void dismissDetail() {
        hideDetail();
    }

    private void setAnimatingFlag(boolean animating) {
        this.animating = animating;
    }

    /**
     * Receives show and hide events and slide progress. In the calls shown, src is 1, pos is 401
     * or 402, and alpha is 1 minus the progress.
     */
    public interface ReaderAdActivityListener {
        void onSlideProgress(int src, int pos, float alpha);

        void onDetailShow();

        void onDetailHide();
    }
    public boolean welfareEnabled;
    public boolean autoStart;
    public boolean recommend;
    public void dismiss() {}
    public void hide() {}
    /**
     * Reports actual visibility, unlike isShown.
     */
    public boolean isShowing() {
        return isVisible();
    }
    public void notifyBookAdded() {}
    public void refreshTheme() {}
    public void setAutoStart(boolean value) {
        this.autoStart = value;
    }
    public void setRecommend(boolean value) {
        this.recommend = value;
    }
    /**
     * Both setters write canShow, the same field as setCanShow, so the last call made wins.
     */
    public void setShowDetail(boolean value) {
        this.canShow = value;
    }
    public void setShowEnabled(boolean value) {
        this.canShow = value;
    }
    public void setWelfareEnabled(boolean value) {
        this.welfareEnabled = value;
    }
    public void showGuide() {}
    public void updateDownloadState(boolean value) {}
}
