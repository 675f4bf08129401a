package com.oplus.anim;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Stand-in for the OPLUS animation library's {@code EffectiveAnimationView} (not served by any
 * public registry), a fork of Lottie's view with the same calls: here Lottie's own view, which
 * plays the same JSON animations (setAnimation(raw res), playAnimation, cancelAnimation).
 */
public class EffectiveAnimationView extends LottieAnimationView {

    public EffectiveAnimationView(Context context) {
        super(context);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
