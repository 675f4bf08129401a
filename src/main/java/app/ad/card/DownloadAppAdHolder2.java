/*
 * Binds an app-download ad card. It reads the app info from the ad's download bean and fills in
 * the name, description, icon and cover. It also prepares two animations: a scale-and-fade entry
 * on one view and an endless pulse on the install progress bar. checkAdAvailable builds both
 * animators and leaves the entry view at its start state. onBindData then posts a delayed runnable
 * that starts them, and onRecycle removes that runnable, restores the start state and cancels both
 * sets. The animator fields and the runnable are the state these three methods share, so nothing
 * animates unless checkAdAvailable got as far as building the animators.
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

import app.ad.StyledAdItem;
import ads.StyleCallback;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.JsDownloadApp;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DownloadAppAdHolder2 extends StyledAdItem<AdvBean> {
    /**
     * Pulse on the progress bar. It stays null when that view is absent and is started only when
     * isDismissable returns true.
     */
    public AnimatorSet progressAnimator;
    /**
     * Entry animation. It uses the same start values that checkAdAvailable and onRecycle put on
     * animView, so it always runs from 0.8 scale and 0.1 alpha up to full size and opacity.
     */
    public AnimatorSet enterAnimator;
    public ViewGroup animView;
    /**
     * Kept so onRecycle can take the pending start off the main handler before it fires on a view
     * that has been recycled.
     */
    private Runnable startRunnable;

    public DownloadAppAdHolder2(Context context, int adWidth, int adHeight) {
        super(context, adWidth, adHeight);
    }

    @Override
    public int getAdType() {
        return R.layout.x;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // A missing holder, data, context, download bean or material makes the card unavailable
        // before any view is touched.
        if (holderRef == null || data == null || holderRef.get() == null || context == null
                || data.getDownloadAdBean() == null || data.getMaterial() == null) {
            return false;
        }

        final JsDownloadApp downloadApp = data.getDownloadAdBean().getJsDownloadApp();
        // Every bound text and image comes from this app info, so without it the card is reported
        // unavailable.
        if (downloadApp == null) return false;

        final int height = 1080 * computeAdHeight(data.getAdSizeWrapper()) / 1920;

        BaseViewHolder holder = holderRef.get();
        animView = holder.getView(R.id.C);
        if (animView != null) {
            ObjectAnimator animX1 = ObjectAnimator.ofFloat(animView, "scaleX", 0.8f, 1f);
            ObjectAnimator animY1 = ObjectAnimator.ofFloat(animView, "scaleY", 0.8f, 1f);
            ObjectAnimator animA1 = ObjectAnimator.ofFloat(animView, "alpha", 0.1f, 1f);
            enterAnimator = new AnimatorSet();
            enterAnimator.playTogether(animX1, animY1, animA1);
            enterAnimator.setDuration(250);
            // Setting the start values here, and not only in onRecycle, keeps a freshly bound view
            // from showing at full size during the delay before the entry animation.
            animView.setScaleX(0.8f);
            animView.setScaleY(0.8f);
            animView.setAlpha(0.1f);
        }


        ViewGroup content = holder.getView(R.id.l);

        TextView tvAppName = holder.getView(R.id.G0);
        TextView tvRecommend = holder.getView(R.id.E0);
        tvAppName.setText(downloadApp.getName());
        tvAppName.setSelected(true);
        tvRecommend.setText(downloadApp.getDesc());

        setTitleContentSafely(tvAppName, tvRecommend, downloadApp.getName(), downloadApp.getDesc());
        ImageView ivAppIcon = holder.getView(R.id.o0);
        ImageView ivAppCover = holder.getView(R.id.s0);
        ImageLoader2.getInstance().displayImage(downloadApp.getDescImageUrl(), ivAppCover, ImageOptions.getSampledOptions(), 3);
        ImageLoader2.getInstance().displayImage(downloadApp.getIcon(), ivAppIcon, ImageOptions.getSampledOptions(), 3);
        AppInstallProgressBar progressBar = holder.getView(R.id.A);
        if (progressBar != null) {
            // Scale runs from 1.0 to 0.95 over 1000 ms and back, repeating forever; with the
            // linear interpolator, 500 ms into a shrink the bar is at 0.975.
            ValueAnimator scaleX = ObjectAnimator.ofFloat(progressBar, "scaleX", 1.0f, 0.95f);
            ValueAnimator scaleY = ObjectAnimator.ofFloat(progressBar, "scaleY", 1.0f, 0.95f);

            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            progressAnimator = new AnimatorSet();
            progressAnimator.playTogether(scaleX, scaleY);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setDuration(1000);
        }

        AdLogoView viewAdFlag = holder.getView(R.id.n);
        if (viewAdFlag != null) {
            // Whether the logo view offers closing follows the inherited expanded flag.
            viewAdFlag.setCanClose(expanded);
            viewAdFlag.setData(4, "", null, R.drawable.i);
            viewAdFlag.setLogoType(true);
        }


        ViewGroup adComplianceInfoGroup = holder.getView(R.id.o);
        bindAppComplianceInfo(adComplianceInfoGroup, data.getMaterial().getAppComplianceInfo(), 8);
        List<ImageView> images = new ArrayList<>();
        images.add(ivAppIcon);
        // Only the icon is passed in the image list; the cover image is not.
        bindViewsWithStyleListener(content, tvAppName, tvRecommend, images, null, adComplianceInfoGroup, viewAdFlag, null, true);
        // Each style change re-applies text colors to the compliance group captured here.
        addStyleChangeListener(new StyleCallback() {
            @Override
            public void onStyleChanged(ReaderStyle newStyle) {
                applyStyleTextColors(newStyle, adComplianceInfoGroup);
            }
        });
        return true;
    }

    @Override
    public boolean isDismissable() {
        // True only when the position rule's button-animate value is 1; null data or a null rule
        // gives false. Here it decides whether the progress-bar pulse starts.
        return data != null && data.getAdPositionRule() != null && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // A new runnable replaces the field on each bind, so onRecycle always removes the latest
        // one.
        startRunnable = new Runnable() {
            @Override
            public void run() {
                if (enterAnimator != null) {
                    enterAnimator.start();
                }
                if (progressAnimator != null && isDismissable()) {
                    progressAnimator.start();
                }
            }
        };
        // The start is posted to the main handler with a 100 ms delay, so the entry animation
        // begins shortly after binding rather than at once.
        mainHandler.postDelayed(startRunnable, 100);
    }

    @Override
    public void onRecycle() {
        // Removing the pending runnable first stops a late start from undoing the reset below.
        if (startRunnable != null) {
            mainHandler.removeCallbacks(startRunnable);
        }
        if (animView != null) {
            // Restoring 0.8 scale and 0.1 alpha means the next bind replays the entry from the
            // same start.
            animView.setScaleX(0.8f);
            animView.setScaleY(0.8f);
            animView.setAlpha(0.1f);
        }
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

    }
}
