/*
 * Binds an AdvBean's material into a three-image layout: title, optional content, action button
 * text, up to three cover images and the ad logo. Image URLs map to the cover slots by index. It
 * has no animations, so onBindData and onRecycle do nothing.
 */
package app.ad.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.StyledAdItem;

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

public class AdvThreeImageHolder extends StyledAdItem<AdvBean> {

    @Override
    public int getAdType() {
        return R.layout.item_card_adv_three_img;
    }

    public AdvThreeImageHolder(Context context, int pageType, int style) {
        super(context, pageType, style);
    }

    /**
     * Empty because this item starts nothing after binding.
     */
    @Override
    public void onBindData() {

    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false before binding if the holder reference, its target, data or context is
        // missing. A null material still returns true, with no views touched.
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        if (data != null && data.getMaterial() != null) {

            AdvMaterialBean materialBean = data.getMaterial();
            holder.setText(R.id.tv_title, materialBean.getTitle());

            TextView subTitle = holder.getView(R.id.tv_content);
            TextView actionButton = holder.getView(R.id.tv_action);

            String content = materialBean.getContent();
            // The subtitle is shown only for non-empty content.
            if (subTitle != null && !TextUtils.isEmpty(content)) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(content);
            }

            // An empty click text or missing view sends the material's ad type to
            // setActionButtonText instead.
            if (actionButton != null && !TextUtils.isEmpty(materialBean.getClickBtnText())) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(materialBean.getClickBtnText());
            } else {
                setActionButtonText(actionButton, materialBean.getAdType());
            }
            //image
            ImageView imageViewOne = holder.getView(R.id.first_cover);
            ImageView imageViewTwo = holder.getView(R.id.seconde_cover);
            ImageView imageViewThree = holder.getView(R.id.third_cover);
            String[] imgUrls = materialBean.getImageUrls();
            // Each slot loads only if the array reaches its index and the view exists. With two
            // URLs, the first and second covers load and the third is left untouched. With an
            // empty array, none load.
            if (imgUrls != null) {
                if (imgUrls.length > 0 && imageViewOne != null) {
                    ImageLoader2.getInstance()
                            .displayImage(imgUrls[0], imageViewOne, ImageOptions.getSampledOptions(), 3);
                }
                if (imgUrls.length > 1 && imageViewTwo != null) {
                    ImageLoader2.getInstance()
                            .displayImage(imgUrls[1], imageViewTwo, ImageOptions.getSampledOptions(), 3);
                }
                if (imgUrls.length > 2 && imageViewThree != null) {
                    ImageLoader2.getInstance()
                            .displayImage(imgUrls[2], imageViewThree, ImageOptions.getSampledOptions(), 3);
                }
            }
            AdLogoView adLogo = holder.getView(R.id.adv_iv_logo);
            if (adLogo != null) {
                // The ad logo's close option follows the inherited expanded flag.
                adLogo.setCanClose(expanded);
                adLogo.setData(materialBean.getAdLogoType(), materialBean.getAdLogoUrl(),
                        materialBean.getLogoBitmap());
            }
        }
        return true;
    }

    /**
     * Nothing to clean up: no animators or posted runnables exist here.
     */
    @Override
    public void onRecycle() {

    }
}
