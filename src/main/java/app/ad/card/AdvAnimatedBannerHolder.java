/*
 * Binds an AdvBean's material into a recycled holder: title, content, action button, cover image,
 * icon, ad logo and compliance info. It also prepares two animations. The i_svg container gets a
 * 250 ms scale-and-fade entrance, and the action button gets an endlessly reversing pulse.
 * checkAdAvailable must run before onBindData, because it builds both animator sets and puts the
 * container in its start state. onBindData posts a 100 ms delayed runnable that starts them, and
 * onRecycle removes that runnable, cancels both sets and restores the start state.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.StyledAdItem;

import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

public class AdvAnimatedBannerHolder extends StyledAdItem<AdvBean> {

    /**
     * Container animated on entry; kept as a field so onRecycle can put it back to its 0.8 scale,
     * 0.1 alpha start state.
     */
    public ViewGroup scaleView;
    /**
     * Built in checkAdAvailable and started by onBindData's runnable; stays null when the layout
     * has no i_svg view.
     */
    public AnimatorSet scaleAnimatorSet;
    /**
     * Stays null when there is no action button; its children repeat forever, so it runs until
     * onRecycle cancels it.
     */
    public AnimatorSet pulseAnimatorSet; // 脉冲动画集合
    /**
     * Last runnable posted by onBindData, held so onRecycle can remove it before it fires.
     */
    private Runnable startRunnable;

    public AdvAnimatedBannerHolder(Context context, int pageStyleType, int feedStyle) {
        super(context, pageStyleType, feedStyle);
    }

    @Override
    public int getAdType() {
        return R.layout.item_card_adv_animated_banner;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false without touching views if the holder reference, its target, data or
        // context is missing. With null material it still returns true and binds nothing.
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        if (data != null && data.getMaterial() != null) {

            scaleView = holder.getView(R.id.i_svg);
            if (scaleView != null) {
                // The start values are also applied directly below, so the container stays small
                // and nearly transparent during the 100 ms before onBindData's runnable starts the
                // set.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(scaleView, "scaleX", 0.8f, 1.0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(scaleView, "scaleY", 0.8f, 1.0f);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(scaleView, "alpha", 0.1f, 1.0f);
                scaleAnimatorSet = new AnimatorSet();
                scaleAnimatorSet.playTogether(scaleX, scaleY, alpha);
                scaleAnimatorSet.setDuration(250);
                scaleView.setScaleX(0.8f);
                scaleView.setScaleY(0.8f);
                scaleView.setAlpha(0.1f);
            }

            //View Prepare
            AdvMaterialBean materialBean = data.getMaterial();
            TextView title = holder.getView(R.id.tv_title);
            title.setText(materialBean.getTitle());
            title.setSelected(true); // 主标题默认滚动状态设置
            TextView subTitle = holder.getView(R.id.tv_content);
            TextView actionButton = holder.getView(R.id.tv_action);

            String content = materialBean.getContent();
            // The subtitle is only shown when content is non-empty; otherwise its visibility is
            // left as it was.
            if (subTitle != null && !TextUtils.isEmpty(content)) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(content);
            }

            // Falls back to setActionButtonText with the material's ad type when the button text
            // is empty or the view is absent.
            if (actionButton != null && !TextUtils.isEmpty(materialBean.getClickBtnText())) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(materialBean.getClickBtnText());
            } else {
                setActionButtonText(actionButton, materialBean.getAdType());
            }
            if (actionButton != null) {
                // Repeat count and mode go on each child animator because AnimatorSet has no
                // repeat setting of its own. With the set's 1000 ms duration, one shrink to 95%
                // takes 1 s and a full shrink-and-return takes 2 s.
                ValueAnimator scaleX = ObjectAnimator.ofFloat(actionButton, "scaleX", 1.0f, 0.95f);
                ValueAnimator scaleY = ObjectAnimator.ofFloat(actionButton, "scaleY", 1.0f, 0.95f);
                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                scaleX.setRepeatMode(ValueAnimator.REVERSE);
                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                scaleY.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimatorSet = new AnimatorSet();
                pulseAnimatorSet.playTogether(scaleX, scaleY);
                pulseAnimatorSet.setInterpolator(new LinearInterpolator());
                pulseAnimatorSet.setDuration(1000); // 设置动画持续时间
            }

            //image
            ImageView imageView = holder.getView(R.id.cover_image);
            // Only the first image URL is displayed; with a null or empty array the cover is left
            // untouched.
            String[] imgUrls = materialBean.getImageUrls();
            if (imgUrls != null && imgUrls.length > 0) {
                ImageLoader2.getInstance()
                        .displayImage(imgUrls[0], imageView, ImageOptions.getSampledOptions(), 3);
            }

            ImageView logo = holder.getView(R.id.logo);
            // The icon is shown only when the first icon URL is non-empty; otherwise it is set to
            // GONE so it takes no space.
            if (materialBean.getIconUrls() != null && materialBean.getIconUrls().size() > 0
                && !TextUtils.isEmpty(materialBean.getIconUrls().get(0))) {
                logo.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance()
                        .displayImage(materialBean.getIconUrls().get(0), logo, ImageOptions.getSampledOptions(),
                                3);
            } else {
                logo.setVisibility(View.GONE);
            }


            AdLogoView adLogo = holder.getView(R.id.adv_iv_logo);
            if (adLogo != null) {
                // Whether the ad logo can close follows the inherited expanded flag.
                adLogo.setCanClose(expanded);
                adLogo.setData(materialBean.getAdLogoType(), materialBean.getAdLogoUrl(),
                        materialBean.getLogoBitmap());
                adLogo.setLogoType(true);
            }

            ViewGroup adContainer = holder.getView(R.id.loml_title_rl);
            ViewGroup appComplianceInfo = holder.getView(R.id.adv_compliance_container);
            // Compliance info is bound before bindAdViews, so bindAdViews receives the compliance
            // container already filled.
            bindAppComplianceInfo(appComplianceInfo, data.getMaterial().getAppComplianceInfo(), 6);
            bindAdViews(adContainer, title, subTitle, imageView, logo, appComplianceInfo, adLogo);
            //适配小屏幕
            if (DisplayUtils.getScreenHeight(context) <= 1920) {
                FrameLayout bannerRootContainer = holder.getView(R.id.banner_root_container);
                setViewSize(bannerRootContainer,DisplayUtils.dpToPx(context, 220f), DisplayUtils.dpToPx(context, 396f));

                setViewSize(logo, DisplayUtils.dpToPx(context, 40f), DisplayUtils.dpToPx(context, 40f));
            }
        }
        return true;
    }

    @Override
    public boolean isDismissable() {
        // True only when data and its position rule exist and buttonAnimate equals 1; this is the
        // check that allows the pulse to start.
        return data != null && data.getAdPositionRule() != null
                && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onRecycle() {
        // Removing the pending start first keeps a delayed runnable from restarting animations
        // after the views were reset.
        mainHandler.removeCallbacks(startRunnable);
        if (scaleView != null) {
            // Same start values as checkAdAvailable, so the next bind begins from the hidden,
            // shrunken state.
            scaleView.setScaleX(0.8f);
            scaleView.setScaleY(0.8f);
            scaleView.setAlpha(0.1f);
        }
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.cancel();
        }
        if (pulseAnimatorSet != null) {
            pulseAnimatorSet.cancel();
        }
    }

    @Override
    public void onBindData() {

        // The runnable is stored in startRunnable as it is posted, which lets onRecycle remove it
        // during the 100 ms wait.
        mainHandler.postDelayed(startRunnable = new Runnable() {
            @Override
            public void run() {
                if (scaleAnimatorSet != null) {
                    scaleAnimatorSet.start();
                }
                // The entrance always runs if built; the pulse runs only when isDismissable
                // reports the button-animate flag.
                if (pulseAnimatorSet != null && isDismissable()) {
                    pulseAnimatorSet.start();
                }
            }
        }, 100);
    }
}
