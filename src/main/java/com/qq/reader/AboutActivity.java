/*
 * Runs the about screen that the router opens by path, filling its text views with strings and
 * swapping some of them when ChannelChecker.isAltBrand() is true. Clicks on the agreement and
 * privacy rows go to static handlers, and each of these reports a "mine" stat event before
 * ReaderJumpUtil opens a page. A switch and its row share one persisted flag in PrivacyConfig. The
 * switch reads that flag when the screen is built and writes it back on each change.
 */
package com.qq.reader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coui.appcompat.couiswitch.COUISwitch;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.AboutDialogHelper;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.profilemodule.R;

import app.ad.route.ReaderJumpUtil;

@Route(path = "/profilemodule/about")
public class AboutActivity extends ReaderBaseActivity{
    /**
     * Holds this activity once onCreate runs, and is null before that.
     */
    public Context activity;

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.a);

        TextView txtChapterSync = findViewById(R.id.F0);
        TextView txtSenderSetting = findViewById(R.id.H0);
        TextView txtShare = findViewById(R.id.G0);
        getString(R.string.H1);
        txtChapterSync.setText(getString(R.string.U));
        txtSenderSetting.setText(getString(R.string.W));
        txtShare.setText(getString(R.string.V));
        TextView userAgreementHint=findViewById(R.id.b);
        // The alternate brand gets hint w, and every other build gets hint v.
        if (ChannelChecker.isAltBrand()) {
            userAgreementHint.setText(getString(R.string.w));
        } else {
            userAgreementHint.setText(getString(R.string.v));
        }
        String strVersionName = AppVersion.getVersionName();
        TextView textView = findViewById(R.id.c);
        // The version name fills the format specifier in resource u2.
        textView.setText(String.format(getString(R.string.u2), strVersionName));
        TextView companyName = findViewById(R.id.c5);
        // The layout's own text stays unless the build is the alternate brand.
        if (ChannelChecker.isAltBrand()) {
            companyName.setText(getString(R.string.o2));
        }
        findViewById(R.id.D0).setOnClickListener(AboutActivity::onUserAgreementClick);
        TextView tvCompanyName = findViewById(R.id.J4);
        if (ChannelChecker.isAltBrand()) {
            tvCompanyName.setText(getString(R.string.p2));
        }
        findViewById(R.id.B0).setOnClickListener(AboutActivity::onPersonalAbstractClick);
        findViewById(R.id.C0).setOnClickListener(AboutActivity::onPersonalInformationClick);

        View textAgreementDetail = findViewById(R.id.a);
        // The boolean from onCopyLongClick tells Android whether the long press was consumed.
        textAgreementDetail.setOnLongClickListener((v) -> {
            return onCopyLongClick(textAgreementDetail, v);
        });

        COUISwitch autoSwitch = findViewById(R.id.M3);
        View autoLayout = findViewById(R.id.Y1);
        // If the layout has no switch, neither the switch nor its row gets a listener.
        if (autoSwitch != null) {
            // The state is set before the listener is attached, so loading the flag does not write
            // it back.
            autoSwitch.setChecked(PrivacyConfig.isWlanAutoDownloadUpdate());

            autoSwitch.setOnCheckedChangeListener((v, isChecked) -> {
                onSwitchChanged(v, isChecked);
            });

            if (autoLayout != null) {
                // A tap on the row flips the switch, which fires onSwitchChanged and saves the new
                // value.
                autoLayout.setOnClickListener((v) -> {
                    onSwitchRowClick(autoSwitch, v);
                });
            }
        }
    }
    /**
     * The static handlers are bound through method references, which match View.OnClickListener.
     */
    public static void onUserAgreementClick(View v) {
        new StatEvent2.StatEventBuilder("mine").setType("text").setLabel("UserAgreement").build().report();
        ReaderJumpUtil.openUserAgreement();
    }

    /**
     * The alternate brand opens the privacy page, a personalized channel opens the settings with
     * false, and any other build opens the detail page with false.
     */
    public static void onPersonalAbstractClick(View v) {
        new StatEvent2.StatEventBuilder("mine").setType("text").setLabel("PersonalAbstract").build().report();
        if (ChannelChecker.isAltBrand()) {
            ReaderJumpUtil.openPrivacyPage();
        } else if (DeviceUtils.isPersonalizedChannel()) {
            ReaderJumpUtil.openPrivacySettings(false);
        } else {
            ReaderJumpUtil.openPrivacyDetail(false);
        }
    }

    /**
     * Routes like onPersonalAbstractClick but passes true, so a personalized channel calls
     * openPrivacySettings(true).
     */
    public static void onPersonalInformationClick(View v) {
        new StatEvent2.StatEventBuilder("mine").setType("text").setLabel("Personalinformation").build().report();
        if (ChannelChecker.isAltBrand()) {
            ReaderJumpUtil.openPrivacyPage();
        } else if (DeviceUtils.isPersonalizedChannel()) {
            ReaderJumpUtil.openPrivacySettings(true);
        } else {
            ReaderJumpUtil.openPrivacyDetail(true);
        }
    }

    public static boolean onCopyLongClick(View v, View vs) {
        return AboutDialogHelper.INSTANCE.showFromView(v);
    }

    /**
     * This runs for direct toggles and for row clicks, saving the flag each time.
     */
    public static void onSwitchChanged(CompoundButton v, boolean isChecked) {
        PrivacyConfig.setWlanAutoDownloadUpdate(isChecked);
    }

    public static void onSwitchRowClick(COUISwitch switchView, View v) {
        boolean currentChecked = switchView.isChecked();
        switchView.setChecked(!currentChecked);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ChannelChecker.isAltBrand()) {
            getReaderActionBar().setTitle(getString(R.string.b));
        } else {
            getReaderActionBar().setTitle(getString(R.string.c));
        }
        getReaderActionBar().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
