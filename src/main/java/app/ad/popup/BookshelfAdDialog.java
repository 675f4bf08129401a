/*
 * Shows a one-image pop-up ad over the bookshelf screen and routes taps on it. loadAndShow fetches
 * the image through ImageLoader2. Its Glide listener reports an exposure, then shows the dialog
 * only when the host MainActivity is resumed with a bookshelf fragment in front. The paths that
 * decide not to show reset DialogFlowManager to state 0. The static visible flag is set in show
 * and cleared on dismissal, so show will not open a second instance while it is set. Taps go to
 * handleAdClick, which either signals the handler for reward ads or routes the destination URL,
 * and then closes the dialog.
 */
package app.ad.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.hongxiu.book.R;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.dialogflow.DialogFlowManager;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.fragment.BaseBookshelfV2Fragment;
import com.qq.reader.view.BaseDialog;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

import prefs.AdPreferences;
import com.bumptech.glide.request.target.Target;
import app.ad.route.UrlRouter;

public class BookshelfAdDialog extends BaseDialog implements DialogInterface.OnKeyListener {
    public Activity activity;
    public ImageView adImage;
    public ImageView closeButton;
    public String adId;
    public WeakHandler handler;

    /**
     * Static, so it reflects any instance. show checks it before opening, and onDismissed,
     * hideWindow and dismiss clear it.
     */
    public static boolean visible = false;

    /**
     * The view is built and wired only when the base class has no rootView yet. The close button
     * and the back key both end in rootView.dismiss.
     */
    public BookshelfAdDialog(Activity activity) {
        this.activity = activity;
        if (rootView == null) {
            initDialog(
                    activity, null, R.layout.bookshelf_adv_dialog, 0,
                    ChannelChecker.isHonorOrHuawei());

            // The later setCanceledOnTouchOutside(true) call replaces this value, so a touch
            // outside the window does cancel the dialog.
            rootView.setCanceledOnTouchOutside(false);
            rootView.setCancelable(true);
            // Runs when rootView is dismissed, as the close button and back key do, and resets the
            // shared flag and the flow state.
            rootView.setOnDismissListener(di -> {
                onDismissed(di);
            });
            rootView.setOnKeyListener(this);
            adImage = rootView.findViewById(R.id.adv_img);
            closeButton = rootView.findViewById(R.id.adv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rootView != null) {
                        rootView.dismiss();
                    }
                }
            });
            rootView.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void adjustLayoutParams(WindowManager.LayoutParams attributes) {
        attributes.gravity = Gravity.CENTER;
    }

    /**
     * Static so the dismiss listener lambda can call it without the instance. It sets flow state 0
     * and clears visible.
     */
    public static void onDismissed(DialogInterface dialog) {
        DialogFlowManager.getInstance().setState(0);
        visible = false;
    }

    @Override
    public void show() {
        try {
            // Shows only when the activity is alive and no instance is marked visible; a call made
            // while visible is ignored without touching the flow state.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && !visible) {
                rootView.show();
                visible = true;
            }
        } catch (Exception e) {
            // An exception while showing is logged, and the flow state is reset to 0 instead of
            // being left as it was.
            Log.e("PopBookShelfDialog", e.getMessage());
            DialogFlowManager.getInstance().setState(0);
        }
    }

    /**
     * Clones Glide's shared default options before overriding them, so the defaults themselves are
     * not changed. Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so only the width is
     * constrained, for example to AppConstant.screenWidth.
     */
    public final synchronized RequestOptions buildImageOptions(int width) {
        return ImageLoader2.getDefaultOptions().clone().override(width, Integer.MIN_VALUE);
    }

    public void loadAndShow(final AdLinkBean adLink, final MainActivity mainActivity) {
        // Kept in a field so handleAdClick reports the same id as the exposure event sent here.
        adId = String.valueOf(adLink.getId());
        String resourceUrl = adLink.getResourceUrl();
        ImageLoader2.loadImage(getActivity(), resourceUrl, adImage,
                buildImageOptions(AppConstant.screenWidth),
                new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Checks the MainActivity passed in, because the load finishes
                        // asynchronously and that activity may be finishing by then.
                        Activity activity = mainActivity;
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            BookshelfAdDialog.this.adImage.setVisibility(View.VISIBLE);
                            BookshelfAdDialog.this.adImage
                                    .setOnClickListener(v -> onAdImageClick(adLink, v));
                            // The exposure is reported as soon as the image is ready, before the
                            // resumed and fragment checks, so it is recorded even when the dialog
                            // is then not shown.
                            StatEvent2.StatEventBuilder statEventBuilder =
                                    new StatEvent2.StatEventBuilder("shelf");
                            statEventBuilder.setDataType("aid")
                                    .setDataId(BookshelfAdDialog.this.adId)
                                    .setColId("204317")
                                    .setTagId(adLink.getControlParams() == null ? "" : adLink.getControlParams().getTagId())
                                    .build()
                                    .report();
                            // Shows only if the activity is RESUMED and its current fragment is a
                            // bookshelf fragment. If either check fails, the flow state is reset
                            // and nothing is shown.
                            if (mainActivity != null && mainActivity.getLifecycle()
                                    .getCurrentState() == Lifecycle.State.RESUMED) {
                                if (mainActivity.getCurrentFragment() instanceof BaseBookshelfV2Fragment) {
                                    Map<String, String> mapAdd = new HashMap<>();
                                    mapAdd.put("from", "1");
                                    RdmServiceHelper.stat("event_XA203", mapAdd);
                                    // The last show time is saved before the dialog actually
                                    // appears. showIfActive rechecks the activity on the UI
                                    // thread, since it may finish in between.
                                    AdPreferences.setLastShowTime(System.currentTimeMillis());
                                    mainActivity.runOnUiThread(
                                            () -> showIfActive(mainActivity));
                                } else {
                                    DialogFlowManager.getInstance().setState(0);
                                }
                            } else {
                                DialogFlowManager.getInstance().setState(0);
                            }
                            // Returning false lets Glide go on and deliver the image to the
                            // ImageView target.
                            return false;
                        }
                        DialogFlowManager.getInstance().setState(0);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                                boolean isFirstResource) {
                        // A failed image load shows nothing and sets the flow state back to 0.
                        DialogFlowManager.getInstance().setState(0);
                        return false;
                    }

                    private void showIfActive(MainActivity act) {
                        if (act != null && !act.isFinishing() && !act.isDestroyed()) {
                            BookshelfAdDialog.this.show();
                        } else {
                            DialogFlowManager.getInstance().setState(0);
                        }
                    }

                    private void onAdImageClick(AdLinkBean adLink, View v) {
                        if (adLink != null) {
                            BookshelfAdDialog.this.handleAdClick(adLink);
                        }
                    }
                });
    }

    /**
     * Reports the click with the same tag-id rule as the exposure, which is empty when
     * getControlParams is null, then acts on the ad.
     */
    public final void handleAdClick(AdLinkBean adLink) {
        StatEvent.Builder statEventBuilder = new StatEvent.Builder("shelf");
        statEventBuilder.setDataType("aid")
                .setDataId(adId)
                .setColId("204317")
                .setTagId(adLink.getControlParams() == null ? "" : adLink.getControlParams().getTagId())
                .build()
                .report();
        String url = adLink.getDestUrl();
        // Reward ads (getIsRewardAd() == 1) are sent to handler as a message instead of being
        // routed. handler is not assigned in this class, so it must be set before such a click.
        if (adLink.getControlParams() != null && adLink.getControlParams().getIsRewardAd() == 1) {
            Map<String, String> mapAdd = new HashMap<>();
            mapAdd.put("from", "1");
            RdmServiceHelper.stat("event_XA204", mapAdd);
            Message lMsg = handler.obtainMessage();
            lMsg.what = 65553;
            lMsg.arg1 = 64;
            handler.sendMessage(lMsg);
        } else if (UrlRouter.canRoute(url)) {
            UrlRouter.route(activity, url);
        }
        // The dialog is closed after every click path, unless the activity is finishing.
        if (rootView.isShowing() && !activity.isFinishing()) {
            rootView.dismiss();
        }
    }

    @Override
    public void hideWindow() {
        // While the activity is finishing, nothing is dismissed and visible keeps its value.
        if (!activity.isFinishing()) {
            super.dismiss();
            visible = false;
        }
    }

    @Override
    public void dismiss() {
        // Uses the same finishing-activity guard as hideWindow.
        if (!activity.isFinishing()) {
            super.dismiss();
            visible = false;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back always returns true, so the key is consumed even when the dialog is not showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rootView != null && rootView.isShowing()) {
                rootView.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * True if the shared flag is set, possibly by another instance, or if the base dialog reports
     * itself showing.
     */
    public boolean isAdShowing() {
        return visible || super.isShowing();
    }
}
