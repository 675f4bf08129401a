/*
 * Text view that paints a filled rounded rectangle behind its text and switches that fill to a
 * pressed color while a touch is down. Colors and the inset are read once from styled attributes
 * in the constructor. currentColor is the shared state that onTouchEvent changes and onDraw reads.
 * It also keeps a progress value, which setProgress caps at 100 and setComplete sets to 100, each
 * followed by a redraw.
 */
package com.qq.reader.pluginmodule.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.qq.reader.pluginmodule.R;
import com.qq.reader.widget.ReaderTextView;

public class ProgressButton extends ReaderTextView {

    public int normalColor;
    /**
     * A pressedColor of -1 marks that no pressed color was set. Since -1 is also opaque white, a
     * white pressed color would be treated as unset.
     */
    public int currentColor, pressedColor = -1, progressColor;
    public final float maxProgress = 100.0f;
    public float progress = 100.0f;//初始值为100
    public Paint paint;
    public int inset;  //圆角背景四边的内缩距离
    /**
     * Computed during field initialization, after the View constructor has set the context. At
     * density 3.0 this is 66 px.
     */
    public final int cornerRadius = dp(22);   //控件的角落的圆角半径
    public PorterDuffXfermode xfermode;
    public Context context;


    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    //dp转像素，设置canvas需要用到
    public final int dp(int dpValue) {
        // The cast truncates: 1 dp at density 1.5 gives 1 px, and at density 0.75 gives 0.
        return (int) (dpValue * getContext().getResources().getDisplayMetrics().density);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.E3);
        inset = dp(1);
        if (typedArray.hasValue(R.styleable.I3)) {
            // The attribute is read with getInt and used as raw pixels without dp conversion, so a
            // value of 2 means 2 px.
            inset = typedArray.getInt(R.styleable.I3, 0);
        }
        // Missing color attributes fall back to 0, which is fully transparent.
        progressColor = typedArray.getColor(R.styleable.G3, 0);
        normalColor = typedArray.getColor(R.styleable.F3, 0);
        if (typedArray.hasValue(R.styleable.H3)) {
            pressedColor = typedArray.getColor(R.styleable.H3, 0);
        }
        typedArray.recycle();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        paint = new Paint();
        paint.setAntiAlias(true);

        currentColor = normalColor;
        //使用软件绘制层
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    @Override
    public void onDraw(Canvas canvas) {

        //画圆角背景
        RectF backRect = new RectF();

        // The rect is shrunk by inset on every side. A 200×44 px view with inset 3 gives (3, 3,
        // 197, 41).
        backRect.left = inset;

        backRect.top = inset;

        backRect.right = getMeasuredWidth() - inset;

        backRect.bottom = getMeasuredHeight() - inset;

        paint.setColor(currentColor);

        paint.setStyle(Paint.Style.FILL);

        canvas.drawRoundRect(backRect, cornerRadius, cornerRadius, paint);

        // The background is drawn first so the text rendered by the superclass lands on top of it.
        super.onDraw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without a pressed color the fill stays normal, but the view is still
                // invalidated.
                if (pressedColor != -1) {
                    currentColor = pressedColor;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentColor = normalColor;
                invalidate();
                break;
            default:
                break;
        }
        // Delegating to the superclass keeps its click and long-press handling intact.
        return super.onTouchEvent(event);
    }

    public void setComplete() {
        progress = maxProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        // Values up to 99 are stored as given, including negatives, and anything above 99 snaps to
        // 100. So 99.5 becomes 100 and 42 stays 42, and NaN fails the comparison and also becomes
        // 100.
        if (progress <= 99.0f) {
            this.progress = progress;
        } else {
            this.progress = maxProgress;
        }
        Log.d("ProgressButton","mProgress: " + this.progress);
        invalidate();
    }

}
