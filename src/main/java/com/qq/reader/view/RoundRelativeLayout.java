/*
 * Relative layout that clips all of its drawing, children included, to a rounded rectangle. The
 * clip path is rebuilt from the measured size in each layout pass and whenever the radius changes.
 * draw applies it only when the radius is positive.
 */
package com.qq.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.qq.reader.appcommon.R;

public class RoundRelativeLayout extends RelativeLayout {

    public Path clipPath;
    public RectF bounds;

    public float cornerRadius = 0;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public final void init() {
        // Clears the no-draw flag so this view group's draw override runs instead of being skipped
        // as a container with nothing of its own to draw.
        setWillNotDraw(false);
        clipPath = new Path();
        bounds = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius > 0) {
            canvas.clipPath(clipPath); // 裁剪到圆角区域
        }
        super.draw(canvas);  // 调用父类的绘制方法，进行正常绘制
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 调整圆角边界为布局的边界
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updateClipPath();
    }

    // 更新圆角裁剪路径
    public final void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    public void setRoundLayoutRadius(float newRadius) {
        cornerRadius = newRadius;
        // Before the first layout the bounds are empty, so the path built here is empty too;
        // onLayout rebuilds it with real bounds.
        updateClipPath();
        postInvalidate();
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.T4);
        // Read in pixels, defaulting to 0, which leaves clipping off.
        cornerRadius = a.getDimensionPixelSize(R.styleable.U4, (int) cornerRadius);
        a.recycle();
        // Runs after the attribute read and must come before the first layout, since onLayout uses
        // clipPath and bounds.
        init();
    }

}
