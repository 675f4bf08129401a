/*
 * Helpers for the reading page that reconcile page-turn animation settings, gate features by a
 * remote config rule on the user's name, apply a pay mode and report a charge-buy event, and
 * persist small records. Those records are per-discount daily and total show counts, the two
 * latest unlock ways, and the time a full-reduction dialog was shown. Each record writer reads the
 * stored value first and writes back a rebuilt whole, so the last write replaces earlier data.
 */
package com.qq.reader.module.readpage;

import android.text.TextUtils;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.pay.response.CouponSaveMsg;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.CalteVoTypeProxy;
import app.settings.SettingsStore;
import app.bookdetail.OnlinePayOption;
import app.config5.ThreadLocalHolder;
import reader.tts.BaseTtsController2;
import prefs.BookmarkPrefs;
import json.JsonParser;
import discount.FullDiscountInfo;
import coupon.FullDiscountData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ReadPageUtils {
    public static void resetLockState() {
        SettingsStore.UserConfig.setCurReadScroll(true);
    }

    /**
     * Anim mode 3 with scroll flag 1 becomes mode 4. Mode 4 with scroll flag 0 becomes 3 when the
     * up-down flag is 1, otherwise 1. A pending reset flag then forces mode 3.
     */
    public static void syncAnimMode() {
        if (CommonConfig.getAnimMode() == 3 && SettingsStore.UserConfig.getScrollTurnPageFlag() == 1) {
            CommonConfig.setAnimMode(4);
            // The reset flag is cleared before the final check, so the switch to 4 just made is
            // not overwritten back to 3 in the same call.
            SettingsStore.UserConfig.setShouldResetToUpDownAnim(false);
        }
        if (SettingsStore.UserConfig.getScrollTurnPageFlag() == 0 && CommonConfig.getAnimMode() == 4) {
            if (SettingsStore.UserConfig.getUpDownTurnPageFlag() == 1) {
                CommonConfig.setAnimMode(3);
            } else {
                CommonConfig.setAnimMode(1);
            }
        }
        if (SettingsStore.UserConfig.shouldResetToUpDownAnim()) {
            CommonConfig.setAnimMode(3);
            SettingsStore.UserConfig.setShouldResetToUpDownAnim(false);
        }
    }

    // The rule applies when the last character of the user key appears in "userRule"
    public static boolean isRuleEnabled(String str) {
        // Example: config {"enable":true,"userRule":"137"} with a user name ending in "3" gives
        // true. A missing "enable" or "userRule" key, or invalid JSON, throws and is caught,
        // returning false.
        try {
            String config = ConfigManager.getInstance().getString(str, "");
            if (TextUtils.isEmpty(config)) {
                return false;
            }
            JSONObject jSONObject = new JSONObject(config);
            boolean z = jSONObject.getBoolean("enable");
            String string = jSONObject.getString("userRule");
            String loginUserName = CommonUtility.getLoginUserName();
            if (z && !TextUtils.isEmpty(string) && !TextUtils.isEmpty(loginUserName)) {
                // The name is known to be non-empty here, so taking its last character cannot go
                // out of range.
                return string.contains(loginUserName.substring(loginUserName.length() - 1));
            }
            return false;
        } catch (Exception e) {
            Log.printErrStackTrace("ReadPageUtils", e, null, null);
            return false;
        }
    }

    public static boolean isAutoPayStopped() {
        return isRuleEnabled("key_stop_auto_pay");
    }

    /**
     * Nothing happens when the activity has no book core or the core has no read state; the pay
     * mode, the refresh, the event and the two flags are all skipped.
     */
    public static void reportChargeBuy(ReaderPageActivity readerPageActivity, int i, String str) {
        BaseTtsController2 core = readerPageActivity.pageSwitcher.getBookCore();
        ReaderPageController controller = core != null ? core.getReadState() : null;
        if (controller != null) {
            controller.getPayConfig().setPayMode(i);
            if (controller.getPayConfig().isManualPay()) {
                OnlinePayOption.autoPay = false;
            }
            // The pay info is refreshed only after the new mode, and the cleared autoPay flag for
            // manual pay, are in place.
            controller.refreshPayInfo();
            BaseTtsController2 bookCore = readerPageActivity.pageSwitcher.getBookCore();
            String str2 = "";
            if (bookCore != null) {
                BookFileSource fileSource = readerPageActivity.pageSwitcher.getBookCore().getBook();
                QRBook qRBook = fileSource != null ? (QRBook) fileSource.getModel() : null;
                if (qRBook != null) {
                    // Concatenating onto "" turns the net id into its string form; the book id
                    // stays empty when there is no file source or model.
                    str2 = str2 + qRBook.getBookNetId();
                }
            }
            // ext2 is "1" when the logged-in user has a non-empty account id, otherwise "0".
            new StatEventBuilder.Builder("reading_pay").setAction("chargebuy").setBookId(str2).putExtra("ext2", TextUtils.isEmpty(CommonUtility.getAccountId(ServiceLocator.getService(LoginService.class).getLoginUser())) ? "0" : "1").build().report();
            ThreadLocalHolder.setSource(str);
            OnlinePayOption.autoRead = true;
        }
    }

    public static boolean hasUnlockHistory() {
        List<Integer> history = BookmarkPrefs.getUnlockHistory();
        return (history == null || history.isEmpty()) ? false : true;
    }

    /**
     * Returns false when the proxy has no condition for this id.
     */
    public static boolean isCalteVo(long j) {
        CalteVoTypeProxy.CalteVoTypeCondition bookType = CalteVoTypeProxy.getInstance().getCondition(j);
        return bookType != null && bookType.curCalteVo;
    }

    /**
     * Writes one record per discount in discountData: index, today's date, the day count and the
     * total count. Indexes stored before but absent from discountData are dropped because the list
     * is rebuilt. discountData.selected must not be null, since its index is read for every
     * discount.
     */
    public static void saveCouponRecord(FullDiscountData discountData) {
        int i;
        String today = DateUtil.formatDate(System.currentTimeMillis());
        String fullDiscountShowTime = SettingsStore.getFullDiscountShowTime();
        List<CouponSaveMsg> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(fullDiscountShowTime)) {
            List<CouponSaveMsg> savedList = JsonParser.parseList(fullDiscountShowTime, CouponSaveMsg.class);
            for (FullDiscountInfo fullDiscountInfo : discountData.discounts) {
                int i2 = 0;
                int i3 = 0;
                // The scan does not stop at a match, so when several saved records share an index
                // the last one wins.
                for (CouponSaveMsg couponSaveMsg : savedList) {
                    if (couponSaveMsg.getIdx() == fullDiscountInfo.getIndex()) {
                        // A record from another date keeps its total but restarts its day count,
                        // for example saved (idx 2, yesterday, 3, 5) with 2 selected becomes (2,
                        // today, 1, 6).
                        if (today.equals(couponSaveMsg.getDate())) {
                            i2 = couponSaveMsg.getDayCount();
                        } else {
                            i2 = 0;
                        }
                        i3 = couponSaveMsg.getTotalCount();
                    }
                }
                if (fullDiscountInfo.getIndex() == discountData.selected.getIndex()) {
                    i2++;
                    i3++;
                }
                arrayList.add(new CouponSaveMsg(fullDiscountInfo.getIndex(), today, i2, i3));
            }
        } else {
            // With nothing stored yet, the selected discount starts at 1 for both counts and every
            // other discount at 0.
            for (FullDiscountInfo fullDiscountInfo2 : discountData.discounts) {
                if (fullDiscountInfo2.getIndex() == discountData.selected.getIndex()) {
                    i = 1;
                } else {
                    i = 0;
                }
                arrayList.add(new CouponSaveMsg(fullDiscountInfo2.getIndex(), today, i, i));
            }
        }
        SettingsStore.setFullDiscountShowTime(JsonParser.toJson(arrayList));
    }

    // Keeps the two most recent unlock ways, newest first
    public static void recordUnlockWay(int i) {
        // Records only positive ways, only when the pay page record style is 0 or less, and only
        // while an ad is showing.
        if (i > 0 && SettingsStore.PayPageConfig.getPayPageRecordStyle() <= 0 && AdvLogicManager.getInstance().isShowing()) {
            List<Integer> history = BookmarkPrefs.getUnlockHistory();
            if (history == null) {
                history = new ArrayList<>();
            }
            Log.d("historyUnlockWay", "old " + history);
            // Removing through the iterator drops every earlier copy of this way without a
            // ConcurrentModificationException. For example, [3, 5] with 5 becomes [3], then [5,
            // 3].
            Iterator<Integer> it = history.iterator();
            while (it.hasNext()) {
                if (it.next().equals(Integer.valueOf(i))) {
                    it.remove();
                }
            }
            history.add(0, Integer.valueOf(i));
            // Adding a new way to a full list trims the oldest, for example [3, 5] with 7 becomes
            // [7, 3, 5], then [7, 3].
            while (history.size() > 2) {
                history.remove(history.size() - 1);
            }
            Log.d("historyUnlockWay", "new " + history);
            BookmarkPrefs.saveUnlockHistory(history);
            Log.d("historyUnlockWay", "save " + BookmarkPrefs.getUnlockHistory());
        }
    }
    /** The full-reduction dialog of the page's discount was shown today (kept per activity id). */
    public static void recordShown(extrainfo.ReadPageExtraInfo extraInfo) {
        // Nothing is stored when the extra info or its discount info is null. Otherwise the
        // current time in milliseconds goes under a key built from the activity id, so each
        // activity keeps its own timestamp.
        if (extraInfo != null && extraInfo.discountInfo != null) {
            com.qq.reader.core.utils.PreferenceHelper.putLong("read_page_utils",
                    "full_reduction_shown_" + extraInfo.discountInfo.getActivityId(), System.currentTimeMillis());
        }
    }
    public static void openPage(ReaderPageActivity readerPageActivity, int value1, String string2) {}
}
