/*
 * Shows one indefinite snackbar near the top of an activity with a promotion error text, reports
 * an exposure event as it appears, and keeps it in a static field so that a new one replaces the
 * old. errorMessage maps numeric result codes to string resources, and permissionFlags folds a
 * list of permissions into a bit mask.
 */
package promo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;
import com.qq.reader.baseui.R;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.DisplayUtils;

public class SnackbarHelper {
    public interface Callback2 {
        void callback();
    }

    /**
     * Last snackbar created, shared by showSnackbar and dismissSnackbar.
     */
    public static Snackbar snackbar;

    public static void dismissSnackbar() {
        if(SnackbarHelper.snackbar != null && SnackbarHelper.snackbar.isShown()) {
            SnackbarHelper.snackbar.dismiss();
        }
    }

    public static String errorMessage(Context context, int code) {
        if(code == 1) {
            return context.getResources().getString(R.string.promo_error_receive_full);
        }

        if(code == 503) {
            return context.getResources().getString(R.string.promo_error_parallel);
        }
        else if(code == 2) {
            return context.getResources().getString(R.string.promo_error_lack_coupon);
        }
        else if(code == 16) {
            return context.getResources().getString(R.string.promo_error_already_receive);
        }
        else if(code == 3) {
            return context.getResources().getString(R.string.promo_error_coupon_limit);
        }

        // Any other code, including 0, gives an empty string, so the snackbar then shows no text.
        return "";
    }

    /**
     * Bit 1 marks either storage permission and bit 2 the phone-state permission; for example,
     * {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE} gives 3. Repeated entries do not change the
     * result, and a null array throws.
     */
    public static int permissionFlags(String[] arr) {
        int flags = 0;
        for(int i = 0; i < arr.length; ++i) {
            String permission = arr[i];
            if("android.permission.READ_EXTERNAL_STORAGE".equals(permission) || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
                flags |= 1;
            }

            if("android.permission.READ_PHONE_STATE".equals(permission)) {
                flags |= 2;
            }
        }

        return flags;
    }

    public static void showSnackbar(Activity activity, int snackbarType, Callback2 callback, boolean hasSpeedCoupon) {
        if(activity == null || (activity.isFinishing()) || (activity.isDestroyed())) {
            return;
        }

        if(SnackbarHelper.snackbar != null && SnackbarHelper.snackbar.isShown()) {
            SnackbarHelper.snackbar.dismiss();
        }

        // Duration -2 is Snackbar.LENGTH_INDEFINITE, so the bar stays until it is dismissed.
        SnackbarHelper.snackbar = Snackbar.make(activity.getWindow().getDecorView(), SnackbarHelper.errorMessage(activity, snackbarType), -2);
        View view = SnackbarHelper.snackbar.getView();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.dpToPx(activity, 50.0f);
        // Gravity 49 is TOP | CENTER_HORIZONTAL, so with the 50 dp top margin the bar shows near
        // the top. The cast above assumes FrameLayout layout params.
        layoutParams.gravity = 49;
        view.setLayoutParams(layoutParams);

        new ExposureEvent.Builder("Nshelf").setType("pop").setAction("first").setExtra(hasSpeedCoupon ? "1" : "0").setStatus("0").build().report();
        SnackbarHelper.snackbar.show();

        // The callback runs right after show, not on dismissal.
        if(callback != null) {
            callback.callback();
        }
    }
}
