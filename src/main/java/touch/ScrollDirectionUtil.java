package touch;

import android.view.View;

// P3SKEL
public class ScrollDirectionUtil {
    public int touchArea;
    public static int getTouchArea(View view, float value1, float value2) {
        return 0;
    }
}
