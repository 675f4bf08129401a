/*
 * A banner card that passes its expand flag to BaseBannerCard and supplies its own layout.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import com.qq.reader.bookstore.R;

/**
 * 书城的 Banner 卡片
 */
public class BannerItemCard extends BaseBannerCard {
    public BannerItemCard(boolean shouldExpand) {
        super(shouldExpand);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.c1;
    }
}
