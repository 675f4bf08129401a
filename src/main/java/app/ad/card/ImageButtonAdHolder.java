/*
 * Binds an image-and-button ad card from the ad material: title, optional description, button
 * text, the first image, the ad logo and app compliance info. checkAdAvailable also builds an
 * endless pulse on the button. onBindData starts that pulse only when isDismissable is true, and
 * onRecycle cancels it.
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
import ads.StyleCallback;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

/**
 * 图片按钮广告Holder
 * 图片+标题+按钮
 */
public class ImageButtonAdHolder extends StyledAdItem<AdvBean> {
    /**
     * Null until checkAdAvailable finds the button view; onBindData and onRecycle both check for
     * null before using it.
     */
    public AnimatorSet buttonAnimator;

    public ImageButtonAdHolder(Context context, int adWidth, int adHeight) {
        super(context, adWidth, adHeight);
    }

    @Override
    public int getAdType() {
        return R.layout.y;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Without a live holder, data or context the card is unavailable and nothing is bound.
        if (holderRef == null || data == null || holderRef.get() == null || context == null)
            return false;

        BaseViewHolder holder = holderRef.get();
        if (data == null || data.getMaterial() == null) {
            return true;
        }
        AdvMaterialBean materialBean = data.getMaterial();

        holder.setText(R.id.b0, materialBean.getAdTitleWidthLogo());
        TextView tvAdDesc = holder.getView(R.id.a0);
        TextView goDetail = holder.getView(R.id.Z);
        // The description is made visible only when there is text; empty content leaves its
        // visibility unchanged.
        if (tvAdDesc != null && !TextUtils.isEmpty(materialBean.getContent())) {
            tvAdDesc.setVisibility(View.VISIBLE);
            tvAdDesc.setText(materialBean.getContent());
        }
        if (goDetail != null && !TextUtils.isEmpty(materialBean.getClickBtnText())) {
            goDetail.setVisibility(View.VISIBLE);
            goDetail.setText(materialBean.getClickBtnText());
        } else {
            // With no button text from the material, the label is chosen from the material's ad
            // type instead.
            setActionButtonText(goDetail, materialBean.getAdType());
        }
        if (goDetail != null) {
            // Scale runs from 1.0 to 0.95 in 1000 ms and then reverses, forever, so one full
            // shrink-and-grow cycle takes 2000 ms.
            ValueAnimator scaleX = ObjectAnimator.ofFloat(goDetail, "scaleX", 1.0f, 0.95f);
            ValueAnimator scaleY = ObjectAnimator.ofFloat(goDetail, "scaleY", 1.0f, 0.95f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);

            buttonAnimator = new AnimatorSet();
            buttonAnimator.playTogether(scaleX, scaleY);
            buttonAnimator.setInterpolator(new LinearInterpolator());
            buttonAnimator.setDuration(1000);
        }
        ImageView ivTop = holder.getView(R.id.N);

        String[] imageUrls = materialBean.getImageUrls();

        // Only the first image URL is used. With no URLs the image view gets neither a load nor a
        // layout scale from the style width and height.
        if (imageUrls != null && imageUrls.length > 0) {
            ImageLoader2.getInstance().displayImage(imageUrls[0], ivTop, ImageOptions.getSampledOptions(), 3);
            scaleImageOnLayout(ivTop, materialBean.getStyleWidth(), materialBean.getStyleHeight());
        }

        AdLogoView viewAdFlag = holder.getView(R.id.n);
        if (viewAdFlag != null) {
            viewAdFlag.setLogoType(false);
            viewAdFlag.setCanClose(expanded);
            viewAdFlag.setData(materialBean.getAdLogoType(), materialBean.getAdLogoUrl(), materialBean.getLogoBitmap());
        }
        ViewGroup adComplianceInfoGroup = holder.getView(R.id.o);
        bindAppComplianceInfo(adComplianceInfoGroup, materialBean.getAppComplianceInfo(), 4);


        // Each style change re-applies text colors to the compliance group captured here.
        addStyleChangeListener(new StyleCallback() {
            @Override
            public void onStyleChanged(ReaderStyle newStyle) {
                applyStyleTextColors(newStyle, adComplianceInfoGroup);
            }
        });
        return true;
    }

    @Override
    public boolean isDismissable() {
        // True only when the position rule's button-animate value is 1; null data or a null rule
        // gives false.
        return data != null && data.getAdPositionRule() != null && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // The pulse exists only if checkAdAvailable found the button, and it runs only when the
        // position rule allows it.
        if (buttonAnimator != null && isDismissable()) {
            buttonAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Cancelling stops the infinite pulse, so a recycled button does not keep animating.
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
    }

}
