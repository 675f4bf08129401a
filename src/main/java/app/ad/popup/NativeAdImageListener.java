/*
 * Glide listener for the native-image pop-up of NativeAdDialog. When the bitmap arrives and the
 * host activity is alive with a non-bookshelf fragment in front, it scales the image to a 280 dp
 * width and sizes the ImageView to match. It then wires the click and asks the dialog to record
 * and show on the UI thread; otherwise it resets DialogFlowManager to state 0. Clicks check
 * network state and login. A login-required ad for a logged-out user goes to the activity's
 * handler with a NativeAdLoginCallback, which replays the click when called with state 1.
 */
package app.ad.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.hongxiu.book.R;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.common.dialogflow.DialogFlowManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.utils.BitmapUtil;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.ServiceLocator;
import com.qq.reader.fragment.BaseBookshelfV2Fragment;
import com.tencent.mars.xlog.Log;

import com.bumptech.glide.request.target.Target;

public class NativeAdImageListener implements RequestListener<Bitmap> {
    public final NativeAdDialog dialog;
    public final MainActivity activity;
    public final AdvItem advItem;

    public NativeAdImageListener(NativeAdDialog dialog, MainActivity activity, AdvItem advItem) {
        this.dialog = dialog;
        this.activity = activity;
        this.advItem = advItem;
    }

    private void dismissParent() {
        dialog.dismiss();
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean z) {
        Activity hostActivity = activity;
        // This is the opposite of BookshelfAdDialog's check: the ad is set up only when the
        // current fragment is not a bookshelf fragment.
        if (hostActivity != null && !hostActivity.isFinishing() && !activity.isDestroyed() && !(activity.getCurrentFragment() instanceof BaseBookshelfV2Fragment)) {
            try {
                int resourceW = bitmap.getWidth();
                int resourceH = bitmap.getHeight();
                // The target width is 280 dp converted to pixels for this device. The layout
                // params then take the scaled bitmap's width and height, so the view matches it.
                int desPx = DisplayUtils.dpToPx(activity, 280.0F);
                Bitmap desBitmap = BitmapUtil.scaleToWidth(bitmap, desPx);
                int desW = desBitmap.getWidth();
                int desH = desBitmap.getHeight();

                Log.d("AdImageSize", "resourceW = " + resourceW);
                Log.d("AdImageSize", "resourceH = " + resourceH);
                Log.d("AdImageSize", "desW = " + desW);
                Log.d("AdImageSize", "desH = " + desH);
                NativeAdDialog.getNativeImageOf(dialog).setImageBitmap(desBitmap);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) NativeAdDialog.getNativeImageOf(dialog).getLayoutParams();
                if (params != null) {
                    params.width = desW;
                    params.height = desH;
                    NativeAdDialog.getNativeImageOf(dialog).setLayoutParams(params);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // If scaling or resizing throws, the original unscaled bitmap is set instead.
                NativeAdDialog.getNativeImageOf(dialog).setImageBitmap(bitmap);
            }

            NativeAdDialog.getNativeImageOf(dialog).setVisibility(View.VISIBLE);
            NativeAdDialog.getNativeImageOf(dialog).setOnClickListener(v -> this.onImageClicked(advItem, this.activity, v));
            activity.runOnUiThread(() -> this.showAdAfterRender(this.activity, advItem));
            // Returning false lets Glide also pass the resource on to its target.
            return false;
        }

        DialogFlowManager.getInstance().setState(0);
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
        DialogFlowManager.getInstance().setState(0);
        return false;
    }

    private void showAdAfterRender(MainActivity activity, AdvItem advItem) {
        // Rechecked on the UI thread because the front fragment may have changed since the load. A
        // missing or bookshelf fragment resets the flow state instead of showing.
        if (activity == null || activity.getCurrentFragment() == null) {
            DialogFlowManager.getInstance().setState(0);
        } else if (activity.getCurrentFragment() instanceof BaseBookshelfV2Fragment) {
            DialogFlowManager.getInstance().setState(0);
        } else {
            NativeAdDialog.showAdOf(dialog, advItem);
        }
    }

    private void onImageClicked(AdvItem advItem, MainActivity activity, View view) {
        if (advItem != null) {
            // A false result from isNetReqInterceptOn is handled as no network: a disconnect toast
            // is shown, the flow state is reset and the click goes no further.
            if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                DialogFlowManager.getInstance().setState(0);
                ToastUtil.showToast(dialog.getActivity(), R.string.net_disconnect_toast);
            } else if (advItem.isNeedLogin() && !ServiceLocator.getService(LoginService.class).isLogin()) {
                // The ad is not opened now; the message carries the callback. If the activity or
                // its handler is missing, the click is dropped.
                NativeAdLoginCallback callback = new NativeAdLoginCallback(this, advItem);

                // the host activity runs the login flow and then calls back
                if (activity != null && activity.getHandler() != null) {
                    Message message = activity.getHandler().obtainMessage();
                    message.obj = callback;
                    message.what = 65542;
                    activity.getHandler().sendMessage(message);
                }
            } else {
                NativeAdDialog.onAdClickedOf(dialog, advItem);
            }
        } else {
            // A null item only closes the dialog, posted to the UI thread.
            activity.runOnUiThread(() -> this.dismissParent());
        }
    }
}
