package touch;

import android.view.View;

public class ScrollDirectionUtil {
    public int tapArea;
    public int touchArea;
    public static int getTapArea(int value0, int value1, int value2, int value3) {
        return 0;
    }
    public static int getTouchArea(View view, float value1, float value2) {
        return 0;
    }
}
