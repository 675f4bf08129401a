/*
 * A banner item that behaves like BaseDataItemBanner but inflates the second-style banner layout.
 */
package app.audiobook;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.dataitem.BaseDataItemBanner;

public class SecondStyleBannerItem extends BaseDataItemBanner {
    @Override
    public int getLayoutRes() {
        return R.layout.item_banner_second_style;
    }
}
