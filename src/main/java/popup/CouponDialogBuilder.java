/*
 * Builds a coupon dialog for the given activity using the coupon style and layout; each create
 * call returns a new Dialog that the caller must show.
 */
package popup;

import android.app.Activity;
import android.app.Dialog;

import com.qq.reader.pay.R;

/**
 * 优惠券弹窗：居中的对话框，内容为券弹窗布局。
 */
public class CouponDialogBuilder {

    private final Activity activity;

    public CouponDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public Dialog create() {
        Dialog dialog = new Dialog(activity, R.style.account_pay_coupon_dialog);
        dialog.setContentView(R.layout.account_pay_coupon_dialog);
        return dialog;
    }
}
