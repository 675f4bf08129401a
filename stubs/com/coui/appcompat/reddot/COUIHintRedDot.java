package com.coui.appcompat.reddot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIHintRedDot} (not served by any public registry): a
 * red dot, or a red badge with a number, by {@link #setPointMode}: 0 none, 1 dot, 2 number.
 */
public class COUIHintRedDot extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pointMode = 1;
    private int pointNumber;

    public COUIHintRedDot(Context context) {
        this(context, null);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIHintRedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.RED);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPointMode(int mode) {
        pointMode = mode;
        invalidate();
    }

    public void setPointNumber(int number) {
        pointNumber = number;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointMode == 0) {
            return;
        }
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        if (pointMode == 2 && pointNumber > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(r);
            canvas.drawText(pointNumber > 99 ? "99+" : String.valueOf(pointNumber), getWidth() / 2f, getHeight() / 2f + r / 3f, paint);
        }
    }
}
