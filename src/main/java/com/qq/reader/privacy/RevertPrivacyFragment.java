/*
 * Shows a dialog for withdrawing privacy consent. Its text carries one clickable privacy-policy
 * link. The positive button keeps consent and only reports a statistic. The negative button shows
 * a loading dialog and sends the cancel request through PrivacyHttpUtils.reportCancel. When the
 * request succeeds and an activity can be resolved from the context, it clears
 * PrivacyConfig.protocolAgreed and broadcasts the withdraw action under a permission; otherwise it
 * shows a toast. An exposure statistic is reported each time the dialog is built.
 */
package com.qq.reader.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.qq.reader.baseui.R;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.CancelableAlertDialog;
import privacy.PrivacyHttpUtils;

public class RevertPrivacyFragment extends BasePrivacyFragment {

    /**
     * Arguments are an empty Bundle.
     */
    public static RevertPrivacyFragment newInstance() {
        RevertPrivacyFragment fragment = new RevertPrivacyFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void buildDialog(Bundle savedInstanceState) {
        View contentView = getContentView();
        titleView = contentView.findViewById(R.id.tv_text_message);
        setupLinkText(titleView);
        titleView.setText(buildRevertText());

        dialog = new AlertDialogWrapper.Builder(context)
                .setTitleText(getString2(R.string.setting_popup_layer_retract_declare))
                .setContentView(contentView)
                .setPositiveButtonRes(R.string.setting_popup_layer_continue_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the click guard from the base fragment.
                        if (isRapidClick()) {
                            return;
                        }
                        new StatEvent2.StatEventBuilder("mine")
                                .setPage("PrivacySetting")
                                .setPosition("Notwithdraw")
                                .build().report();
                        RevertPrivacyFragment.this.dialog.dismiss();
                    }
                })
                .setNegativeButtonRes(R.string.setting_popup_layer_exit_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity is needed both for the loading dialog and for
                                // reading its title string.
                                if (isRapidClick() || getActivity() == null) {
                                    return;
                                }
                                final AlertDialogWrapper loadingDialog = new CancelableAlertDialog(getActivity());
                                loadingDialog.setTitle(getActivity().getResources().getString(R.string.privacy_loading));
                                loadingDialog.show();
                                PrivacyHttpUtils.reportCancel(new com.qq.reader.privacy.PrivacyCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Resolves an activity from the fragment's context. When
                                        // none is found, only a toast is shown and consent stays
                                        // marked as agreed.
                                        Context realContext = ActivityUtils2.getActivity(context);
                                        if(realContext != null){
                                            PrivacyConfig.protocolAgreed = false;
                                            // Other components learn about the withdrawal only
                                            // through this broadcast, which is limited to holders
                                            // of BROADCAST_PERMISSION.
                                            realContext.sendBroadcast(new Intent("action_withdraw_privacy_agree"), CommonConstant.BROADCAST_PERMISSION);
                                        }else{
                                            ToastUtil.showToast(R.string.privacy_withdraw);
                                        }
                                        loadingDialog.dismiss();
                                        RevertPrivacyFragment.this.dialog.dismiss();
                                    }
                                    @Override
                                    public void onFailure() {
                                        ToastUtil.showToast(R.string.privacy_withdraw);
                                        loadingDialog.dismiss();
                                        RevertPrivacyFragment.this.dialog.dismiss();
                                    }
                                });
                                new StatEvent2.StatEventBuilder("mine")
                                        .setPage("PrivacySetting")
                                        .setPosition("ExitButton")
                                        .build().report();
                                // The dialog is dismissed here right after the request is sent,
                                // whether or not the callback has run. The callback then dismisses
                                // it a second time.
                                RevertPrivacyFragment.this.dialog.dismiss();
                            }
                        })
                .create2().getDialog();

        // Reported while the dialog is being built, before it is shown.
        new ClassifyStatistics.ClassifyStatisticsBuilder("mine")
                .setPage("PrivacySetting")
                .setPosition("Personalundo").build().report();
    }

    /**
     * Returns startWords, then the policy title, then the tail, plus a trailing space. Link span 2
     * covers only the title. For example, with startWords of length 10 and a title of length 4,
     * the span is [10,14).
     */
    public final SpannableString buildRevertText() {
        String startWords = getString2(R.string.set_popup_layer_pre_notice_words);
        String protocolWords = getString2(R.string.privacy_policy_title);
        String lastWords = getString2(R.string.setting_popup_layer_pre_success_tips);
        String contentFull = startWords + protocolWords + lastWords + " ";
        final SpannableString spannedString = new SpannableString(contentFull);
        spannedString.setSpan(
                new PrivacyLinkSpan(getActivity(), 2),
                startWords.length(), startWords.length() + protocolWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannedString;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the dialog cancelable by back press and by an outside touch, and gives its window
        // a translucent background. This runs on every resume, and only once both the dialog and a
        // context exist.
        if (getDialog() != null && getContext() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.background_translucent)));
        }
    }
}
