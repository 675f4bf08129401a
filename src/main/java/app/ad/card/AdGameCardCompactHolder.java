/*
 * Binds a game-reservation ad card: title, description, first icon, a fixed logo, button text, a
 * reservation count and category, and day or night colors through a style listener.
 * checkAdAvailable binds the views, builds a 250 ms entrance set and an endless button pulse, and
 * presets the container to the entrance start values. onBindData posts a task on mainHandler that
 * starts the sets 100 ms later. onRecycle removes that task, cancels both sets and puts the
 * container back at 0.8 scale and 0.1 alpha, so the next bind fades in from the same state.
 */
package app.ad.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import app.ad.StyledAdItem;
import ads.StyleCallback;

public class AdGameCardCompactHolder extends StyledAdItem<AdvBean> {

    /**
     * The card container that entranceAnimator scales and fades. It is kept as a field so
     * onRecycle can restore its start values.
     */
    public ViewGroup containerView;
    public AnimatorSet entranceAnimator;
    public AnimatorSet buttonAnimator;
    /**
     * The pending delayed start from the latest onBindData. It is held so onRecycle can remove it
     * before it fires on a recycled holder.
     */
    private Runnable startRunnable;

    public AdGameCardCompactHolder(Context context, int styleId, int styleType) {
        super(context, styleId, styleType);
    }

    // Layout resource of this ad style
    @Override
    public int getAdType() {
        return R.layout.ad_game_card_view;
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (holderRef == null || data == null || holderRef.get() == null || context == null) {
            return false;
        }
        // A null material also returns false here, before any view is touched or any animator is
        // built.
        if (data.getMaterial() == null) {
            return false;
        }
        AdvMaterialBean adMaterial = data.getMaterial();
        BaseViewHolder holder = holderRef.get();

        containerView = holder.getView(R.id.ad_card_container);
        if(containerView != null) {
            ObjectAnimator scaleX_anim = ObjectAnimator.ofFloat(containerView, "scaleX", 0.8f, 1.0f);
            ObjectAnimator scaleY_anim = ObjectAnimator.ofFloat(containerView, "scaleY", 0.8f, 1.0f);
            ObjectAnimator alpha_anim = ObjectAnimator.ofFloat(containerView, "alpha", 0.1f, 1.0f);
            entranceAnimator = new AnimatorSet();
            entranceAnimator.playTogether(scaleX_anim, scaleY_anim, alpha_anim);
            entranceAnimator.setDuration(250);

            // The container starts at 0.8 scale and 0.1 alpha, which are the entrance animation's
            // start values, so it is not shown at full size during the 100 ms before the delayed
            // start.
            containerView.setScaleX(0.8f);
            containerView.setScaleY(0.8f);
            containerView.setAlpha(0.1f);
        }

        ViewGroup adBanner =  (ViewGroup) holder.getView(R.id.item_ad_banner);
        TextView title = holder.getView(R.id.ad_item_tittle);
        TextView label = holder.getView(R.id.ad_item_label);
        TextView desc = holder.getView(R.id.ad_item_content);

        title.setText(adMaterial.getTitle());
        desc.setText(adMaterial.getContent());

        ImageView icon = holder.getView(R.id.ad_item_img);
        // Only the first icon URL is loaded. With no icons, the image view keeps whatever it
        // showed before.
        if (adMaterial.getIconUrls() != null && adMaterial.getIconUrls().size() > 0) {
            ImageLoader2.getInstance().displayImage(adMaterial.getIconUrls().get(0), icon, ImageOptions.getSampledOptions(), 3);
        }

        AdLogoView logoView = holder.getView(R.id.ad_logo);
        if (logoView != null) {
            logoView.setCanClose(expanded);
            // In this style the logo is fixed and not taken from the material's logo fields.
            logoView.setData(6, "", null, R.drawable.redgift_ad_toutiao_support);
            logoView.setLogoType(true);
        }

        TextView actionBtnTxt = holder.getView(R.id.item_ad_action_btn);
        if(actionBtnTxt != null) {
            // The button text is taken straight from the material, with no fallback based on ad
            // type.
            actionBtnTxt.setText(adMaterial.getClickBtnText());

            ValueAnimator animatorX = ObjectAnimator.ofFloat(actionBtnTxt, "scaleX", 1f, 0.95f);
            ValueAnimator animatorY = ObjectAnimator.ofFloat(actionBtnTxt, "scaleY", 1f, 0.95f);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorX.setRepeatMode(ValueAnimator.REVERSE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatMode(ValueAnimator.REVERSE);
            buttonAnimator = new AnimatorSet();
            buttonAnimator.playTogether(animatorX, animatorY);
            buttonAnimator.setInterpolator(new LinearInterpolator());
            buttonAnimator.setDuration(1000);
        }

        // 绑定广告View
        bindAdViews(adBanner, title, desc, icon, null, null, logoView);

        TextView peopleCountTxt = holder.getView(R.id.item_ad_game_people_count);
        TextView gameCategoryTxt = holder.getView(R.id.item_ad_game_category);
        TextView gameInfoTxt = holder.getView(R.id.item_ad_game_info);
        View lineTop = holder.getView(R.id.line_top);
        View lineBottom = holder.getView(R.id.line_bottom);

        // The count is inserted through %s, so a null count is shown as the text null followed by
        // the fixed suffix.
        peopleCountTxt.setText(String.format("%s人预约", adMaterial.getGameReveredCount()));
        gameCategoryTxt.setText(adMaterial.getGameReveredCat3Name());
        // The info line and bottom divider are always hidden in this style, but the listener below
        // still colors them.
        gameInfoTxt.setVisibility(View.GONE);
        lineBottom.setVisibility(View.GONE);

        // The listener captures these local views. In night mode, every colored view takes a fixed
        // night resource. In day mode, the label follows the reader's text color and the rest use
        // fixed day resources.
        addStyleChangeListener(new StyleCallback() {
            @Override
            public void onStyleChanged(ReaderStyle readerStyle) {
                if (readerStyle.isNightMode()) {
                    label.setTextColor(getColorSafe(R.color.ad_game_nightmode_text_color));
                    peopleCountTxt.setTextColor(getColorSafe(R.color.ad_game_category_text_color_night));
                    gameCategoryTxt.setTextColor(getColorSafe(R.color.ad_game_category_text_color_night));
                    gameInfoTxt.setTextColor(getColorSafe(R.color.ad_game_category_text_color_night));
                    lineTop.setBackgroundColor(getColorSafe(R.color.ad_game_text_color_night));
                    lineBottom.setBackgroundColor(getColorSafe(R.color.ad_game_text_color_night));
                } else {
                    label.setTextColor(readerStyle.getTextColor());
                    peopleCountTxt.setTextColor(getColorSafe(R.color.ad_game_category_text_color));
                    gameCategoryTxt.setTextColor(getColorSafe(R.color.ad_game_category_text_color));
                    gameInfoTxt.setTextColor(getColorSafe(R.color.ad_game_category_text_color));
                    lineTop.setBackgroundColor(getColorSafe(R.color.ad_game_text_color));
                    lineBottom.setBackgroundColor(getColorSafe(R.color.ad_game_text_color));
                }
            }
        });

        return true;
    }

    // Whether the position rule enables the button pulse animation
    @Override
    public boolean isDismissable() {
        return data != null &&
                data.getAdPositionRule() != null &&
                data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // A new task is created on each bind. The entrance starts whenever its set exists, and the
        // pulse starts only when isDismissable is true.
        startRunnable = new Runnable() {
            @Override
            public void run() {
                if(entranceAnimator != null) {
                    entranceAnimator.start();
                }
                if (buttonAnimator != null && isDismissable()) {
                    buttonAnimator.start();
                }
            }
        };
        // The 100 ms delay pushes the start to a later main-thread pass, after binding has
        // finished, while the container sits at its preset start values.
        mainHandler.postDelayed(startRunnable, 100);
    }

    @Override
    public void onRecycle() {
        // The pending start is removed first, so a bind that is recycled within 100 ms never
        // starts animating.
        if (startRunnable != null) {
            mainHandler.removeCallbacks(startRunnable);
        }
        if(containerView != null) {
            containerView.setScaleX(0.8f);
            containerView.setScaleY(0.8f);
            containerView.setAlpha(0.1f);
        }
        if (entranceAnimator != null) {
            entranceAnimator.cancel();
        }
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
    }
}
