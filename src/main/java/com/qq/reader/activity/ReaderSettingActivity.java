/*
 * Builds the reader settings screen. onCreate inflates the layout, finds the shared rows and runs
 * one init method per setting. Each init method reads the stored value, shows it in a switch or
 * label, and attaches a listener that writes changes back to CommonConfig, ReaderConfig or
 * SettingsStore and logs a stat event. The choice rows (font, page animation, screen-protect time)
 * open single-choice dialogs whose selected index is kept in fields, so reopening a dialog
 * preselects the last pick. Changes the caller must react to set resultCode to
 * ExtraKeys.resultChanged, add flags to the shared resultIntent and pass both to setResult each
 * time.
 */
package com.qq.reader.activity;

import app.settings.SettingsStore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.talmero.R;

import extras.ExtraKeys;
import app.config7.ReaderConfig;
import typeset.TypesetConfig;
import reader.util.EnabledFlag;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered under this routing path, so it can be started by path as well as by class.
 */
@Route(path = "/readerengine/reader/settings")
public class ReaderSettingActivity extends ReaderBaseActivity {

    /**
     * Turns the stored anim mode into a list index in reverse order: mode 2 shows label 0, mode 0
     * shows label 2, and mode 1 or any unknown value shows label 1. It then seeds resultIntent
     * with extraAnimModeChanged false, so resultIntent must already exist. Finally it wires the
     * row to AnimModeClickListener with the labels and the mode as read here.
     */
    public final void initAnimModeSetting() {
        TextView textView = findViewById(R.id.J7);
        animModeValueView = textView;
        final String[] strings =
                new String[] {
                        CommonUtility.getStringById(R.string.o4),
                        CommonUtility.getStringById(R.string.n4),
                        CommonUtility.getStringById(R.string.m4)
                };
        final int animMode = CommonConfig.getAnimMode();
        switch (animMode) {
            case 1:
                {
                    animModeValueView.setText(strings[1]);
                    animModeIndex = 1;
                    break;
                }
            case 2:
                {
                    animModeValueView.setText(strings[0]);
                    animModeIndex = 0;
                    break;
                }
            case 0:
                {
                    animModeValueView.setText(strings[2]);
                    animModeIndex = 2;
                    break;
                }
            // An unknown stored value is only displayed as mode 1; nothing is written back until
            // the user picks a row.
            default:
                {
                    animModeValueView.setText(strings[1]);
                    animModeIndex = 1;
                    break;
                }
        }
        resultIntent.putExtra(ExtraKeys.extraAnimModeChanged, false);
        animModeLayout.setOnClickListener(
                new AnimModeClickListener(this, strings, animMode));
    }

    /**
     * 初始化翻页的设置
     */
    public final void initPageModeSetting() {
        // The row is shown by default; only the intent branch below can hide it.
        boolean isPageModeVisible = true;
        boolean isPageModeChecked;
        // Once the user has toggled the switch, check-enable is stored as 1, and from then on the
        // stored switcher value overrides the launching intent. Before that, the intent extras
        // decide, and both extras default to true. Example: check-enable 0 and an intent carrying
        // extraPageModeChecked false give a visible, unchecked switch.
        if (SettingsStore.UserConfig.getGlobalAutoBuyCheckEnable() == 1) {
            if (SettingsStore.UserConfig.getGlobalAutoBuySwitcher() == 1) {
                isPageModeChecked = true;
            } else {
                isPageModeChecked = false;
            }
        } else {
            try {
                if (getIntent() != null && getIntent().getExtras() != null) {
                    isPageModeVisible =
                            getIntent()
                                    .getExtras()
                                    .getBoolean(ExtraKeys.extraPageModeVisible, true);
                    isPageModeChecked =
                            getIntent()
                                    .getExtras()
                                    .getBoolean(ExtraKeys.extraPageModeChecked, true);
                } else {
                    // With no intent or no extras, the row stays visible and the switch is
                    // checked.
                    isPageModeChecked = true;
                }
            } catch (Exception e) {
                // If reading the extras fails, the switch falls back to checked, and visibility
                // keeps whatever value it had when the failure happened.
                e.printStackTrace();
                isPageModeChecked = true;
            }
        }

        View pageLayout = findViewById(R.id.B7);
        pageModeLayout = pageLayout;
        if (isPageModeVisible) {
            pageModeLayout.setVisibility(View.VISIBLE);
        } else {
            pageModeLayout.setVisibility(View.GONE);
        }
        pageModeSwitch = findViewById(R.id.C7);
        pageModeSwitch.setChecked(isPageModeChecked);
        pageModeSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Storing check-enable 1 together with the value makes the stored branch
                        // above apply on every later visit.
                        SettingsStore.UserConfig.setGlobalAutoBuySwitcher(isChecked ? 1 : 0);
                        SettingsStore.UserConfig.setGlobalAutoBuyCheckEnable(1);
                    }
                });
    }

    public final void initPlaceholder() {}

    /**
     * Wraps one int as the stat payload: a new map with the single key ext1 holding its decimal
     * text, so 5 gives {ext1=5}. Each call returns a fresh map.
     */
    public Map<String, String> buildExtraMap(int value) {
        Map<String, String> extras = new HashMap();
        extras.put("ext1", "" + value);
        return extras;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.x0);
        // When the DeviceUtils device check passes and EnabledFlag.enabled is set, swipe-back is
        // enabled exactly when ReaderConfig.defaultSizeLevel is non-zero; otherwise the base
        // activity's behaviour is left unchanged.
        if (DeviceUtils.isHonorOrHuawei()
                && EnabledFlag.enabled) {
            setSwipeBackEnable(
                    ReaderConfig.defaultSizeLevel != 0);
        }
        // These rows are looked up first because initFontSetting, initAnimModeSetting and the
        // full-screen code attach listeners to them or change their visibility.
        fontLayout = findViewById(R.id.E7);
        animModeLayout = findViewById(R.id.I7);
        statusBarLayout = findViewById(R.id.L7);
        // Five labels, in the order applyScreenProtectIndex expects: positions 0 to 4 stand for
        // the stored times 1, 3, 5, 10 and -1.
        protectTimeLabels =
                new String[] {
                        CommonUtility.getStringById(R.string.g4),
                        CommonUtility.getStringById(R.string.k4),
                        CommonUtility.getStringById(R.string.b4),
                        CommonUtility.getStringById(R.string.j4),
                        CommonUtility.getStringById(R.string.h4)
                };

        // Must be created before initFontSetting and initAnimModeSetting, which put their initial
        // false flags into it.
        resultIntent = new Intent();
        initFontSetting();
        initAnimModeSetting();
        initPlaceholder();
        // fullScreenMode decides whether the status-bar switch is wired at all.
        // initStatusBarSetting must run before initFullScreenSetting, which calls setChecked on
        // statusBarSwitch only when this flag is true.
        if (ScreenModeUtils.isFullScreenModeSupported()) {
            fullScreenMode = true;
        } else {
            fullScreenMode = false;
        }
        if (fullScreenMode) {
            initStatusBarSetting();
        }
        initFullScreenSetting();
        initBrightnessSetting();
        initPressLeftTurnSetting();
        initVolumeKeyTurnSetting();
        initScreenProtectSetting();
        initPageModeSetting();
        initNightModeSetting();
        // Logged once per creation, after all rows are set up; by this point
        // initScreenProtectSetting has already logged its own event with the current time.
        RdmServiceHelper.stat("event_XB716", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume, after the base class's onResume has run.
        getReaderActionBar().setTitle(CommonUtility.getStringById(R.string.s2));
    }

    /**
     * Shows the stored full-screen state. When it is on and status-bar support exists, the
     * status-bar row is made visible and its switch set from ReaderConfig.isNightModeAllowed. The
     * status-bar listener is already attached, so a setChecked that changes its state fires that
     * listener: it writes the flag, logs the event and marks the result changed.
     */
    public final void initFullScreenSetting() {
        fullScreenSwitch = findViewById(R.id.D7);
        if (CommonConfig.getReadFullScreen()) {
            fullScreenSwitch.setChecked(true);
            if (fullScreenMode) {
                statusBarLayout.setVisibility(View.VISIBLE);
                boolean checked =
                        ReaderConfig.isNightModeAllowed(this);
                statusBarSwitch.setChecked(checked);
            }
        } else {
            fullScreenSwitch.setChecked(false);
        }
        fullScreenSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Turning full screen on shows the status-bar row and resyncs its switch;
                        // turning it off hides the row. In both cases the stored value and the
                        // stat (1 for on, 0 for off) are written before the result is flagged.
                        if (isChecked) {
                            CommonConfig.setReadFullScreen(true);
                            if (fullScreenMode) {
                                statusBarLayout.setVisibility(View.VISIBLE);
                                boolean checked =
                                        ReaderConfig.isNightModeAllowed(getApplicationContext());
                                statusBarSwitch.setChecked(checked);
                            }
                            RdmServiceHelper.stat("event_XB719", buildExtraMap(1));
                        } else {
                            CommonConfig.setReadFullScreen(false);
                            if (fullScreenMode) {
                                statusBarLayout.setVisibility(View.GONE);
                            }
                            RdmServiceHelper.stat("event_XB719", buildExtraMap(0));
                        }

                        // extraSettingsChanged is shared with the status-bar listener, so either
                        // toggle sets the same flag.
                        resultCode = ExtraKeys.resultChanged;
                        resultIntent.putExtra(ExtraKeys.extraSettingsChanged, true);
                        setResult(resultCode, resultIntent);
                    }
                });
    }

    /**
     * The switch mirrors ReaderConfig.isGestureNavModeOn. Each toggle stores the new value and
     * copies it into the static ReaderPageActivity.fullScreenMode; no result flag is set for this
     * toggle.
     */
    public final void initNightModeSetting() {
        nightModeSwitch = findViewById(R.id.N7);
        boolean isInNightMode = ReaderConfig.isGestureNavModeOn();
        nightModeSwitch.setChecked(isInNightMode);
        nightModeSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        ReaderConfig.setGestureNavModeOn(isChecked);
                        ReaderPageActivity.fullScreenMode = isChecked;
                        // The stat value is inverted relative to the switch: checked logs 0 and
                        // unchecked logs 1.
                        RdmServiceHelper.stat("event_XB725", buildExtraMap(isChecked ? 0 : 1));
                    }
                });
    }

    /**
     * Maps the stored format style to a list index in reverse: style 0 selects label 2, style 1
     * selects label 1, and any other value selects label 0. The three line-space fields are
     * replaced here by dimension resources, so their field initializers only hold until this
     * method runs.
     */
    public final void initFontSetting() {
        fontValueView = findViewById(R.id.F7);
        final String[] fontNames =
                new String[] {
                        CommonUtility.getStringById(R.string.e4),
                        CommonUtility.getStringById(R.string.d4),
                        CommonUtility.getStringById(R.string.f4)
                };
        fontLineSpaceSmall = getResources().getDimensionPixelSize(R.dimen.Q);
        fontLineSpaceMedium = getResources().getDimensionPixelSize(R.dimen.P);
        fontLineSpaceLarge = getResources().getDimensionPixelSize(R.dimen.O);
        switch (ReaderConfig.getFormatStyle(
                getApplicationContext())) {
            case 0:
                // The assignment inside the index expression sets fontIndex and picks the label in
                // one step.
                fontValueView.setText(fontNames[fontIndex = 2]);
                break;
            case 1:
                fontValueView.setText(fontNames[fontIndex = 1]);
                break;
            default:
                fontValueView.setText(fontNames[fontIndex = 0]);
                break;
        }

        resultIntent.putExtra(ExtraKeys.extraFontChanged, false);
        fontLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(ReaderSettingActivity.this)
                                .setTitle(CommonUtility.getStringById(R.string.c4))
                                .setSingleChoiceItems(
                                        fontNames,
                                        fontIndex,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int position) {
                                                fontValueView.setText(fontNames[position]);
                                                fontIndex = position;
                                                // Position to style is the inverse of the mapping
                                                // above: position 2 stores style 0 with the small
                                                // line space, 1 stores style 1 with the medium one,
                                                // and 0 stores style 2 with the large one. Right
                                                // after each write, the style is read back from
                                                // ReaderConfig and passed to TypesetConfig.apply.
                                                // The logged ext1 values are 2, 0 and 1.
                                                switch (position) {
                                                    case 2:
                                                        ReaderConfig.setFormatStyle(
                                                                getApplicationContext(),
                                                                0);
                                                        TypesetConfig.apply(
                                                                ReaderConfig.getFormatStyle(
                                                                        getApplication()));
                                                        CommonConfig.setFontUsedLineSpace(fontLineSpaceSmall);
                                                        RdmServiceHelper.stat("event_XB717", buildExtraMap(2));
                                                        break;
                                                    case 1:
                                                        ReaderConfig.setFormatStyle(
                                                                getApplicationContext(), 1);
                                                        TypesetConfig.apply(
                                                                ReaderConfig.getFormatStyle(
                                                                        getApplication()));
                                                        CommonConfig.setFontUsedLineSpace(fontLineSpaceMedium);
                                                        RdmServiceHelper.stat("event_XB717", buildExtraMap(0));
                                                        break;
                                                    case 0:
                                                        ReaderConfig.setFormatStyle(
                                                                getApplicationContext(), 2);
                                                        TypesetConfig.apply(
                                                                ReaderConfig.getFormatStyle(
                                                                        getApplication()));
                                                        CommonConfig.setFontUsedLineSpace(fontLineSpaceLarge);
                                                        RdmServiceHelper.stat("event_XB717", buildExtraMap(1));
                                                        break;
                                                }

                                                // Any pick, including the row already selected,
                                                // marks the font as changed for the caller.
                                                resultCode = ExtraKeys.resultChanged;
                                                resultIntent.putExtra(ExtraKeys.extraFontChanged, true);
                                                setResult(resultCode, resultIntent);
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton(
                                        R.string.X,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {}
                                        })
                                .create()
                                .show();
                    }
                });
    }

    /**
     * A plain two-state setting: the switch shows CommonConfig's stored value, and each toggle
     * stores it and logs 1 for on or 0 for off. No result flag is set.
     */
    public final void initPressLeftTurnSetting() {
        pressLeftTurnSwitch = findViewById(R.id.O7);
        boolean autoTurnPage = CommonConfig.getPressLeftTurnPage();
        pressLeftTurnSwitch.setChecked(autoTurnPage);
        pressLeftTurnSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean autoTurnPage) {
                        if (autoTurnPage) {
                            CommonConfig.setPressLeftTurnPage(true);
                            RdmServiceHelper.stat("event_XB723", buildExtraMap(1));
                        } else {
                            CommonConfig.setPressLeftTurnPage(false);
                            RdmServiceHelper.stat("event_XB723", buildExtraMap(0));
                        }
                    }
                });
    }

    /**
     * Called only when fullScreenMode is true; otherwise statusBarSwitch keeps its default null,
     * so any other use of it must check fullScreenMode first. The switch's initial state is set
     * later by initFullScreenSetting, not here.
     */
    public final void initStatusBarSetting() {
        statusBarSwitch = findViewById(R.id.K7);
        statusBarSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                        // Each toggle writes ReaderConfig.setNoOpFlag with the new state and logs
                        // 1 or 0, then flags extraSettingsChanged the same way the full-screen
                        // switch does.
                        if (isOpen) {
                            ReaderConfig.setNoOpFlag(getApplicationContext(), true);
                            RdmServiceHelper.stat("event_XB720", buildExtraMap(1));
                        } else {
                            ReaderConfig.setNoOpFlag(getApplicationContext(), false);
                            RdmServiceHelper.stat("event_XB720", buildExtraMap(0));
                        }
                        resultCode = ExtraKeys.resultChanged;
                        resultIntent.putExtra(ExtraKeys.extraSettingsChanged, true);
                        setResult(resultCode, resultIntent);
                    }
                });
    }

    /**
     * For display, following system brightness overrides the stored flag: the switch shows off
     * even when getIsBrightness is true.
     */
    public final void initBrightnessSetting() {
        brightnessSwitch = findViewById(R.id.M7);
        boolean isBrightness = CommonConfig.getIsBrightness();
        if (CommonConfig.iSFollowSysBrightness()) {
            brightnessSwitch.setChecked(false);
        } else {
            brightnessSwitch.setChecked(isBrightness);
        }
        brightnessSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Turning on also clears follow-system and calls AdUtil.turnLight with
                        // this activity. Turning off only clears the brightness flag and leaves
                        // follow-system as it was.
                        if (isChecked) {
                            CommonConfig.setBrightness(true);
                            CommonConfig.setFollowSysBrightness(false);
                            AdUtil.turnLight(ReaderSettingActivity.this);
                            RdmServiceHelper.stat("event_XB721", buildExtraMap(1));
                        } else {
                            CommonConfig.setBrightness(false);
                            RdmServiceHelper.stat("event_XB721", buildExtraMap(0));
                        }
                    }
                });
    }

    /**
     * Maps the stored screen-protect time to a label index and logs event_XB724 with that time on
     * every setup, so the stat fires each time the screen opens, not only on a change. Example: a
     * stored 10 shows label 3 and logs ext1=10, and a stored -1 shows label 4 and logs ext1=0.
     */
    public final void initScreenProtectSetting() {
        screenProtectLayout = findViewById(R.id.H7);
        screenProtectValueView = findViewById(R.id.G7);
        int screenProtectTime = CommonConfig.getScreenProtectTime();

        switch (screenProtectTime) {
            case 3:
                {
                    screenProtectValueView.setText(protectTimeLabels[1]);
                    screenProtectIndex = 1;
                    RdmServiceHelper.stat("event_XB724", buildExtraMap(3));
                    break;
                }
            case 5:
                {
                    screenProtectValueView.setText(protectTimeLabels[2]);
                    screenProtectIndex = 2;
                    RdmServiceHelper.stat("event_XB724", buildExtraMap(5));
                    break;
                }
            case 10:
                {
                    screenProtectValueView.setText(protectTimeLabels[3]);
                    screenProtectIndex = 3;
                    RdmServiceHelper.stat("event_XB724", buildExtraMap(10));
                    break;
                }
            case 1:
                {
                    screenProtectValueView.setText(protectTimeLabels[0]);
                    screenProtectIndex = 0;
                    RdmServiceHelper.stat("event_XB724", buildExtraMap(1));
                    break;
                }
            case -1:
                {
                    screenProtectValueView.setText(protectTimeLabels[4]);
                    screenProtectIndex = 4;
                    RdmServiceHelper.stat("event_XB724", buildExtraMap(0));
                    break;
                }
            default:
                // Values outside the offered options are shown like the 5 option
                screenProtectValueView.setText(protectTimeLabels[2]);
                screenProtectIndex = 2;
                RdmServiceHelper.stat("event_XB724", buildExtraMap(5));
                break;
        }

        // The dialog preselects screenProtectIndex, which applyScreenProtectIndex updates, so
        // reopening shows the last pick.
        screenProtectLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(ReaderSettingActivity.this)
                                .setTitle(CommonUtility.getStringById(R.string.i4))
                                .setSingleChoiceItems(
                                        protectTimeLabels,
                                        screenProtectIndex,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int position) {
                                                try {
                                                    // Any exception while applying the pick is printed
                                                    // and swallowed; the dialog is dismissed either way.
                                                    applyScreenProtectIndex(position);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton(
                                        R.string.X,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {}
                                        })
                                .create()
                                .show();
                    }
                });
    }

    /**
     * Updates the label and the index first, then writes the time for the position only if it
     * differs from the stored one: 0 stores 1, 1 stores 3, 2 stores 5, 3 stores 10 and 4 stores
     * -1. A position outside 0 to 4 fails at the label lookup before anything is written. No
     * result flag is set.
     */
    public final void applyScreenProtectIndex(int position) {
        int screenProtectTime = CommonConfig.getScreenProtectTime();
        screenProtectValueView.setText(protectTimeLabels[position]);
        screenProtectIndex = position;
        switch (position) {
            case 1:
                {
                    if (screenProtectTime != 3) {
                        CommonConfig.setScreenProtectTime(3);
                    }
                    break;
                }
            case 2:
                {
                    if (screenProtectTime != 5) {
                        CommonConfig.setScreenProtectTime(5);
                    }
                    break;
                }
            case 3:
                {
                    if (screenProtectTime != 10) {
                        CommonConfig.setScreenProtectTime(10);
                    }
                    break;
                }
            case 0:
                {
                    if (screenProtectTime != 1) {
                        CommonConfig.setScreenProtectTime(1);
                    }
                    break;
                }
            case 4:
                {
                    if (screenProtectTime != -1) {
                        CommonConfig.setScreenProtectTime(-1);
                    }
                    break;
                }
        }
    }

    /**
     * Follows the same pattern as the press-left setting: the stored value is shown, and each
     * toggle is stored and logged as 1 or 0 with no result flag.
     */
    public final void initVolumeKeyTurnSetting() {
        volumeKeyTurnSwitch = findViewById(R.id.P7);
        boolean volumeKeyTurnPage = CommonConfig.getVolumeKeyTurnPage();
        volumeKeyTurnSwitch.setChecked(volumeKeyTurnPage);
        volumeKeyTurnSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean volumeKey) {
                        if (volumeKey) {
                            CommonConfig.setVolumeKeyTurnPage(true);
                            RdmServiceHelper.stat("event_XB722", buildExtraMap(1));
                        } else {
                            CommonConfig.setVolumeKeyTurnPage(false);
                            RdmServiceHelper.stat("event_XB722", buildExtraMap(0));
                        }
                    }
                });
    }

    public TextView screenProtectValueView;

    public TextView fontValueView;

    public TextView animModeValueView;

    public View screenProtectLayout;

    public View pageModeLayout;

    public View statusBarLayout;

    public View animModeLayout;

    public View fontLayout;

    public Switch fullScreenSwitch;

    public Switch statusBarSwitch;

    public Switch brightnessSwitch;

    public Switch pressLeftTurnSwitch;

    public Switch volumeKeyTurnSwitch;

    public Switch nightModeSwitch;

    public Switch pageModeSwitch;

    /**
     * Shared result payload: every changed-setting flag is put here, and the whole intent is
     * passed to setResult after each change.
     */
    public Intent resultIntent;

    /**
     * Filled in onCreate; must hold five entries matching positions 0 to 4 of
     * applyScreenProtectIndex.
     */
    public String[] protectTimeLabels;

    /**
     * Font row to preselect in the dialog; set from the stored style and updated on each pick.
     */
    public int fontIndex;

    /**
     * Read by AnimModeClickListener as the preselected row and written by
     * AnimModeItemClickListener.
     */
    public int animModeIndex;

    public int screenProtectIndex;

    /**
     * Line space stored along with each style. initFontSetting overwrites all three fields with
     * pixel sizes from dimension resources.
     */
    public int fontLineSpaceSmall = 0;

    public int fontLineSpaceMedium = 3;

    public int fontLineSpaceLarge = 6;

    /**
     * Starts as ExtraKeys.resultNone and becomes ExtraKeys.resultChanged after a font, anim mode,
     * full-screen or status-bar change.
     */
    public int resultCode = ExtraKeys.resultNone;

    /**
     * Overwritten in onCreate from ScreenModeUtils.isFullScreenModeSupported before any init
     * method reads it.
     */
    public boolean fullScreenMode = true;
}
