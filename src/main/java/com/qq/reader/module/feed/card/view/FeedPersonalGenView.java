/*
 * Inflates the personal-gen card layout into this RelativeLayout and adds no behaviour of its own.
 */
package com.qq.reader.module.feed.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qq.reader.bookstore.R;

public class FeedPersonalGenView extends RelativeLayout {

    public FeedPersonalGenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.feed_card_personal_gen_layout, this, true);

    }

}
