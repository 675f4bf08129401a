/*
 * Turns pages by sliding them vertically, with a drop shadow under the moving page's bottom edge.
 * A touch arrives as onTouchDown, then getDirection picks previous or next from vertical movement.
 * Each onDragStart call moves the page with the finger in state DRAGING. startAnimation then
 * starts a linear Scroller from the current offset, computeScroll copies its position into offsetX
 * and offsetY each frame, and stopAnimation runs once the scroll ends. drawPage uses the same
 * offsets: the previous page slides down over the current one, or the current page slides up to
 * reveal the next one.
 */
package com.qq.reader.view.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import reader.tts.BaseTtsController2;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.module.readpage.PageContent;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.kernel.PageIndex;

public class ScrollAnimation extends AnimationProvider {
    public final Drawable shadowDrawable;
    public final int shadowWidth;
    public Scroller scroller;
    public Paint paint = null;
    public boolean dragging = false;

    @SuppressLint("UseCompatLoadingForDrawables")
    public ScrollAnimation(PageContent pageContent, Context context, AnimationListener animListener) {
        super(pageContent, context, animListener);
        scroller = new Scroller(context, new LinearInterpolator());
        shadowDrawable = context.getDrawable(R.drawable.h2);
        paint = new Paint();
        pageContent.getPageView().setPageOffset(0);
        // Gap kept between the incoming previous page and the top of the screen, 8dp converted to
        // pixels.
        shadowWidth = CommonUtility.dip2px(8.0F);
    }

    @Override
    public boolean computeScroll() {
        // Only an active settle animation advances; drag frames keep the offsets set by
        // onDragStart.
        if (animState != AnimState.ANIMATING)
            return false;

        if (scroller.computeScrollOffset()) {
            offsetX = scroller.getCurrX();
            offsetY = scroller.getCurrY();
            return true;
        } else {
            // Once the scroller finishes, stopAnimation resets the state and notifies the
            // listener, and the false return ends the frame loop.
            stopAnimation();
            return false;
        }
    }

    @Override
    public boolean drawPage(Canvas canvas) {
        if (!isAnimating() && !isDragging()) {
            canvas.drawBitmap(pageBitmaps.getPageBitmap(PageIndex.current), 0, 0, paint);
        } else {
            if (direction == PageIndex.previous) {
                // Going back, the current page stays still and the previous page is drawn over it
                // at the moving offset; going forward, the next page lies beneath and the current
                // page moves.
                canvas.drawBitmap(pageBitmaps.getPageBitmapAt(PageIndex.current, 1), 0, 0, paint);
                canvas.drawBitmap(pageBitmaps.getPageBitmap(PageIndex.previous), offsetX, offsetY, paint);
            } else if (direction == PageIndex.next) {
                canvas.drawBitmap(pageBitmaps.getPageBitmap(PageIndex.next), 0, 0, paint);
                canvas.drawBitmap(pageBitmaps.getPageBitmapAt(PageIndex.current, 1), offsetX, offsetY, paint);
            }

            // The shadow is a 40-pixel band starting just below the moving page's bottom edge,
            // viewHeight below its top offset.
            shadowDrawable.setBounds((int) offsetX, (int) offsetY + viewHeight, viewWidth, (int) (viewHeight + offsetY + 40));
            shadowDrawable.draw(canvas);

        }
        return true;
    }

    @Override
    public PageIndex getDirection(float x, float y) {
        // A finger moving down means previous and moving up means next; no vertical movement keeps
        // the earlier direction.
        if (y > downPoint.y) setDirection(PageIndex.previous);
        else if (y < downPoint.y) setDirection(PageIndex.next);

        return direction;
    }

    @Override
    public int getPrevPageOffset(BaseTtsController2 ttsController) {
        direction = PageIndex.previous;
        return ttsController.getStartPage();
    }

    @Override
    public int getNextPageOffset(BaseTtsController2 ttsController) {
        direction = PageIndex.next;
        return ttsController.getEndPage();
    }

    @Override
    public void onDragStart(int newX, int newY) {
        // On the first drag event the press point's y is replaced by the current y, so the page
        // starts moving from where the drag was recognised.
        if (!dragging) {
            downPoint.y = newY;
        }

        if (direction == PageIndex.previous) {
            // The previous page begins fully above the screen; with viewHeight 1000, shadowWidth
            // 24 and a 200-pixel drag down, offsetY is -1000+200-24=-824.
            offsetY = -viewHeight + (newY - downPoint.y) - shadowWidth;
        } else if (direction == PageIndex.next) {
            offsetY = newY - downPoint.y;
        }
        offsetX = 0;
        animState = AnimState.DRAGING;
        dragging = true;
        if (animListener != null) {
            animListener.onDragging();
        }
    }

    @Override
    public void onTouchDown(float x, float y) {
        downPoint.set((int) x, (int) y);
        // -1 offsets act as the idle value until a drag or scroll sets real ones.
        offsetY = -1;
        offsetX = -1;
        dragging = false;
    }

    @Override
    public void startAnimation(int startX, int startY, int x, int y, Mode mode, int speedRate) {
        // The base time is speedRate minus 300, with a floor of 300 ms: 500 gives 300, 1000 gives
        // 700.
        int duration = Math.max(speedRate - 300, 300);

        if (animState == AnimState.ANIMATING)
            stopAnimation();

        animState = AnimState.ANIMATING;
        animMode = mode;

        int dy;
        if (direction == PageIndex.previous) {
            int startY_adva = dragging ? (int) offsetY : -viewHeight;
            // After a drag, AutoScrollingBackward sends the page back to -viewHeight (the turn is
            // cancelled); any other mode finishes at 0. Without a drag, a full slide runs from
            // -viewHeight to 0.
            dy = dragging ? (mode == Mode.AutoScrollingBackward ? -viewHeight - startY_adva : (int) (0 - offsetY)) : viewHeight;
            // Time scales with distance: from -824 with base 700 and height 1000, dy is 824 and
            // the scroll lasts 0.7*824, about 576 ms.
            scroller.startScroll(0, startY_adva, 0, dy, (int) Math.abs(duration / (float) viewHeight * dy));
        } else if (direction == PageIndex.next) {
            int startY_adva = dragging ? (int) offsetY : 0;
            // After a drag, AutoScrollingBackward returns the current page to 0; otherwise it
            // slides on to -viewHeight. A tap slides the full height upward.
            dy = dragging ? (mode == Mode.AutoScrollingBackward ? -startY_adva : (int) (-viewHeight - offsetY)) : -viewHeight;
            scroller.startScroll(0, startY_adva, 0/* dx is zero */, dy, (int) Math.abs(duration / (float) viewHeight * dy));
        }
        if (animListener != null) {
            animListener.onAnimationStart();
        }
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        animState = AnimState.READY;
        // Resetting here means every path that ends an animation leaves the offsets idle and
        // dragging cleared for the next touch.
        offsetY = -1;
        offsetX = -1;
        scroller.abortAnimation();
        // abortAnimation already marks the scroller finished; forceFinished is only a further
        // guard.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        dragging = false;
        if (animListener != null) {
            animListener.onAnimationEnd();
        }
    }

    @Override
    public boolean isAnimating() {
        return animState == AnimState.ANIMATING;
    }

    @Override
    public boolean isDragging() {
        return animState == AnimState.DRAGING;
    }
}
