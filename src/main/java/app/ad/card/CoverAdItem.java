/*
 * Renders a full-screen ad card with three fanned panels and a pulsing action control.
 * checkAdAvailable looks up the holder's views, fills them from the AdvBean's material through
 * bindMaterial and updateDownloadButton, builds the pulse animator and registers a style listener
 * that routes to applyStyle. onBindData then waits 100 ms, rotates the left, center and right
 * panels outward, and starts the pulse when the rotation ends if isDismissable allows it.
 * checkAdAvailable must run first, because it assigns the panel fields and buttonAnimator that
 * onBindData and onRecycle read; onRecycle undoes the pending start, both animations and the
 * rotations.
 */
package app.ad.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.JsDownloadApp;
import com.ixlefen.cooperate.adsdk.model.ReaderStyle;
import com.ixlefen.cooperate.adsdk.view.AdConstraintLayout;
import com.ixlefen.cooperate.adsdk.view.AdCoverImageView;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;

import app.ad.StyledAdItem;

import java.util.List;

public class CoverAdItem extends StyledAdItem<AdvBean> {

    /**
     * Left, center and right panels are assigned in checkAdAvailable and rotated by the runnable
     * posted in onBindData; onRecycle resets their rotation to zero.
     */
    public View leftView;
    public View centerView;
    public FrameLayout rightView;
    /**
     * Created on the first rotation run and kept for later binds, so onRecycle can cancel it and
     * decide whether the panels need resetting.
     */
    public AnimatorSet rotateAnimator;
    /**
     * Pulse on either the progress bar or the action button, whichever checkAdAvailable chose; it
     * is built there but started only from the rotation's end callback.
     */
    public AnimatorSet buttonAnimator;
    /**
     * Kept so onRecycle can remove the delayed start from mainHandler if the card is recycled
     * within the 100 ms delay.
     */
    private Runnable startRunnable;


    public CoverAdItem(Context context, int styleId, int adPositionId) {
        super(context, styleId, adPositionId);
    }

    @Override
    public int getAdType() {
        return R.layout.P;
    }

    @Override
    public void applyStyleTextColors(ReaderStyle style, ViewGroup itemRoot) {
        TextView title = itemRoot != null ? itemRoot.findViewById(R.id.y) : null;
        TextView content = itemRoot != null ? itemRoot.findViewById(R.id.s) : null;
        TextView actionButton = itemRoot != null ? itemRoot.findViewById(R.id.w) : null;
        TextView appName = itemRoot != null ? itemRoot.findViewById(R.id.u) : null;
        TextView complianceInfo = itemRoot != null ? itemRoot.findViewById(R.id.q) : null;
        List<View> viewList = collectComplianceViews(itemRoot);
        if (style.isNightMode()) {
            if (title != null) {
                title.setTextColor(getColorSafe(R.color.d));
            }
            if (content != null) {
                content.setTextColor(getColorSafe(R.color.d));
            }
            if (actionButton != null) {
                actionButton.setTextColor(getColorSafe(R.color.d));
            }
            if (appName != null) {
                appName.setTextColor(getColorSafe(R.color.d));
            }
            if (complianceInfo != null) {
                complianceInfo.setTextColor(getColorSafe(R.color.d));
            }
            setViewsBackgroundColor(viewList, getColorSafe(R.color.d));
        } else {
            if (title != null) {
                title.setTextColor(getColorSafe(R.color.t));
            }
            if (content != null) {
                content.setTextColor(getColorSafe(R.color.t));
            }
            if (actionButton != null) {
                actionButton.setTextColor(getColorSafe(R.color.t));
            }
            if (appName != null) {
                appName.setTextColor(getColorSafe(R.color.t));
            }
            if (complianceInfo != null) {
                complianceInfo.setTextColor(getColorSafe(R.color.t));
            }
            setViewsBackgroundColor(viewList, getColorSafe(R.color.t));
        }
    }

    /**
     * A non-null downloadApp means an install is tracked, so the progress bar takes the button's
     * place. Otherwise the button is shown with the material's own click text, and an empty or
     * null click text makes the label come from setActionButtonText keyed by material.getAdType()
     * instead. material must be non-null in that branch.
     */
    public final void updateDownloadButton(AdvMaterialBean material, JsDownloadApp downloadApp, TextView actionButton, AppInstallProgressBar progressBar) {
        if (downloadApp != null) {
            if (actionButton != null) actionButton.setVisibility(View.GONE);
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        } else {
            if (actionButton != null) actionButton.setVisibility(View.VISIBLE);
            if (progressBar != null) progressBar.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(material.getClickBtnText())) {
                if (actionButton != null) actionButton.setText(material.getClickBtnText());
            } else {
                setActionButtonText(actionButton, material.getAdType());
            }
        }
    }

    /**
     * Only the first image URL and the first icon URL are used. The icon is hidden when the first
     * icon URL is empty or the icon list is null or empty, and is set visible explicitly when a
     * URL is present so an earlier GONE does not persist. Title, content, button state and
     * compliance info follow in that order.
     */
    public final void bindMaterial(AdvMaterialBean material, ImageView appIcon, ImageView bigImage,
                              TextView title, TextView content, JsDownloadApp downloadApp,
                              TextView actionButton, AppInstallProgressBar progressBar, View headerMask, ViewGroup itemRoot) {
        if (bigImage != null && material.getImageUrls() != null && material.getImageUrls().length > 0) {
            ImageLoader2.getInstance().displayImage(material.getImageUrls()[0], bigImage, ImageOptions.getSampledOptions(), 3);
        }
        if (appIcon != null && material.getIconUrls() != null && material.getIconUrls().size() > 0) {
            String iconUrl = material.getIconUrls().get(0);
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader2.getInstance().displayImage(iconUrl, appIcon, ImageOptions.getSampledOptions(), 3);
                appIcon.setVisibility(View.VISIBLE);
            } else {
                appIcon.setVisibility(View.GONE);
            }
        } else {
            appIcon.setVisibility(View.GONE);
        }

        if (title != null) {
            title.setText(material.getTitle());
        }
        if (content != null) {
            content.setText(material.getContent());
        }
        updateDownloadButton(material, downloadApp, actionButton, progressBar);
        // Compliance info is bound under itemRoot, which checkAdAvailable passes as the app-info
        // container.
        bindComplianceInfo(itemRoot, material.getAppComplianceInfo());
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        // Returns false only when the holder reference, its view holder, data or context is
        // missing; with those present it marks the item full-screen and returns true even when
        // material is null, in which case nothing is bound.
        if (holderRef != null && data != null && holderRef.get() != null && context != null) {
            setFullScreen(true);
            BaseViewHolder baseViewHolder = holderRef.get();
            if (data != null && data.getMaterial() != null) {
                AdvMaterialBean material = data.getMaterial();
                JsDownloadApp downloadApp = data.getJsDownloadApp();
                AdConstraintLayout adRootView = baseViewHolder.getView(R.id.C);
                leftView = baseViewHolder.getView(R.id.J0);
                centerView = baseViewHolder.getView(R.id.K0);
                rightView = baseViewHolder.getView(R.id.B);
                AdCoverImageView bigCoverView = baseViewHolder.getView(R.id.N);
                ConstraintLayout bnCoverLayout = baseViewHolder.getView(R.id.l);
                CoverImageView bnCoverImage = baseViewHolder.getView(R.id.M);
                TextView title = baseViewHolder.getView(R.id.b0);
                TextView content = baseViewHolder.getView(R.id.a0);
                ViewGroup appInfoListView = baseViewHolder.getView(R.id.o);
                ReaderButton actionButton = baseViewHolder.getView(R.id.Z);
                AppInstallProgressBar progressBar = baseViewHolder.getView(R.id.A);
                View headerMask = baseViewHolder.getView(R.id.j);
                FrameLayout tipsLayout = baseViewHolder.getView(R.id.d0);



                // The selected state is what lets a TextView with marquee ellipsizing scroll its
                // text.
                title.setSelected(true);
                /** 关联数据 */
                bindMaterial(material, bnCoverImage, bigCoverView,
                        title, content, downloadApp, actionButton,
                        progressBar, headerMask, appInfoListView);
                // The pulse targets the progress bar when a download is tracked, matching
                // updateDownloadButton, which hides the action button and shows the bar in that
                // case.
                if (downloadApp != null) {
                    if (progressBar != null) {
                        // Scales between 100% and 95% of size; with REVERSE and INFINITE repeat
                        // each 1000 ms leg either shrinks or grows, so one full in-and-out pulse
                        // takes 2000 ms. It is only built here, not started.
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(progressBar, "scaleX", 1.0f, 0.95f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(progressBar, "scaleY", 1.0f, 0.95f);

                        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
                        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                        scaleY.setRepeatMode(ObjectAnimator.REVERSE);

                        buttonAnimator = new AnimatorSet();
                        buttonAnimator.playTogether(scaleX, scaleY);
                        buttonAnimator.setInterpolator(new LinearInterpolator());
                        buttonAnimator.setDuration(1000);
                    }
                } else {
                    /** 按钮动效 */
                    if (actionButton != null) {
                        // Same 1000 ms, 95% pulse, applied to the action button, which is the
                        // visible control when no download is tracked.
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(actionButton, "scaleX", 1.0f, 0.95f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(actionButton, "scaleY", 1.0f, 0.95f);

                        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
                        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                        scaleY.setRepeatMode(ObjectAnimator.REVERSE);

                        buttonAnimator = new AnimatorSet();
                        buttonAnimator.playTogether(scaleX, scaleY);
                        buttonAnimator.setInterpolator(new LinearInterpolator());
                        buttonAnimator.setDuration(1000);
                    }
                }

                AdLogoView logoView = baseViewHolder.getView(R.id.n);
                if (logoView != null) {
                    // The logo's close ability follows the inherited expanded flag.
                    logoView.setCanClose(expanded);
                    logoView.setData(material.getAdLogoType(), material.getAdLogoUrl(),
                            material.getLogoBitmap(), material.getLogoResId());
                    logoView.setLogoType(true);

                }

                // The listener captures the views found here and reapplies colors and backgrounds
                // through applyStyleTo on each style change; bnCoverLayout is passed as the root
                // whose background gets switched.
                addStyleChangeListener(style ->
                        applyStyleTo(CoverAdItem.this, style, bnCoverLayout, title, content,
                                bnCoverImage, bigCoverView, appInfoListView, logoView, tipsLayout));

                // Heights of at most 1920, as returned by DisplayUtils.getScreenHeight, get fixed
                // panel sizes of 208 by 405 dp and a 40 by 40 dp icon, converted with
                // DisplayUtils.dpToPx; taller screens keep the sizes from the layout. For example
                // a height of exactly 1920 takes the fixed sizes, 2340 does not.
                int screenHeight = DisplayUtils.getScreenHeight(context);
                if (screenHeight <= 1920) {
                    setViewSize(rightView,
                            DisplayUtils.dpToPx(context, 208),
                            DisplayUtils.dpToPx(context, 405)
                    );
                    setViewSize(leftView,
                            DisplayUtils.dpToPx(context, 208),
                            DisplayUtils.dpToPx(context, 405)
                    );

                    setViewSize(centerView,
                            DisplayUtils.dpToPx(context, 208),
                            DisplayUtils.dpToPx(context, 405)
                    );

                    setViewSize(bnCoverImage,
                            DisplayUtils.dpToPx(context, 40),
                            DisplayUtils.dpToPx(context, 40)
                    );
                }
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Static bridge that the style lambda calls with the captured item, forwarding every argument
     * unchanged to applyStyle.
     */
    public static void applyStyleTo(CoverAdItem item, ReaderStyle style, ViewGroup adRootView, TextView title, TextView content, ImageView bnCoverImage, ImageView bigCoverView, ViewGroup appInfoListView, AdLogoView advLogo, FrameLayout tipsLayout) {
        item.applyStyle(style, adRootView, title, content, bnCoverImage, bigCoverView, appInfoListView, advLogo, tipsLayout);
    }

    /**
     * Applies the app-info text colors first, then overrides the title, content, install label,
     * tips, images and logo for the current mode. Every view argument must be non-null, since each
     * is dereferenced directly; only the tips text inside tipsLayout is skipped when absent.
     */
    public final void applyStyle(ReaderStyle style, ViewGroup adRootView, TextView title, TextView content, ImageView bnCoverImage, ImageView bigCoverView, ViewGroup appInfoListView, AdLogoView advLogo, FrameLayout tipsLayout) {

        applyStyleTextColors(style, appInfoListView);
        TextView tips = tipsLayout.findViewById(R.id.H0);
        ImageView logoView = advLogo.findViewById(R.id.p0);
        TextView btninstall = adRootView.findViewById(R.id.Y);
        if (style.isNightMode()) {
            if (tips != null) tips.setTextColor(getColorSafe(R.color.d));
            adRootView.setBackgroundResource(R.drawable.c);
            title.setTextColor(getColorSafe(R.color.b));
            content.setTextColor(getColorSafe(R.color.f));
            btninstall.setTextColor(getColorSafe(R.color.f));
            // Night mode tints both cover images with the style's icon filter; day mode clears the
            // filter so the images show their own colors again.
            bnCoverImage.setColorFilter(style.getIconColorFilter());
            bigCoverView.setColorFilter(style.getIconColorFilter());
            logoView.setImageResource(R.drawable.q);
        } else {
            if (tips != null) tips.setTextColor(getColorSafe(R.color.t));
            // Day mode picks the card background by style id: ids 0, 1, 3 and 8 share the default
            // drawable with any unlisted id, while 2, 4, 5 and 6 each get their own. For example
            // style id 7 falls to default and looks the same as id 0.
            switch (style.getStyleId()) {
                case 0:
                case 1:
                case 3:
                case 8: {
                    adRootView.setBackgroundResource(R.drawable.e);
                    break;
                }
                case 2: {
                    adRootView.setBackgroundResource(R.drawable.b);
                    break;
                }
                case 4: {
                    adRootView.setBackgroundResource(R.drawable.f);
                    break;
                }
                case 5: {
                    adRootView.setBackgroundResource(R.drawable.d);
                    break;
                }
                case 6: {
                    adRootView.setBackgroundResource(R.drawable.a);
                    break;
                }
                default: {
                    adRootView.setBackgroundResource(R.drawable.e);
                    break;
                }
            }
            title.setTextColor(getColorSafe(R.color.k));
            content.setTextColor(getColorSafe(R.color.c));
            btninstall.setTextColor(getColorSafe(R.color.c));
            bnCoverImage.clearColorFilter();
            bigCoverView.clearColorFilter();
            logoView.setImageResource(R.drawable.o);
        }
    }

    @Override
    public boolean isDismissable() {
        // True only when the position rule exists and its button-animate value is exactly 1;
        // callers use it to decide whether the button pulse starts, so 0 or any other value keeps
        // the button still.
        return data != null && data.getAdPositionRule() != null && data.getAdPositionRule().getButtonAnimate() == 1;
    }

    @Override
    public void onBindData() {
        // Delays the rotation start by 100 ms on mainHandler, storing the runnable in
        // startRunnable so onRecycle can remove it before it runs.
        mainHandler.postDelayed(startRunnable = new Runnable() {
            @Override
            public void run() {
                // Rotations run from 0 to -6 degrees on the left, -1 on the center and 6 on the
                // right, all together over 350 ms at a constant rate, fanning the panels out.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(leftView, "rotation", 0, -6);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(centerView, "rotation", 0, -1);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(rightView, "rotation", 0, 6);
                // The set is reused across binds instead of being rebuilt each time.
                if (rotateAnimator == null) {
                    rotateAnimator = new AnimatorSet();
                }
                rotateAnimator.playTogether(animator1, animator2, animator3);
                rotateAnimator.setDuration(350);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The pulse waits for the fan-out to finish and starts only when
                        // isDismissable is true; AnimatorSet also calls onAnimationEnd after a
                        // cancel, so cancelling the rotation can start the pulse too.
                        if (buttonAnimator != null && isDismissable()) {
                            buttonAnimator.start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                rotateAnimator.start();
            }
        }, 100);


    }

    @Override
    public void onRecycle() {
        // Removing the runnable stops a rotation that has not started yet; once it has run this
        // has no effect.
        mainHandler.removeCallbacks(startRunnable);
        if (rotateAnimator != null) {
            // Cancelling still reports onAnimationEnd to the listener, which may start the pulse;
            // that is why buttonAnimator is cancelled after this block. Rotations go back to 0 so
            // a reused view is not left fanned.
            rotateAnimator.cancel();
            rotateAnimator.removeAllListeners();
            leftView.setRotation(0);
            centerView.setRotation(0);
            rightView.setRotation(0);
        }
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
    }

}
