/*
 * A menu row view that looks up its title, new-badge, divider and right-side container children
 * and exposes setters for them. bindViews must be called after inflation and before the other
 * setters, which use the fields it fills.
 */
package com.qq.reader.view.linearmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.baseui.R;

public class LinearBaseMenuItemView extends RelativeLayout {
    public TextView titleView;
    public ImageView newBadge;
    public LinearLayout rightLayout;
    public View dividerView;
    public Drawable markDrawable;

    public void bindViews() {
        // findViewById returns null for a missing child, and of these methods only showDivider
        // checks for that.
        dividerView = findViewById(R.id.q);
        titleView = findViewById(R.id.Q);
        newBadge = findViewById(R.id.R);
        rightLayout = (LinearLayout) findViewById(R.id.S);
    }

    /**
     * 显示分隔线
     */
    public void showDivider() {
        if (dividerView != null) {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches clear the title's compound drawables, so a row never shows icons, whatever the
     * text.
     */
    public void setText(String text) {
        titleView.setText(text);


        if (text.contains(getResources().getString(R.string.J0))) {
            markDrawable = getResources().getDrawable(R.drawable.C);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }


    public LinearBaseMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes no room in the row.
     */
    public void setNewShow(boolean isNewShow) {
        newBadge.setVisibility(isNewShow ? VISIBLE : GONE);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }
}
