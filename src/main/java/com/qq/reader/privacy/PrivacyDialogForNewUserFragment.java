/*
 * Shows the first-run privacy consent dialog and, when it is declined, a second non-cancelable
 * dialog that offers visitor mode or a full cancel. Each path reports its result through the
 * inherited callback (onAgree, onVisitor or onCancel) and updates PrivacyConfig and the UserConfig
 * click counters. Both dialogs share the clickable text built by buildPrivacyText and the
 * time-window click guards. On the Hongxiu channel a checkbox also drives the WLAN auto-download
 * setting. buildDialog must run before onStart, because onStart shows the dialog through the
 * builder that buildDialog stores.
 */
package com.qq.reader.privacy;

import app.settings.SettingsStore.UserConfig;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.view.AlertDialogWrapper;

import privacy.PrivacyHttpUtils;

public class PrivacyDialogForNewUserFragment extends BasePrivacyFragment {
    /**
     * Click timestamps in epoch milliseconds, starting at 0 so the first click is always accepted.
     * Each is updated only when a click passes its guard.
     */
    public long lastCancelClickTime;
    public long lastDialogClickTime;
    public long lastAgreeClickTime;
    /**
     * Kept so that onStart can show the dialog through the builder after buildDialog has created
     * it.
     */
    public AlertDialogWrapper.Builder dialogBuilder;
    /**
     * Reassigned by showDisagreeDialog, so after a decline it refers to the second dialog's
     * checkbox.
     */
    public CheckBox checkBox;
    /**
     * Set only when the decline dialog's positive button takes the visitor path.
     */
    public boolean agreed = false;

    /**
     * Arguments are an empty Bundle.
     */
    public static PrivacyDialogForNewUserFragment createInstance() {
        PrivacyDialogForNewUserFragment fragment = new PrivacyDialogForNewUserFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void buildDialog(Bundle savedInstanceState) {
        View contentView = getContentView();
        titleView = contentView.findViewById(R.id.tv_text_message);
        setupLinkText(titleView);
        titleView.setText(buildPrivacyText(false));

        checkBox = contentView.findViewById(R.id.checkbox);
        // The checkbox is shown only on the Hongxiu channel, starts checked, and the WLAN
        // auto-download flag is stored as true right away, so it is on even if no button is
        // pressed.
        if (checkBox != null && ChannelChecker.isHongxiu()) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(true);
            PrivacyConfig.setWlanAutoDownloadUpdate(true);
        }
        dialogBuilder = new AlertDialogWrapper.Builder(context);
        dialog = dialogBuilder.setTitleText(getString2(R.string.privacy_protect_dialog_title))
                .setContentView(contentView)
                .setPositiveButtonDismissible(R.string.privacy_protect_dialog_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the 5-second window that the decline dialog's positive button also
                        // uses, so one accepted tap blocks both buttons for 5 seconds.
                        if (isRapidDialogClick()) {
                            return;
                        }
                        PrivacyHttpUtils.initPrivacyState();
                        PrivacyConfig.setPrivacyVisitor(false);
                        UserConfig.incrementUserInstructoinAgreeClick();
                        UserConfig.enableUserInstructoinNeedStat();

                        // The flag is written again from the checkbox, because the user may have
                        // unchecked it after buildDialog stored true.
                        if (checkBox != null && ChannelChecker.isHongxiu()) {
                            PrivacyConfig.setWlanAutoDownloadUpdate(checkBox.isChecked());
                        }
                        if (callback != null) {
                            callback.onAgree();
                        }
                    }
                },true)
                .setNegativeButtonRes(R.string.tips_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses lastAgreeClickTime as its timestamp, with a 1-second window.
                        if (isRapidAgreeClick()) {
                            return;
                        }
                        if (checkBox != null && ChannelChecker.isHongxiu()) {
                            PrivacyConfig.setWlanAutoDownloadUpdate(false);
                        }
                        showDisagreeDialog();
                        dialog.dismiss();
                        UserConfig.incrementUserInstructoinCancelClick();
                    }
                })
                .create2().getDialog();
        // Counts each time the dialog is built, not each time it is shown.
        UserConfig.incrementUserInstructoinPopClick();
    }

    /**
     * Joins prefix, user agreement title, separator, privacy policy title, separator,
     * collection-list title, a newline, the body text, the extra steps and the tail, then adds
     * link spans 1, 2 and 3 over the three titles. Span offsets add up only the lengths of the
     * pieces before the newline. For example, with prefix 5, title 6, separator 1 and policy title
     * 6, the spans cover [5,11), [12,18) and from 19. With willUseUnagree set, the body becomes
     * the decline text and both extra parts are empty. On Hongxiu the tail is always the Hongxiu
     * introduction.
     */
    public final SpannableString buildPrivacyText(boolean willUseUnagree) {
        String userProtocolTitle = (PrivacyDialogs.getUserProtocolTitle(getString2(R.string.user_agreement_title)));
        String privacyPolicyTitle = (PrivacyDialogs.getPrivacyPolicyTitle(getString2(R.string.privacy_policy_title)));
        String infoCollectListTitle = getString2(R.string.privacy_protect_personal_information_collection_title);
        if (ChannelChecker.isHongxiu()) {
            infoCollectListTitle = "个人信息收集清单";
        }
        String splitString = getString2(R.string.privacy_protect_dialog_split_string);
        String prefix = getString2(R.string.privacy_protect_brief_welcome1) ;
        String contentQd = getString2(R.string.privacy_protect_brief);
        if (ChannelChecker.isHongxiu()) {
            // This channel-specific substitution is lost when willUseUnagree replaces contentQd
            // below.
            contentQd = contentQd.replace("书城", "红袖小说");
        }
        String extraContent = getString2(R.string.privacy_protect_use_other_steps_content);
        String extraContentNoUnagree = "";
        if (willUseUnagree) {
            contentQd = getString2(R.string.privacy_protect_not_agree_dialog);
            extraContent = "";
        }
        String more = getString2(DeviceUtils.isSpecialDevice()?R.string.privacy_protect_use_other_specail_steps_new:R.string.privacy_protect_use_other_steps);
        extraContentNoUnagree = willUseUnagree ? "" : more;
        String tailContent = ChannelChecker.isHongxiu() ? getString2(R.string.privacy_protect_introdouction_hx) : extraContent;
        final String contentFinal = prefix + userProtocolTitle + splitString + privacyPolicyTitle
                + splitString + infoCollectListTitle + "\n" + contentQd + extraContentNoUnagree + tailContent + " ";
        SpannableString spannedString = new SpannableString(contentFinal);
        int start = prefix.length();
        int userProtocolEnd = start + userProtocolTitle.length();
        spannedString.setSpan(
                new PrivacyLinkSpan(getActivity(), 1),
                start, userProtocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        start = userProtocolEnd + splitString.length();
        int privacyProtocolEnd = start + privacyPolicyTitle.length();
        spannedString.setSpan(
                new PrivacyLinkSpan(getActivity(), 2),
                start, privacyProtocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        start = privacyProtocolEnd + splitString.length();
        spannedString.setSpan(
                new PrivacyLinkSpan(getActivity(), 3),
                start, start + infoCollectListTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannedString;
    }


    /**
     * Rejects a click when 0 < elapsed < 1000 ms since the last accepted click. A rejected click
     * does not move the timestamp. For example, with an accept at 10000, a click at 10400 is
     * rejected and one at 11200 is accepted. A clock that moved backwards (elapsed ≤ 0) is
     * accepted.
     */
    public boolean isRapidCancelClick() {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastCancelClickTime;
        if (interval > 0 && interval < 1_000L) {
            return true;
        }
        lastCancelClickTime = currentTime;
        return false;
    }

    /**
     * Same rule as isRapidCancelClick, but with a 5000 ms window.
     */
    public boolean isRapidDialogClick() {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastDialogClickTime;
        if (interval > 0 && interval < 5_000L) {
            return true;
        }
        lastDialogClickTime = currentTime;
        return false;
    }

    public boolean isRapidAgreeClick() {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastAgreeClickTime;
        if (interval > 0 && interval < 1_000L) {
            return true;
        }
        lastAgreeClickTime = currentTime;
        return false;
    }

    /**
     * Inflates a fresh content view with the decline text. On Hongxiu the checkbox starts
     * unchecked and auto-download is stored as false. The dialog cannot be cancelled, so the user
     * must choose one of its two buttons.
     */
    public final void showDisagreeDialog() {
        View contentView = getContentView();
        tipMessageView = contentView.findViewById(R.id.tv_text_message);
        setupLinkText(tipMessageView);
        tipMessageView.setText(buildPrivacyText(true));
        checkBox = contentView.findViewById(R.id.checkbox);
        if (checkBox != null && ChannelChecker.isHongxiu()) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
            PrivacyConfig.setWlanAutoDownloadUpdate(false);

        }
        tipDialog = new AlertDialogWrapper.Builder(context)
                .setTitleText(getString2(R.string.privacy_protect_not_agree_dialog_title))
                .setContentView(contentView)
                .setCancelableFlag(false)
                .setPositiveButtonRes(R.string.privacy_protect_reagree,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isRapidDialogClick()) {
                                    return;
                                }
                                // This path enters visitor mode: it closes the first dialog, marks
                                // the user as a visitor, counts the start click, calls onVisitor,
                                // then dismisses this fragment.
                                agreed = true;
                                PrivacyDialogForNewUserFragment.this.dialog.dismiss();
                                PrivacyConfig.setPrivacyVisitor(true);
                                UserConfig.incrementUserInstructoinStartClick();
                                UserConfig.enableUserInstructoinNeedStat();
                                if (callback != null) {
                                    callback.onVisitor();
                                }
                                dismissAllowingStateLoss();
                                if (ChannelChecker.isHongxiu()) {
                                    // Reads the decline dialog's checkbox, since the field was
                                    // reassigned above. This write runs after the fragment
                                    // dismissal has been requested.
                                    PrivacyConfig.setWlanAutoDownloadUpdate(checkBox.isChecked());
                                }
                            }
                        })
                .setNegativeButtonRes(R.string.privacy_protect_not_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The full decline closes only the tip dialog and leaves the rest to
                        // callback.onCancel.
                        if (isRapidCancelClick()) {
                            return;
                        }
                        tipDialog.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }).create2().getDialog();
        tipDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // buildDialog sets the builder, so nothing is shown if onStart runs before it.
        if (dialogBuilder != null) {
            dialogBuilder.show2();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
