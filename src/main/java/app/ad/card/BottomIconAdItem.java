/*
 * Binds a bottom icon ad card onto a recycled view holder: title, description, action button,
 * icon, logo and an optional compliance panel, with pulsing button and icon animations.
 * checkAdAvailable fills the views from the material and builds both animator sets into fields.
 * onBindData starts them and onRecycle cancels them, so binding must precede starting. The button
 * pulse is gated by the inherited isDismissable, while getLogTag labels log output with the ad's
 * platform.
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

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import java.util.List;

public class BottomIconAdItem extends StyledAdItem<AdvBean> {

    /**
     * Null until checkAdAvailable runs with the matching view present; every later use checks for
     * null.
     */
    public AnimatorSet buttonAnimator;
    public AnimatorSet iconAnimator;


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
        // Empty content leaves the description untouched here; its visibility is decided again by
        // the compliance branch.
        if(textView_desc != null && !TextUtils.isEmpty(materialBean.getContent())){
            textView_desc.setVisibility(View.VISIBLE);
            textView_desc.setText(materialBean.getContent());
        }
        // With no supplied button text, or no action view, the label comes from
        // setActionButtonText given the material's ad type.
        if(textView_action != null && !TextUtils.isEmpty(materialBean.getClickBtnText())) {
            textView_action.setVisibility(View.VISIBLE);
            textView_action.setText(materialBean.getClickBtnText());
        }else{
            setActionButtonText(textView_action, materialBean.getAdType());
        }
        handleHalfLegalButtonClick(textView_action, data.getAdPositionRule());
        bindTitleAndContent(textView_title, textView_desc, materialBean);

        ImageView imageView_ico = holder.getView(R.id.s0);
        //图片加载
        String imgUrl = "";
        List<String> imgUrlList = materialBean.getIconUrls();
        // Prefers the first non-empty icon URL, falling back to the first non-empty image URL; if
        // both are empty or missing the icon is not loaded at all.
        if (imgUrlList != null && imgUrlList.size() > 0 && !TextUtils.isEmpty(imgUrlList.get(0))) {
            imgUrl = imgUrlList.get(0);
        } else if (materialBean.getImageUrls() != null && materialBean.getImageUrls().length > 0 && !TextUtils.isEmpty(materialBean.getImageUrls()[0])) {
            imgUrl = materialBean.getImageUrls()[0];
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader2.getInstance().displayImage(imgUrl, imageView_ico, ImageOptions.getSampledOptions(), 3);
        }
        AdLogoView adlogo_img = holder.getView(R.id.n);
        if (adlogo_img != null) {
            adlogo_img.setCanClose(expanded);
            adlogo_img.setDataOnlyBitmap(styleType, materialBean.getLogoBitmap(), true);
        }
        //合规信息区
        ViewGroup compliance_area  = holder.getView(R.id.o);
        // When compliance info is present the description hides and the panel shows; when absent
        // the description is made visible regardless of its text.
        if(materialBean.getAppComplianceInfo() != null){
            textView_desc.setVisibility(View.GONE);
            compliance_area.setVisibility(View.VISIBLE);
            bindAppComplianceInfo(compliance_area, materialBean.getAppComplianceInfo(),3);
        }else{
            textView_desc.setVisibility(View.VISIBLE);
            compliance_area.setVisibility(View.GONE);
        }
        bindAdViewsWithLogo(null, textView_title, textView_desc, imageView_ico, null, compliance_area, adlogo_img, holder.getView(R.id.F0));
        applyBigClickCloseLayout(data.getAdRequestParam(), adlogo_img,holder.itemView);
        if(textView_action!=null){
            // Pulse from scale 1 to 0.95 on both axes, reversing forever at 1000 ms per swing;
            // each bind builds a fresh set over the old field.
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
        if(imageView_ico != null){
            ValueAnimator animatorX = ObjectAnimator.ofFloat(imageView_ico,"scaleX", 1F,0.95F);
            ValueAnimator animatorY = ObjectAnimator.ofFloat(imageView_ico,"scaleY", 1F,0.95F);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorX.setRepeatMode(ValueAnimator.REVERSE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatMode(ValueAnimator.REVERSE);
            iconAnimator = new AnimatorSet();
            iconAnimator.playTogether(animatorX, animatorY);
            iconAnimator.setInterpolator(new LinearInterpolator());
            iconAnimator.setDuration(1000);
        }
        return true;
    }

    @Override
    public void onBindData() {
        // The button pulse also needs isDismissable(), which this class inherits; the icon pulse
        // has no extra condition.
        if(buttonAnimator != null && isDismissable()){
            buttonAnimator.start();
        }
        if(iconAnimator != null){
                iconAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Stops the infinite animations before the holder is reused.
        if(buttonAnimator != null){
            buttonAnimator.cancel();
        }
        if (iconAnimator != null) {
            iconAnimator.cancel();
        }
    }

    @Override
    public String getLogTag() {
        // Platform, or 0 when data is null, then a label and a constant; platform 3 gives "3 固底 -
        // 图标 14".
        return (data!=null?data.getPlatform():0)+" 固底 - 图标 " +14;
    }

    public BottomIconAdItem(Context context, int eventType, int styleType) {
        super(context, eventType, styleType);
    }

    @Override
    public int getAdType() {
        // Returns a layout resource as the ad type value.
        return R.layout.f;
    }


}
