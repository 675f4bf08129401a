/*
 * Binds a text ad card with a title, description, small image, action button and ad logo, then
 * applies the big-click-close layout to the item view. checkAdAvailable builds two endless pulses,
 * one on the button and one on the image. onBindData starts the image pulse whenever it exists but
 * starts the button pulse only when isDismissable is true, and onRecycle cancels both. getLogTag
 * labels this card's log lines with the ad platform.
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

import app.ad.StyledAdItem;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

/**
 * 文字广告Holder
 * 标题+描述+图片+按钮
 */
public class TitleContentAdHolder extends StyledAdItem<AdvBean> {
    /**
     * Image pulse. Unlike the button pulse, the position rule does not decide whether it starts.
     */
    public AnimatorSet imageAnimator;
    public AnimatorSet buttonAnimator;

    public TitleContentAdHolder(Context context, int adWidth, int adHeight) {
        super(context, adWidth, adHeight);
    }

    @Override
    public int getAdType() {
        return R.layout.X;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Without a live holder, data or context nothing is bound and the card is unavailable.
        if (holderRef == null || data == null || holderRef.get() == null || context == null)
            return false;

        BaseViewHolder holder = holderRef.get();
        if (data == null || data.getMaterial() == null) {
            return true;
        }
        AdvMaterialBean materialBean = data.getMaterial();
        // 标题
        TextView tvTitle = holder.getView(R.id.G0);
        tvTitle.setText(materialBean.getTitle());
        // Marking the title selected lets it scroll when the layout gives it marquee ellipsizing.
        tvTitle.setSelected(true);
        // 描述和按钮
        TextView tvAdDesc = holder.getView(R.id.E0);
        TextView tvAdButton = holder.getView(R.id.D0);
        if (tvAdDesc != null && !TextUtils.isEmpty(materialBean.getContent())) {
            tvAdDesc.setVisibility(View.VISIBLE);
            tvAdDesc.setText(materialBean.getContent());
        }
        if (tvAdButton != null && !TextUtils.isEmpty(materialBean.getClickBtnText())) {
            tvAdButton.setVisibility(View.VISIBLE);
            tvAdButton.setText(materialBean.getClickBtnText());
        } else {
            // With no button text, the label falls back to one chosen from the material's ad type.
            setActionButtonText(tvAdButton, materialBean.getAdType());
        }
        handleHalfLegalButtonClick(tvAdButton, data.getAdPositionRule());

        bindTitleAndContent(tvTitle, tvAdDesc, materialBean);
        ImageView ivAdCas = holder.getView(R.id.s0);
        String[] imageUrls = materialBean.getImageUrls();
        if (imageUrls != null && imageUrls.length > 0) {
            // The image view is sized from 38 dp and the material's style width and height before
            // the load starts.
            setImageAspectSize(ivAdCas, DisplayUtils.dpToPx(ivAdCas.getContext(), 38), materialBean.getStyleWidth(), materialBean.getStyleHeight());
            ImageLoader2.getInstance().displayImage(imageUrls[0], ivAdCas, ImageOptions.getSampledOptions(), 3);
        }
        AdLogoView viewAdFlag = holder.getView(R.id.n);
        if (viewAdFlag != null) {
            viewAdFlag.setCanClose(expanded);
            viewAdFlag.setDataOnlyBitmap(styleType, materialBean.getLogoBitmap(), true);
        }
        ViewGroup adComplianceInfoGroup = holder.getView(R.id.o);
        // This branch runs after the content check above, so its choice is final. With compliance
        // info the description is hidden even if content was set; without it the description is
        // shown even when the content was empty.
        if (materialBean.getAppComplianceInfo() != null) {
            tvAdDesc.setVisibility(View.GONE);
            adComplianceInfoGroup.setVisibility(View.VISIBLE);
            bindAppComplianceInfo(adComplianceInfoGroup, materialBean.getAppComplianceInfo(), 3);
        } else {
            tvAdDesc.setVisibility(View.VISIBLE);
            adComplianceInfoGroup.setVisibility(View.GONE);
        }
        bindAdViewsWithLogo(null, tvTitle, tvAdDesc, ivAdCas, null, adComplianceInfoGroup, viewAdFlag, holder.getView(R.id.F0));

        // Applied after the logo view is bound, using the request parameters carried on the ad
        // data.
        applyBigClickCloseLayout(data.getAdRequestParam(), viewAdFlag, holder.itemView);

        if (tvAdButton != null) {
            // The button pulse goes from 1.0 to 0.95 over 1000 ms and reverses forever; with the
            // linear interpolator it reaches 0.9875 after 250 ms.
            ValueAnimator scaleX = ObjectAnimator.ofFloat(tvAdButton, "scaleX", 1.0f, 0.95f);
            ValueAnimator scaleY = ObjectAnimator.ofFloat(tvAdButton, "scaleY", 1.0f, 0.95f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);

            buttonAnimator = new AnimatorSet();
            buttonAnimator.playTogether(scaleX, scaleY);
            buttonAnimator.setInterpolator(new LinearInterpolator());
            buttonAnimator.setDuration(1000);
        }
        if (ivAdCas != null) {
            // The image view gets an identical pulse, built as its own set so that it can run
            // without the button's rule check.
            ValueAnimator scaleX = ObjectAnimator.ofFloat(ivAdCas, "scaleX", 1.0f, 0.95f);
            ValueAnimator scaleY = ObjectAnimator.ofFloat(ivAdCas, "scaleY", 1.0f, 0.95f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);

            imageAnimator = new AnimatorSet();
            imageAnimator.playTogether(scaleX, scaleY);
            imageAnimator.setInterpolator(new LinearInterpolator());
            imageAnimator.setDuration(1000);
        }
        return true;
    }

    @Override
    public boolean isDismissable() {
        return data != null && data.getAdPositionRule() != null && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // The button pulse also needs the position rule's permission, while the image pulse below
        // starts whenever it was built.
        if (buttonAnimator != null && isDismissable()) {
            buttonAnimator.start();
        }
        if (imageAnimator != null) {
            imageAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Both sets repeat forever, so each is cancelled here to stop it on recycle.
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
        if (imageAnimator != null) {
            imageAnimator.cancel();
        }
    }

    @Override
    public String getLogTag() {
        // With no data the tag starts with 0; with platform 5 it reads "5 固底 - 竖屏 9".
        return (data == null ? 0 : data.getPlatform()) + " 固底 - 竖屏 " + 9;
    }
}
