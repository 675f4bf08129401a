/*
 * Fills a full-screen ad card from an AdvBean and slides its top block in from above.
 * checkAdAvailable marks the item full screen and hides the two top views. It binds the material
 * through bindMaterial and updateDownloadState, prepares a pulse for whichever control carries the
 * call to action, registers applyStyle as the style listener and shrinks some views on screens at
 * most 1920 px tall. onBindData posts a runnable that builds and starts the 350 ms enter
 * animation, and when that animation ends the pulse starts if isDismissable holds. onRecycle
 * removes the runnable, cancels both sets and hides the top views again. topView, topLayout and
 * pulseAnimator are shared between these steps, so checkAdAvailable must run before onBindData.
 */
package app.ad.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ad.StyledAdItem;
import ads.StyleCallback;

import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.JsDownloadApp;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdConstraintLayout;
import com.ixlefen.cooperate.adsdk.view.AdCoverImageView;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;

/**
 * 滑动设置, 增加上下入场动画
 */
public class SlideAdItem extends StyledAdItem<AdvBean> {
    public SlideAdItem(@NonNull Context context, int cachePosition, int slidePosition) {
        super(context, cachePosition, slidePosition);
    }

    @Override
    public int getAdType() {
        return R.layout.O;
    }

    /**
     * The two targets of the enter animation: set INVISIBLE in checkAdAvailable and shown only
     * when that animation starts.
     */
    public View topView;
    public RelativeLayout topLayout;
    /**
     * Rebuilt on every run of the enter runnable, so it stays null until the first run.
     */
    public AnimatorSet enterAnimator;
    /**
     * Pulse for the progress bar or the button, built in checkAdAvailable and started when the
     * enter animation ends.
     */
    public AnimatorSet pulseAnimator;
    /**
     * Last runnable posted by onBindData, kept so a rebind or a recycle can remove it before it
     * runs.
     */
    private Runnable enterRunnable;

    @Override
    public boolean checkAdAvailable() throws Exception {
        // False when the holder reference, its target, data or context is missing; from here on
        // the result is true even when the material is null.
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        setFullScreen(true);
        final BaseViewHolder viewHolder = holderRef.get();
        if (data != null && data.getMaterial() != null) {
            AdvMaterialBean material = data.getMaterial();
            JsDownloadApp downloadApp = data.getJsDownloadApp();
            AdConstraintLayout adLayout = viewHolder.getView(R.id.C);
            topView = viewHolder.getView(R.id.J0);
            // INVISIBLE rather than GONE keeps both views in layout, so the enter runnable can
            // read their bottoms and place them above the card.
            topView.setVisibility(View.INVISIBLE);
            topLayout = viewHolder.getView(R.id.B);
            topLayout.setVisibility(View.INVISIBLE);
            AdCoverImageView coverImageView = viewHolder.getView(R.id.N);
            ConstraintLayout coverLayout = viewHolder.getView(R.id.l);

            final CoverImageView coverView = viewHolder.getView(R.id.M);

            TextView tvTitle = viewHolder.getView(R.id.b0);
            TextView tvContent = viewHolder.getView(R.id.a0);
            ViewGroup compliance = viewHolder.getView(R.id.o);
            ReaderButton button = viewHolder.getView(R.id.Z);
            AppInstallProgressBar progressBar = viewHolder.getView(R.id.A);
            View clickView = viewHolder.getView(R.id.j);
            TextView tvAction = viewHolder.getView(R.id.c0);
            ImageView ivClose = viewHolder.getView(R.id.q0);
            tvTitle.setSelected(true);
            // coverImageView receives the first image URL and coverView the first icon URL; the
            // ReaderButton is passed as the action view whose visibility updateDownloadState
            // switches.
            bindMaterial(material, coverView, coverImageView, tvTitle, tvContent, downloadApp, button, progressBar, clickView, compliance);
            // The pulse target follows updateDownloadState: with a download app the progress bar
            // is the visible control and pulses, otherwise the button does. Each axis goes from 1
            // to 0.95 and back, 1000 ms per leg, repeating until cancelled.
            if (downloadApp != null) {
                if (progressBar != null) {
                    final ValueAnimator scaleX = ObjectAnimator.ofFloat(progressBar, "scaleX", 1f, 0.95f);
                    final ValueAnimator scaleY = ObjectAnimator.ofFloat(progressBar, "scaleY", 1f, 0.95f);
                    scaleX.setRepeatCount(ValueAnimator.INFINITE);
                    scaleX.setRepeatMode(ValueAnimator.REVERSE);
                    scaleY.setRepeatCount(ValueAnimator.INFINITE);
                    scaleY.setRepeatMode(ValueAnimator.REVERSE);
                    pulseAnimator = new AnimatorSet();
                    pulseAnimator.playTogether(scaleX, scaleY);
                    pulseAnimator.setInterpolator(new LinearInterpolator());
                    pulseAnimator.setDuration(1000);
                }
            } else {
                if (button != null) {
                    final ValueAnimator scaleX = ObjectAnimator.ofFloat(button, "scaleX", 1f, 0.95f);
                    final ValueAnimator scaleY = ObjectAnimator.ofFloat(button, "scaleY", 1f, 0.95f);
                    scaleX.setRepeatCount(ValueAnimator.INFINITE);
                    scaleX.setRepeatMode(ValueAnimator.REVERSE);
                    scaleY.setRepeatCount(ValueAnimator.INFINITE);
                    scaleY.setRepeatMode(ValueAnimator.REVERSE);
                    pulseAnimator = new AnimatorSet();
                    pulseAnimator.playTogether(scaleX, scaleY);
                    pulseAnimator.setInterpolator(new LinearInterpolator());
                    pulseAnimator.setDuration(1000);
                }
            }
            final AdLogoView logoView = viewHolder.getView(R.id.n);
            if (logoView != null) {
                logoView.setCanClose(expanded);
                logoView.setData(material.getAdLogoType(), material.getAdLogoUrl(), material.getLogoBitmap(), material.getLogoResId());
                logoView.setLogoType(true);
            }
            addStyleChangeListener(new StyleCallback() {
                @Override
                public void onStyleChanged(ReaderStyle rs) {
                    // The captured views are re-coloured on every style change; tvAction and
                    // ivClose are styled here but not bound to material.
                    applyStyle(rs, coverLayout, tvTitle, tvContent, coverView, coverImageView, compliance, tvAction, logoView, ivClose);
                }
            });
            // Screen height is in pixels. At 1920 px or less the cover layout and topView become
            // 208 by 349 dp, the cover image 208 by 112 dp and the icon 26 by 26 dp; taller
            // screens keep the layout's own sizes.
            if (DisplayUtils.getScreenHeight(context) <= 1920) {
                //低分辨率下调整控件尺寸
                setViewSize(coverLayout, DisplayUtils.dpToPx(context, 208), DisplayUtils.dpToPx(context, 349));
                setViewSize(topView, DisplayUtils.dpToPx(context, 208), DisplayUtils.dpToPx(context, 349));
                setViewSize(coverImageView, DisplayUtils.dpToPx(context, 208), DisplayUtils.dpToPx(context, 112));
                setViewSize(coverView, DisplayUtils.dpToPx(context, 26), DisplayUtils.dpToPx(context, 26));
            }
        }
        return true;
    }

    /**
     * With a download app the action view is hidden and the progress bar shown. Without one, the
     * action view shows the material's button text, or a label from the ad type when that text is
     * null or empty, and the progress bar is hidden. Either view may be null.
     */
    public final void updateDownloadState(AdvMaterialBean material, JsDownloadApp downloadApp, TextView tvAction, AppInstallProgressBar progressBar) {
        if (downloadApp != null) {
            if (tvAction != null) {
                tvAction.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvAction != null) {
                tvAction.setVisibility(View.VISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(material.getClickBtnText())) {
                if (tvAction != null) {
                    tvAction.setText(material.getClickBtnText());
                }
            } else {
                setActionButtonText(tvAction, material.getAdType());
            }
        }
    }

    public final void bindMaterial(final AdvMaterialBean material, @Nullable ImageView coverView, ImageView coverIconView, TextView title, TextView content, JsDownloadApp downloadApp, TextView actionView, AppInstallProgressBar progressBar, final @Nullable View clickView, ViewGroup compliance) {
        if (coverIconView != null && material.getImageUrls() != null && material.getImageUrls().length > 0) {
            ImageLoader2.getInstance().displayImage(material.getImageUrls()[0], coverIconView,
                    ImageOptions.getSampledOptions(), 3);
        }
        // The icon view is shown only when the icon list has a non-empty first URL; a null or
        // empty list, or an empty first entry, hides it. The first entry is cast to String.
        if (coverView != null && material.getIconUrls() != null && material.getIconUrls().size() > 0) {
            String url = (String) material.getIconUrls().get(0);
            if (!TextUtils.isEmpty(url)) {
                ImageLoader2.getInstance().displayImage(url, coverView, ImageOptions.getSampledOptions(), 3);
                coverView.setVisibility(View.VISIBLE);
            } else {
                coverView.setVisibility(View.GONE);
            }
        } else if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        if (title != null) {
            title.setText(material.getTitle());
        }
        if (content != null) {
            content.setText(material.getContent());
        }
        // Download state and compliance info are bound after the images and texts.
        updateDownloadState(material, downloadApp, actionView, progressBar);
        bindComplianceInfo(compliance, material.getAppComplianceInfo());
    }

    /**
     * Compliance text colours are set first, then night or day colours for the rest. In night mode
     * the ad label, title, content and action text take night colours, a gradient background takes
     * a fixed colour and both images take the style's icon colour filter. In day mode the
     * background takes the style's background colour and the filters are cleared; the logo and
     * close images are swapped in both modes. Only advTv is null-checked.
     */
    public final void applyStyle(ReaderStyle rs, ViewGroup contentLayout, TextView tvTitle, TextView tvContent, ImageView coverView, ImageView coverImageView, ViewGroup compliance, TextView tvAction, AdLogoView logoView, ImageView ivClose) {
        applyStyleTextColors(rs, compliance);
        FrameLayout root = contentLayout.findViewById(R.id.d0);
        TextView advTv = root.findViewById(R.id.H0);
        ImageView logo = logoView.findViewById(R.id.p0);
        if (rs.isNightMode()) {
            if (advTv != null) {
                advTv.setTextColor(getColorSafe(R.color.d));
            }
            // Only a GradientDrawable background is recoloured; any other background is left as it
            // is.
            if (contentLayout.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) contentLayout.getBackground()).setColor(getColorSafe(R.color.o));
            }
            tvTitle.setTextColor(getColorSafe(R.color.b));
            tvContent.setTextColor(getColorSafe(R.color.f));
            tvAction.setTextColor(getColorSafe(R.color.d));
            coverImageView.setColorFilter(rs.getIconColorFilter());
            coverView.setColorFilter(rs.getIconColorFilter());
            logo.setImageResource(R.drawable.q);
            ivClose.setImageResource(R.drawable.s);
        } else {
            if (advTv != null) {
                advTv.setTextColor(getColorSafe(R.color.t));
            }
            if (contentLayout.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) contentLayout.getBackground()).setColor(rs.getBackgroundColor());
            }
            tvTitle.setTextColor(getColorSafe(R.color.k));
            tvContent.setTextColor(getColorSafe(R.color.j));
            tvAction.setTextColor(getColorSafe(R.color.t));
            coverImageView.clearColorFilter();
            coverView.clearColorFilter();
            logo.setImageResource(R.drawable.o);
            ivClose.setImageResource(R.drawable.r);
        }
    }

    @Override
    public void onBindData() {
        // Removing the previous runnable keeps a single pending entrance even when the item is
        // bound again within the 100 ms.
        if (enterRunnable != null) {
            mainHandler.removeCallbacks(enterRunnable);
        }
        enterRunnable = new Runnable() {
            @Override
            public void run() {
                // Nothing to animate when checkAdAvailable has not assigned the top views.
                if (topView == null || topLayout == null) {
                    return;
                }
                // 准备动画的属性
                int topHeight = topView.getBottom();
                int bottomHeight = topLayout.getBottom();

                topView.setY(-topHeight);
                topLayout.setY(-bottomHeight);

                // 创建位移和透明度动画
                ObjectAnimator topTranslationY = ObjectAnimator.ofFloat(topView, "translationY", -topHeight, 0);
                ObjectAnimator bottomTranslationY = ObjectAnimator.ofFloat(topLayout, "translationY", -bottomHeight, 0);
                ObjectAnimator topAlpha = ObjectAnimator.ofFloat(topView, "alpha", 0f, 1f);
                ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(topLayout, "alpha", 0f, 1f);

                // 创建AnimatorSet并播放动画
                enterAnimator = new AnimatorSet();
                // Translation and alpha of both views run together; a new set is built each run
                // from the views' current bottoms.
                enterAnimator.playTogether(topTranslationY, topAlpha, bottomTranslationY, bottomAlpha);

                // 设置动画时长等属性
                enterAnimator.setDuration(350); // 毫秒
                enterAnimator.setInterpolator(new LinearInterpolator());
                enterAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (pulseAnimator != null && isDismissable()) {
                            pulseAnimator.start();
                        }
                    }
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The views were INVISIBLE and become visible only once alpha starts from
                        // 0, so they do not flash at full opacity before the first frame.
                        topView.setVisibility(View.VISIBLE);
                        topLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // 启动动画
                enterAnimator.start();
            }
        };
        // Runs on mainHandler 100 ms after binding.
        mainHandler.postDelayed(enterRunnable, 100);
    }

    @Override
    public void onRecycle() {
        // The pending entrance is removed first so it cannot start after the recycle.
        if (enterRunnable != null) {
            mainHandler.removeCallbacks(enterRunnable);
        }
        // The top views go back to INVISIBLE for the next entrance. Cancelling the enter set can
        // call onAnimationEnd, which may start the pulse, so the pulse is cancelled after it.
        if (enterAnimator != null) {
            enterAnimator.cancel();
            topView.setVisibility(View.INVISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }
}
