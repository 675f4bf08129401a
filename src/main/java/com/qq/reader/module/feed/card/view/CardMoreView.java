/*
 * A "more" label: it inflates a layout holding one TextView and routes text, click listeners and
 * corner backgrounds to that TextView. It can also take its starting text from android:text in
 * XML.
 */
package com.qq.reader.module.feed.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;

public class CardMoreView extends LinearLayout {

    public TextView titleView;

    public CardMoreView(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.T1, this,true);
        initViews();

        // picks up android:text from the XML attributes
        TypedArray t = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.text
        });
        CharSequence text = t.getText(0);
        if(text!=null){
            String s = text.toString();
            if(!TextUtils.isEmpty(s)){
                setText(s);
            }
        }
        // The TypedArray must be recycled once its value has been read.
        t.recycle();
    }

    /**
     * Types 0, 2, 3 and 4 each pick a background drawable; any other value, such as 1, leaves the
     * current background unchanged, and nothing happens before titleView is bound.
     */
    public void setCornersType(int type) {
        if (titleView == null) return;
        switch (type) {
            case 0:
                titleView.setBackgroundResource(R.drawable.C0);
                break;
            case 4:
                titleView.setBackgroundResource(R.drawable.P1);
                break;
            case 3:
                titleView.setBackgroundResource(R.drawable.O1);
                break;
            case 2:
                titleView.setBackgroundResource(R.drawable.Q1);
                break;
        }
    }


    public final void initViews() {
        titleView = (TextView) findViewById(R.id.Q4);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        titleView.setOnClickListener(l);
    }


    public void setText(CharSequence text){
        titleView.setText(text);
    }
}
