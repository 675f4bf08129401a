/*
 * Binds the full game-reservation ad card: a logo-decorated title, description, action button with
 * fallback text, a cover scaled to the card width, the material's logo, reservation count and
 * category, and day or night colors. checkAdAvailable binds everything and builds a 250 ms
 * entrance set plus an endless button pulse. onBindData starts both at once, with the pulse gated
 * by isDismissable, and onRecycle cancels them and returns the container to its entrance start
 * values. On each style change, the listener first calls applyReaderStyle for the shared colors,
 * then sets the game-specific colors.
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
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import app.ad.StyledAdItem;
import ads.StyleCallback;

public class AdGameCardHolder extends StyledAdItem<AdvBean> {

    /**
     * The container that entranceAnimator scales and fades in. onRecycle resets it to 0.8 scale
     * and 0.1 alpha.
     */
    public ViewGroup containerView;
    public AnimatorSet entranceAnimator;
    public AnimatorSet buttonAnimator;

    public AdGameCardHolder(Context context, int styleId, int styleType) {
        super(context, styleId, styleType);
    }

    // Layout resource of this ad style
    @Override
    public int getAdType() {
        return R.layout.ad_game_card_item;
    }

    /**
     * Only forwards to the given holder's applyStyleTextColors together with the compliance
     * layout. The style listener in checkAdAvailable calls it with this holder.
     */
    public static void applyReaderStyle(AdGameCardHolder adItem, ReaderStyle readStyle, ViewGroup appComplianceInfoLayout) {
        adItem.applyStyleTextColors(readStyle, appComplianceInfoLayout);
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false only for a missing holder, data or context. A null material still returns
        // true, with nothing bound and no animator built.
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }

        BaseViewHolder holder = holderRef.get();

        if (data != null && data.getMaterial() != null) {
            AdvMaterialBean adMaterial = data.getMaterial();

            containerView = holder.getView(R.id.ad_card_container);
            if(containerView != null) {
                ObjectAnimator scaleX_anim = ObjectAnimator.ofFloat(containerView, "scaleX", 0.8f, 1.0f);
                ObjectAnimator scaleY_anim = ObjectAnimator.ofFloat(containerView, "scaleY", 0.8f, 1.0f);
                ObjectAnimator alpha_anim = ObjectAnimator.ofFloat(containerView, "alpha", 0.1f, 1.0f);
                entranceAnimator = new AnimatorSet();
                entranceAnimator.playTogether(scaleX_anim, scaleY_anim, alpha_anim);
                entranceAnimator.setDuration(250);

                // The container is preset to the entrance start values, so it is not shown at full
                // size before onBindData runs the 250 ms animation to 1.0 scale and alpha.
                containerView.setScaleX(0.8f);
                containerView.setScaleY(0.8f);
                containerView.setAlpha(0.1f);
            }

            TextView titleTxt = holder.getView(R.id.tv_module_text_title);
            // The title uses the material's logo-decorated title variant, not the plain title.
            titleTxt.setText(adMaterial.getAdTitleWidthLogo());
            TextView descTxt = holder.getView(R.id.tv_module_text_desc);
            TextView btnTxt = holder.getView(R.id.tv_module_text_button);
            if (descTxt != null) {
                // Empty content leaves the description's text and visibility unchanged.
                if (!TextUtils.isEmpty(adMaterial.getContent())) {
                    descTxt.setVisibility(View.VISIBLE);
                    descTxt.setText(adMaterial.getContent());
                }
            }
            // The material's button text wins. Otherwise a default text is picked from the ad
            // type, and this branch is also taken when the button view is missing.
            if (btnTxt != null && !TextUtils.isEmpty(adMaterial.getClickBtnText())) {
                btnTxt.setVisibility(View.VISIBLE);
                btnTxt.setText(adMaterial.getClickBtnText());
            } else {
                //根据广告类型显示不同文案
                setActionButtonText(btnTxt, adMaterial.getAdType());
            }

            if (btnTxt != null) {
                // The pulse scales from 1.0 to 0.95 in 1000 ms and REVERSE brings it back,
                // repeating forever, so one full cycle takes 2 s. The set's duration and linear
                // interpolator apply to both children.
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

            // 图片区域
            ImageView imageLy = holder.getView(R.id.iv_cover);
            String[] imageUrls = adMaterial.getImageUrls();
            if (imageUrls != null && imageUrls.length > 0) {
                ImageLoader2.getInstance().displayImage(imageUrls[0], imageLy, ImageOptions.getSampledOptions(), 3);
                // A positive ad width sizes the cover immediately. If getAdWidth returns 0 or
                // less, scaling is posted instead, so it runs on a later main-thread pass, once
                // layout has normally given the view a real width rather than 0.
                if(getAdWidth() > 0) {
                    scaleViewToWidth(imageLy, getAdWidth(), adMaterial.getStyleWidth(), adMaterial.getStyleHeight());
                } else {
                    imageLy.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the view's own width when the posted task runs. The material
                            // and the view are captured from this bind.
                            scaleViewToWidth(imageLy, imageLy.getWidth(), adMaterial.getStyleWidth(), adMaterial.getStyleHeight());
                        }
                    });
                }
            }

            // Logo区域
            AdLogoView logoView = holder.getView(R.id.ad_logo);
            if (logoView != null) {
                logoView.setCanClose(expanded);
                // In this style, logo type, URL and bitmap all come from the material.
                logoView.setData(adMaterial.getAdLogoType(), adMaterial.getAdLogoUrl(), adMaterial.getLogoBitmap());
            }

            TextView peopleCountTxt = holder.getView(R.id.item_ad_game_people_count);
            TextView gameCategoryTxt = holder.getView(R.id.item_ad_game_category);
            TextView gameInfoTxt = holder.getView(R.id.item_ad_game_info);
            View lineTop = holder.getView(R.id.line_top);
            View lineBottom = holder.getView(R.id.line_bottom);

            // The count goes through %s, so a null count is shown as the text null followed by the
            // fixed suffix.
            peopleCountTxt.setText(String.format("%s人预约", adMaterial.getGameReveredCount()));
            gameCategoryTxt.setText(adMaterial.getGameReveredCat3Name());

            // The info line and bottom divider are always hidden in this style, though the
            // listener still colors them.
            gameInfoTxt.setVisibility(View.GONE);
            lineBottom.setVisibility(View.GONE);

            // 绑定广告View
            bindAdViewsWithStyle(findAdLayout(), titleTxt, descTxt, imageLy, null, null, logoView, null, false);
            // 合规信息区域
            ViewGroup appComplianceInfoLayout = holder.getView(R.id.rl_app_compliance_bind);
            // The compliance layout fetched just above is used only by this listener and is not
            // passed to bindAdViewsWithStyle.
            addStyleChangeListener(new StyleCallback() {
                @Override
                public void onStyleChanged(ReaderStyle readerStyle) {
                    // Shared colors are applied first. After that, night and day each use one
                    // color resource for every game text view and divider.
                    applyReaderStyle(AdGameCardHolder.this, readerStyle, appComplianceInfoLayout);
                    if (readerStyle.isNightMode()) {
                        peopleCountTxt.setTextColor(getColorSafe(R.color.ad_game_text_color_night));
                        gameCategoryTxt.setTextColor(getColorSafe(R.color.ad_game_text_color_night));
                        gameInfoTxt.setTextColor(getColorSafe(R.color.ad_game_text_color_night));
                        lineTop.setBackgroundColor(getColorSafe(R.color.ad_game_text_color_night));
                        lineBottom.setBackgroundColor(getColorSafe(R.color.ad_game_text_color_night));
                    } else {
                        peopleCountTxt.setTextColor(getColorSafe(R.color.ad_game_text_color));
                        gameCategoryTxt.setTextColor(getColorSafe(R.color.ad_game_text_color));
                        gameInfoTxt.setTextColor(getColorSafe(R.color.ad_game_text_color));
                        lineTop.setBackgroundColor(getColorSafe(R.color.ad_game_text_color));
                        lineBottom.setBackgroundColor(getColorSafe(R.color.ad_game_text_color));
                    }
                }
            });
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
        // Starts right away, unlike the compact card, which delays its start by 100 ms through
        // mainHandler.
        if(entranceAnimator != null) {
            entranceAnimator.start();
        }

        if (buttonAnimator != null && isDismissable()) {
            buttonAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // The view is reset to the entrance start values before the sets are cancelled, so the
        // next bind animates in from 0.8 scale and 0.1 alpha again.
        if(containerView != null) {
            containerView.setScaleX(0.8f);
            containerView.setScaleY(0.8f);
            containerView.setAlpha(0.1f);
        }

        if (entranceAnimator != null) {
            entranceAnimator.cancel();
        }

        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
    }
}
