package touch;

import android.graphics.PointF;

/**
 * A touch as the reader's gesture listeners see it: the point in the reading view (raw) and the
 * same point in the coordinates of the page under it (page).
 */
public class TouchEvent {
    public final PointF rawPoint;
    public final PointF pagePoint;

    public TouchEvent(PointF rawPoint, PointF pagePoint) {
        this.rawPoint = rawPoint;
        this.pagePoint = pagePoint;
    }

    public PointF getPagePoint() {
        return pagePoint;
    }

    public PointF getRawPoint() {
        return rawPoint;
    }
}
