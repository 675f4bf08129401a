package com.qq.reader.view.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The rounded card a bookstore item sits in. Its padding between the card edge and the content is
 * set by the item; style 1 draws the card without corners (flat, full width).
 */
public class CustomCardView extends FrameLayout {

    public final GradientDrawable background = new GradientDrawable();

    public CustomCardView(Context context) {
        this(context, null);
    }

    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setCardAndViewEdgePadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void applyStyle(int style) {
        background.setCornerRadius(style == 1 ? 0 : 8 * getResources().getDisplayMetrics().density);
    }
}
