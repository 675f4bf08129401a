/*
 * ImageView for large ad cover images; every constructor ends in the three-argument one, which
 * sets center-crop scaling.
 */
package com.ixlefen.cooperate.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 广告大图（封面）：按宽度铺满、裁切居中
 */
public class AdCoverImageView extends ImageView {
    public AdCoverImageView(Context context) {
        this(context, null);
    }

    public AdCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Center-crop fills the view and trims the overflow, so the image is never letterboxed.
        setScaleType(ScaleType.CENTER_CROP);
    }
}
