/*
 * Binds an in-page card and builds two animations: a 250 ms entry that grows the card from 0.8 to
 * full scale while fading it from 0.1 to full alpha, and an endless button pulse. checkAdAvailable
 * builds both and sets the card to the entry start state. onBindData starts them 100 ms later
 * through mainHandler. onRecycle drops any pending start, cancels both, and restores the start
 * state so a reused view enters the same way.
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

import app.ad.StyledAdItem;

/**
 * 页面内卡片：卡片缩放淡入的入场动画，按钮循环缩放的脉动动画
 */
public class ScaleBounceAdHolder extends StyledAdItem<AdvBean> {

    /**
     * Rebuilt on each bind that finds the card view, and null before that.
     */
    public AnimatorSet entryAnimator;

    public AnimatorSet pulseAnimator;
    /**
     * Kept so onRecycle can remove a start that is still waiting in the handler queue.
     */
    private Runnable startRunnable;

    public ViewGroup cardView;

    public ScaleBounceAdHolder(Context context, int yybPolicy, int policy) {
        super(context, yybPolicy, policy);
    }

    @Override
    public int getAdType() {
        return R.layout.h;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (null == holderRef
                || null == data
                || null == holderRef.get()
                || null == context) {
            return false;
        }

        BaseViewHolder holder = holderRef.get();
        if (null == data || null == data.getMaterial()) {
            return true;
        }
        AdvMaterialBean adMaterialBean = data.getMaterial();

        // 卡片入场动画初始化
        cardView = holder.getView(R.id.C);
        if (null != cardView) {
            // All three properties animate together over 250 ms with the default interpolator.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardView, "scaleX", 0.8f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardView, "scaleY", 0.8f, 1.0f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(cardView, "alpha", 0.1f, 1.0f);

            entryAnimator = new AnimatorSet();
            entryAnimator.playTogether(scaleX, scaleY, alpha);
            entryAnimator.setDuration(250);

            // 初始状态
            cardView.setScaleX(0.8f);
            // Presetting the start values keeps the card small and faint during the 100 ms delay.
            // Without this it would show at full size and then jump to 0.8 when the entry begins.
            cardView.setScaleY(0.8f);
            cardView.setAlpha(0.1f);
        }

        // 仅获取视图，结果未使用
        holder.getView(R.id.i0);
        // 标题
        TextView titleTextView = holder.getView(R.id.b0);
        // The title comes from the logo-aware title getter, not the plain title used by the other
        // holders.
        titleTextView.setText(adMaterialBean.getAdTitleWidthLogo());
        // 描述
        TextView contentTextView = holder.getView(R.id.a0);
        // 按钮
        TextView startTextView = holder.getView(R.id.Z);
        if (null != contentTextView && !TextUtils.isEmpty(adMaterialBean.getContent())) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(adMaterialBean.getContent());
        }

        if (null != startTextView && !TextUtils.isEmpty(adMaterialBean.getClickBtnText())) {
            startTextView.setVisibility(View.VISIBLE);
            startTextView.setText(adMaterialBean.getClickBtnText());
        } else {
            // This is also reached when the button view is missing, in which case a null view is
            // passed.
            setActionButtonText(startTextView, adMaterialBean.getAdType());
        }

        // 设置按钮脉动动画
        if (null != startTextView) {
            // The pulse shrinks the button to 0.95 and back over 1000 ms each way, linearly and
            // forever, and only onBindData can start it.
            ValueAnimator btnScaleX = ObjectAnimator.ofFloat(startTextView, "scaleX", 1.0f, 0.95f);
            ValueAnimator btnScaleY = ObjectAnimator.ofFloat(startTextView, "scaleY", 1.0f, 0.95f);
            btnScaleX.setRepeatCount(ValueAnimator.INFINITE);
            btnScaleX.setRepeatMode(ValueAnimator.REVERSE);
            btnScaleY.setRepeatCount(ValueAnimator.INFINITE);
            btnScaleY.setRepeatMode(ValueAnimator.REVERSE);

            pulseAnimator = new AnimatorSet();
            pulseAnimator.playTogether(btnScaleX, btnScaleY);
            pulseAnimator.setInterpolator(new LinearInterpolator());
            pulseAnimator.setDuration(1000);
        }

        // 海报图片
        ImageView backgroundImageView = holder.getView(R.id.N);
        // The poster loads only when the first image URL is non-empty.
        if (null != adMaterialBean.getImageUrls()
                && adMaterialBean.getImageUrls().length > 0
                && !TextUtils.isEmpty(adMaterialBean.getImageUrls()[0])) {
            ImageLoader2.getInstance()
                    .displayImage(
                            adMaterialBean.getImageUrls()[0],
                            backgroundImageView,
                            ImageOptions.getSampledOptions(),
                            3);
        }

        // Logo
        AdLogoView adLogoView = holder.getView(R.id.n);
        if (null != adLogoView) {
            adLogoView.setCanClose(expanded);
            adLogoView.setData(
                    adMaterialBean.getAdLogoType(),
                    adMaterialBean.getAdLogoUrl(),
                    adMaterialBean.getLogoBitmap());
        }

        // 合规信息
        ViewGroup complianceInfoViewGroup = holder.getView(R.id.o);
        // The compliance group is handed to the shared helper whether or not the material has
        // compliance info.
        bindComplianceInfo(
                complianceInfoViewGroup, data.getMaterial().getAppComplianceInfo());
        bindAdViewsWithStyle(
                findAdLayout(),
                titleTextView,
                contentTextView,
                backgroundImageView,
                null,
                complianceInfoViewGroup,
                adLogoView,
                null,
                false);
        return true;
    }

    @Override
    public void onRecycle() {
        // Removing the pending start first stops a delayed run from restarting animators on a view
        // that has already been recycled.
        mainHandler.removeCallbacks(startRunnable);
        if (null != cardView) {
            // This restores the same start values that binding sets, so the next entry animation
            // begins from them.
            cardView.setScaleX(0.8f);
            cardView.setScaleY(0.8f);
            cardView.setAlpha(0.1f);
        }

        if (null != entryAnimator) {
            entryAnimator.cancel();
        }
        if (null != pulseAnimator) {
            pulseAnimator.cancel();
        }
    }

    @Override
    public boolean isDismissable() {
        // True only when data and its position rule exist and the rule's button-animate value is
        // 1. This gates the pulse.
        return null != data
                && data.getAdPositionRule() != null
                && this.data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // 延迟 100ms 启动动画
        mainHandler.postDelayed(startRunnable = new Runnable() {
            @Override
            public void run() {
                // 启动入场动画
                if (null != entryAnimator) {
                    entryAnimator.start();
                }

                // 按钮动画开关打开时启动脉动动画
                if (null != pulseAnimator && isDismissable()) {
                    // The entry animation runs whenever it was built, but the pulse also needs the
                    // animate flag.
                    pulseAnimator.start();
                }
            }
        }, 100);
    }

}
