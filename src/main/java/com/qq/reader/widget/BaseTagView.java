/*
 * Draws a small rounded label whose background, text color, text size and padding all derive from
 * three fields. A tag style code picks the color, compact picks the size, and filled chooses a
 * solid fill or an outline. The XML constructor reads these fields from styled attributes and runs
 * applyStyle, which calls the four update methods in turn. Each update method rebuilds only its
 * own part from the current fields, so after a field changes, the matching update method must run
 * before the change shows.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.FontUtils;

public class BaseTagView extends ReaderTextView {

    public Context context;
    public int tagStyle;
    public boolean compact;
    public boolean filled;

    public BaseTagView(Context context) {
        // Skips applyStyle. Call applyStyle or setTagColor after construction to style the tag.
        super(context);
        this.context = context;
    }

    public BaseTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.B);
        // When the attributes are absent the defaults are not compact, filled, and style -1, which
        // getTagColor sends to its default color.
        compact = typedArray.getBoolean(R.styleable.C, false);
        filled = typedArray.getBoolean(R.styleable.D, true);
        tagStyle = typedArray.getInt(R.styleable.E, -1);
        typedArray.recycle();
        applyStyle();
    }

    @ColorInt
    private int getTagColor() {
        // Each listed code returns its own color; any other code, including the -1 default, falls
        // through to the default case.
        switch (tagStyle) {
            case 256:
                return context.getResources().getColor(R.color.r);
                
            case 128:
                return context.getResources().getColor(R.color.g);
                
            case 64:
                return Color.parseColor("#38d7d5");
                
            case 32:
                return Color.parseColor("#7828FF");
                
            case 16:
                return Color.parseColor("#007AFF");
                
            case 8:
                return context.getResources().getColor(R.color.z);
                
            case 4:
                return context.getResources().getColor(R.color.x);
                
            case 2:
                return context.getResources().getColor(R.color.y);
                
            case 1:
                return context.getResources().getColor(R.color.w);
                
            default:
                return Color.parseColor("#80000000");
                
        }
    }

    public final void applyStyle() {
        updateBackground();
        updateTextColor();
        updateTextSize();
        updatePadding();
    }

    public final void updateBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Filled tags get a solid fill; unfilled ones get only a 0.4 dp outline in the same color.
        if (filled) {
            gradientDrawable.setColor(getTagColor());
        } else {
            gradientDrawable.setStroke(dpToPx(0.4f), getTagColor());
        }
        // Compact tags use a 5 dp corner radius and the other size uses 3 dp, so the rounding
        // scales with the padding set in updatePadding.
        if (compact) {
            gradientDrawable.setCornerRadius(dpToPx(5f));
        } else {
            gradientDrawable.setCornerRadius(dpToPx(3f));
        }
        setBackground(gradientDrawable);
    }

    public final void updatePadding() {
        // Compact tags get 5 dp side padding and keep their natural height; the other size gets 3
        // dp padding and a fixed 12 dp height.
        if (compact) {
            setPadding(dpToPx(5f), 0, dpToPx(5f), 0);
        } else {
            setPadding(dpToPx(3f), 0, dpToPx(3f), 0);
            setHeight(dpToPx(12f));
        }
    }

    public final int dpToPx(float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public final void updateTextColor() {
        // On a filled tag the text takes a fixed contrasting color; on an outline it takes the tag
        // color so that it matches the border.
        if (filled) {
            setTextColor(context.getResources().getColor(R.color.h));
        } else {
            setTextColor(getTagColor());
        }
    }

    public final void updateTextSize() {
        if (compact) {
            // setTextSize with a bare float is in sp: 10 for compact tags and 8 otherwise.
            setTextSize(10.0f);
        } else {
            setTextSize(8.0f);
        }
        setTypeface(FontUtils.sansSerifTypeface);
    }

    /**
     * Rebuilds only the background; the text color, size and padding keep the values from the last
     * applyStyle.
     */
    public void setTagColor(int tagStyle) {
        this.tagStyle = tagStyle;
        updateBackground();
    }

}
