/*
 * Renders a title and content ad card with an action button, an image and a logo, and animates it.
 * checkAdAvailable fills the views from the material and sets up a 250 ms entrance animation on
 * containerView and an endless pulse on the action button. onBindData posts a task that starts
 * them 100 ms later, the pulse only when isDismissable is true. onRecycle removes that task,
 * cancels both animators and resets containerView to the entrance start state.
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

/**
 * 标题 + 内文广告，有动画
 */
public class MaterialAnimAdHolder extends StyledAdItem<AdvBean> {
    public ViewGroup containerView;
    public AnimatorSet enterAnimator;
    public AnimatorSet pulseAnimator;
    /**
     * Records the posted start task so onRecycle can remove it; it is cleared afterwards, so a
     * second recycle does nothing.
     */
    private Runnable pendingStart;

    public MaterialAnimAdHolder(Context context, int i, int i2) {
        super(context, i, i2);
    }

    @Override
    public int getAdType() {
        return R.layout.U;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        final BaseViewHolder holder = holderRef.get();
        // With no material nothing is bound, yet the method still returns true.
        if (data != null && data.getMaterial() != null) {
            containerView = holder.getView(R.id.C);
            if (containerView != null) {
                final ObjectAnimator animator5 = ObjectAnimator.ofFloat(containerView, "scaleX", 0.8f, 1.0f);
                final ObjectAnimator animator6 = ObjectAnimator.ofFloat(containerView, "scaleY", 0.8f, 1.0f);
                final ObjectAnimator animator7 = ObjectAnimator.ofFloat(containerView, "alpha", 0.1f, 1.0f);
                enterAnimator = new AnimatorSet();
                enterAnimator.playTogether(animator5, animator6, animator7);
                enterAnimator.setDuration(250);
                // The start values are applied now so the card stays small and faded until the
                // delayed entrance begins.
                containerView.setScaleX(0.8f);
                containerView.setScaleY(0.8f);
                containerView.setAlpha(0.1f);
            }

            final AdvMaterialBean material = data.getMaterial();
            holder.setText(R.id.G0, material.getTitle());
            final TextView contentView = holder.getView(R.id.E0);
            final TextView actionButtonView = holder.getView(R.id.D0);
            if (contentView != null && !TextUtils.isEmpty(material.getContent())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(material.getContent());
            }
            // The material's own button text is used when present. Otherwise setActionButtonText
            // chooses a label from the material's ad type, and it is also called when
            // actionButtonView is null.
            if (actionButtonView != null && !TextUtils.isEmpty(material.getClickBtnText())){
                actionButtonView.setVisibility(View.VISIBLE);
                actionButtonView.setText(material.getClickBtnText());
            } else {
                setActionButtonText(actionButtonView, material.getAdType());
            }

            if (actionButtonView != null) {
                // The button shrinks to 0.95 and back, linearly, 1000 ms per leg and without end,
                // so one cycle lasts 2000 ms.
                final ValueAnimator animatorX = ObjectAnimator.ofFloat(actionButtonView, "scaleX", 1.0f, 0.95f);
                final ValueAnimator animatorY = ObjectAnimator.ofFloat(actionButtonView, "scaleY", 1.0f, 0.95f);
                animatorX.setRepeatCount(-1);
                animatorX.setRepeatMode(ValueAnimator.REVERSE);
                animatorY.setRepeatCount(-1);
                animatorY.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator = new AnimatorSet();
                pulseAnimator.playTogether(animatorX, animatorY);
                pulseAnimator.setInterpolator(new LinearInterpolator());
                pulseAnimator.setDuration(1000);
            }

            final ImageView imageView = holder.getView(R.id.s0);
            String[] urls = material.getImageUrls();
            // Only the first image URL is used; a null or empty array leaves the image unloaded
            // and unscaled.
            if (urls != null && urls.length > 0) {
                ImageLoader2.getInstance().displayImage(urls[0], imageView, ImageOptions.getSampledOptions(), 3);
                // The image is scaled to a width of 107 dp converted to pixels, using the
                // material's style width and height.
                scaleViewToWidth(imageView, DisplayUtils.dpToPx(context, 107.0f), material.getStyleWidth(), material.getStyleHeight());
            }
            AdLogoView logoView = holder.getView(R.id.n);
            if (logoView != null) {
                logoView.setCanClose(this.expanded);
                // Unlike the simpler cards, this logo gets the material's logo type and URL as
                // well as its bitmap.
                logoView.setData(material.getAdLogoType(), material.getAdLogoUrl(), material.getLogoBitmap());
            }
        }
        return true;
    }

    @Override
    public boolean isDismissable() {
        if (data != null) {
            // True only for a position rule with buttonAnimate equal to 1; a missing bean or rule
            // gives false.
            if (data.getAdPositionRule() != null && data.getAdPositionRule().getButtonAnimate() == 1) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onBindData() {
        // Execute animation after delay
        mainHandler.postDelayed(pendingStart = new Runnable() {
            // Starting 100 ms after bind with a 250 ms entrance, the card reaches full size and
            // opacity about 350 ms after binding.
            @Override
            public void run() {
                if (enterAnimator != null) {
                    enterAnimator.start();
                }
                if (pulseAnimator != null && isDismissable()) {
                    pulseAnimator.start();
                }
            }
        }, 100);
    }

    @Override
    public void onRecycle() {
        // Removing the task before cancelling keeps a pending start from restarting animations on
        // a recycled view.
        if (pendingStart != null) {
            mainHandler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
        if (containerView != null) {
            containerView.setScaleX(0.8f);
            containerView.setScaleY(0.8f);
            containerView.setAlpha(0.1f);
        }
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }
}
