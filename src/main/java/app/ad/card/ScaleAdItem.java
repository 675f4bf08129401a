/*
 * Fills an ad card from an AdvBean's material and gives it two animations: a 250 ms scale-and-fade
 * entrance for a cover container and an endless pulse on the action text. checkAdAvailable binds
 * the texts, the first image, the logo, the compliance group and one of two title views, and
 * builds both AnimatorSets without starting them. onBindData starts them 100 ms later through
 * mainHandler, and starts the pulse only when isDismissable holds. onRecycle removes that pending
 * start, cancels both sets and puts the cover back at its starting scale and alpha, so
 * checkAdAvailable must run before onBindData for anything to animate.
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

import androidx.annotation.NonNull;

import app.ad.StyledAdItem;
import ads.StyleCallback;

import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

public class ScaleAdItem extends StyledAdItem<AdvBean> {
    public ScaleAdItem(@NonNull Context context, int cachePosition, int slidePosition) {
        super(context, cachePosition, slidePosition);
    }

    @Override
    public int getAdType() {
        return R.layout.q;
    }

    public ViewGroup coverView;
    public AnimatorSet coverAnimator;
    public AnimatorSet pulseAnimator;
    /**
     * Held so onRecycle can remove the start that onBindData posted if it has not run yet.
     */
    private Runnable startRunnable;

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false when the holder reference, the holder it points to, data or context is
        // missing; past this check the result is always true, even when the material is null and
        // nothing is bound.
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        final BaseViewHolder viewHolder = holderRef.get();
        if (data != null && data.getMaterial() != null) {
            AdvMaterialBean material = data.getMaterial();
            coverView = viewHolder.getView(R.id.C);
            if (coverView != null) {
                // Entrance: scale 0.8 to 1 and alpha 0.1 to 1 together over 250 ms. The view is
                // set to the same starting values at once, so it does not show at full size and
                // opacity during the delay before the set starts.
                ValueAnimator scaleX = ObjectAnimator.ofFloat(coverView, "scaleX", 0.8f, 1f);
                ValueAnimator scaleY = ObjectAnimator.ofFloat(coverView, "scaleY", 0.8f, 1f);
                ValueAnimator alpha = ObjectAnimator.ofFloat(coverView, "alpha", 0.1f, 1f);
                coverAnimator = new AnimatorSet();
                coverAnimator.playTogether(scaleX, scaleY, alpha);
                coverAnimator.setDuration(250);
                coverView.setScaleX(0.8f);
                coverView.setScaleY(0.8f);
                coverView.setAlpha(0.1f);
            }
            TextView showInfo = viewHolder.getView(R.id.a0);
            TextView tvAction = viewHolder.getView(R.id.D0);
            if (showInfo != null && !TextUtils.isEmpty(material.getContent())) {
                showInfo.setVisibility(View.VISIBLE);
                showInfo.setText(material.getContent());
            }
            if (tvAction != null && !TextUtils.isEmpty(material.getClickBtnText())) {
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText(material.getClickBtnText());
            } else {
                // Reached when the material has no button text or the action view is absent; the
                // label then comes from the ad type.
                setActionButtonText(tvAction, material.getAdType());
            }
            if (tvAction != null) {
                // Pulse: each axis shrinks from 1 to 0.95 and grows back, 1000 ms per leg, and
                // repeats until cancelled; the set passes its duration and linear interpolator to
                // both children.
                final ValueAnimator scaleX = ObjectAnimator.ofFloat(tvAction, "scaleX", 1f, 0.95f);
                final ValueAnimator scaleY = ObjectAnimator.ofFloat(tvAction, "scaleY", 1f, 0.95f);
                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                scaleX.setRepeatMode(ValueAnimator.REVERSE);
                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                scaleY.setRepeatMode(ValueAnimator.REVERSE);
                pulseAnimator = new AnimatorSet();
                pulseAnimator.playTogether(scaleX, scaleY);
                pulseAnimator.setInterpolator(new LinearInterpolator());
                pulseAnimator.setDuration(1000);
            }
            ImageView adCover = viewHolder.getView(R.id.s0);
            String[] imageUrls = material.getImageUrls();
            if (imageUrls != null && imageUrls.length > 0) {
                ImageLoader2.getInstance().displayImage(imageUrls[0], adCover,
                        ImageOptions.getSampledOptions(), 3);
                // The image view is sized from a 107 dp width together with the material's style
                // width and height.
                scaleViewToWidth(adCover, DisplayUtils.dpToPx(context, 107), material.getStyleWidth(), material.getStyleHeight());
            }
            AdLogoView logoView = viewHolder.getView(R.id.n);
            if (logoView != null) {
                logoView.setCanClose(expanded);
                logoView.setData(material.getAdLogoType(), material.getAdLogoUrl(), material.getLogoBitmap());
            }
            TextView tvTitle = viewHolder.getView(R.id.G0);
            TextView tvTitleNormal = viewHolder.getView(R.id.tv_title2);
            ViewGroup compliance = viewHolder.getView(R.id.o);
            // With compliance info the first title view is shown; without it the second is shown
            // and tvTitle is pointed at it, so the text and the style binding below reach
            // whichever title is visible.
            if (material.getAppComplianceInfo() != null) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitleNormal.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.GONE);
                tvTitleNormal.setVisibility(View.VISIBLE);
                tvTitle = tvTitleNormal;
            }
            tvTitle.setText(material.getAdTitleWidthLogo());
            bindAppComplianceInfo(compliance, material.getAppComplianceInfo(), 4);
            bindAdViewsWithStyle(findAdLayout(), tvTitle, showInfo, adCover, null, compliance, logoView, null, false);

            addStyleChangeListener(new StyleCallback() {
                @Override
                public void onStyleChanged(ReaderStyle rs) {
                    applyStyleTextColors(rs, compliance);
                }
            });
        }
        return true;
    }

    @Override
    public void onBindData() {
        // The runnable is stored in startRunnable so a recycle within the 100 ms can remove it.
        mainHandler.postDelayed(startRunnable = new Runnable() {
            @Override
            public void run() {
                if (coverAnimator != null) {
                    coverAnimator.start();
                }
                if (pulseAnimator != null && isDismissable()) {
                    pulseAnimator.start();
                }
            }
        }, 100);
    }

    @Override
    public void onRecycle() {
        // Undo the entrance so the next bind starts again from 0.8 scale and 0.1 alpha, then stop
        // both sets; the pulse repeats forever and would otherwise keep running.
        mainHandler.removeCallbacks(startRunnable);
        if (coverView != null) {
            coverView.setScaleX(0.8f);
            coverView.setScaleY(0.8f);
            coverView.setAlpha(0.1f);
        }
        if (coverAnimator != null) {
            coverAnimator.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    @Override
    public boolean isDismissable() {
        // Decides whether onBindData starts the pulse: true only when data and its position rule
        // exist and the rule's button-animate value equals 1.
        return data != null && data.getAdPositionRule() != null
                && data.getAdPositionRule().getButtonAnimate() == 1;
    }
}
