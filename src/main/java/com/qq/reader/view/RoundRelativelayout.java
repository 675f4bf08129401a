/*
 * Relative layout whose background is a GradientBackgroundDrawable built from the view's
 * attributes. Its setters forward colour, corner radii, stroke and gradient changes to that
 * drawable instead of replacing it. Every constructor creates the drawable and installs it while
 * keeping the padding the view already had.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.reader.profilemodule.R;

public class RoundRelativelayout extends RelativeLayout {

    public GradientBackgroundDrawable backgroundDrawable;

    public RoundRelativelayout(Context context) {
        super(context);
        initBackground(context, null, 0);
    }

    public RoundRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.a);
        initBackground(context, attrs, R.attr.a);
    }

    public RoundRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground(context, attrs, defStyleAttr);
    }

    public static void setBackgroundKeepingPadding(View v, Drawable backgroundDrawable) {
        // setBackground can reset padding to the drawable's own padding, so the four values are
        // saved first and written back afterwards.
        int[] padding = new int[]{v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom()};
        v.setBackground(backgroundDrawable);
        v.setPadding(padding[0], padding[1], padding[2], padding[3]);
    }

    public final void initBackground(Context context, AttributeSet attributeSet, int defStyle) {
        backgroundDrawable = GradientBackgroundDrawable.fromAttributes(context, attributeSet, defStyle);
        setBackgroundKeepingPadding(this, backgroundDrawable);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Instead of installing a new colour drawable, only the existing drawable's colour
        // changes, so its corners and stroke stay.
        backgroundDrawable.setColor(color);
    }



    public void setRadius(int radius) {
        backgroundDrawable.setCornerRadius(radius);
    }

    /**
     * The radii array holds x and y pairs clockwise from top left, which differs from the argument
     * order. setEachCornerRadius(8, 8, 0, 0) gives {8,8,8,8,0,0,0,0}, rounding only the top
     * corners.
     */
    public void setEachCornerRadius(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        float[] radius = new float[8];
        radius[0] = radius[1] = leftTop;//top left
        radius[2] = radius[3] = rightTop;//top right
        radius[4] = radius[5] = rightBottom;//bottom right
        radius[6] = radius[7] = leftBottom;//bottom left
        backgroundDrawable.setCornerRadii(radius);
    }

    public void setStrokeData(int strokeWidth, int strokeColor) {
        backgroundDrawable.applyStroke(strokeWidth, strokeColor);
    }

    public void setStrokeColor(int strokeColor) {
        backgroundDrawable.applyStrokeColor(strokeColor);
    }

    /**
     * All three settings go to the same drawable, so corners and stroke set earlier are kept.
     */
    public void setGradient(int gradientType, GradientDrawable.Orientation orientation, int[] colors) {
        backgroundDrawable.setGradientType(gradientType);
        backgroundDrawable.setOrientation(orientation);
        backgroundDrawable.setColors(colors);
    }

}
