/*
 * Shows a banner card that keeps all of BaseBannerCard's behaviour and swaps only the item layout
 * for the limited-free book card layout.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import com.qq.reader.bookstore.R;

//限免宫格卡片只是布局不同，进行适配
public class LimitFreeBannerCard extends BaseBannerCard {
    public LimitFreeBannerCard(boolean useInnerPadding) {
        super(useInnerPadding);
    }

    @Override
    public int getItemLayout() {
        return R.layout.bookstore_limited_free_book_card;
    }
}
