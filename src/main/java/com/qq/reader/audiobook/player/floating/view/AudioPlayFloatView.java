/*
 * A draggable floating player card that is added to an activity's content view. It shows a cover
 * for the current audiobook or TTS content, mirrors the controller's play state through the toggle
 * icon and cover animation, and reports exposure and click statistics. attachToActivity moves the
 * view into a new activity, places it with applyInitialPosition (which retries until measured),
 * syncs the animation and reloads data through setData. onInterceptTouchEvent decides when a
 * gesture becomes a drag, and onTouchEvent moves the margins within clamped bounds; on release the
 * card animates to the nearer side edge and its position is saved. Clicks go out through the
 * FloatViewListener, while pn, statsPrefix and pdId shape every reported event.
 */
package com.qq.reader.audiobook.player.floating.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.audio3.AudioPlayController;
import app.audiobook2.ClickGuard;
import audio.floatwindow.AudioFloatManagerHelper;
import audio.player2.TtsPlayer;
import audiobook.playback.PlayContentManager;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.NightModeUtils;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;


import floatbase.FloatViewListener;
import floatview.ReaderSubMenu;

public class AudioPlayFloatView extends ConstraintLayout implements ReaderSubMenu {

    public FloatViewListener floatListener;
    public ImageView coverImage;
    public View clickArea;
    public View closeButton;
    public View playToggleButton;
    public ImageView playPauseIcon;
    /**
     * Last cover URL chosen by setData; it is passed to the status listener together with each
     * play state.
     */
    public String coverUrl;

    public ImageView logoIcon;
    public FrameLayout.LayoutParams layoutParams;
    public boolean suppressed = false;
    public View cardView;

    /**
     * Offset from the raw touch point to the margins, captured when a drag starts so the card
     * keeps its grip point under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;

    public Context context;

    public int screenWidth;

    public int screenHeight;

    /**
     * Smallest allowed top margin: 50dp below the status bar, or just 50dp when the window is
     * fullscreen.
     */
    public float minTopMargin;
    public float bottomPadding;

    public ViewGroup contentRoot;

    public int touchSlop;
    public float downRawX;
    public float downRawY;
    public boolean dragging;
    public String bookName;
    public long bookId;
    /**
     * Prefix of the keys built by buildStatsKey; for example, pn "home" gives
     * "home_floating_player".
     */
    public String statsPrefix;
    public String pn;

    public TtsPlayer.TtsListener statusListener;

    public void setPDid(String pdid) {
        pdId = pdid;
    }

    public String pdId;


    public AudioPlayFloatView(Context context) {
        super(context);
        initView(context);
    }



    public AudioPlayFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Keeps the first listener bound and ignores later ones. While the controller is initialised,
     * it immediately pushes the current cover and play state to the bound listener, so the
     * listener does not have to wait for the next state change.
     */
    public void bindStatusListener(TtsPlayer.TtsListener listener) {
        if (AudioPlayController.getInstance().isInitialized()) {
            if (statusListener == null) {
                statusListener = listener;
            }
            statusListener.onProgress(coverUrl, AudioPlayController.getInstance().getPlayState());
        } else {
            Log.d(" AudioPlayFloatViewMangerHelper", "初始化悬浮窗: 未初始化");
        }
    }


    /**
     * Feeds the clamping in onTouchEvent and applyInitialPosition. The context must be an Activity
     * because the cast reads its window flags. The second minTopMargin assignment replaces the
     * first and drops the status bar height when FLAG_FULLSCREEN is set.
     */
    public final void initScreenMetrics() {
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        edgePaddingX = DisplayUtils.dpToPx(context, 12f);
        minTopMargin = com.qq.reader.core.utils.SysDeviceUtils.getStatusBarHeight(context) + DisplayUtils.dpToPx(context, 50f);
        bottomPadding = DisplayUtils.dpToPx(context, 0f);
        minTopMargin = (((android.app.Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
                ? DisplayUtils.dpToPx(context, 50f) : com.qq.reader.core.utils.SysDeviceUtils.getStatusBarHeight(context) + DisplayUtils.dpToPx(context, 50f);
        bottomPadding = DisplayUtils.dpToPx(context, 0f);

    }

    /**
     * Builds the card once per instance: inflates the layout into this view, picks the background
     * by night mode, wires the three click targets and disables long clicks on them. Clipping is
     * turned off so content such as the shifted outline may draw outside the bounds.
     */
    public final void initView(Context context) {
        this.context = context;
        initScreenMetrics();
        // Wrap-content params with no gravity, so position comes only from leftMargin and
        // topMargin; this same object is mutated by drags, animations and attachToActivity.
        layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.NO_GRAVITY;

        android.view.LayoutInflater inflater = LayoutInflater.from(context);
        contentRoot = (ViewGroup) inflater.inflate(R.layout.M, this, true);
        cardView = contentRoot.findViewById(R.id.y0);
        coverImage = contentRoot.findViewById(R.id.F0);
        playPauseIcon = contentRoot.findViewById(R.id.Q0);
        logoIcon = contentRoot.findViewById(R.id.H0);

        clickArea = contentRoot.findViewById(R.id.B0);
        closeButton = contentRoot.findViewById(R.id.z0);
        playToggleButton = contentRoot.findViewById(R.id.A0);

        if (NightModeUtils.isNightMode(context)) {
            cardView.setBackground(AppCompatResources.getDrawable(context, R.drawable.K));
        } else {
            cardView.setBackground(AppCompatResources.getDrawable(context, R.drawable.L));
        }

        logoIcon.setImageResource(R.drawable.f);
        updateElevation();

        clickArea.setOnClickListener(v -> onContentClicked());
        clickArea.setLongClickable(false);
        playToggleButton.setOnClickListener(v -> togglePlay());
        playToggleButton.setLongClickable(false);
        closeButton.setOnClickListener(v -> close());
        closeButton.setLongClickable(false);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(false);
        setClipToPadding(false);
    }


    public final void onStatusRefreshed() {

    }


    /**
     * Refreshes the toggle icon from the current play state, then resolves the cover URL.
     * Audiobooks use the audio cover URL. Otherwise, when the channel uses mark covers, the
     * current mark's cover is tried first, then the auto bookmark of the effective book id, and
     * finally the id-based cover URL.
     */
    public void setData(long bookId,String bookName) {
        updatePlayStatusUI(AudioPlayController.getInstance().getPlayState());
        this.bookId = bookId;
        this.bookName = bookName;
        if (PlayContentManager.getInstance().isAudioBook()) {
            coverUrl = CommonUtility.getAudioCoverUrl(bookId, 4);
        } else {
            if (ChannelChecker.usesMarkCover()) {
                String url = null;
                Mark mark = PlayContentManager.getInstance().getCurrentMark();
                if (mark != null) {
                    url = mark.getBookCover();
                }
                // Falls back to the mark's book id when the given id is not positive; for example,
                // bookId 0 with a mark of id 123 looks up and builds covers for 123.
                long markBookId = this.bookId;
                if (markBookId <= 0) {
                    markBookId = mark != null ? mark.getBookId() : 0;
                }
                if (TextUtils.isEmpty(url) && markBookId > 0) {
                    // A failing bookmark lookup is logged and leaves url empty, so the id-based
                    // URL below is used.
                    try {
                        Mark markAud = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAutoBookMark(String.valueOf(markBookId), true);
                        if (markAud != null && !TextUtils.isEmpty(markAud.getBookCover())) {
                            url = markAud.getBookCover();
                        }
                    } catch (Exception e) {
                        Log.e("AudioPlayFloatView", "getAutoBookMark error", e);
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    coverUrl = url;
                } else {
                    coverUrl = CommonUtility.getCoverUrl(markBookId > 0 ? markBookId : bookId);
                }
            } else {
                coverUrl = CommonUtility.getCoverUrl(bookId);
            }
        }


        Log.e("AudioPlayFloatView", "setData coverUrl=" + coverUrl);

        loadCover(coverUrl, bookId);
        if (statusListener != null) {
            statusListener.onProgress(coverUrl, AudioPlayController.getInstance().getPlayState());
        }
    }

    /**
     * Does nothing before the views exist; book id 0 shows a fixed drawable instead of loading the
     * URL.
     */
    public final void loadCover(String url, long bookId) {
        if (context != null && coverImage != null) {
            if (bookId == 0) {
                coverImage.setImageResource(R.drawable.l);
            } else {
                ImageLoader2.loadImage(context, url, coverImage, ImageLoader2.getDefaultOptions());
            }
        }
    }

    /**
     * Sets pn, clears pdId and derives the prefix before the guards, so these hold even when
     * nothing is sent. The shown event goes out only when the controller is initialised and pn is
     * non-empty; unlike reportExposure, visibility is not checked here.
     */
    public void setPnAndReport(String pn) {
        this.pn = pn;
        this.pdId = "";
        this.statsPrefix = pn + "_floating_player";
        if (!AudioPlayController.getInstance().isInitialized()) {
            return;
        }
        if (TextUtils.isEmpty(pn)) {
            return;
        }
        boolean isAudioBook = PlayContentManager.getInstance().isAudioBook();
        HashMap<String, String> params = new HashMap<>();
        params.put("audio_type", isAudioBook ? "tingshu" : "tts");
        new StatEvent.StatEventBuilder(pn)
                .setKey(buildStatsKey(false))
                .setPdId(this.pdId)
                .setBookName(bookName)
                .setPosition("floating")
                .setModule("player")
                .setAction("1")
                .setParams(params)
                .build()
                .report();

    }

    public void setFloatViewListener(FloatViewListener listener) {
        floatListener = listener;
    }

    /**
     * An empty argument makes pn "other_floating_player", while statsPrefix is derived from the
     * argument as given.
     */
    public void setPn(String pdid) {
        this.statsPrefix = pdid + "_floating_player";
        this.pn = pdid;
        if (TextUtils.isEmpty(pn)) {
            pn = "other_floating_player";
        }
    }


    /**
     * With no page name yet, exposure is reported 500 ms later on a Handler tied to the calling
     * thread's looper, so a pn set within that window is used; reportIfEmpty then defaults pn to
     * "other".
     */
    public void show() {
        setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(pn)) {
            new Handler().postDelayed(this::reportIfEmpty,500);
        } else {
            reportExposure();
        }
        Log.d("AudioPlayFloatView", "show: 显示悬浮窗");
    }

    private void reportIfEmpty() {
        if (TextUtils.isEmpty(pn)) {
            pn = "other";
        }
        reportExposure();
    }

    public void refreshExposure() {
        reportExposure();
    }

    /**
     * Sends a shown event only when the controller is initialised, pn is set and the view is
     * VISIBLE.
     */
    public final void reportExposure() {
        if (!AudioPlayController.getInstance().isInitialized()) {
            return;
        }
        if (TextUtils.isEmpty(pn)) {
            return;
        }
        if (!isVisibleNow()) {
            return;
        }
        boolean isAudioBook = PlayContentManager.getInstance().isAudioBook();
        HashMap<String, String> params = new HashMap<>();
        params.put("audio_type", isAudioBook ? "tingshu" : "tts");
        new StatEvent.StatEventBuilder(pn)
                .setKey(buildStatsKey(false))
                .setPdId(pdId)
                .setBookName(bookName)
                .setPosition("floating")
                .setModule("player")
                .setAction("1")
                .setParams(params)
                .build()
                .report();
    }

    public boolean isVisibleNow() {
        return getVisibility() == VISIBLE;
    }

    public void close() {
        onCloseClicked();
    }

    public void performTogglePlay() {
        togglePlay();
    }

    public final void onAnimationReset() {

    }

    /**
     * Starts only if no animation is attached or the attached one has not started, so repeated
     * calls during playback do not restart it; the timing is forced to 10 s, linear, with fill
     * before.
     */
    public final void startRotation() {
        if (coverImage.getAnimation() == null || !coverImage.getAnimation().hasStarted()) {
            Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.a);
            rotateAnim.setDuration(10000);
            rotateAnim.setFillBefore(true);
            rotateAnim.setInterpolator(new LinearInterpolator());
            coverImage.startAnimation(rotateAnim);
        }
    }

    public final void stopRotation() {
        coverImage.clearAnimation();
    }

    public void refreshUi() {
        stopRotation();
        onStatusRefreshed();
    }

    /**
     * Hands the toggle to the listener, then reports action 2 when paused is true and 1 otherwise,
     * using the flag's value from before any resulting state callback; with no listener nothing is
     * reported.
     */
    public final void togglePlay() {
        if (floatListener != null) {
            floatListener.onPlayToggle();
            if (paused) {
                reportAction(2);
            }else {
                reportAction(1);

            }
        }
    }

    /**
     * Set true by play state 0 and false by states 1 and 6; togglePlay reads it to pick the
     * reported action.
     */
    public boolean paused = false;
    /**
     * Horizontal gap of 12dp kept from both screen edges.
     */
    public int edgePaddingX;
    /**
     * Added to the height passed to getFloatPosition; it stays 0 unless changed from outside.
     */
    public int extraHeight = 0;

    /**
     * State 0 starts the animation and sets paused; 4 and 5 start it with the other icon; 1 and 6
     * clear paused and run the state 2 branch, which stops it. Any other value changes nothing
     * here but is still forwarded to the status listener.
     */
    public void updatePlayStatusUI(int playStatus) {
        Log.i("AudioPlayFloatView", "updatePlayStatusUI playStatus = " + playStatus);
        switch (playStatus) {
            case 0:
                playPauseIcon.setImageResource(R.drawable.g);
                startRotation();
                paused = true;
                onStatusRefreshed();
                break;
            case 4:
            case 5:
                onAnimationReset();
                startRotation();
                playPauseIcon.setImageResource(R.drawable.h);
                break;
            case 1:
            case 6:
                // No break: states 1 and 6 continue into the state 2 branch.
                paused = false;
            case 2:
                stopRotation();
                playPauseIcon.setImageResource(R.drawable.h);
                onStatusRefreshed();
                break;
        }
        if (statusListener != null) {
            statusListener.onProgress(coverUrl, playStatus);
        }
    }


    /**
     * Action 3 is reported even with no listener; suppressed is cleared only when a listener
     * exists.
     */
    public void onContentClicked() {
        reportAction(3);
        if (floatListener != null) {
            suppressed = false;
            floatListener.onContentClicked();
        }
    }

    /**
     * Action 5 is reported on every click, but the listener is called only when ClickGuard does
     * not flag a double click.
     */
    public final void onCloseClicked() {
        reportAction(5);
        if (floatListener != null&&!ClickGuard.isDoubleClick()) {
            floatListener.onFloatClose();
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Shifts the outline 4dp inward: right when docked on the left, left when docked on the right.
     */
    public final void updateOutlineSide(boolean isLeft) {
        int offset = DisplayUtils.dpToPx(context, 4f);
        int dx = isLeft ? offset : -offset;
        setOutlineOffset(dx);
    }

    public final void updateElevation() {
        if (cardView == null) {
            return;
        }
        float elevationPx = DisplayUtils.dpToPx(context, 4f);
        cardView.setElevation(elevationPx);
        setOutlineOffset(0);
    }

    /**
     * Installs a rounded rectangle of 24dp radius moved by dx pixels. The provider reads the view
     * size each time the outline is built, so it follows later size changes; invalidateOutline
     * makes the new provider take effect.
     */
    public final void setOutlineOffset(final int dx) {
        if (cardView == null) {
            return;
        }
        float radius = 24f;
        cardView.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View view, android.graphics.Outline outline) {
                float r = DisplayUtils.dpToPx(view.getContext(), radius);
                outline.setRoundRect(dx, 0, view.getWidth() + dx, view.getHeight(), r);
            }
        });
        cardView.invalidateOutline();
    }

    /**
     * Lets children receive taps until the pointer moves beyond touchSlop on either axis. The
     * gesture is then stolen so onTouchEvent moves the card. For example, a down at (100,400) with
     * slop 16 followed by a move to (120,400) exceeds 16 on x and starts a drag.
     */
    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
        switch (event.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragging = false;
                return false;
            case android.view.MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                    touchOffsetX = layoutParams.leftMargin - event.getRawX();
                    touchOffsetY = layoutParams.topMargin - event.getRawY();
                    return true;
                }
                return false;
            case android.view.MotionEvent.ACTION_CANCEL:
            case android.view.MotionEvent.ACTION_UP:
                dragging = false;
                return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        switch (event.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                return false;
            case android.view.MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                float newX = event.getRawX() + touchOffsetX;
                float newY = event.getRawY() + touchOffsetY;

                float maxLeft = screenWidth - getWidth() - edgePaddingX;
                float maxTop = screenHeight - getHeight() - bottomPadding;

                newX = Math.max(edgePaddingX, Math.min(newX, maxLeft));
                newY = Math.max(minTopMargin, Math.min(newY, maxTop));

                layoutParams.leftMargin = (int) newX;
                layoutParams.topMargin = (int) newY;
                setLayoutParams(layoutParams);
                return true;
            case android.view.MotionEvent.ACTION_UP:
            case android.view.MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                // Snaps to the side that holds the card's centre, and a centre exactly on the
                // midline goes left. For example, screen 1080, width 200 and x 500 give a centre
                // of 600, which is more than 540, so the card animates to 844.
                int finalLeft = getX() + getWidth() / 2f <= screenWidth / 2f
                        ? edgePaddingX : screenWidth - getWidth() - edgePaddingX;
                animateToX(finalLeft, layoutParams.topMargin);
                dragging = false;
                reportAction(4);
                return true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Sends a click-type event with the action code as a string and pn defaulting to "other". The
     * codes used here are 1 and 2 for the toggle, 3 for content, 4 for drag end and 5 for close.
     */
    public final void reportAction(int i) {
        String finalPn = TextUtils.isEmpty(pn) ? "other"  : pn;
        boolean isAudioBook = PlayContentManager.getInstance().isAudioBook();
        HashMap<String, String> params = new HashMap<>();
        params.put("audio_type", isAudioBook ? "tingshu" : "tts");
        new StatEvent2.StatEventBuilder(finalPn)
                .setKey(buildStatsKey(true))
                .setPdId(pdId)
                .setBookName(bookName)
                .setPosition("floating")
                .setModule("player")
                .setAction(String.valueOf(i))
                .setParams(params)
                .build()
                .report();
    }



    public final void saveLocation(float x, float y) {
        AudioFloatManagerHelper.getInstance().setCustomPosition((int) x, (int) y);
    }

    /**
     * Animates leftMargin to targetLeft over 200 ms while pinning topMargin. At the end, the
     * position is saved only when the current params are FrameLayout params, and the outline side
     * is recomputed from the final centre.
     */
    public final void animateToX(int targetLeft, int topMargin) {
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.leftMargin, targetLeft);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> applyAnimatedMargin(topMargin, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    saveLocation(layoutParams.leftMargin, layoutParams.topMargin);
                }
                float centerNow = getX() + getWidth() / 2f;
                boolean left = centerNow <= (float) screenWidth / 2;
                updateOutlineSide(left);
            }
        });
        animator.start();
    }

    private void applyAnimatedMargin(int topMargin, ValueAnimator animation) {
        layoutParams.leftMargin = (int) animation.getAnimatedValue();
        layoutParams.topMargin = topMargin;
        setLayoutParams(layoutParams);
    }

    /**
     * Skips GONE views, and an unmeasured view reschedules itself with post until its width and
     * height are non-zero. The helper's position is clamped like a drag, so a stored spot outside
     * the current bounds still lands on screen.
     */
    public final void applyInitialPosition() {
        if (getVisibility() == GONE) {
            Log.d("AudioPlayFloatView", "不显示: 无需测量");
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            Log.d("AudioPlayFloatView", "applyInitialPosition: view未测量完成");
            post(this::applyInitialPosition);
            return;
        }
        int[] defaultPos = AudioFloatManagerHelper.getInstance().getFloatPosition(context, getWidth(), getHeight() + extraHeight);
        int left = defaultPos[0];
        int top = defaultPos[1];
        left = Math.max(edgePaddingX, Math.min(left, screenWidth - getWidth() - edgePaddingX));
        top = Math.max((int) minTopMargin, Math.min(top, (int) (screenHeight - getHeight() - bottomPadding)));
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        Log.d("AudioPlayFloatView", "applyInitialPosition: view测量完成" + left + "," + top);
        setLayoutParams(layoutParams);
        updateOutlineSide(left + getWidth() / 2f <= (float) screenWidth / 2);
    }


    /**
     * Only logs and never calls super, so outside touch listeners are not attached and dragging
     * stays with this view's own touch methods.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {

        Log.e("AudioPlayFloatView", " setOnTouchListener: ");
    }

    /**
     * Detaches from any current parent first, since a view can have only one parent, then joins
     * the activity's content with the shared layoutParams and disables clipping on the new parent.
     * A null activity only removes the view. Animation follows play state 0, and setData reloads
     * the cover from the stored id and name.
     */
    public void attachToActivity(android.app.Activity activity) {
        // 先从旧的Activity移除
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            Log.d("AudioPlayFloatView", "从旧Activity移除悬浮窗");
        }

        if (activity != null) {
            activity.addContentView(this, layoutParams);
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).setClipChildren(false);
                ((ViewGroup) getParent()).setClipToPadding(false);
            }
            applyInitialPosition();
            Log.d("AudioPlayFloatView", "已添加悬浮窗到新Activity");
        }

        if (AudioPlayController.getInstance().getPlayState() == 0) {
            startRotation();
        } else {
            stopRotation();
        }
        setData(bookId,bookName);
    }

    /**
     * For example, prefix "home_floating_player" gives "home_floating_player_clicked" or
     * "home_floating_player_shown"; an empty prefix falls back to the other_floating_player keys.
     */
    public final String buildStatsKey(boolean clicked) {
        if (TextUtils.isEmpty(statsPrefix)) {
            return clicked ? "other_floating_player_clicked" : "other_floating_player_shown";
        }
        return clicked ? statsPrefix + "_clicked" : statsPrefix + "_shown";
    }
}
