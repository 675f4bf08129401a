/*
 * Shows the consent dialog after an account change, with links to the user protocol and privacy
 * policy. Agreeing sets the visitor flag to false, reinitialises the privacy state and notifies
 * the listener; declining opens a function-limit dialog that either agrees or falls back to basic
 * services through AccountBasicServicesListener. The agreed flag decides whether closing the limit
 * dialog brings the main dialog back, and the static showing flag tracks whether an instance is
 * up.
 */
package com.qq.reader.privacy;

import app.settings.SettingsStore;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.qq.reader.baseui.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.view.AlertDialogWrapper;
import privacy.PrivacyHttpUtils;

public class UserChangePrivacyFragment extends BasePrivacyFragment {

    /**
     * Set only by the limit dialog's agree button, before it dismisses anything, so the dismiss
     * listener sees it and does not re-show the main dialog.
     */
    public boolean agreed = false;

    /**
     * Static and shared by all instances; set at the end of buildDialog, cleared in onDismiss.
     */
    public static boolean showing;

    public static boolean isShowing() {
        Log.d("UserChangePrivacy", "isShow" + showing);
        return showing;
    }

    /**
     * buildDialog reads no arguments, so the empty bundle is enough.
     */
    public static UserChangePrivacyFragment newInstance() {
        UserChangePrivacyFragment fragment = new UserChangePrivacyFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void buildDialog(Bundle savedInstanceState) {
        View contentView = getContentView();
        messageView = contentView.findViewById(R.id.privacy_content_text);
        setupLinkText(messageView);
        messageView.setText(buildAccountChangeText());
        dialog = new AlertDialogWrapper.Builder(context)
                .setTitleText(getString2(R.string.account_change_title))
                .setContentView(contentView)
                .setPositiveButtonRes(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (isRapidClick()) return;
                        // Sets the visitor flag to false and resets the privacy state before the
                        // listener hears of the agreement.
                        PrivacyConfig.setPrivacyVisitor(false);
                        PrivacyHttpUtils.initPrivacyState();
                        if (callback != null) {
                            callback.onAgree();
                        }
                        new ClickEvent.Builder("Appstart")
                                .setEvent("agree")
                                .setScene("AccountChange")
                                .build()
                                .report();
                        // Closes only the main dialog, not the fragment.
                        UserChangePrivacyFragment.this.dialog.dismiss();
                    }
                })
                .setNegativeButtonRes(R.string.privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (isRapidClick()) return;
                        // The limit dialog is created and shown first; its dismiss listener later
                        // re-shows the main dialog unless the user agreed.
                        showFunctionLimitDialog();
                        new ClickEvent.Builder("Appstart")
                                .setEvent("cancel")
                                .setScene("AccountChange")
                                .build()
                                .report();
                        // dialog here is the clicked DialogInterface parameter, which shadows the
                        // field, so the dialog that owns the button is closed.
                        dialog.dismiss();
                    }
                })
                .create2()
                .getDialog();

        // Counts each build of this dialog in the user settings store, alongside the exposure
        // event below.
        SettingsStore.UserConfig.incrementUserInstructoinPopClick();
        new ExposureEvent.Builder("Appstart")
                .setEvent("pop")
                .setScene("AccountChange")
                .build()
                .report();

        // Set on every build, since this dialog has no early exit.
        showing = true;
    }

    /**
     * Lays out start, user-protocol title, separator, policy title, end and a space, linking the
     * titles with types 1 and 2. Example: a start of length 8, titles of 4 and 4 and a 1-char
     * separator give links at [8,12) and [13,17).
     */
    public final SpannableString buildAgreementText() {
        String start = getString2(R.string.privacy_limit_text_start);
        String end = getString2(R.string.privacy_limit_text_end);
        String protocolName = PrivacyDialogs.getUserProtocolTitle(getString2(R.string.user_protocol_name));
        String privacyName = PrivacyDialogs.getPrivacyPolicyTitle(getString2(R.string.privacy_policy_name));
        String split = getString2(R.string.protocol_separator);
        SpannableString ss = new SpannableString(start
                + protocolName +
                split +
                privacyName +
                end +
                " "
        );
        ss.setSpan(new PrivacyLinkSpan(getActivity(), 1), start.length(),
                start.length() + protocolName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new PrivacyLinkSpan(getActivity(), 2),
                start.length() + protocolName.length() + split.length(),
                start.length() + protocolName.length() + split.length() + privacyName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Same layout as buildAgreementText but with the account-change start and end strings, so the
     * link offsets follow the same arithmetic.
     */
    public final SpannableString buildAccountChangeText() {
        String start = getString2(R.string.account_change_text_start);
        String end = getString2(R.string.account_change_text_end);
        String protocolName = PrivacyDialogs.getUserProtocolTitle(getString2(R.string.user_protocol_name));
        String privacyName = PrivacyDialogs.getPrivacyPolicyTitle(getString2(R.string.privacy_policy_name));
        String split = getString2(R.string.protocol_separator);
        SpannableString ss = new SpannableString(start
                + protocolName +
                split +
                privacyName +
                end +
                " "
        );
        ss.setSpan(new PrivacyLinkSpan(getActivity(), 1), start.length(),
                start.length() + protocolName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new PrivacyLinkSpan(getActivity(), 2),
                start.length() + protocolName.length() + split.length(),
                start.length() + protocolName.length() + split.length() + privacyName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Creates a fresh content view and shows the limit dialog at once; its negative button starts
     * the basic-services report through AccountBasicServicesListener, which reads tipDialog and
     * dialog from this fragment.
     */
    public final void showFunctionLimitDialog() {
        final View contentView = getContentView();
        titleView = contentView.findViewById(R.id.privacy_content_text);
        titleView.setText(buildAgreementText());
        tipDialog = new AlertDialogWrapper.Builder(context)
                .setTitleText(getString2(R.string.privacy_limit_title))
                .setContentView(contentView)
                .setPositiveButtonRes(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isRapidClick()) return;
                        // Must come before the dismissals below, because the tipDialog dismiss
                        // listener checks it.
                        agreed = true;
                        PrivacyConfig.setPrivacyVisitor(false);
                        PrivacyHttpUtils.initPrivacyState();
                        if (callback != null) {
                            callback.onAgree();
                        }
                        new ClickEvent.Builder("Appstart")
                                .setEvent("agree")
                                .setScene("FunctionLimit")
                                .build()
                                .report();

                        tipDialog.dismiss();
                        UserChangePrivacyFragment.this.dialog.dismiss();
                        dismissAllowingStateLoss();
                    }
                })
                .setNegativeButtonRes(R.string.privacy_basic_services, new AccountBasicServicesListener(this))
                .create2()
                .getDialog();
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Unless the user agreed, closing the limit dialog brings back the main dialog.
            @Override public void onDismiss(final DialogInterface dialog) {
                if (!agreed) {
                    UserChangePrivacyFragment.this.dialog.show();
                }
            }
        });
        tipDialog.show();

        new ExposureEvent.Builder("Appstart")
                .setEvent("pop")
                .setScene("FunctionLimit")
                .build()
                .report();
    }

    /**
     * Clears the static showing flag after the base class handles the dismissal.
     */
    @Override public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }
}
