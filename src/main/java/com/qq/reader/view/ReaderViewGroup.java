/*
 * Root layout of the reading page; for each gesture it decides whether touches go to a
 * ReaderPageSwitcher to turn the page or follow normal child dispatch. On down,
 * onInterceptTouchEvent records the point and calls updateAreaTouchEnabled, which may set
 * enableAreaTouch from a configured percentage. On up or cancel, updateMoveDistance stores how far
 * the finger moved and copies the flag into wasAreaTouchEnabled. While enableAreaTouch is false, a
 * switcher is set and switching is not disabled, the down is handed to onTouchEvent for the
 * switcher, and a move beyond touchSlop is intercepted.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.tencent.mars.xlog.Log;

public class ReaderViewGroup extends RelativeLayout {
    /**
     * -1 means no ad boundary; otherwise onTouchEvent leaves gestures whose down raw y is above
     * this value to the base view.
     */
    public int adY = -1;
    public ReaderPageSwitcher switcher;
    public boolean touchGoNextPageEnabled;
    /**
     * 用于限定发生滑动的概率的变量
     */
    public int touchTriggerProbability = -1;

    /**
     * 是否禁止翻页
     */
    public boolean disableSwitchPage;
    public float downRawX;
    public float downRawY;
    /**
     * Set to 3dp in pixels by every constructor through initTouchSlop.
     */
    public int touchSlop;
    /**
     * 手指按下时的坐标
     */
    public float downX = 0;
    public float downY = 0;
    /**
     * 手指抬起时，移动的距离
     */
    public float moveX = 0;
    public float moveY = 0;
    /**
     * 是否触发任意点滑动
     */
    public boolean enableAreaTouch;
    public boolean wasAreaTouchEnabled;

    public ReaderViewGroup(Context context) {
        super(context);
        initTouchSlop();
    }



    /**
     * Distances are absolute, so direction is lost. The down point is then zeroed, and this
     * gesture's area-touch flag is kept in wasAreaTouchEnabled before being cleared, so
     * isLastAreaTouchEnabled reports the gesture that just ended.
     */
    public final void updateMoveDistance(MotionEvent event) {
        moveX = Math.abs(event.getX() - downX);
        moveY = Math.abs(event.getY() - downY);
        downX = 0;
        downY = 0;
        wasAreaTouchEnabled = enableAreaTouch;
        enableAreaTouch = false;
    }

    /**
     * Runs once per down, so a single random draw decides the whole gesture.
     */
    public final void updateAreaTouchEnabled() {
        // 如果开启了点击翻页，或者配置的概率为0
        if (touchGoNextPageEnabled || touchTriggerProbability == 0) {
            enableAreaTouch = false;
            Log.d("ReaderViewGroup", " 命中滑动 " + touchGoNextPageEnabled + " , touchTriggerProbability " + touchTriggerProbability);
        } else if (touchTriggerProbability < 0) { // 如果配置的值小于0，表示不限制概率
            // touchGoNextPageEnabled is already known to be false here, so this always enables
            // area touch.
            enableAreaTouch = !touchGoNextPageEnabled;
            Log.d("ReaderViewGroup", "  不配置概率 " + touchGoNextPageEnabled + " , enableAreaTouch " + enableAreaTouch);
        } else {
            double random = Math.random();
            Log.d("ReaderViewGroup", "  随机数是 " + random + " 概率是 " + touchTriggerProbability);
            // touchTriggerProbability is read as a percentage. With 30, a random 0.2 gives 30 - 20
            // = 10 > 0 and enables area touch; a random 0.35 gives -5 and leaves it off.
            enableAreaTouch = (touchTriggerProbability - (random * 100)) > 0;
        }
    }

    public final boolean isTouchIgnored(MotionEvent event) {
        return false;
    }

    public ReaderViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public ReaderViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    public final void initTouchSlop() {
        touchSlop = CommonUtility.dp2px(3f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The result is discarded.
        isTouchIgnored(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                updateAreaTouchEnabled();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                updateMoveDistance(event);
                break;
            case MotionEvent.ACTION_UP:
                updateMoveDistance(event);
                break;
            default:
                break;
        }

        // With area touch on, no switcher, or switching disabled, plain RelativeLayout
        // interception applies and the switcher gets nothing through this path.
        if (enableAreaTouch || switcher == null || disableSwitchPage) {
            return super.onInterceptTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The down is fed to the switcher directly, but false is returned so children
                // still receive it; the gesture is only taken over once a later move passes
                // touchSlop.
                onTouchEvent(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                float xDistance = event.getRawX() - downRawX;
                float yDistance = event.getRawY() - downRawY;
                // Either axis counts. With touchSlop 6 px, a move of 4 px right and 7 px down
                // returns true.
                return Math.abs(xDistance) > touchSlop || Math.abs(yDistance) > touchSlop;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public boolean isLastAreaTouchEnabled() {
        return wasAreaTouchEnabled;
    }

    public boolean isPageSwitchEnabled() {
        return !enableAreaTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isPageSwitchEnabled()) {
            // downRawY is only updated in onInterceptTouchEvent, so this tests the gesture's down
            // point, not the current event.
            if (adY != -1 && downRawY < adY) {
                // ad点击事件优先处理
                return super.onTouchEvent(event);
            }
            if (switcher != null) {
                switcher.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // handleTouchDown runs after the switcher has already seen the down event.
                    switcher.handleTouchDown();
                }

            } else {
                return super.onTouchEvent(event);
            }
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Also makes the switcher non-clickable when disabled. With no switcher only the local flag
     * changes, and a switcher set later does not receive it.
     */
    public void setDisableSwitchPage(boolean disable) {
        disableSwitchPage = disable;
        if (switcher != null) {
            switcher.setDisableSwitchPage(disable);
            switcher.setClickable(!disable);
        }
    }

    public int getAdY() {
        return adY;
    }

    /**
     * Takes an int, so it overloads rather than overrides View.setY(float); it does not move the
     * view and only stores the ad boundary.
     */
    public void setY(int y) {
        adY = y;
    }


    public float getMoveX() {
        return moveX;
    }

    public float getMoveY() {
        return moveY;
    }

    public void setSwitherListener(ReaderPageSwitcher listener) {
        this.switcher = listener;
    }

    public void setTouchGoNextPageEnable(boolean enable) {
        touchGoNextPageEnabled = enable;
    }

    public void setTouchTriggerProbability(int probability) {
        touchTriggerProbability = probability;
    }

    public int getTouchTriggerProbability() {
        return touchTriggerProbability;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
