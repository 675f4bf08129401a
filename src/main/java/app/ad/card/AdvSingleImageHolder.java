/*
 * Binds an AdvBean's material into a single-image layout: title, optional content, action button
 * text, the first image and the ad logo. The cover is scaled to a 154 dp width using the
 * material's style dimensions. It has no animations, so onBindData and onRecycle are empty.
 */
package app.ad.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.StyledAdItem;

import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

public class AdvSingleImageHolder extends StyledAdItem<AdvBean> {
    public AdvSingleImageHolder(Context context, int pageStyleType, int feedStyle) {
        super(context, pageStyleType, feedStyle);
    }

    @Override
    public int getAdType() {
        return R.layout.item_card_adv_single_img;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Missing holder reference, its target, data or context returns false. Null material
        // returns true with nothing bound.
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        if (data != null && data.getMaterial() != null) {
            AdvMaterialBean materialBean = data.getMaterial();
            holder.setText(R.id.tv_single_title, materialBean.getTitle());

            TextView subTitle = holder.getView(R.id.tv_single_content);
            TextView actionButton = holder.getView(R.id.tv_single_action);

            String content = materialBean.getContent();
            // Content is shown only when non-empty; an empty or null content leaves the subtitle's
            // visibility as it was.
            if (subTitle != null && !TextUtils.isEmpty(content)) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(content);
            }

            // When click text is empty or the view is absent, setActionButtonText derives the text
            // from the material's ad type.
            if (actionButton != null && !TextUtils.isEmpty(materialBean.getClickBtnText())) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(materialBean.getClickBtnText());
            } else {
                setActionButtonText(actionButton, materialBean.getAdType());
            }
            //image
            ImageView imageView = holder.getView(R.id.single_cover_image);
            String[] imgUrls = materialBean.getImageUrls();
            if (imgUrls != null && imgUrls.length > 0) {
                ImageLoader2.getInstance()
                        .displayImage(imgUrls[0], imageView, ImageOptions.getSampledOptions(), 3);
                // The target width is 154 dp converted to pixels; the material's style width and
                // height are handed to scaleViewToWidth with it. This only happens when an image
                // URL exists.
                scaleViewToWidth(imageView, DisplayUtils.dpToPx(context, 154f),
                        materialBean.getStyleWidth(),
                        materialBean.getStyleHeight());
            }

            AdLogoView adLogo = holder.getView(R.id.adv_iv_logo);
            if (adLogo != null) {
                // Closability of the ad logo follows the inherited expanded flag.
                adLogo.setCanClose(expanded);
                adLogo.setData(materialBean.getAdLogoType(), materialBean.getAdLogoUrl(),
                        materialBean.getLogoBitmap());
            }
        }
        return true;
    }

    /**
     * Nothing to undo on recycle: no animators or delayed runnables are created here.
     */
    @Override
    public void onRecycle() {

    }

    @Override
    public void onBindData() {

    }
}
