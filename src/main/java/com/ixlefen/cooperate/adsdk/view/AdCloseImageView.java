/*
 * An ImageView that is its own CloseViewProvider, so callers such as AdLayout.setAdCloseListener
 * get this same view back to show, hide or make clickable. It also carries an integer close type
 * that callers set and read.
 */
package com.ixlefen.cooperate.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import ads.CloseViewProvider;

/**
 * 广告关闭按钮
 */
public class AdCloseImageView extends ImageView implements CloseViewProvider {
    /**
     * Starts at 0 until setAdCloseType is called; nothing in this class interprets the value.
     */
    public int adCloseType = 0;

    public AdCloseImageView(Context context) {
        super(context);
    }

    public AdCloseImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCloseImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getAdCloseType() {
        return adCloseType;
    }

    @Override
    public ImageView getAdCloseView() {
        return this;
    }

    public void setAdCloseType(int adCloseType) {
        this.adCloseType = adCloseType;
    }
}
