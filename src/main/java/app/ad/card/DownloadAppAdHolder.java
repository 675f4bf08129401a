/*
 * Renders a download-app ad card from the bean's JsDownloadApp and animates it. checkAdAvailable
 * fills the name, description and icon. It also prepares an entrance animation on containerView
 * and a looping pulse on the progress bar, and registers a style listener for text colors.
 * onBindData posts a task that starts those animators 100 ms later, so it relies on
 * checkAdAvailable having run first. onRecycle removes that task, cancels both animators and puts
 * containerView back in the entrance start state.
 */
package app.ad.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.JsDownloadApp;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;

import app.ad.StyledAdItem;
import ads.StyleCallback;

/**
 * 下载应用广告
 */
public class DownloadAppAdHolder extends StyledAdItem<AdvBean> {
    public ViewGroup containerView;
    public AnimatorSet enterAnimator;
    public AnimatorSet pulseAnimator;
    /**
     * Held so onRecycle can remove the delayed start if the card is recycled before 100 ms pass.
     */
    private Runnable startAnimationsTask;

    public DownloadAppAdHolder(Context context, int i, int i2) {
        super(context, i, i2);
    }

    @Override
    public int getAdType() {
        return R.layout.u;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        if (data.getMaterial() == null || data.getDownloadAdBean() == null) {
            return false;
        }
        // Without the material, the download bean or its JsDownloadApp the card has nothing to
        // show, so it returns false before any view is touched.
        JsDownloadApp jsDownloadApp = data.getDownloadAdBean().getJsDownloadApp();
        if (jsDownloadApp == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        containerView = holder.getView(R.id.C);
        if (containerView != null) {
            // Scale grows from 0.8 to 1.0 and alpha from 0.1 to 1.0 together, and setDuration on
            // the set gives all three animators 250 ms.
            final ObjectAnimator animator5 = ObjectAnimator.ofFloat(containerView, "scaleX", 0.8f, 1.0f);
            final ObjectAnimator animator6 = ObjectAnimator.ofFloat(containerView, "scaleY", 0.8f, 1.0f);
            final ObjectAnimator animator7 = ObjectAnimator.ofFloat(containerView, "alpha", 0.1f, 1.0f);
            enterAnimator = new AnimatorSet();
            enterAnimator.playTogether(animator5, animator6, animator7);
            enterAnimator.setDuration(250);
            // The start values are applied now so the card does not flash at full size before the
            // delayed animation runs.
            containerView.setScaleX(0.8f);
            containerView.setScaleY(0.8f);
            containerView.setAlpha(0.1f);
        }

        ViewGroup layout = holder.getView(R.id.w0);
        TextView titleView = holder.getView(R.id.G0);
        final TextView actionButton = holder.getView(R.id.B0);
        TextView contentView = holder.getView(R.id.C0);

        titleView.setText(jsDownloadApp.getName());
        contentView.setText(jsDownloadApp.getDesc());

        ImageView iconView = holder.getView(R.id.s0);
        ImageLoader2.getInstance().displayImage(jsDownloadApp.getIcon(), iconView, ImageOptions.getSampledOptions(), 3);

        AdLogoView logoView = holder.getView(R.id.n);
        if (logoView != null) {
            logoView.setCanClose(this.expanded);
            logoView.setData(4, "", null, R.drawable.h);
            logoView.setLogoType(true);
        }

        AppInstallProgressBar progressBar = holder.getView(R.id.A);
        if (progressBar != null) {
            // A repeat count of -1 is ValueAnimator.INFINITE. With REVERSE, each 1000 ms leg
            // shrinks the bar to 0.95 or grows it back, so a full cycle takes 2000 ms.
            final ValueAnimator animatorX = ObjectAnimator.ofFloat(progressBar, "scaleX", 1.0f, 0.95f);
            final ValueAnimator animatorY = ObjectAnimator.ofFloat(progressBar, "scaleY", 1.0f, 0.95f);
            animatorX.setRepeatCount(-1);
            animatorX.setRepeatMode(ValueAnimator.REVERSE);
            animatorY.setRepeatCount(-1);
            animatorY.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator = new AnimatorSet();
            pulseAnimator.playTogether(animatorX, animatorY);
            pulseAnimator.setInterpolator(new LinearInterpolator());
            pulseAnimator.setDuration(1000);
        }

        ViewGroup complianceInfoView = holder.getView(R.id.o);
        bindComplianceInfo(complianceInfoView, data.getMaterial().getAppComplianceInfo());
        bindAdViews(layout, titleView, contentView, iconView, null, complianceInfoView, logoView);
        final ViewGroup complianceInfoViewTemp = complianceInfoView;
        addStyleChangeListener(new StyleCallback() {
            @Override
            public void onStyleChanged(ReaderStyle style) {
                // Night mode uses a fixed color resource for the action button instead of the
                // style's text color.
                if (style.isNightMode()) {
                    actionButton.setTextColor(getColorSafe(R.color.b));
                } else {
                    actionButton.setTextColor(style.getTextColor());
                }
                applyStyleTextColors(style, complianceInfoViewTemp);
            }
        });
        return true;
    }

    @Override
    public void onBindData() {
        startAnimationsTask = new Runnable() {
            @Override
            public void run() {
                if (enterAnimator != null) {
                    enterAnimator.start();
                }
                // The entrance animation runs whenever it was built, but the pulse also needs
                // isDismissable to be true.
                if (pulseAnimator != null && isDismissable()) {
                    pulseAnimator.start();
                }
            }
        };
        // With the 250 ms entrance, this brings the card to full size and opacity about 350 ms
        // after binding.
        mainHandler.postDelayed(startAnimationsTask, 100);
    }

    @Override
    public boolean isDismissable() {
        // True only when a position rule exists and its buttonAnimate is 1; a null bean or rule
        // gives false.
        if (data != null ) {
            if (data.getAdPositionRule() != null && data.getAdPositionRule().getButtonAnimate() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRecycle() {
        // Removing the pending task first stops a recycled view from starting the animations of
        // its previous binding.
        mainHandler.removeCallbacks(startAnimationsTask);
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
