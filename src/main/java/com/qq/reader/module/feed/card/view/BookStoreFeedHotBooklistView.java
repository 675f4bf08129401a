/*
 * Inflates a list-row layout into itself and keeps references to its cover, title, content,
 * divider and root child views. After construction from XML, setBookCollectListItemData fills the
 * row from a DataItemElement and setDividerVisible shows or hides the separator.
 */
package com.qq.reader.module.feed.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;

public class BookStoreFeedHotBooklistView extends LinearLayout {
    public ImageView coverImage;
    public TextView titleText;
    public TextView contentText;
    public View dividerView;
    public View rootView;


    public BookStoreFeedHotBooklistView(Context context, AttributeSet attrs) {
        super(context,attrs);
        // Inflating with attachToRoot true places the layout's children under this view, which
        // initViews needs because findViewById only searches this view's descendants.
        LayoutInflater.from(context).inflate(R.layout.V1, this,true);
        initViews();
    }

    public final void initViews() {
        coverImage = (ImageView) findViewById(R.id.g9);
        titleText = (TextView) findViewById(R.id.Rk);
        contentText = (TextView) findViewById(R.id.Uk);
        dividerView = findViewById(R.id.q6);
        rootView = findViewById(R.id.G4);
    }

    public void setBookCollectListItemData(DataItemElement dataItemElement) {
        // The cover URL is taken from index 1 of the getImg() array, not index 0.
        ImageLoader2.loadImage(getContext(), dataItemElement.getImg()[1], coverImage
                , ImageLoader2.getDefaultOptions());
        titleText.setText(dataItemElement.getTitle());
        contentText.setText(dataItemElement.getContent());
    }

    public void setDividerVisible(boolean isVisible) {
        // In compact style the divider keeps whatever visibility the layout gave it; otherwise
        // true shows it and false removes it from layout with GONE.
        if (!ChannelChecker.isCompactStyle() && dividerView != null) {
            if (isVisible) {
                dividerView.setVisibility(VISIBLE);
            } else {
                dividerView.setVisibility(GONE);
            }
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
