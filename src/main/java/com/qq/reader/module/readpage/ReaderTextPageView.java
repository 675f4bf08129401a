/*
 * Draws a reading page from the text-page engine of a book core and turns it forwards or
 * backwards, either through an animation provider or at once. A touch goes first to the pay page's
 * buttons; otherwise the down records a start point, moves past the touch slop mark a swipe, and
 * the up either turns the page (swipe or side tap) or passes the tap to the touch host. An
 * animated turn draws page bitmaps into the page cache and sets a pending flag, and the engine
 * only moves to the new page in onAnimationEnd. While a state text is set, it replaces the page
 * text in onDraw. The rest is state held for callers: notes, unlock and buy flags, progress views,
 * and static accessors for the ad code.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;

import app.almenia.AlmeNiaController;
import app.model3.BookRecord;

import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.module.readpage.view.model.UnlockModel;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.view.animation.AnimationListener;
import com.qq.reader.view.animation.AnimationProvider;
import com.qq.reader.view.animation.AutoScrollReader;
import com.qq.reader.view.animation.NoneAnimation;
import com.qq.reader.view.animation.ScrollAnimation;
import com.qq.reader.widget.CooperateLoadingView;

import java.util.ArrayList;
import java.util.List;

import reader.tts.BaseTtsController2;
import reader.tts.TextPageEngine;

/**
 * The page view of page-mode reading: it draws the page its book core is on, turns pages on taps
 * at the sides and on swipes (through the page-turn animation of the settings), hands taps in the
 * middle to the switcher, and keeps the state the reader sets on the page (notes, the pay page of
 * a locked chapter, unlock and buy choices).
 */
public class ReaderTextPageView extends View implements ReadPageView, AnimationListener {

    /** How the last touch ended: 0 a tap, 1 a swipe. */
    public static int touchMode;

    public final Activity activity;
    /**
     * Supplies the book core at construction and takes the auto-paging, lifecycle, download and
     * selection calls.
     */
    public final ReaderPageSwitcher host;
    /**
     * Told when a turn starts, completes or is blocked, and asked first when a turn runs past a
     * chapter's start or end.
     */
    public final ReaderPageSwitcher turnHost;
    /**
     * Gets the taps that land in the middle third, and the showMenu call with a null event.
     */
    public final ReaderPageSwitcher touchHost;
    public final AppDownloadAdUnlockManager unlockManager;
    /**
     * Bound to the main looper; release drops everything still queued on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Replaced by bindBookCore, which also rebuilds pagePaint and pageCache so all three belong to
     * the same core.
     */
    public BaseTtsController2 bookCore;
    public PagePaintContext pagePaint;
    public PageContent pageCache;
    /**
     * Created lazily by animation() and reset to null on each bindBookCore, because an old
     * provider holds the old page cache.
     */
    public AnimationProvider animationProvider;
    /**
     * Both stay 0 until the first size arrives; bindBookCore and prepareLayout skip sizing while
     * either is 0.
     */
    public int width;
    public int height;

    private final Paint bitmapPaint = new Paint();
    /**
     * Distance in pixels, from ViewConfiguration; a move beyond it on either axis turns the
     * gesture into a swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Reset on each ACTION_DOWN and set by onTouchMove; once set it stays set until the next down.
     */
    private boolean moved;
    /**
     * Set by turnPage and cleared by onAnimationEnd; while set, turnPage refuses another turn, and
     * turnForward says which engine step to commit.
     */
    private boolean turnPending;
    private boolean turnForward;

    private ReaderPageController payController;
    private AlmeNiaController almeNiaController;
    private final List<chaptertag.ChapterTag> chapterTags = new java.util.ArrayList<>();
    private boolean firstFocusDone;
    private CooperateLoadingView progressBarPage;
    private CooperateLoadingView progressBarButton;
    private Bitmap headerBg;
    private Bitmap footerBg;
    private Bitmap backgroundBitmap;
    private final List<BookRecord> remarks = new ArrayList<>();
    private int unlockWay;
    private int unlockMarkChapterId;
    private int buyCouponType;
    private int buyButtonY;
    private boolean loading;
    /**
     * True only while onDraw runs; isDrawing reports it.
     */
    private boolean drawing;
    private boolean runInBackground;
    private boolean menuVisible;
    private boolean loginSuccessFrom;
    private boolean unlocked;
    private boolean buyShowing;
    private boolean paused;
    private boolean autoBuy;
    /** The chapter's state page (pay, login, loading ...) shown in place of its text, or null. */
    private String specialPageText;
    /**
     * Handed to the core's read state in bindBookCore; its buyButton rectangle and button code
     * drive both the drawn button and the touch test in handleTouch.
     */
    private final OnlinePayPageInfoView payInfo = new OnlinePayPageInfoView();
    private ReaderPageStatus ttsModeController;
    private UnlockModel unlockModel;
    private final OfflineResource autoReader = new OfflineResource();
    private final AutoScrollReader autoScrollReader = new AutoScrollReader();

    /**
     * These three ad flags are read and written through the static accessors at the end of the
     * class.
     */
    public boolean delayShowAd;
    public boolean adRequesting;
    public boolean shouldToastOnFail;

    public ReaderTextPageView(Context context, Activity activity, ReaderPageSwitcher host,
            ReaderPageSwitcher turnHost, ReaderPageSwitcher touchHost, AppDownloadAdUnlockManager unlockManager) {
        super(context);
        this.activity = activity;
        this.host = host;
        this.turnHost = turnHost;
        this.touchHost = touchHost;
        this.unlockManager = unlockManager;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // width and height are still 0 here, so bindBookCore does not size the page yet;
        // onSizeChanged does that later.
        bindBookCore(host.getBookCore());
    }

    /** Shows the pages of a (new) book core. */
    public void bindBookCore(BaseTtsController2 core) {
        bookCore = core;
        // The paint context is built and given to the core before the page cache, because
        // PageContent is built from that paint context.
        pagePaint = PagePaintContextFactory.create(getContext(), core, false);
        core.setPaintContext(pagePaint);
        core.getReadState().setPayInfoView(payInfo);
        pageCache = new PageContent(pagePaint, 3);
        // Dropping the provider makes animation() build a new one over the new pageCache and pick
        // the anim mode again.
        animationProvider = null;
        if (width > 0 && height > 0) {
            setSize(width, height);
        }
    }

    private TextPageEngine engine() {
        // Null when there is no core or its engine is not a TextPageEngine; drawing and turning
        // treat null as no page.
        return bookCore != null && bookCore.getEngine() instanceof TextPageEngine
                ? (TextPageEngine) bookCore.getEngine() : null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setSize(w, h);
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // The new size is passed to the paint context, the cache and any provider, then the core's
        // engine lays the page out again.
        pagePaint.setPageSize(width, height);
        pageCache.setSize(width, height);
        if (animationProvider != null) {
            animationProvider.setSize(width, height);
        }
        // Called on the core's engine directly, so it runs whatever the engine type is.
        bookCore.getEngine().play();
        invalidate();
    }

    /** The animation of the anim mode: mode 3 slides pages up and down, the others swap them. */
    private AnimationProvider animation() {
        // The anim mode is read only when the provider is built; a changed setting takes effect
        // after bindBookCore or setAnimationProvider(null).
        if (animationProvider == null) {
            if (CommonConfig.getAnimMode() == 3) {
                animationProvider = new ScrollAnimation(pageCache, getContext(), this);
            } else {
                animationProvider = new NoneAnimation(pageCache, getContext(), this);
            }
            animationProvider.setSize(width, height);
        }
        return animationProvider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Branches in order: a running or dragged animation draws the cache bitmaps; a background
        // bitmap with no state page (or anim mode 4) draws the background and then the line text;
        // a state page outside mode 4 draws the page ground, centred text and any button;
        // otherwise the engine page is drawn. In mode 4 with a state page and no background
        // bitmap, the last branch runs.
        drawing = true;
        AnimationProvider provider = animationProvider;
        if (provider != null && (provider.isAnimating() || provider.isDragging())) {
            provider.drawPage(canvas);
        } else if (backgroundBitmap != null && (specialPageText == null || CommonConfig.getAnimMode() == 4)) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
            drawText(canvas);
        } else if (specialPageText != null && CommonConfig.getAnimMode() != 4) { // under the scroll view, which shows the state page
            pagePaint.drawPage(canvas, null);
            Paint paint = pagePaint.getPaint();
            // Centring example: width 1080 and text width 400 give x = (1080 - 400) / 2 = 340, on
            // a baseline at half the height.
            float textWidth = paint.measureText(specialPageText);
            canvas.drawText(specialPageText, (width - textWidth) / 2, height / 2f, paint);
            if (payInfo.isShowing()) {
                Paint button = new Paint(paint);
                button.setStyle(Paint.Style.STROKE);
                canvas.drawRect(payInfo.buyButton, button);
                // The button codes set by showPageButton pick the label: 1002 login, 1000 retry,
                // anything else buy.
                String label = payInfo.button == 1002 ? "登录" : payInfo.button == 1000 ? "重试" : "购买";
                // Adding a third of the text size to the rectangle's centre lowers the baseline so
                // the label sits roughly in the middle of the box.
                canvas.drawText(label, payInfo.buyButton.centerX() - paint.measureText(label) / 2,
                        payInfo.buyButton.centerY() + paint.getTextSize() / 3, paint);
            }
        } else {
            pagePaint.drawPage(canvas, engine() == null ? null : engine().getPage());
        }
        // Drawn after every branch, so a highlight lies over animations, state pages and text
        // alike.
        if (almeNiaController != null) {
            almeNiaController.drawHighlight(canvas);
        }
        drawing = false;
    }

    private void drawText(Canvas canvas) {
        // Each line draws the part [start, end) of the page's one text string at its own x and
        // baseline; without an engine page nothing is drawn.
        PagePaintContext.Page page = engine() == null ? null : engine().getPage();
        if (page != null) {
            for (PagePaintContext.Line line : page.lines) {
                canvas.drawText(page.text, line.start, line.end, line.x, line.baseline, pagePaint.getPaint());
            }
        }
    }

    private void render(PageIndex index, int layer, PagePaintContext.Page page) {
        // Skipped when the cache has no bitmap for that index and layer.
        Bitmap bitmap = pageCache.getPageBitmapAt(index, layer);
        if (bitmap != null) {
            pagePaint.drawPage(new Canvas(bitmap), page);
        }
    }

    /**
     * Turns one page forwards or backwards through the page-turn animation. False when there is no
     * page on that side (past the last, the switcher shows the end page; before the first, a toast
     * says it is the first).
     */
    public boolean turnPage(boolean forward) {
        TextPageEngine engine = engine();
        // Forward needs a current page; backward is allowed without one so a state page can go
        // back. A turn already pending also refuses.
        if (engine == null || (engine.getPage() == null && forward) || turnPending) {
            return false;
        }
        // a chapter's state page holds no page: back from it is the previous chapter's
        PagePaintContext.Page target = engine.getPage() == null ? null : forward ? engine.peekNext() : engine.peekPrevious();
        if (target == null) {
            // When the turn host takes the chapter boundary, the turn counts as done and nothing
            // is animated here.
            if (forward ? turnHost.onChapterEndReached() : turnHost.onChapterStartReached()) {
                return true;
            }
            if (forward) {
                turnHost.showEndPage(); // past the book's last page: its end page
            } else {
                showToast(getResources().getString(com.qq.reader.talmero.R.string.A1)); // the book's first page, as the scroll view tells it
            }
            return false;
        }
        // The current page goes into both layers of the current slot and the target into layer 0
        // of the next or previous slot; the provider animates from these bitmaps while the engine
        // still stands on the old page.
        render(PageIndex.current, 0, engine.getPage());
        render(PageIndex.current, 1, engine.getPage());
        render(forward ? PageIndex.next : PageIndex.previous, 0, target);
        AnimationProvider provider = animation();
        provider.setDirection(forward ? PageIndex.next : PageIndex.previous);
        // The engine is not moved here; onAnimationEnd commits the step after the animation
        // finishes.
        turnPending = true;
        turnForward = forward;
        turnHost.onPageTurnStarted();
        provider.startAnimation(0, 0, 0, 0, AnimationProvider.Mode.ForceScrolling, 500);
        invalidate();
        return true;
    }

    /** Swaps in the page before or after at once; false when there is none. */
    public boolean turnPageWithoutAnimation(boolean forward) {
        // Unlike turnPage, this fails in both directions on a state page, asks no chapter hooks,
        // and moves the engine at once.
        TextPageEngine engine = engine();
        if (engine == null || engine.getPage() == null) {
            return false;
        }
        boolean turned = forward ? engine.nextPage() : engine.prevPage();
        if (turned) {
            turnHost.onPageTurned(forward);
        } else if (forward) {
            // Forward failure is passed to the host; backward failure shows the same toast as
            // turnPage.
            turnHost.onPageTurnBlocked();
        } else {
            showToast(getResources().getString(com.qq.reader.talmero.R.string.A1));
        }
        invalidate();
        return turned;
    }

    /** Ends a running turn animation; a turn it was making is completed. */
    public void stopAnimation() {
        // Stops the provider only while it is animating or dragging; otherwise this does nothing.
        if (animationProvider != null && (animationProvider.isAnimating() || animationProvider.isDragging())) {
            animationProvider.stopAnimation();
        }
    }

    private void showSpecialPage(String text) {
        // Null clears the state page; buyShowing follows whether one is shown.
        specialPageText = text;
        buyShowing = text != null;
        // Cleared on every state change so an earlier page's button does not stay hit-testable;
        // the callers that need a button set it again right after.
        payInfo.buyButton.setEmpty();
        // postInvalidate, so these methods may be called from a non-UI thread.
        postInvalidate();
    }

    /** The chapter is free to read: its text shows again. */
    public void showFreeCheckPage() {
        showSpecialPage(null);
    }

    public void showChargePage() {
        showSpecialPage("本章需要充值后阅读");
    }

    public void showLoginPage() {
        showSpecialPage("登录后继续阅读");
        showPageButton(1002);
    }

    public void showRentPage() {
        showSpecialPage("本书可租阅");
    }

    public void showLimitFreePage() {
        showSpecialPage("限时免费阅读");
    }

    public void showVipPage() {
        showSpecialPage("开通会员后阅读本章");
    }

    public void showAdUnlockPage() {
        showSpecialPage("观看视频解锁本章");
    }

    public void showAutoBuyPage() {
        showSpecialPage("正在自动购买本章");
    }

    public void showLoadingPage() {
        showSpecialPage("正在加载");
    }

    public void showErrorPage() {
        showSpecialPage("加载失败，点击重试");
        showPageButton(1000);
    }

    /** The chapter must be bought: its price shows on the page. */
    public void showBuyPage(int price) {
        showSpecialPage("购买本章：" + price + " 书币");
        showPageButton(1001);
    }

    /** Draws the state page's button under its text: 1000 asks for the chapter again, 1001 buys it, 1002 logs in. */
    private void showPageButton(int button) {
        payInfo.button = button;
        // Uses the size at call time. Example at 1080×1920: left 270, top 960 + 96 = 1056, right
        // 810, bottom 960 + 240 = 1200. Before layout, width and height are 0, so this is set to
        // (0, 0, 0, 0); a later resize does not move it.
        payInfo.buyButton.set(width / 4, height / 2 + height / 20, width * 3 / 4, height / 2 + height / 8);
    }

    /** Whether a chapter state page (pay, login ...) shows instead of text. */
    public boolean isPayPage() {
        // True for every state page, including loading and error, not only the paid ones.
        return specialPageText != null;
    }

    public boolean isLastPage() {
        TextPageEngine engine = engine();
        return engine != null && engine.isLastPage();
    }

    @Override
    public void onAnimationStart() {
        invalidate();
    }

    @Override
    public void onDragging() {
        invalidate();
    }

    @Override
    public void onAnimationEnd() {
        // Only a turn started by turnPage is committed; the flag is cleared first so a second end
        // call does nothing.
        if (!turnPending) {
            return;
        }
        turnPending = false;
        // In the backward auto-scroll mode the engine is left where it is.
        if (animationProvider.animMode != AnimationProvider.Mode.AutoScrollingBackward) {
            boolean turned = turnForward ? engine().nextPage() : engine().prevPage();
            // The host hears of the turn only when the engine actually moved.
            if (turned) {
                turnHost.onPageTurned(turnForward);
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps asking for frames while the provider reports that its scroll is still running.
        if (animationProvider != null && animationProvider.computeScroll()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // -1 means no pay button was hit; any other result consumes the whole gesture here.
        int button = payInfo.getTouchedButton(event);
        if (button != -1) { // the pay page's buttons go to the read state's touch handling
            ReaderPageController readState = bookCore.getReadState();
            // handleTouchEvent runs for every hit button. For 1002, the login callback fires on
            // the up only when the read state did not handle the event; for 1000, onRetry fires on
            // the up after it; 1001 goes to the read state alone.
            if (!readState.handleTouchEvent(event, animationProvider) && button == 1002
                    && event.getAction() == MotionEvent.ACTION_UP && readState.pageCallback != null) {
                readState.pageCallback.onLoginRequired(); // the login page (1005), which it leaves to the page
            } else if (button == 1000 && event.getAction() == MotionEvent.ACTION_UP && readState.pageCallback != null) {
                readState.pageCallback.onRetry(); // the failed chapter's page (1001)
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // Taking the down is what makes the view receive the moves and the up that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                return onTouchMove(this, event.getX(), event.getY());
            case MotionEvent.ACTION_UP:
                // A tap first tries the side thirds; only a middle tap reaches the touch host.
                if (!moved) {
                    touchMode = 0;
                    if (handleTap((int) event.getX(), (int) event.getY())) {
                        return true;
                    }
                    return touchHost.onMiddleTap(this, event);
                }
                touchMode = 1;
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // In mode 3, a mostly vertical swipe turns forward when it goes up; otherwise a
                // leftward swipe turns forward. Example: dx = -120 and dy = 30 turn forward in any
                // mode.
                if (CommonConfig.getAnimMode() == 3 && Math.abs(dy) > Math.abs(dx)) {
                    turnPage(dy < 0);
                } else {
                    turnPage(dx < 0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean onTouchMove(View v, float screenX, float screenY) {
        // Measured against the down point on each axis separately, not by diagonal distance.
        if (Math.abs(screenX - downX) > touchSlop || Math.abs(screenY - downY) > touchSlop) {
            moved = true;
        }
        return true;
    }

    /**
     * A tap on the left third turns back (forwards when the settings turn pages on left taps too),
     * one on the right third turns forwards. Taps in the middle are not taken here.
     */
    @Override
    public boolean handleTap(int screenX, int screenY) {
        // Example at width 1080: third = 360, so x < 360 is the left zone, x > 720 the right, and
        // 360 to 720 falls through to the host. The max keeps the zones defined when width is
        // below 3.
        int third = Math.max(1, width / 3);
        if (screenX < third) {
            // A left tap turns forward when the setting says so, otherwise back.
            turnPage(CommonConfig.getPressLeftTurnPage());
            return true;
        }
        if (screenX > width - third) {
            turnPage(true);
            return true;
        }
        return false;
    }

    @Override
    public void flipPage() {
        turnPage(true);
    }

    @Override
    public void turnPageBack() {
        turnPage(false);
    }

    /** Lays the page out again from where it starts and draws it. */
    @Override
    public void refreshPage() {
        // postInvalidate lets refreshes come from any thread.
        bookCore.getEngine().play();
        postInvalidate();
    }

    @Override
    public void refreshLayout() {
        refreshPage();
    }

    @Override
    public void prepareLayout() {
        // Sizes only the paint context; the cache and provider keep their size until setSize.
        if (width > 0 && height > 0) {
            pagePaint.setPageSize(width, height);
        }
    }

    /** Drops the drawn page bitmaps. */
    @Override
    public void resetPage() {
        // The cache bitmaps are drawn again on the next turn, through render.
        pageCache.clearCache();
        invalidate();
    }

    /** The theme changed: text colour and background are taken again and the page redrawn. */
    public void applyStyle() {
        pagePaint.applyTheme();
        // The cache is cleared because its bitmaps were drawn in the old colours.
        pageCache.clearCache();
        invalidate();
    }

    @Override
    public PagePaintContext getPagePaint() {
        return pagePaint;
    }

    @Override
    public PageContent getmPageCache() {
        return pageCache;
    }

    @Override
    public AnimationProvider getAnimationProvider() {
        return animationProvider;
    }

    @Override
    public void setAnimationProvider(AnimationProvider animationProvider) {
        // Setting null makes the next turn build a provider from the current anim mode.
        this.animationProvider = animationProvider;
    }

    @Override
    public void pauseReading() {
        // Auto-paging lives in the host; these methods only switch it.
        host.setAutoPaging(false);
    }

    @Override
    public void resumeReading() {
        host.setAutoPaging(true);
    }

    @Override
    public boolean isAutoReading() {
        return host.isAutoReading();
    }

    @Override
    public void onAutoReadStart() {
        host.setAutoPaging(true);
    }

    @Override
    public void onScrollStart() {
        // Only a running animation is stopped; a drag in progress is left alone.
        if (animationProvider != null && animationProvider.isAnimating()) {
            animationProvider.stopAnimation();
        }
    }

    @Override
    public void setPayHeadInfo(ReaderPageController controller) {
        payController = controller;
        postInvalidate();
    }

    @Override
    public void setAlmeNiaModeController(AlmeNiaController controller) {
        // The controller gets this view's page cache and the view itself, and onDraw draws its
        // highlight over the page.
        almeNiaController = controller;
        if (controller != null) {
            controller.setPageContent(pageCache);
            controller.setPageView(this);
        }
    }

    @Override
    public void setProgressBarPage(CooperateLoadingView progressBar) {
        progressBarPage = progressBar;
    }

    @Override
    public void setProgressBarButton(CooperateLoadingView progressBar) {
        progressBarButton = progressBar;
    }

    @Override
    public void setHeaderViewBg(Bitmap bitmap) {
        headerBg = bitmap;
    }

    @Override
    public void setFooterViewBg(Bitmap bitmap) {
        footerBg = bitmap;
    }

    @Override
    public void setBackgroundBitmap(Bitmap bitmap) {
        // A non-null bitmap switches onDraw to the background-plus-line-text path whenever no
        // state page is shown.
        backgroundBitmap = bitmap;
        invalidate();
    }

    @Override
    public int getBackgroundColor() {
        return pagePaint.getBackgroundColor();
    }

    @Override
    public boolean isNightMode() {
        return ReaderThemeUtils.isNightTheme();
    }

    @Override
    public void addRemarkItem(BookRecord remark) {
        remarks.add(remark);
        invalidate();
    }

    @Override
    public void removeRemarkItem(BookRecord remark) {
        remarks.remove(remark);
        invalidate();
    }

    @Override
    public void updateRemarkItem(BookRecord remark) {
        // Matching goes by equals through indexOf; an unknown note is appended rather than
        // dropped.
        int index = remarks.indexOf(remark);
        if (index >= 0) {
            remarks.set(index, remark);
        } else {
            remarks.add(remark);
        }
        invalidate();
    }

    @Override
    public List<BookRecord> getRemarksList() {
        // The live list, not a copy; changes made through it skip the redraw that the add and
        // remove methods do.
        return remarks;
    }

    @Override
    public int getUnlockWay() {
        return unlockWay;
    }

    @Override
    public void setUnlockWay(int unlockWay) {
        this.unlockWay = unlockWay;
    }

    @Override
    public int getUnlockMarkChapterId() {
        return unlockMarkChapterId;
    }

    @Override
    public void setUnlockMarkChapterId(int chapterId) {
        unlockMarkChapterId = chapterId;
    }

    @Override
    public void showLoading() {
        // Only the page bar is shown here, but hideDialog hides both bars.
        loading = true;
        if (progressBarPage != null) {
            progressBarPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideDialog() {
        loading = false;
        if (progressBarPage != null) {
            progressBarPage.setVisibility(View.GONE);
        }
        if (progressBarButton != null) {
            progressBarButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isDrawing() {
        return drawing;
    }

    @Override
    public OfflineResource getmAutoReader() {
        return autoReader;
    }

    @Override
    public AutoScrollReader getmAutoScrollReader() {
        return autoScrollReader;
    }

    @Override
    public void setLoginSuccessFrom() {
        loginSuccessFrom = true;
    }

    @Override
    public void onLoginSuccess() {
        // The flag is used up, so only the first login success after setLoginSuccessFrom refreshes
        // the page.
        if (loginSuccessFrom) {
            loginSuccessFrom = false;
            refreshPage();
        }
    }

    @Override
    public ReaderPageStatus getTtsModeController() {
        // Built on first call with the page cache current at that moment.
        if (ttsModeController == null) {
            ttsModeController = new ReaderPageStatus(activity, this, pageCache);
        }
        return ttsModeController;
    }

    @Override
    public void showMenu() {
        setMenuVisible(true);
        // The host gets a null event here, unlike a real middle tap.
        touchHost.onMiddleTap(this, null);
    }

    @Override
    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
    }

    @Override
    public void onBuyRequired() {
        buyShowing = true;
        // The host is asked for the download, and the buy view is marked shown.
        host.onDownloadRequired();
        invalidate();
    }

    @Override
    public void onPageLoaded() {
        // onPageLoaded lays the page out again, while onPageReady only hides the progress bars and
        // redraws.
        loading = false;
        refreshPage();
    }

    @Override
    public void onPageReady() {
        hideDialog();
        invalidate();
    }

    @Override
    public boolean getRunInBackground() {
        return runInBackground;
    }

    @Override
    public void setRunInBackground(boolean toBackground) {
        runInBackground = toBackground;
    }

    @Override
    public void showUnlockDialog(UnlockModel unlock, View view, int payCB) {
        unlockModel = unlock;
        // The given view is made visible when present; nothing here hides it again.
        buyShowing = true;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUnlockModel(UnlockModel unlock) {
        unlockModel = unlock;
        invalidate();
    }

    @Override
    public void setAutoBuySwitch() {
        // Turns auto-buy on and has the pay controller refresh its pay info before redrawing.
        autoBuy = true;
        updateBuyButton();
    }

    public boolean isAutoBuy() {
        return autoBuy;
    }

    @Override
    public int getBuyCouponType() {
        return buyCouponType;
    }

    @Override
    public void setBuyCouponType(int couponType) {
        buyCouponType = couponType;
    }

    @Override
    public void updateBuyButton() {
        if (payController != null) {
            payController.refreshPayInfo();
        }
        invalidate();
    }

    @Override
    public void setBuyButtonY(int y) {
        buyButtonY = y;
    }

    @Override
    public void onPayFinish() {
        buyShowing = false;
        // The chapter stays unlocked until onChapterChanged clears the flag.
        unlocked = true;
        refreshPage();
    }

    @Override
    public void hideBuyView() {
        buyShowing = false;
        invalidate();
    }

    @Override
    public boolean isUnlocked() {
        return unlocked;
    }

    @Override
    public boolean isBuyShowing() {
        return buyShowing;
    }

    @Override
    public void onChapterChanged() {
        // Both flags belong to the chapter shown, so a new chapter starts locked and without a buy
        // view.
        unlocked = false;
        buyShowing = false;
        refreshPage();
    }

    /** The note marked on the page (null when none). */
    public highlight.NoteHighlight noteHighlight;

    public void showHighlight(highlight.NoteHighlight noteHighlight) {
        this.noteHighlight = noteHighlight;
        invalidate();
    }

    @Override
    public void clearSelection() {
        // Without a controller there is no highlight to clear, and the page is only redrawn.
        if (almeNiaController != null) {
            almeNiaController.clearHighlight();
        }
        invalidate();
    }

    public void onAnimationEnd2() {
        // Goes through the same pending-turn check, so it commits nothing unless turnPage started
        // a turn.
        onAnimationEnd();
    }

    /** The tags of the chapter on screen (shown with the chapter title); cleared per chapter. */
    public void addChapterTag(chaptertag.ChapterTag tag) {
        chapterTags.add(tag);
        invalidate();
    }

    public void clearChapterTags() {
        chapterTags.clear();
        invalidate();
    }

    public List<chaptertag.ChapterTag> getChapterTags() {
        return chapterTags;
    }

    /** The page has been drawn with the window focused once; later focus changes redraw only. */
    public void onFirstFocus() {
        // Marks the first focus and lays the page out again; resetFirstFocus makes the next call
        // count as the first again.
        firstFocusDone = true;
        refreshPage();
    }

    public void resetFirstFocus() {
        firstFocusDone = false;
    }

    public boolean isFirstFocusDone() {
        return firstFocusDone;
    }

    /** Read-aloud goes on: the sentence being read is marked on the page again. */
    public void startListenHighlight() {
        if (almeNiaController != null) {
            // Asks the controller to redraw its highlight, then redraws the page.
            almeNiaController.refreshHighlight();
        }
        invalidate();
    }

    public void updatePosition(position.BookPosition position) {
        // The page is laid out again from the engine's state.
        refreshPage();
    }

    @Override
    public void onResume() {
        // Both lifecycle calls record the state here and pass on to the host.
        paused = false;
        host.onResume();
    }

    @Override
    public void onPause() {
        paused = true;
        host.onPause();
    }

    @Override
    public void onStop() {
        // Stopping ends auto-paging through the host.
        host.setAutoPaging(false);
    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages are ignored.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void release() {
        // Only a running animation is stopped here; the cache is emptied and every pending post on
        // the handler is dropped.
        if (animationProvider != null && animationProvider.isAnimating()) {
            animationProvider.stopAnimation();
        }
        pageCache.clearCache();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void destroy() {
        release();
        // Also empties the notes list, which release leaves in place.
        remarks.clear();
    }

    @Override
    public SelectionController getSelectionController() {
        return host.getSelectionController();
    }

    // ---- the page's app-download ads, as AppDownloadAdCallback reads and sets them ----

    public static Activity accessActivity(ReaderTextPageView view) {
        return view.activity;
    }

    public static Context accessContext(ReaderTextPageView view) {
        return view.getContext();
    }

    public static Handler accessHandler(ReaderTextPageView view) {
        return view.handler;
    }

    public static boolean isDelayShowAd(ReaderTextPageView view) {
        return view.delayShowAd;
    }

    /**
     * Lets the ad callback hold back showing an ad; the view itself does not read this flag.
     */
    public static void setDelayShowAd(ReaderTextPageView view, boolean delay) {
        view.delayShowAd = delay;
    }

    public static void setAdRequesting(ReaderTextPageView view, boolean requesting) {
        view.adRequesting = requesting;
    }

    public static boolean shouldToastOnFail(ReaderTextPageView view) {
        return view.shouldToastOnFail;
    }

    /** No ad came: the fallback line shows instead. */
    public static void showAdFallback(ReaderTextPageView view, TextView fallbackView) {
        if (fallbackView != null) {
            fallbackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the ad line (its default text) when an ad was loaded and the first line is asked for,
     * and the fallback line when the second is.
     */
    public static void showDownloadAppAd(ReaderTextPageView view, ArrayList<AppDownloadAdBean> ads, TextView textView,
            TextView fallbackView, boolean showFirst, boolean showSecond, String defaultText) {
        if (textView != null) {
            // Example: one loaded ad with showFirst true makes the line visible with the default
            // text; an empty or null list hides it, though the text is still set.
            boolean hasAd = ads != null && !ads.isEmpty();
            textView.setText(defaultText);
            textView.setVisibility(hasAd && showFirst ? View.VISIBLE : View.GONE);
        }
        if (fallbackView != null) {
            // The fallback line depends only on showSecond, not on whether an ad came.
            fallbackView.setVisibility(showSecond ? View.VISIBLE : View.GONE);
        }
    }

    /** Leaves the selection mode of every page view. */
    public static void resetActiveMode() {
        // Because touchMode is static, this resets the last-touch mode to a tap for every instance
        // at once.
        touchMode = 0;
    }
}
