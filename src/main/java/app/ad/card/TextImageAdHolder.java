/*
 * Binds a text-and-image ad card with a title, optional description, one picture and the ad logo.
 * It builds no animation, so the bind and recycle hooks do nothing.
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

public class TextImageAdHolder extends StyledAdItem<AdvBean> {
    public TextImageAdHolder(Context context, int adWidth, int adHeight) {
        super(context, adWidth, adHeight);
    }

    @Override
    public int getAdType() {
        return R.layout.W;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Without a live holder, data or context the card is unavailable.
        if (holderRef == null || data == null || holderRef.get() == null || context == null)
            return false;
        BaseViewHolder holder = holderRef.get();
        if (data == null || data.getMaterial() == null)
            return true;

        AdvMaterialBean materialBean = data.getMaterial();
        holder.setText(R.id.G0, materialBean.getTitle());
        TextView textContent = holder.getView(R.id.E0);
        // The description is shown only when the material has content; otherwise its visibility is
        // left unchanged.
        if (textContent != null && !TextUtils.isEmpty(materialBean.getContent())) {
            textContent.setVisibility(View.VISIBLE);
            textContent.setText(materialBean.getContent());
        }

        ImageView ivThick = holder.getView(R.id.s0);

        // Picks the first non-empty image URL and falls back to the first non-empty icon URL; if
        // neither exists, url stays null and no image is loaded.
        String url = null;
        boolean isWidth = true;
        if (materialBean.getImageUrls() != null && materialBean.getImageUrls().length > 0 && !TextUtils.isEmpty(materialBean.getImageUrls()[0])) {
            url = materialBean.getImageUrls()[0];
        } else if (materialBean.getIconUrls() != null && materialBean.getIconUrls().size() > 0 && !TextUtils.isEmpty(materialBean.getIconUrls().get(0))) {
            url = materialBean.getIconUrls().get(0);
            isWidth = false;
        }
        if (!TextUtils.isEmpty(url)) {
            // Style type 7 fits the whole picture inside the view; every other type crops the
            // picture to fill the view.
            if (styleType == 7) {
                ivThick.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                ivThick.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            if (isWidth) {
                ImageLoader2.getInstance().displayImage(url, ivThick, ImageOptions.getSampledOptions(), 3);
            } else {
                ImageLoader2.getInstance().displayImage(url, ivThick, ImageOptions.getSampledOptions(), 3);
            }
        }

        AdLogoView viewAdFlag = holder.getView(R.id.n);
        if (viewAdFlag != null) {
            // Whether the logo view offers closing follows the inherited expanded flag.
            viewAdFlag.setCanClose(expanded);
            viewAdFlag.setData(materialBean.getAdLogoType(), materialBean.getAdLogoUrl(), materialBean.getLogoBitmap());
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
