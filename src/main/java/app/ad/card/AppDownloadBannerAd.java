/*
 * Renders a bottom-fixed app download card whose title and image come from the download app record
 * rather than from the general material. checkAdAvailable rejects data without material, a
 * download bean or a download app, then binds the title, icon, logo and compliance strip. It
 * builds two looping scale pulses, one for the install progress bar and one for the icon image.
 * onBindData starts the progress pulse only when isDismissable allows it but starts the icon pulse
 * whenever it exists, and onRecycle cancels both.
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
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;
import com.ixlefen.cooperate.adsdk.model.JsDownloadApp;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;

import app.ad.StyledAdItem;

/**
 * 应用分发渲染
 */
public class AppDownloadBannerAd extends StyledAdItem<AdvBean> {

    /**
     * Pulse for the progress bar. It is null if the check failed or the bar view is missing.
     */
    public AnimatorSet progressAnimator;
    /**
     * Pulse for the app icon image. It is started on every bind, whatever the position rule says.
     */
    public AnimatorSet iconAnimator;

    public AppDownloadBannerAd(Context context, int style, int styleType) {
        super(context, style, styleType);
    }

    @Override
    public int getAdType() {
        return R.layout.adv_ad_layout_app_distribution;
    }

    @Override
    public String getLogTag() {
        // Joins, with spaces, the platform (or "0" when data is null), three fixed descriptors and
        // the number 27.
        return ((null != data ? data.getPlatform() : "0") + " " + "固底广告" + " " + "应用分发下载" + " " + "竖" + " " + (27));
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (null == holderRef || null == data || null == holderRef.get() || null == context) {
            return false;
        }
        // Here missing material or missing download data makes the card unavailable, rather than
        // available with nothing bound.
        if (null == data || null == data.getMaterial() || data.getDownloadAdBean() == null) {
            return false;
        }
        AppDownloadAdBean appDownloadAdBean = data.getDownloadAdBean();
        JsDownloadApp jsDownloadApp = appDownloadAdBean.getJsDownloadApp();
        if (jsDownloadApp == null) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();

        // title
        final TextView titleTV = holder.getView(R.id.adv_ad_bottom_image_title_view);
        // The title shows the download app's name, not the material title.
        titleTV.setText(jsDownloadApp.getName());
        titleTV.setSelected(true);
        // 有奖励金币时限制标题宽度
        TextView contentTV = holder.getView(R.id.adv_ad_bottom_image_title_view);
        if (appDownloadAdBean.getDownloadAppRewardCoin() > 0) {
            contentTV.setMaxEms(4);
        } else {
            contentTV.setMaxEms(12);
        }
        // 图片
        ImageView imageIV = holder.getView(R.id.adv_ad_app_ditr_image);
        // The download app's icon URL fills the main image view.
        ImageLoader2.getInstance().displayImage(jsDownloadApp.getIcon(), imageIV, ImageOptions.getSampledOptions(), 3);
        final AdLogoView logoView = holder.getView(R.id.adv_ad_bottom_image_logo_view);
        if (logoView != null) {
            // Whether the logo can close follows the inherited expanded flag. The logo data is
            // type 4 with an empty URL, no bitmap and a fixed drawable.
            logoView.setCanClose(expanded);
            logoView.setData(4, "", null, R.drawable.ad_bottom_download);
        }
        // 合规广告条
        final ViewGroup complianceView = holder.getView(R.id.adv_ad_bottom_image_compliance);
        bindComplianceInfo(complianceView, data.getMaterial().getAppComplianceInfo());
        // Null is passed for the slots this layout does not bind, and the hint text view is looked
        // up inline.
        bindAdViewsWithLogo(null,
                titleTV,
                null,
                imageIV,
                null,
                complianceView,
                logoView,
                (TextView) holder.getView(R.id.adv_ad_bottom_image_hint_txt));
        AppInstallProgressBar downloadProgress = holder.getView(R.id.adDownloadProgress);
        if (downloadProgress != null) {
            // Both pulses scale from 1 to 0.95 and back forever, at 1000 ms per direction with
            // linear timing.
            ValueAnimator scaleX = ObjectAnimator.ofFloat(downloadProgress, "scaleX", 1f, 0.95f);
            ValueAnimator scaleY = ObjectAnimator.ofFloat(downloadProgress, "scaleY", 1f, 0.95f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            progressAnimator = new AnimatorSet();
            progressAnimator.playTogether(scaleX, scaleY);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setDuration(1000);
        }
        //伸缩动画
        if (imageIV != null) {
            ValueAnimator scaleX = ObjectAnimator.ofFloat(imageIV, "scaleX", 1f, 0.95f);
            ValueAnimator scaleY = ObjectAnimator.ofFloat(imageIV, "scaleY", 1f, 0.95f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            iconAnimator = new AnimatorSet();
            iconAnimator.playTogether(scaleX, scaleY);
            iconAnimator.setInterpolator(new LinearInterpolator());
            iconAnimator.setDuration(1000);
        }

        return true;
    }

    @Override
    public boolean isDismissable() {
        // True only when a position rule exists and its button-animate value equals 1. This gates
        // only the progress pulse.
        return null != data
                && null != data.getAdPositionRule()
                && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // The progress pulse depends on the position rule. The icon pulse below runs
        // unconditionally.
        if (progressAnimator != null && isDismissable()){
            progressAnimator.start();
        }
        if (iconAnimator != null){
            iconAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Both infinite pulses are cancelled, so neither keeps running on a recycled view.
        if (progressAnimator != null){
            progressAnimator.cancel();
        }
        if (iconAnimator != null){
            iconAnimator.cancel();
        }
    }
}
