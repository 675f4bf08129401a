package audiohelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns the player's cover card over to show its intro card (and back): the shown card turns
 * edge-on, then the other card turns in from the far side.
 */
public class CardFlipAnimator {

    private static final long HALF_DURATION = 200L;

    public static void flip(final View from, final View to, AnimatorListenerAdapter listener) {
        ObjectAnimator out = ObjectAnimator.ofFloat(from, View.ROTATION_Y, 0f, 90f);
        out.setDuration(HALF_DURATION);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                from.setVisibility(View.GONE);
                from.setRotationY(0f);
                to.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator in = ObjectAnimator.ofFloat(to, View.ROTATION_Y, -90f, 0f);
        in.setDuration(HALF_DURATION);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(out, in);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
