/*
 * Renders a download-app ad card that shows a description image instead of an icon.
 * checkAdAvailable validates the bean, fills the prefixed name and description, sizes and loads
 * the image, and binds the compliance info and logo. It also builds a looping pulse on the
 * progress bar. onBindData starts that pulse at once, with no delay, when isDismissable allows it,
 * and onRecycle cancels it.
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
 * 下载应用广告，带描述图片
 */
public class DownloadImageAdHolder extends StyledAdItem<AdvBean> {
    /**
     * Built in checkAdAvailable only when the progress bar view exists; onBindData and onRecycle
     * check it for null before use.
     */
    public AnimatorSet pulseAnimator;

    public DownloadImageAdHolder(Context context, int i, int i2) {
        super(context, i, i2);
    }

    @Override
    public int getAdType() {
        return R.layout.v;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        if (data.getMaterial() == null || data.getDownloadAdBean() == null) {
            return false;
        }
        // Returns false before binding anything when the material, the download bean or the
        // JsDownloadApp is missing.
        JsDownloadApp jsDownloadApp = data.getDownloadAdBean().getJsDownloadApp();
        if (jsDownloadApp == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        TextView titleView = holder.getView(R.id.b0);
        TextView contentView = holder.getView(R.id.a0);
        // The name is shown after a fixed "广告" label and two spaces.
        titleView.setText("广告  " + jsDownloadApp.getName());
        contentView.setText(jsDownloadApp.getDesc());

        AppInstallProgressBar progressBar = holder.getView(R.id.A);
        if (progressBar != null) {
            // Each scale leg runs linearly for 1000 ms, from 1.0 to 0.95 or back, and repeats
            // without end, giving a 2000 ms pulse cycle.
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

        ImageView imageView = holder.getView(R.id.N);
        // The image view is sized from the ad width and the material's style width and height
        // before the image loads into it.
        scaleViewToWidth(imageView, getAdWidth(), data.getMaterial().getStyleWidth(), data.getMaterial().getStyleHeight());
        ImageLoader2.getInstance().displayImage(jsDownloadApp.getDescImageUrl(), imageView, ImageOptions.getSampledOptions(), 3);
        AdLogoView logoView = holder.getView(R.id.n);
        if (logoView != null) {
            logoView.setCanClose(this.expanded);
            logoView.setData(4, "", null, R.drawable.h);
        }
        final ViewGroup complianceInfoView = holder.getView(R.id.o);
        bindComplianceInfo(complianceInfoView, data.getMaterial().getAppComplianceInfo());
        bindAdViewsWithStyle(findAdLayout(), titleView, contentView, imageView, null, complianceInfoView, logoView, null, false);
        // Only applyStyleTextColors on the compliance view reacts to style changes here; no action
        // button is recolored.
        addStyleChangeListener(new StyleCallback() {
            @Override
            public void onStyleChanged(ReaderStyle style) {
                applyStyleTextColors(style, complianceInfoView);
            }
        });
        return true;
    }

    @Override
    public boolean isDismissable() {
        // True only when a position rule exists and its buttonAnimate equals 1.
        if (data != null ) {
            if (data.getAdPositionRule() != null && data.getAdPositionRule().getButtonAnimate() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindData() {
        // The pulse starts at once on bind; there is no entrance animation or delayed task, so
        // onRecycle only needs to cancel it.
        if (pulseAnimator != null && isDismissable()) {
            pulseAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }
}
