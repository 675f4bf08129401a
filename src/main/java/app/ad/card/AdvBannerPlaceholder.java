/*
 * Placeholder banner item that inflates its own layout and always reports itself as available. It
 * binds nothing and has no recycle work; its only logic is the log tag.
 */
package app.ad.card;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;

import app.ad.StyledAdItem;

public class AdvBannerPlaceholder extends StyledAdItem<AdvBean> {

    public AdvBannerPlaceholder(Context context, int pageType, int style) {
        super(context, pageType, style);
    }

    @Override
    public int getAdType() {
        return R.layout.item_card_adv_banner_placeholder;
    }


    @Override
    public boolean checkAdAvailable() throws Exception {
        return true;
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void onBindData() {

    }


    @Override
    public String getLogTag() {
        // Uses the platform, or "0" when data is null, then the label and 51, so a null data gives
        // a tag starting with "0" and ending in 51.
        return (data != null ? data.getPlatform() : "0") +" 固底 - Banner " +51;

    }
}
