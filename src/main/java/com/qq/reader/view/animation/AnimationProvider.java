package com.qq.reader.view.animation;

import android.content.Context;
import android.graphics.Canvas;
import com.qq.reader.module.readpage.PageContent;
import com.qq.reader.talmero.kernel.PageIndex;
import reader.tts.BaseTtsController2;

// P3SKEL
public interface AnimationProvider {
    public PageContent pageContent;
    public Context context;
    public com.qq.reader.view.animation.AnimationListener animationListener;
    boolean computeScroll();
    boolean drawPage(Canvas arg0);
    PageIndex getDirection(float arg0, float arg1);
    int getNextPageOffset(BaseTtsController2 arg0);
    int getPrevPageOffset(BaseTtsController2 arg0);
    boolean isAnimating();
    boolean isDragging();
    void onDragStart(int arg0, int arg1);
    void onTouchDown(float arg0, float arg1);
    void startAnimation(int arg0, int arg1, int arg2, int arg3, Mode arg4, int arg5);
    void stopAnimation();
    Object animListener = null;
    int animMode = 0;
    int animState = 0;
    int direction = 0;
    Object downPoint = null;
    Object offsetX = null;
    int offsetY = 0;
    Object pageBitmaps = null;
    int viewHeight = 0;
    int viewWidth = 0;
    public AnimationProvider(PageContent pageContent, Context context, AnimationListener animationListener) {
        this.pageContent = pageContent;
        this.context = context;
        this.animationListener = animationListener;
    }
    int setStartPoint(int value0, int value1);
    public interface AnimationCallback {
        void onAnimationCancel();
        void onAnimationFinish();
        void onAnimationScroll(int arg0, int arg1, float arg2);
        void onAnimationStart();
    }
}
