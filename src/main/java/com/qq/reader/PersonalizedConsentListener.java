/*
 * Handles the result of the privacy dialog shown when the personalized-recommendation switch is
 * turned on. Agreeing records consent and stores the read-recommend flag; cancelling stores -1 and
 * unchecks the switch.
 */
package com.qq.reader;

import com.qq.reader.privacy.PrivacyPolicyDialog;

import privacy.PrivacyHttpUtils;
import reader.util.ReaderSettings;

public class PersonalizedConsentListener implements PrivacyPolicyDialog.AgreementListener {

    public final RecommendSettingActivity activity;
    public final boolean checked;

    public PersonalizedConsentListener(RecommendSettingActivity paramRecommendSettingActivity, boolean paramBoolean) {
        this.activity = paramRecommendSettingActivity;
        this.checked = paramBoolean;
    }

    @Override
    public void onAgree() {
        PrivacyHttpUtils.checkPrivacyAgreed(null);
        // The flag is 1 when the switch was checked and -1 otherwise, matching onCreate, which
        // shows the switch as checked only for a flag of 1.
        int i = -1;
        if (this.checked)
            i = 1;
        ReaderSettings.setReadRecommendFlag(i);
    }

    @Override
    public void onCancel() {
        ReaderSettings.setReadRecommendFlag(-1);
        RecommendSettingActivity.getPersonalizedSwitch(this.activity).setChecked(false);
    }
}
