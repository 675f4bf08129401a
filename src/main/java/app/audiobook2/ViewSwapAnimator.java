/*
 * Swaps two views horizontally by shrinking one to zero X scale and then growing the other from
 * zero. createScaleAnimator builds each single scale animation, and animateViewSwap chains the two
 * in an AnimatorSet, switching visibility when the first one ends.
 */
package app.audiobook2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

public class ViewSwapAnimator {
    /**
     * The pivot is set to half the view's width at the moment the animator is created, so the view
     * scales about its horizontal center only if it is already laid out.
     */
    public static Animator createScaleAnimator(View view, float startScale, float endScale, long duration, PathInterpolator interpolator) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, startScale, endScale);
        scaleXAnimator.setDuration(duration);
        view.setPivotX(((float) view.getWidth()) / 2.0f);
        scaleXAnimator.setInterpolator(interpolator);
        return scaleXAnimator;
    }

    // Shrinks hideView horizontally, then grows showView in its place.
    public static void animateViewSwap(final View hideView, final View showView, long hideDuration, long showDuration, AnimatorListenerAdapter listenerAdapter) {
        // Resetting visibility and scale lets a hidden or half-shrunk view start the shrink from
        // full width.
        hideView.setVisibility(View.VISIBLE);
        hideView.setScaleX(1.0f);

        Animator hideAnimator = createScaleAnimator(hideView, 1.0f, 0.0f, hideDuration, new PathInterpolator(0.0f, 0.0f, 0.58f, 1.0f));
        Animator showAnimator = createScaleAnimator(showView, 0.0f, 1.0f, showDuration, new PathInterpolator(0.42f, 0.0f, 1.0f, 1.0f));

        // Runs before the sequential set starts the grow step, so showView appears already at zero
        // scale and hideView stops taking layout space.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                hideView.setVisibility(View.GONE);
                showView.setScaleX(0.0f);
                showView.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // The caller's listener is attached to the whole set, so its end callback fires only after
        // both steps.
        animatorSet.playSequentially(hideAnimator, showAnimator);
        if (listenerAdapter != null) {
            animatorSet.addListener(listenerAdapter);
        }
        animatorSet.start();
    }

    /**
     * Uses 250 ms for the shrink and 150 ms for the grow.
     */
    public static void animateViewSwapDefault(View hideView, View showView, AnimatorListenerAdapter listenerAdapter) {
        animateViewSwap(hideView, showView, 250L, 150L, listenerAdapter);
    }
}
