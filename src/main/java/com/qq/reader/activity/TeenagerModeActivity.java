/*
 * Shows the teen-mode screen: one button turns the mode on or off, and turning it on is gated by a
 * consent checkbox. The stored mode from SettingsStore decides the initial layout in
 * refreshModeState and the branch taken on click and on back. The checkbox listener and
 * setOpenButtonEnabled keep the button's enabled state and alpha in step with the checkbox.
 */
package com.qq.reader.activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;
import app.settings.SettingsStore;
import app.ui.toast.ReaderToast;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coui.appcompat.checkbox.COUICheckBox;
import com.hongxiu.book.R;
import com.qq.reader.bookhandle.download.audio.AudioDownloadConstants;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.Utility;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.ReaderCheckBox;

@Route(path = "/main/teenagerMode")
public class TeenagerModeActivity extends ReaderBaseActivity {
    public ReaderButton openButton;
    public LinearLayout confirmLayout;
    public ReaderCheckBox confirmCheckBox;

    public TextView policyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teeanger_mode_activity_layout);
        setSwipeBackEnable(false);
        confirmLayout = findViewById(R.id.layoutConfirm);
        openButton = findViewById(R.id.btnOpen);
        openButton.setTextColor(getResources().getColor(R.color.white));
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 means off, so the click tries to enable it; any other value takes the
                // disable branch.
                if (SettingsStore.getTeenagerMode() == 0) {
                    // State 2: the privacy consent box is checked
                    if (getConfirmCheckBox(TeenagerModeActivity.this).getState() == 2) {
                        // The broadcast is sent before the mode is switched on.
                        sendBroadcast(new Intent(AudioDownloadConstants.BROADCAST_ACTION));
                        ReaderJumpUtil.enableTeenagerMode(TeenagerModeActivity.this);
                        new StatEvent2.StatEventBuilder("mine").setColumnId("statement").setDataType("teen_mode").setStatus("1").build().report();
                    } else {
                        ReaderToast.makeCharText(TeenagerModeActivity.this, "请先勾选同意儿童隐私政策", 0).show();
                    }
                } else {
                    ReaderJumpUtil.disableTeenagerMode(TeenagerModeActivity.this);
                    new StatEvent2.StatEventBuilder("mine").setColumnId("statement").setDataType("teen_mode").setStatus("0").build().report();
                }


            }
        });

        confirmCheckBox = (com.qq.reader.widget.ReaderCheckBox) findViewById(R.id.confirm_check);
        // The button is enabled only when the checkbox reaches state 2; every other state disables
        // it again.
        confirmCheckBox.setOnStateChangeListener(new COUICheckBox.OnStateChangeListener() {
            @Override
            public void onStateChanged(COUICheckBox coUICheckBox, int i) {
                if (i == 2) {
                    setOpenButtonEnabled(true);
                } else {
                    setOpenButtonEnabled(false);
                }
            }
        });

        policyText = findViewById(R.id.txvPolicy);
        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.route(TeenagerModeActivity.this, Utility.getH5Domain() + "children_privacy_agreement.html");
            }
        });
        refreshModeState();
        new StatEvent.StatEventBuilder("mine").setColumnId("statement").setDataType("teen_mode").setStatus(String.valueOf(SettingsStore.getTeenagerMode())).build().report();
    }

    public static ReaderCheckBox getConfirmCheckBox(TeenagerModeActivity activity) {
        return activity.confirmCheckBox;
    }

    public static void updateOpenButton(TeenagerModeActivity activity, boolean enabled) {
        activity.setOpenButtonEnabled(enabled);
    }

    /**
     * The null check allows this method to be called before openButton has been looked up;
     * otherwise a disabled button is dimmed to 0.3 alpha.
     */
    public final void setOpenButtonEnabled(boolean isAble) {
        if (openButton == null) {
            return;
        }
        openButton.setEnabled(isAble);
        if (isAble) {
            openButton.setAlpha(1.0f);
        } else {
            openButton.setAlpha(0.3f);
        }
    }

    public final void refreshModeState() {
        // Only mode 1 counts as on here: the button is ready to turn the mode off and the consent
        // row is hidden. For any other value the button starts disabled until the checkbox is
        // ticked.
        if (SettingsStore.getTeenagerMode() == 1) {
            openButton.setText("关闭青少年模式");
            setOpenButtonEnabled(true);
            confirmLayout.setVisibility(View.GONE);
        } else {
            openButton.setText("开启青少年模式");
            setOpenButtonEnabled(false);
            confirmLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With the mode on, back goes to the main page instead of just finishing this screen.
     */
    public final void handleBack() {
        if (SettingsStore.getTeenagerMode() == 1) {
            ReaderJumpUtil.backToMainPage(TeenagerModeActivity.this);
        } else {
            finish();
        }
    }

    @Override
    public void onBackEvent() {
        handleBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleBack();
            return true;
        }
        // Every menu item is reported as handled, including those that are not the home item.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle("青少年模式");
        getReaderActionBar().show();
        getReaderActionBar().setBackgroundColor(Color.parseColor("#F0F1F2"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
