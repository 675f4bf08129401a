/*
 * Binds a game-reservation ad card: icon, title, action button, logo, reservation count, category
 * and description, then registers a style callback that recolors those texts and two divider lines
 * for night and day. checkAdAvailable does the binding and builds button and icon pulse animators
 * into fields. onBindData starts them and onRecycle cancels them. The style callback closes over
 * the views fetched during that bind, so it recolors the views of the holder that was bound when
 * it was registered. No compliance panel is used; null is passed in its place.
 */
package app.ad.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import java.util.List;

public class GameReserveIconAdItem extends StyledAdItem<AdvBean> {

    /**
     * Set only by checkAdAvailable, and only when the animated view exists; null-checked wherever
     * used.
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
        // Any non-empty supplied button text is replaced by the fixed label 预约 rather than shown
        // itself; empty text falls back to setActionButtonText with the ad type.
        if(textView_action != null && !TextUtils.isEmpty(materialBean.getClickBtnText())) {
            textView_action.setVisibility(View.VISIBLE);
            textView_action.setText("预约");
        }else{
            setActionButtonText(textView_action, materialBean.getAdType());
        }

        ImageView imageView_ico = holder.getView(R.id.s0);
        //图片加载
        String imgUrl = "";
        List<String> imgUrlList = materialBean.getIconUrls();
        // The first non-empty icon URL is used, else the first non-empty image URL. When both are
        // absent no image request is made.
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
        // The compliance slot gets null because this card has no compliance panel.
        bindAdViewsWithLogo(null, textView_title, textView_desc, imageView_ico, null, null, adlogo_img, holder.getView(R.id.F0));
        // These views are dereferenced below without null checks, so the layout for this item must
        // contain every one of them.
        TextView textReserveCount = holder.getView(R.id.l0),
                textCategory = (TextView) holder.getView(R.id.j0),
                textDesc = holder.getView(R.id.n0);
        View view_Divider = holder.getView(R.id.m0),
                lineBottom = holder.getView(R.id.k0);
        // A count of 1200 renders as "1200人预约"; with %s a null count prints as the text null.
        textReserveCount.setText(String.format("%s人预约", materialBean.getGameReveredCount()));
        textCategory.setText(materialBean.getGameReveredCat3Name());
        textDesc.setText(materialBean.getContent());

        // Made visible on every bind, whether or not the content was empty.
        textDesc.setVisibility(View.VISIBLE);
        lineBottom.setVisibility(View.VISIBLE);
        //换肤
        addStyleChangeListener(new StyleCallback() {
            @Override
            public void onStyleChanged(ReaderStyle style) {
                // Logs every style change under the onStyleChange tag.
                Log.d("onStyleChange",""+style);
                if(style.isNightMode()){
                    textReserveCount.setTextColor(getColorSafe(R.color.d));
                    textCategory.setTextColor(getColorSafe(R.color.d));
                    textDesc.setTextColor(getColorSafe(R.color.d));
                    view_Divider.setBackgroundColor(getColorSafe(R.color.f));
                    lineBottom.setBackgroundColor(getColorSafe(R.color.f));
                }else{
                    textReserveCount.setTextColor(getColorSafe(R.color.c));
                    textCategory.setTextColor(getColorSafe(R.color.c));
                    textDesc.setTextColor(getColorSafe(R.color.c));
                    view_Divider.setBackgroundColor(getColorSafe(R.color.e));
                    lineBottom.setBackgroundColor(getColorSafe(R.color.e));
                }
            }
        });
        // Called after the style listener is added; the close layout gets the ad's request
        // parameters, the logo and the whole item view.
        applyBigClickCloseLayout(data.getAdRequestParam(), adlogo_img,holder.itemView);
        if(textView_action!=null){
            // Scale 1 to 0.95 and back on both axes, repeating forever at 1000 ms per swing. Each
            // bind replaces the previous set in the field.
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
    public boolean isDismissable() {
        // True only for a button-animate value of exactly 1; false for null data or a null
        // position rule.
        return data!=null && data.getAdPositionRule()!=null && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // The button pulse needs isDismissable(); the icon pulse always starts once built.
        if(buttonAnimator != null && isDismissable()){
            buttonAnimator.start();
        }
        if(iconAnimator != null){
            iconAnimator.start();
        }
    }

    @Override
    public void onRecycle() {
        // Both sets repeat infinitely, so they must be cancelled when the holder is recycled.
        if(buttonAnimator != null){
            buttonAnimator.cancel();
        }
        if (iconAnimator != null) {
            iconAnimator.cancel();
        }
    }

    @Override
    public String getLogTag() {
        // Platform, or 0 without data, then a label and a constant; platform 2 gives "2 游戏预约-固底-图标
        // 45".
        return (data!=null?data.getPlatform():0)+" 游戏预约-固底-图标 " +45;
    }

    public GameReserveIconAdItem(Context context, int eventType, int styleType) {
        super(context, eventType, styleType);
    }

    @Override
    public int getAdType() {
        // Returns a layout resource as the ad type value.
        return R.layout.G;
    }


}
