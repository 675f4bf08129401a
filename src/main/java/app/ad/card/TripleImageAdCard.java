/*
 * Binds a three-image ad card to a recycled view holder and drives its animations.
 * checkAdAvailable fills the title, content, action button, up to three images, logo and
 * compliance views from the ad material. It also builds an entry animator for the card container
 * and a looping pulse for the action button without starting them. onBindData starts both after
 * 100 ms through a posted runnable, the pulse only when the position rule enables it. onRecycle
 * removes that runnable, cancels both animators and resets the container to its faded entry state.
 * The three animation fields are the state these methods share.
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
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import ads.StyleCallback;
import app.ad.StyledAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 三图按钮抖动卡片。
 * 入场时，整体 scale / alpha 进入；按钮做 scale 抖动。
 */
public class TripleImageAdCard extends StyledAdItem<AdvBean> {

    /**
     * These are built in checkAdAvailable, started by the runnable from onBindData and cancelled
     * in onRecycle. Each stays null when its target view is missing, and every use checks for
     * that.
     */
    public AnimatorSet enterAnimator;
    public AnimatorSet loopAnimator;
    public ViewGroup container;
    /**
     * Kept so onRecycle can remove a start that is still queued when the holder is recycled inside
     * the 100 ms delay.
     */
    private Runnable startAnimRunnable;

    public TripleImageAdCard(Context context, int adEntrance, int materialType) {
        super(context, adEntrance, materialType);
    }

    @Override
    public int getAdType() {
        return R.layout.ad_card_triple_image;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false only when the holder reference, its view holder, the data or the context
        // is missing. With data but no material it returns true and binds nothing.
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
                // Applies the entry start values at once, so the card stays small and nearly
                // transparent until the delayed animation begins.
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
            // Non-empty button text from the material takes priority. Otherwise
            // setActionButtonText chooses the text from the material's ad type.
            if (actionView != null && !TextUtils.isEmpty(material.getClickBtnText())) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(material.getClickBtnText());
            } else {
                setActionButtonText(actionView, material.getAdType());
            }

            //循环动画
            //actionView
            if (actionView != null) {
                // Pulses the button between scale 1.0 and 0.95. The set's 1000 ms duration and
                // linear interpolator reach both children, so with REVERSE and INFINITE repeats
                // each full cycle lasts 2000 ms until cancelled.
                ValueAnimator shakeScaleUpX = ObjectAnimator.ofFloat(actionView, "scaleX", 1.0f, 0.95f);
                ValueAnimator shakeScaleUpY = ObjectAnimator.ofFloat(actionView, "scaleY", 1.0f, 0.95f);
                shakeScaleUpX.setRepeatCount(ObjectAnimator.INFINITE);
                shakeScaleUpX.setRepeatMode(ObjectAnimator.REVERSE);
                shakeScaleUpY.setRepeatCount(ObjectAnimator.INFINITE);
                shakeScaleUpY.setRepeatMode(ObjectAnimator.REVERSE);
                loopAnimator = new AnimatorSet();
                loopAnimator.playTogether(shakeScaleUpX, shakeScaleUpY);
                loopAnimator.setInterpolator(new LinearInterpolator());
                loopAnimator.setDuration(1000);
            }

            //images
            ImageView image1 = holder.getView(R.id.ad_image_1);
            ImageView image2 = holder.getView(R.id.ad_image_2);
            ImageView image3 = holder.getView(R.id.ad_image_3);
            String[] imageUrls = material.getImageUrls();
            if (imageUrls != null) {
                // Each URL index feeds the matching slot, and slots whose view is missing are
                // skipped. For example, two URLs load image1 and image2 and leave image3
                // untouched. URLs past the third are ignored.
                if (imageUrls.length > 0 && image1 != null) {
                    ImageLoader2.getInstance().displayImage(
                            imageUrls[0],
                            image1,
                            ImageOptions.getSampledOptions(),
                            3);
                }
                if (imageUrls.length > 1 && image2 != null) {
                    ImageLoader2.getInstance().displayImage(
                            imageUrls[1],
                            image2,
                            ImageOptions.getSampledOptions(),
                            3);
                }
                if (imageUrls.length > 2 && image3 != null) {
                    ImageLoader2.getInstance().displayImage(
                            imageUrls[2],
                            image3,
                            ImageOptions.getSampledOptions(),
                            3);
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
            // The list keeps all three slots in fixed order, including any view that getView
            // returned as null. bindViewsWithStyleListener receives this list in place of a single
            // image.
            List<ImageView> images = new ArrayList<>();
            images.add(image1);
            images.add(image2);
            images.add(image3);
            bindComplianceInfo(complianceView, material.getAppComplianceInfo());
            // 绑定数据
            bindViewsWithStyleListener(findAdLayout(), title, content, images, null, complianceView, logoView, null, false);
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
    public boolean isDismissable() {
        // Despite its name, this only reports whether the position rule's getButtonAnimate()
        // equals 1. The start runnable checks it before running the button pulse.
        return data != null
                && data.getAdPositionRule() != null
                && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // A new runnable is created on each bind. After 100 ms it starts the entry animator and,
        // if isDismissable is true, the pulse, skipping whichever animator is still null.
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
        // Restores the entry animator's start values (0.8 scale, 0.1 alpha), so a reused holder
        // fades in again on its next bind.
        if (container != null) {
            container.setScaleX(0.8f);
            container.setScaleY(0.8f);
            container.setAlpha(0.1f);
        }
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
        // The pulse has infinite repeats, so this cancel is the only point in this class where it
        // stops.
        if (loopAnimator != null) {
            loopAnimator.cancel();
        }
    }
}
