/*
 * Shows an ad as a full cover with a one-second skip countdown, then shrinks the cover onto a
 * smaller card area and shows the normal layout. checkAdAvailable binds the same material into two
 * sets of views (the normal layout and the cover), builds a pulsing animation for the lower
 * progress bar, seeds countdownSeconds and registers this object with findAdLayout. start then
 * drives countdownHandler. When the count reaches zero, playExitAnimation runs, and finishAd and
 * showNormalLayout end the cover. The container fields, countdownSeconds and callback are shared
 * between these steps. If start runs before checkAdAvailable, it completes at once, because
 * countdownSeconds is still zero.
 */
package app.ad.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ad.StyledAdItem;
import ads.CountDownAction;
import ads.StyleCallback;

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
import com.ixlefen.cooperate.adsdk.view.AdLogoView;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;

import java.util.List;

public class CountdownAdItem extends StyledAdItem<AdvBean> implements CountDownAction {
    /**
     * Layout that is hidden while the countdown runs and shown again at one second left, on skip,
     * or after the exit animation.
     */
    public ViewGroup normalContainer;
    /**
     * Full-cover view that is scaled and moved onto sourceContainer when the ad exits; start also
     * posts the first tick through it.
     */
    public ViewGroup adContainer;
    /**
     * Exit-animation target. Its width sets the final scale and its top on screen sets the final
     * position. It is a different view from the local of the same name in checkAdAvailable.
     */
    public ViewGroup sourceContainer;
    /**
     * Set to INVISIBLE just before the exit animation, so it keeps its layout space while hidden.
     */
    public ViewGroup coverContainer;
    public TextView skipText;
    /**
     * Remaining seconds shown on skipText. countdownHandler decrements it, and at zero or below
     * the ad ends.
     */
    public long countdownSeconds;
    /**
     * Starting count. It is replaced by the position rule's time only when that time is above 1.
     */
    public long defaultCountdown = 3;
    /**
     * Completion callback passed to start; it is cleared after its single onComplete call.
     */
    public Callback callback;
    public AppInstallProgressBar installProgressBar;
    /**
     * Endless pulse on the lower progress bar. It is built in checkAdAvailable, started in
     * onBindData and cancelled in onRecycle.
     */
    public AnimatorSet buttonAnimator;

    public CountdownAdItem(Context context, int styleVariant, int styleType) {
        super(context, styleVariant, styleType);
    }

    @Override
    public int getAdType() {
        return R.layout.C;
    }

    /**
     * Main-thread ticker. Each message with what 1 removes one second and reschedules itself. With
     * the default of 3, the label reads 2 after 1 s. After 2 s it reads 1 and normalContainer
     * becomes visible. After 3 s it reaches 0 and the exit animation starts.
     */
    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what != 1) {
                return;
            }
            countdownSeconds--;
            updateSkipText();
            if (countdownSeconds <= 0) {
                // Clears any other pending tick, so the exit animation starts only once.
                countdownHandler.removeMessages(1);
                playExitAnimation();
            } else {
                if (countdownSeconds <= 1) {
                    normalContainer.setVisibility(View.VISIBLE);
                }
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    public void onBindData() {
        // The pulse starts only when a progress bar was found and the rule's button-animate flag
        // is 1, which is what isDismissable checks.
        if (buttonAnimator != null && isDismissable()) {
            buttonAnimator.start();
        }
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false when the holder, its referent, data or context is missing. Otherwise it
        // returns true, even when the material is null and nothing is bound.
        if (holderRef == null || data == null
                || holderRef.get() == null || context == null) {
            return false;
        }
        setFullScreen(true);
        BaseViewHolder holder = holderRef.get();
        if (data != null && data.getMaterial() != null) {
            AdvMaterialBean material = data.getMaterial();
            JsDownloadApp downloadApp = data.getJsDownloadApp();

            normalContainer = holder.getView(R.id.D);
            sourceContainer = holder.getView(R.id.B);
            CoverImageView coverWrapper = holder.getView(R.id.N);
            ConstraintLayout sourceContainer = holder.getView(R.id.l);
            CoverImageView imageView = holder.getView(R.id.o0);
            TextView titleView = holder.getView(R.id.G0);
            TextView contentView = holder.getView(R.id.C0);
            ViewGroup descriptionContainer = holder.getView(R.id.o);
            ReaderButton button = holder.getView(R.id.Z);
            AppInstallProgressBar progressBar = holder.getView(R.id.A);
            View complianceButton = holder.getView(R.id.j);
            // A TextView must be selected for marquee ellipsizing to scroll, so this keeps a
            // marquee title moving.
            titleView.setSelected(true);

            // First binding: the icon goes into imageView and the main image into coverWrapper.
            bindMaterial(material, imageView, coverWrapper, titleView,
                    contentView, downloadApp, button, progressBar,
                    complianceButton, descriptionContainer);
            setTitleContentSafely(titleView, contentView, material.getTitle(),
                    material.getContent());

            FrameLayout imageContainer = holder.getView(R.id.d0);
            adContainer = holder.getView(R.id.E);
            AppCompatImageView adClose = holder.getView(R.id.b);
            skipText = holder.getView(R.id.V);

            AppCompatImageView coverImageView = holder.getView(R.id.c);
            ViewGroup descriptionContainerBelow = holder.getView(R.id.H);
            CoverImageView imageViewBelow = holder.getView(R.id.a);
            TextView titleViewBelow = holder.getView(R.id.f);
            TextView contentViewBelow = holder.getView(R.id.e);
            ReaderButton buttonBelow = holder.getView(R.id.G);
            AppInstallProgressBar progressBarBelow = holder.getView(R.id.F);
            // Kept in a field so showNormalLayout can reset it later.
            this.installProgressBar = progressBarBelow;

            // Scales the bar from 1 to 0.95 over one second and back again, endlessly, because
            // REVERSE mode plays each repeat backwards. The duration set on the AnimatorSet
            // applies to both child animators.
            if (progressBarBelow != null) {
                final ObjectAnimator scaleXAnimator = ObjectAnimator
                        .ofFloat(progressBarBelow, "scaleX", 1f, 0.95f);
                final ObjectAnimator scaleYAnimator = ObjectAnimator
                        .ofFloat(progressBarBelow, "scaleY", 1f, 0.95f);

                scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);

                scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);

                buttonAnimator = new AnimatorSet();
                buttonAnimator.playTogether(scaleXAnimator, scaleYAnimator);
                buttonAnimator.setInterpolator(new LinearInterpolator());
                buttonAnimator.setDuration(1000);

            }

            coverContainer = holder.getView(R.id.z);
            View compliance = holder.getView(R.id.d); // Compliance (below)
            ViewGroup bottomContainer = holder.getView(R.id.p); // Compliance bottom layout
            // Second binding, for the cover: adClose receives the main image and
            // installProgressBar shows the download state.
            bindMaterial(material, imageViewBelow, adClose, titleViewBelow,
                    contentViewBelow, downloadApp, buttonBelow,
                    installProgressBar, compliance, bottomContainer);

            AdLogoView logoView = holder.getView(R.id.n);
            if (logoView != null) {
                logoView.setCanClose(expanded);
                logoView.setData(material.getAdLogoType(), material.getAdLogoUrl(),
                        material.getLogoBitmap(), material.getLogoResId());
                logoView.setLogoType(true);
            }

            // A rule time of 0 or 1, or a missing rule, keeps the current default. For example, a
            // rule time of 5 gives a five-second countdown.
            if (data.getAdPositionRule() != null && data.getAdPositionRule()
                    .getAdCountDownTime() > 1) {
                defaultCountdown = data.getAdPositionRule().getAdCountDownTime();
            }

            // Seeds the label and shows the cover over the normal layout before start begins
            // ticking.
            countdownSeconds = defaultCountdown;
            updateSkipText();
            adContainer.setVisibility(View.VISIBLE);
            normalContainer.setVisibility(View.GONE);
            // Skipping stops the ticks and reports completion first, then reports click code 5.
            // The layout swap is posted to run afterwards, and there is no exit animation on this
            // path.
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishAd();
                    if (adListener != null) {
                        adListener.onClick(5);
                    }
                    skipText.post(new Runnable() {
                        @Override
                        public void run() {
                            adContainer.setVisibility(View.GONE);
                            normalContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });

            // findAdLayout is called twice; registration is skipped when it returns null.
            if (findAdLayout() != null) {
                findAdLayout().setFullCoverCountDownAction(this);
            }
            // Re-tints both view sets on each style change. The first set uses the local R.id.l
            // container, not the sourceContainer field.
            addStyleChangeListener(new StyleCallback() {
                @Override
                public void onStyleChanged(ReaderStyle style) {
                    applyThemeStyle(style, sourceContainer, titleView,
                            contentView, imageView, coverWrapper, descriptionContainer);
                    applyThemeStyle(style, descriptionContainerBelow, titleViewBelow,
                            contentViewBelow, imageViewBelow, adClose, bottomContainer);
                }
            });
        }
        return true;
    }

    @Override
    public boolean isDismissable() {
        // True only when the data has a position rule whose button-animate flag equals 1; false
        // when there is no data or no rule.
        boolean dismissable = false;
        if (data != null && data.getAdPositionRule() != null
                && data.getAdPositionRule().getButtonAnimate() == 1) {
            dismissable = true;
        }
        return dismissable;
    }

    @Override
    public void onRecycle() {
        // Cancels the endless pulse, which would otherwise keep running on a recycled holder.
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
    }

    @Override
    public void start(Callback callback) {
        // The callback is stored even when the method completes at once below.
        this.callback = callback;
        // Posting through adContainer queues the first tick behind pending view work.
        // removeMessages stops a repeated start from running two tickers in parallel. With a zero
        // count or no container, the method completes immediately.
        if (countdownSeconds > 0 && adContainer != null) {
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    countdownHandler.removeMessages(1);
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            });
        } else {
            finishAd();
        }
    }

    /**
     * Can be called repeatedly: ticks are always removed, but onComplete fires at most once per
     * start because the callback is then nulled.
     */
    public final void finishAd() {
        countdownHandler.removeMessages(1);
        if (callback != null) {
            callback.onComplete();
            callback = null;
        }
    }

    /**
     * The null checks let this run even if binding never happened. The progress bar is reset only
     * while it is visible, which means a download app was present at bind time.
     */
    public final void showNormalLayout() {
        if (installProgressBar != null && installProgressBar.getVisibility() == View.VISIBLE) {
            installProgressBar.reset();
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (normalContainer != null) {
            normalContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When a download app is present, the progress bar takes the button's place. Otherwise the
     * button uses the material's text, or setActionButtonText by ad type when that text is null or
     * empty.
     */
    public final void bindDownloadButton(AdvMaterialBean material, JsDownloadApp downloadApp,
            TextView button, AppInstallProgressBar progressBar) {
        if (downloadApp != null) {
            button.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(material.getClickBtnText())) {
                button.setText(material.getClickBtnText());
            } else {
                setActionButtonText(button, material.getAdType());
            }
        }
    }

    /**
     * Loads only the first image URL into imageView and the first icon URL into iconView, leaving
     * either view untouched when its list is null or empty. It then sets the texts, the action
     * button and the compliance info.
     */
    public final void bindMaterial(AdvMaterialBean material, ImageView iconView, ImageView imageView,
            TextView titleView, TextView contentView, JsDownloadApp downloadApp,
            TextView actionButton, AppInstallProgressBar progressBar, View complianceButton,
            ViewGroup complianceContainer) {
        if (material.getImageUrls() != null && material.getImageUrls().length > 0) {
            ImageLoader2.getInstance().displayImage(material.getImageUrls()[0], imageView,
                    ImageOptions.getSampledOptions(), 3);
        }
        if (material.getIconUrls() != null && material.getIconUrls().size() > 0) {
            ImageLoader2.getInstance().displayImage(material.getIconUrls().get(0), iconView,
                    ImageOptions.getSampledOptions(), 3);
        }
        titleView.setText(material.getTitle());
        contentView.setText(material.getContent());

        bindDownloadButton(material, downloadApp, actionButton, progressBar);
        bindComplianceInfo(complianceContainer, material.getAppComplianceInfo());
    }

    /**
     * The label is the Chinese word for skip followed by the count, for example the skip word then
     * 3 for three seconds left.
     */
    public final void updateSkipText() {
        if (skipText != null) {
            skipText.setText(String.format("跳过 %s", countdownSeconds));
        }
    }

    /**
     * Switches between night and day colours. The compliance text views are looked up only inside
     * complianceContainer when one is given, and the container background is recoloured only when
     * it is a GradientDrawable.
     */
    public final void applyThemeStyle(ReaderStyle style, ViewGroup container,
            TextView titleView, TextView contentView,
            ImageView imageView, ImageView adClose,
            ViewGroup complianceContainer) {
        TextView complianceTitleView = complianceContainer != null ?
                complianceContainer.findViewById(R.id.y) : null;
        TextView complianceContentView = complianceContainer != null ?
                complianceContainer.findViewById(R.id.s) : null;
        List<View> complianceBgViews = collectComplianceViews(complianceContainer);

        if (style.isNightMode()) {
            if (container.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) container.getBackground())
                        .setColor(getColorSafe(R.color.o));
            }
            titleView.setTextColor(getColorSafe(R.color.b));
            contentView.setTextColor(getColorSafe(R.color.f));
            // At night both images take the style's icon filter; in day mode the filters are
            // cleared so the images show their own colours.
            imageView.setColorFilter(style.getIconColorFilter());
            adClose.setColorFilter(style.getIconColorFilter());
            if (complianceTitleView != null) {
                complianceTitleView.setTextColor(getColorSafe(R.color.d));
            }
            if (complianceContentView != null) {
                complianceContentView.setTextColor(getColorSafe(R.color.d));
            }
            setViewsBackgroundColor(complianceBgViews, getColorSafe(R.color.d));
        } else {
            if (container.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) container.getBackground())
                        .setColor(getColorSafe(R.color.t));
            }
            titleView.setTextColor(getColorSafe(R.color.k));
            contentView.setTextColor(getColorSafe(R.color.g));
            imageView.clearColorFilter();
            adClose.clearColorFilter();
            if (complianceTitleView != null) {
                complianceTitleView.setTextColor(getColorSafe(R.color.c));
            }
            if (complianceContentView != null) {
                complianceContentView.setTextColor(getColorSafe(R.color.c));
            }
            setViewsBackgroundColor(complianceBgViews, getColorSafe(R.color.c));
        }
    }

    public final void playExitAnimation() {
        // Without both containers there is nothing to animate, so the method only completes.
        if (sourceContainer == null || adContainer == null) {
            finishAd();
            return;
        }

        // A zero size means the views are not laid out yet, and a zero width would make the scale
        // divide by zero. In that case it skips straight to the end state.
        if (sourceContainer.getWidth() <= 0 || sourceContainer.getHeight() <= 0
                || adContainer.getWidth() <= 0 || adContainer.getHeight() <= 0) {
            finishAd();
            showNormalLayout();
            return;
        }

        if (coverContainer != null) {
            coverContainer.setVisibility(View.INVISIBLE);
        }

        // Ratio of the target width to the cover width; for example, 540 / 1080 gives 0.5.
        float scale = 1.0f * sourceContainer.getWidth() / adContainer.getWidth();

        int[] src = new int[2];
        sourceContainer.getLocationOnScreen(src);

        int[] cur = new int[2];
        adContainer.getLocationOnScreen(cur);

        // Scaling pivots on the view centre by default, so the move aligns the scaled top with the
        // target top. For example, with the cover top at 0, a height of 1920, a target top of 300
        // and a scale of 0.5: baseY is 960, targetY is 780 and transDy is -180. The scaled
        // 960-pixel cover then spans 300 to 1260.
        float baseY = cur[1] + adContainer.getHeight() * 1f / 2;
        float targetY = src[1] + adContainer.getHeight() * scale / 2f;
        float transDy = targetY - baseY;

        Log.d("testsuv", "DataItemExternalAdvStyle41 transDy=" + transDy);

        ObjectAnimator translate = ObjectAnimator.ofFloat(adContainer,
                "translationY", 0F, transDy);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(adContainer, "scaleX",
                1f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(adContainer, "scaleY",
                1f, scale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translate).with(scaleX).with(scaleY);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // When the animation ends, the transforms are reset so the reused container starts
        // unscaled and in place. Completion is then reported and the normal layout replaces the
        // cover.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                adContainer.setScaleX(1f);
                adContainer.setScaleY(1f);
                adContainer.setTranslationY(0f);
                finishAd();
                showNormalLayout();
            }
        });
        animatorSet.start();
    }
}
