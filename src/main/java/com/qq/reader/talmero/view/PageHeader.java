/*
 * Draws one line of chapter title at the top of a page, cutting it short with "..." when it is
 * wider than the allowed width. The constructor reads dimensions and builds the paint. onMeasure
 * records the view size that onDraw uses to clip off the right margin. The setters change the
 * title, colour and visibility. The left and top paddings are static, so one call affects every
 * header.
 */
package com.qq.reader.talmero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.qq.reader.core.config.AppConstant;
import com.qq.reader.talmero.R;
import com.tencent.mars.xlog.Log;

/**
 * 页眉
 */
public class PageHeader extends View {

    /**
     * 可显示各章节中的不同标题
     */
    public String chapterName = "";

    public Paint paint;

    public int baseline;


    /**
     * 操纵显隐
     */
    public boolean shown = true;

    public final Context context;

    /**
     * Shared by all instances and 0 until setPaddingLeft is called.
     */
    public static int paddingLeft;

    public static int paddingTop;

    public int leftMargin;

    public int rightMargin;

    public int viewWidth;

    public int viewHeight;

    /**
     * Set from paint.ascent(), which is negative because it measures upward from the baseline.
     */
    public float ascent = 0.0f;

    public PageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.baseline = context.getResources().getDimensionPixelOffset(R.dimen.h);
        if (leftMargin == 0) {
            leftMargin = this.getResources().getDimensionPixelOffset(R.dimen.o);
        }
        if (rightMargin == 0) {
            rightMargin = this.getResources().getDimensionPixelOffset(R.dimen.o);
        }
        // Must run before the next line because it sets ascent; before that ascent is still 0.
        initPaint();
        // Subtracting the negative ascent moves the baseline down. For example, an offset of 10
        // and an ascent of -24 give 34, so the top of the text sits at the dimension offset.
        this.baseline = (int) (baseline - ascent);

    }

    public final void initPaint() {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.r0));
        ascent = paint.ascent();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!shown) {
            return;
        }
        super.onDraw(canvas);
        // Keeps text from drawing into the right margin.
        canvas.clipRect(0, 0, viewWidth - rightMargin, viewHeight);
        int maxWidth;
        maxWidth = AppConstant.screenWidth - leftMargin - paddingLeft - leftMargin - paddingLeft;
        String tmpChapterName = chapterName;
        float textWidth = paint.measureText(tmpChapterName);
        if (textWidth > maxWidth) {
            // breakText returns how many characters fit in maxWidth. If 12 fit, the code keeps 11
            // and adds "...".
            int subIndex = paint.breakText(chapterName, 0, chapterName.length(), true, maxWidth, null);
            tmpChapterName = tmpChapterName.substring(0, subIndex - 1) + "...";
            Log.d("PageHeaderView", "onDraw maxWidth " + maxWidth + " " + textWidth + " subIndex " + subIndex);
        }
        // Both coordinates add the static paddings, so they shift every header's text.
        canvas.drawText(tmpChapterName, (leftMargin + paddingLeft), (baseline + paddingTop), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes as given, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
        setMeasuredDimension(width, height);
    }

    public static void setPaddingLeft(int leftPadding) {
        paddingLeft = leftPadding;
    }

    public static void setPaddingTop(int topPadding) {
        paddingTop = topPadding;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * A hidden header draws nothing but still keeps its measured space.
     */
    public void setShow(boolean shown) {
        this.shown = shown;
    }


}
