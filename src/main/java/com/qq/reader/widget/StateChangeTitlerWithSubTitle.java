/*
 * Adds a small grey second line under the title bar's title and shows it only while it has text.
 * The line is created hidden, so nothing shows until setSubTitle is called with non-empty text.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.baseui.R;

/**
 * A {@link StateChangeTitler} with a second line under its title (e.g. the update time of a
 * list); an empty subtitle hides the line.
 */
public class StateChangeTitlerWithSubTitle extends StateChangeTitler {

    private final TextView subTitle;

    public StateChangeTitlerWithSubTitle(Context context) {
        this(context, null);
    }

    public StateChangeTitlerWithSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The subtitle is built in code and placed in the inherited layout, below the child with
        // id title_bar_title, so that child must be in this layout for the BELOW rule to place it.
        subTitle = new TextView(context);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        subTitle.setTextColor(0xFF999999);
        // Hidden at first, so the title keeps its place until a subtitle is set.
        subTitle.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.title_bar_title);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(subTitle, params);
    }

    public void setSubTitle(String text) {
        subTitle.setText(text);
        // Both null and "" count as empty: the text is cleared and the line is set to GONE, so it
        // takes no space.
        subTitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
