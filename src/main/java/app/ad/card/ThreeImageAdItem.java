/*
 * Renders an ad card with a title, text, action label and up to three images. checkAdAvailable
 * fills the holder's views from the AdvBean's material, binds logo and compliance info, hands the
 * views to bindViewsWithStyleListener for style changes, and builds two pulse animators, one on
 * the action label and one on the bottom layout. onBindData starts them, the label pulse only when
 * isDismissable is true, and onRecycle cancels both; checkAdAvailable must run before onBindData,
 * or neither animator exists to start.
 */
package app.ad.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

public class ThreeImageAdItem extends StyledAdItem<AdvBean> {


    /**
     * Label pulse, started by onBindData only when isDismissable is true.
     */
    public AnimatorSet ctaAnimator;
    /**
     * Bottom layout pulse, started by onBindData whenever checkAdAvailable built it.
     */
    public AnimatorSet bottomAnimator;

    @Override
    public String getLogTag() {
        // Prefixes the platform, or "0" when no data is bound yet, to a fixed label ending in 25.
        return (data != null ? data.getPlatform() : "0") + " 固底广告 竖屏（三图）" + 25;
    }

    public ThreeImageAdItem(Context context, int styleId, int adPositionId) {
        super(context, styleId, adPositionId);
    }

    @Override
    public int getAdType() {
        return R.layout.r;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false only when the holder reference, its view holder, data or context is
        // missing; with those present it returns true even if material is null, binding nothing.
        if (holderRef != null && data != null && holderRef.get() != null && context != null) {
            BaseViewHolder baseViewHolder = holderRef.get();
            if (data != null && data.getMaterial() != null) {
                AdvMaterialBean material = data.getMaterial();
                /** 标题 */
                TextView titleView = baseViewHolder.getView(R.id.G0);
                // The layout must contain the title view, as it is used without a null check; the
                // selected state lets marquee text scroll.
                titleView.setText(material.getTitle());
                titleView.setSelected(true);

                /** 内容 */
                TextView contentView = baseViewHolder.getView(R.id.E0);
                TextView ctaView = baseViewHolder.getView(R.id.D0);
                // Content is shown here only for non-empty text, but the compliance branch below
                // sets its visibility again.
                if (contentView != null && !TextUtils.isEmpty(material.getContent())) {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(material.getContent());
                }

                /** 按钮 */
                if (ctaView != null && !TextUtils.isEmpty(material.getClickBtnText())) {
                    ctaView.setVisibility(View.VISIBLE);
                    ctaView.setText(material.getClickBtnText());
                } else {
                    // Reached when the label view is missing or the click text is empty; the label
                    // then comes from the material's ad type instead of its own text.
                    setActionButtonText(ctaView, material.getAdType());
                }

                handleHalfLegalButtonClick(ctaView, this.data.getAdPositionRule());
                bindTitleAndContent(titleView, contentView, material);

                /** 广告图 */
                ImageView imageView1 = baseViewHolder.getView(R.id.t0);
                ImageView imageView2 = baseViewHolder.getView(R.id.u0);
                ImageView imageView3 = baseViewHolder.getView(R.id.v0);
                String[] imageUrls = material.getImageUrls();
                // Images share a 20 dp corner radius and the material's style width and height.
                // Slots fill in order from the URL array: with two URLs only the first two views
                // load and the third keeps its current state, and a null array loads none. The
                // first view must exist, since its context is read before any check.
                int radius = DisplayUtils.dpToPx(imageView1.getContext(), 20f);
                if (imageUrls != null) {
                    if (imageUrls.length > 0) {
                        setImageAspectSize(imageView1, radius, material.getStyleWidth(), material.getStyleHeight());
                        ImageLoader2.getInstance().displayImage(imageUrls[0], imageView1, ImageOptions.getSampledOptions(), 3);
                    }
                    if (imageUrls.length > 1 && imageView2 != null) {
                        setImageAspectSize(imageView2, radius, material.getStyleWidth(), material.getStyleHeight());
                        ImageLoader2.getInstance().displayImage(imageUrls[1], imageView2, ImageOptions.getSampledOptions(), 3);
                    }
                    if (imageUrls.length > 2 && imageView3 != null) {
                        setImageAspectSize(imageView3, radius, material.getStyleWidth(), material.getStyleHeight());
                        ImageLoader2.getInstance().displayImage(imageUrls[2], imageView3, ImageOptions.getSampledOptions(), 3);
                    }
                }

                /** Logo */
                AdLogoView logoView = baseViewHolder.getView(R.id.n);
                if (logoView != null) {
                    logoView.setCanClose(expanded);
                    logoView.setDataOnlyBitmap(styleType, material.getLogoBitmap(), true);
                }

                /** iCON + 文案 （下载信息）*/
                ViewGroup appInfoListView = baseViewHolder.getView(R.id.o);
                // Compliance info, when present, replaces the content text with the app-info list
                // bound through bindAppComplianceInfo; otherwise content is made visible whether
                // or not its text was empty.
                if (material.getAppComplianceInfo() != null) {
                    contentView.setVisibility(View.GONE);
                    appInfoListView.setVisibility(View.VISIBLE);
                    bindAppComplianceInfo(appInfoListView, material.getAppComplianceInfo(), 3);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    appInfoListView.setVisibility(View.GONE);
                }

                TextView markView = baseViewHolder.getView(R.id.F0);
                // The three image views go into the list in fixed order for the style listener.
                List<ImageView> imageViews = new ArrayList<>();
                imageViews.add(imageView1);
                imageViews.add(imageView2);
                imageViews.add(imageView3);
                bindViewsWithStyleListener(null, titleView, contentView, imageViews, null, appInfoListView, logoView, markView, true);

                if (ctaView != null) {
                    // Label pulse between 100% and 95% of size, each 1000 ms leg reversing and
                    // repeating forever; built here, started in onBindData.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(ctaView, "scaleX", 1.0f, 0.95f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(ctaView, "scaleY", 1.0f, 0.95f);

                    scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleX.setRepeatMode(ObjectAnimator.REVERSE);
                    scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleY.setRepeatMode(ObjectAnimator.REVERSE);

                    ctaAnimator = new AnimatorSet();
                    ctaAnimator.playTogether(scaleX, scaleY);
                    ctaAnimator.setInterpolator(new LinearInterpolator());
                    ctaAnimator.setDuration(1000);
                }

                LinearLayout bottomLayout = baseViewHolder.getView(R.id.y0);
                if (bottomLayout != null) {
                    // Same pulse on the bottom layout; onBindData starts this one without the
                    // isDismissable check.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(bottomLayout, "scaleX", 1.0f, 0.95f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(bottomLayout, "scaleY", 1.0f, 0.95f);

                    scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleX.setRepeatMode(ObjectAnimator.REVERSE);
                    scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleY.setRepeatMode(ObjectAnimator.REVERSE);

                    bottomAnimator = new AnimatorSet();
                    bottomAnimator.playTogether(scaleX, scaleY);
                    bottomAnimator.setInterpolator(new LinearInterpolator());
                    bottomAnimator.setDuration(1000);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isDismissable() {
        // True only when the position rule exists and its button-animate value is exactly 1; it
        // gates only the label pulse.
        return data != null && data.getAdPositionRule() != null && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // Does nothing for a pulse that checkAdAvailable did not build, for example when material
        // was null.
        if (ctaAnimator != null && isDismissable()) {
            ctaAnimator.start();
        }
        if (bottomAnimator != null) {
            bottomAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Cancels both pulses so a recycled view stops animating; the sets stay assigned and may
        // be replaced on the next checkAdAvailable.
        if (ctaAnimator != null) {
            ctaAnimator.cancel();
        }
        if (bottomAnimator != null) {
            bottomAnimator.cancel();
        }
    }
}
