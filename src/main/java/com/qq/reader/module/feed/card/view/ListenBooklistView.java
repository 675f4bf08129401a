/*
 * Shows one listen-topic row, made of a cover, a title and a subtitle, inside the same item layout
 * used for book collection lists. The caller can hide the divider.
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
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.item.ListenTopicListItem;

public class ListenBooklistView extends LinearLayout {
    public ImageView coverImage;
    public TextView titleText;
    public TextView subtitleText;

    public View dividerView;


    public ListenBooklistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true puts the item layout inside this view, which initViews
        // relies on when it looks up the children.
        LayoutInflater.from(context).inflate(R.layout.bookstcollectlist_item_layout, this, true);
        initViews();
    }

    public final void initViews() {
        coverImage = (ImageView) findViewById(R.id.bookstore_book_img);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.guide_text);
        dividerView = findViewById(R.id.divider);
    }

    /**
     * The cover loads through ImageLoader2 with default options, while the title and the intro
     * text go straight into the two text views.
     */
    public void setBookCollectListItemData(ListenTopicListItem listenTopicListItem) {
        ImageLoader2.loadImage(getContext(),listenTopicListItem.getCoverUrl(), coverImage, ImageLoader2.getDefaultOptions());
        titleText.setText(listenTopicListItem.getTitle());
        subtitleText.setText(listenTopicListItem.getIntro());
    }

    /**
     * Unlike the book-list row, hiding uses INVISIBLE, so the divider keeps its space. The divider
     * must exist in the layout, since it is used without a null check.
     */
    public void setDividerVisible(boolean isVisible) {
        if(isVisible){
            dividerView.setVisibility(VISIBLE);
        }else{
            dividerView.setVisibility(INVISIBLE);
        }
    }
}
