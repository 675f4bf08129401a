/*
 * Binds an AdvBean's material (title, content, action button, first cover image, ad logo) into a
 * recycled holder and sizes the cover from the material's style width and height. Like the
 * animated banner, it prepares a 250 ms scale-and-fade entrance for the i_svg container and a
 * reversing pulse on the action button. checkAdAvailable must run before onBindData, which starts
 * both after a 100 ms delay. onRecycle resets the container and cancels the sets and any pending
 * start. The pulse starts only when the button-animate flag checked by isDismissable equals 1.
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

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

public class AdvScaleImageHolder extends StyledAdItem<AdvBean> {
    /**
     * Entry-animated container, kept so onRecycle can restore its 0.8 scale and 0.1 alpha.
     */
    public ViewGroup scaleView;
    public AnimatorSet scaleAnimatorSet;
    public AnimatorSet pulseAnimatorSet; // 脉冲动画集合
    /**
     * Runnable most recently posted by onBindData; null until the first bind, which is why
     * onRecycle checks it before removing.
     */
    private Runnable pendingStartRunnable;

    public AdvScaleImageHolder(Context context, int pageType, int style) {
        super(context, pageType, style);
    }

    @Override
    public int getAdType() {
        return R.layout.item_card_adv_scale_img;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false without binding if the holder reference, its target, data or context is
        // missing. Null material still yields true with nothing bound.
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        if (data != null && data.getMaterial() != null) {
            scaleView = holder.getView(R.id.i_svg);
            if (scaleView != null) {
                // Scales from 0.8 to 1 and fades from 0.1 to 1 over 250 ms. The same start values
                // are set on the view right away so it stays hidden until the delayed start.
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
            holder.setText(R.id.tv_title, materialBean.getTitle());

            TextView subTitle = holder.getView(R.id.tv_content);
            TextView actionButton = holder.getView(R.id.tv_action);

            String content = materialBean.getContent();
            // The subtitle is revealed only for non-empty content; otherwise its visibility is
            // left as it was.
            if (subTitle != null && !TextUtils.isEmpty(content)) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(content);
            }

            // setActionButtonText with the material's ad type supplies the text when no click text
            // is given or the view is missing.
            if (actionButton != null && !TextUtils.isEmpty(materialBean.getClickBtnText())) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(materialBean.getClickBtnText());
            } else {
                setActionButtonText(actionButton, materialBean.getAdType());
            }

            if (actionButton != null) {
                // The pulse shrinks to 95% and back, with each direction taking 1000 ms linearly.
                // Repeat is set per child because AnimatorSet itself cannot repeat.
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
            String[] imgUrls = materialBean.getImageUrls();
            // The cover is sized from the material's style width and height only when there is at
            // least one image URL; only the first URL is loaded.
            if (imgUrls != null && imgUrls.length > 0) {
                ImageLoader2.getInstance()
                        .displayImage(imgUrls[0], imageView, ImageOptions.getSampledOptions(), 3);
                scaleImageOnLayout(imageView, materialBean.getStyleWidth(),
                        materialBean.getStyleHeight());
            }

            AdLogoView adLogo = holder.getView(R.id.adv_iv_logo);
            if (adLogo != null) {
                // The ad logo's close ability follows the inherited expanded flag.
                adLogo.setCanClose(expanded);
                adLogo.setData(materialBean.getAdLogoType(), materialBean.getAdLogoUrl(),
                        materialBean.getLogoBitmap());
            }
        }
        return true;
    }

    @Override
    public boolean isDismissable() {
        // True only when data, its position rule and a buttonAnimate of 1 are all present; this
        // gates the pulse.
        return data != null && data.getAdPositionRule() != null
                && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onRecycle() {
        // The view is reset before the sets are cancelled, so the next bind starts from the
        // shrunken, faded state.
        if (scaleView != null) {
            scaleView.setScaleX(0.8f);
            scaleView.setScaleY(0.8f);
            scaleView.setAlpha(0.1f);
        }
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.cancel();
        }
        if (pendingStartRunnable != null) {
            mainHandler.removeCallbacks(pendingStartRunnable);
        }
        if (pulseAnimatorSet != null) {
            pulseAnimatorSet.cancel();
        }
    }

    @Override
    public void onBindData() {
        // The delay gives 100 ms between binding and the start; storing the runnable lets
        // onRecycle remove it if the item is recycled within that window.
        mainHandler.postDelayed(pendingStartRunnable = new Runnable() {
            @Override
            public void run() {
                if (scaleAnimatorSet != null) {
                    scaleAnimatorSet.start();
                }
                // The entrance runs whenever it was built; the pulse runs only when isDismissable
                // is true.
                if (pulseAnimatorSet != null && isDismissable()) {
                    pulseAnimatorSet.start();
                }
            }
        }, 100);
    }
}
