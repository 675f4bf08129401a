/*
 * Fills a banner-style ad row from an ad's material and runs two looping pulse animations on it.
 * checkAdAvailable binds title, description, button text, the first image, logo and compliance
 * details, and builds the button and image animator sets into fields. onBindData starts those sets
 * and onRecycle cancels them, so they exist only if checkAdAvailable ran first with a live holder
 * and material. The button pulse starts only when isDismissable is true, while the image pulse
 * starts whenever an image view was found during binding.
 */
package app.ad.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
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

public class AdBannerButtonHolder extends StyledAdItem<AdvBean> {
    /**
     * Built in checkAdAvailable, started by onBindData only when isDismissable is true, and
     * cancelled in onRecycle; it stays null if the layout has no action button view.
     */
    public AnimatorSet buttonAnimator;
    /**
     * Follows the same lifecycle as buttonAnimator, but onBindData starts it with no rule check;
     * it stays null when the layout has no image view.
     */
    public AnimatorSet imageAnimator;

    public AdBannerButtonHolder(Context context, int styleId, int styleType) {
        super(context, styleId, styleType);
    }

    // Layout resource of this ad style
    @Override
    public int getAdType() {
        return R.layout.ad_style_gdt_bar_btn_normal_draw_item;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false only for a missing holder reference, data or context. Past this point the
        // method returns true even when the material is null, in which case nothing is bound and
        // no animator is built.
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        if (data != null && data.getMaterial() != null) {
            AdvMaterialBean adMaterial = data.getMaterial();
            TextView titleTxt = holder.getView(R.id.ad_item_tittle);
            titleTxt.setText(adMaterial.getTitle());
            // Selecting a TextView is what lets its marquee scroll, if the layout enables marquee.
            titleTxt.setSelected(true);
            TextView descTxt = holder.getView(R.id.ad_item_desc);
            TextView btnTxt = holder.getView(R.id.item_ad_action_btn);
            if (descTxt != null) {
                // Empty content leaves the description's text and visibility as they were; the
                // compliance step below then sets its final visibility.
                if (!TextUtils.isEmpty(adMaterial.getContent())) {
                    descTxt.setVisibility(View.VISIBLE);
                    descTxt.setText(adMaterial.getContent());
                }
            }
            // The material's own button text wins. Otherwise a default text is chosen from the ad
            // type, and this branch is also taken when the button view itself is absent.
            if (btnTxt != null && !TextUtils.isEmpty(adMaterial.getClickBtnText())) {
                btnTxt.setVisibility(View.VISIBLE);
                btnTxt.setText(adMaterial.getClickBtnText());
            } else {
                //根据广告类型显示不同文案
                setActionButtonText(btnTxt, adMaterial.getAdType());
            }
            handleHalfLegalButtonClick(btnTxt, data.getAdPositionRule());
            bindTitleAndContent(titleTxt, descTxt, adMaterial);
            // 图片区域
            ImageView imageLy = holder.getView(R.id.ad_item_img);
            String[] imageUrls = adMaterial.getImageUrls();
            if (imageLy != null && imageUrls != null && imageUrls.length > 0) {
                // 38 dp is turned into pixels with DisplayUtils.dpToPx and passed, with the
                // material's style width and height, to setImageAspectSize before the first URL is
                // loaded.
                int imgAspectMaxHeightDp = 38;
                int imgAspectMaxHeight = DisplayUtils.dpToPx(imageLy.getContext(), imgAspectMaxHeightDp);
                setImageAspectSize(imageLy, imgAspectMaxHeight, adMaterial.getStyleWidth(), adMaterial.getStyleHeight());
                ImageLoader2.getInstance().displayImage(imageUrls[0], imageLy, ImageOptions.getSampledOptions(), 3);
            }

            // Logo区域
            AdLogoView logoView = holder.getView(R.id.ad_logo);
            if (logoView != null) {
                logoView.setCanClose(expanded);
                logoView.setDataOnlyBitmap(styleId, adMaterial.getLogoBitmap(), true);
            }

            // 合规信息区域
            ViewGroup appComplianceInfoLayout = holder.getView(R.id.rl_app_compliance_bind);
            // Description and compliance info share the space. With no compliance info, the
            // description is forced visible even if content was empty, and the compliance layout
            // is hidden. With compliance info, the description is hidden and the layout is filled.
            if (adMaterial.getAppComplianceInfo() == null) {
                if (descTxt != null) descTxt.setVisibility(View.VISIBLE);
                appComplianceInfoLayout.setVisibility(View.GONE);
            } else {
                if (descTxt != null) descTxt.setVisibility(View.GONE);
                appComplianceInfoLayout.setVisibility(View.VISIBLE);
                bindAppComplianceInfo(appComplianceInfoLayout, adMaterial.getAppComplianceInfo(), 3);
            }

            // 绑定广告View
            bindAdViewsWithLogo(null, titleTxt, descTxt, imageLy, null, appComplianceInfoLayout, logoView,
                    (TextView) holder.getView(R.id.ad_item_extra_txt));
            applyBigClickCloseLayout(data.getAdRequestParam(), logoView, holder.itemView);

            if (btnTxt != null) {
                // The pulse scales from 1.0 to 0.95 over 1000 ms, then REVERSE plays it back to
                // 1.0, forever, so one shrink-and-grow cycle takes 2 s. The set's duration and
                // linear interpolator apply to both child animators.
                ValueAnimator animatorX = ObjectAnimator.ofFloat(btnTxt, "scaleX", 1f, 0.95f);
                ValueAnimator animatorY = ObjectAnimator.ofFloat(btnTxt, "scaleY", 1f, 0.95f);
                animatorX.setRepeatCount(ValueAnimator.INFINITE);
                animatorX.setRepeatMode(ValueAnimator.REVERSE);
                animatorY.setRepeatCount(ValueAnimator.INFINITE);
                animatorY.setRepeatMode(ValueAnimator.REVERSE);
                buttonAnimator = new AnimatorSet();
                buttonAnimator.playTogether(animatorX, animatorY);
                buttonAnimator.setInterpolator(new LinearInterpolator());
                buttonAnimator.setDuration(1000);
            }

            // The image gets the same 2 s shrink-and-grow pulse as the button.
            if (imageLy != null) {
                ValueAnimator animatorX = ObjectAnimator.ofFloat(imageLy, "scaleX", 1f, 0.95f);
                ValueAnimator animatorY = ObjectAnimator.ofFloat(imageLy, "scaleY", 1f, 0.95f);
                animatorX.setRepeatCount(ValueAnimator.INFINITE);
                animatorX.setRepeatMode(ValueAnimator.REVERSE);
                animatorY.setRepeatCount(ValueAnimator.INFINITE);
                animatorY.setRepeatMode(ValueAnimator.REVERSE);
                imageAnimator = new AnimatorSet();
                imageAnimator.playTogether(animatorX, animatorY);
                imageAnimator.setInterpolator(new LinearInterpolator());
                imageAnimator.setDuration(1000);
            }
        }
        return true;
    }

    // Whether the position rule enables the button pulse animation
    @Override
    public boolean isDismissable() {
        return data != null &&
                data.getAdPositionRule() != null &&
                data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // Only the button pulse is gated on the position rule flag; the image pulse runs whenever
        // its set exists.
        if (buttonAnimator != null && isDismissable()) {
            buttonAnimator.start();
        }
        if (imageAnimator != null) {
            imageAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Cancelling stops the infinite repeats so a recycled view is not left animating. Cancel
        // leaves each view at the scale it had reached.
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
        if (imageAnimator != null) {
            imageAnimator.cancel();
        }
    }
}
