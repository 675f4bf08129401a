package gesture;


import android.graphics.PointF;

import java.util.Vector;

import app.reader.page.ReadPageInfo;
import touch.TouchEvent;

/** Gestures on a page of the reading view, each with the page it fell on. */
public interface PageGestureListener {
    boolean onPageTouchDown(TouchEvent touchEvent, ReadPageInfo pageInfo);

    boolean onPageTouchUp(TouchEvent touchEvent, ReadPageInfo pageInfo);

    boolean onPageTouchCancel(TouchEvent touchEvent, ReadPageInfo pageInfo);

    boolean onPageSingleTap(TouchEvent touchEvent, ReadPageInfo pageInfo);

    boolean onPageTapConfirmed(TouchEvent touchEvent, ReadPageInfo pageInfo);

    boolean onPageDoubleTap(TouchEvent touchEvent, TouchEvent touchEvent2, ReadPageInfo pageInfo);

    boolean onPageLongPress(TouchEvent touchEvent, ReadPageInfo pageInfo);

    boolean onPageScroll(TouchEvent touchEvent, TouchEvent touchEvent2, float distX, float distY, ReadPageInfo pageInfo);

    boolean onPageScrollEnd(TouchEvent touchEvent, TouchEvent touchEvent2, ReadPageInfo pageInfo);

    boolean onPageFling(TouchEvent touchEvent, TouchEvent touchEvent2, float velocityX, float velocityY, ReadPageInfo pageInfo);

    boolean onTapTurnPage(TouchEvent touchEvent, ReadPageInfo pageInfo, Vector<ReadPageInfo> pages);

    /** The pages on screen, as a tap that turns the page is given them. */
    Vector<ReadPageInfo> getCurrentPageList();

    /** The page under a point of the reading view, or null. */
    ReadPageInfo findPageAtPoint(PointF point);

    boolean isHorizontalFlip();

    boolean isPageAnimating();

    void onPageTurnStart();

    void onPageTurnEnd();
}
