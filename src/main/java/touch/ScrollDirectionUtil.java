package touch;

import android.view.View;

// P3SKEL
public class ScrollDirectionUtil {
    public Object touchArea;
    public Object getTouchArea(View view, float value1, float value2) {
        return touchArea;
    }
}
