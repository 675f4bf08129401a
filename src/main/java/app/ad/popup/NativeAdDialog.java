/*
 * Presents a pop-up ad as a WebView page or as a single native image, chosen by the adStyle passed
 * to the constructor. showAd starts the chosen path. The image path hands loading to
 * NativeAdImageListener, which later calls recordAndShow to update show counters and caches before
 * showing. The web path loads the link URL and shows directly. Clicks reach onNativeAdClicked,
 * which either opens the link or, for certain channel and ad id pairs, first sends
 * NewcomerReceiveCardTask and acts on the reply in handleServerResponse. The static nativeShowing
 * flag stops show from opening a second dialog until a dismissal clears it.
 */
package app.ad.popup;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ui.dialog.AdBaseDialog;
import app.ui.toast.ReaderToast;
import app.ad.route.UrlRouter;
import prefs.AdPreferences;

import com.bumptech.glide.request.RequestOptions;
import com.hongxiu.book.R;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.PopupAdvCache;
import com.qq.reader.common.dialogflow.DialogFlowManager;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.readertask.protocol.NewcomerReceiveCardTask;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativeAdDialog extends AdBaseDialog implements DialogInterface.OnKeyListener {
    public Activity activity;
    public View nativeContainer;
    public RelativeLayout nativeLayout;
    public ImageView nativeImage;
    public ImageView closeButton;
    public int adStyle;
    public String adOrigin;
    /**
     * Shared by all instances. show refuses while it is set, and onDialogDismissed, hideWindow and
     * dismiss clear it.
     */
    public static boolean nativeShowing = false;
    /**
     * Passed to initDialog and written to the window in the constructor. show later sets CENTER
     * through adjustLayoutParams just before opening.
     */
    public int gravity = 1;

    /**
     * Views are looked up and configured only when the base class has not built rootView yet.
     * Gravity, window type and setupDialog are applied on every construction.
     */
    public NativeAdDialog(Activity activity, int type, int iconHide) {
        this.activity = activity;
        this.adStyle = type;
        if (rootView == null) {
            boolean isSystemDialog = ChannelChecker.isHonorOrHuawei();

            initDialog(activity, null, R.layout.nativeadv_window, gravity, isSystemDialog);

            rootView.setCanceledOnTouchOutside(true);
            rootView.setCancelable(true);
            rootView.setOnDismissListener(di -> {
                onDialogDismissed(di);
            });
            rootView.setOnKeyListener(this);
            webView = (WebView) rootView.findViewById(R.id.advwebview);
            webView.setBackgroundColor(Color.TRANSPARENT);

            nativeContainer = rootView.findViewById(R.id.adv_native);
            nativeLayout = rootView.findViewById(R.id.adv_native_relativelayout);
            nativeImage = rootView.findViewById(R.id.adv_native_img);

            closeButton = rootView.findViewById(R.id.adv_native_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rootView != null) {
                        // The close stat is sent only when adOrigin is non-empty, which holds once
                        // showAd has set it.
                        if (adOrigin != null && !"".equals(adOrigin)) {
                            Map<String, String> map = new HashMap<>();
                            map.put("origin", adOrigin);
                            RdmServiceHelper.stat("event_XG003", map);
                        }
                        rootView.dismiss();
                    }
                }
            });

            // 0: web page, 1: native image, 2: rounded web page
            switch (adStyle) {
                // Styles 0 and 2 give the same result here: the WebView is shown with 5 dp corners
                // and the native container is hidden. Style 1 hides both and shows the native
                // image layout. Any other value leaves the layout as inflated.
                case 0:
                    webView.setVisibility(View.VISIBLE);
                    webView.setRadius(CommonUtility.dp2px(5));
                    nativeContainer.setVisibility(View.GONE);
                    break;
                case 1:
                    webView.setVisibility(View.GONE);
                    nativeContainer.setVisibility(View.GONE);
                    rootView.setCanceledOnTouchOutside(true);
                    nativeLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    webView.setRadius(CommonUtility.dp2px(5));
                    webView.setVisibility(View.VISIBLE);
                    nativeContainer.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        WindowManager.LayoutParams attributes = rootView.getWindow().getAttributes();
        attributes.gravity = gravity;
        rootView.getWindow().setAttributes(attributes);
        // From Android O onward, the window type is set to an ordinary application window.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            rootView.getWindow().setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
        }
        setupDialog(this.activity);
    }

    /**
     * Static so the dismiss listener lambda can call it. It resets the flow state to 0 and clears
     * nativeShowing.
     */
    public static void onDialogDismissed(DialogInterface dialog) {
        DialogFlowManager.getInstance().setState(0);
        nativeShowing = false;
    }

    @Override
    public void show() {
        try {
            if (activity != null && !activity.isFinishing() && !nativeShowing) {
                // Forces CENTER gravity on the window attributes right before showing, after the
                // constructor applied the gravity field.
                adjustLayoutParams(rootView.getWindow().getAttributes());
                rootView.show();
                nativeShowing = true;
            }
        } catch (Exception e) {
            // Exceptions here are only logged; the flow state is left unchanged.
            Log.printErrStackTrace("PopNativeDialog", e, null, null);
            Log.e("PopNativeDailog", e.getMessage());
        }
    }

    /**
     * Same as the bookshelf dialog: the default options are cloned so they stay unchanged, and
     * Integer.MIN_VALUE (Glide's SIZE_ORIGINAL) leaves the height unconstrained.
     */
    public final synchronized RequestOptions getImageOptions(int screenW) {
        return ImageLoader2.getDefaultOptions().clone().override(screenW, Integer.MIN_VALUE);
    }

    /**
     * Records a click stat with the ad id as origin, then picks one of two paths.
     */
    public final void onNativeAdClicked(AdvItem advItem) {
        Map<String, String> map = new HashMap<>();
        map.put("origin", String.valueOf(advItem.getId()));
        RdmServiceHelper.stat("event_XG002", map);
        final String url = advItem.getLinkUrl();

        // Only these channel and ad id pairs go through the server task. The URL is opened later
        // in handleServerResponse, and only on a success code. A connection error does nothing, so
        // the dialog stays open.
        if ((ChannelChecker.isOppo() && 70455916 == advItem.getId())
                || (ChannelChecker.isHonorOrHuawei() && 70479532 == advItem.getId())) {
            new StatEvent.Builder("jingxuan")
                    .setColId(advItem.getPositionId())
                    .setDataType("get")
                    .setEventId("J_222")
                    .setDataId("" + advItem.getId())
                    .setExtInfo(advItem.getExtInfo())
                    .build()
                    .report();
            NewcomerReceiveCardTask newcomerReceiveCardTask =
                    new NewcomerReceiveCardTask(new NetTaskListener() {
                        @Override
                        public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {

                        }

                        @Override
                        public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String response, long time) {
                            NativeAdDialog.this.handleServerResponse(response, url, advItem.getId() + "", advItem.getPositionId());
                        }
                    });
            TaskScheduler.getInstance().addTask(newcomerReceiveCardTask);
        } else {
            // All other ads report J_199 and open the URL at once.
            StatEvent.Builder statEventBuilder = new StatEvent.Builder("jingxuan");
            statEventBuilder.setColId(advItem.getPositionId())
                    .setDataType("aid")
                    .setEventId("J_199")
                    .setDataId("" + advItem.getId())
                    .setExtInfo(advItem.getExtInfo())
                    .build()
                    .report();
            openUrl(url);
        }
    }

    /**
     * Parses the task reply as JSON, where code 0 or 100 means success: the message is toasted,
     * the URL opened and J_223 reported. Any other code toasts the message and closes the dialog.
     * For example, {"code":100} opens the link, and {"code":1} toasts an empty string (optString's
     * default) and closes.
     */
    public final void handleServerResponse(String response, String url, String origin, String listId) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            String message = jsonObject.optString("message");
            if (code == 0 || code == 100) {
                showMessageOnUi(message);
                openUrl(url);
                StatEvent2.StatEventBuilder statEventBuilder = new StatEvent2.StatEventBuilder("jingxuan");
                statEventBuilder.setColId(listId)
                        .setDataType("success")
                        .setEventId("J_223")
                        .setDataId(origin)
                        .build()
                        .report();
            } else {
                showMessageOnUi(message);
                rootView.dismiss();
            }
        } catch (Exception e) {
            // A JSON error, including a missing code field that makes getInt throw, is printed and
            // nothing else happens.
            e.printStackTrace();
        }
    }

    public final void openUrl(String url) {
        // The URL is opened only when UrlRouter can route it. The dialog is closed either way, as
        // long as it is showing and the activity is not finishing.
        if (UrlRouter.canRoute(url)) {
            UrlRouter.route(activity, url);
        }
        if (rootView.isShowing() && !activity.isFinishing()) {
            rootView.dismiss();
        }
    }

    public void showAd(final AdvItem advItem, MainActivity mainActivity) {
        // adOrigin is stored here for the close stats. Style 1 loads the image and reports J_198
        // at once, before the image arrives. Styles 0 and 2 share showWebAd. Other styles do
        // nothing.
        adOrigin = String.valueOf(advItem.getId());
        if (adStyle == 1) {
            String imgUrl = advItem.getImageUrl();
            // The listener gets this dialog and mainActivity so that, once the bitmap is ready, it
            // can size the image and call recordAndShow.
            ImageLoader2.loadImage(getActivity(), imgUrl, nativeImage, getImageOptions(AppConstant.screenWidth), new NativeAdImageListener(this, mainActivity, advItem));

            StatEvent2.StatEventBuilder statEventBuilder = new StatEvent2.StatEventBuilder("jingxuan");
            statEventBuilder.setColId(advItem.getPositionId())
                    .setDataType("aid")
                    .setEventId("J_198")
                    .setDataId("" + advItem.getId())
                    .setExtInfo(advItem.getExtInfo())
                    .build()
                    .report();

        } else if (adStyle == 0) {
            showWebAd(advItem, mainActivity);
        } else if (adStyle == 2) {
            showWebAd(advItem, mainActivity);
        }
    }

    public void showWebAd(final AdvItem advItem, MainActivity mainActivity) {
        // Returns after resetting the flow state.
        if (mainActivity == null || mainActivity.getHandler() == null || mainActivity.isFinishing() || mainActivity.isDestroyed()) {
            DialogFlowManager.getInstance().setState(0);
            return;
        }
        // The URL load is posted to the WebView's queue and the show to the UI thread. This path
        // does not go through recordAndShow, so show counters and caches are not updated.
        final String destUrl = advItem.getLinkUrl();
        webView.post(() -> this.loadWebUrl(destUrl));
        mainActivity.runOnUiThread(() -> this.showIfValid(mainActivity));
    }

    /**
     * Reached from the image listener through showAdOf after the bitmap is set, and updates
     * AdPreferences before showing. When the stored count is 0, the first show time is saved too.
     * The last show time and count are then updated, so 0 becomes 1 with both times equal to now.
     */
    public final void recordAndShow(AdvItem advItem) {
        if (advItem == null) {
            DialogFlowManager.getInstance().setState(0);
        } else {
            long currentTime = System.currentTimeMillis();
            String todayDate = DateUtil.formatDate(currentTime);
            int loopCount = AdPreferences.getShowCount();
            if (loopCount == 0) {
                AdPreferences.setFirstShowTime(currentTime);
            }
            AdPreferences.setLastShowTime(currentTime);
            loopCount++;
            AdPreferences.setShowCount(loopCount);

            // The cache record is updated only when checkShowDate accepts today's formatted date.
            if (advItem.checkShowDate(todayDate)) {
                PopupAdvCache.getInstance(BaseApplication.getInstance().getApplicationContext()).updateAdvRecord(advItem);
            }
            // A show limit of "2", compared ignoring case, adds the ad id to the static
            // PopupAdvCache.shownAdvIds.
            if ("2".equalsIgnoreCase(advItem.getShowLimit())) {
                PopupAdvCache.shownAdvIds.add(advItem.getId());
            }
            // show may still refuse if a dialog is already marked showing, but the exposure stat
            // below is sent either way.
            show();
            Log.i("PushOrAdvDialog", "advDialog.show");
            new StatEvent2.StatEventBuilder("jingxuan")
                    .setColId(advItem.getPositionId())
                    .setDataType("aid")
                    .setEventId("J_198")
                    .setDataId("" + advItem.getId())
                    .build()
                    .report();
        }
    }

    @Override
    public void hideWindow() {
        // The WebView content is cleared even when the activity is finishing and the window is
        // left open.
        webView.clearContent();
        if (!activity.isFinishing()) {
            super.hideWindow();
            nativeShowing = false;
        }
    }

    @Override
    public void adjustLayoutParams(WindowManager.LayoutParams attributes) {
        attributes.gravity = Gravity.CENTER;
    }

    public final void showMessageOnUi(String message) {
        // Posts the toast to the UI thread, so handleServerResponse can call it from the task
        // callback whatever thread that runs on. Does nothing once the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> showToast(message));
    }

    @Override
    public void dismiss() {
        try {
            webView.clearContent();
            // Returns inside the try without dismissing, after clearing nativeShowing.
            if (activity == null || activity.isFinishing()) {
                nativeShowing = false;
                return;
            }
            super.dismiss();
            nativeShowing = false;
        } catch (Exception e) {
            // If super.dismiss throws, the error is logged and nativeShowing stays set.
            Log.e("PopNativeDialog", e.getMessage());
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is always consumed. When the dialog is showing, it sends the same close stat as the
        // close button and then dismisses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rootView != null && rootView.isShowing()) {
                if (adOrigin != null && !"".equals(adOrigin)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("origin", adOrigin);
                    RdmServiceHelper.stat("event_XG003", map);
                }
                rootView.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * True if any instance set the shared flag or this dialog reports itself showing.
     */
    public boolean isAdShowing() {
        return nativeShowing || isShowing();
    }

    public void onLayout() {
    }

    /**
     * These static accessors let NativeAdImageListener and NativeAdLoginCallback reach this
     * dialog's fields and methods. Both dialog getters below return the same rootView.
     */
    public static String getOriginOf(NativeAdDialog dialog) { return dialog.adOrigin; }
    public static ImageView getNativeImageOf(NativeAdDialog dialog) { return dialog.nativeImage; }
    public static void onAdClickedOf(NativeAdDialog dialog, AdvItem item) { dialog.onNativeAdClicked(item); }
    public static void handleResponseOf(NativeAdDialog dialog, String response, String url, String origin, String listId) { dialog.handleServerResponse(response, url, origin, listId); }
    public static void showAdOf(NativeAdDialog dialog, AdvItem item) { dialog.recordAndShow(item); }
    public static v2.BaseDialog getDialogReferenceOf(NativeAdDialog dialog) { return dialog.rootView; }
    public static v2.BaseDialog getDialogInstanceOf(NativeAdDialog dialog) { return dialog.rootView; }
    /**
     * Rechecks the activity on the UI thread; if it is finishing or destroyed, the flow state is
     * reset instead of showing.
     */
    private void showIfValid(MainActivity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            this.show();
        } else {
            DialogFlowManager.getInstance().setState(0);
        }
    }

    private void loadWebUrl(String url) {
        this.webView.loadUrl(url);
    }

    private void showToast(String message) {
        ReaderToast.makeCharText(this.activity, message, Toast.LENGTH_SHORT).show();
    }

}
