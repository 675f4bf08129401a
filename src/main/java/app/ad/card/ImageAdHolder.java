/*
 * Binds a plain image ad card: title, optional description, button text, a first image resized to
 * a 180 dp width from the material's style size, and a logo built from type, URL and bitmap.
 * Everything happens in checkAdAvailable, and the recycle and bind hooks are empty.
 */
package app.ad.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import app.ad.StyledAdItem;

public class ImageAdHolder extends StyledAdItem<AdvBean> {

    public ImageAdHolder(Context context, int yybPolicy, int policy) {
        super(context, yybPolicy, policy);
    }

    @Override
    public int getAdType() {
        return R.layout.k;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (null == holderRef
                || null == data
                || null == holderRef.get()
                || null == context) {
            // False means the item cannot be shown. A missing material below still returns true,
            // with nothing bound.
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        if (null == data || null == data.getMaterial()) {
            return true;
        }
        AdvMaterialBean adMaterialBean = data.getMaterial();
        // The holder sets the title directly, so no title view reference is kept.
        holder.setText(R.id.b0, adMaterialBean.getTitle());
        TextView contentTextView = holder.getView(R.id.a0);
        TextView startTextView = holder.getView(R.id.Z);
        if (null != contentTextView && !TextUtils.isEmpty(adMaterialBean.getContent())) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(adMaterialBean.getContent());
        }
        // The else branch also runs when the button view is absent, passing a null view to
        // setActionButtonText.
        if (null != startTextView && !TextUtils.isEmpty(adMaterialBean.getClickBtnText())) {
            startTextView.setVisibility(View.VISIBLE);
            startTextView.setText(adMaterialBean.getClickBtnText());
        } else {
            setActionButtonText(startTextView, adMaterialBean.getAdType());
        }
        ImageView adImageView = holder.getView(R.id.N);

        String[] adImages = adMaterialBean.getImageUrls();
        if (null != adImages && adImages.length > 0) {
            // The resize and the image load both happen only when at least one image URL exists.
            // The target width is 180 dp in pixels, combined with the material's declared style
            // width and height.
            scaleViewToWidth(
                    adImageView, DisplayUtils.dpToPx(adImageView.getContext(), 180.0F),
                    adMaterialBean.getStyleWidth(), adMaterialBean.getStyleHeight());
            ImageLoader2.getInstance().displayImage(adImages[0], adImageView, ImageOptions.getSampledOptions(), 3);
        }
        AdLogoView adLogoView = holder.getView(R.id.n);
        if (null != adLogoView) {
            adLogoView.setCanClose(expanded);
            // The logo gets type, URL and bitmap together, unlike the bitmap-only calls in the
            // fixed-bottom and icon-span holders.
            adLogoView.setData(adMaterialBean.getAdLogoType(),
                    adMaterialBean.getAdLogoUrl(), adMaterialBean.getLogoBitmap());
        }
        return true;
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void onBindData() {

    }
}
