/*
 * A card that only recolors its close label when the reader style changes. The check registers a
 * callback that gives the label a hint color in night mode and a themed color in day mode. The
 * availability check succeeds whenever the holder, data and context exist, and the bind and
 * recycle hooks do nothing.
 */
package app.ad.card;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;

import app.ad.StyledAdItem;
import ads.StyleCallback;

public class NightModeTitleAd extends StyledAdItem<AdvBean> {

    public NightModeTitleAd(Context context, int style, int styleType) {
        super(context, style, styleType);
    }

    @Override
    public int getAdType() {
        return R.layout.adv_ad_layout_night_mode_title;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (null == holderRef || null == data || null == holderRef.get() || null == context) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        FrameLayout closeWrapper = holder.getView(R.id.reader_adv_close);
        // Without the close wrapper no callback is registered, but the card is still reported
        // available.
        if (closeWrapper != null) {
            final TextView closeText =  closeWrapper.findViewById(R.id.yew_skin_divider);
            addStyleChangeListener(new StyleCallback() {

                @Override
                public void onStyleChanged(ReaderStyle style) {
                    // The label is looked up once and captured, so a missing label makes each
                    // callback do nothing.
                    if (style.isNightMode()) {
                        if (null != closeText) closeText.setTextColor(NightModeTitleAd.this.getColorSafe(R.color.yew_content_color_hint));
                    } else {
                        if (null != closeText) closeText.setTextColor(NightModeTitleAd.this.getColorSafe(R.color.yew_skin_color_tertiary_theme007));

                    }
                }
            });

        }
        return true;
    }

    @Override
    public void onBindData() {
    }

    @Override
    public void onRecycle() {
    }
}
