package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.util.Property;
import android.view.View;

import java.util.function.Consumer;

/**
 * Slides a view by distance along X over duration ms when run (it is posted to the handler),
 * telling the listener the progress and the end; the animating-state callback gets false at the end.
 */
public class DelayedHorizontalAnim implements Runnable {
    public View view;
    public Handler handler;
    public float distance;
    public int duration;
    public anim.AnimationListener animationListener;
    public Consumer<Boolean> animatingState;
    /** The translation the slide moves: X here, Y in DelayedVerticalAnim. */
    protected Property<View, Float> axis = View.TRANSLATION_X;
    public DelayedHorizontalAnim(View view, Handler handler, float distance, int duration, AnimationListener animationListener, Consumer<Boolean> animatingState) {
        this.view = view;
        this.handler = handler;
        this.distance = distance;
        this.duration = duration;
        this.animationListener = animationListener;
        this.animatingState = animatingState;
    }

    @Override
    public void run() {
        final float start = axis.get(view);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(a -> {
            float p = (float) a.getAnimatedValue();
            axis.set(view, start + distance * p);
            if (animationListener != null) {
                animationListener.onProgress(p);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatingState != null) {
                    animatingState.accept(false);
                }
                if (animationListener != null) {
                    animationListener.onFinish();
                }
            }
        });
        animator.start();
    }
}
