package touch;

import android.view.View;

/** Which part of the page a tap fell on, by thirds of the page's width. */
public class ScrollDirectionUtil {
    /** The turn a tap asks for: 1 (back) on the page's left third, else 0 (forward). */
    public static int getTapArea(int x, int y, int width, int height) {
        return x < width / 3 ? 1 : 0;
    }

    /** Where a tap fell on the view: 1 on its left third, 2 in the middle third, 0 on the right third. */
    public static int getTouchArea(View view, float x, float y) {
        int third = Math.max(1, view.getWidth() / 3);
        if (x < third) {
            return 1;
        }
        return x < view.getWidth() - third ? 2 : 0;
    }
}
