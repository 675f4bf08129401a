/*
 * Row view that shows a book's cover, name, author, type and a status marker. bindViews must run
 * after the layout is inflated and before setDate, because setDate reads every bound child.
 * setDate picks the marker this way: an icon drawable wins and hides the attention view. Without
 * one, status 2 or 4 hides both, and any other status shows the attention view.
 */
package com.qq.reader.filebrowser.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import book.BookInfo;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.localbook.export.R;

public class IconifiedTextView extends RelativeLayout {
    public ImageView mCoverImage;
    public ImageView mIcon;
    public TextView mName;
    public TextView mAuthor;
    public TextView mInfo;
    public TextView mAttention;
    public View mDivider;

    public IconifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconifiedTextView(Context context) {
        super(context);
    }

    public void bindViews() {
        mCoverImage = findViewById(R.id.c);
        mIcon = (ImageView) findViewById(R.id.g);
        mName = findViewById(R.id.d);
        mAuthor = findViewById(R.id.e);
        mInfo = findViewById(R.id.f);
        mAttention = findViewById(R.id.b);
        mDivider = findViewById(R.id.a);
    }

    public void setDate(BookInfo book, Drawable iconDrawable, Drawable coverDrawable, boolean bShowDivider) {
        if (iconDrawable != null) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageDrawable(iconDrawable);
            mAttention.setVisibility(View.GONE);

        } else if (book.getStatus() == 2 || book.getStatus() == 4) {
            mAttention.setVisibility(View.GONE);
            mIcon.setVisibility(View.GONE);

        } else {
            mAttention.setVisibility(View.VISIBLE);
            mIcon.setVisibility(View.GONE);

        }

        mCoverImage.setImageDrawable(coverDrawable);
        mName.setText(book.getName());
        mAuthor.setText(book.getAuthor());

        // The type row shows only for a non-null, non-empty type; otherwise GONE removes it from
        // the layout.
        String sBookTypeDes = book.getType();
        if (sBookTypeDes != null && sBookTypeDes.length() > 0) {
            mInfo.setVisibility(View.VISIBLE);
            mInfo.setText(book.getType());
        } else {
            mInfo.setVisibility(View.GONE);
        }

        // On other channels the divider keeps whatever visibility it already has, and bShowDivider
        // is ignored.
        if (ChannelChecker.isHonorOrHuawei()) {
            if (bShowDivider) {
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mDivider.setVisibility(View.GONE);
            }
        }

    }

    public ImageView getIcon() {
        return mIcon;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it on every
     * channel.
     */
    public void setDividerVisiable(int val) {
        mDivider.setVisibility(val);
    }

}
