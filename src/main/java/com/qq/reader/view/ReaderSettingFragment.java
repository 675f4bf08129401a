/*
 * Shows the reader's in-book settings as a preference list and keeps each switch in step with the
 * stored configuration. onCreatePreferences inflates the list, and each init method finds its
 * preference by key, loads the saved state into it and attaches a change listener. Each listener
 * writes the new value to config or settings storage, reports a statistics event and returns true
 * so the widget keeps the change. refreshAutoBuyStatus runs after setup and again when the page
 * becomes visible. It sets which items show from the animation mode and device type, then works
 * out the auto-buy switch state from the open book's mark and chapter pay info. Reader-specific
 * actions such as flagging the page, sending handler messages and reading the book state happen
 * only when the host activity is a ReaderPageActivity.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.coui.appcompat.preference.COUIPreferenceFragment;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.readertask.protocol.FirstAutoBuyTask;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.qq.reader.widget.ReaderMenuPreference;
import com.qq.reader.widget.ReaderSwitchPreference;
import com.tencent.mars.xlog.Log;

import app.bookdetail.OnlinePayOption;
import app.bookdetail.OnlineReadProvider;
import app.config7.ReaderConfig;
import app.settings.SettingsStore;
import app.ui.toast.ReaderToast;
import reader.welfare.WelfareSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The preference fields below are set by the init methods from onCreatePreferences, so they are
 * null until that has run.
 */
public class ReaderSettingFragment extends COUIPreferenceFragment {
    public ReaderSwitchPreference brightnessSwitch;
    public ReaderSwitchPreference pressLeftTurnSwitch;
    public ReaderSwitchPreference volumeKeySwitch;
    public ReaderMenuPreference screenProtectMenu;
    public ReaderSwitchPreference autoBuySwitch;
    public ReaderSwitchPreference rewardRemindSwitch;
    public ReaderSwitchPreference autoAddShelfSwitch;
    public ReaderSwitchPreference quickReadSwitch;
    public ReaderSwitchPreference doublePageSwitch;

    /**
     * Set only after every init method and the first refresh have finished, so refreshIfReady
     * never touches switches that are still null.
     */
    public boolean ready;
    /**
     * Display labels for the screen-protect menu. They are loaded from string resources and serve
     * both as menu values and as the keys the change listener compares against.
     */
    public String oneMinuteLabel;
    public String threeMinuteLabel;
    public String fiveMinuteLabel;
    public String tenMinuteLabel;
    public String neverLabel;

    /**
     * Created lazily on the first double-page toast and then reused, so repeated toggles change
     * one toast's message instead of stacking new toasts.
     */
    public ReaderToast toast = null;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes dividers, fading edges and overscroll glow and makes the list transparent, so
        // the settings sit directly on the host's background.
        setDivider(null);
        setDividerHeight(0);
        getListView().setVerticalFadingEdgeEnabled(false);
        getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        getListView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The list view or its adapter may not exist yet, so both are checked before the items are
        // asked to rebind for the new configuration.
        if (getListView() != null) {
            if (getListView().getAdapter() != null) {
                getListView().getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // The init calls must come before refreshAutoBuyStatus, because the refresh sets
        // visibility on the double-page, volume, press-left and brightness switches that these
        // calls look up.
        setPreferencesFromResource(R.xml.a, s);
        initDoublePagePreference();
        initBrightnessPreference();
        initPressLeftTurnPreference();
        initVolumeKeyPreference();
        initScreenProtectPreference();
        initAutoBuyPreference();
        initAutoAddShelfPreference();
        initRewardRemindPreference();
        initQuickReadPreference();

        // Besides the auto-buy state, this first refresh also sets the initial visibility of the
        // turn-page and double-page items.
        refreshAutoBuyStatus();
        ready = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the change to visible triggers a refresh; a change to hidden does nothing.
        if (isVisibleToUser) {
            refreshIfReady();
        }
    }

    public final void refreshIfReady() {
        // Hint changes can arrive before onCreatePreferences, and this guard keeps the refresh
        // from running on null preferences.
        if (ready) {
            refreshAutoBuyStatus();
        }
    }

    public final void initDoublePagePreference() {
        doublePageSwitch = (ReaderSwitchPreference) findPreference("reader_setting_dialog_middle_doublepage_part");
        syncDoublePageState();
        doublePageSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The stored value is read first so that a toggle matching what is already saved
                // returns early without flagging the activity again.
                boolean origDoublePageStatus = ReaderConfig.getDoublePageUser(getContext().getApplicationContext());
                if (newValue.equals(true)) {
                    if (origDoublePageStatus) {
                        return true;
                    }
                    ReaderConfig.setDoublePageUser(getContext().getApplicationContext(), true);

                    ReaderPageActivity readerPageActivity = getReaderPageActivity();
                    if (readerPageActivity == null) {
                        return true;
                    }
                    // When the configured default page count is zero, the activity is flagged and
                    // its footer is refreshed right away. Otherwise it is not flagged, and only a
                    // toast shows the resource text.
                    boolean doublePageCountEqualsZero = ReaderConfig.getDefaultPageCount(getContext().getApplicationContext()) == 0;
                    if (doublePageCountEqualsZero) {
                        readerPageActivity.isPaused2 = true;
                        readerPageActivity.updatePageFooterType();
                    } else {
                        String tip = CommonUtility.getStringById(R.string.j1);
                        if (toast == null) {
                            // Built with the application context, so the toast does not hold on to
                            // this fragment's activity.
                            toast = ReaderToast.makeCharText(BaseApplication.getInstance(), tip, Toast.LENGTH_SHORT);
                        } else {
                            toast.setMessage(tip);
                        }
                        toast.show();
                    }
                } else {
                    if (!origDoublePageStatus) {
                        return true;
                    }
                    ReaderConfig.setDoublePageUser(getContext().getApplicationContext(), false);

                    ReaderPageActivity readerPageActivity = getReaderPageActivity();
                    if (readerPageActivity == null) {
                        return true;
                    }
                    // Turning double page off only sets the flag; unlike turning it on, no footer
                    // update or toast follows.
                    readerPageActivity.isPaused2 = true;
                }
                return true;
            }
        });
    }

    public final void syncDoublePageState() {
        boolean isDoublePage = ReaderConfig.getDoublePageUser(getContext().getApplicationContext());
        doublePageSwitch.setChecked(isDoublePage);
    }

    public final void initBrightnessPreference() {
        brightnessSwitch = (ReaderSwitchPreference) findPreference("reader_setting_dialog_slide2changeLight_part");
        syncBrightnessState();
        brightnessSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is a Boolean from the switch, so equals(true) compares it against the
                // autoboxed true.
                if (newValue.equals(true)) {
                    CommonConfig.setBrightness(true);
                    // Follow-system is cleared on enable, because syncBrightnessState shows the
                    // switch as off whenever follow-system is set, whatever the brightness flag
                    // says.
                    CommonConfig.setFollowSysBrightness(false);
                    ReaderScreenUtil.applyBrightness(getActivity());
                    // buildEventParams(1) yields {"ext1":"1"}; the off branch reports "0" under
                    // the same event name.
                    RdmServiceHelper.stat("event_XB721", buildEventParams(1));
                } else {
                    CommonConfig.setBrightness(false);
                    RdmServiceHelper.stat("event_XB721", buildEventParams(0));
                }
                return true;
            }
        });
    }

    public final void syncBrightnessState() {
        boolean isBrightness = CommonConfig.getIsBrightness();
        // Follow-system takes precedence: with follow-system true and the brightness flag true,
        // the switch still shows unchecked.
        if (CommonConfig.iSFollowSysBrightness()) {
            brightnessSwitch.setChecked(false);
        } else {
            brightnessSwitch.setChecked(isBrightness);
        }
    }

    /**
     * When the item is shown again its state is synced, so a change made to config while it was
     * hidden shows up. A hidden item is left unsynced.
     */
    public final void setBrightnessItemVisible(boolean isPagedMode) {
        brightnessSwitch.setVisible(isPagedMode);
        if (isPagedMode) {
            syncBrightnessState();
        }
    }

    public final void initPressLeftTurnPreference() {
        pressLeftTurnSwitch = (ReaderSwitchPreference) findPreference("reader_setting_press_left_part");
        syncPressLeftTurnState();
        pressLeftTurnSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue.equals(true)) {
                    CommonConfig.setPressLeftTurnPage(true);
                    RdmServiceHelper.stat("event_XB723", buildEventParams(1));
                } else {
                    CommonConfig.setPressLeftTurnPage(false);
                    RdmServiceHelper.stat("event_XB723", buildEventParams(0));
                }
                return true;
            }
        });
    }

    public final void syncPressLeftTurnState() {
        boolean isPressLeftTurn = CommonConfig.getPressLeftTurnPage();
        pressLeftTurnSwitch.setChecked(isPressLeftTurn);
    }

    public final void initVolumeKeyPreference() {
        volumeKeySwitch = (ReaderSwitchPreference) findPreference("reader_setting_volume_key_part");
        syncVolumeKeyState();
        volumeKeySwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue.equals(true)) {
                    CommonConfig.setVolumeKeyTurnPage(true);
                    RdmServiceHelper.stat("event_XB722", buildEventParams(1));
                } else {
                    CommonConfig.setVolumeKeyTurnPage(false);
                    RdmServiceHelper.stat("event_XB722", buildEventParams(0));
                }
                return true;
            }
        });
    }

    public final void syncVolumeKeyState() {
        boolean isVolumeKeyTurn = CommonConfig.getVolumeKeyTurnPage();
        volumeKeySwitch.setChecked(isVolumeKeyTurn);
    }

    public final void setTurnPageItemsVisible(boolean isPagedMode) {
        // The volume-key item uses the caller's flag before it is overridden below. So with
        // animation mode 4 and true passed in, volume-key shows while press-left and brightness
        // are hidden.
        volumeKeySwitch.setVisible(isPagedMode);
        if (CommonConfig.getAnimMode() == 4) {
            isPagedMode = false;
        }
        pressLeftTurnSwitch.setVisible(isPagedMode);
        setBrightnessItemVisible(isPagedMode);
    }

    public final void initScreenProtectPreference() {
        screenProtectMenu = (ReaderMenuPreference) findPreference("reader_setting_dialog_middle_screen_protect_part");
        // The labels must be loaded before syncScreenProtectSelection, which picks from them to
        // set the menu value and summary.
        oneMinuteLabel = CommonUtility.getStringById(R.string.g4);
        threeMinuteLabel = CommonUtility.getStringById(R.string.k4);
        fiveMinuteLabel = CommonUtility.getStringById(R.string.b4);
        tenMinuteLabel = CommonUtility.getStringById(R.string.j4);
        neverLabel = CommonUtility.getStringById(R.string.h4);
        syncScreenProtectSelection();
        screenProtectMenu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The previous time is read so that each branch skips rewriting the stored value
                // when the same choice is picked again.
                int screenProtectionTimeBef = CommonConfig.getScreenProtectTime();
                // Keep-screen-on is cleared for every choice. Only the "never" branch sets it
                // again.
                ReaderScreenUtil.setKeepScreenOn(getActivity().getWindow(), false);
                // Selection is matched by string equality against the loaded labels. A value that
                // matches none of them only clears keep-screen-on and sets the summary.
                if (newValue.equals(oneMinuteLabel)) {
                    if (screenProtectionTimeBef != 1) {
                        try {
                            CommonConfig.setScreenProtectTime(1);
                        } catch (Exception e) {
                            Log.printErrStackTrace("ReaderSettingDialog", e, null, null);
                            Log.e("ReaderSettingDialog", e.getMessage());
                        }
                    }
                    // The event carries the minute count: 1, 3, 5 or 10, and 0 for the never
                    // choice even though -1 is what gets stored.
                    RdmServiceHelper.stat("event_XB724", buildEventParams(1));
                } else if (newValue.equals(threeMinuteLabel)) {
                    if (screenProtectionTimeBef != 3) {
                        CommonConfig.setScreenProtectTime(3);
                    }
                    RdmServiceHelper.stat("event_XB724", buildEventParams(3));
                } else if (newValue.equals(fiveMinuteLabel)) {
                    if (screenProtectionTimeBef != 5) {
                        try {
                            CommonConfig.setScreenProtectTime(5);
                        } catch (Exception e) {
                            Log.printErrStackTrace("ReaderSettingDialog", e, null, null);
                            Log.e("ReaderSettingDialog", e.getMessage());
                        }
                    }
                    RdmServiceHelper.stat("event_XB724", buildEventParams(5));
                } else if (newValue.equals(tenMinuteLabel)) {
                    if (screenProtectionTimeBef != 10) {
                        try {
                            CommonConfig.setScreenProtectTime(10);
                        } catch (Exception e) {
                            Log.printErrStackTrace("ReaderSettingDialog", e, null, null);
                            Log.e("ReaderSettingDialog", e.getMessage());
                        }
                    }
                    RdmServiceHelper.stat("event_XB724", buildEventParams(10));
                } else if (newValue.equals(neverLabel)) {
                    if (screenProtectionTimeBef != -1) {
                        CommonConfig.setScreenProtectTime(-1);
                    }
                    // Keep-screen-on is set again here after the unconditional clear above, so
                    // choosing never leaves the window awake.
                    ReaderScreenUtil.setKeepScreenOn(getActivity().getWindow(), true);
                    RdmServiceHelper.stat("event_XB724", buildEventParams(0));
                }
                // The summary shows the raw chosen value, so it reads the same as the selected
                // label.
                screenProtectMenu.setSummary(newValue.toString());
                return true;
            }
        });
    }

    public final void syncScreenProtectSelection() {
        int screenProtectTime = CommonConfig.getScreenProtectTime();
        // Stored values other than 1, 3, 5, 10 and -1 fall through the switch. For those, the
        // summary shows the five-minute label and setValue is never called, so the menu's selected
        // value is left as it was.
        String curLabel = fiveMinuteLabel;
        switch (screenProtectTime) {
            case 3:
                curLabel = threeMinuteLabel;
                screenProtectMenu.setValue(curLabel);
                break;
            case 5:
                curLabel = fiveMinuteLabel;
                screenProtectMenu.setValue(curLabel);
                break;
            case 10:
                curLabel = tenMinuteLabel;
                screenProtectMenu.setValue(curLabel);
                break;
            case 1:
                curLabel = oneMinuteLabel;
                screenProtectMenu.setValue(curLabel);
                break;
            case -1:
                curLabel = neverLabel;
                screenProtectMenu.setValue(curLabel);
        }
        screenProtectMenu.setSummary(curLabel);
    }

    public final void initAutoBuyPreference() {
        autoBuySwitch = (ReaderSwitchPreference) findPreference("reader_setting_dialog_auto_buy_layout");
        // Unlike the other switches, the checked state is not loaded here; refreshAutoBuyStatus
        // sets it after the book state is read.
        autoBuySwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value is the switch's Boolean; enabling sets the global switcher to 1,
                // disabling sets it to 0.
                boolean isAutoBuy = ((Boolean) newValue).booleanValue();
                OnlinePayOption.autoPay = isAutoBuy;
                // The coupon flag is set to true whether the switch was turned on or off.
                OnlinePayOption.autoCoupon = true;
                // refreshAutoBuyStatus reads this stored global value in place of the book's mark
                // whenever the global check flag is 1.
                SettingsStore.UserConfig.setGlobalAutoBuySwitcher(isAutoBuy ? 1 : 0);
                if (isAutoBuy) {
                    // The first-time grant request is made only when turning on; turning off sends
                    // no request.
                    requestFirstAutoBuy();
                }
                new StatEvent2.StatEventBuilder("reading").setColumnId("more").setItemName("AutoChapter").setItemValue(isAutoBuy ? "1" : "0").build().report();
                return true;
            }
        });
    }

    public final void requestFirstAutoBuy() {
        // A stored value of 1 means the first-time grant has not yet succeeded. A code-0 response
        // sets it to 0, so later enables skip the network task.
        int firstAutoBuy = ReaderConfig.getFirstAutoBuy();
        boolean isFirstAuto = (firstAutoBuy == 1);
        if (isFirstAuto) {
            // The scheduled task has no effect on errors; only onConnectionRecieveData acts on the
            // reply.
            TaskScheduler.getInstance().addTask(new FirstAutoBuyTask(new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s,
                                                    long l2) {
                    try {
                        // The response body is parsed as JSON, and a code of 0 counts as success.
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            ReaderConfig.setFirstAutoBuy(0);
                            // UI work is posted with runOnUiThread from this callback. If the
                            // fragment has been detached by then, the summary and toast are
                            // skipped, though the first-time flag is still cleared.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After success the summary changes from the first-time
                                        // offer text to the standard auto-buy text. The toast
                                        // shows the stored coupon count formatted into its
                                        // message.
                                        autoBuySwitch.setSummary("余额充足时自动购买章节");
                                        int label = SettingsStore.UserConfig.getReadFirstAutoBuyCouponsCount();
                                        ReaderToast.makeCharText(getActivity(),
                                                String.format("自动购买开通成功，%d书券已到账", label), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    } catch (Exception e1) {
                        // A parse failure is only printed; the first-time flag stays 1, so the
                        // next enable sends the request again.
                        e1.printStackTrace();
                    }
                }
            }));
        }
        // This runs whether or not the first-time task was scheduled.
        if (getActivity() instanceof ReaderPageActivity) {
            ((ReaderPageActivity) getActivity()).markSeekShown();
        }
    }

    public final void refreshAutoBuyStatus() {
        // Animation mode 3 hides the volume-key, press-left and brightness items; mode 4 hides
        // press-left and brightness only (see setTurnPageItemsVisible).
        setTurnPageItemsVisible(CommonConfig.getAnimMode() != 3);
        Context context = getContext();
        // The double-page item shows only on a tablet, and only when the context is an Activity;
        // any other context hides it.
        if (context != null && context instanceof Activity) {
            setDoublePageItemVisible(SysDeviceUtils.isTablet((Activity) context));
        } else {
            setDoublePageItemVisible(false);
        }
        // The mark and chapter lookups run inside a ReaderIOTask, and the resulting switch state
        // is posted back with runOnUiThread.
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                boolean checked = false;
                boolean isVisible = false;
                boolean isAutoPay = false;
                if (getReaderController() != null && getReaderController().getMark() != null) {
                    Mark curBookMark = getReaderController().getMark();
                    // -1 stands for no chapter pay info, which leaves the item hidden and
                    // unchecked.
                    int curBookDesc = -1;
                    if (getChapterHandle() != null && getChapterHandle().getChapterBuyInfo() != null) {
                        curBookDesc = getChapterHandle().getChapterBuyInfo().getPayType();
                    }
                    // The auto-buy item is visible only for pay types 2 and 3; any other type
                    // leaves it hidden and isAutoPay false.
                    if (curBookMark != null && (curBookDesc == 2 || curBookDesc == 3)) {
                        isVisible = true;
                        // Coupon type 2 takes the mark's auto-coupon flag, coupon type 1 always
                        // gives false, and any other type takes the mark's auto-pay flag.
                        isAutoPay = curBookMark.getCouponType() == 2 ? curBookMark.isAutoCoupon() :
                                (curBookMark.getCouponType() == 1 ? false : curBookMark.getAutoPay());
                    }
                }
                // With no activity attached, none of the switch updates below happen.
                if (getActivity() != null) {
                    // 启用全局配置时以全局开关为准，否则取书签中的设置
                    checked = SettingsStore.UserConfig.getGlobalAutoBuyCheckEnable() == 1 ?
                            SettingsStore.UserConfig.getGlobalAutoBuySwitcher() == 1 : isAutoPay;
                    // Copied into effectively final locals so that the lambda below can capture
                    // them.
                    boolean finalIsVisible = isVisible;
                    boolean finalChecked = checked;
                    getActivity().runOnUiThread(() -> {
                        // Visibility follows the latest pay type, so a later refresh can show the
                        // auto-buy item again.
                        autoBuySwitch.setVisible(finalIsVisible);
                        autoBuySwitch.setChecked(finalChecked);
                        // The counts and the first-time flag are read at the moment of display. So
                        // a grant that succeeds between refreshes shows the standard summary here.
                        final int freeCount = SettingsStore.UserConfig.getReadFirstAutoBuyCouponsCount();
                        boolean isFirst = ReaderConfig.getFirstAutoBuy() == 1;
                        // First-time users see an offer text with the coupon count formatted in;
                        // everyone else sees the standard auto-buy text.
                        autoBuySwitch.setSummary(isFirst ?
                                String.format("首次开启送%d书券", freeCount) : "余额充足时自动购买章节");
                    });
                }
            }
        });
    }

    /**
     * Despite the parameter's name, refreshAutoBuyStatus passes the tablet check here, not a
     * paged-mode flag.
     */
    public final void setDoublePageItemVisible(boolean isPagedMode) {
        doublePageSwitch.setVisible(isPagedMode);
    }

    public final void initRewardRemindPreference() {
        rewardRemindSwitch = (ReaderSwitchPreference) findPreference("reader_money_process_layout2");
        // This item is optional in the layout. If its key is absent, the method stops and the
        // field stays null.
        if (rewardRemindSwitch == null) {
            return;
        }
        rewardRemindSwitch.setChecked(WelfareSettings.isMoneyProgressEnabled());
        rewardRemindSwitch.setSummary(CommonUtility.getStringById(R.string.M5));
        rewardRemindSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean isOpen = (Boolean) newValue;
                // The new Boolean is saved before the activity is told, so the handler that
                // receives the message reads the new setting.
                WelfareSettings.setMoneyProgressEnabled(isOpen);

                Message message = new Message();
                // A message with what set to 1217 is sent to the activity's handler, which decides
                // how to respond to the change.
                message.what = 1217;
                // The message is sent only when the host is ReaderPageActivity.
                ReaderPageActivity activity = getReaderPageActivity();
                if (activity != null) {
                    activity.getHandler().sendMessage(message);
                }
                new StatEvent2.StatEventBuilder("reading").setColumnId("more").setItemName("RewardsRemind").setItemValue(isOpen ? "1" : "0").build().report();
                return true;
            }
        });
    }

    public final void initAutoAddShelfPreference() {
        autoAddShelfSwitch = (ReaderSwitchPreference) findPreference("reader_setting_auto_add_bookshelf_part");
        if (autoAddShelfSwitch == null) {
            return;
        }
        // The summary uses the stored minute count. With 10 stored it shows the text with 10 in
        // place of the placeholder.
        int freeTime = SettingsStore.UserConfig.getReadAutoAddBookshelfTime();
        // The stored switch is an int, and only 1 means on. The listener below writes 1 or 0 back.
        boolean isAuto = SettingsStore.UserConfig.getReadAutoAddBookshelfSwitch() == 1;
        autoAddShelfSwitch.setSummary(String.format("连续阅读超过%d分钟自动加入书架", freeTime));
        autoAddShelfSwitch.setChecked(isAuto);
        autoAddShelfSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean isAutoAdd = (Boolean) newValue;
                SettingsStore.UserConfig.setReadAutoAddBookshelfSwitch(isAutoAdd ? 1 : 0);
                new StatEvent2.StatEventBuilder("reading").setColumnId("more").setItemName("AutoAddshelf").setItemValue(isAutoAdd ? "1" : "0").build().report();
                return true;
            }
        });
    }

    public final void initQuickReadPreference() {
        quickReadSwitch = (ReaderSwitchPreference) findPreference("reader_quick_read_recent");
        // Missing from the layout, the quick-read item is skipped and its field stays null.
        if (quickReadSwitch == null) {
            return;
        }
        quickReadSwitch.setChecked(SettingsStore.UserConfig.isQuickReadRecentBook());
        quickReadSwitch.setSummary("每日首次打开自动进入阅读器");
        quickReadSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean quickReadStatus = (Boolean) newValue;
                SettingsStore.UserConfig.setQuickReadRecentBook(quickReadStatus);
                new StatEvent2.StatEventBuilder("reading").setColumnId("more").setItemName("AutoReading").setItemValue(quickReadStatus ? "1" : "0").build().report();
                return true;
            }
        });
    }

    /**
     * These three accessors return null whenever the host is not a ReaderPageActivity, so every
     * caller null-checks the result before use.
     */
    public final ReaderPageActivity getReaderPageActivity() {
        if (getActivity() instanceof ReaderPageActivity) {
            return (ReaderPageActivity) getActivity();
        }
        return null;
    }

    public final OnlineReadProvider getReaderController() {
        if (getActivity() instanceof ReaderPageActivity) {
            return ((ReaderPageActivity) getActivity()).pageController;
        }
        return null;
    }

    public final OnlineChapterHandle getChapterHandle() {
        if (getActivity() instanceof ReaderPageActivity) {
            return ((ReaderPageActivity) getActivity()).onlineChapterHandle;
        }
        return null;
    }

    /**
     * Builds a new map on each call holding only "ext1", set to the value as a string.
     * buildEventParams(10) gives {"ext1":"10"}.
     */
    public Map<String, String> buildEventParams(int value) {
        Map<String, String> param = new HashMap<>();
        param.put("ext1", value + "");
        return param;
    }
}
