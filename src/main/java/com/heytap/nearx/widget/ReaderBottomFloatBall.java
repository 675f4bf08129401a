/*
 * Shows a floating view near the bottom of a screen. make() walks up from a given view to find a
 * host ViewGroup, inflates the ball, sets its bottom margin and horizontal offset, and adds it to
 * the host unless a visible ball is already there. Content comes from setContentView, and all fade
 * and scale animations run on that content view. show() fades and scales the content in; dismiss()
 * notifies the listener, then either fades out and removes the ball when the fade ends, or removes
 * it at once.
 */
package com.heytap.nearx.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.qq.reader.baseui.R;

import java.lang.ref.WeakReference;

/**
 * 类：ReaderBottomFloatBall
 * 描述：底部悬浮球。
 */
public class ReaderBottomFloatBall extends FrameLayout {
    /**
     * Static, so every instance shares it; the last XML-inflated ball or the last make() call sets
     * the value.
     */
    private static int mNearSnackBarBottomMargin = 0;
    private DismissListener onDismissListener;
    private boolean isShow;

    private static final Interpolator mAlphaAnimationOutInterpolator = PathInterpolatorCompat.create(0.1f, 0f, 0.1f, 1f);
    private static final Interpolator mAlphaAnimationInInterpolator = PathInterpolatorCompat.create(0.1f, 0f, 0.1f, 1f);
    /**
     * Running it goes through the full dismiss(), and dismiss() clears any pending post of it
     * first.
     */
    private Runnable mAutoDismissRunnable;
    protected WeakReference<Activity> mAct;
    protected View mRootView;
    @RawRes
    private int mRawRes = -1;
    private boolean isDismissWithAnim = true;
    private Animator mAlphaOutAnimator;

    /**
     * Host that make() added the ball to; doDismiss removes the ball from it, and it is cleared on
     * detach.
     */
    private ViewGroup mNearSnackBarParent;
    private static final String TAG = "ReaderBottomFloatBall";

    public ReaderBottomFloatBall(Context context) {
        super(context);
        initNearSnackBar(context, null);
    }

    public ReaderBottomFloatBall(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initNearSnackBar(context, attrs);
    }

    private void initNearSnackBar(Context context, AttributeSet attrs) {
        if (attrs != null) {
            MarginLayoutParams attributes = new MarginLayoutParams(context, attrs);
            // Reads layout_marginBottom from the XML attributes.
            mNearSnackBarBottomMargin = attributes.bottomMargin;
        }
        mAutoDismissRunnable = new AutoDismissRunnable();
        // Starts hidden; animationAlphaIn makes it visible.
        setVisibility(GONE);
    }

    @Nullable
    private static ViewGroup findSuitableParent(View view) {
        // Each non-matching FrameLayout overwrites this, so the outermost one seen wins. For a
        // view inside FrameLayout A inside FrameLayout B, with neither carrying the container id,
        // B is returned.
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == R.id.float_ball_container) {
                    // If we've hit the content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }

            // A null start skips the climb and ends the loop, so the method returns null.
            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                // A parent that is not a View ends the walk at the top of the hierarchy.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    /**
     * Make a ReaderBottomFloatBall attached to a suitable parent.
     * <p>
     * <p>The parent is found by walking up the view tree from {@code view}; it is the first
     * {@link CoordinatorLayout} or content view found, otherwise the outermost FrameLayout.
     * The ball is only added when no visible ReaderBottomFloatBall is in the parent.
     *
     * @param view   The view to find a parent from.
     * @param height The bottom margin of the ball.
     * @param end    The horizontal translation of the ball.
     */
    public static ReaderBottomFloatBall make(@NonNull View view, int height, int end) {
        final ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            // Callers get null when no CoordinatorLayout or FrameLayout lies above the view.
            return null;
        }
        final ReaderBottomFloatBall customLayout = (ReaderBottomFloatBall) LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_bottom_float_ball, parent, false);
        customLayout.setParent(parent);
        MarginLayoutParams attributes = (MarginLayoutParams) customLayout.getLayoutParams();
        attributes.bottomMargin = height;
        mNearSnackBarBottomMargin = height;
        customLayout.setTranslationX(end);
        // Starts pushed down by its own height plus the margin; animationAlphaIn resets the
        // translation to 0.
        customLayout.setTranslationY(customLayout.getHeight() + height);
        // Any visible ReaderBottomFloatBall child blocks adding; GONE ones do not.
        boolean isExist = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ReaderBottomFloatBall) {
                if (parent.getChildAt(i).getVisibility() != GONE) {
                    isExist = true;
                    break;
                }
            }
        }
        // When a visible ball is already present, the new one is still returned but is never added
        // to the parent.
        if (!isExist) {
            parent.addView(customLayout, attributes);
        }
        return customLayout;
    }

    private void setParent(ViewGroup parent) {
        this.mNearSnackBarParent = parent;
    }

    /**
     * 设置内容view
     *
     * @param rootView 内容view
     */
    public void setContentView(View rootView) {
        this.mRootView = rootView;
        // Only one content child is kept; earlier content is dropped.
        removeAllViews();
        addView(mRootView);
    }

    public void show() {
        // The flag is only bookkeeping; nothing in this class reads it besides isShow().
        isShow = true;
        animationAlphaIn();

    }

    public boolean isShow() {
        return isShow;
    }

    public void dismiss() {
        // Cancels a pending auto-dismiss so it cannot fire a second dismiss later.
        if (mAutoDismissRunnable != null) {
            removeCallbacks(mAutoDismissRunnable);
        }
        if (onDismissListener != null) {
            // The listener runs before the animation, so it fires even when the fade-out is later
            // cancelled by show().
            onDismissListener.onDismiss();
        }
        isShow = false;
        if (isDismissWithAnim) {
            animationAlphaOut();
        } else {
            doDismiss();
        }
    }

    /**
     * Removes the ball at once, with no listener call, no change to isShow and no animation.
     */
    public static void dismissBall(ReaderBottomFloatBall ball) {
        ball.doDismiss();

    }

    public void setDismissWithAnim(boolean isDismissWithAnim) {
        this.isDismissWithAnim = isDismissWithAnim;
    }

    private void doDismiss() {
        // After detach the reference is null, so a late fade-out end does not touch the old host.
        if (mNearSnackBarParent != null) {
            mNearSnackBarParent.removeView(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mNearSnackBarParent = null;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    private void animationAlphaIn() {
        // Cancelling makes the fade-out's listener set its canceled flag, so its end callback
        // skips removal and the ball stays in its parent.
        if (mAlphaOutAnimator != null) {
            mAlphaOutAnimator.cancel();
            mAlphaOutAnimator = null;
        }
        setVisibility(VISIBLE);
        // Undoes the downward offset set in make().
        setTranslationY(0);
        // Alpha goes from 0 to 1 and scale from 0.8 to 1 together over 250 ms, all on mRootView,
        // so setContentView must come first.
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mRootView, "alpha", 0f, 1f);
        final ObjectAnimator translateAnimX = ObjectAnimator.ofFloat(mRootView, "scaleX", 0.8f, 1f);
        final ObjectAnimator translateAnimY = ObjectAnimator.ofFloat(mRootView, "scaleY", 0.8f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(alphaAnim).with(translateAnimX).with(translateAnimY);
        animSet.setDuration(250);
        animSet.setInterpolator(mAlphaAnimationInInterpolator);
        animSet.start();
    }

    private void animationAlphaOut() {
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mRootView, "alpha", 1f, 0f);
        alphaAnim.setInterpolator(mAlphaAnimationOutInterpolator);
        alphaAnim.setDuration(180);
        alphaAnim.addListener(new Animator.AnimatorListener() {
            // One flag per fade-out; Animator.cancel() calls onAnimationCancel before
            // onAnimationEnd, so a cancelled fade never removes the ball.
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    dismissBall(ReaderBottomFloatBall.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Kept so a following show() can cancel this fade before it finishes.
        mAlphaOutAnimator = alphaAnim;
        alphaAnim.start();
    }

    public class AutoDismissRunnable implements Runnable {

        private AutoDismissRunnable() {
        }

        @Override
        public void run() {
            dismiss();
        }
    }

    public void setIconRawDrawable(@RawRes int id) {
        this.mRawRes = id;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.onDismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }

}
