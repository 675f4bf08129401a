/*
 * Binds an ad card that animates in: the container scales from 0.8 to 1 and fades from 0.1 to 1
 * over 250 ms, and the action button can pulse. checkAdAvailable builds both animator sets and
 * fills text, images and logo. onBindData posts a task 100 ms later that starts them. onRecycle
 * removes the pending task, cancels both animators and puts the container back at its starting
 * scale and alpha. The pulse runs only when the position rule's button-animate flag is 1, and
 * nothing animates unless checkAdAvailable has built the animators before the posted task runs.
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

public class ScaleAdHolder extends StyledAdItem<AdvBean> {

    // 广告容器View
    public ViewGroup adContainer;

    // 进入动画
    public AnimatorSet entryAnimator;
    // 脉动动画
    public AnimatorSet pulseAnimator;
    // 延迟启动动画任务
    private Runnable startAnimTask;

    // 是否开启按钮动画
    @Override
    public boolean isDismissable() {
        // True only when data, its position rule and a getButtonAnimate value of exactly 1 are all
        // present; any other value, such as 0 or 2, leaves the button still.
        return data != null && data.getAdPositionRule() != null
                && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public int getAdType() {
        return R.layout.A;
    }

    @Override
    public void onRecycle() {
        // Restores the entry animation's start values (0.8 scale, 0.1 alpha), so the next bind
        // animates from the same state instead of first showing a full-size card.
        if (adContainer != null) {
            adContainer.setScaleX(0.8f);
            adContainer.setScaleY(0.8f);
            adContainer.setAlpha(0.1f);
        }
        // The posted task is removed before the animators are cancelled, so a delayed start cannot
        // fire on a recycled holder.
        if (startAnimTask != null) {
            mainHandler.removeCallbacks(startAnimTask);
            startAnimTask = null;
        }
        if (entryAnimator != null) {
            entryAnimator.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    public ScaleAdHolder(Context context, int style, int position) {
        super(context, style, position);
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (holderRef == null || data == null
                || holderRef.get() == null
                || context == null) {
            return false;
        }

        BaseViewHolder holder = holderRef.get();

        if (data != null && data.getMaterial() != null) {
            // Animators are rebuilt on every call and replace those from a previous bind. The
            // start values are applied at once so the card stays small and faint until the entry
            // animation begins.
            adContainer = holder.getView(R.id.C);
            if (adContainer != null) {
                ObjectAnimator adctorScaleX = ObjectAnimator.ofFloat(adContainer, "scaleX", 0.8f, 1f);
                ObjectAnimator adctorScaleY = ObjectAnimator.ofFloat(adContainer, "scaleY", 0.8f, 1f);
                ObjectAnimator adctorAlpha = ObjectAnimator.ofFloat(adContainer, "alpha", 0.1f, 1f);
                entryAnimator = new AnimatorSet();
                entryAnimator.playTogether(adctorScaleX, adctorScaleY, adctorAlpha);
                entryAnimator.setDuration(250);
                adContainer.setScaleX(0.8f);
                adContainer.setScaleY(0.8f);
                adContainer.setAlpha(0.1f);
            }

            AdvMaterialBean material = data.getMaterial();
            holder.setText(R.id.b0, material.getTitle());
            TextView padTitle = holder.getView(R.id.a0);
            TextView btnText = holder.getView(R.id.Z);

            if (padTitle != null && !TextUtils.isEmpty(material.getContent())) {
                padTitle.setVisibility(View.VISIBLE);
                padTitle.setText(material.getContent());
            }

            // Server button text wins; otherwise setActionButtonText picks text from the ad type,
            // and it is also reached with a null view when btnText is missing.
            if (btnText != null && !TextUtils.isEmpty(material.getClickBtnText())) {
                btnText.setVisibility(View.VISIBLE);
                btnText.setText(material.getClickBtnText());
            } else {
                setActionButtonText(btnText, material.getAdType());
            }

            // The pulse shrinks the button to 95% and back. With REVERSE and INFINITE repeats on a
            // 1000 ms duration, each direction takes one second and repeats until onRecycle
            // cancels it.
            if (btnText != null) {
                ValueAnimator btnScaleX = ObjectAnimator.ofFloat(btnText, "scaleX", 1f, 0.95f);
                ValueAnimator btnScaleY = ObjectAnimator.ofFloat(btnText, "scaleY", 1f, 0.95f);
                btnScaleX.setRepeatCount(ValueAnimator.INFINITE);
                btnScaleX.setRepeatMode(ValueAnimator.REVERSE);
                btnScaleY.setRepeatCount(ValueAnimator.INFINITE);
                btnScaleY.setRepeatMode(ValueAnimator.REVERSE);

                pulseAnimator = new AnimatorSet();
                pulseAnimator.playTogether(btnScaleX, btnScaleY);
                pulseAnimator.setInterpolator(new LinearInterpolator());
                pulseAnimator.setDuration(1000);
            }

            ImageView img1 = holder.getView(R.id.O);
            ImageView img2 = holder.getView(R.id.P);
            ImageView img3 = holder.getView(R.id.Q);

            // URL 0 goes to R.id.O, 1 to R.id.P and 2 to R.id.Q; missing URLs leave their views
            // untouched and extra URLs are ignored.
            String[] imgList = material.getImageUrls();
            if (imgList != null) {
                if (imgList.length > 0 && img1 != null) {
                    ImageLoader2.getInstance().displayImage(imgList[0], img1,
                            ImageOptions.getSampledOptions(), 3);
                }
                if (imgList.length > 1 && img2 != null) {
                    ImageLoader2.getInstance().displayImage(imgList[1], img2,
                            ImageOptions.getSampledOptions(), 3);
                }
                if (imgList.length > 2 && img3 != null) {
                    ImageLoader2.getInstance().displayImage(imgList[2], img3,
                            ImageOptions.getSampledOptions(), 3);
                }
            }

            AdLogoView logoView = holder.getView(R.id.n);
            if (logoView != null) {
                // Whether the logo can be closed follows the inherited expanded flag.
                logoView.setCanClose(expanded);
                logoView.setData(material.getAdLogoType(), material.getAdLogoUrl(), material.getLogoBitmap());
            }
        }

        return true;
    }

    @Override
    public void onBindData() {
        // The task is kept in startAnimTask so onRecycle can remove it. A second onBindData
        // without a recycle overwrites the field, so only the latest task stays reachable.
        mainHandler.postDelayed(startAnimTask = new Runnable() {
            @Override
            public void run() {
                // The null checks cover binds where checkAdAvailable found no container or button,
                // or never ran.
                if (entryAnimator != null) {
                    entryAnimator.start();
                }

                // isDismissable is read when the task runs, 100 ms after binding, so it reflects
                // the data held at that moment.
                if (pulseAnimator != null && isDismissable()) {
                    pulseAnimator.start();
                }
            }
        }, 100);
    }

}
