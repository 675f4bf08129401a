/*
 * Binds a single-image ad card to a recycled view holder and drives its two animations.
 * checkAdAvailable fills the title, content, action button, image, logo and compliance views from
 * the ad material, and builds (but does not start) an entry animator for the card container and a
 * looping pulse for the action button. onBindData starts them 100 ms later through a posted
 * runnable. onRecycle removes that runnable, cancels both animators and puts the container back
 * into its shrunken, faded entry state, so the next bind fades in again.
 */
package app.ad.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

import ads.StyleCallback;
import app.ad.StyledAdItem;

/**
 * 单单图按钮抖动卡片。
 * 动画：
 * 入场时，整体 scale / alpha 进入
 * 常驻时，仅按钮做 scale 抖动
 */
public class AnimatedImageAdCard extends StyledAdItem<AdvBean> {

    /**
     * These fields are shared by checkAdAvailable (which builds them), the start runnable and
     * onRecycle. Each stays null when its target view was not found, and every use checks for
     * null.
     */
    public ViewGroup container;
    public AnimatorSet enterAnimator;
    public AnimatorSet loopAnimator;
    /**
     * Kept so onRecycle can drop a start that is still pending if the holder is recycled within
     * the 100 ms delay.
     */
    private Runnable startAnimRunnable;

    public AnimatedImageAdCard(Context context, int adEntrance, int materialType) {
        super(context, adEntrance, materialType);
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false only when the holder reference, its view holder, the data or the context
        // is missing. Data without material still returns true, and no view is touched.
        if (holderRef == null
                || data == null
                || holderRef.get() == null
                || context == null) {
            return false;
        }

        BaseViewHolder holder = holderRef.get();
        if (data != null && data.getMaterial() != null) {
            AdvMaterialBean material = data.getMaterial();

            //入场动画
            container = holder.getView(R.id.ad_card_container);
            if (container != null) {
                ObjectAnimator enterScaleX = ObjectAnimator.ofFloat(container, "scaleX", 0.8f, 1.0f);
                ObjectAnimator enterScaleY = ObjectAnimator.ofFloat(container, "scaleY", 0.8f, 1.0f);
                ObjectAnimator enterAlpha = ObjectAnimator.ofFloat(container, "alpha", 0.1f, 1.0f);
                enterAnimator = new AnimatorSet();
                enterAnimator.playTogether(enterScaleX, enterScaleY, enterAlpha);
                enterAnimator.setDuration(250);
                // Sets the container to the animator's start values right away, so the card is not
                // drawn at full size and opacity before the delayed start in onBindData.
                container.setScaleX(0.8f);
                container.setScaleY(0.8f);
                container.setAlpha(0.1f);
            }
            //title
            TextView title = holder.getView(R.id.ad_title);
            title.setText(material.getAdTitleWidthLogo());
            //content
            TextView content = holder.getView(R.id.ad_content);
            //action
            TextView actionView = holder.getView(R.id.ad_action);
            if (content != null && !TextUtils.isEmpty(material.getContent())) {
                content.setVisibility(View.VISIBLE);
                content.setText(material.getContent());
            }
            // A non-empty button text from the material wins. If there is none, or the view is
            // missing, setActionButtonText picks the text from the material's ad type.
            if (actionView != null && !TextUtils.isEmpty(material.getClickBtnText())) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(material.getClickBtnText());
            } else {
                setActionButtonText(actionView, material.getAdType());
            }
            //循环动画
            //actionView
            if (actionView != null) {
                // Shrinks the button from 1.0 to 0.95 scale. The set's 1000 ms duration applies to
                // both children, and with REVERSE and INFINITE repeats one shrink-and-grow cycle
                // takes 2000 ms and only stops when cancelled.
                ObjectAnimator shakeScaleUpX = ObjectAnimator.ofFloat(actionView, "scaleX", 1.0f, 0.95f);
                ObjectAnimator shakeScaleUpY = ObjectAnimator.ofFloat(actionView, "scaleY", 1.0f, 0.95f);
                shakeScaleUpX.setRepeatCount(ObjectAnimator.INFINITE);
                shakeScaleUpX.setRepeatMode(ObjectAnimator.REVERSE);
                shakeScaleUpY.setRepeatCount(ObjectAnimator.INFINITE);
                shakeScaleUpY.setRepeatMode(ObjectAnimator.REVERSE);
                loopAnimator = new AnimatorSet();
                loopAnimator.playTogether(shakeScaleUpX, shakeScaleUpY);
                loopAnimator.setInterpolator(new LinearInterpolator());
                loopAnimator.setDuration(1000);
            }
            //image
            ImageView image = holder.getView(R.id.ad_image);
            String[] imageUrls = material.getImageUrls();
            if (imageUrls != null && imageUrls.length > 0) {
                ImageLoader2.getInstance().displayImage(
                        imageUrls[0],
                        image,
                        ImageOptions.getSampledOptions(),
                        3);
                //对广告宽高进行缩放到容器宽度
                if (getAdWidth() > 0) {
                    scaleViewToWidth(image, getAdWidth(), material.getStyleWidth(), material.getStyleHeight());
                } else {
                    image.post(new Runnable() {
                        @Override
                        public void run() {
                            scaleViewToWidth(image, image.getWidth(), material.getStyleWidth(), material.getStyleHeight());
                        }
                    });
                }
            }
            //LOGO
            AdLogoView logoView = holder.getView(R.id.ad_logo);
            if (logoView != null) {
                logoView.setCanClose(expanded);
                logoView.setData(material.getAdLogoType(), material.getAdLogoUrl(), material.getLogoBitmap());
            }
            //compliance
            ViewGroup complianceView = holder.getView(R.id.ad_compliance);
            bindComplianceInfo(complianceView, material.getAppComplianceInfo());
            //绑定数据
            bindAdViewsWithStyle(findAdLayout(), title, content, image, null, complianceView, logoView, null, false);
            //样式变更
            addStyleChangeListener(new StyleCallback() {
                @Override
                public void onStyleChanged(ReaderStyle style) {
                    applyStyleTextColors(style, complianceView);
                }
            });
        }

        return true;
    }

    @Override
    public int getAdType() {
        return R.layout.ad_card_animated_image;
    }

    @Override
    public boolean isDismissable() {
        // Despite its name, this only reports whether the position rule sets getButtonAnimate() to
        // 1. The start runnable uses it to decide whether the button pulse runs.
        return data != null
                && data.getAdPositionRule() != null
                && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // A new runnable is built on each bind. After the 100 ms delay it runs the entry
        // animation, and also the pulse when isDismissable allows. It skips either animator that
        // checkAdAvailable did not build.
        startAnimRunnable = new Runnable() {
            @Override
            public void run() {
                if (enterAnimator != null) {
                    enterAnimator.start();
                }
                if (loopAnimator != null && isDismissable()) {
                    loopAnimator.start();
                }
            }
        };
        mainHandler.postDelayed(startAnimRunnable, 100);
    }

    @Override
    public void onRecycle() {
        if (startAnimRunnable != null) {
            mainHandler.removeCallbacks(startAnimRunnable);
        }
        // 0.8 scale and 0.1 alpha match the entry animator's start values, so a reused holder
        // starts hidden before its next fade-in.
        if (container != null) {
            container.setScaleX(0.8f);
            container.setScaleY(0.8f);
            container.setAlpha(0.1f);
        }
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
        // The pulse repeats forever, so this cancel is what stops it once the holder is recycled.
        if (loopAnimator != null) {
            loopAnimator.cancel();
        }
    }
}
