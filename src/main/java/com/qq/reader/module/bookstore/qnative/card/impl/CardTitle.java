/*
 * Builds a title block: a top line with a red mark, the title and a promotion tag, with an intro
 * line below it. setCardTitle fills the texts and shows or hides the mark, tag and intro, and a
 * hidden part takes no space.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title line of a store card: its mark (when the card names an icon), the title, the
 * promotion tag after it, and an intro line under it.
 */
public class CardTitle extends LinearLayout {

    private final View mark;
    private final TextView title;
    private final TextView promotion;
    private final TextView intro;

    public CardTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        mark = new View(context);
        mark.setBackgroundColor(Color.parseColor("#E8554E"));
        // The mark is a 4 by 16 dp bar with a 6 dp gap before the title, all scaled by density.
        LayoutParams markParams = new LayoutParams((int) (4 * density), (int) (16 * density));
        markParams.rightMargin = (int) (6 * density);
        line.addView(mark, markParams);
        title = new TextView(context);
        // setTextSize with one argument is in scaled pixels (sp), so the size follows the user's
        // font setting.
        title.setTextSize(16);
        title.setTextColor(Color.parseColor("#222222"));
        line.addView(title);
        promotion = new TextView(context);
        promotion.setTextSize(12);
        promotion.setTextColor(Color.parseColor("#E8554E"));
        // Padding on the left only, which sets the tag 6 dp apart from the title.
        promotion.setPadding((int) (6 * density), 0, 0, 0);
        line.addView(promotion);
        addView(line);
        intro = new TextView(context);
        intro.setTextSize(12);
        intro.setTextColor(Color.parseColor("#666666"));
        addView(intro);
    }

    /**
     * iconIndex 0 shows no mark; an empty promotion or intro hides its text.
     */
    public void setCardTitle(int iconIndex, String titleText, String promotionText, String introText) {
        // Any positive iconIndex shows the same mark; zero or a negative hides it and frees its
        // space.
        mark.setVisibility(iconIndex > 0 ? VISIBLE : GONE);
        title.setText(titleText);
        promotion.setText(promotionText);
        // TextUtils.isEmpty treats null and "" alike, so either one removes the tag with GONE.
        promotion.setVisibility(TextUtils.isEmpty(promotionText) ? GONE : VISIBLE);
        intro.setText(introText);
        intro.setVisibility(TextUtils.isEmpty(introText) ? GONE : VISIBLE);
    }
}
