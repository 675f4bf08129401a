/*
 * Builds an image popup on top of BaseDialog. The constructor sets the layout up once, sends taps
 * on the image to the caller's listener and taps on the close button to dismissal, loads the icon,
 * and may start a coupon request at once. The request goes through TaskScheduler, and its reply is
 * only parsed and logged for its code, so nothing on screen depends on it. show is guarded so that
 * a dialog already on screen is not shown a second time.
 */
package promo;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.entity.ImageDialogEntity;
import com.qq.reader.task.GetFullCouponTask;
import com.qq.reader.view.BaseDialog;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

public class ImageDialog extends BaseDialog {
    public interface ClickListener {
        void onClick();
    }

    public ImageView closeButton;
    public ImageView imageView;

    public ImageDialog(Activity activity, ImageDialogEntity entity, ClickListener listener) {
        super();
        // Setup runs only while rootView is still null; every rootView use below assumes
        // initDialog has set it, so that call must come first.
        if(this.rootView == null) {
            this.initDialog(activity, null, R.layout.cash_pop_dialog_layout, 0, false);
            // Taps outside the window do not close it, but the back key still cancels it.
            this.rootView.setCanceledOnTouchOutside(false);
            this.rootView.setCancelable(true);
            this.imageView = this.rootView.findViewById(R.id.imageView);

            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener may be null, and then tapping the image does nothing.
                    if(listener != null) {
                        listener.onClick();
                    }
                }
            });

            this.closeButton = this.rootView.findViewById(R.id.imageView_close);
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the underlying Dialog returned by dialogOf rather than going
                    // through this wrapper.
                    ImageDialog.dialogOf(ImageDialog.this).dismiss();
                }
            });

            if(entity != null && !TextUtils.isEmpty(entity.getIcon())) {
                ImageLoader2.loadImage(this.getActivity(), entity.getIcon(), this.imageView);
            }

            // A coupon fetch starts only when autoPresent is exactly "1" and a package id is
            // present; autoPresent "0" or an empty package skips it.
            if(entity != null && !TextUtils.isEmpty(entity.getAutoPresent()) && entity.getAutoPresent().equals("1") && !TextUtils.isEmpty(entity.getActivityPackage())) {
                this.fetchCoupon(entity.getActivityPackage());
            }
        }
    }

    public static Dialog dialogOf(ImageDialog dialog) {
        return dialog.rootView;
    }

    @Override
    public void show() {
        // Skips the call when rootView is missing or the window is already visible, so a second
        // show does nothing.
        if(this.rootView != null && !this.rootView.isShowing()) {
            super.show();
        }
    }

    public final void fetchCoupon(String pkgId) {
        ReaderProtocolJSONTask couponTask = new GetFullCouponTask(pkgId);
        couponTask.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                e.printStackTrace();
                Log.i("ImageDialog", "e:" + e.getMessage());
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String json, long time) {
                try {
                    JSONObject response = new JSONObject(json);
                    // A missing code field reads as 0, and the value is only logged.
                    int code = response.optInt("code", 0);
                    Log.i("ImageDialog", "code:" + code);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TaskScheduler.getInstance().addTask(couponTask);
    }
}
