package ck;

import android.graphics.PointF;

/** A tap on a page: where it fell, in the page's coordinates. */
public class TouchEvent {
    public final PointF point;

    public TouchEvent(float x, float y) {
        this.point = new PointF(x, y);
    }

    public PointF getPoint() {
        return point;
    }
}
