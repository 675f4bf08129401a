package anim;

import android.os.Handler;
import android.view.View;

public class DelayedVerticalAnim {
    public View view;
    public Handler handler;
    public float value2;
    public int value3;
    public anim.AnimationListener animationListener;
    public Runnable runnable;
    public DelayedVerticalAnim(View view, Handler handler, float value2, int value3, AnimationListener animationListener, Runnable runnable) {
        this.view = view;
        this.handler = handler;
        this.value2 = value2;
        this.value3 = value3;
        this.animationListener = animationListener;
        this.runnable = runnable;
    }
}
