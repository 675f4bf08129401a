/*
 * Renders a title and content ad card with one image and a logo, with an entrance animation but no
 * pulse. checkAdAvailable binds the material and prepares the animation, and onBindData starts it
 * 100 ms later through a posted task. onRecycle removes the task, resets containerView and cancels
 * the animator.
 */
package app.ad.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import app.ad.StyledAdItem;

/**
 * 标题 + 内文广告，有入场动画
 */
public class MaterialSimpleAdHolder extends StyledAdItem<AdvBean> {

    public ViewGroup containerView;
    public AnimatorSet enterAnimator;
    /**
     * Held so onRecycle can remove the delayed start if the card is recycled first.
     */
    private Runnable startRunnable;

    public MaterialSimpleAdHolder(Context context, int i, int i2) {
        super(context, i, i2);
    }

    @Override
    public int getAdType() {
        return R.layout.w;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        // A holder with no material still counts as available but has nothing bound.
        if (data == null || data.getMaterial() == null) {
            return true;
        }
        containerView = holder.getView(R.id.C);
        if (containerView != null) {
            // Scale runs from 0.8 to 1.0 and alpha from 0.1 to 1.0 together, all 250 ms long
            // through the set's duration.
            final ObjectAnimator animator5 = ObjectAnimator.ofFloat(containerView, "scaleX", 0.8f, 1.0f);
            final ObjectAnimator animator6 = ObjectAnimator.ofFloat(containerView, "scaleY", 0.8f, 1.0f);
            final ObjectAnimator animator7 = ObjectAnimator.ofFloat(containerView, "alpha", 0.1f, 1.0f);
            enterAnimator = new AnimatorSet();
            enterAnimator.playTogether(animator5, animator6, animator7);
            enterAnimator.setDuration(250);
            // Applying the start values now keeps the card from showing at full size before the
            // delay ends.
            containerView.setScaleX(0.8f);
            containerView.setScaleY(0.8f);
            containerView.setAlpha(0.1f);
        }

        AdvMaterialBean material = data.getMaterial();
        holder.setText(R.id.G0, material.getTitle());
        TextView contentView = holder.getView(R.id.E0);
        if (contentView != null && !TextUtils.isEmpty(material.getContent())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(material.getContent());
        }
        ImageView imageView = holder.getView(R.id.s0);
        String imageUrl = null;
        // Picks the first image URL if it is non-empty, else the first icon URL if that is
        // non-empty; for example, an empty image array with icons ["a"] loads "a".
        if (material.getImageUrls() != null && material.getImageUrls().length > 0 && !TextUtils.isEmpty(material.getImageUrls()[0])) {
            imageUrl = material.getImageUrls()[0];
        } else if (material.getIconUrls() != null && material.getIconUrls().size() > 0 && !TextUtils.isEmpty(material.getIconUrls().get(0))) {
            imageUrl = material.getIconUrls().get(0);
        }
        // When neither source yields a URL, the image view is left as it is.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader2.getInstance().displayImage(imageUrl, imageView, ImageOptions.getSampledOptions(), 3);
        }
        AdLogoView logoView = holder.getView(R.id.n);
        if (logoView != null) {
            logoView.setCanClose(this.expanded);
            // Only the logo bitmap is used, styled by the inherited styleType.
            logoView.setDataOnlyBitmap(styleType, material.getLogoBitmap());
        }
        return true;
    }

    @Override
    public void onBindData() {
        mainHandler.postDelayed(startRunnable = new Runnable() {
            @Override
            public void run() {
                // There is no pulse here, so the task only starts the entrance animation.
                if (enterAnimator != null) {
                    enterAnimator.start();
                }
            }
        }, 100);
    }

    @Override
    public void onRecycle() {
        // Removing the pending task first keeps a recycled view from running the previous
        // binding's entrance.
        mainHandler.removeCallbacks(startRunnable);
        if (containerView != null) {
            containerView.setScaleX(0.8f);
            containerView.setScaleY(0.8f);
            containerView.setAlpha(0.1f);
        }
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
    }
}
