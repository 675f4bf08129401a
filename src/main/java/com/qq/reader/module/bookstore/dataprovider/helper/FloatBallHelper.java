/*
 * Manages a floating image ball on a page: it shows the ball with a fade and a one-time shake,
 * hides it, slides it off screen and back, and opens its link on tap. show receives a DataItemBean
 * and loads the first image of the bean's first element into ballImage. The bean is kept in item,
 * so the click handler, the close button and click reporting all act on the last shown item. state
 * tracks shown (1) versus hiding (2), slideState tracks slid in (0) versus slid out (1), and both
 * start at -1; taps are routed through FloatBallTouchListener.
 */
package com.qq.reader.module.bookstore.dataprovider.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DateUtils2;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.FloatBallPrefs;
import com.qq.reader.utils.ReaderSettings;
import com.tencent.mars.xlog.Log;

import app.ad.route.UrlRouter;
import app.settings.SettingsStore;

public class FloatBallHelper {

    /**
     * Vertical travel used by slideIn and slideOut: 120dp converted to pixels once, when the class
     * loads.
     */
    public static final int slideDistance = CommonUtility.dp2px(120f);

    public View ballView;
    /**
     * -1 before the first show, set to 1 by show and to 2 when hide starts; hide's animation-end
     * callback checks it again.
     */
    public int state = -1;
    // 记录是否是第一次进入显示代码
    public boolean firstShow = true;

    // 记录ball展示的item
    public DataItemBean item;
    public ImageView ballImage;
    public String pageTag;

    public int lastPosition = -1;

    /**
     * -1 initially, 0 after slideIn and 1 after slideOut; each slide method returns early when
     * already in its own state, so repeated calls don't restart the animation.
     */
    public int slideState = -1;

    /**
     * Created in initViews; it stays null when ballView was null.
     */
    public FloatBallTouchListener touchListener;

    public FloatBallHelper(View ballView, String pageTag) {
        this.ballView = ballView;
        this.pageTag = pageTag;
        initViews();
    }

    public View getView() {
        return ballView;
    }

    /**
     * True only when the bean has at least one element and that element's image array has a
     * non-empty first entry; for example, elements present but img[0] empty gives false. Loading,
     * clicking and saving a close time all require this.
     */
    public static boolean hasImage(DataItemBean dataItemBean) {
        boolean ret = false;
        if (null != dataItemBean && dataItemBean.getElements() != null
                && dataItemBean.getElements().size() > 0) {
            DataItemElement element = dataItemBean.getElements().get(0);
            if (element != null && element.getImg() != null && element.getImg().length > 0
                    && !TextUtils.isEmpty(element.getImg()[0])) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 该item是否当天已经关闭
     */
    public static boolean isDismissed(DataItemBean item) {
        boolean dismissed = false;
        if (item != null) {
            String sp = FloatBallPrefs.getCloseTime(String.valueOf(item.getId()));
            if (!TextUtils.isEmpty(sp)) {
                long dismissedTime = Long.parseLong(sp);
                dismissed = DateUtils2.isSameDayAsNow(dismissedTime);
            }
        }
        return dismissed;
    }

    /**
     * True only when ReaderSettings option B and AccountInfo.initialized are both false, which are
     * the same two checks that make show return early.
     */
    public static boolean isShouldShow() {
        boolean isUserWelfareShow = ReaderSettings.getInstance().isOptionB();
        boolean isShortVideoFloatBallShow = AccountInfo.initialized;
        Log.d("FloatBallHelper", "isShouldShow isUserWelfareShow = " + isUserWelfareShow);
        Log.d("FloatBallHelper", "isShouldShow isShortVideoFloatBallShow = " + isShortVideoFloatBallShow);
        Log.d("FloatBallHelper", "isShouldShow isNeedShow = " + !isUserWelfareShow);
        return !isUserWelfareShow && !isShortVideoFloatBallShow;
    }

    public final void initViews() {
        if (this.ballView == null) {
            return;
        }
        // The image view that show loads into and that startGif and stopGif read the drawable
        // from.
        ballImage = ballView.findViewById(R.id.Q7);

        //实例化一个区域矩阵
        Rect floatRange = new Rect(
                60, 0,
                AppConstant.screenWidth - 60,
                AppConstant.screenHeight - CommonUtility.dp2px(100));
        // The rectangle is inset 60px from the left and right screen edges and ends 100dp above
        // the screen bottom; the listener keeps it in floatRange.
        touchListener = new FloatBallTouchListener(floatRange);
        // The listener returns true for the down event, so the view's own click handling never
        // runs; the click is therefore wired into the listener below.
        this.ballView.setOnTouchListener(touchListener);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current item at tap time, not at setup; the target is the first
                // element's qurl, and a tap does nothing unless the ball's context is an Activity.
                if (hasImage(getItem(FloatBallHelper.this)) && getBallView(FloatBallHelper.this) != null) {
                    Context context = getBallView(FloatBallHelper.this).getContext();
                    if (context instanceof Activity) {

                        UrlRouter.openUrl((Activity) context, getItem(FloatBallHelper.this).getElements().get(0).getQurl());
                        reportClick(FloatBallHelper.this , getItem(FloatBallHelper.this));
                    }
                }
            }
        };

        touchListener.setClickListener(clickListener);


        ImageView closeImage = ballView.findViewById(R.id.t2);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A close time is saved only for an item with an image, keyed by its id, so
                // isDismissed reports it closed for the rest of that day; hide runs either way.
                if (hasImage(getItem(FloatBallHelper.this))) {
                    FloatBallPrefs.saveCloseTime(
                            String.valueOf(getItem(FloatBallHelper.this).getId()),
                            System.currentTimeMillis());
                }
                hide();
            }
        });


    }

    /**
     * For a GIF drawable that isn't running, sets infinite looping (-1) and starts it; any other
     * drawable is left alone. slideIn calls this when its animation ends.
     */
    public final void startGif() {
        Drawable drawable = ballImage.getDrawable();
        if (drawable instanceof GifDrawable) {
            GifDrawable gif = (GifDrawable) drawable;
            if (!gif.isRunning()) {
                gif.setLoopCount(-1);
                gif.start();
            }
        }
    }

    /**
     * Stops a running GIF; slideOut calls this before moving the ball off screen so it doesn't
     * keep playing there.
     */
    public final void stopGif() {
        Drawable drawable = ballImage.getDrawable();
        if (drawable instanceof GifDrawable) {
            GifDrawable gif = (GifDrawable) drawable;
            if (gif.isRunning()) {
                gif.stop();
            }
        }
    }

    public void show(DataItemBean mDataItem) {
        // The same gating as isShouldShow, checked first so that nothing is saved or reported when
        // the ball is not allowed.
        if (ReaderSettings.getInstance().isOptionB()) {
            return;
        }

        //短视频悬浮球展示时不再显示
        if (AccountInfo.initialized) {
            return;
        }


        if (ballView == null) {
            return;
        }

        if (!hasImage(mDataItem)) {
            return;
        }
        // The day marker and the exposure report come before the duplicate check, so showing the
        // same item again while it is visible still records an exposure.
        SettingsStore.saveNeedShowFloatBallDay();
        reportFloatExposure(mDataItem);

        DataItemElement element = mDataItem.getElements().get(0);
        if (hasImage(item)) {
            // Skips only when the same first element (by DataItemElement.equals) is already shown
            // with state 1; the same element after a hide, with state 2, is shown again.
            if (element.equals(item.getElements().get(0)) && state == 1) {
                return;
            }
        }

        item = mDataItem;

        // The shake runs once per helper, 500 ms after the first show, scaling through 1.0 to 1.2
        // with a ±5 degree rotation over 800 ms.
        if (firstShow) {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shakeView(FloatBallHelper.this, getBallView(FloatBallHelper.this), 1.0f, 1.2f, 5f, 800);
                }
            }, 500L);

            firstShow = false;
        }

        if (ballImage != null) {


            // Both callbacks return false, so Glide still puts the result into the ImageView as
            // usual; the close button becomes visible only once an image is ready.
            ImageLoader2.loadImage(ballImage, element.getImg()[0], new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    if (resource instanceof GifDrawable) {
                        ((GifDrawable) resource).setLoopCount(-1);
                    }
                    if (getBallView(FloatBallHelper.this) != null && getBallView(FloatBallHelper.this).findViewById(R.id.t2) != null) {
                        getBallView(FloatBallHelper.this).findViewById(R.id.t2).setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            });
        }


        // state is set before the fade starts, so the end callback of an earlier hide sees 1 and
        // leaves the view visible.
        state = 1;
        ballView.setVisibility(View.VISIBLE);

        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(ballView, View.ALPHA, 0f, 1.0f);
        showAnimator.setDuration(500);
        showAnimator.start();
    }


    /**
     * Static helpers that delegate to instance members; the anonymous listeners and runnables in
     * this class call through them.
     */
    public static void shakeView(FloatBallHelper helper, View ballView, float startScale, float endScale, float rotation, long delay) {
        helper.playShakeAnimation(ballView, startScale, endScale, rotation, delay);
    }

    public static void resumeGif(FloatBallHelper helper) {
        helper.startGif();
    }

    public static DataItemBean getItem(FloatBallHelper helper) {
        return helper.item;
    }

    public static View getBallView(FloatBallHelper helper) {
        return helper.ballView;
    }

    public static void reportClick(FloatBallHelper helper, DataItemBean item) {
        helper.reportFloatClick(item);
    }

    /**
     * Slides the ball out whenever both the helper and the item are non-null, whatever
     * lastPreSelect is.
     */
    public static void slideOutOnSelect(FloatBallHelper helper, int lastPreSelect, DataItemBean mDataItem) {
        if (helper == null || mDataItem == null) {
            return;
        }
        helper.slideOut();
    }

    /**
     * Slides back in only when the newly selected position is 0; for example, selecting position 2
     * leaves the ball slid out.
     */
    public static void slideInOnSelect(FloatBallHelper helper, int currentPreSelect, DataItemBean mDataItem) {
        if (helper == null || mDataItem == null) {
            return;
        }
        if (currentPreSelect == 0) {
            helper.slideIn();
        }
    }

    public void hide() {
        // Already hiding or hidden, so the method returns rather than restarting the fade.
        if (state == 2) {
            return;
        }
        if (ballView == null) {
            return;
        }
        state = 2;
        ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(ballView, View.ALPHA, 1.0f, 0f);
        dismissAnimator.setDuration(500);
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 保证没有被其他地方更改
                if (state == 2) {
                    getBallView(FloatBallHelper.this).setVisibility(View.GONE);
                }
            }
        });
        dismissAnimator.start();
    }

    public void slideIn() {
        if (slideState == 0) {
            return;
        }
        slideState = 0;
        // Animates translationY from slideDistance back to 0, which undoes slideOut, and restarts
        // the GIF when the animation ends.
        ObjectAnimator moveOutAnimator = ObjectAnimator.ofFloat(ballView, "translationY", slideDistance, 0);
        moveOutAnimator.setDuration(500);
        moveOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resumeGif(FloatBallHelper.this);
            }
        });
        moveOutAnimator.start();
    }

    public void slideOut() {
        if (slideState == 1) {
            return;
        }
        stopGif();
        slideState = 1;
        // Moves the ball down by slideDistance over 500 ms; state and visibility are left
        // unchanged.
        ObjectAnimator moveInAnimator = ObjectAnimator.ofFloat(ballView, "translationY", 0, slideDistance);
        moveInAnimator.setDuration(500);
        moveInAnimator.start();
    }


    /**
     * The delay argument is used as the total duration. Scale keyframes at 0, 25, 50, 75 and 100
     * percent are 1, startScale, endScale, endScale and 1; with show's 1.0 and 1.2 over 800 ms,
     * the ball grows between 200 and 400 ms, holds until 600 ms and shrinks back by 800 ms.
     */
    public final void playShakeAnimation(View target, float startScale, float endScale, float rotation, long delay) {
        if (target == null) {
            return;
        }
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.25f, startScale),
                Keyframe.ofFloat(.5f, endScale),
                Keyframe.ofFloat(.75f, endScale),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.25f, startScale),
                Keyframe.ofFloat(.5f, endScale),
                Keyframe.ofFloat(.75f, endScale),
                Keyframe.ofFloat(1f, 1f));
        // Rotation alternates between -rotation and +rotation at every tenth of the run, nine
        // swings that start and end at 0; at 800 ms that is one swing every 80 ms.
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -rotation),
                Keyframe.ofFloat(.2f, rotation),
                Keyframe.ofFloat(.3f, -rotation),
                Keyframe.ofFloat(.4f, rotation),
                Keyframe.ofFloat(.5f, -rotation),
                Keyframe.ofFloat(.6f, rotation),
                Keyframe.ofFloat(.7f, -rotation),
                Keyframe.ofFloat(.8f, rotation),
                Keyframe.ofFloat(.9f, -rotation),
                Keyframe.ofFloat(1f, 0));

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY, pvhR);
        animator.setDuration(delay);
        animator.start();
    }

    /**
     * Reports only when the bean has at least one element; the data id is the first element's id
     * and the item id is the bean's id, both sent as strings under pageTag.
     */
    public final void reportFloatClick(DataItemBean dataItemBean) {
        if (null != dataItemBean && dataItemBean.getElements() != null && dataItemBean.getElements().size() > 0) {

            new StatEvent2.StatEventBuilder(pageTag)
                    .setDataType("aid")
                    .setColumnType("Float")
                    .setPageId(dataItemBean.getPageId())
                    .setDataId(String.valueOf(dataItemBean.getElements().get(0).getId()))
                    .setItemId(String.valueOf(dataItemBean.getId()))
                    .setNodeId(String.valueOf(dataItemBean.getNodeId()))
                    .build()
                    .report();
        }
    }

    /**
     * Sends the same fields as reportFloatClick but as an exposure event; show calls it each time
     * it passes its gating.
     */
    public final void reportFloatExposure(DataItemBean dataItemBean) {
        if (null != dataItemBean && dataItemBean.getElements() != null && dataItemBean.getElements().size() > 0) {

            new ExposureStatEvent.Builder(pageTag)
                    .setDataType("aid")
                    .setColumnType("Float")
                    .setPageId(dataItemBean.getPageId())
                    .setDataId(String.valueOf(dataItemBean.getElements().get(0).getId()))
                    .setItemId(String.valueOf(dataItemBean.getId()))
                    .setNodeId(String.valueOf(dataItemBean.getNodeId()))
                    .build()
                    .report();
        }
    }

    /**
     * Returns true for down, move, up and cancel, so the view receives the whole gesture; any
     * other action returns false.
     */
    public static class FloatBallTouchListener implements View.OnTouchListener{

        public float downX = 0;

        public float downY = 0;

        public float moveX = 0;

        public float moveY = 0;

        public Rect floatRange;

        public View.OnClickListener clickListener;

        public FloatBallTouchListener(Rect floatRange) {
            this.floatRange = floatRange;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            v.getWidth();
            v.getHeight();
            v.getX();
            v.getY();

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    Log.d("FloatBallHelper", "onTouch: downX: " + downX + " downY: " + downY);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Offsets are measured from the down point in the view's own coordinates, kept
                    // in moveX and moveY and logged when the finger lifts.
                    moveX = e.getX() - downX;
                    moveY = e.getY() - downY;
                    Log.d("FloatBallHelper", "onTouch: event.getX(): " + e.getX() + " event.getY(): " + e.getY());
                    Log.d("FloatBallHelper", "onTouch: event.getLeft(): " + v.getLeft());
                    return true;
                case MotionEvent.ACTION_UP:
                // CANCEL falls through to the same branch, but only UP fires the click.
                case MotionEvent.ACTION_CANCEL:
                    Log.d("FloatBallHelper", "onTouch: xDistance: " + moveX + " yDistance: " + moveY);
                    // 抬起时不论移动距离多少都触发点击
                    if (clickListener != null && e.getAction() == MotionEvent.ACTION_UP) {
                        clickListener.onClick(v);
                    }
                    Log.d("FloatBallHelper", "onTouch: v.getX(): " + v.getX());
                    Log.d("FloatBallHelper", "onTouch: v.floatRange.left(): " + floatRange.left);
                    return true;


                default:
                    return false;
            }

        }

        /**
         * Set by initViews; without it, ACTION_UP does nothing beyond logging.
         */
        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }



    public interface FloatBallCallback {
        DataItemBean getDataItem();

        boolean isClosed();

        boolean isShown();
    }

}
