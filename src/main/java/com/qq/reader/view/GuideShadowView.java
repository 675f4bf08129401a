/*
 * Dims the view with translucent black everywhere except over one highlighted ItemBounds. It
 * leaves a rectangular hole around the bounds, or an oval one when the item's index is 2. When no
 * highlight is set, the whole view is dimmed.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qq.reader.common.utils.ChannelChecker;

import java.util.List;

public class GuideShadowView extends View {


    public Paint mPaint1;
    public Paint mPaint2;

    public GuideShadowView(Context context) {
        super(context);
        init();
    }

    public GuideShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ItemBounds highLightRect;

    public List<ItemBounds> highLightRects;



    private void init() {
        mPaint1 = new Paint();
        mPaint1.setAntiAlias(true);
        // When ChannelChecker.isOppo() is true, the dimming colour is fully transparent, so
        // nothing visible is drawn.
        int color = ChannelChecker.isOppo() ? 0x00000000 : 0xB3000000;
        mPaint1.setColor(color);
        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(highLightRect == null) {
            Rect r = new Rect(getLeft(), getTop(), getRight(), getBottom());
            canvas.drawRect(r,mPaint1);
            return;
        }

        Path path = new Path();
        RectF outerRectF = new RectF(highLightRect.bounds);

        // Fills the corners of the bounds that lie outside their inscribed oval. The path runs
        // down the left edge, through both 180-degree half arcs starting at the bottom, up the
        // right edge and along the top. Under the default winding fill, the oval interior nets to
        // zero and stays clear.
        if(highLightRect.index == 2) {
            path.moveTo(outerRectF.left, outerRectF.top);
            path.lineTo(outerRectF.left, outerRectF.bottom);
            path.lineTo((outerRectF.right+outerRectF.left)/2, outerRectF.bottom);

            path.arcTo(outerRectF, 90,180,false);
            path.arcTo(outerRectF, 270,180,false);

            path.lineTo(outerRectF.right, outerRectF.bottom);
            path.lineTo(outerRectF.right, outerRectF.top);
            path.lineTo((outerRectF.right+outerRectF.left)/2, outerRectF.top);

            canvas.drawPath(path, mPaint2);
        }


        // Draws four strips around the bounds: top and bottom span the full width, and left and
        // right are only as tall as the bounds, so together they tile the area outside it without
        // overlap.
        Rect rectTop = new Rect(0, 0, getRight(), highLightRect.bounds.top);
        Rect rectLeft = new Rect(0, highLightRect.bounds.top, highLightRect.bounds.left, highLightRect.bounds.bottom);
        Rect rectRight = new Rect(highLightRect.bounds.right, highLightRect.bounds.top, getRight(), highLightRect.bounds.bottom);
        Rect rectBottom = new Rect(0, highLightRect.bounds.bottom, getRight(), getBottom());
        canvas.drawRect(rectTop,mPaint1);
        canvas.drawRect(rectLeft,mPaint1);
        canvas.drawRect(rectRight,mPaint1);
        canvas.drawRect(rectBottom,mPaint1);
    }

    /**
     * Takes effect on the next draw, because this setter does not invalidate.
     */
    public void setHighLightRect(ItemBounds r) {
        this.highLightRect = r;
    }

    public void setHighLightRect(List<ItemBounds> r) {
        this.highLightRects = r;
    }
}
