/*
 * Shows one book-list row, made of a cover, a title and a subtitle, filled from either a
 * BookCollectListItem or a DataItemElement. Callers can also toggle the row's divider. getRootView
 * is overridden to hand back the inner row layout instead of the top of the window hierarchy.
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
import com.qq.reader.module.bookstore.qnative.item.BookCollectListItem;

public class FeedHotBooklistView extends LinearLayout {
    public ImageView coverImage;
    public TextView titleText;
    public TextView subtitleText;

    public View dividerView;

    public View rootLayout;

    public FeedHotBooklistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true places the row layout inside this view, so initViews
        // can look its children up directly.
        LayoutInflater.from(context).inflate(R.layout.bookstcollectlist_item_layout, this, true);
        initViews();
    }

    public final void initViews() {
        coverImage = (ImageView) findViewById(R.id.bookstore_book_img);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.guide_text);
        dividerView = findViewById(R.id.divider);

        // Kept so getRootView can return it.
        rootLayout = findViewById(R.id.collectlist_item);
    }

    public void setBookCollectListItemData(BookCollectListItem bookCollectListItem) {
        ImageLoader2.loadImage(getContext(), bookCollectListItem.getCoverUrl(), coverImage, ImageLoader2.getDefaultOptions());
        titleText.setText(bookCollectListItem.getTitle());
        subtitleText.setText(bookCollectListItem.getIntro());
    }

    public void setDividerVisible(boolean isVisible) {
        // On the Oppo channel, or when the layout has no divider, this call leaves the divider as
        // it is. Hiding uses GONE, so a hidden divider takes no space.
        if (!ChannelChecker.isOppo() && dividerView != null) {
            if(isVisible){
                dividerView.setVisibility(VISIBLE);
            }else{
                dividerView.setVisibility(GONE);
            }

        }
    }

    public void setBookCollectListItemData(DataItemElement dataItemElement) {
        // Loads the second entry of the image array, so the array must hold at least two entries
        // or an ArrayIndexOutOfBoundsException is thrown.
        ImageLoader2.loadImage(getContext(), dataItemElement.getImg()[1], coverImage, ImageLoader2.getDefaultOptions());
        titleText.setText(dataItemElement.getTitle());
        subtitleText.setText(dataItemElement.getContent());
    }

    /**
     * Any code that calls getRootView on this view, including framework code, gets the inner row
     * layout rather than the topmost view of the window.
     */
    @Override
    public View getRootView() {
        return rootLayout;
    }
}
