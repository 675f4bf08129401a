package anim;

import android.os.Handler;
import android.view.View;

import java.util.function.Consumer;

/**
 * Slides a view by distance along Y over duration ms when run (it is posted to the handler),
 * telling the listener the progress and the end; the animating-state callback gets false at the end.
 */
public class DelayedVerticalAnim extends DelayedHorizontalAnim {
    public DelayedVerticalAnim(View view, Handler handler, float distance, int duration, AnimationListener animationListener, Consumer<Boolean> animatingState) {
        super(view, handler, distance, duration, animationListener, animatingState);
        axis = View.TRANSLATION_Y;
    }
}
