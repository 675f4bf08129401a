package com.qq.reader.view.animation;

import android.content.Context;
import android.graphics.Canvas;
import com.qq.reader.module.readpage.PageContent;
import com.qq.reader.talmero.kernel.PageIndex;
import reader.tts.BaseTtsController2;

// P3SKEL
public class AnimationProvider {
    public PageContent pageContent;
    public Context context;
    public com.qq.reader.view.animation.AnimationListener animationListener;
    public boolean computeScroll() { return false; }
    public boolean drawPage(Canvas arg0) { return false; }
    public PageIndex getDirection(float arg0, float arg1) { return null; }
    public int getNextPageOffset(BaseTtsController2 arg0) { return 0; }
    public int getPrevPageOffset(BaseTtsController2 arg0) { return 0; }
    public boolean isAnimating() { return false; }
    public boolean isDragging() { return false; }
    public void onDragStart(int arg0, int arg1) {}
    public void onTouchDown(float arg0, float arg1) {}
    public void startAnimation(int arg0, int arg1, int arg2, int arg3, Mode arg4, int arg5) {}
    public void stopAnimation() {}
    public Object animListener;
    public int animMode;
    public int animState;
    public int direction;
    public Object downPoint;
    public int next;
    public Object offsetX;
    public int offsetY;
    public Object pageBitmaps;
    public int previous;
    public int viewHeight;
    public int viewWidth;
    public AnimationProvider(PageContent pageContent, Context context, AnimationListener animationListener) {
        this.pageContent = pageContent;
        this.context = context;
        this.animationListener = animationListener;
    }
    public void setDirection(int value) {
        this.direction = value;
    }
    public void setStartPoint(int value0, int value1) {}
    public interface AnimationCallback {
        void onAnimationCancel();
        void onAnimationFinish();
        void onAnimationScroll(int arg0, int arg1, float arg2);
        void onAnimationStart();
    }
}
