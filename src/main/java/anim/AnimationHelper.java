package anim;

import android.graphics.Paint;

public class AnimationHelper {
    public static boolean animating;
    public static int animMode;
    public static void getLineHeight(Paint paint) {}
    public static void setAnimating(boolean value) {
        animating = value;
    }
}
