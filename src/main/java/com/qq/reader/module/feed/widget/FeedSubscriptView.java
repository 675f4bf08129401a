/*
 * Draws a corner badge: a filled triangle over the top-right half of the view with the view's text
 * written along a diagonal line. onDraw replaces TextView drawing entirely, so the text appears
 * only through textPaint and textPath. Text color and size are copied into textPaint once, in the
 * constructor.
 */
package com.qq.reader.module.feed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.qq.reader.widget.ReaderTextView;

public class FeedSubscriptView extends ReaderTextView {

    public Paint backgroundPaint;
    public Path backgroundPath;
    public Paint textPaint;
    public Path textPath;

    public FeedSubscriptView(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundPaint = new Paint();
        // 默认背景色，可通过setConceptBgColor修改
        backgroundPaint.setColor(0xff5ca1e6);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setAntiAlias(true);
        backgroundPath = new Path();

        textPaint = new Paint();
        // Copied once; a later change of text color or size on the view does not reach textPaint.
        textPaint.setColor(getTextColors().getDefaultColor());
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(getTextSize());
        textPaint.setAntiAlias(true);
        textPath = new Path();

        // 使用软件层绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    @Override
    public void onDraw(Canvas canvas) {
        backgroundPath.reset();
        // The triangle runs (0,0), (width,0), (width,height) and back to (0,0), covering the
        // top-right half.
        backgroundPath.moveTo(0, 0);
        backgroundPath.lineTo(getWidth(), 0);
        backgroundPath.lineTo(getWidth(), getHeight());
        backgroundPath.lineTo(0, 0);
        canvas.drawPath(backgroundPath, backgroundPaint);

        textPath.reset();
        // For a 100 by 50 view the text line runs from (40,0) to (100,30); the text starts
        // textSize/2 along the line and sits textSize/2 off it.
        textPath.moveTo(getMeasuredWidth() * 0.4f, 0);
        textPath.lineTo(getMeasuredWidth(), getMeasuredHeight() * 0.6f);
        canvas.drawTextOnPath(getText().toString(), textPath, getTextSize() / 2, getTextSize() / 2, textPaint);
    }


    public void setConceptBgColor(int color) {
        backgroundPaint.setColor(color);
        // postInvalidate queues a redraw, so this can be called off the UI thread.
        postInvalidate();
    }
}
