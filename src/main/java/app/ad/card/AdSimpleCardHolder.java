/*
 * Binds a simple ad card with title, description, action button, cover image, a small cover icon,
 * the material's logo and compliance info, and pulses the action button. checkAdAvailable fills
 * the views and builds the pulse animator set. onBindData starts the pulse only when the position
 * rule's button animate flag is 1, and onRecycle cancels it.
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

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;
import com.ixlefen.cooperate.adsdk.view.AdRadiusRelativeLayout;

import java.util.List;

import app.ad.StyledAdItem;

public class AdSimpleCardHolder extends StyledAdItem<AdvBean> {

    /**
     * Stays null until checkAdAvailable finds a button view, and is replaced by a new set on each
     * such call.
     */
    public AnimatorSet buttonAnimator;

    public AdSimpleCardHolder(Context context, int styleId, int styleType) {
        super(context, styleId, styleType);
    }

    // Layout resource of this ad style
    @Override
    public int getAdType() {
        return R.layout.ad_style_gdt_card_simple_draw_item;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false only for a missing holder, data or context. A null material still returns
        // true, with nothing bound and no pulse built.
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }

        BaseViewHolder holder = holderRef.get();

        AdRadiusRelativeLayout adCardRootView = holder.getView(R.id.ad_root_view);

        if (data != null && data.getMaterial() != null) {
            AdvMaterialBean adMaterial = data.getMaterial();
            TextView titleTxt = holder.getView(R.id.tv_module_text_title);
            titleTxt.setText(adMaterial.getTitle());
            TextView descTxt = holder.getView(R.id.tv_module_text_desc);
            TextView btnTxt = holder.getView(R.id.tv_module_text_button);
            if (descTxt != null) {
                // Empty content leaves the description's text and visibility unchanged.
                if (!TextUtils.isEmpty(adMaterial.getContent())) {
                    descTxt.setVisibility(View.VISIBLE);
                    descTxt.setText(adMaterial.getContent());
                }
            }
            // Material text comes first. Otherwise a default text is chosen by ad type, which also
            // happens when the button view is absent.
            if (btnTxt != null && !TextUtils.isEmpty(adMaterial.getClickBtnText())) {
                btnTxt.setVisibility(View.VISIBLE);
                btnTxt.setText(adMaterial.getClickBtnText());
            } else {
                //根据广告类型显示不同文案
                setActionButtonText(btnTxt, adMaterial.getAdType());
            }
            if (btnTxt != null) {
                // The pulse scales from 1.0 to 0.95 over 1000 ms and reverses back, repeating
                // forever, so each shrink-and-grow cycle lasts 2 s. The set's duration and linear
                // interpolator override the children's own.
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

            // 封面图片区域
            ImageView imageLy = holder.getView(R.id.iv_cover);
            if (adMaterial.getImageUrls() != null && adMaterial.getImageUrls().length > 0) {
                // The first URL must also be non-empty. Otherwise the cover keeps whatever image
                // it showed before.
                if (!TextUtils.isEmpty(adMaterial.getImageUrls()[0])) {
                    ImageLoader2.getInstance().displayImage(adMaterial.getImageUrls()[0], imageLy, ImageOptions.getSampledOptions(), 3);
                }

            }

            // 封面logo图标区域
            ImageView coverLogoImg = holder.getView(R.id.iv_cover_logo);
            List<String> iconUrlList = adMaterial.getIconUrls();
            // The icon is shown only when the view exists and at least one icon URL is present,
            // and only the first URL is loaded. Otherwise the icon view is hidden.
            if(coverLogoImg != null && iconUrlList != null && iconUrlList.size() > 0) {
                coverLogoImg.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().displayImage(iconUrlList.get(0), coverLogoImg, ImageOptions.getSampledOptions(), 3);
            } else {
                coverLogoImg.setVisibility(View.GONE);
            }

            // Logo区域
            AdLogoView logoView = holder.getView(R.id.ad_logo);
            if (logoView != null) {
                logoView.setCanClose(expanded);
                logoView.setData(adMaterial.getAdLogoType(), adMaterial.getAdLogoUrl(), adMaterial.getLogoBitmap());
                logoView.setLogoType(true);
            }

            ViewGroup cardInfoLayout = holder.getView(R.id.rl_card_info_view);

            // 合规信息区域
            ViewGroup appComplianceInfoLayout = holder.getView(R.id.rl_app_compliance_bind);
            bindComplianceInfo(appComplianceInfoLayout, data.getMaterial().getAppComplianceInfo());

            // 绑定广告View
            bindAdViews(cardInfoLayout, titleTxt, descTxt, imageLy, coverLogoImg, appComplianceInfoLayout, logoView);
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
        // The button pulse is the only animation in this style, and it is gated on the position
        // rule flag.
        if (buttonAnimator != null && isDismissable()) {
            buttonAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Cancelling stops the infinite repeat. The button keeps whatever scale it had reached at
        // that moment.
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
    }
}
