/*
 * Renders one ranking row. The constructor inflates the row layout into this LinearLayout and
 * looks up its image and three text views. setItemData then picks the rank image from a fixed
 * table of eight drawables and fills the text views with the first three comma-separated tags.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.ClassicBoardItem;

public class RankItemLayout extends LinearLayout {
    
    /**
     * Indexed 0..7 by the rank letter's offset from 'A', so the order of entries must match the
     * letters.
     */
    public int[] rankDrawables;
    public ImageView rankImage;
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;

    public RankItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rankDrawables = new int[] { R.drawable.a3, R.drawable.b3, R.drawable.c3, R.drawable.d3,
                R.drawable.f3, R.drawable.g3, R.drawable.i3, R.drawable.j3 };
        // The inflated children are attached to this view, which is why findViews can only find
        // them after this call.
        LayoutInflater.from(context).inflate(R.layout.D4, this, true);
        findViews();
    }

    public final void findViews() {
        rankImage = (ImageView) findViewById(R.id.G);
        firstText = (TextView) findViewById(R.id.j0);
        secondText = (TextView) findViewById(R.id.k0);
        thirdText = (TextView) findViewById(R.id.l0);
    }
    
    public void setItemData(ClassicBoardItem item) {
        // The leading letter 'A'..'H' selects one of the rank drawables
        int index = item.getRankLevel().charAt(0) - 65;
        if (index >= 0 && index <= 7) {
            rankImage.setImageResource(rankDrawables[index]);
        }
        if (!TextUtils.isEmpty(item.getTags())) {
            // Tags beyond the third are ignored. When there are fewer than three, the unused text
            // views keep whatever text they already had.
            String[] tags = item.getTags().split(",");
            if (tags.length > 0) {
                firstText.setText(tags[0]);
            }
            if (tags.length > 1) {
                secondText.setText(tags[1]);
            }
            if (tags.length > 2) {
                thirdText.setText(tags[2]);
            }
        }
    }
}
