/*
 * Turns pages instantly with no transition, while keeping the same touch and animation-listener
 * calls as the animated providers. onTouchDown records the press point and clears direction.
 * getDirection then chooses previous or next from horizontal movement, and if no drag set a
 * direction, startAnimation falls back to the tapped screen area. startAnimation fetches the
 * target page bitmap and calls stopAnimation right away, so the listener gets onAnimationStart and
 * onAnimationEnd back to back. drawPage always draws the current page bitmap at zero offset.
 */
package com.qq.reader.view.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import touch.ScrollDirectionUtil;

import reader.tts.BaseTtsController2;

import com.qq.reader.module.readpage.PageContent;
import com.qq.reader.talmero.kernel.PageIndex;

public class NoneAnimation extends AnimationProvider {
    public Paint paint = null;

    public NoneAnimation(PageContent pageContent, Context context, AnimationListener animListener) {
        super(pageContent, context, animListener);
        paint = new Paint();
        pageContent.getPageView().setPageOffset(0);
        // Offsets stay at zero for this provider's whole life; each touch and scroll callback
        // resets them again.
        offsetY = 0;
        offsetX = 0;
    }

    @Override
    public PageIndex getDirection(float x, float y) {
        direction = PageIndex.current;
        // Moving right of the press point means previous and moving left means next; no horizontal
        // movement gives current.
        if (x > downPoint.x) direction = PageIndex.previous;
        else if (x < downPoint.x) direction = PageIndex.next;

        return direction;
    }

    @Override
    public int getPrevPageOffset(BaseTtsController2 ttsController) {
        // The direction is set as a side effect so a following startAnimation turns toward the
        // start page the TTS controller reports.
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
        offsetX = 0;
        offsetY = 0;
    }

    @Override
    public void onTouchDown(float x, float y) {
        downPoint.set((int) x, (int) y);
        offsetY = 0;
        offsetX = 0;
        // Clearing direction marks a plain tap, so startAnimation decides from the tap area unless
        // getDirection runs first.
        direction = null;
    }

    @Override
    public void startAnimation(int startX, int startY, int x, int y, Mode mode, int speedRate) {
        if (animListener != null) {
            animListener.onAnimationStart();
        }
        if (direction == null) {
            int width = viewWidth;
            int height = viewHeight;
            // Direction follows the tapped area of the page
            switch (ScrollDirectionUtil.getTapArea(downPoint.x, downPoint.y, width, height)) {
                case 0:
                    direction = PageIndex.next;
                    break;
                case 1:
                    direction = PageIndex.previous;
                    break;
            }
        }
        switch (direction) {
            case previous:

                pageBitmaps.getPageBitmap(PageIndex.previous);
                break;
            case next:

                pageBitmaps.getPageBitmap(PageIndex.next);
                break;
        }
        // Ends at once, with no timed phase, so isAnimating can stay false throughout.
        stopAnimation();

        if (mode == Mode.ForceScrolling) {

            // In ForceScrolling mode both neighbouring page bitmaps are reset after the turn.
            pageBitmaps.resetPage(PageIndex.previous);
            pageBitmaps.resetPage(PageIndex.next);
        }
    }

    @Override
    public boolean drawPage(Canvas canvas) {
        canvas.drawBitmap(pageBitmaps.getPageBitmap(PageIndex.current), offsetX, offsetY, paint);
        return true;
    }

    @Override
    public boolean computeScroll() {
        // Nothing moves, so each frame just pins the offsets at zero and reports that a redraw is
        // possible.
        offsetX = offsetY = 0;
        return true;
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        if (animListener != null) {
            animListener.onAnimationEnd();
        }
    }

    @Override
    public boolean isAnimating() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return false;
    }
}
