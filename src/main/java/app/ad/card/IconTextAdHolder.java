/*
 * Fills a card with a title, optional content text and an icon from the bean's material, and sets
 * its logo. It has no animations, so onBindData and onRecycle do nothing.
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

/**
 * 标题 + 内文 + icon广告
 */
public class IconTextAdHolder extends StyledAdItem<AdvBean> {

    public IconTextAdHolder(Context context, int i, int i2) {
        super(context, i, i2);
    }

    @Override
    public int getAdType() {
        return R.layout.V;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        // A holder with no material is still reported available, just with nothing bound.
        if (data == null || data.getMaterial() == null) {
            return true;
        }
        final AdvMaterialBean material = data.getMaterial();
        holder.setText(R.id.b0, material.getTitle());
        TextView contentView = holder.getView(R.id.a0);
        // The content view is made visible only for non-empty content; empty content leaves its
        // visibility as the layout set it.
        if (contentView != null && !TextUtils.isEmpty(material.getContent())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(material.getContent());
        }

        ImageView imageView = holder.getView(R.id.M);
        List<String> iconUrls = material.getIconUrls();
        // Only the first icon URL is loaded; a null or empty list leaves the image view untouched.
        if (imageView != null && iconUrls != null && iconUrls.size() > 0) {
            ImageLoader2.getInstance().displayImage(iconUrls.get(0), imageView, ImageOptions.getSampledOptions(), 3);
        }

        AdLogoView logoView = holder.getView(R.id.n);
        if (logoView != null) {
            // The close option follows the inherited expanded flag.
            logoView.setCanClose(this.expanded);
            // The logo shows only the material's bitmap, styled by the inherited styleType.
            logoView.setDataOnlyBitmap(styleType, material.getLogoBitmap());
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
