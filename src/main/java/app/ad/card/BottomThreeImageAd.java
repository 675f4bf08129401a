/*
 * Renders a bottom-fixed ad with a title, an optional description, an action button and up to
 * three images. checkAdAvailable fills these from the material and sizes each image from a 38 dp
 * base and the material's style width and height. It then chooses between the description and the
 * app compliance strip, hands all views to bindViewsWithStyleListener, and builds a pulse for the
 * action button. onBindData starts that pulse only when the position rule's animate value is 1,
 * and onRecycle cancels it.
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

import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import app.ad.StyledAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 固底广告 底部3图渲染
 */
public class BottomThreeImageAd extends StyledAdItem<AdvBean> {

    /**
     * Pulse for the action button. It is null if the check returned early or the button view is
     * missing.
     */
    public AnimatorSet scaleAnimator;

    public BottomThreeImageAd(Context context, int style, int styleType) {
        super(context, style, styleType);
    }

    @Override
    public int getAdType() {
        return R.layout.adv_ad_layout_bottom_three_image;
    }

    @Override
    public String getLogTag() {
        // Appends a fixed label and then 26 to the platform (or "0"), with no separator before the
        // number.
        return (null != data ? data.getPlatform() : "0") + " 固底广告 横屏（三图）" + 26;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (null == holderRef || null == data || null == holderRef.get() || null == context) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        // Missing material still reports available, with nothing bound.
        if (null == data || null == data.getMaterial()) {
            return true;
        }
        AdvMaterialBean mAdvMaterial = data.getMaterial();
        // title
        final TextView titleTV = holder.getView(R.id.adv_ad_bottom_image_title_view);
        titleTV.setText(mAdvMaterial.getTitle());
        titleTV.setSelected(true);
        //描述
        TextView contentTV = holder.getView(R.id.adv_ad_bottom_image_content_view);
        //行动按钮
        TextView actionButtonTV = holder.getView(R.id.adv_ad_bottom_image_button_view);
        // The description is shown only when non-empty. The compliance step below makes the final
        // visibility decision anyway.
        if (contentTV != null && !TextUtils.isEmpty(mAdvMaterial.getContent())) {
            contentTV.setVisibility(View.VISIBLE);
            contentTV.setText(mAdvMaterial.getContent());
        }
        // Non-empty click text shows the button with that label. Otherwise setActionButtonText
        // picks a label from the ad type, and it receives a null button when the view is missing.
        if (actionButtonTV != null && !TextUtils.isEmpty(mAdvMaterial.getClickBtnText())) {
            actionButtonTV.setVisibility(View.VISIBLE);
            actionButtonTV.setText(mAdvMaterial.getClickBtnText());
        } else {
            setActionButtonText(actionButtonTV, mAdvMaterial.getAdType());
        }
        // The button is wired with the position rule after its label has been set.
        handleHalfLegalButtonClick(actionButtonTV, data.getAdPositionRule());
        bindTitleAndContent(titleTV, contentTV, mAdvMaterial);
        // 显示图片
        ImageView imageIV = holder.getView(R.id.adv_ad_bottom_image_image_one_view);
        ImageView imageIV2 = holder.getView(R.id.adv_ad_bottom_image_image_two_view);
        ImageView imageIV3 = holder.getView(R.id.adv_ad_bottom_image_image_three_view);
        // URLs map in order to the three image views. With fewer URLs the remaining views are left
        // untouched, and URLs beyond the third are ignored.
        String[] urlList = mAdvMaterial.getImageUrls();
        if (null != urlList) {
            if(urlList.length>0 && null != imageIV){
                // Before loading, each image is sized by setImageAspectSize from a 38 dp base and
                // the material's style width and height.
                setImageAspectSize(imageIV, DisplayUtils.dpToPx(imageIV.getContext(), 38.0f), mAdvMaterial.getStyleWidth(), mAdvMaterial.getStyleHeight());
                ImageLoader2.getInstance().displayImage(urlList[0], imageIV, ImageOptions.getSampledOptions(), 3);
            }
            if (urlList.length > 1 && null != imageIV2) {
                setImageAspectSize(imageIV2, DisplayUtils.dpToPx(imageIV2.getContext(), 38.0f), mAdvMaterial.getStyleWidth(), mAdvMaterial.getStyleHeight());
                ImageLoader2.getInstance().displayImage(urlList[1], imageIV2, ImageOptions.getSampledOptions(), 3);
            }

            if (urlList.length > 2 && null != imageIV3) {
                setImageAspectSize(imageIV3, DisplayUtils.dpToPx(imageIV3.getContext(), 38.0f), mAdvMaterial.getStyleWidth(), mAdvMaterial.getStyleHeight());
                ImageLoader2.getInstance().displayImage(urlList[2], imageIV3, ImageOptions.getSampledOptions(), 3);
            }
        }
        final AdLogoView logoView = holder.getView(R.id.adv_ad_bottom_image_logo_view);
        if (logoView != null) {
            logoView.setCanClose(expanded);
            // The logo shows only the material's bitmap, keyed by this card's styleType.
            logoView.setDataOnlyBitmap(styleType, mAdvMaterial.getLogoBitmap(), true);
        }

        // 合规广告条
        final ViewGroup complianceView = holder.getView(R.id.adv_ad_bottom_image_compliance);
        // Compliance info replaces the description: when it is present the description hides and
        // the strip shows, and otherwise the reverse. This overrides the description visibility
        // set above.
        if (mAdvMaterial.getAppComplianceInfo() != null) {
            contentTV.setVisibility(View.GONE);
            complianceView.setVisibility(View.VISIBLE);
            bindAppComplianceInfo(complianceView, mAdvMaterial.getAppComplianceInfo(), 3);
        } else {
            contentTV.setVisibility(View.VISIBLE);
            complianceView.setVisibility(View.GONE);
        }

        // The list can hold null entries when a view lookup finds nothing. All three images go to
        // the style listener together.
        List<ImageView> allImages = new ArrayList<>();
        allImages.add(imageIV);
        allImages.add(imageIV2);
        allImages.add(imageIV3);
        bindViewsWithStyleListener(
                null,
                titleTV,
                contentTV,
                allImages,
                null,
                complianceView,
                logoView,
                (TextView) holder.getView(R.id.adv_ad_bottom_image_hint_txt),
                true);


        //伸缩动画
        if (actionButtonTV != null) {
            // The button scales from 1 to 0.95 and back forever, at 1000 ms per direction.
            ValueAnimator scaleX = ObjectAnimator.ofFloat(actionButtonTV, "scaleX", 1f, 0.95f);
            ValueAnimator scaleY = ObjectAnimator.ofFloat(actionButtonTV, "scaleY", 1f, 0.95f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);
            scaleAnimator = new AnimatorSet();
            scaleAnimator.playTogether(scaleX, scaleY);
            scaleAnimator.setInterpolator(new LinearInterpolator());
            scaleAnimator.setDuration(1000);
        }

        return true;
    }

    @Override
    public boolean isDismissable() {
        // True only when a position rule exists and its button-animate value equals 1.
        return null != data
                && null != data.getAdPositionRule()
                && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // The pulse starts only when the position rule asks for button animation.
        if (scaleAnimator != null && isDismissable()) {
            scaleAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Cancelling stops the infinite pulse when the view is recycled.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
    }

}
