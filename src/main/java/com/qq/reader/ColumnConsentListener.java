/*
 * Handles the result of the privacy dialog opened from the column switch. Agreeing records consent
 * and turns the ad-recommend setting on. Cancelling unchecks the switch and turns the setting off.
 */
package com.qq.reader;

import com.qq.reader.privacy.PrivacyPolicyDialog;

import privacy.PrivacyHttpUtils;

public class ColumnConsentListener implements PrivacyPolicyDialog.AgreementListener {
    public final RecommendSettingActivity activity;

    public ColumnConsentListener(RecommendSettingActivity paramRecommendSettingActivity) {
        this.activity = paramRecommendSettingActivity;
    }

    @Override
    public void onAgree() {
        PrivacyHttpUtils.checkPrivacyAgreed(null);
        RecommendSettingActivity.setPersonalizedState(this.activity, true);
    }

    @Override
    public void onCancel() {
        RecommendSettingActivity.getColumnSwitch(this.activity).setChecked(false);
        RecommendSettingActivity.setPersonalizedState(this.activity, false);
    }
}
