/*
 * Displays a title line and an intro line, each kept to one line and ending in an ellipsis when
 * too wide. The intro can also be capped at a fixed number of characters. setTitle updates either
 * line, and a null argument keeps that line's current text. setTitleBold switches the title to
 * fake bold just once.
 */
package com.qq.reader.module.feed.card.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qq.reader.bookstore.R;

public class FeedTitleView extends LinearLayout {
    public TextView titleView;
    public TextView introView;
    public int introMaxLength;

    public final int defaultMaxLength = 12;
    public boolean titleBold = false;

    public FeedTitleView(Context context) {
        super(context);
        initViews();
    }

    public FeedTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeedTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        // Every constructor runs this, and inflate attaches the layout to this view before the
        // lookups below.
        inflate(getContext(), R.layout.feed_card_title_view, this);
        titleView = (TextView) findViewById(R.id.title);
        introView = (TextView) findViewById(R.id.intro);
        View divider = findViewById(R.id.unfold_divider);
        // The divider is optional in the layout; when it is present it is always hidden.
        if (divider != null) {
            divider.setVisibility(GONE);
        }
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // Each TextView gets single line plus END ellipsize, so overflow shows a trailing ellipsis
        // instead of wrapping.
        introView.setSingleLine();
        introView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setIntroMaxLength(int maxLength) {
        if (introView != null) {
            // Replaces any existing filters on the intro with one LengthFilter, so with maxLength
            // 12 a later 20-character intro keeps only its first 12 characters. introMaxLength
            // records the limit only when the intro view exists.
            introView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            introMaxLength = maxLength;
        }
    }

    public void setTitle(CharSequence title,CharSequence intro) {
        if (title != null && titleView != null) {
            titleView.setText(title);
        }
        if (intro != null && introView != null) {
            introView.setText(intro);
        }
    }

    /**
     * Guarded by titleBold so repeat calls do nothing; nothing here turns the bold off again.
     */
    public void setTitleBold() {
        if(titleBold){
            return;
        }
        titleView.getPaint().setFakeBoldText(true);
        titleBold = true;
    }

}
