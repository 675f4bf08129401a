/*
 * Shows a centered, untitled privacy-policy dialog over a live activity and reports only the agree
 * tap to a listener. The layout is inflated, its policy text and button labels are set, and the
 * click handlers are wired. The dialog is then shown, after which setupWindow makes its window
 * transparent, wrap-sized and dimmed behind.
 */
package privacy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qq.reader.common.login.R;
import com.qq.reader.common.login.view.privacypolicy.PrivacyPolicyTextView;

public class PrivacyDialogHelper {

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Parsed once from an ARGB string; in this class it is used only as the agreement text colour.
     */
    public static final int overlayColor =
            Color.parseColor("#E6000000");

    public static void showPrivacyDialog(Activity activity, View anchorView, ConfirmListener listener) {
        // Nothing is shown for a missing, finishing or destroyed activity, because a dialog needs
        // a live activity window.
        if (activity == null || activity.isFinishing()) return;
        if (activity.isDestroyed())
            return;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_policy, null);
        PrivacyPolicyTextView tvContent = view.findViewById(R.id.privacy_policy_text);
        tvContent.setGravity(Gravity.START);
        tvContent.setAgreementTextColor(overlayColor);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Tapping outside closes the dialog without calling the listener, the same as the cancel
        // button.
        dialog.setCanceledOnTouchOutside(true);
        TextView tvCancel = view.findViewById(R.id.cancel_button);
        TextView tvConfirm = view.findViewById(R.id.confirm_button);

        tvCancel.setText(com.qq.reader.baseui.R.string.privacy_cancel);
        tvConfirm.setText(com.qq.reader.baseui.R.string.privacy_agree);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is already closing when the listener runs;
                // with a null listener the tap just closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.show();
        // Called after show(); setupWindow returns early if the dialog has no window.
        setupWindow(dialog);
    }

    public static void setupWindow(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) return;
        // A fully transparent background leaves only the inflated layout's own drawing visible.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp =
                dialogWindow.getAttributes();
        dialogWindow.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        dialogWindow.addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Dims the content behind the dialog to 0.6 on a 0 to 1 scale. This takes effect because
        // FLAG_DIM_BEHIND was added and the attributes are written back.
        lp.dimAmount = 0.6f;
        dialogWindow.setAttributes(lp);

    }
}
