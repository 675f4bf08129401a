/*
 * Shows the policy-update consent dialog listing the protocols passed in the arguments, with a
 * link on each. Agreeing sets the visitor flag to false, notifies the listener and reports the
 * agreement; declining opens a limit dialog whose buttons either agree or fall back to basic
 * services through UpdateBasicServicesListener. Both dialogs live in fields that DismissUiTask
 * also reads, and the static showing flag is raised at the end of buildDialog and lowered on
 * dismissal. The pop and click events logged here carry the policy and user-protocol versions read
 * from the same list.
 */
package com.qq.reader.privacy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import androidx.annotation.NonNull;

import com.qq.reader.baseui.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.privacy.bean.PrivacyProtocol;
import com.qq.reader.view.AlertDialogWrapper;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;
import privacy.PrivacyHttpUtils;

public class UpdatePrivacyFragment extends BasePrivacyFragment {
    /**
     * Filled in buildDialog from the arguments; while null or empty, the version lookups return
     * empty strings.
     */
    public ArrayList<PrivacyProtocol> protocols;

    /**
     * Static, so it is shared by all instances; set at the end of buildDialog and cleared in
     * onDismiss.
     */
    public static boolean showing;

    public static boolean isShowing() {
        Log.d("UpdatePrivacyFragment", "isShow" + showing);
        return showing;
    }

    /**
     * The bundle starts empty; the caller must put a serializable ArrayList of PrivacyProtocol
     * under PRIVACY_PROTOCOL_LIST, or buildDialog dismisses the fragment.
     */
    public static UpdatePrivacyFragment newInstance() {
        UpdatePrivacyFragment fragment = new UpdatePrivacyFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void buildDialog(Bundle savedInstanceState) {
        // Any exception while reading, such as missing arguments or a value that is not an
        // ArrayList, is printed and skips the assignment.
        try {
            protocols = (ArrayList<PrivacyProtocol>) getArguments().getSerializable("PRIVACY_PROTOCOL_LIST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no protocols there is nothing to list, so the fragment closes and showing stays
        // unchanged.
        if (protocols == null || protocols.isEmpty()) {
            dismissAllowingStateLoss();
            return;
        }
        View contentView = getContentView();
        messageView = contentView.findViewById(R.id.privacy_content_text);
        setupLinkText(messageView);
        // The text depends on protocols, so it is built only after the emptiness check.
        messageView.setText(buildProtocolText());
        dialog = new AlertDialogWrapper.Builder(context)
                .setTitleText(getString2(R.string.privacy_update_title))
                .setContentView(contentView)
                .setPositiveButtonRes(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (isRapidClick()) return;
                        // Agreeing sets to false the visitor flag that the basic-services path
                        // sets to true, then notifies the listener before reporting.
                        PrivacyConfig.setPrivacyVisitor(false);
                        if (callback != null) {
                            callback.onAgree();
                        }
                        new ClickEvent.Builder("Appstart")
                                .setEvent("agree")
                                .setPrivacyVersion(getPrivacyPolicyVersion())
                                .setUserProtocolVersion(getUserProtocolVersion())
                                .setScene("UserUpdate")
                                .build()
                                .report();
                        reportAgree();
                        // Only the main dialog is closed here; this button does not dismiss the
                        // fragment.
                        if (UpdatePrivacyFragment.this.dialog != null) {
                            UpdatePrivacyFragment.this.dialog.dismiss();
                        }
                    }
                })
                .setNegativeButtonRes(R.string.privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (isRapidClick()) return;
                        // The limit dialog is created and shown before the main dialog is closed.
                        showUpdateLimitDialog();
                        new ClickEvent.Builder("Appstart")
                                .setEvent("cancel")
                                .setPrivacyVersion(getPrivacyPolicyVersion())
                                .setUserProtocolVersion(getUserProtocolVersion())
                                .setScene("UserUpdate")
                                .build()
                                .report();
                        if (UpdatePrivacyFragment.this.dialog != null) {
                            UpdatePrivacyFragment.this.dialog.dismiss();
                        }
                    }
                })
                .create2()
                .getDialog();

        new ExposureEvent.Builder("Appstart")
                .setEvent("pop")
                .setPrivacyVersion(getPrivacyPolicyVersion())
                .setUserProtocolVersion(getUserProtocolVersion())
                .setScene("UserUpdate")
                .build()
                .report();

        // Reached only when protocols is non-empty, so an early dismissal never marks the dialog
        // as showing.
        showing = true;
    }

    /**
     * Builds the limit dialog text: start, user-protocol title, separator, policy title, end and a
     * space, with link types 1 and 2 on the two titles. Example: a start of length 6, a protocol
     * title of 4, a separator of 1 and a policy title of 4 give spans [6,10) and [11,15).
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
     * Link text for one protocol title plus its [start, end) offsets, which buildProtocolText
     * fills once the full layout is known; type is the PrivacyLinkSpan kind, 1 for the user
     * protocol and 2 for the policy.
     */
    public class ProtocolSpan {
        public String text;
        public int type;
        public int start;
        public int end;

        public ProtocolSpan(String text, int type) {
            this.text = text;
            this.type = type;
        }

        public int getEnd() {
            return end;
        }

        public String getText() {
            return text;
        }

        public int getStart() {
            return start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getType() {
            return type;
        }
    }

    public String getPrivacyPolicyVersion() {
        return getProtocolVersion("PRIVACY_POLICY");
    }

    /**
     * Builds the update dialog text as start, the short names joined, the middle text, then each
     * full title in 《》 joined by the separator, a full stop and a space, with a link span on each
     * bracketed title. Entries follow the order of protocols and repeat if a type repeats.
     */
    public final SpannableString buildProtocolText() {
        String protocolName = PrivacyDialogs.getUserProtocolTitle(getString2(R.string.user_protocol_name));
        String privacyName = PrivacyDialogs.getPrivacyPolicyTitle(getString2(R.string.privacy_policy_name));
        List<ProtocolSpan> spanList = new ArrayList<>();
        for (int i = 0; i < protocols.size(); i++) {
            String type = protocols.get(i).getProtocolType();
            // Only the two known types add an entry; other types are skipped, and a null type
            // makes the string switch throw NullPointerException.
            switch (type) {
                case "PRIVACY_POLICY":
                    spanList.add(new ProtocolSpan(privacyName, 2));
                    break;
                case "USER_PROTOCOL":
                    spanList.add(new ProtocolSpan(protocolName, 1));
                    break;
            }
        }
        String start = getString2(R.string.privacy_update_text_start);
        String end = getString2(R.string.privacy_update_text_middle);
        String split = getString2(R.string.protocol_separator);
        String change = getString2(R.string.protocol_name_separator);

        StringBuilder sb = new StringBuilder();
        StringBuilder sbb = new StringBuilder();
        for (int k = 0; k < spanList.size(); k++) {
            // The short name list drops the literal 书城 from each title, so its length can differ
            // from the bracketed titles below.
            String text = spanList.get(k).getText().replace("书城", "");
            sb.append(text);
            if (k != spanList.size() - 1) {
                sb.append(change);
            }
        }
        // Example: start of 10 chars, joined names of 7 and a middle text of 4 put the first link
        // at 21.
        int startIndex = start.length() + sb.toString().length() + end.length();

        // Each title span is placed after the leading text, the joined names and the middle text.
        for (int i = 0; i < spanList.size(); i++) {
            // The bracket pair adds 2, so a 4-char title spans [21,27); a 1-char separator moves
            // the next title to 28, giving [28,34).
            String title = "《" + spanList.get(i).getText() + "》";
            spanList.get(i).setStart(startIndex);
            spanList.get(i).setEnd(startIndex + title.length());
            sbb.append(title);
            startIndex = startIndex + title.length();
            if (i != spanList.size() - 1) {
                sbb.append(split);
                startIndex = startIndex + split.length();
            }
        }
        // The pieces must be concatenated in exactly the order used to compute the offsets, with
        // sb and sbb as built above, or the links land on the wrong characters.
        SpannableString ss = new SpannableString(start
                + sb.toString()
                +end
                + sbb.toString()
                +"。"
                +" "
        );
        // With no known protocol types the list is empty and the text carries no links.
        for (int i = 0; i < spanList.size(); i++) {
            ProtocolSpan span = spanList.get(i);
            ss.setSpan(new PrivacyLinkSpan(getActivity(), span.getType()), span.getStart(), span.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Returns the version of the first protocol whose type matches, or an empty string when the
     * list is null, empty or has no match.
     */
    public String getProtocolVersion(String type) {
        if (protocols == null || protocols.isEmpty()) {
            return "";
        }
        for (int i = 0; i < protocols.size(); i++) {
            PrivacyProtocol protocol = protocols.get(i);
            if (type.equals(protocol.getProtocolType())) {
                return protocol.getProtocolVersion();
            }
        }
        return "";
    }

    public String getUserProtocolVersion() {
        return getProtocolVersion("USER_PROTOCOL");
    }

    /**
     * Does nothing before protocols is set. Otherwise it saves the agree state with false, then
     * starts the agreement check; the result is only logged, so a failed check does not reach the
     * user.
     */
    public final void reportAgree() {
        if (protocols == null) {
            return;
        }
        PrivacyHttpUtils.saveAgreeState(false);
        PrivacyHttpUtils.checkPrivacyAgreed(new PrivacyHttpUtils.PrivacyAgreeCallback() {
            @Override
            public void onResult(boolean success) {
                Log.i("UpdatePrivacyFragment", "reportAgree  success " + protocols);
            }
        });
    }

    /**
     * Builds a fresh content view for the limit dialog, shows it right away and logs its exposure;
     * the main dialog stays referenced so the agree button can close it too.
     */
    public final void showUpdateLimitDialog() {
        View contentView = getContentView();
        titleView = contentView.findViewById(R.id.privacy_content_text);
        setupLinkText(titleView);
        titleView.setText(buildAgreementText());
        // The negative button hands off to UpdateBasicServicesListener, which reads this
        // fragment's context and dialog fields.
        tipDialog = new AlertDialogWrapper.Builder(context)
                .setTitleText(getString2(R.string.privacy_limit_title))
                .setContentView(contentView)
                .setPositiveButtonRes(R.string.privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isRapidClick()) return;
                        PrivacyConfig.setPrivacyVisitor(false);
                        if (callback != null) {
                            callback.onAgree();
                        }
                        new ClickEvent.Builder("Appstart")
                                .setEvent("agree")
                                .setPrivacyVersion(getPrivacyPolicyVersion())
                                .setUserProtocolVersion(getUserProtocolVersion())
                                .setScene("UpdateLimit")
                                .build()
                                .report();
                        reportAgree();

                        // Closes both dialogs and, unlike the main dialog's agree button, the
                        // fragment as well.
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                        if (UpdatePrivacyFragment.this.dialog != null) {
                            UpdatePrivacyFragment.this.dialog.dismiss();
                        }
                        dismissAllowingStateLoss();
                    }
                })
                .setNegativeButtonRes(R.string.privacy_basic_services, new UpdateBasicServicesListener(this))
                .create2()
                .getDialog();
        tipDialog.show();

        new ExposureEvent.Builder("Appstart")
                .setEvent("pop")
                .setPrivacyVersion(getPrivacyPolicyVersion())
                .setUserProtocolVersion(getUserProtocolVersion())
                .setScene("UpdateLimit")
                .build()
                .report();
    }

    /**
     * Dismisses and clears both dialogs so later tasks such as DismissUiTask find null and skip
     * them.
     */
    @Override public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Clears the static showing flag after the base class handles the dismissal.
     */
    @Override public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }
}
