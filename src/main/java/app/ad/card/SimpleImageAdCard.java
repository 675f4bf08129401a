/*
 * Binds a static single-image ad card: the action button text, the first image URL, a 16:9 size
 * for the image container and the ad logo. No animations run, so onBindData and onRecycle keep no
 * state.
 */
package app.ad.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import app.ad.StyledAdItem;

public class SimpleImageAdCard extends StyledAdItem<AdvBean> {

    public SimpleImageAdCard(Context context, int adEntrance, int materialType) {
        super(context, adEntrance, materialType);
    }

    @Override
    public int getAdType() {
        return R.layout.ad_card_simple_image;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false only when the holder reference, its view holder, the data or the context
        // is missing. Data without material still returns true with no view touched.
        if (holderRef == null
                || data == null
                || holderRef.get() == null
                || context == null) {
            return false;
        }

        BaseViewHolder holder = holderRef.get();
        if (data != null && data.getMaterial() != null) {
            AdvMaterialBean material = data.getMaterial();

            //action
            TextView actionView = holder.getView(R.id.ad_action);
            // Material button text is used when it is present and the view exists. Any other case
            // falls back to setActionButtonText with the material's ad type.
            if (actionView != null && !TextUtils.isEmpty(material.getClickBtnText())) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(material.getClickBtnText());
            } else {
                setActionButtonText(actionView, material.getAdType());
            }

            //image
            ImageView image = holder.getView(R.id.ad_image);
            String[] imageUrls = material.getImageUrls();
            if (imageUrls != null && imageUrls.length > 0) {
                // Only the first URL is loaded. A null or empty list leaves the image as it is,
                // while its container is still sized below.
                ImageLoader2.getInstance().displayImage(
                        imageUrls[0],
                        image,
                        ImageOptions.getSampledOptions(),
                        3);
            }

            //按屏幕宽度以 16:9 缩放
            scaleViewToWidth(holder.getView(R.id.ad_image_container), AppConstant.screenWidth, 16, 9);

            //LOGO
            AdLogoView logoView = holder.getView(R.id.ad_logo);
            if (logoView != null) {
                // Passes the inherited expanded flag as the logo's close setting.
                logoView.setCanClose(expanded);
                logoView.setData(material.getAdLogoType(), material.getAdLogoUrl(), material.getLogoBitmap());
            }

        }

        return true;
    }

    @Override
    public void onBindData() {
        //这里不需要特殊处理
    }

    @Override
    public void onRecycle() {
        //这里不需要特殊处理
    }
}
