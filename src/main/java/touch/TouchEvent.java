package touch;

import android.graphics.PointF;

public class TouchEvent {
    public PointF pagePoint;
    public Object rawPoint;
    public PointF getPagePoint() {
        return pagePoint;
    }
    public Object getRawPoint() {
        return rawPoint;
    }
}
