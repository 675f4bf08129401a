package com.qq.reader.module.readday;

import android.view.View;
import android.widget.TextView;

import android.app.Activity;
import com.qq.reader.talmero.R;
import com.qq.reader.view.BaseDialog;

/**
 * The push reward's red envelope on the reading page: the push's title, an open button (the
 * given listener claims the reward) and the claim's state: claiming, failed, or the amount won.
 */
public class AccountInfo extends BaseDialog {
    private final TextView statusView;
    private final View openButton;

    public AccountInfo(Activity activity, PushRewardManager.ReadSession session, View.OnClickListener openListener) {
        initDialog(activity, null, R.layout.readday_push_award_dialog, 0, false);
        ((TextView) rootView.findViewById(R.id.readday_award_title)).setText(session.pushTitle);
        statusView = rootView.findViewById(R.id.readday_award_status);
        openButton = rootView.findViewById(R.id.readday_award_open);
        openButton.setOnClickListener(openListener);
    }

    public void showLoading() {
        openButton.setEnabled(false);
        statusView.setText("领取中…");
    }

    public void showClaimFailed() {
        openButton.setEnabled(true);
        statusView.setText("领取失败");
    }

    public void showReward(int amount) {
        openButton.setVisibility(View.GONE);
        statusView.setText("恭喜获得" + amount + "金币");
    }

    /** Award type 2: the amount alone, as the welfare page counts it. */
    public void showTypeTwoReward(int amount) {
        openButton.setVisibility(View.GONE);
        statusView.setText("+" + amount);
    }

    /** Once closed, a late tap cannot claim again. */
    public void onDialogDismiss() {
        openButton.setOnClickListener(null);
    }
}
