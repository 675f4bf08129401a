/*
 * Renders a reader-page ad card whose outer container is sized to the activity's real screen width
 * and height and whose colors follow the reader style. checkAdAvailable looks up views from the
 * held view holder and fills them through bindMaterial. It then builds a looping pulse for either
 * the install progress bar or the action button, and registers a style callback that routes later
 * style changes through refreshStyle into applyNightStyle. pulseAnimator is shared state: it is
 * written during the check, started by onBindData only when isDismissable allows it, and cancelled
 * by onRecycle.
 */
package app.ad.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.common.utils.ScreenUtils;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.JsDownloadApp;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdConstraintLayout;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;

import app.ad.StyledAdItem;
import ads.StyleCallback;

import java.util.List;

/**
 * 广告容器尺寸适配屏幕宽高，颜色随阅读样式切换
 */
public class AdaptiveReaderAd extends StyledAdItem<AdvBean> {

    /**
     * Looping scale pulse built in checkAdAvailable. It stays null when the check returns early or
     * when the view chosen to pulse is missing, so both lifecycle hooks test it for null before
     * use.
     */
    public AnimatorSet pulseAnimator;
    /**
     * Outer container, looked up in checkAdAvailable and resized there to the activity's real
     * screen width and height.
     */
    public FrameLayout bannerLayout;
    public AdaptiveReaderAd(Context context, int style, int styleType) {
        super(context, style, styleType);
    }

    @Override
    public int getAdType() {
        return R.layout.adv_ad_layout_bottom_reader;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // The check fails when the holder reference, its referent, the ad data or the context is
        // missing, because every later step reads views from the holder.
        if (null == holderRef || null == data || null == holderRef.get() || null == context) {
            return false;
        }
        // Both layout flags are set before the material check, so they still hold when the card
        // returns early without material.
        this.setFullScreen(false);
        this.setCompact(true);
        BaseViewHolder holder = holderRef.get();
        // Missing material still counts as available: the card reports true without binding any
        // view, animation or style listener.
        if (null == data || null == data.getMaterial()) {
            return true;
        }
        AdvMaterialBean mAdvMaterial = data.getMaterial();
        // The presence of download data decides below whether the progress bar or the plain action
        // button is shown and pulsed.
        JsDownloadApp jsDownloadApp = data.getJsDownloadApp();

        bannerLayout = holder.getView(R.id.mAdReaderContainer);
        final AdConstraintLayout rootView = holder.getView(R.id.adReaderView);
        // The container gets the real screen size, and both dimensions are read through the
        // activity resolved from the context.
        setViewSize(bannerLayout, ScreenUtils.getRealWidth(ActivityUtils2.getActivity(context)), ScreenUtils.getRealHeight(ActivityUtils2.getActivity(context)));
        final ImageView imageIV = holder.getView(R.id.adImage);
        final ConstraintLayout contentLayout = holder.getView(R.id.adReaderContent);
        final ImageView icon = holder.getView(R.id.adIcon);
        final TextView title = holder.getView(R.id.adTitle);
        final TextView content = holder.getView(R.id.adContent);
        final ViewGroup complianceView = holder.getView(R.id.adv_ad_bottom_image_compliance);
        final ReaderButton downloadButton = holder.getView(R.id.adDownloadButton);
        final AppInstallProgressBar downloadProgress = holder.getView(R.id.adDownloadProgress);
        final View downloadButtonWrapper = holder.getView(R.id.reader_down_wrapper);
        final FrameLayout closeWrapper = holder.getView(R.id.reader_adv_close);

        // A TextView must be selected for marquee scrolling to run when its ellipsize mode is
        // marquee.
        title.setSelected(true);
        // Material is bound before the animations are attached, so the visibility of the progress
        // bar and the button is already settled.
        bindMaterial(mAdvMaterial, icon, imageIV, title, content, jsDownloadApp, downloadButton, downloadProgress, downloadButtonWrapper, complianceView);

        // 伸缩动画
        if (jsDownloadApp != null) {
            // With download data the progress bar is the visible control, so it gets the pulse.
            // scaleX and scaleY go from 1 to 0.95 and back forever, at 1000 ms per direction,
            // which makes a 2 s full cycle.
            if (downloadProgress != null) {
                ValueAnimator scaleX = ObjectAnimator.ofFloat(downloadProgress, "scaleX", 1f, 0.95f);
                ValueAnimator scaleY = ObjectAnimator.ofFloat(downloadProgress, "scaleY", 1f, 0.95f);
                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                scaleX.setRepeatMode(ValueAnimator.REVERSE);
                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                scaleY.setRepeatMode(ValueAnimator.REVERSE);
                // The set is only configured here. It is started in onBindData and cancelled in
                // onRecycle.
                pulseAnimator = new AnimatorSet();
                pulseAnimator.playTogether(scaleX, scaleY);
                pulseAnimator.setInterpolator(new LinearInterpolator());
                pulseAnimator.setDuration(1000);
            }
        } else {
            // Without download data the text action button is visible instead, so it gets the same
            // pulse.
            if (downloadButton != null) {
                ValueAnimator scaleX = ObjectAnimator.ofFloat(downloadButton, "scaleX", 1f, 0.95f);
                ValueAnimator scaleY = ObjectAnimator.ofFloat(downloadButton, "scaleY", 1f, 0.95f);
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
        //logo
        final AdLogoView logoView = holder.getView(R.id.adv_ad_bottom_image_logo_view);
        // The logo is marked closable and gets its type, URL, bitmap and resource id from the
        // material.
        if (logoView != null) {
            logoView.setCanClose(true);
            logoView.setData(mAdvMaterial.getAdLogoType(), mAdvMaterial.getAdLogoUrl(), mAdvMaterial.getLogoBitmap(), mAdvMaterial.getLogoResId());
            logoView.setLogoType(true);
        }

        // The callback captures the views found above, so each later style change recolors this
        // holder's views through refreshStyle and applyNightStyle.
        addStyleChangeListener(new StyleCallback() {

            @Override
            public void onStyleChanged(ReaderStyle style) {
                AdaptiveReaderAd.refreshStyle(AdaptiveReaderAd.this, style, contentLayout, title, content, icon, imageIV, complianceView, logoView, closeWrapper);
            }
        });

        return true;
    }

    /**
     * Static entry point used by the style callback. It only forwards every argument to readerAd's
     * applyNightStyle.
     */
    public static void refreshStyle(AdaptiveReaderAd readerAd, ReaderStyle style, ViewGroup contentView,
                              TextView title, TextView content, ImageView icon, ImageView imageIV,
                              ViewGroup complianceView, AdLogoView logoView, FrameLayout closeWrapper) {
        readerAd.applyNightStyle(style, contentView, title, content, icon, imageIV, complianceView, logoView, closeWrapper);
    }

    /**
     * Each view argument may be null and is then skipped. mAdvMaterial must be non-null, because
     * its getters are called without a check.
     */
    public final void bindMaterial(AdvMaterialBean mAdvMaterial,
                              ImageView icon, final ImageView imageIV, TextView title,
                              TextView content, JsDownloadApp jsDownloadApp, TextView download, AppInstallProgressBar downloadProgress, View downloadButtonWrapper, ViewGroup complianceView) {
        // 图片
        if (null != imageIV && null != mAdvMaterial.getImageUrls() && mAdvMaterial.getImageUrls().length > 0) {
            // Only the first image URL is shown. A missing or empty array leaves the image view
            // untouched.
            ImageLoader2.getInstance().displayImage(mAdvMaterial.getImageUrls()[0], imageIV, ImageOptions.getSampledOptions(), 3);
        }

        //显示icon
        if (null != icon && null != mAdvMaterial.getIconUrls() && mAdvMaterial.getIconUrls().size() > 0) {

            // The first icon entry is cast to String. An empty URL hides the icon, in the same way
            // as a missing or empty list.
            String iconUrl = (String) mAdvMaterial.getIconUrls().get(0);
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader2.getInstance().displayImage(iconUrl, icon, ImageOptions.getSampledOptions(), 3);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        } else if (icon != null) {
            icon.setVisibility(View.GONE);
        }

        // An empty title or content leaves the view's existing text in place rather than clearing
        // it.
        if (!TextUtils.isEmpty(mAdvMaterial.getTitle()) && title != null) {
            title.setText(mAdvMaterial.getTitle());
        }

        if (!TextUtils.isEmpty(mAdvMaterial.getContent()) && content != null) {
            content.setText(mAdvMaterial.getContent());
        }

        // Decides between the progress bar and the labelled action button.
        updateDownloadButton(mAdvMaterial, jsDownloadApp, download, downloadProgress);

        bindComplianceInfo(complianceView, mAdvMaterial.getAppComplianceInfo());

        // The override below gives the same hint colors whatever style it receives, so a null
        // style here applies those colors at bind time, before any style change fires.
        applyStyleTextColors(null, complianceView);
    }

    /**
     * style and every view except closeText are dereferenced without a check, so they must be
     * non-null. Night mode saves the day background once and swaps in the dark drawable and dark
     * text colors. Day mode restores the saved background and the light colors.
     */
    public final void applyNightStyle(ReaderStyle style, ViewGroup contentView,
                             TextView title, TextView content, ImageView icon, ImageView imageIV,
                             ViewGroup complianceView, AdLogoView logoView, FrameLayout closeWrapper) {
        applyStyleTextColors(style, complianceView);
        TextView closeText =  closeWrapper.findViewById(R.id.yew_skin_divider);
        ImageView logoImage = logoView.findViewById(R.id.adLogoImage);
        TextView descriptionView = contentView.findViewById(R.id.adDescription);

        if (style.isNightMode()) {
            if (null != closeText) closeText.setTextColor(this.getColorSafe(R.color.yew_content_color_hint));

            // The original background is stored as a one-element Drawable array under the content
            // view's own id. It is stored only on the first night switch, so later switches don't
            // overwrite it with the dark drawable.
            if (contentView.getTag(R.id.adReaderContent) == null) {
                contentView.setTag(R.id.adReaderContent, new Drawable[]{contentView.getBackground()});
            }
            contentView.setBackgroundResource(R.drawable.bg_adv_ad_main_container_dark);

            title.setTextColor(this.getColorSafe(R.color.yew_content_color_secondary_dark));
            content.setTextColor(this.getColorSafe(R.color.yew_content_color_primary_dark));
            descriptionView.setTextColor(this.getColorSafe(R.color.yew_content_color_primary_dark));

            // The icon and main image are tinted with the style's filter in night mode, and the
            // filter is cleared in day mode.
            icon.setColorFilter(style.getIconColorFilter());
            imageIV.setColorFilter(style.getIconColorFilter());

            logoImage.setImageResource(R.drawable.icon_ad_logo_dark);
        } else {
            if (null != closeText) closeText.setTextColor(this.getColorSafe(R.color.yew_skin_color_tertiary_theme007));
            Object dayBackground = contentView.getTag(R.id.adReaderContent);
            // If night mode was never applied, the tag is absent and the current background is
            // kept.
            if (dayBackground instanceof Drawable[]) {
                contentView.setBackground(((Drawable[]) dayBackground)[0]);
            }
            title.setTextColor(this.getColorSafe(R.color.yew_content_color_primary));
            content.setTextColor(this.getColorSafe(R.color.yew_content_color_tertiary));
            descriptionView.setTextColor(this.getColorSafe(R.color.yew_content_color_tertiary));

            icon.clearColorFilter();
            imageIV.clearColorFilter();

            logoImage.setImageResource(R.drawable.icon_ad_logo);
        }
    }

    /**
     * Shows one of the two controls. With download data the progress bar shows and the button
     * hides. Without it the button shows, the bar hides and the button gets a label.
     */
    public final void updateDownloadButton(AdvMaterialBean mAdvMaterial, JsDownloadApp jsDownloadApp, TextView downloadButton, AppInstallProgressBar downloadProgress) {
        if (jsDownloadApp != null) {
            if (downloadButton != null) {
                downloadButton.setVisibility(View.GONE);
            }
            if (downloadProgress != null) {
                downloadProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (downloadButton != null) {
                downloadButton.setVisibility(View.VISIBLE);
            }
            if (downloadProgress != null) {
                downloadProgress.setVisibility(View.GONE);
            }
            //行动按钮
            if(!TextUtils.isEmpty(mAdvMaterial.getClickBtnText())){
                if (downloadButton != null) {
                    downloadButton.setText(mAdvMaterial.getClickBtnText());
                    adTag =  mAdvMaterial.getClickBtnText();
                }
            }else{
                setActionButtonText(downloadButton, mAdvMaterial.getAdType());
            }
        }

    }

    /**
     * True only when the data has a position rule whose button-animate value equals 1. onBindData
     * uses this result to decide whether to start the pulse.
     */
    @Override
    public boolean isDismissable() {
        return null != data
                && null != data.getAdPositionRule()
                && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // With no rule, or with a value other than 1, the built pulse is never started and the
        // control stays still.
        if (pulseAnimator != null && isDismissable()){
            pulseAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Cancelling stops the infinitely repeating pulse, so it does not keep running on a
        // recycled view.
        if (pulseAnimator != null){
            pulseAnimator.cancel();
        }
    }

    /**
     * Each lookup is guarded for a null container, so bindMaterial can call this when the
     * compliance strip is missing. All five labels get the same hint color whatever style is
     * passed.
     */
    @Override
    public void applyStyleTextColors(ReaderStyle style, ViewGroup container) {
        TextView titleView =  container != null ? container.findViewById(R.id.adComplianceTitle) : null;
        TextView sourceView =  container != null ? container.findViewById(R.id.adIndexTitle) : null;
        TextView hintView =  container != null ? container.findViewById(R.id.yew_item_book_list_tips) : null;
        TextView sectionView =  container != null ? container.findViewById(R.id.adSection) : null;
        TextView adTagView =  container != null ? container.findViewById(R.id.ad_tag) : null;
        List<View> complianceViews = collectComplianceViews(container);

        if (titleView != null) {
            titleView.setTextColor(getColorSafe(R.color.yew_content_color_hint));
        }
        if (sourceView != null) {
            sourceView.setTextColor(getColorSafe(R.color.yew_content_color_hint));
        }
        if (hintView != null) {
            hintView.setTextColor(getColorSafe(R.color.yew_content_color_hint));
        }
        if (sectionView != null) {
            sectionView.setTextColor(getColorSafe(R.color.yew_content_color_hint));
        }
        if (adTagView != null) {
            adTagView.setTextColor(getColorSafe(R.color.yew_content_color_hint));
        }
        // The views collected from the compliance strip all get the hint color as their
        // background.
        setViewsBackgroundColor(complianceViews, getColorSafe(R.color.yew_content_color_hint));
    }
}
