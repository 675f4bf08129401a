/*
 * Shows a promotional floating ball on the bookshelf screen. The constructor builds a
 * ReaderBottomFloatBall with an inflated layout, bindAd loads the ad icon and wires the click
 * path, and show3, slideIn, hide and dismiss control visibility. The static isShowingPopup flag is
 * shared by all instances and is the main gate for showing and hiding, while isShowing and
 * isHiding block one slide direction while the opposite animation runs. A click reports a stat
 * event, opens the ad link through UrlRouter and then dismisses the ball. The activity is held
 * through a WeakReference.
 */
package app.shelf.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.heytap.nearx.widget.ReaderBottomFloatBall;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.utils.ReaderSettings;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;

import com.bumptech.glide.request.target.Target;

import app.settings.SettingsStore;
import app.config5.AppEnvironment;
import app.ad.route.UrlRouter;
import prefs.AdPreferences;

public class BookshelfFloatPopup {

    public ReaderBottomFloatBall floatBall;
    public WeakReference<Activity> activityRef;
    public ImageView coverView;
    public ImageView closeButton;


    /**
     * Static, so one popup's show or dismiss is seen by every instance; slideIn and hide set it
     * when their animation starts, not when it ends.
     */
    public static boolean isShowingPopup = false;
    /**
     * True only while the slide-in animation runs; hide() does nothing until it clears.
     */
    public boolean isShowing = false;
    /**
     * True only while the slide-out animation runs; slideIn() does nothing until it clears.
     */
    public boolean isHiding = false;

    public String adId;
    public WeakHandler listener;

    /**
     * Log parameters copied from the ad in bindAd and reused by both the exposure and the click
     * stat events; they keep their earlier values when the ad has no log params.
     */
    public int nodeId;
    public String logIdx;

    /**
     * If make returns null the constructor stops early, leaving activityRef and the views unset.
     * dismiss, isPopupShowing and show3 check floatBall for null and then do nothing.
     */
    public BookshelfFloatPopup(Activity activity, View parent) {
        // 初始化浮球组件
        floatBall = ReaderBottomFloatBall.make(parent, 0, 0);
        if (floatBall == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.b, null);
        floatBall.setContentView(contentView); // 设置实际的内容布局
        initViews();
    }

    /**
     * The shared flag is cleared only when the ball is actually dismissed, that is, when the
     * activity is not finishing.
     */
    public void dismiss() {
        if (floatBall == null) {
            return;
        }

        if (!activityRef.get().isFinishing()) {
            floatBall.dismiss(); // 销毁浮球
            isShowingPopup = false;
        }
    }


    /**
     * Must run after the content view is set, since both views are looked up inside the float
     * ball.
     */
    public final void initViews() {
        coverView = floatBall.findViewById(R.id.b);
        closeButton = floatBall.findViewById(R.id.a);

        // 设置关闭按钮的点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A close by the user stores the current time in AdPreferences; a dismiss after an
                // ad click does not.
                AdPreferences.setLastShowTime(System.currentTimeMillis());
                dismiss();
            }
        });
    }

    public boolean isPopupShowing() {
        if (floatBall == null) {
            return false;
        }

        // Counts as showing when either the shared flag is set or the ball reports itself shown,
        // so a slide-in that has just started already counts.
        return isShowingPopup || floatBall.isShow();
    }

    /**
     * The icon URL must be present in the control params. The cover becomes visible and clickable
     * only once Glide delivers the image, and only then are the exposure stat and the handler
     * message sent, so a failed load sends neither.
     */
    public void bindAd(AdLinkBean adLink, WeakHandler handler) {



        this.listener = handler;
        adId = String.valueOf(adLink.getId());
        if (adLink.getLogParams() != null) {
            nodeId = adLink.getLogParams().getNodeId();
            logIdx = adLink.getLogParams().getIdx();
        }
        String imageUrl = adLink.getControlParams().getIconUrl();
        ImageLoader2.loadImage(coverView, imageUrl, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object o, Target target, DataSource dataSource, boolean b) {
                getCoverView(BookshelfFloatPopup.this).setVisibility(View.VISIBLE);
                getCoverView(BookshelfFloatPopup.this).setOnClickListener(view -> onIconClick(adLink, view));
                //打点
                new StatEvent.StatEventBuilder("shelf")
                        .setDataType("aid")
                        .setIndex(getLogIdx(BookshelfFloatPopup.this))
                        .setPosition("Float")
                        .setColumnId("204332")
                        .setNodeId(String.valueOf(getNodeId2(BookshelfFloatPopup.this)))
                        .build().report();
                handler.sendEmptyMessage(65552);
                // Returning false lets Glide go on and set the image on coverView itself.
                return false;
            }

            private void onIconClick(AdLinkBean adLink, View view) {
                if (adLink == null)
                    return;
                handleAdClick(BookshelfFloatPopup.this,adLink);
            }
        });
    }

    /**
     * Shows the ball only when the activity is alive, AppEnvironment.floatBallBlocked is false, no
     * push dialog is up and the shared flag says no popup is showing; any exception is logged
     * rather than thrown.
     */
    public void show3() {
        if (floatBall == null) {
            return;
        }
        try {
            if (activityRef.get() != null && !activityRef.get().isFinishing() && !AppEnvironment.floatBallBlocked && !SettingsStore.isPushDialogIsShowing()) {
                if (!isShowingPopup) {
                    floatBall.show(); // 显示浮球
                    isShowingPopup = true;
                }
            }
        } catch (Exception e) {
            Log.e("PopBookShelfDialog", e.getMessage());
        }
    }

    public void slideIn() {
        // Skipped entirely when ReaderSettings reports option B.
        if (ReaderSettings.getInstance().isOptionB()) return;
        if (!isShowingPopup && !isHiding) {
            isShowingPopup = true;
            isShowing = true;
            // Slides from 100dp below the resting place up to 0 over 500 ms; isShowing is cleared
            // when the animation ends.
            ObjectAnimator animator = ObjectAnimator.ofFloat(floatBall, "translationY", CommonUtility.dp2px(100.0F), 0.0F);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isShowing = false;
                }
            });
            animator.setDuration(500);
            animator.start();
        }
    }

    public void hide() {
        if (isShowingPopup && !isShowing) {
            isShowingPopup = false;
            isHiding = true;
            // Mirror of slideIn: moves the ball from 0 to 100dp down over 500 ms, clearing the
            // shared flag at the start.
            ObjectAnimator animator = ObjectAnimator.ofFloat(floatBall, "translationY", 0.0F, CommonUtility.dp2px(100.0F));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isHiding = false;
                }
            });
            animator.setDuration(500);
            animator.start();
        }
    }

    public final void onAdClicked(AdLinkBean adLink) {
        // When NetworkInterceptUtils reports interception as not enabled and the activity is still
        // present, only a toast is shown; nothing is reported or opened.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled() && activityRef.get() != null) {
            Toast.makeText(activityRef.get(), com.qq.reader.dispatch.R.string.H, Toast.LENGTH_LONG).show();
            return;
        }
        //点击打点
        new StatEvent2.StatEventBuilder("shelf")
                .setDataType("aid")
                .setPosition("Float")
                .setIndex(logIdx)
                .setColumnId("204332")
                .setNodeId(String.valueOf(nodeId))
                .build().report();
        String link = adLink.getDestUrl();
        // The link is opened only if UrlRouter accepts it, but the stat event has already been
        // sent either way.
        if (UrlRouter.canOpen(link)) {
            UrlRouter.open(activityRef.get(), link);
        }
        // The ball is dismissed after the click whether or not the link opened.
        if (isPopupShowing() && !activityRef.get().isFinishing()) {
            dismiss();
        }
    }

    /**
     * Static accessors through which the anonymous Glide listener in bindAd reads the cover view
     * and log fields and forwards clicks.
     */
    public static String getLogIdx(BookshelfFloatPopup bookshelfFloatPopup) {
        return bookshelfFloatPopup.logIdx;
    }

    public static ImageView getCoverView(BookshelfFloatPopup bookshelfFloatPopup) {
        return bookshelfFloatPopup.coverView;
    }

    public static void handleAdClick(BookshelfFloatPopup bookshelfFloatPopup, AdLinkBean adLink) {
        bookshelfFloatPopup.onAdClicked(adLink);
    }

    public static int getNodeId2(BookshelfFloatPopup bookshelfFloatPopup) {
        return bookshelfFloatPopup.nodeId;
    }

    public static void setHiding(BookshelfFloatPopup bookshelfFloatPopup, boolean hiding) {
        bookshelfFloatPopup.isHiding = hiding;
    }

    public static void setShowing(BookshelfFloatPopup bookshelfFloatPopup, boolean showing) {
        bookshelfFloatPopup.isShowing = showing;
    }
}
