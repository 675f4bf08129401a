/*
 * Binds one ad's material into a recycled view holder and builds looping scale animations for the
 * action button and the main image. checkAdAvailable does all binding and stores two new animator
 * sets in public fields. onBindData starts them and onRecycle cancels them, so binding must run
 * before onBindData or nothing animates. The button pulse starts only when the position rule's
 * animate flag is 1. Night-mode changes recolor the image background. WideImageAdHolder inherits
 * all of this with a different layout.
 */
package app.ad.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import app.ad.StyledAdItem;

import java.util.List;

/**
 * 固底 - 竖图
 */
public class FixedBottomAdHolder extends StyledAdItem<AdvBean> {

    public FixedBottomAdHolder(Context context, int yybPolicy, int policy) {
        super(context, yybPolicy, policy);
    }

    @Override
    public int getAdType() {
        // The layout resource doubles as the ad type, which is why a subclass can switch layouts
        // by overriding only this.
        return R.layout.I;
    }

    @Override
    public String getLogTag() {
        // The tag joins the platform value (0 with no data), the type number 47 and a note of each
        // network's image ratio, so an unbound item logs as "0 固底 - 竖图 47 ...".
        return (null != data ? data.getPlatform() : 0)
                + " 固底 - 竖图 "
                + 47
                + " 穿山甲宽高比0.56 388 * 690， oppo联盟 1080*1920， 广点通9：16";
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // False means the item cannot be shown at all. From here on holder, data and context are
        // all non-null.
        if (null == holderRef
                || null == data
                || null == holderRef.get()
                || null == context) {
            return false;
        }

        BaseViewHolder holder = holderRef.get();
        // Only the material can still be missing here, and that case still counts as available
        // even though no view gets bound.
        if (null == data || null == data.getMaterial()) {
            return true;
        }
        AdvMaterialBean adMaterialBean = data.getMaterial();
        // 标题
        TextView titleTextView = holder.getView(R.id.G0);
        titleTextView.setText(adMaterialBean.getTitle());
        // 描述
        TextView contentTextView = holder.getView(R.id.E0);
        // 按钮
        TextView startTextView = holder.getView(R.id.D0);
        if (null != contentTextView && !TextUtils.isEmpty(adMaterialBean.getContent())) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(adMaterialBean.getContent());
        }

        // This falls back to setActionButtonText, which derives the text from the ad type, when
        // the material has no button text and also when the button view is absent.
        if (null != startTextView && !TextUtils.isEmpty(adMaterialBean.getClickBtnText())) {
            startTextView.setVisibility(View.VISIBLE);
            startTextView.setText(adMaterialBean.getClickBtnText());
        } else {
            setActionButtonText(startTextView, adMaterialBean.getAdType());
        }
        handleHalfLegalButtonClick(startTextView, data.getAdPositionRule());
        bindTitleAndContent(titleTextView, contentTextView, adMaterialBean);

        // 图片/图标
        ImageView adImageView = holder.getView(R.id.s0);
        List<String> iconUrls = adMaterialBean.getIconUrls();
        // The URL is the first image if it is non-empty, else the first icon if non-empty, else
        // empty and nothing loads. For example, images [""] with icons ["a"] loads "a".
        String url = "";
        if (null != adMaterialBean.getImageUrls() && adMaterialBean.getImageUrls().length > 0
                && !TextUtils.isEmpty(adMaterialBean.getImageUrls()[0])) {
            url = adMaterialBean.getImageUrls()[0];
        } else if (null != iconUrls && iconUrls.size() > 0 && !TextUtils.isEmpty(iconUrls.get(0))) {
            url = iconUrls.get(0);
        }
        if (!TextUtils.isEmpty(url)) {
            // The color option set is picked from the night-mode flag at bind time, so a later
            // mode switch is handled by onNightModeChanged instead.
            ImageLoader2.getInstance().displayImage(url, adImageView,
                    CommonConfig.isNightMode ? ImageOptions.getSecondaryColorOptions()
                            : ImageOptions.getPrimaryColorOptions(), 3);
        }

        // logo
        AdLogoView adLogoView = holder.getView(R.id.n);
        if (null != adLogoView) {
            // Whether the logo offers closing follows the item's expanded flag.
            adLogoView.setCanClose(expanded);
            adLogoView.setDataOnlyBitmap(styleType,
                    adMaterialBean.getLogoBitmap(), true);
        }

        // 合规文言
        ViewGroup appComplianceLayout = holder.getView(R.id.o);
        // This runs after the content binding above and wins over it: compliance info hides the
        // description, and without it the description is shown even when its text was empty.
        if (null != adMaterialBean.getAppComplianceInfo()) {
            contentTextView.setVisibility(View.GONE);
            appComplianceLayout.setVisibility(View.VISIBLE);
            bindAppComplianceInfo(appComplianceLayout, adMaterialBean.getAppComplianceInfo(), 3);
        } else {
            contentTextView.setVisibility(View.VISIBLE);
            appComplianceLayout.setVisibility(View.GONE);
        }
        // 处理样式绑定
        bindAdViewsWithLogo(
                null,
                titleTextView,
                contentTextView,
                adImageView,
                null,
                appComplianceLayout,
                adLogoView,
                holder.getView(R.id.F0)
        );
        // 大面积点击关闭
        applyBigClickCloseLayout(data.getAdRequestParam(), adLogoView, holder.itemView);

        /*应用动图效果 开始*/
        if (null != startTextView) {
            // Each pass scales from 1.0 down to 0.95 over 1000 ms and then reverses, forever, so
            // one in-and-out pulse takes 2 s. Nothing starts here; onBindData does that.
            ValueAnimator btnScaleX = ObjectAnimator.ofFloat(startTextView, "scaleX", 1.0f, 0.95f);
            ValueAnimator btnScaleY = ObjectAnimator.ofFloat(startTextView, "scaleY", 1.0f, 0.95f);
            btnScaleX.setRepeatCount(ValueAnimator.INFINITE);
            btnScaleX.setRepeatMode(ValueAnimator.REVERSE);
            btnScaleY.setRepeatCount(ValueAnimator.INFINITE);
            btnScaleY.setRepeatMode(ValueAnimator.REVERSE);

            // Every bind builds a new set and overwrites the field, so onBindData and onRecycle
            // act on the latest one.
            buttonAnimator = new AnimatorSet();
            buttonAnimator.playTogether(btnScaleX, btnScaleY);
            buttonAnimator.setInterpolator(new LinearInterpolator());
            buttonAnimator.setDuration(1000);
        }
        if (null != adImageView) {
            // This is the same endless 1000 ms pulse as the button, applied to the main image
            // view.
            ValueAnimator imageScaleX = ObjectAnimator.ofFloat(adImageView, "scaleX", 1.0f, 0.95f);
            ValueAnimator imageScaleY = ObjectAnimator.ofFloat(adImageView, "scaleY", 1.0f, 0.95f);
            imageScaleX.setRepeatCount(ValueAnimator.INFINITE);
            imageScaleX.setRepeatMode(ValueAnimator.REVERSE);
            imageScaleY.setRepeatCount(ValueAnimator.INFINITE);
            imageScaleY.setRepeatMode(ValueAnimator.REVERSE);

            imageAnimator = new AnimatorSet();
            imageAnimator.playTogether(imageScaleX, imageScaleY);
            imageAnimator.setInterpolator(new LinearInterpolator());
            imageAnimator.setDuration(1000);
        }
        /*应用动图效果 结束*/
        return true;
    }

    @Override
    public boolean isDismissable() {
        // True only when data and its position rule exist and the rule's button-animate value is
        // exactly 1. This gates the button pulse in onBindData.
        return null != data
                && data.getAdPositionRule() != null
                && this.data.getAdPositionRule().getButtonAnimate() == 1;
    }

    /**
     * Stays null until a bind finds the button view, which is why each later use checks for null.
     */
    public AnimatorSet buttonAnimator;

    /**
     * Stays null until a bind finds the image view. Unlike the button pulse, it needs no rule flag
     * to run.
     */
    public AnimatorSet imageAnimator;

    @Override
    public void onBindData() {
        // 启动按钮动画
        if (null != buttonAnimator && isDismissable()) {
            buttonAnimator.start();
        }

        // 启动图片动画
        if (null != imageAnimator) {
            // The image pulse starts whenever it was built, regardless of the animate flag.
            imageAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Infinite animators never end on their own, so recycling is where both are stopped.
        if (null != buttonAnimator) {
            buttonAnimator.cancel();
        }
        if (null != imageAnimator) {
            imageAnimator.cancel();
        }
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        // The parent handling runs first. The method then returns quietly when the holder, the
        // context or the image view is gone.
        super.onNightModeChanged(isNightMode);
        if (null == holderRef
                || null == holderRef.get()
                || null == context) {
            return;
        }
        ImageView adImageView = holderRef.get().itemView.findViewById(R.id.s0);
        if (null == adImageView) {
            return;
        }
        if (isNightMode) {
            // Night mode uses a color resource as the background, while day mode uses plain black.
            adImageView.setBackgroundResource(R.color.r);
        } else {
            adImageView.setBackgroundColor(Color.BLACK);
        }
    }
}
