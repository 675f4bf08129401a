/*
 * List ViewHolder for an ad card that hands out the card's ad container.
 */
package com.ixlefen.cooperate.adsdk.view;

import android.view.View;

import com.ixlefen.cooperate.adsdk.R;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

/**
 * 广告卡片的 ViewHolder：卡片布局里的广告容器（AdConstraintLayout）
 */
public class BaseAdViewHolder extends BaseViewHolder {

    public BaseAdViewHolder(View view) {
        super(view);
    }

    /**
     * Looks up ad_container_layout in the card's view and returns it as an AdConstraintLayout.
     */
    public AdConstraintLayout getAdLayout() {
        return getView(R.id.ad_container_layout);
    }
}
