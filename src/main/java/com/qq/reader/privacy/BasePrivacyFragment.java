/*
 * Abstract base for non-cancelable privacy dialogs hosted in a DialogFragment. onCreateDialog
 * captures the context, lets the subclass's buildDialog fill the dialog field, and returns that
 * field. onResume then blocks back-key and outside-touch dismissal, and show adds the fragment
 * with commitAllowingStateLoss. Subclasses also get a 500 ms click debounce, link-text setup and
 * an inflated content view. PrivacyLinkSpan is a clickable span that opens an agreement, policy or
 * third-party page, first asking for confirmation when the network-permission dialog has not been
 * checked and the span was not created as agreed.
 */
package com.qq.reader.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;

import app.ad.route.ReaderJumpUtil;
import helpers.FileUtil;

/**
 * 隐私协议 基类
 */

public abstract class BasePrivacyFragment extends DialogFragment {

    /**
     * Must be assigned by buildDialog, since onCreateDialog returns this field directly.
     */
    public Dialog dialog;
    public Dialog tipDialog;
    public Context context;
    public TextView messageView;
    public TextView titleView;
    public TextView tipMessageView;
    public PrivacyListener callback;
    /**
     * Time of the last accepted click, shared by every isRapidClick caller on this fragment.
     */
    public long lastClickTime = 0;

    /**
     * A click within 500 ms of the last accepted one is rapid and does not move lastClickTime. If
     * a click is accepted at t, a call at t+300 is rapid, and one at t+600 is accepted because it
     * is still compared with t. A difference of zero or less also counts as accepted.
     */
    public boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void setupLinkText(TextView tv) {
        tv.setHighlightColor(CommonUtility.getColor(R.color.S));
        // LinkMovementMethod is what makes taps on a ClickableSpan reach its onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    public View getContentView() {
        Context c = getContext();
        // Falls back to the application context when the fragment is not attached. Inflating with
        // a null parent drops the root's layout params.
        if (c == null)
            c = BaseApplication.getInstance();
        return LayoutInflater.from(c).inflate(R.layout.D, null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        context = getContext();
        buildDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so the dialog can only be closed through its own buttons.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // commitAllowingStateLoss lets show run after state is saved without throwing, though the
        // add may then be lost on restore. With no back-stack entry the returned id is negative.
        transaction.setTransition((FragmentTransaction.TRANSIT_FRAGMENT_OPEN))
                .add(this, tag);
        return transaction.commitAllowingStateLoss();
    }

    public String getString2(int id) {
        return CommonUtility.getString(id);
    }

    public abstract void buildDialog(Bundle savedInstanceState);

    public void setCallback(PrivacyListener callback) {
        this.callback = callback;
    }

    public interface PrivacyCallback {
        void onAgree();

        void onCancel();
    }

    public static class PrivacyLinkSpan extends ClickableSpan {
        public int action;
        public Activity activity;
        /**
         * When true, clicks skip the confirmation, and the flag is passed to the agreement and
         * policy openers.
         */
        public boolean agreed;
        public DialogWrapper dialog;

        public PrivacyLinkSpan(Activity activity, int action) {
            this.activity = activity;
            this.action = action;
        }

        public PrivacyLinkSpan(Activity activity, int action, boolean agreed) {
            this.activity = activity;
            this.action = action;
            this.agreed = agreed;
        }

        public final void dispatchAction() {
            // Action 1 opens the user agreement, and 2 a privacy policy chosen by channel first,
            // then device type. Action 3 opens the third-party list, and any other value does
            // nothing.
            switch (action) {
                case 1:
                    ReaderJumpUtil.openUserAgreement(agreed);
                    break;
                case 2:
                    if (ChannelChecker.isHongxiu()) {
                        ReaderJumpUtil.openHongxiuPolicy();
                    } else if (DeviceUtils.isCommonDevice()) {
                        ReaderJumpUtil.openPrivacyPolicy(false, agreed);
                    } else {
                        ReaderJumpUtil.openDefaultPolicy();
                    }
                    break;
                case 3:
                    ReaderJumpUtil.openThirdPartyList();
                    break;
            }
        }

        public final void confirmThenRun() {
            showConfirmDialog(activity, new PrivacyCallback() {
                @Override
                public void onAgree() {
                    // The flag is stored before dispatching, so later clicks on any span go
                    // straight to dispatchAction. Cancelling leaves it unset and does nothing.
                    PrivacyConfig.setNetPermissionDialogChecked(true);
                    PrivacyLinkSpan.this.dispatchAction();
                }

                @Override
                public void onCancel() {
                }
            });
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (FileUtil.isFastRepeatClick()) {
                return;
            }
            // Confirmation is asked only when neither the stored flag nor this span's agreed field
            // is set. It is never shown on a finishing or destroyed activity.
            if (!PrivacyConfig.isNetPermissionDialogChecked() && !agreed) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                confirmThenRun();
            } else {
                dispatchAction();
            }
        }

        public final void showConfirmDialog(final Activity activity, final PrivacyCallback callback) {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.cancel();
                this.dialog = null;
            }
            CharSequence title = CommonUtility.getString(R.string.C0);
            if (ChannelChecker.isHongxiu()) {
                title = ((String) title).replace("书城", "红袖小说");
            }
            // After the block above, the dialog is either null or not showing, so this holds every
            // time and each call builds a fresh dialog.
            if (this.dialog == null || !this.dialog.isShowing()) {
                this.dialog = new AlertDialogWrapper.Builder(activity)
                        .setTitleText((String) title)
                        .setPositiveButtonRes(R.string.G, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onAgree();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButtonRes(R.string.B0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onCancel();
                                dialog.dismiss();
                            }
                        }).create2();
                // Checks the span's own activity, which in the onClick path is the same one passed
                // in. Only an AlertDialogWrapper result is shown, and it is made non-cancelable
                // first.
                if (this.activity != null && !this.activity.isDestroyed() && !this.activity.isFinishing()) {
                    if (this.dialog instanceof AlertDialogWrapper) {
                        AlertDialogWrapper d = (AlertDialogWrapper) this.dialog;
                        d.setCancelable(false);
                        d.show();
                    }
                }
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Keeps the superclass's text styling, then recolors the link and removes the
            // underline.
            super.updateDrawState(ds);
            ds.setColor(CommonUtility.getColor(R.color.P));
            ds.setUnderlineText(false);
        }
    }
}
