/*
 * Binds an AdvBean's material into a wide-image layout: action button text, the first image and
 * the ad logo. It sets no title or content here. The cover is scaled against the screen width with
 * a fixed 16:9 ratio. It has no animations, so onBindData and onRecycle are empty.
 */
package app.ad.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.StyledAdItem;

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

public class AdvWideImageHolder extends StyledAdItem<AdvBean> {
    public AdvWideImageHolder(Context context, int pageStyleType, int feedStyle) {
        super(context, pageStyleType, feedStyle);
    }

    @Override
    public int getAdType() {
        return R.layout.item_card_adv_wide_img;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // A missing holder reference, target, data or context gives false. Null material gives
        // true without binding.
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        if (data != null && data.getMaterial() != null) {

            AdvMaterialBean materialBean = data.getMaterial();
            TextView actionButton = holder.getView(R.id.tv_action);
            // With no click text, or no button view, the text comes from setActionButtonText using
            // the material's ad type.
            if (actionButton != null && !TextUtils.isEmpty(materialBean.getClickBtnText())) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(materialBean.getClickBtnText());
            } else {
                setActionButtonText(actionButton, materialBean.getAdType());
            }
            //image
            ImageView imageView = holder.getView(R.id.cover_image);
            String[] imgUrls = materialBean.getImageUrls();
            if (imgUrls != null && imgUrls.length > 0) {
                ImageLoader2.getInstance()
                        .displayImage(imgUrls[0], imageView,  ImageOptions.getSampledOptions(),
                                3);
                // Passes screen width and a fixed 16:9 ratio instead of the material's style width
                // and height, which AdvSingleImageHolder uses. This runs only when at least one
                // image URL exists.
                scaleViewToWidth(imageView, AppConstant.screenWidth, 16, 9);
            }

            AdLogoView adLogo = holder.getView(R.id.adv_iv_logo);
            if (adLogo != null) {
                // Closability follows the inherited expanded flag.
                adLogo.setCanClose(expanded);
                adLogo.setData(materialBean.getAdLogoType(), materialBean.getAdLogoUrl(),
                        materialBean.getLogoBitmap());
            }
        }
        return true;
    }

    /**
     * Nothing to release on recycle; no animations or delayed work are started by this item.
     */
    @Override
    public void onRecycle() {

    }

    @Override
    public void onBindData() {

    }
}
