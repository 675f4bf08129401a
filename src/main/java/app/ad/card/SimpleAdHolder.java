/*
 * Binds a simple ad card: title, optional description, button text, first image, first icon and a
 * logo from type, URL and bitmap. All binding happens in checkAdAvailable, and the card has no
 * animations, so its recycle and bind hooks are empty.
 */
package app.ad.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import app.ad.StyledAdItem;

import java.util.List;

public class SimpleAdHolder extends StyledAdItem<AdvBean> {

    public SimpleAdHolder(Context context, int yybPolicy, int policy) {
        super(context, yybPolicy, policy);
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (null == holderRef
                || null == data
                || null == holderRef.get()
                || null == context) {
            // False means the item cannot be shown. From here on holder, data and context are
            // non-null.
            return false;
        }

        BaseViewHolder holder = holderRef.get();
        if (null == data || null == data.getMaterial()) {
            // A missing material still counts as available, with no views bound.
            return true;
        }
        AdvMaterialBean adMaterialBean = data.getMaterial();
        holder.setText(R.id.b0, adMaterialBean.getTitle());
        TextView contentTextView = holder.getView(R.id.a0);
        TextView startTextView = holder.getView(R.id.Z);
        if (null != contentTextView && !TextUtils.isEmpty(adMaterialBean.getContent())) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(adMaterialBean.getContent());
        }
        if (null != startTextView && !TextUtils.isEmpty(adMaterialBean.getClickBtnText())) {
            startTextView.setVisibility(View.VISIBLE);
            startTextView.setText(adMaterialBean.getClickBtnText());
        } else {
            // This also runs when the button view is absent, passing null to setActionButtonText.
            setActionButtonText(startTextView, adMaterialBean.getAdType());
        }

        ImageView adImageView = holder.getView(R.id.N);
        // The image loads only when its first URL is non-empty, but the view itself is not checked
        // for null.
        if (null != adMaterialBean.getImageUrls()
                && adMaterialBean.getImageUrls().length > 0
                && !TextUtils.isEmpty(adMaterialBean.getImageUrls()[0])) {
            ImageLoader2.getInstance().displayImage(adMaterialBean.getImageUrls()[0],
                    adImageView,
                    ImageOptions.getSampledOptions(),
                    3);
        }

        ImageView adIconView = holder.getView(R.id.M);
        List<String> iconUrls = adMaterialBean.getIconUrls();
        // The icon checks only for a non-empty list, so an empty first URL string is still passed
        // to the loader.
        if (null != adIconView && null != iconUrls && iconUrls.size() > 0) {
            ImageLoader2.getInstance().displayImage(iconUrls.get(0),
                    adIconView,
                    ImageOptions.getSampledOptions(),
                    3);
        }

        AdLogoView adLogoView = holder.getView(R.id.n);
        if (null != adLogoView) {
            // Whether the logo can close follows the item's expanded flag.
            adLogoView.setCanClose(expanded);
            adLogoView.setData(adMaterialBean.getAdLogoType(),
                    adMaterialBean.getAdLogoUrl(), adMaterialBean.getLogoBitmap());
        }
        return true;
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public int getAdType() {
        // The layout resource serves as the ad type.
        return R.layout.i;
    }

    @Override
    public void onBindData() {

    }
}
