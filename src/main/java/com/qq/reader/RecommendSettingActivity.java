/*
 * Settings screen with two switches. The personalized switch is stored as a read-recommend flag of
 * 1 or -1; the column switch is stored as the ad-recommend setting and also pushed to the ad
 * manager. For a privacy visitor, turning either switch on opens the protocol dialog, and the
 * matching consent listener then stores the setting or unchecks the switch; turning it off only
 * flips the switch. Every click reports a stat event, and opening the page reports both switch
 * states as a two-digit code.
 */
package com.qq.reader;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.monitor.v1.PageStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.privacy.PrivacyDialogs;
import com.qq.reader.profilemodule.R;
import com.qq.reader.widget.CooperateSwitchCompat;

import reader.util.ReaderSettings;

@Route(path = "/profilemodule/recommend")
public class RecommendSettingActivity extends ReaderBaseActivity {

    /**
     * These are row containers: the personalized, column and undo rows get click handlers, while
     * the hidden row is only ever hidden.
     */
    public View mPersonalizedItem;
    public View mColumnItem;
    public View mPersonalUndoItem;
    public View mHiddenItem;

    public CooperateSwitchCompat mPersonalizedSwitch;
    public CooperateSwitchCompat mColumn;

    /**
     * Flips the switch first, then acts on the new state.
     */
    private void onPersonalizedClicked(View view) {
        boolean checked = !this.mPersonalizedSwitch.isChecked();
        this.mPersonalizedSwitch.setChecked(checked);
        // A visitor turning the switch on gets the protocol dialog, which decides the stored flag;
        // a visitor turning it off stores nothing.
        if (PrivacyConfig.isPrivacyVisitor()) {
            if (checked) {
                PrivacyDialogs.loadProtocol(this, new PersonalizedConsentListener(this, checked));
            }
        } else {
            int flag;
            if (checked) {
                flag = 1;
            } else {
                flag = -1;
            }
            ReaderSettings.setReadRecommendFlag(flag);
        }
        this.reportSettingChange(checked, "PersonalizedRecommended");
        // Result code -1 (Activity.RESULT_OK) is set on every click, whether or not the setting
        // was stored.
        this.setResult(-1);
    }

    private void onColumnClicked(View view) {
        boolean checked = !this.mColumn.isChecked();
        this.mColumn.setChecked(checked);
        // Unlike the personalized row, this handler sets no activity result.
        if (PrivacyConfig.isPrivacyVisitor()) {
            if (checked) {
                PrivacyDialogs.loadProtocol(this, new ColumnConsentListener(this));
            }
        } else {
            this.applyPersonalizedSetting(checked);
        }

        this.reportSettingChange(checked, "PersonalizedColumn");
    }

    /**
     * The first digit is the personalized switch and the second is the column switch; e.g.
     * personalized on and column off gives "10".
     */
    public final String buildSettingCode() {
        StringBuilder sb = new StringBuilder();
        sb.append(mPersonalizedSwitch.isChecked() ? "1" : "0");
        sb.append(this.mColumn.isChecked() ? "1" : "0");
        return sb.toString();
    }

    /**
     * pt becomes the stat item id, and enable becomes the value "1" or "0" on the PrivacySetting
     * page.
     */
    public final void reportSettingChange(boolean enable, String pt) {
        new StatEvent2.StatEventBuilder("mine").setPage("PrivacySetting").setItemId(pt).setValue(enable ? "1" : "0")
                .build().report();
    }

    /**
     * Keeps the stored ad-recommend setting and the ad manager in step; ColumnConsentListener
     * reaches this method through setPersonalizedState.
     */
    public final void applyPersonalizedSetting(boolean enable) {
        ReaderSettings.setAdRecommend(enable);
        AdvLogicManager.getInstance().setAdEnabled(enable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_setting);
        mPersonalizedItem = findViewById(R.id.item_personalized);
        mColumnItem = findViewById(R.id.item_column);
        mPersonalUndoItem = findViewById(R.id.item_personalized_undo);
        mHiddenItem = findViewById(R.id.item_hidden);

        mPersonalizedSwitch = findViewById(R.id.tb_personalized);
        // The switch is checked only when the stored flag is exactly 1; -1 or any other value
        // shows it off.
        mPersonalizedSwitch.setChecked(ReaderSettings.getReadRecommendFlag() == 1);
        // Simplified channels hide the personalized, hidden and undo rows, which leaves the column
        // row on its own, so it gets the single-item background.
        if (ChannelChecker.isSimplifiedChannel()) {
            mPersonalizedItem.setVisibility(View.GONE);
            mHiddenItem.setVisibility(View.GONE);
            mPersonalUndoItem.setVisibility(View.GONE);
            mColumnItem.setBackgroundResource(R.drawable.item_selector_single);
        }
        mPersonalizedItem.setOnClickListener(this::onPersonalizedClicked);
        mColumn = findViewById(R.id.tb_column);
        mColumn.setChecked(ReaderSettings.isAdRecommend());
        mColumnItem.setOnClickListener(this::onColumnClicked);
        // The undo row is shown only to non-visitors outside simplified channels.
        mPersonalUndoItem.setVisibility(PrivacyConfig.isPrivacyVisitor() || ChannelChecker.isSimplifiedChannel() ? View.GONE : View.VISIBLE);
        mPersonalUndoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDialogs.showRevertPrivacy(RecommendSettingActivity.this);

                new StatEvent2.StatEventBuilder("mine").setPage("PrivacySetting").setItemId("Personalundo")
                        .build().report();
            }
        });
        // Reported after both switches are initialised, so the code reflects the stored settings.
        new PageStatEvent.StatEventBuilder("mine").setPage("PrivacySetting").setItemId("wholePage").setValue(buildSettingCode())
                .build().report();
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle(getResources().getString(R.string.setting_recommend));
        getReaderActionBar().show();
        getReaderActionBar().setBackgroundResource(R.color.common_color_white1000);
    }

    /**
     * These static accessors let the consent listeners reach the switches and setting logic of the
     * activity they hold.
     */
    public static CooperateSwitchCompat getPersonalizedSwitch(RecommendSettingActivity activity) {
        return activity.mPersonalizedSwitch;
    }

    public static CooperateSwitchCompat getColumnSwitch(RecommendSettingActivity activity) {
        return activity.mColumn;
    }

    public static void setPersonalizedState(RecommendSettingActivity activity, boolean checked) {
        activity.applyPersonalizedSetting(checked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
