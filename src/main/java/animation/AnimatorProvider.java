package animation;

import android.animation.Animator;
import android.view.View;

/**
 * The basic interface for providing {@link Animator}s for a {@link View}.
 */
public interface AnimatorProvider {

    /**
     * @return An array of Animators to animate the view.
     */
    Animator[] createAnimators(View view);
}
