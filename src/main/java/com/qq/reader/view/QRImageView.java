/*
 * Shows an image with a shadow drawn partly outside its own bounds and a thin border around it.
 * init, called from both constructors, loads the border color, the shadow offsets and the shadow
 * drawable. onLayout sizes the border to the view and the shadow to the view plus one offset on
 * each side. onDraw paints the shadow, then the image, then the border, so each layer covers the
 * one before.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qq.reader.baseui.R;
import com.qq.reader.core.BaseApplication;

/**
 * 二维码的View。
 * 二维码有阴影，阴影部分要画在二维码本身以外
 */
public class QRImageView extends ImageView {

    public float shadowOffsetX;
    public float shadowOffsetY;	//阴影偏移

    public QRImageView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        paint.setColor(BaseApplication.Companion.getInstance().getResources().getColor(R.color.i));
        paint.setStrokeWidth(1.2f);
        paint.setStyle(Paint.Style.STROKE);
        shadowOffsetX = getResources().getDimension(R.dimen.I);
        shadowOffsetY = getResources().getDimension(R.dimen.H);

        shadowDrawable = getContext().getResources().getDrawable(R.drawable.q);
    }

    public QRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Drawable shadowDrawable;
    public Rect bounds = new Rect();
    public Paint paint = new Paint();

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // The canvas shifts up and left by the offsets, and the shadow is two offsets larger in
        // each dimension. Together these make the shadow stick out by one offset on all four
        // sides.
        canvas.translate(-shadowOffsetX, -shadowOffsetY);
        shadowDrawable.draw(canvas);
        canvas.restore();

        super.onDraw(canvas);
        // The 1.2 px stroke is centered on the view's edge, so part of it falls outside the view.
        canvas.drawRect(bounds, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.set(0, 0, getWidth(), getHeight());
        int width = (int) (right - left + shadowOffsetX * 2);
        int height = (int) (bottom - top + shadowOffsetY * 2);
        // Example: a 100 x 100 view with offsets 6 and 8 gives a 112 x 116 shadow drawn from (-6,
        // -8).
        shadowDrawable.setBounds(0, 0, width, height);
    }

}
