/*
 * Binds a horizontal video ad card onto a recycled view holder: title, description, action button,
 * logo, a large image and an optional compliance panel. It also reacts to night-mode changes by
 * repainting the image's background. checkAdAvailable fills the views and builds only a button
 * pulse animator. onBindData starts that animator when isDismissable allows it, and onRecycle
 * cancels it. Image options follow the global night-mode flag at bind time, while
 * onNightModeChanged adjusts the background afterwards.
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

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

public class HorizontalVideoAdItem extends StyledAdItem<AdvBean> {

    /**
     * Stays null until checkAdAvailable runs with an action view present.
     */
    public AnimatorSet buttonAnimator;

    @Override
    public boolean checkAdAvailable() throws Exception {
        if(holderRef == null || data == null
                || holderRef.get() == null || context == null){
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        if(data==null || data.getMaterial() == null){
            return true;
        }
        AdvMaterialBean materialBean = data.getMaterial();
        TextView textView_title = holder.getView(R.id.G0);
        textView_title.setText(materialBean.getTitle());
        textView_title.setSelected(true);
        TextView textView_desc = holder.getView(R.id.E0);
        TextView textView_action = holder.getView(R.id.D0);
        // Content is set only when non-empty; the compliance branch below then decides the
        // description's final visibility.
        if(textView_desc != null && !TextUtils.isEmpty(materialBean.getContent())){
            textView_desc.setVisibility(View.VISIBLE);
            textView_desc.setText(materialBean.getContent());
        }
        // Empty supplied text, or a missing action view, hands the label choice to
        // setActionButtonText with the ad type.
        if(textView_action != null && !TextUtils.isEmpty(materialBean.getClickBtnText())) {
            textView_action.setVisibility(View.VISIBLE);
            textView_action.setText(materialBean.getClickBtnText());
        }else{
            setActionButtonText(textView_action, materialBean.getAdType());
        }
        handleHalfLegalButtonClick(textView_action, data.getAdPositionRule());
        bindTitleAndContent(textView_title, textView_desc, materialBean);
        AdLogoView adlogo_img = holder.getView(R.id.n);
        if (adlogo_img != null) {
            adlogo_img.setCanClose(expanded);
            adlogo_img.setDataOnlyBitmap(styleType, materialBean.getLogoBitmap(), true);
        }
        ImageView imageView = holder.getView(R.id.N);
        // Only the first image URL is used, with no icon fallback. The display options are picked
        // from CommonConfig.isNightMode when binding, so a later mode switch does not reload the
        // image.
        if (materialBean.getImageUrls() != null && materialBean.getImageUrls().length > 0 && !TextUtils.isEmpty(materialBean.getImageUrls()[0])) {
            ImageLoader2.getInstance().displayImage(materialBean.getImageUrls()[0], imageView, CommonConfig.isNightMode?ImageOptions.getSecondaryColorOptions():ImageOptions.getPrimaryColorOptions(), 3);
        }
        //合规信息区
        ViewGroup compliance_area  = holder.getView(R.id.o);
        // When compliance info exists it replaces the description; without it the description is
        // forced visible even if its content was empty.
        if(materialBean.getAppComplianceInfo() != null){
            textView_desc.setVisibility(View.GONE);
            compliance_area.setVisibility(View.VISIBLE);
            bindAppComplianceInfo(compliance_area, materialBean.getAppComplianceInfo(), 3);
        }else{
            textView_desc.setVisibility(View.VISIBLE);
            compliance_area.setVisibility(View.GONE);
        }
        // The icon slot and one other slot are null because this card shows no icon.
        bindAdViewsWithLogo(null, textView_title, textView_desc, null, null, compliance_area, adlogo_img, holder.getView(R.id.F0));
        applyBigClickCloseLayout(data.getAdRequestParam(), adlogo_img,holder.itemView);
        // The button scales from 1 to 0.95 and back on both axes, forever, with 1000 ms per swing;
        // every bind creates a new set.
        if(textView_action!=null){
            ValueAnimator animatorX = ObjectAnimator.ofFloat(textView_action,"scaleX", 1F,0.95F);
            ValueAnimator animatorY = ObjectAnimator.ofFloat(textView_action,"scaleY", 1F,0.95F);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorX.setRepeatMode(ValueAnimator.REVERSE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatMode(ValueAnimator.REVERSE);
            buttonAnimator = new AnimatorSet();
            buttonAnimator.playTogether(animatorX, animatorY);
            buttonAnimator.setInterpolator(new LinearInterpolator());
            buttonAnimator.setDuration(1000);
        }
        return true;
    }

    @Override
    public boolean isDismissable() {
        // True only when the position rule's button-animate value equals 1; null data or a null
        // rule gives false.
        return data!=null && data.getAdPositionRule()!=null && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // Only the button animates on this card, and only when isDismissable() holds.
        if(buttonAnimator != null && isDismissable()){
            buttonAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Cancelling stops the infinite pulse before the holder is reused.
        if(buttonAnimator != null){
            buttonAnimator.cancel();
        }
    }

    // Video image background: color resource at night, black by day.
    @Override
    public void onNightModeChanged(boolean isNightMode) {
        // Base handling runs even when the holder is gone; only the background update below is
        // skipped in that case.
        super.onNightModeChanged(isNightMode);
        if(holderRef == null ||  holderRef.get() == null || context == null){
            return;
        }
        // Found through itemView and kept as a plain View, since only the background setters are
        // needed.
        View imageView = (ImageView) holderRef.get().itemView.findViewById(R.id.N);
        if(imageView == null){
            return;
        }
        if(isNightMode){
            imageView.setBackgroundResource(R.color.r);
        }
        else{
            // 0xFF000000 is fully opaque black in ARGB.
            imageView.setBackgroundColor(0xFF000000);
        }
    }


    public HorizontalVideoAdItem(Context context,  int eventType, int styleType) {
        super(context,eventType, styleType);
    }

    @Override
    public int getAdType() {
        // Returns a layout resource as the ad type value.
        return R.layout.H;
    }

    @Override
    public String getLogTag() {
        // Platform, or 0 when data is null, then a label and a constant; platform 1 gives "1 固底 -
        // 横版视频 46".
        return (data!=null?data.getPlatform():0)+" 固底 - 横版视频 " +46;
    }


}
