/*
 * Builds and runs the reader's extra-settings panel, whose rows each pair a title with a switch, a
 * hint or a value view inside one root view. The constructor looks up the root view; if it is
 * found, bindViews fills the fields and sets fixed texts and channel-based visibility. initViews
 * then wires the rows: most read the stored setting into a switch, add a listener that writes the
 * new value back and reports a statistics event, and let a tap on the whole row toggle the switch.
 * The screen-protect row opens a popup whose positions 0 to 4 stand for stored times 1, 3, 5, 10
 * and -1. The auto-buy switch state is worked out on a background task and applied on the UI
 * thread with applyingAutoBuyState set, so the user listener ignores that change.
 */
package com.qq.reader.talmero.view.menu;

import android.content.res.ColorStateList;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.ImageViewCompat;

import com.coui.appcompat.couiswitch.COUISwitch;
import com.coui.appcompat.poplist.PopupListItem;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.readertask.protocol.FirstAutoBuyTask;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.bookdetail.OnlinePayOption;
import app.bookdetail.OnlineReadProvider;
import app.config7.ReaderConfig;
import menu.ListMenuDialog;
import menu.ListMenuItem;
import app.settings.SettingsStore;
import app.ui.toast.ReaderToast;
import reader.welfare.WelfareSettings;

/**
 * A panel owned by a MenuContainer; when the layout has no root view, the constructor stops early,
 * the view fields stay null, and show, hide and applyTheme return at once.
 */
public class ReaderSubMenuMore extends ReaderMenuBase {
  public View rootView;
  public final ImageView backButton;
  public View brightnessRow;
  public SwitchCompat brightnessSwitch;
  public TextView menuTitle;
  public View volumeKeyRow;
  public SwitchCompat volumeKeySwitch;
  public View autoBuyRow;
  public SwitchCompat autoChapterSwitch;
  public TextView autoBuyLabel;
  public TextView autoBuyHintText;
  public View screenProtectRow;
  public TextView screenProtectLabel;
  public TextView screenProtectValue;
  public ImageView screenProtectArrow;
  public View pressLeftTurnRow;
  public SwitchCompat pressLeftTurnSwitch;
  public View autoAddShelfRow;
  public SwitchCompat autoAddShelfSwitch;
  public TextView autoAddShelfLabel;
  public TextView autoAddShelfHint;
  public View batchBuyRow;
  public SwitchCompat batchBuySwitch;
  public TextView batchBuyTitle;
  public TextView batchBuyText;
  public View autoReadingRow;
  public SwitchCompat autoReadingSwitch;
  public TextView autoReadingLabel;
  public TextView autoEnterReaderLabel;
  public ListMenuDialog popupMenu;
  public String screenProtectOneMinText;
  public String screenProtectThreeMinText;
  public String screenProtectFiveMinText;
  public String screenProtectTenMinText;
  /**
   * Set true only as the last step of initViews, so it stays false when the root view is missing.
   */
  public boolean initialized;
  public String screenProtectNeverText;
  /**
   * Kept so that setRowsVisible can keep the volume-key row hidden even when it is asked to show
   * the online rows.
   */
  public boolean volumeKeyExposed;
  public TextView brightnessLabel;
  public TextView volumeKeyLabel;
  public TextView pressLeftTurnLabel;
  /**
   * True only while refreshAutoBuyState sets the auto-chapter switch from code; the switch
   * listener returns early while it is set, so restoring the state writes no setting, starts no
   * first-auto-buy request and reports no event.
   */
  private boolean applyingAutoBuyState;

  public ReaderSubMenuMore(final MenuContainer container) {
    super(container);
    this.rootView = menuContainer.getContentView().findViewById(R.id.Sc);
    // The final back button must be assigned on every path, so it is looked up before the null
    // check and is null when the root view is missing.
    this.backButton =
        this.rootView == null ? null : (ImageView) this.rootView.findViewById(R.id.Y8);
    if (this.rootView == null) {
      return;
    }
    // bindViews must run first, because every setup method in initViews uses the row and switch
    // fields it assigns.
    bindViews();
    initViews();
  }

  public final void setupRewardRemindSwitch() {
    if (batchBuyRow == null) {
      return;
    }
    boolean remindEnable = WelfareSettings.isMoneyProgressEnabled();
    // The stored value is applied before the listener is installed, so this first setChecked
    // neither writes the setting back nor reports an event.
    batchBuySwitch.setChecked(remindEnable);
    batchBuySwitch.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            WelfareSettings.setMoneyProgressEnabled(isChecked);
            // Message code 1217 goes to the reader activity's handler after the setting is saved;
            // the cast requires the host activity to be a ReaderPageActivity.
            Message msg = new Message();
            msg.what = 1217;
            ((ReaderPageActivity) getActivity()).getHandler().sendMessage(msg);
            new StatEvent2.StatEventBuilder("reading")
                .position("more")
                .item("RewardsRemind")
                .value(isChecked ? "1" : "0")
                .build()
                .report();
          }
        });
    // A tap on the row flips the switch, which runs the same listener as a tap on the switch
    // itself.
    bindRowClick(batchBuyRow, batchBuySwitch);
  }

  public final void setupPressLeftTurnSwitch() {
    // As with the other switches, the initial state is applied before the listener exists; later
    // refresh calls that change the state do run the listener.
    refreshPressLeftTurnSwitch();
    pressLeftTurnSwitch.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
              CommonConfig.setPressLeftTurnPage(true);
              // Event XB723 carries ext1 "1" when the feature is turned on and "0" when it is
              // turned off.
              RdmServiceHelper.stat("event_XB723", buildEventParams(1));
            } else {
              CommonConfig.setPressLeftTurnPage(false);
              RdmServiceHelper.stat("event_XB723", buildEventParams(0));
            }
          }
        });
    bindRowClick(pressLeftTurnRow, pressLeftTurnSwitch);
  }

  public final void setupAutoReadingSwitch() {
    if (autoReadingRow == null) {
      return;
    }
    // The starting state comes from the stored quick-read flag; the row is skipped entirely when
    // the layout lacks it.
    autoReadingSwitch.setChecked(
        SettingsStore.UserConfig.isQuickReadRecentBook());
    autoReadingSwitch.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SettingsStore.UserConfig.setQuickReadRecentBook(
                isChecked);
            new StatEvent2.StatEventBuilder("reading")
                .position("more")
                .item("AutoReading")
                .value(isChecked ? "1" : "0")
                .build()
                .report();
          }
        });
    bindRowClick(autoReadingRow, autoReadingSwitch);
  }

  public final void setupBrightnessSwitch() {
    refreshBrightnessSwitch();
    brightnessSwitch.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning this on also clears the follow-system-brightness flag, because
            // refreshBrightnessSwitch shows the switch off whenever that flag is set; then auto
            // brightness is applied to the activity window.
            if (isChecked) {
              CommonConfig.setBrightness(true);
              CommonConfig.setFollowSysBrightness(false);
              ReaderScreenUtil.setAutoBrightness(getActivity());
                RdmServiceHelper.stat("event_XB721", buildEventParams(1));
            } else {
              // Turning it off changes only the brightness flag and leaves the follow-system flag
              // unchanged.
              CommonConfig.setBrightness(false);
                RdmServiceHelper.stat("event_XB721", buildEventParams(0));
            }
          }
        });
    bindRowClick(brightnessRow, brightnessSwitch);
  }

  public final void setupScreenProtectRow() {
    TextView tvName = screenProtectRow.findViewById(R.id.w4);
    tvName.setText("阅读界面屏保时间");
    screenProtectRow.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The popup is built on the first tap and not during setup, because it reads the five
            // option texts that are assigned only at the end of this method.
            if (popupMenu == null) {
              createScreenProtectPopup();
            }

            // The checked item is worked out again on each open, so a time changed elsewhere is
            // shown correctly.
            int index = computeScreenProtectIndex();
            popupMenu.setCheckedPosition(index);
            popupMenu.showAtAnchor(screenProtectRow);
          }

          // Maps the stored screen-protect time to its popup item index.
          private int computeScreenProtectIndex() {
            int t = CommonConfig.getScreenProtectTime();
            if (t == 3) {
              return 1;
            }
            if (t == 5) {
              return 2;
            }
            if (t == 10) {
              return 3;
            }
            if (t == -1) {
              return 4;
            }
            // Stored time 1 and any value not listed here both map to item 0; for example a stored
            // 7 opens with the one-minute item checked.
            return 0;
          }
        });
    // The option texts must be loaded before updateScreenProtectText runs, since it copies one of
    // them into the value view.
    screenProtectOneMinText = CommonUtility.getString(R.string.g4);
    screenProtectThreeMinText = CommonUtility.getString(R.string.k4);
    screenProtectFiveMinText = CommonUtility.getString(R.string.b4);
    screenProtectTenMinText = CommonUtility.getString(R.string.j4);
    screenProtectNeverText = CommonUtility.getString(R.string.h4);
    updateScreenProtectText();
  }

  /**
   * Builds the popup once and stores it in popupMenu; item ids 0 to 4 match the list positions,
   * and this order must stay in step with computeScreenProtectIndex and with the click handler
   * below.
   */
  public final ListMenuDialog createScreenProtectPopup() {
    popupMenu = new ListMenuDialog(getContext());
    List<PopupListItem> items = new ArrayList<>();
    ListMenuItem item1 = new ListMenuItem(0, screenProtectOneMinText, true);
    ListMenuItem item2 = new ListMenuItem(1, screenProtectThreeMinText, true);
    ListMenuItem item3 = new ListMenuItem(2, screenProtectFiveMinText, true);
    ListMenuItem item4 = new ListMenuItem(3, screenProtectTenMinText, true);
    ListMenuItem item5 = new ListMenuItem(4, screenProtectNeverText, true);
    items.add(item1);
    items.add(item2);
    items.add(item3);
    items.add(item4);
    items.add(item5);
    popupMenu.setItems(items);
    popupMenu.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(
              AdapterView<?> parent,
              View view,
              int position,
              long id) {
            // The old time is read so that the store is written only when the value changes; the
            // statistics event is reported even when the same option is picked again.
            int t = CommonConfig.getScreenProtectTime();
            // Keep-screen-on is cleared for every choice and set again only for the "never"
            // option; for example picking position 2 stores 5, leaves the flag off and reports
            // ext1 "5".
            ReaderScreenUtil.setKeepScreenOn(getActivity().getWindow(), false);
            if (position == 0) {
              if (t != 1) {
                try {
                  CommonConfig.setScreenProtectTime(1);
                } catch (Exception e) {
                  Log.printErrStackTrace("ReaderSettingDialog", e, null, null);
                  Log.e("ReaderSettingDialog", e.getMessage());
                }
              }
              RdmServiceHelper.stat("event_XB724", buildEventParams(1));
            } else if (position == 1) {
              if (t != 3) {
                CommonConfig.setScreenProtectTime(3);
              }
              RdmServiceHelper.stat("event_XB724", buildEventParams(3));
            } else if (position == 2) {
              if (t != 5) {
                try {
                  CommonConfig.setScreenProtectTime(5);
                } catch (Exception e) {
                  Log.printErrStackTrace("ReaderSettingDialog", e, null, null);
                  Log.e("ReaderSettingDialog", e.getMessage());
                }
              }
              RdmServiceHelper.stat("event_XB724", buildEventParams(5));
            } else if (position == 3) {
              if (t != 10) {
                try {
                  CommonConfig.setScreenProtectTime(10);
                } catch (Exception e) {
                  Log.printErrStackTrace("ReaderSettingDialog", e, null, null);
                  Log.e("ReaderSettingDialog", e.getMessage());
                }
              }
              RdmServiceHelper.stat("event_XB724", buildEventParams(10));
            } else if (position == 4) {
              if (t != -1) {
                CommonConfig.setScreenProtectTime(-1);
              }
              ReaderScreenUtil.setKeepScreenOn(getActivity().getWindow(), true);
              // The "never" choice is stored as -1 but reported with ext1 "0".
              RdmServiceHelper.stat("event_XB724", buildEventParams(0));
            }
            // The value text is refreshed from the store before the popup closes, so it shows the
            // time that was actually saved.
            updateScreenProtectText();
            popupMenu.dismiss();
          }
        });
    return popupMenu;
  }

  /**
   * Every row layout reuses the same child ids (v4 for the switch, w4 for the title, p4 for the
   * hint), so each lookup is made inside its own row view and never in the root.
   */
  public final void bindViews() {
    backButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            hide();
          }
        });

    brightnessRow = rootView.findViewById(R.id.u4);
    menuTitle = rootView.findViewById(R.id.Z8);
    volumeKeyRow = rootView.findViewById(R.id.y4);
    pressLeftTurnRow = rootView.findViewById(R.id.r4);
    autoBuyRow = rootView.findViewById(R.id.o4);
    autoAddShelfRow = rootView.findViewById(R.id.n4);
    batchBuyRow = rootView.findViewById(R.id.q4);
    screenProtectRow = rootView.findViewById(R.id.t4);
    autoReadingRow = rootView.findViewById(R.id.s4);
      // These lookups require every row to be present in the layout, since each row is
      // dereferenced here without a null check.
      this.brightnessSwitch =  brightnessRow.findViewById(R.id.v4);
      this.volumeKeySwitch =  volumeKeyRow.findViewById(R.id.v4);
      this.pressLeftTurnSwitch =  pressLeftTurnRow.findViewById(R.id.v4);
      this.autoChapterSwitch =  autoBuyRow.findViewById(R.id.v4);
      this.autoAddShelfSwitch =  autoAddShelfRow.findViewById(R.id.v4);
      this.batchBuySwitch =  batchBuyRow.findViewById(R.id.v4);
      this.screenProtectValue =  screenProtectRow.findViewById(R.id.Db);
      this.screenProtectArrow =  screenProtectRow.findViewById(R.id.Q3);
      this.autoReadingSwitch =  autoReadingRow.findViewById(R.id.v4);
      this.brightnessLabel = brightnessRow.findViewById(R.id.w4);
      brightnessLabel.setText("上下滑动屏幕调亮度");
      this.volumeKeyLabel = volumeKeyRow.findViewById(R.id.w4);
      volumeKeyLabel.setText("音量键翻页");
      this.pressLeftTurnLabel = pressLeftTurnRow.findViewById(R.id.w4);
      pressLeftTurnLabel.setText("点击屏幕左侧下翻页");
      this.autoBuyLabel = autoBuyRow.findViewById(R.id.w4);
      autoBuyLabel.setText("自动购买下一章");
      this.autoBuyHintText = autoBuyRow.findViewById(R.id.p4);
      // The hint views are made visible explicitly, and each gets its text here or in a later
      // setup step.
      autoBuyHintText.setVisibility(View.VISIBLE);
    autoBuyHintText.setText("余额充足时自动购买章节");
      this.autoAddShelfLabel = autoAddShelfRow.findViewById(R.id.w4);
      autoAddShelfLabel.setText("自动加入书架");
      this.autoAddShelfHint = autoAddShelfRow.findViewById(R.id.p4);
      autoAddShelfHint.setVisibility(View.VISIBLE);
      this.batchBuyTitle = batchBuyRow.findViewById(R.id.w4);
      batchBuyTitle.setText(R.string.N5);
    this.batchBuyText = batchBuyRow.findViewById(R.id.p4);
      batchBuyText.setVisibility(View.VISIBLE);
    batchBuyText.setText(R.string.M5);

      // On restricted channels the reward-remind row is hidden; its switch is still set up by
      // setupRewardRemindSwitch.
      if (ChannelChecker.isRestrictedChannel()) {
      batchBuyRow.setVisibility(View.GONE);
      } else {
          batchBuyRow.setVisibility(View.VISIBLE);
      }

      this.screenProtectLabel = screenProtectRow.findViewById(R.id.w4);
      screenProtectLabel.setText("阅读界面屏保时间");
      this.autoReadingLabel = autoReadingRow.findViewById(R.id.w4);
      this.autoEnterReaderLabel = autoReadingRow.findViewById(R.id.p4);
      autoEnterReaderLabel.setVisibility(View.VISIBLE);
      autoEnterReaderLabel.setText("每日首次打开自动进入阅读器");
      // The app name from resources is put into the auto-reading title.
      String text = String.format("打开%s进入最近阅读书籍", getContext().getString(R.string.app_name));
      autoReadingLabel.setText(text);
          // The auto-buy row is also hidden on restricted channels; nothing in this class makes it
          // visible again, and refreshAutoBuyState can only hide it too.
          if(ChannelChecker.isRestrictedChannel()){
              autoBuyRow.setVisibility(View.GONE);
          }
  }

  public final void setupVolumeKeySwitch() {
    refreshVolumeKeySwitch();
    volumeKeySwitch.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
              CommonConfig.setVolumeKeyTurnPage(true);
                 // Event XB722 reports the new volume-key state as ext1 "1" or "0".
                 RdmServiceHelper.stat("event_XB722", buildEventParams(1));
            } else {
              CommonConfig.setVolumeKeyTurnPage(false);
                 RdmServiceHelper.stat("event_XB722", buildEventParams(0));
            }
          }
        });
    bindRowClick(volumeKeyRow, volumeKeySwitch);
  }

  public final void refreshPressLeftTurnSwitch() {
    boolean g = CommonConfig.getPressLeftTurnPage();
    pressLeftTurnSwitch.setChecked(g);
  }

  /**
   * Only a COUISwitch gets a themed unchecked bar colour (J0 at night, V0 by day); any other
   * SwitchCompat, and a null one, is left as is.
   */
  public final void applySwitchColor(SwitchCompat compat) {
    if (compat == null) {
      return;
    }
    final boolean nightMode = ReaderThemeUtils.isNightTheme();
    if (compat instanceof COUISwitch) {
      COUISwitch couiSwitch = (COUISwitch) compat;
      couiSwitch.setBarUnCheckedColor(
          CommonUtility.getColor(
              nightMode ? R.color.J0 : R.color.V0));
      couiSwitch.invalidate();
    }
  }

  /**
   * Runs on every show, so a theme change made while the panel was hidden is picked up; titles get
   * the main text colour, and hints and the screen-protect value get the secondary colour.
   */
  public void applyTheme() {
    if (rootView == null) {
      return;
    }
    rootView.setBackgroundColor(ReaderThemeUtils.getBackgroundColor(getContext()));
    applyPrimaryTextColor(menuTitle);
    applyPrimaryTextColor(brightnessLabel);
    applyPrimaryTextColor(volumeKeyLabel);
    applyPrimaryTextColor(pressLeftTurnLabel);
    applyPrimaryTextColor(autoBuyLabel);
    applyPrimaryTextColor(autoAddShelfLabel);
    applyPrimaryTextColor(batchBuyTitle);
    applyPrimaryTextColor(screenProtectLabel);
    applyPrimaryTextColor(autoReadingLabel);
    applyMutedTextColor(autoEnterReaderLabel);
    applyMutedTextColor(batchBuyText);
    applyMutedTextColor(screenProtectValue);
    applyMutedTextColor(autoBuyHintText);
    applyMutedTextColor(autoAddShelfHint);
    applySwitchColor(brightnessSwitch);
    applySwitchColor(volumeKeySwitch);
    applySwitchColor(pressLeftTurnSwitch);
    applySwitchColor(autoChapterSwitch);
    applySwitchColor(autoAddShelfSwitch);
    applySwitchColor(batchBuySwitch);
    applySwitchColor(autoReadingSwitch);
    // The back arrow is tinted with the main text colour and the screen-protect arrow with the
    // secondary colour, matching the text next to each one.
    ImageViewCompat.setImageTintList(
        backButton,
        ColorStateList.valueOf(
            ReaderThemeUtils.getTextColor()));
    ImageViewCompat.setImageTintList(
        screenProtectArrow,
        ColorStateList.valueOf(
            ReaderThemeUtils.getSecondaryTextColor()));
  }

  public final void updateScreenProtectText() {
    // Uses the same time-to-text mapping as the popup: 1, 3, 5, 10 and -1.
    int t = CommonConfig.getScreenProtectTime();
    String text = screenProtectFiveMinText;
    switch (t) {
      case 1:
        text = screenProtectOneMinText;
        break;

      case 3:
        text = screenProtectThreeMinText;
        break;

      case 5:
        text = screenProtectFiveMinText;
        break;

      case 10:
        text = screenProtectTenMinText;
        break;

      case -1:
        text = screenProtectNeverText;
        break;

      default:
        // Unknown values leave the current text untouched.
        return;
    }
    screenProtectValue.setText(text);
  }

  public final void setRowsVisible(final boolean showOnline) {
    // Visibility 0 equals View.VISIBLE; the volume row needs both the argument and
    // volumeKeyExposed, so with showOnline true and exposed false it stays hidden.
    volumeKeyRow.setVisibility(showOnline && volumeKeyExposed ? 0 : View.GONE);
    // Anim mode 4 also hides the press-left and brightness rows.
    final boolean pageRowsVisible = showOnline && CommonConfig.getAnimMode() != 4;
    pressLeftTurnRow.setVisibility(
        pageRowsVisible ? 0 : View.GONE);
    // The brightness row follows the same rule as the press-left row.
    setBrightnessRowVisible(pageRowsVisible);
  }

  public final void setBrightnessRowVisible(final boolean showOnline) {
    // The switch is refreshed only when the row is being shown, so a hidden row keeps its last
    // state.
    brightnessRow.setVisibility(showOnline ? 0 : View.GONE);
    if (showOnline) {
      refreshBrightnessSwitch();
    }
  }

  public void show() {
    if (rootView == null) {
      return;
    }
    // Each time the panel opens, a statistics event is reported with the current page index as a
    // string in extra.
    new ClassifyStatistics.ClassifyStatisticsBuilder("reading")
        .position("moreset")
        .item("wholePage")
        .extra(getPageIndex() + "")
        .build().report();
    applyTheme();
    rootView.setVisibility(View.VISIBLE);
  }

  public final void refreshBrightnessSwitch() {
      final  boolean brightness = CommonConfig.getIsBrightness();
    // The follow-system flag takes priority over the stored value; for example brightness true
    // with follow-system true shows the switch off.
    if (CommonConfig.iSFollowSysBrightness()) {
      brightnessSwitch.setChecked(false);
    } else {
      brightnessSwitch.setChecked(brightness);
    }
  }

  public final void refreshVolumeKeySwitch() {
      final boolean v = CommonConfig.getVolumeKeyTurnPage();
    volumeKeySwitch.setChecked(v);
  }

  @Override
  public void hide() {
    if (rootView == null) {
      return;
    }
    rootView.setVisibility(View.GONE);
  }

  /**
   * Returns null when the host activity is not a ReaderPageActivity; refreshAutoBuyState checks
   * for this before using the handle.
   */
  public final OnlineChapterHandle getOnlineChapterHandle() {
    if (getActivity() instanceof ReaderPageActivity) {
      return ((ReaderPageActivity) getActivity()).onlineChapterHandle;
    }
    return null;
  }

  /**
   * Gives the page controller as the online read provider, or null for any other host activity.
   */
  public final OnlineReadProvider getOnlineReadProvider() {
    if (getActivity() instanceof ReaderPageActivity) {
      return ((ReaderPageActivity) getActivity()).pageController;
    }
    return null;
  }

  /**
   * Builds a one-entry map with key ext1 holding the number as text, for example 10 gives "10";
   * callers pass either a switch state (0 or 1) or a screen-protect time.
   */
  public Map<String, String> buildEventParams(final int time) {
      final Map<String, String> m = new HashMap<>();
    m.put("ext1", time + "");
    return m;
  }

  public final ReaderPageActivity getReaderActivity() {
    if (getActivity() instanceof ReaderPageActivity) {
      return (ReaderPageActivity) getActivity();
    }
    return null;
  }

  /**
   * Sends the first-auto-buy request only while the stored flag equals 1; a connection error is
   * ignored and the flag stays 1, so the next time auto-buy is turned on the request is sent
   * again.
   */
  public final void triggerFirstAutoBuy() {
    boolean isFirstAutoBuy = (ReaderConfig.getFirstAutoBuy() == 1);
    if (isFirstAutoBuy) {
      TaskScheduler.getInstance()
          .execute(
              new FirstAutoBuyTask(
                  new NetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask task, Exception e) {}

                    @Override
                    public void onConnectionRecieveData(
                        ReaderProtocolTask task,
                        String data,
                        long downloadSize) {
                      try {
                          final JSONObject json = new JSONObject(data);
                          // optInt gives 0 when the key is missing, so a reply without a code is
                          // handled the same as code 0; a reply that is not valid JSON is caught
                          // below and changes nothing.
                          final int code = json.optInt("code");
                        if (code == 0) {
                          // The flag is cleared before the UI update, so later calls send no
                          // request and refreshAutoBuyState shows the plain hint instead of the
                          // first-time offer.
                          ReaderConfig.setFirstAutoBuy(0);
                          // The hint and the toast with the granted coupon count are posted to the
                          // UI thread only while an activity is still attached.
                          if (getActivity() != null) {
                            getActivity()
                                .runOnUiThread(
                                    new Runnable() {
                                      @Override
                                      public void run() {
                                        autoBuyHintText.setText(
                                            "余额充足时自动购买章节");
                                          final int count = SettingsStore.UserConfig
                                                  .getReadFirstAutoBuyCouponsCount();
                                          final String msg = String.format(
                                                  "自动购买开通成功，%d书券已到账", count);
                                        ReaderToast.makeCharText(
                                                getActivity(),
                                                msg,
                                                0)
                                            .show();
                                      }
                                    });
                          }
                        }
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    }
                  }));
    }
    // Runs whether or not a request was sent, and right away, without waiting for the reply.
    if (getActivity() instanceof ReaderPageActivity) {
      ((ReaderPageActivity) getActivity()).markSeekShown();
    }
  }

  public void setVolumeKeyExposed(final boolean exposed) {
    volumeKeyExposed = exposed;
    // volumeKeyRow can be null here when the root view was never found.
    if (volumeKeyRow != null) {
      volumeKeyRow.setVisibility(exposed ? View.VISIBLE : View.GONE);
    }
  }

  public final void refreshAutoBuyState() {
    // Any animation mode other than 3 counts as online when choosing which rows to show.
    boolean isOnline = CommonConfig.getAnimMode() != 3;
    setRowsVisible(isOnline);

    TaskScheduler.getInstance()
        .execute(
            new ReaderIOTask() {
              @Override
              public void run() {
                boolean resultAutoPay = false;
                boolean hasMarkInfo = false;

                // Auto-pay is worked out on a background thread only when both a read provider and
                // its mark exist; otherwise hasMarkInfo stays false and the row is hidden below.
                if (getOnlineReadProvider() != null
                    && getOnlineReadProvider().getMark() != null) {
                  Mark mark = getOnlineReadProvider().getMark();
                  // Without a chapter handle the pay type is -1, which fails the 2-or-3 check, so
                  // no mark info is recorded.
                  int currentChapterPayOption =
                      getOnlineChapterHandle() != null
                          ? getOnlineChapterHandle().getChapterBuyInfo().getPayType()
                          : -1;
                  if (mark != null
                      && (currentChapterPayOption == 2
                          || currentChapterPayOption == 3)) {
                    hasMarkInfo = true;
                    // Coupon type 2 takes the mark's auto-coupon flag, type 1 leaves auto-pay
                    // false, and any other type takes the mark's auto-pay flag.
                    if (mark.getCouponType() == 2) {
                      resultAutoPay = mark.isAutoCoupon();
                    } else if (mark.getCouponType() != 1) {
                      resultAutoPay = mark.getAutoPay();
                    }
                  }
                }

                if (getActivity() != null) {
                  final boolean hasMarkInfoFinal = hasMarkInfo;
                  // When the global check setting is 1, the global switcher decides and the mark
                  // result is ignored; for example check 1 with switcher 0 gives unchecked even
                  // when the mark says auto-pay.
                  final boolean resultAutoPayFinal =
                      SettingsStore.UserConfig.getGlobalAutoBuyCheckEnable()
                              == 1
                          ? (SettingsStore.UserConfig.getGlobalAutoBuySwitcher()
                                  == 1)
                          : resultAutoPay;
                  getActivity()
                      .runOnUiThread(
                          () -> {
                            // With no mark info the row is hidden, but the switch and hint are
                            // still updated.
                            if (!hasMarkInfoFinal && autoBuyRow != null) {
                              autoBuyRow.setVisibility(View.GONE);
                            }
                            // The flag brackets setChecked so the auto-chapter listener skips this
                            // change made from code.
                            applyingAutoBuyState = true;
                            autoChapterSwitch.setChecked(resultAutoPayFinal);
                            applyingAutoBuyState = false;
                              final int count = SettingsStore.UserConfig
                                      .getReadFirstAutoBuyCouponsCount();
                              final boolean isFirstAutoBuy =
                                      ReaderConfig.getFirstAutoBuy()
                                              == 1;
                              // While the first-auto-buy flag is 1 the hint offers the coupon
                              // count, for example 5; otherwise it shows the standard auto-buy
                              // text.
                              final String text = isFirstAutoBuy
                                      ? String.format("首次开启送%d书券", count)
                                      : "余额充足时自动购买章节";
                            autoBuyHintText.setText(text);
                          });
                }
              }
            });
  }

  public final void setupAutoAddShelfSwitch() {
    // For local books the row is hidden and no listener or row tap is installed.
    if (getReaderActivity() != null && getReaderActivity().isLocalBook()) {
      autoAddShelfRow.setVisibility(View.GONE);
      return;
    }

      final int time = SettingsStore.UserConfig.getReadAutoAddBookshelfTime();
      final boolean auto = SettingsStore.UserConfig.getReadAutoAddBookshelfSwitch() == 1;
      // The stored minute count is put into the hint, for example 10 gives a ten-minute threshold.
      final String text = String.format("连续阅读超过%d分钟自动加入书架", time);
    autoAddShelfHint.setText(text);
    autoAddShelfSwitch.setChecked(auto);
    autoAddShelfSwitch.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SettingsStore.UserConfig.setReadAutoAddBookshelfSwitch(
                isChecked ? 1 : 0);
            new StatEvent2.StatEventBuilder("reading")
                .position("more")
                .item("AutoAddshelf")
                .value(isChecked ? "1" : "0")
                .build()
                .report();
          }
        });
    bindRowClick(autoAddShelfRow, autoAddShelfSwitch);
  }

  /**
   * No initial checked state is set here; refreshAutoBuyState, run later in initViews, sets it
   * with the guard flag.
   */
  public final void setupAutoChapterSwitch() {
    autoChapterSwitch.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (applyingAutoBuyState) {
              return;
            }
            // The static pay options and the global switcher are updated together; autoCoupon is
            // set true whether the switch is turned on or off.
            OnlinePayOption.autoPay = isChecked;
            OnlinePayOption.autoCoupon = true;
            SettingsStore.UserConfig.setGlobalAutoBuySwitcher(isChecked ? 1 : 0);
            if (isChecked) {
              // Only turning the switch on can start the first-auto-buy request.
              triggerFirstAutoBuy();
            }
            new StatEvent2.StatEventBuilder("reading")
                .position("more")
                .item("AutoChapter")
                .value(isChecked ? "1" : "0")
                .build()
                .report();
          }
        });
    bindRowClick(autoBuyRow, autoChapterSwitch);
  }

  public final void initViews() {
    // The order matters: each setup installs its listener after applying the stored state, and
    // refreshAutoBuyState runs last because it needs the auto-chapter listener and its guard flag
    // in place.
    setupBrightnessSwitch();
    setupPressLeftTurnSwitch();
    setupVolumeKeySwitch();
    setupScreenProtectRow();
    setupAutoChapterSwitch();
    setupAutoAddShelfSwitch();
    setupRewardRemindSwitch();
    setupAutoReadingSwitch();
    refreshAutoBuyState();
    initialized = true;
  }

  /**
   * No null check, so every view passed in must exist; applyTheme passes fields filled by
   * bindViews.
   */
  public final void applyMutedTextColor(TextView view) {
    view.setTextColor(ReaderThemeUtils.getSecondaryTextColor());
  }

  public final void applyPrimaryTextColor(TextView view) {
    view.setTextColor(ReaderThemeUtils.getTextColor());
  }

  /**
   * The row tap calls setChecked with the opposite state, which runs the switch's change listener
   * exactly as a direct tap on the switch would.
   */
  public final void bindRowClick(final View row, final SwitchCompat switchCompat) {
    row.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            switchCompat.setChecked(!switchCompat.isChecked());
          }
        });
  }
}
