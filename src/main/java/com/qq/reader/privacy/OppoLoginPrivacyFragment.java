/*
 * Privacy-consent dialog built on BasePrivacyFragment. buildDialog inflates the shared content
 * view and fills it with text in which the user-agreement and privacy-policy titles are clickable
 * spans. It wires two buttons: agree stores consent as true, initializes privacy state and calls
 * the listener's onAgree, while cancel stores false and calls onCancel. Each button reports a stat
 * event and dismisses the dialog, and building the dialog reports a pop event.
 */
package com.qq.reader.privacy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.qq.reader.baseui.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.view.AlertDialogWrapper;

import privacy.PrivacyHttpUtils;

public class OppoLoginPrivacyFragment extends BasePrivacyFragment {

    /**
     * The arguments are an empty Bundle, and nothing is read from them.
     */
    public static OppoLoginPrivacyFragment newInstance() {
        OppoLoginPrivacyFragment f = new OppoLoginPrivacyFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void buildDialog(Bundle savedInstanceState) {
        View view = getContentView();
        messageView = view.findViewById(R.id.O0);
        setupLinkText(messageView);
        messageView.setText(buildPrivacyText());

        dialog = new AlertDialogWrapper.Builder(context)
                .setTitleText(getString2(R.string.I0))
                .setContentView(view)
                .setPositiveButtonRes(R.string.b, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons share lastClickTime, so a tap within 500 ms of the other
                        // button's accepted tap is ignored too.
                        if (isRapidClick()) {
                            return;
                        }
                        // Consent is persisted and privacy state initialized before the listener
                        // runs, so onAgree sees the updated state.
                        PrivacyConfig.setOppoLoginAgreed(true);
                        PrivacyHttpUtils.initPrivacyState();
                        PrivacyListener listener = callback;
                        if (listener != null) {
                            listener.onAgree();
                        }
                        new StatEvent2.StatEventBuilder("mine").setAction("agree").setColumn("UserInstructions").build().report();

                        OppoLoginPrivacyFragment.this.dialog.dismiss();
                    }
                })
                .setNegativeButtonRes(R.string.c, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isRapidClick()) {
                            return;
                        }
                        PrivacyConfig.setOppoLoginAgreed(false);
                        PrivacyListener listener = callback;
                        if (listener != null) {
                            listener.onCancel();
                        }
                        new StatEvent2.StatEventBuilder("mine").setAction("cancel").setColumn("UserInstructions").build().report();

                        OppoLoginPrivacyFragment.this.dialog.dismiss();
                    }
                })
                .create2().getDialog();
        // Reported each time buildDialog runs, so a recreated fragment reports another pop.
        new StatEvent.StatEventBuilder("mine").setAction("pop").setColumn("UserInstructions").build().report();
    }

    /**
     * Span offsets come from string lengths. With lead 2, agreement title 3, conjunction 1 and
     * policy title 2 chars, start1 is 2, start2 is 5 and end1 is 6, so the spans cover [2,5) and
     * [6,8).
     */
    public final SpannableString buildPrivacyText() {
        String leadText = getString2(R.string.V0);
        String tailText = getString2(R.string.z);
        String userAgreementTitle = getString2(R.string.G0);
        // PrivacyDialogs may rewrite the titles, so offsets are taken from the returned strings to
        // keep the spans aligned.
        userAgreementTitle = PrivacyDialogs.getUserProtocolTitle(userAgreementTitle);
        String privacyPolicyTitle = getString2(R.string.A0);
        privacyPolicyTitle = PrivacyDialogs.getPrivacyPolicyTitle(privacyPolicyTitle);
        String conj = getString2(R.string.u0);
        String rawFull = leadText + userAgreementTitle + conj + privacyPolicyTitle + tailText + " ";
        SpannableString text = new SpannableString(rawFull);
        int start1 = leadText.length();
        int start2 = start1 + userAgreementTitle.length();
        int end1 = start2 + conj.length();
        text.setSpan(new PrivacyLinkSpan(getActivity(), 1), start1, start1 + userAgreementTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new PrivacyLinkSpan(getActivity(), 2), end1, end1 + privacyPolicyTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
