/*
 * Binds a large-image ad card with a title, description, action button and ad logo, all taken from
 * the ad material. The title goes to one of two text views. When app compliance info exists, the
 * first view shows the title and the compliance info is bound; otherwise the second view shows it
 * and the compliance group is hidden. checkAdAvailable builds a button pulse that onBindData
 * starts when isDismissable is true and onRecycle cancels. A style listener re-colors the
 * compliance text through the static applyStyle helper.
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

import app.ad.StyledAdItem;
import ads.StyleCallback;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

/**
 * 图片大卡广告Holder
 * 大图+标题+按钮
 */
public class ImageTitleAdHolder extends StyledAdItem<AdvBean> {
    /**
     * Null until a button view is found; both start and cancel check for null first.
     */
    public AnimatorSet buttonAnimator;

    public ImageTitleAdHolder(Context context, int adWidth, int adHeight) {
        super(context, adWidth, adHeight);
    }

    @Override
    public int getAdType() {
        return R.layout.z;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Without a live holder, data or context nothing is bound and the card is unavailable.
        if (holderRef == null || data == null || holderRef.get() == null || context == null)
            return false;

        BaseViewHolder holder = holderRef.get();
        if (data == null || data.getMaterial() == null) {
            return true;
        }
        AdvMaterialBean materialBean = data.getMaterial();
        TextView tvAdDesc = holder.getView(R.id.E0);
        TextView goDetail = holder.getView(R.id.D0);
        // Visibility is switched on only when there is text; empty content leaves the view as it
        // was.
        if (tvAdDesc != null && !TextUtils.isEmpty(materialBean.getContent())) {
            tvAdDesc.setVisibility(View.VISIBLE);
            tvAdDesc.setText(materialBean.getContent());
        }
        if (goDetail != null && !TextUtils.isEmpty(materialBean.getClickBtnText())) {
            goDetail.setVisibility(View.VISIBLE);
            goDetail.setText(materialBean.getClickBtnText());
        } else {
            // With no button text, the label falls back to one chosen from the ad type.
            setActionButtonText(goDetail, materialBean.getAdType());
        }
        if (goDetail != null) {
            // Same pulse as the other cards: from 1.0 down to 0.95 in 1000 ms and back up,
            // repeating without end.
            ValueAnimator scaleX = ObjectAnimator.ofFloat(goDetail, "scaleX", 1.0f, 0.95f);
            ValueAnimator scaleY = ObjectAnimator.ofFloat(goDetail, "scaleY", 1.0f, 0.95f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.REVERSE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatMode(ValueAnimator.REVERSE);

            buttonAnimator = new AnimatorSet();
            buttonAnimator.playTogether(scaleX, scaleY);
            buttonAnimator.setInterpolator(new LinearInterpolator());
            buttonAnimator.setDuration(1000);
        }

        ImageView ivCoverSquare = holder.getView(R.id.s0);
        String[] imageUrls = materialBean.getImageUrls();

        if (imageUrls != null && imageUrls.length > 0) {
            ImageLoader2.getInstance().displayImage(imageUrls[0], ivCoverSquare, ImageOptions.getSampledOptions(), 3);
            // The image is fitted to a width of 308 / 2 = 154 dp, with the material's style width
            // and height passed along.
            scaleViewToWidth(ivCoverSquare, DisplayUtils.dpToPx(context, 308 / 2), materialBean.getStyleWidth(), materialBean.getStyleHeight());
        }

        AdLogoView viewAdFlag = holder.getView(R.id.n);
        if (viewAdFlag != null) {
            viewAdFlag.setLogoType(false);
            viewAdFlag.setCanClose(expanded);
            viewAdFlag.setData(materialBean.getAdLogoType(), materialBean.getAdLogoUrl(), materialBean.getLogoBitmap());
        }
        TextView tvTitle = holder.getView(R.id.G0);
        TextView tvTitle2 = holder.getView(R.id.tv_title2);
        ViewGroup adComplianceInfoGroup = holder.getView(R.id.o);
        // The listener is added before the branch below, and that branch may hide the group the
        // listener captures.
        addStyleChangeListener(new StyleCallback() {
            @Override
            public void onStyleChanged(ReaderStyle newStyle) {
                applyStyle(ImageTitleAdHolder.this, newStyle, adComplianceInfoGroup);
            }
        });
        // Exactly one title view is left visible: the first when compliance info exists, the
        // second otherwise.
        if (materialBean.getAppComplianceInfo() != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(materialBean.getAdTitleWidthLogo());
            tvTitle2.setVisibility(View.GONE);
            bindAppComplianceInfo(adComplianceInfoGroup, materialBean.getAppComplianceInfo(), 3);
        } else {
            tvTitle.setVisibility(View.GONE);
            tvTitle2.setVisibility(View.VISIBLE);
            tvTitle2.setText(materialBean.getAdTitleWidthLogo());
            adComplianceInfoGroup.setVisibility(View.GONE);
        }


        return true;
    }

    @Override
    public boolean isDismissable() {
        // True only when the position rule's button-animate value is 1; null data or a null rule
        // gives false.
        return data != null && data.getAdPositionRule() != null && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // The pulse starts only if it was built and the position rule allows it.
        if (buttonAnimator != null && isDismissable()) {
            buttonAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Cancelling stops the infinite pulse when the item is recycled.
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
    }

    /**
     * Static bridge from the anonymous style listener to the holder's applyStyleTextColors, with
     * the holder passed in explicitly.
     */
    private static void applyStyle(ImageTitleAdHolder holder, ReaderStyle newStyle, ViewGroup adComplianceInfoGroup) {
        holder.applyStyleTextColors(newStyle, adComplianceInfoGroup);
    }
}
