package com.qq.reader.talmero.utils;

import android.graphics.PointF;

import com.qq.reader.common.utils.CommonUtility;

import app.reader.page.ReadPageInfo;
import touch.TouchEvent;

public class TouchPointUtil {

    /** How far (in dp) a finger may move before it counts as moved rather than a tap. */
    private static final float MOVE_SLOP_DP = 3f;

    /** Whether (x, y) is farther than the touch slop from the point. */
    public static boolean isMoved(PointF point, float x, float y) {
        if (point == null) {
            return true;
        }
        return GeometryUtil.distance(point, new PointF(x, y)) > CommonUtility.dip2px(MOVE_SLOP_DP);
    }

    /**
     * The event of a point of the reading view on the given page: the raw point is kept, the page
     * point is the raw point less the page's top in the view.
     */
    public static TouchEvent toPageEvent(PointF rawPoint, ReadPageInfo readPageInfo) {
        PointF raw = new PointF(rawPoint.x, rawPoint.y);
        float top = readPageInfo == null ? 0f : readPageInfo.getOffsetY();
        return new TouchEvent(raw, new PointF(raw.x, raw.y - top));
    }
}
