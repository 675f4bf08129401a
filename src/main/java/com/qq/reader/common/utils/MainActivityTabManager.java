/*
 * Manages the bottom tabs of the main screen and the startup remote-config fetch that feeds them.
 * The static fetchTabConfig runs a preload request on a background task and writes dozens of JSON
 * sections into settings stores. It stores the bottom-tab JSON, and loadTabList later reads that
 * JSON back to build 4 or 5 tabs. The instance side keeps one reference per tab fragment plus the
 * current tab id. switchTab resolves those fragments by tag, then hides the previous tab's
 * fragment and shows or adds the target one in a single FragmentTransaction. resolveOpenTabId and
 * getLaunchTabIndex choose the first tab from intent extras, one-shot config, saved state or a
 * default.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import adconfig.AdConfigStore;
import app.audio.prefs.AudioPrefs;
import app.config5.BookshelfSettings;
import app.config4.AppConfig;
import config.TabIdMapper;
import app.config6.SexSelectionPrefs;
import app.numeric.IntParseUtils;
import plugin.config.PluginPrefs;
import preload.ConfigCallback;
import app.config7.ReaderConfig;
import app.readtask.ReaderPageTaskManager;
import reddot.RedDotManager;
import app.reward.RewardManager;
import app.settings.SettingsStore;
import com.qq.reader.common.monitor.LaunchTimeRecorder;
import reader.welfare.WelfareSettings;

import com.hongxiu.book.R;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.MainTabActivity;
import com.qq.reader.activity.ProfileFragment;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.WebBrowserFragment;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClickStatEvent;
import com.qq.reader.common.monitor.v1.ShowStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.net.PreloadConfigUtil;
import com.qq.reader.common.readertask.protocol.PreloadConfigTask;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.fragment.ReaderBaseFragment;
import com.qq.reader.module.bookshelf.BookshelfV2FragmentImpl;
import com.qq.reader.module.bookstore.dataprovider.fragment.NativeBookStoreConfigStackV2TabFragment;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderDynamicTabFragment;
import com.qq.reader.module.bookstore.qweb.fragment.MainBottoomTabH5Fragment;
import com.qq.reader.module.bookstore.utils.BookstoreHelper;
import com.qq.reader.module.readerpagetask.HXGetPromoMaterialTask;
import com.qq.reader.view.BottomTabBar;
import com.qq.reader.view.TabGroup;
import com.qq.reader.widget.ReadPageWidget;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityTabManager {
    /**
     * Counts constructions for the whole process; resolveOpenTabId consumes the server-suggested
     * tab id only while this is exactly 1, so only the first manager applies it.
     */
    public static int instanceCount = 0;
    /**
     * Web tab fragments keyed by tab id; filled by showWebTab, cleared by createBottomTabBar, and
     * used as the fallback lookup for any tab id that is not one of the four native tabs.
     */
    public final HashMap<String, WebBrowserFragment> webFragments = new HashMap<>();
    /**
     * Id of the tab being shown; switchTab sets it before any fragment work, and back handling,
     * key dispatch and getCurrentFragment all branch on it.
     */
    public String currentTabId = "";
    /**
     * Becomes true once the main-page config key is found in ConfigManager or the bookshelf or
     * stack tab is first created; nothing here sets it back to false.
     */
    public boolean hasMainPageConfig = false;

    /**
     * Bookshelf tab fragment, re-read by tag "bookShelf" on every switchTab so it stays valid
     * after the fragment manager restores fragments.
     */
    public ReaderBaseFragment bookShelfFragment;
    /**
     * 书城碎片的引用
     */
    public ReaderDynamicTabFragment bookStoreFragment;

    /**
     * Stack (classify) tab fragment, typed as the activity-package ReaderBaseFragment rather than
     * the fragment-package one used for the bookshelf; looked up by tag "stackTab".
     */
    public com.qq.reader.activity.ReaderBaseFragment stackTabFragment;
    public ProfileFragment profileFragment;

    /**
     * Fragment of the tab being left. switchTab sets it from the previous tab id, and each show
     * method hides it in the same transaction that shows the new fragment.
     */
    public BaseFragment currentFragment = null;

    public MainActivityTabManager() {
        // Runs before the counter increments, so hasMainPageConfig reflects stored config from
        // construction onward.
        checkMainPageConfig();
        instanceCount++;
    }

    /**
     * Static so it can run before any manager exists. The context and flags are captured by the
     * anonymous task and its callback, and the config handlers use that context for broadcasts and
     * forwarding.
     */
    public static void fetchTabConfig(Context context, ConfigCallback callback, boolean fromCodeLaunch) {
        if (fromCodeLaunch && !(context instanceof MainActivity)) {
            // Marks the cold-launch config as not yet handled; fetchPushInfoConfig sets it back to
            // true once the response arrives, so readers can tell whether this launch's push
            // config has landed.
            SettingsStore.UserConfig.setColdLaunchConfigHandled(false);
        }

        TaskScheduler.getInstance().execute(new ReaderIOTask() {

            @Override
            public void run() {
                super.run();
                // The login UIN goes into the preload request, so the server can answer per user.
                String uin = ServiceLocator.getService(LoginService.class).getLoginUIN();
                if (fromCodeLaunch) {
                    new StatEvent.StatEventBuilder("request", "Appstart").setEventName("Appstart_readIcon_request").setPosition("readIcon").build().report();
                }
                //拉取配置
                PreloadConfigTask task = new PreloadConfigTask(new PreloadConfigCallback(), uin);
                // The preload task is scheduled from inside this IO task and reports back on
                // PreloadConfigCallback; the promo material request then starts right away and
                // does not wait for it.
                TaskScheduler.getInstance().execute(task);
                getPromoMaterialConfig();
            }

            // Resets every read-popup setting to its fallback before the server list is applied,
            // so a popup missing from the response ends up off (-1 or 0) with a 10-minute
            // threshold.
            private void clearReadRemindConfig() {
                ReaderConfig.setPayPageShouldShowOptUnlockContinueReadingChapterGuide(-1);
                ReaderConfig.setPayPageShouldShowOptAddShelfGuide(0);
                ReaderConfig.setPayPageShouldShowOptUnlockAutoChapterGuide(-1);
                ReaderConfig.setPayPageShouldShowMinutesContinueReadingChapterGuide(10);
                ReaderConfig.setPayPageShouldShowBalanceUnlockAutoChapterGuide(-1);
                ReaderConfig.setPayPageShouldShowMinutesUnlockAutoChapterGuide(10);
            }

            // Applies the server's ordered popup list. Each known name stores a priority, and some
            // names also store minute or balance thresholds from the entry's "config" object.
            private void fetchReadRemindConfig(JSONObject data) {
                JSONArray readBookPopupConfig = data.optJSONArray("readBookPopupConfig");
                clearReadRemindConfig();
                if (readBookPopupConfig == null) {
                    return;
                }
                for (int i = 0; i < readBookPopupConfig.length(); i++) {
                    JSONObject popup = readBookPopupConfig.optJSONObject(i);
                    if (popup == null) {
                        continue;
                    }
                    String name = popup.optString("name");
                    JSONObject config = popup.optJSONObject("config");
                    // 越靠前的弹窗优先级越高
                    int priority = readBookPopupConfig.length() - i;
                    switch (name) {
                        case "continueRead":
                            ReaderConfig.setPayPageShouldShowOptUnlockContinueReadingChapterGuide(priority);
                            try {
                                // A missing "config" object or a non-numeric "minute" throws, and
                                // the exception is caught here, so the priority is still stored
                                // while the threshold keeps its reset value of 10.
                                ReaderConfig.setPayPageShouldShowMinutesContinueReadingChapterGuide(Integer.parseInt(config.optString("minute")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "addBookshelf":
                            ReaderConfig.setPayPageShouldShowOptAddShelfGuide(priority);
                            break;
                        case "chapterUnlock":
                            ReaderConfig.setPayPageShouldShowOptUnlockAutoChapterGuide(priority);
                            try {
                                // Balance is parsed before minute, so if balance fails to parse,
                                // minute is skipped and keeps its reset value too.
                                ReaderConfig.setPayPageShouldShowBalanceUnlockAutoChapterGuide(Integer.parseInt(config.optString("balance")));
                                ReaderConfig.setPayPageShouldShowMinutesUnlockAutoChapterGuide(Integer.parseInt(config.optString("minute")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }

            // Maps the pay-page style, unlock order, button texts and emphasis flags into
            // settings, then broadcasts a rebuild so an open pay page picks them up.
            private void fetchPayPageConfig(JSONObject data, boolean fromCodeLaunch) {
                if (data == null) {
                    return;
                }
                String style = data.optString("payPageAdStyle");
                // "style1" maps to 1 and "style2" to 2, for both the display style and the
                // recorded style. Any other value sets the display style to 0, but the recorded
                // style is reset to 0 only on a code launch.
                if ("style1".equals(style)) {
                    SettingsStore.PayPageConfig.setPayPageDisplayStyle(1);
                    SettingsStore.PayPageConfig.setPayPageRecordStyle(1);
                } else if ("style2".equals(style)) {
                    SettingsStore.PayPageConfig.setPayPageDisplayStyle(2);
                    SettingsStore.PayPageConfig.setPayPageRecordStyle(2);
                } else {
                    SettingsStore.PayPageConfig.setPayPageDisplayStyle(0);
                    if (fromCodeLaunch)
                        SettingsStore.PayPageConfig.setPayPageRecordStyle(0);
                }
                JSONArray unlockWayJsonArray = data.optJSONArray("unlockWayPriority");
                List<String> priorities = new ArrayList<>();
                Log.d(TAG, "unlockWayPriority " + unlockWayJsonArray);
                // Empty entries are dropped. A missing or empty array stores an empty list, which
                // replaces any earlier priority order.
                if (unlockWayJsonArray != null && unlockWayJsonArray.length() > 0) {
                    for (int i = 0; i < unlockWayJsonArray.length(); i++) {
                        String unlockWay = unlockWayJsonArray.optString(i);
                        if (!TextUtils.isEmpty(unlockWay)) {
                            priorities.add(unlockWay);
                        }
                    }
                }
                ReaderConfig.setUnlockWayPriority(priorities);
                String adPaidUnlockingSequenceConfig = data.optString("adPaidUnlockingSequenceConfig");
                Log.d(TAG, "adPaidUnlockingSequenceConfig " + adPaidUnlockingSequenceConfig);
                // An empty value leaves the stored sequence unchanged rather than clearing it; the
                // VIP channel type below follows the same rule.
                if (!TextUtils.isEmpty(adPaidUnlockingSequenceConfig)) {
                    ReaderConfig.setAdPaidUnlockingSequenceConfig(adPaidUnlockingSequenceConfig);
                }
                String vipPayChannelType = data.optString("vipPayChannelType");
                Log.d(TAG, "vipPayChannelType " + vipPayChannelType);
                if (!TextUtils.isEmpty(vipPayChannelType)) {
                    // Non-numeric text is stored as 0 through parseIntOrZero.
                    ReaderConfig.setVipChargeChannelType(IntParseUtils.parseIntOrZero(vipPayChannelType));
                }

                int showAllUnlockStyle = data.optInt("showAllUnlockStyle");
                SettingsStore.UserConfig.setShowAllUnlockStyle(showAllUnlockStyle);
                // 付费页按钮文案配置
                JSONObject optimizedUnlockButtonTextJson = data.optJSONObject("optimizedUnlockButtonText");
                Log.d(TAG, "optimizedUnlockBtnJson " + optimizedUnlockButtonTextJson);
                if (optimizedUnlockButtonTextJson != null) {
                    String bulkPurchaseText = optimizedUnlockButtonTextJson.optString("bulkPurchaseText");
                    // Whitespace-only text counts as empty and stores "", so a button never gets a
                    // blank label; the two texts below use the same check.
                    if (!TextUtils.isEmpty(bulkPurchaseText) && !TextUtils.isEmpty(bulkPurchaseText.trim())) {
                        ReaderConfig.setBulkPurchaseBtnStr(bulkPurchaseText.trim());
                    } else {
                        ReaderConfig.setBulkPurchaseBtnStr("");
                    }
                    String vipMembershipText = optimizedUnlockButtonTextJson.optString("vipMembershipText");
                    if (!TextUtils.isEmpty(vipMembershipText) && !TextUtils.isEmpty(vipMembershipText.trim())) {
                        ReaderConfig.setOpenVipBtnStr(vipMembershipText.trim());
                    } else {
                        ReaderConfig.setOpenVipBtnStr("");
                    }
                    String insufficientBalanceText = optimizedUnlockButtonTextJson.optString("insufficientBalanceText");
                    if (!TextUtils.isEmpty(insufficientBalanceText) && !TextUtils.isEmpty(insufficientBalanceText.trim())) {
                        ReaderConfig.setChargeBtnStr(insufficientBalanceText.trim());
                    } else {
                        ReaderConfig.setChargeBtnStr("");
                    }
                    // Only the exact string "1" turns on each of these three flags; anything else,
                    // including a missing key, turns them off.
                    ReaderConfig.setVipCharge("1".equals(optimizedUnlockButtonTextJson.optString("vipBookEmphasis")));
                    ReaderConfig.setBookEmphasisCharge("1".equals(optimizedUnlockButtonTextJson.optString("adPayBookEmphasis")));
                    // 付费页面主按钮添加动画引导
                    ReaderConfig.setPayPageShouldShowChargeButtonAnim("1".equals(optimizedUnlockButtonTextJson.optString("payPageMainBtnAnim")));

                }
                Log.d(TAG, " reset pay page config payPageStyle " + style +
                        "\nunlockWayJsonArray, " + unlockWayJsonArray +
                        "\nshowAllUnlockStyle, " + showAllUnlockStyle);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                // Sent on every successful parse, whether or not any pay-page value changed.
                localBroadcastManager.sendBroadcast(new Intent("com.qq.reader.page.paypagerebuild"));
            }

            // Stores the push entry config only when it is present and the sex-selection guide has
            // not been shown. The report's extra value records the outcome: "1" if stored, "0"
            // otherwise.
            private void fetchPushInfoConfig(JSONObject data) {
                StatEvent.StatEventBuilder event = new StatEvent.StatEventBuilder("return", "Appstart").setEventName("Appstart_readIcon_return").setPosition("readIcon");
                event.setExtra("0");
                JSONObject pushInfoJson = data.optJSONObject("pushInfo");
                Log.i("FakePush", "pushInfo : " + pushInfoJson);
                if (pushInfoJson != null) {
                    String pushInfo = pushInfoJson.toString();
                    Log.i("FakePush", "put config : " + pushInfo);
                    if (!TextUtils.isEmpty(pushInfo) &&
                            !SexSelectionPrefs.isSexGuideShown) {
                        event.setExtra("1");
                        SettingsStore.setPushInfoEnterConfig(pushInfo);
                    }
                }
                // Set whether or not push info came back, closing the cold-launch window that
                // fetchTabConfig opened.
                SettingsStore.UserConfig.setColdLaunchConfigHandled(true);
                event.build().report();
            }

            private void fetchAdRequestConfig(JSONObject data) {
                JSONObject request = data.optJSONObject("adRequestConfig");
                if (request != null) {
                    boolean enable = request.optBoolean("enable");
                    int cacheTime = request.optInt("cacheTime");
                    AdConfigStore.setAdRequestEnabled(enable);
                    // The server sends minutes and the store keeps milliseconds; for example, 5
                    // becomes 300000. An absent object leaves both ad-request values unchanged.
                    AdConfigStore.setAdRequestCacheTime(cacheTime * 60 * 1000);
                }
            }

            private void fetchPayChannelShowFlagConfig(JSONObject data) {
                // An absent key defaults to 1, so the pay channel stays shown unless the server
                // sends 0 explicitly.
                int status = data.optInt("payChannelShowFlag", 1);
                if (status == 0) {
                    SettingsStore.setPayChannelShowFlag(false);
                } else {
                    SettingsStore.setPayChannelShowFlag(true);
                }
            }

            // The value is passed on as whatever JSON type it has; a JSONException thrown here
            // skips every later section and the success callback.
            private void fetchOppoNumberRequestsConfig(JSONObject data) throws JSONException {
                if (data.has("oppoNumberRequestsConfig")) {
                    Object jsonObject = data.get("oppoNumberRequestsConfig");
                    PreloadConfigUtil.handleUriRequestConfig(jsonObject);
                }
            }

            // A missing key clears the stored mode and forwards null, so the main activity can
            // leave black-and-white mode when the server stops sending it.
            private void fetchBlackWhiteMode(JSONObject data) throws JSONException {
                if (data.has("blackWhiteMode")) {
                    String isGrayEnable = data.getString("blackWhiteMode");
                    SettingsStore.UserConfig.setBlackWhiteMode(isGrayEnable);
                    PreloadConfigUtil.forwardToMainActivity(context, isGrayEnable);
                } else {
                    SettingsStore.UserConfig.setBlackWhiteMode("");
                    PreloadConfigUtil.forwardToMainActivity(context, null);
                }
            }

            private void fetchAppIconConfig(JSONObject data) {
                int appIconId = data.optInt("appIconId");
                SettingsStore.UserConfig.setAppIconId(appIconId);
            }

            // The three day, duration and return values are always written when the object exists,
            // defaulting to 0. The video play total is written only when it is positive.
            private void fetchReadingRelationConfig(JSONObject data) {
                JSONObject readingRelationConfigJSONObject = data.optJSONObject("readingRelationConfig");
                if (readingRelationConfigJSONObject != null) {
                    int lastReadActionDays = readingRelationConfigJSONObject.optInt("lastReadActionDays");
                    int singleBookReadDuration = readingRelationConfigJSONObject.optInt("singleBookReadDuration");
                    int autoReturnReadPage = readingRelationConfigJSONObject.optInt("autoReturnReadPage");
                    SettingsStore.UserConfig.setLastReadActionDays(lastReadActionDays);
                    SettingsStore.UserConfig.setSingleBookReadDuration(singleBookReadDuration);
                    SettingsStore.UserConfig.setAutoReturnReadPage(autoReturnReadPage);
                    int lastVideoPlayTotalTime = readingRelationConfigJSONObject.optInt("lastVideoPlayTotalTime");
                    if (lastVideoPlayTotalTime > 0)
                        SettingsStore.UserConfig.setLastVideoPlayTotalTime(lastVideoPlayTotalTime);
                }
            }

            private void fetchSelectSexPopupStyleConfig(JSONObject data) {
                // Defaults to popup style 1 when the key is absent.
                int selectSexPopupStyle = data.optInt("selectSexPopupStyle", 1);
                SettingsStore.UserConfig.setSelectSexPopupStyle(selectSexPopupStyle);
            }

            private void fetchRealSelectSexConfig(JSONObject data) {
                int realSex = data.optInt("realSelectSex", -1);
                Log.d("RealSelectSex", "realSelectSex = " + realSex);
                // -2 leaves every stored preference untouched. An absent key gives -1, which is
                // then written to all five preference stores.
                if (realSex == -2) {
                    return;
                }

                SettingsStore.UserConfig.setRealSelectSex(realSex);
                CommonConfig.setWebUserGtype(realSex);
                CommonConfig.setWebUserLike(realSex);
                CommonConfig.setGselect(realSex);
                CommonConfig.setUserPreferMixing(realSex);
            }

            private void fetchFreeBookUnlockNum(JSONObject data) {
                // 可领取免费解锁的章节数
                if (ChannelChecker.isRestrictedChannel()) {
                    return;
                }

                int freeBookUnlockNum = data.optInt("freeBookUnlockNum", 8);
                SettingsStore.setRewardUnlockChapterCount(freeBookUnlockNum);
            }

            private void fetchBookOffConfig(JSONObject data) {
                // An absent key stores an empty string, replacing any earlier value.
                String offShelfBookDp = data.optString("offShelfBookDp");
                SettingsStore.setBookShelfOffDp(offShelfBookDp);
            }

            // All five local-push values come from one object and default to 0 when their keys are
            // missing; if the object itself is absent, the stored values stay as they were.
            private void fetchLocalPushConfig(JSONObject data) {
                JSONObject ipushConfit = data.optJSONObject("ipushConfig");
                if (ipushConfit != null) {
                    int showInterval = ipushConfit.optInt("triggerTimes");
                    SettingsStore.UserConfig.setLocalPushShowInterval(showInterval);
                    int queryInterval = ipushConfit.optInt("intervalTime");
                    SettingsStore.UserConfig.setLocalPushQueryInterval(queryInterval);
                    int audioBook = ipushConfit.optInt("audioBook");
                    AudioPrefs.setLocalPushAudioSwitch(audioBook);
                    int downLoadSwitch = ipushConfit.optInt("download");
                    SettingsStore.UserConfig.setLocalPushDownloadSwitch(downLoadSwitch);
                    int continueReadSwitch = ipushConfit.optInt("recentRead");
                    SettingsStore.UserConfig.setLocalPushContinueReadSwitch(continueReadSwitch);
                }
            }

            // An absent object clears the stored marketing JSON; a present one stores its full
            // serialized text.
            private void fetchVipMarketing(JSONObject js) {
                JSONObject vipMarketing = js.optJSONObject("vipMarketing");
                if (vipMarketing != null) {
                    String vipMarktingJson = vipMarketing.toString();
                    if (!TextUtils.isEmpty(vipMarktingJson)) {
                        SettingsStore.setVipMarketing(vipMarktingJson);
                    }
                } else {
                    SettingsStore.setVipMarketing("");
                }
            }

            private void fetchBookShelfMarketingConfig(JSONObject data) {
                JSONObject bookShelfMarketingJsonObj = data.optJSONObject("bookShelfMarketing");
                if (bookShelfMarketingJsonObj != null) {
                    BookshelfSettings.setBookshelfListMarketing(bookShelfMarketingJsonObj.toString());
                } else {
                    BookshelfSettings.setBookshelfListMarketing("");
                }
            }

            // The cash-register style defaults to 1 when absent, while the simplify flag defaults
            // to 0.
            private void fetchRechargeStyleConfig(JSONObject data) {
                //充值页样式配置
                int newRechargeStyleFlag = data.optInt("newRechargeStyleFlag", 1);
                SettingsStore.setCashRegisterType(newRechargeStyleFlag);

                SettingsStore.UserConfig.setSimplifyRechargeStyleFlag(data.optInt("simplifyRechargeStyleFlag"));
            }

            private void fetchListenBookGuideConfig(JSONObject data) {
                int flag = data.optInt("listenBookGuideFlag");
                SettingsStore.setGuideListenBookEnable(flag);
            }

            // Applies reader settings. The background and default page-turn mode are applied only
            // on the first network config, and page-turn rules only on a code launch. It then
            // chains into the pay-page and popup handlers.
            private void fetchReadPageConfig(JSONObject data) {
                if (data == null) {
                    return;
                }
                try {
                    // 阅读页背景
                    int backgroundColorType = data.optInt("backgroundColorType", -1);

                    // 第一次设置阅读页背景
                    if (SettingsStore.UserConfig.getFirstUseReadBackgroundSettingByNet() == 0 && (backgroundColorType > -1) && backgroundColorType < 7) {
                        CommonConfig.setStyle(backgroundColorType);
                        SettingsStore.UserConfig.setFirstUseReadBackgroundSettingByNet(1);
                    }
                    if (fromCodeLaunch) {
                        //阅读翻页样式
                        int turnPageSytle = data.optInt("turnPageType", -1);

                        //上下、滑动 支持标志
                        int upDownTurnPageFlag = data.optInt("upAndDownTurnPageFlag", 1);
                        int scrollTurnPageFlag = data.optInt("scrollTurnPageFlag", 1);
                        SettingsStore.UserConfig.setUpDownTurnPageFlag(upDownTurnPageFlag);
                        SettingsStore.UserConfig.setScrollTurnPageFlag(scrollTurnPageFlag);

                        // When the server turns off the mode set by the scroll flag while it is
                        // active (mode 4), the mode switches to 3 if up-down is allowed. Otherwise
                        // it uses the server's turn type, unless that type is -1 or 4, where it
                        // falls back to 1. Example: scroll 0, up-down 0, type 2, current 4 gives
                        // mode 2.
                        if (scrollTurnPageFlag == 0 &&
                                CommonConfig.getAnimMode() == 4) {
                            if (upDownTurnPageFlag == 1) {
                                //上下则切入上下
                                CommonConfig.setAnimMode(3);
                            } else {
                                if (turnPageSytle != -1 &&
                                        turnPageSytle != 4) {
                                    CommonConfig.setAnimMode(turnPageSytle);
                                } else {
                                    CommonConfig.setAnimMode(1);
                                }
                            }
                        }
                        // The mirror case for mode 3. Scroll allowed switches to 4; otherwise the
                        // server type is used unless it is -1 or 3, with 1 as the fallback.
                        if ((scrollTurnPageFlag == 1 || upDownTurnPageFlag == 0) &&
                                CommonConfig.getAnimMode() == 3) {
                            if (scrollTurnPageFlag == 1) {
                                CommonConfig.setAnimMode(4);
                            } else {
                                if (turnPageSytle != -1 &&
                                        turnPageSytle != 3) {
                                    CommonConfig.setAnimMode(turnPageSytle);
                                } else {
                                    CommonConfig.setAnimMode(1);
                                }
                            }

                        }
                        // The first network config only, with types 0 to 4. The default is always
                        // stored, but it becomes the live mode only when both flags allow
                        // everything, or when the type is neither 3 nor 4.
                        if (SettingsStore.UserConfig.getFirstUseReadTurnpageSettingByNet() == 0 && turnPageSytle > -1 && turnPageSytle < 5) {
                            SettingsStore.UserConfig.setDefaultTurnPageAnim(turnPageSytle);
                            SettingsStore.UserConfig.setFirstUseReadTurnpageSettingByNet(1);
                            if (upDownTurnPageFlag != 0 && scrollTurnPageFlag != 0)
                                CommonConfig.setAnimMode(turnPageSytle);
                            else if (turnPageSytle != 3 && turnPageSytle != 4) {
                                //非上下非滑动则切入
                                CommonConfig.setAnimMode(turnPageSytle);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the background or page-turn block is logged, and the rest of
                    // this method still runs.
                    Log.e(TAG, " preloadconfig backgroundColorType 失败 e = " + e);
                }

                //是否自动加书架flag
                boolean autoAddBookShelfSwitch = data.optBoolean("autoAddBookShelfSwitch");
                // Only a switch still at -1 (never set) can be turned on here; the server cannot
                // turn it off.
                if (SettingsStore.UserConfig.getReadAutoAddBookshelfSwitch() == -1) {
                    if (autoAddBookShelfSwitch) {
                        SettingsStore.UserConfig.setReadAutoAddBookshelfSwitch(1);
                    }
                }
                // 分章控制
                JSONObject chapterJson = data.optJSONObject("chapterPosition");
                // A missing object clears the stored chapter positions.
                if (chapterJson != null) {
                    String chapter = chapterJson.toString();
                    if (!TextUtils.isEmpty(chapter)) {
                        SettingsStore.setChapterPosition(chapter);
                    }
                } else {
                    SettingsStore.setChapterPosition("");
                }
                JSONObject moneyObj = data.optJSONObject("money");
                if (moneyObj != null) {
                    String chapter = moneyObj.toString();
                    SettingsStore.setPushAwardConfig(chapter);

                    // Both welfare switches default to on when their keys are missing from the
                    // money object.
                    BookshelfSettings.setBookshelfWelfareSwitch(moneyObj.optBoolean("bookshelfSwitcher", true));
                    WelfareSettings.setWelfareSwitchOn(moneyObj.optBoolean("readPageSwitcher", true));

                }

                JSONObject ttsConfigJson = data.optJSONObject("ttsConfig");
                if (ttsConfigJson != null) {
                    boolean disable = ttsConfigJson.optBoolean("disable", false);
                    boolean offlineMode = ttsConfigJson.optBoolean("offlineMode", false);
                    PluginPrefs.setTtsSettingDisabled(disable);
                    PluginPrefs.setTtsOnlyOfflineMode(offlineMode);
                    Log.d(TAG, "ttsConfig " + ttsConfigJson);
                }
                int percent = data.optInt("autoAddBookShelfTime");
                if (percent > 0) {
                    SettingsStore.UserConfig.setReadAutoAddBookshelfTime(percent);
                }

                int cloudCommitImmediatelyFlag = data.optInt("cloudCommitImmediatelyFlag");
                SettingsStore.UserConfig.setCloudCommitImmediatelyFlag(cloudCommitImmediatelyFlag);

                int appHeaderExpireTime = data.optInt("appHeaderExpireTime");
                // Zero or negative values fall back to 15.
                if (appHeaderExpireTime > 0) {
                    SettingsStore.UserConfig.setPushHeaderRemainTime(appHeaderExpireTime);
                } else {
                    SettingsStore.UserConfig.setPushHeaderRemainTime(15);
                }

                int freeCount = data.optInt("firstAutoBuyCouponsCount");
                SettingsStore.UserConfig.setReadFirstAutoBuyCouponsCount(freeCount);

                //付费页配置
                fetchPayPageConfig(data, fromCodeLaunch);
                fetchReadRemindConfig(data);

            }

            private void fetchShortVideoCopyrightConfig(JSONObject data) {
                SettingsStore.UserConfig.setShortVideoCopyrightInfo(data.optString("videoPlayProvider"));
            }

            // Restricted channels keep their stored ad style. Elsewhere, a missing style object
            // resets in-style and trans-style to 0 and the interval to -1.
            private void fetchAdStyle(JSONObject data) {
                if (ChannelChecker.isRestrictedChannel()) {
                    return;
                }
                //新广告样式
                JSONObject newAdStyle = data.optJSONObject("newAdStyle");
                if (newAdStyle != null) {
                    int inStyle = newAdStyle.optInt("inStyle");
                    int transStyle = newAdStyle.optInt("transStyle");
                    int intervalCount = newAdStyle.optInt("intervalCount");
                    AdConfigStore.setInStyle(inStyle);
                    AdConfigStore.setTransStyle(transStyle);
                    AdConfigStore.setIntervalCount(intervalCount);
                } else {
                    AdConfigStore.setInStyle(0);
                    AdConfigStore.setTransStyle(0);
                    AdConfigStore.setIntervalCount(-1);
                }

                // These backup-page values are written on every call, even when empty or 0.
                String adBackupsPage = data.optString("adBackupsPage");
                AdConfigStore.setBackupsPage(adBackupsPage);
                String adBackupsPageUrl = data.optString("adBackupsPageUrl");
                AdConfigStore.setBackupsPageUrl(adBackupsPageUrl);
                int adBackupsPageIdx = data.optInt("adBackupsPageIdx");
                AdConfigStore.setBackupsPageIdx(adBackupsPageIdx);
            }

            // Sends its own request alongside the preload. A response with code 0 stores the
            // materials array, or "" when the array is empty or missing. A parse error stores "".
            // Other codes and connection errors leave the stored value alone.
            private void getPromoMaterialConfig() {
                TaskScheduler.getInstance().execute(new HXGetPromoMaterialTask(new NetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask task, Exception e) {
                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task, String response, long key) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code", -1);
                            if (code == 0) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    JSONArray materials = data.optJSONArray("materials");
                                    if (materials != null && materials.length() > 0)
                                        AdLogicSetting.setPromoMaterial(materials.toString());
                                    else
                                        AdLogicSetting.setPromoMaterial("");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AdLogicSetting.setPromoMaterial("");
                        }

                    }
                }));
            }

            // Receives the preload response; a "data" object is applied only when the response has
            // code 0.
            public class PreloadConfigCallback implements NetTaskListener {

                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception e) {
                    // A failed request clears the chapter positions so no stale layout is used.
                    SettingsStore.setChapterPosition("");
                    Log.e(TAG, "onConnectionError: preloadconfig 失败 e = " + e.toString());
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String json, long key) {
                    // Logs at most the first 500 characters of the response.
                    Log.d(TAG, "updateTabsFromNet onConnectionRecieveData: preloadconfig " + (json == null ? null : json.substring(0, Math.min(500, json.length()))));
                    if (TextUtils.isEmpty(json)) {
                        Log.e(TAG, "onConnectionRecieveData: preloadconfig 失败");
                        return;
                    }

                    try {
                        JSONObject jo = new JSONObject(json);
                        int code = jo.optInt("code", -1);
                        // Non-zero codes return before the success callback, so the caller is
                        // notified only when code is 0.
                        if (code != 0) {
                            return;
                        }

                        JSONObject data = jo.optJSONObject("data");
                        if (data != null) {
                            // The tab config is applied first, then the other sections in a fixed
                            // order. Because fetchReadPageConfig runs before the ad and sex
                            // handlers, a JSONException from the number-request or black-and-white
                            // handlers also skips everything after them.
                            handleTabConfigData(data, jo);
                            if (fromCodeLaunch) {
                                fetchPushInfoConfig(data);
                            }
                            fetchRechargeStyleConfig(data);
                            fetchVipMarketing(data);
                            fetchAdRequestConfig(data);
                            fetchPayChannelShowFlagConfig(data);
                            fetchOppoNumberRequestsConfig(data);
                            fetchBlackWhiteMode(data);
                            fetchAppIconConfig(data);
                            fetchReadPageConfig(data);
                            fetchAdStyle(data);
                            fetchBookShelfMarketingConfig(data);
                            //拉取本地推配置
                            fetchLocalPushConfig(data);
                            fetchBookOffConfig(data);
                            fetchRealSelectSexConfig(data);
                            fetchReadingRelationConfig(data);
                            fetchSelectSexPopupStyleConfig(data);
                            fetchShortVideoCopyrightConfig(data);
                            fetchFreeBookUnlockNum(data);
                            fetchListenBookGuideConfig(data);
                        }

                        // Called even when "data" is absent, as long as code is 0 and parsing did
                        // not throw.
                        if (callback != null) {
                            Log.i("FakePush", "callback");
                            callback.success();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * Stores the recommend feed style, the add-to-shelf popup deadline and the
                 * bottom-tab JSON that loadTabList reads on the next tab bar build.
                 */
                public final void handleTabConfigData(JSONObject data, JSONObject jo) {
                    String recommendStyle = data.optString("recommendStreamStyle");
                    Log.i(TAG, "recommendStyle:" + recommendStyle);
                    // Exactly "1" selects style 1; any other value, including a missing one,
                    // selects 2.
                    SettingsStore.setRecommendFeedStyle("1".equals(recommendStyle) ? 1 : 2);
                    JSONObject bottomTab = data.optJSONObject("bottomTab");
                    //配置图书入架弹窗停留时间
                    ReaderPageTaskManager.bookShelfDeadline = jo.optInt("addBsPopUpTime", 90) * 1000;
                    // The guide tip is notified only when the fetch was not started from the main
                    // activity.
                    if (context != null && !(context instanceof MainActivity) && BottomTabGuideTip.holder.getTip() != null) {
                        BottomTabGuideTip.holder.getTip().onConfigReceived(data);
                    }
                    if (bottomTab != null) {
                        String values = bottomTab.toString();
                        String old = SettingsStore.getMainPageBottomTabInfos();
                        // The whole serialized tab JSON is compared with the stored string; the
                        // tab info and the suggested tab id are rewritten only when the text
                        // differs.
                        boolean changed = !values.equals(old);
                        Log.d(TAG, "onConnectionRecieveData: tabs md5 chagned:" + changed);
                        if (changed) {
                            String id = bottomTab.optString("showXabId", "");
                            SettingsStore.setMainPageBottomTabInfos(values);
                            SettingsStore.setMainPageBottomTabInfosId(id);
                        }
                    } else {
                        //无配置
                        Log.d(TAG, "onConnectionRecieveData: empty:");
                        // Clearing the stored JSON makes loadTabList fall back to the bundled
                        // asset file next time.
                        SettingsStore.setMainPageBottomTabInfos("");
                    }

                }
            }
        });
    }


    /**
     * Only ever sets the flag to true; resetting it is left to other code.
     */
    public static void setRecommendTabFlag(String tabId) {

        if ("main_tab_recommend".equals(tabId)) {
            BookstoreHelper.recommendTabSelected = true;
        }
    }

    /**
     * Hides only fragments tagged with the four native tab tags and "findPage", all in one
     * transaction; web tab fragments, which are tagged with their tab id, stay as they are.
     */
    public void hideTabFragments(MainActivity activity) {
        // 隐藏所有Tab包含的Fragment
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            FragmentTransaction ft = null;
            ListIterator<Fragment> li = fragments.listIterator();
            ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment f = null;
            while (li.hasNext()) {
                f = li.next();
                String tag = f.getTag();
                if ("bookShelf".equals(tag) ||
                        "bookStore".equals(tag) ||
                        "stackTab".equals(tag) ||
                        "findPage".equals(tag) ||
                        "profilePage".equals(tag)) {
                    ft.hide(f);
                }
            }
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 创建并初始化底部Tab
     */
    public ReadPageWidget createBottomTabBar(MainActivity activity, ViewGroup container) {
        ReadPageWidget mTabHost;
        mTabHost = new BottomTabBar();
        mTabHost.init(activity, container);
        // The web fragment map is emptied before the tabs are set, so each web tab later gets a
        // new fragment through showWebTab, which also removes any leftover with the same tag.
        webFragments.clear();
        final List<TabGroup.TabInfo> values = loadTabList();
        mTabHost.setTabs(values);
        return mTabHost;
    }


    /**
     * The exit sequence: finish the activity, stop launch-time recording and report the exit
     * event; nothing happens for a null activity.
     */
    public void finishWithExitEvent(Activity activity) {
        if (activity != null) {
            activity.finish();
            LaunchTimeRecorder.enabled = false;
            RdmServiceHelper.stat("event_XG011", null);
        }
    }

    /**
     * Maps the current tab id to its fragment. Ids that are not native tabs, such as the discover
     * tab, are looked up among web fragments and may return null.
     */
    public BaseFragment getCurrentFragment() {
        BaseFragment currentFragment = null;
        switch (this.currentTabId) {
            case "main_tab_bookshelf":
                currentFragment = bookShelfFragment;
                break;
            case "main_tab_recommend":
                currentFragment = bookStoreFragment;
                break;
            case "main_tab_classify":
                currentFragment = getStackTabFragment();
                break;
            case "main_tab_my":
                currentFragment = profileFragment;
                break;
            default:
                currentFragment = webFragments.get(this.currentTabId);
                break;
        }
        return currentFragment;
    }

    /**
     * The built-in four tabs, used when the stored or asset config does not yield 4 or 5 usable
     * tabs; their ids match the ones switchTab and getCurrentFragment branch on.
     */
    public final List<TabGroup.TabInfo> createLocalTabs() {
        List<TabGroup.TabInfo> values = new ArrayList<TabGroup.TabInfo>();
        //书架
        TabGroup.TabInfo info = new TabGroup.TabInfo();
        info.setTitle("书架");
        info.setTabId("main_tab_bookshelf");
        info.setIconRes(R.drawable.maintab_bookstand_icon_bg);
        values.add(info);
        //精选
        info = new TabGroup.TabInfo();
        info.setTitle("精选");
        info.setTabId("main_tab_recommend");
        info.setIconRes(R.drawable.maintab_city_icon_bg);
        values.add(info);
        //分类
        info = new TabGroup.TabInfo();
        info.setTitle("分类");
        info.setTabId("main_tab_classify");
        info.setIconRes(R.drawable.maintab_stack_icon_bg);
        values.add(info);
        //我的
        info = new TabGroup.TabInfo();
        info.setTitle("我");
        info.setTabId("main_tab_my");
        info.setIconRes(R.drawable.maintab_profile_icon_bg);
        values.add(info);


        return values;
    }

    public WebBrowserFragment getWebFragment(String tabId) {
        if (webFragments == null || webFragments.isEmpty()) {
            return null;
        }
        return webFragments.get(tabId);
    }

    public void applyImmersiveUi(Activity activity) {
        ScreenModeUtils.applyImmersive(activity);
        // 0x10 即 SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        activity.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() | 0x10);
    }

    /**
     * Only sets the flag to true when the key exists, never to false, so once set it stays set.
     */
    public final void checkMainPageConfig() {
        String mainPageInfos = ConfigManager.getInstance().getString("bp_main_page_config", null);
        if (mainPageInfos != null) {
            hasMainPageConfig = true;
        }
    }

    /**
     * Builds the tab list from stored server JSON, or from the bundled asset when nothing is
     * stored. Any result outside 4 to 5 tabs falls back to createLocalTabs. Icons are then set for
     * native ids, and show stats are reported for the others.
     */
    public final List<TabGroup.TabInfo> loadTabList() {
        List<TabGroup.TabInfo> values = new ArrayList<TabGroup.TabInfo>(4);
        String origin;
        String jsonString = SettingsStore.getMainPageBottomTabInfos();
        boolean isEmpty = TextUtils.isEmpty(jsonString);

        if (isEmpty) {
            jsonString = FileUtils.readAssetText("config/main_page_bottom_tabs.json");
            // The origin labels are only for the log; a successful parse overwrites them with
            // "config", and the size fallback overwrites them with "local".
            origin = "assert";
        } else {
            origin = "default";
        }

        try {
            JSONObject jsObj = new JSONObject(jsonString);
            JSONArray jsArray = jsObj.optJSONArray("navTabList");
            int len;
            if (jsArray != null) {
                len = jsArray.length();
            } else {
                len = 0;
            }
            JSONObject json = null;
            for (int i = 0; i < len; i++) {
                TabGroup.TabInfo info = new TabGroup.TabInfo();
                json = jsArray.getJSONObject(i);
                info.setUrl(json.optString("url"));
                info.setTitle(json.optString("title"));
                info.setTabId(json.optString("tabId"));
                info.setIcon(json.optString("icon"));
                if (!TextUtils.isEmpty(info.getTabId())
                        && (!ChannelChecker.isRestrictedChannel() || !"main_tab_money".equals(info.getTabId()))) {
                    values.add(info);
                }
            }
            origin = "config";
        } catch (JSONException e) {
            android.util.Log.e(TAG, "parse tabInfo error: " + e.getMessage());
        }
        // Example: three valid entries, or a parse error before any entry, gives fewer than 4 and
        // loads the four local tabs; six entries also fall back.
        if (values.size() < 4 || values.size() > 5) {
            values = createLocalTabs();
            origin = "local";
        }

        for (TabGroup.TabInfo info : values) {
            switch (info.getTabId()) {
                case "main_tab_recommend":
                    info.setIconRes(R.drawable.maintab_city_icon_bg);
                    break;
                case "main_tab_bookshelf":
                    info.setIconRes(R.drawable.maintab_bookstand_icon_bg);
                    break;
                case "main_tab_classify":
                    info.setIconRes(R.drawable.maintab_stack_icon_bg);
                    break;
                case "main_tab_my":
                    info.setIconRes(R.drawable.maintab_profile_icon_bg);
                    break;
                // Non-native tabs keep their remote icon string, which is reported as the stat
                // extra. A money tab in the final list also enables rewards.
                default:

                    new ShowStatEvent.StatEventBuilder("DynamicTab").setEventName("DynamicTab_tab_shown").setPosition("tab")
                            .setColumnName(info.getTitle())
                            .setItemId(info.getTabId())
                            .setExtra(info.getIcon())
                            .build()
                            .report();
                    if ("main_tab_money".equals(info.getTabId())) {
                        RewardManager.setRewardEnabled(true);
                    }

                    break;
            }
            android.util.Log.i("MainActivityTabManager", "id: "+ info.getTabId() + ", url = " + info.getUrl());
        }
        Log.i(TAG, "loadTabInfos() : from = %s", origin);

        return values;
    }

    /**
     * On the bookshelf tab, the fragment may consume the back press; otherwise the tab is saved
     * and the activity finishes. Outside the bookshelf, a "browse" intent also finishes, and any
     * other case switches back to the bookshelf.
     */
    public void handleBackPressed(MainActivity activity) {
        if ("main_tab_bookshelf".equals(currentTabId)) {
            if (bookShelfFragment != null) {
                if (bookShelfFragment.onBackPressed()) {
                    return;
                }
                // The tab id is saved before finishing, so the next launch can reopen it through
                // resolveOpenTabId.
                SettingsStore.UserConfig.setSaveTabId(activity, getCurrentTabId());
                finishWithExitEvent(activity);
                return;
            }
        }
        if (activity != null && "browse".equals(activity.getIntent().getStringExtra("readType"))) {
            SettingsStore.UserConfig.setSaveTabId(activity, getCurrentTabId());
            finishWithExitEvent(activity);
        } else {
            jumpToBookShelf(activity);
        }

    }

    // 将按键事件交给当前Tab的fragment处理
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event, Activity activity) {
        if ("main_tab_bookshelf".equals(currentTabId)) {
            if (bookShelfFragment != null) {
                // The bookshelf result is not returned; control moves on to the checks below.
                bookShelfFragment.onMenuKeyPressed(keyCode, event);
            }
        }

        if ("main_tab_recommend".equals(currentTabId)) {
            if (bookStoreFragment != null) {
                return bookStoreFragment.onMenuKeyPressed(keyCode, event);
            }
        }

        if ("main_tab_my".equals(currentTabId)) {
            if (profileFragment != null) {
                return profileFragment.onMenuKey(keyCode, event);
            }
        }

        // Web tabs built by showWebTab are MainBottoomTabH5Fragment instances, so menu keys reach
        // them here.
        if (getCurrentFragment() instanceof MainBottoomTabH5Fragment) {
            return ((MainBottoomTabH5Fragment) getCurrentFragment()).onMenuKeyPressed(keyCode, event);
        }
        return false;
    }

    /**
     * Order matters: the current tab id is set first, the tab fragments are re-read by tag,
     * currentFragment is set to the previous tab's fragment, and then the target show method hides
     * that fragment.
     */
    public void switchTab(MainActivity activity, ReadPageWidget tabHost, String preTabId, String tabId) {
        currentTabId = tabId;
        applyImmersiveUi(activity);

        FragmentManager fgrMgr = activity.getSupportFragmentManager();
        bookShelfFragment = (ReaderBaseFragment) fgrMgr.findFragmentByTag("bookShelf");
        bookStoreFragment = (ReaderDynamicTabFragment) fgrMgr.findFragmentByTag("bookStore");
        stackTabFragment = (com.qq.reader.activity.ReaderBaseFragment) fgrMgr.findFragmentByTag("stackTab");
        profileFragment = (ProfileFragment) fgrMgr.findFragmentByTag("profilePage");

        if ("main_tab_bookshelf".equals(preTabId)) {
            currentFragment = bookShelfFragment;
        } else if ("main_tab_recommend".equals(preTabId)) {
            currentFragment = bookStoreFragment;
        } else if ("main_tab_classify".equals(preTabId)) {
            currentFragment = stackTabFragment;
        } else if ("main_tab_my".equals(preTabId)) {
            currentFragment = profileFragment;
        } else {
            currentFragment = webFragments.get(preTabId);
        }


        boolean isFindPage = false;
        // The same tab selected again makes the show methods send a refresh message instead of
        // running a transaction.
        boolean isSame = tabId.equals(preTabId);
        if ("main_tab_bookshelf".equals(tabId)) {
            showBookShelfTab(activity, isSame);
        } else if ("main_tab_recommend".equals(tabId)) {
            showBookStoreTab(activity, isSame);
        } else if ("main_tab_classify".equals(tabId)) {
            showStackTab(activity, isSame);
        } else if ("main_tab_discorver".equals(tabId)) {
            isFindPage = true;
        } else if ("main_tab_my".equals(tabId)) {
            showProfileTab(activity, isSame);
        } else {
            // Web tabs are found through the tab bar, so an id missing from the bar shows nothing.
            TabGroup.TabItem item = tabHost.findTab(tabId);
            if (item != null) {
                showWebTab(activity, item.getInfo(), isSame);
            }
        }

        BottomTabGuideTip.Holder holder = BottomTabGuideTip.holder;
        if (holder.getTip() != null) {
            holder.getTip().onTabSelected(tabId);
        }

        // The discover and recommend tabs keep their own status bar; for the others, isFindPage is
        // false at this point, so night mode alone decides the dark status bar.
        if (!"main_tab_discorver".equals(tabId) && !"main_tab_recommend".equals(tabId)) {
            ScreenModeUtils.setDarkStatusBar(activity, isFindPage || NightModeUtils.isNightMode(activity));
        }

        if (CommonConfig.isNightMode) {
            ScreenModeUtils.setNightMode(activity, false);
        }
    }

    /**
     * 获取 activity 启动时应该加载哪个 Tab
     * <p>
     * 若 Intent 中指定了选中 tab 的 index, 则按照该 index 选中 tab
     * <p>
     * 否则，选中之前的 Tab
     */
    public String resolveOpenTabId(MainActivity activity) {
        // Computed first, but intent extras and settings below can override it.
        int toOpenTabIndex = getLaunchTabIndex(activity);
        Intent intent = activity.getIntent();
        if (intent != null && intent.hasExtra("main_tab_id_tag")) {
            String tabId = intent.getStringExtra("main_tab_id_tag");
            // The extra is removed after it is read, so a later call on the same intent does not
            // jump to it again.
            intent.removeExtra("main_tab_id_tag");
            Log.i(TAG, " locate main tab id : %s", tabId);
            return tabId;
        }
        // TabIdMapper turns the launch index into a tab id; an empty result lets the later
        // fallbacks run.
        String toOpenTabId = TabIdMapper.getTabIdByIndex(toOpenTabIndex);

        String origin = "from_deep_link";
        if (TextUtils.isEmpty(toOpenTabId)) {
            // Only the first manager in the process uses the server's suggested tab id, and it is
            // cleared once used so it applies a single time.
            if (instanceCount == 1) {
                toOpenTabId = SettingsStore.getMainPageBottomTabInfosId();
                if (!TextUtils.isEmpty(toOpenTabId)) {
                    SettingsStore.setMainPageBottomTabInfosId("");
                    origin = "from_cofig";
                }
            }
        }

        // When the bookstore is disabled, the recommend tab wins over everything except the
        // explicit intent tab id.
        if (!BookstoreHelper.isBookstoreEnabled()) {
            toOpenTabId = "main_tab_recommend";
        }

        // Next comes the tab saved on exit, and finally the bookshelf, so the result is never
        // empty.
        if (TextUtils.isEmpty(toOpenTabId)) {
            toOpenTabId = SettingsStore.UserConfig.getSaveTabId(activity);
            origin = "from_save_state";
        }

        if (TextUtils.isEmpty(toOpenTabId)) {
            toOpenTabId = "main_tab_bookshelf";
            origin = "from_default";
        }
        Log.i(TAG, "parseOpenTabId: %s , %s", toOpenTabId, origin);
        return toOpenTabId;
    }


    public final int getLaunchTabIndex(MainActivity activity) {
        // The default index is 1 while the activity is still being created and -1 afterward, when
        // no tab is forced.
        int toOpenTabIndex = activity.getLifecycle().getCurrentState() == Lifecycle.State.INITIALIZED || activity.getLifecycle().getCurrentState() == Lifecycle.State.CREATED ? 1 : -1;
        Intent intent = activity.getIntent();
        if (intent != null) {
            try {
                // Reading the extra is wrapped in try/catch so a bad extra keeps the default.
                toOpenTabIndex = intent.getIntExtra("main_tab_tag", toOpenTabIndex);
            } catch (Exception e) {
                Log.printErrStackTrace("MainActivity", e, null, null);
                e.printStackTrace();
            }
        }
        if (intent != null) {
            try {
                int index = intent.getIntExtra("fromNotification", -1);
                // A notification index is used only when it is in 0 to 3; for example, 2 selects
                // index 2, and 7 is ignored.
                if (index >= 0 && index < 4) {
                    toOpenTabIndex = index;
                }
            } catch (Exception e) {
                Log.printErrStackTrace("MainActivity", e, null, null);
                e.printStackTrace();
            }
        }
        return toOpenTabIndex;
    }

    private static final String TAG = "MainActivityTabManager";
    public final BaseFragment getStackTabFragment() {
        return stackTabFragment;
    }

    /**
     * Pauses the outgoing fragment before a switch. Activity-package fragments are marked hidden,
     * and fragment-package ones are marked data-loaded, before onPause runs.
     */
    public final void pauseCurrentFragment() {
        if (currentFragment == null) {
            return;
        }
        if (currentFragment instanceof com.qq.reader.activity.ReaderBaseFragment) {
            ((com.qq.reader.activity.ReaderBaseFragment) currentFragment).setHidden(true);
        } else if (currentFragment instanceof ReaderBaseFragment) {
            ((ReaderBaseFragment) currentFragment).setDataLoaded(true);
        }
        currentFragment.onPause();
    }

    /**
     * A reselect posts a fixed message to the bookshelf handler. A switch pauses the previous
     * fragment, then either resumes and shows the existing bookshelf or adds a new one tagged
     * "bookShelf", and reports a view stat with the login state.
     */
    public final void showBookShelfTab(MainActivity activity, boolean isSame) {
        if (isSame) {
            if (bookShelfFragment != null) {
                Handler handler = bookShelfFragment.getHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(8000007);
                }
            }
        } else {
            FragmentManager fgrMgr = activity.getSupportFragmentManager();
            if (fgrMgr != null) {
                pauseCurrentFragment();
                final FragmentTransaction fgrTrans = fgrMgr.beginTransaction();
                if (bookShelfFragment != null && bookShelfFragment.isAdded()) {
                    // Resetting the data-loaded mark undoes what pauseCurrentFragment set, so the
                    // fragment reloads on resume.
                    bookShelfFragment.setDataLoaded(false);
                    bookShelfFragment.onResume();
                    if (currentFragment != null) {
                        fgrTrans.hide(currentFragment).show(bookShelfFragment);
                    } else {
                        fgrTrans.show(bookShelfFragment);
                    }
                } else {
                    // Afterwards the flag is true whatever the config lookup finds.
                    if (!hasMainPageConfig) {
                        hasMainPageConfig = true;
                        checkMainPageConfig();
                    }
                    bookShelfFragment = new BookshelfV2FragmentImpl();

                    if (currentFragment == null) {
                        // A null currentFragment, as on first launch, means there is nothing to
                        // hide.
                        fgrTrans.add(android.R.id.tabcontent, bookShelfFragment, "bookShelf");
                    } else {
                        fgrTrans.hide(currentFragment).add(android.R.id.tabcontent, bookShelfFragment, "bookShelf");
                    }

                }
                fgrTrans.commitAllowingStateLoss();
            }
            Map<String, String> statmap = new HashMap<>();
            statmap.put("islogin", ServiceLocator.getService(LoginService.class).isLogin() ? "1" : "0");

            RdmServiceHelper.stat("event_XA001", statmap);
        }
    }

    /**
     * Reports the view stat, including whether a red dot is pending, even on a reselect. Only a
     * switch runs the fragment transaction.
     */
    public final void showProfileTab(MainActivity activity, boolean isSame) {
        HashMap<String, String> map = new HashMap<>();
        boolean hasRedDot = RedDotManager.getInstance().hasRedDot();
        map.put("ext1", hasRedDot ? "1" : "0");
        RdmServiceHelper.stat("event_XE001", map);
        RdmServiceHelper.stat("EVENT_XE120", null);
        if (!isSame) {
            FragmentManager fgrMgr = activity.getSupportFragmentManager();
            if (fgrMgr != null) {
                pauseCurrentFragment();
                final FragmentTransaction fgrTrans = fgrMgr.beginTransaction();
                if (profileFragment != null && profileFragment.isAdded()) {
                    profileFragment.setHidden(false);
                    // The header flag is set on both the reused and the new fragment.
                    profileFragment.setHeaderFlag(true);
                    profileFragment.onResume();
                    if (currentFragment != null) {
                        fgrTrans.hide(currentFragment).show(profileFragment);
                    } else {
                        fgrTrans.show(profileFragment);
                    }
                } else {
                    profileFragment = new ProfileFragment();
                    profileFragment.setHeaderFlag(true);
                    if (currentFragment == null) {
                        fgrTrans.add(android.R.id.tabcontent, profileFragment, "profilePage");
                    } else {
                        fgrTrans.hide(currentFragment).add(android.R.id.tabcontent, profileFragment, "profilePage");
                    }
                }
                fgrTrans.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same pattern as the bookshelf: a reselect sends a fixed message, and a switch shows or adds
     * the stack fragment tagged "stackTab".
     */
    public final void showStackTab(MainActivity activity, boolean isSame) {
        if (isSame) {
            if (stackTabFragment != null) {
                Handler handler = stackTabFragment.getHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(8000009);
                }
            }
        } else {
            FragmentManager fgrMgr = activity.getSupportFragmentManager();
            if (fgrMgr != null) {
                pauseCurrentFragment();
                final FragmentTransaction fgrTrans = fgrMgr.beginTransaction();
                if (stackTabFragment != null && stackTabFragment.isAdded()) {
                    stackTabFragment.setHidden(false);
                    stackTabFragment.onResume();
                    if (currentFragment != null) {
                        fgrTrans.hide(currentFragment).show(stackTabFragment);
                    } else {
                        fgrTrans.show(stackTabFragment);
                    }
                } else {
                    if (!hasMainPageConfig) {
                        hasMainPageConfig = true;
                        checkMainPageConfig();
                    }

                    stackTabFragment = new NativeBookStoreConfigStackV2TabFragment();

                    if (currentFragment == null) {
                        fgrTrans.add(android.R.id.tabcontent, stackTabFragment, "stackTab");
                    } else {
                        fgrTrans.hide(currentFragment).add(android.R.id.tabcontent, stackTabFragment, "stackTab");
                    }
                }
                fgrTrans.commitAllowingStateLoss();
            }
            RdmServiceHelper.stat("event_XD001", null);
        }
    }


    /**
     * 进入书城Tab处理函数
     *
     */
    public void showBookStoreTab(MainActivity activity, boolean isSame) {
        if (isSame) {
            if (bookStoreFragment != null) {
                Handler handler = bookStoreFragment.getHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(8000006);
                }
            }
            RdmServiceHelper.stat("event_XJ003", null);
        } else {
            FragmentManager fgrMgr = activity.getSupportFragmentManager();
            if (fgrMgr != null) {
                pauseCurrentFragment();
                final FragmentTransaction fgrTrans = fgrMgr.beginTransaction();
                if (bookStoreFragment != null && bookStoreFragment.isAdded()) {
                    bookStoreFragment.setHidden(false);
                    bookStoreFragment.onResume();

                    if (currentFragment != null) {
                        fgrTrans.hide(currentFragment).show(bookStoreFragment);
                    } else {
                        fgrTrans.show(bookStoreFragment);
                    }
                } else {
                    bookStoreFragment = new ReaderDynamicTabFragment();

                    if (currentFragment == null) {
                        fgrTrans.add(android.R.id.tabcontent, bookStoreFragment, "bookStore");
                    } else {
                        fgrTrans.hide(currentFragment).add(android.R.id.tabcontent, bookStoreFragment, "bookStore");
                    }
                }
                fgrTrans.commitAllowingStateLoss();
            }
            RdmServiceHelper.stat("event_XJ001", null);
            // The login flag is cleared before refreshing, so the refresh runs only once per
            // login.
            if (ReaderBaseActivity.isLastLoginState) {
                ReaderBaseActivity.isLastLoginState = false;
                bookStoreFragment.refreshOnLogin(false);
            }
        }
    }

    /**
     * Reuses the cached web fragment for the tab id, or builds a new one with a refresh-enabled
     * extra and the tab URL, caches it, and adds it tagged with the tab id. A click stat is
     * reported either way.
     */
    public final void showWebTab(MainActivity activity, TabGroup.TabInfo info, boolean isSame) {
        String tabId = info.getTabId();
        WebBrowserFragment webBrowserFragment = webFragments.get(tabId);

        FragmentManager fgrMgr = activity.getSupportFragmentManager();
        if (fgrMgr != null) {
            pauseCurrentFragment();
            final FragmentTransaction fgrTrans = fgrMgr.beginTransaction();
            if (webBrowserFragment != null && webBrowserFragment.isAdded()) {
                webBrowserFragment.setHidden(false);
                webBrowserFragment.onResume();
                if (currentFragment != null) {
                    fgrTrans.hide(currentFragment).show(webBrowserFragment);
                } else {
                    fgrTrans.show(webBrowserFragment);
                }
            } else {
                // 移除残留的同tag的fragment
                Fragment fragment = fgrMgr.findFragmentByTag(tabId);
                if (fragment != null) {
                    fgrMgr.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
                webBrowserFragment = new MainBottoomTabH5Fragment();
                HashMap<String, Object> extra = new HashMap<String, Object>();
                extra.put(AppConfig.supportRefreshExtra, true);
                extra.put(AppConfig.bookUrlExtra, info.getUrl());
                webBrowserFragment.setHashArguments(extra);
                // Cached before the commit, so getCurrentFragment and getWebFragment can find it
                // right away.
                webFragments.put(tabId, webBrowserFragment);
                if (currentFragment == null) {
                    fgrTrans.add(android.R.id.tabcontent, webBrowserFragment, tabId);
                } else {
                    fgrTrans.hide(currentFragment).add(android.R.id.tabcontent, webBrowserFragment, tabId);
                }
            }
            fgrTrans.commitAllowingStateLoss();
        }
        new ClickStatEvent.StatEventBuilder("DynamicTab").setEventName("DynamicTab_tab_clicked").setPosition("tab")
                .setColumnName(info.getTitle())
                .setItemId(info.getTabId())
                .setExtra(info.getIcon())
                .build()
                .report();
    }


    /**
     * The activity must be a MainTabActivity, because the cast fails for any other type.
     */
    public void jumpToBookShelf(final Activity activity) {
        if (activity != null) {
            ((MainTabActivity) activity).showMessage("main_tab_bookshelf");     // 默认回到书架
        }
    }

    public ReaderBaseFragment getBookShelfFragment() {
        return bookShelfFragment;
    }

    public String getCurrentTabId() {
        return currentTabId;
    }

    public ReaderDynamicTabFragment getBookStoreFragment() {
        return bookStoreFragment;
    }
}
