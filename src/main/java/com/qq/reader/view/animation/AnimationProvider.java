package com.qq.reader.view.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

import com.qq.reader.module.readpage.PageContent;
import com.qq.reader.talmero.kernel.PageIndex;

import reader.tts.BaseTtsController2;

/**
 * Base of the page-turn animations. It keeps the touch-down point, the turn direction, the draw
 * offsets of the moving page and the page cache the pages are drawn from.
 */
public abstract class AnimationProvider {

    public enum Mode {
        /** A tap or a fling turns the page. */
        ManualScrolling,
        /** The page turns on its own, as in auto-read or a jump. */
        ForceScrolling,
        /** The dragged page goes back to where it was. */
        AutoScrollingBackward,
        /** The dragged page finishes the turn. */
        AutoScrollingForward
    }

    public enum AnimState {
        READY,
        DRAGING,
        ANIMATING
    }

    /**
     * What an animation tells the page view while it runs.
     */
    public interface AnimationCallback {
        void onAnimationCancel();

        void onAnimationFinish();

        void onAnimationScroll(int mode, int distance, float percent);

        void onAnimationStart();
    }

    public final Context context;
    public final PageContent pageBitmaps;
    public AnimationListener animListener;
    public final Point downPoint = new Point();
    public PageIndex direction = PageIndex.current;
    public float offsetX;
    public float offsetY;
    public AnimState animState = AnimState.READY;
    public Mode animMode = Mode.ManualScrolling;
    public int viewWidth;
    public int viewHeight;

    public AnimationProvider(PageContent pageContent, Context context, AnimationListener animListener) {
        this.pageBitmaps = pageContent;
        this.context = context;
        this.animListener = animListener;
    }

    public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setDirection(PageIndex direction) {
        this.direction = direction;
    }

    public PageIndex getDirection() {
        return direction;
    }

    public void setStartPoint(int x, int y) {
        downPoint.set(x, y);
    }

    public void stopAnimation() {
        animState = AnimState.READY;
    }

    public abstract PageIndex getDirection(float x, float y);

    public abstract int getPrevPageOffset(BaseTtsController2 ttsController);

    public abstract int getNextPageOffset(BaseTtsController2 ttsController);

    public abstract void onDragStart(int newX, int newY);

    public abstract void onTouchDown(float x, float y);

    public abstract void startAnimation(int startX, int startY, int x, int y, Mode mode, int speedRate);

    public abstract boolean drawPage(Canvas canvas);

    public abstract boolean computeScroll();

    public abstract boolean isAnimating();

    public abstract boolean isDragging();
}
