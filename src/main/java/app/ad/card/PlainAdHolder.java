/*
 * Binds a plain ad card with up to three images to the views of a recycled holder. All binding
 * happens in checkAdAvailable, which reads the AdvBean material through the holder reference and
 * fills title, content, button text, images, logo and compliance info. It then registers a style
 * callback so text colors follow reader style changes. onBindData and onRecycle do nothing, and
 * getAdType supplies the layout.
 */
package app.ad.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.StyledAdItem;

import ads.StyleCallback;

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

public class PlainAdHolder extends StyledAdItem<AdvBean> {

    @Override
    public int getAdType() {
        return R.layout.B;
    }

    @Override
    public void onBindData() {
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false, binding nothing, when the holder reference, its target, the data or the
        // context is missing.
        if (holderRef == null || data == null
                || holderRef.get() == null
                || context == null) {
            return false;
        }

        BaseViewHolder holder = holderRef.get();

        // With no material the method still returns true but leaves every view as it was.
        if (data != null && data.getMaterial() != null) {

            AdvMaterialBean material = data.getMaterial();
            holder.setText(R.id.b0, material.getTitle());
            TextView padTitle = holder.getView(R.id.a0);
            TextView btnText = holder.getView(R.id.Z);

            // The content view is only made visible when content is non-empty; otherwise its
            // visibility is left as it was, so a recycled view keeps its earlier state.
            if (padTitle != null && !TextUtils.isEmpty(material.getContent())) {
                padTitle.setVisibility(View.VISIBLE);
                padTitle.setText(material.getContent());
            }

            // Server button text wins. The else branch also runs when btnText is null, so
            // setActionButtonText can be passed a null view and picks text from the ad type.
            if (btnText != null && !TextUtils.isEmpty(material.getClickBtnText())) {
                btnText.setVisibility(View.VISIBLE);
                btnText.setText(material.getClickBtnText());
            } else {
                setActionButtonText(btnText, material.getAdType());
            }

            ImageView img1 = holder.getView(R.id.O);
            ImageView img2 = holder.getView(R.id.P);
            ImageView img3 = holder.getView(R.id.Q);
            // Images map by position: URL 0 to R.id.O, 1 to R.id.P, 2 to R.id.Q. A two-URL list
            // leaves the third view untouched, and URLs past the third are ignored.
            String[] imgList = material.getImageUrls();
            if (imgList != null) {
                if (imgList.length > 0 && img1 != null) {
                    ImageLoader2.getInstance().displayImage(imgList[0], img1,
                            ImageOptions.getSampledOptions(), 3);
                }
                if (imgList.length > 1 && img2 != null) {
                    ImageLoader2.getInstance().displayImage(imgList[1], img2,
                            ImageOptions.getSampledOptions(), 3);
                }
                if (imgList.length > 2 && img3 != null) {
                    ImageLoader2.getInstance().displayImage(imgList[2], img3,
                            ImageOptions.getSampledOptions(), 3);
                }

            }

            // 标题替换为带logo的广告语
            TextView adTitle = holder.getView(R.id.b0);
            adTitle.setText(material.getAdTitleWidthLogo());
            AdLogoView logoView = holder.getView(R.id.n);
            if (logoView != null) {
                // Whether the logo can be closed follows the inherited expanded flag.
                logoView.setLogoType(false);
                logoView.setCanClose(expanded);
                logoView.setData(material.getAdLogoType(), material.getAdLogoUrl(), material.getLogoBitmap());
            }


            ViewGroup leftLayout = holder.getView(R.id.o);
            // The same R.id.o group receives both the compliance info here and the style color
            // updates below.
            bindAppComplianceInfo(leftLayout, material.getAppComplianceInfo(), 7);

            ViewGroup styleGroup = holder.getView(R.id.o);
            // A new callback is created on every call; it recolors the text inside styleGroup
            // whenever the reader style changes.
            addStyleChangeListener(new StyleCallback() {
                @Override
                public void onStyleChanged(ReaderStyle readerStyle) {
                    applyStyleTextColors(readerStyle, styleGroup);
                }
            });
        }
        return true;
    }

    @Override
    public void onRecycle() {

    }

    public PlainAdHolder(Context context, int style, int position) {
        super(context, style, position);
    }
}
