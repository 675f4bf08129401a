package reader.animation;

import android.text.TextPaint;

public class AnimationHelper {
    public int lineHeight;
    public boolean enabled;
    public static int getLineHeight(TextPaint textPaint) {
        return 0;
    }
    public static boolean isEnabled() {
        return false;
    }
}
