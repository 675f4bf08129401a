/*
 * Tracks how often three kinds of read-page guide dialogs have been shown and decides whether
 * another may appear. Dialog styles for a book are fetched over the network, and each style
 * carries a condition with limits and a per-day show count. Counts for types 1 and 2 live in those
 * conditions and are saved per book through ReadDialogConfigDao on a background task. The type 3
 * business-pay count, its day and its limit live in SettingsStore instead. Until
 * loadGuideDialogStyles succeeds and sets mStyles, findConditionByType returns null and the
 * condition-based checks fall back to their defaults.
 */
package com.qq.reader.module.readpage.config;

import android.text.TextUtils;

import com.qq.reader.bookhandle.db.handle.model.ReadDialogConfigItem;
import com.qq.reader.bookhandle.db.handle.ReadDialogConfigDao;
import com.qq.reader.common.utils.DateUtils2;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.readpage.config.model.GuideDialogStyle;
import com.qq.reader.module.readpage.ReadPageUtils;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import json.JsonParser;
import org.json.JSONArray;
import org.json.JSONObject;
import app.settings.SettingsStore;

public class GuideDialogConfigManager {
    /**
     * Lazily created singleton; volatile together with the double check in getInstance keeps
     * another thread from seeing a half-built instance.
     */
    public static volatile GuideDialogConfigManager sInstance;

    /**
     * Styles from the last successful load, replaced whole by loadGuideDialogStyles; while null,
     * every lookup through findConditionByType returns null.
     */
    public List<GuideDialogStyle> mStyles;

    public static GuideDialogConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (GuideDialogConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new GuideDialogConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 记录一次业务付费弹窗展示（跨天重置计数）
     */
    public void recordBusinessPayDialogShow() {
        // Shows on the same calendar day add up, while a show on a new day starts again at 1, e.g.
        // a count of 3 yesterday becomes 1 today rather than 4.
        if (DateUtils2.isSameDayAsNow(SettingsStore.getBusinessPayDialogShowTime())) {
            SettingsStore.setBusinessPayDialogShowCount(SettingsStore.getBusinessPayDialogShowCount()+ 1);
        } else {
            SettingsStore.setBusinessPayDialogShowCount(1);
        }
        // The timestamp moves on every call, so the next call and the limit checks compare against
        // the day of this show.
        SettingsStore.setBusinessPayDialogShowTime(System.currentTimeMillis());
        Log.d("GuideDialogConfigManager", "addBusinessPayDialogShowCount after count " + SettingsStore.getBusinessPayDialogShowCount());
    }

    public void incrementPayDialogShowCount() {
        // Works on the type 1 condition, which holds the pay dialog limit; with no loaded
        // condition nothing is counted or saved.
        GuideDialogStyle.ConfigCondition condition = findConditionByType(1);
        if (condition != null) {
            int payDialogLimitCount = condition.getPayDialogLimitCount();
            String showDate = condition.getShowDate() ==null ? "" : condition.getShowDate();
            // Any stored date other than today's string, including a missing date mapped to the
            // empty string, means the count belongs to an earlier day and restarts from 0.
            String payZoneDateString = DateUtil.getDateString("");
            if(!showDate.equals(payZoneDateString)){
                condition.setShowCount(0);
            }
            // The count stops at the limit: with a limit of 2 and a count of 2 nothing changes and
            // nothing is written, and with a limit of 0 or less nothing is ever counted.
            if(condition.getShowCount() < payDialogLimitCount) {
                condition.setShowCount(condition.getShowCount()+1);
                condition.setShowDate(payZoneDateString);
                // The in-memory condition is updated first so later checks see the new count at
                // once; the database write runs later on the scheduler and reads the condition's
                // values only when it runs.
                TaskScheduler.getInstance().addTask(new ReaderDBTask(){
                    @Override
                    public void run() {
                        ReadDialogConfigItem readDialogConfigItem = new ReadDialogConfigItem();
                        readDialogConfigItem.setBookId(condition.getBookId());
                        readDialogConfigItem.setShowCount(condition.getShowCount());
                        readDialogConfigItem.setShowDate(condition.getShowDate());
                        // Book type 1 and dialog type 1, together with the book id, match the keys
                        // that hasConfig and getConfigByBookId use when styles load.
                        readDialogConfigItem.setBookType(1);
                        readDialogConfigItem.setDialogType(1);
                        ReadDialogConfigDao.getInstance().updateConfig(readDialogConfigItem);
                    }
                });
            }
        }
    }

    public void incrementVipDialogShowCount() {
        // Same flow as incrementPayDialogShowCount, but for the type 2 condition and its VIP
        // limit, saved under dialog type 2.
        GuideDialogStyle.ConfigCondition condition = findConditionByType(2);
        if (condition != null) {
            int vipDialogLimitCount = condition.getVipDialogLimitCount();
            String showDate = condition.getShowDate() ==null ? "" : condition.getShowDate();
            String payZoneDateString = DateUtil.getDateString("");
            if(!showDate.equals(payZoneDateString)){
                condition.setShowCount(0);
            }
            if(condition.getShowCount() < vipDialogLimitCount) {
                condition.setShowCount(condition.getShowCount()+1);
                condition.setShowDate(payZoneDateString);
                TaskScheduler.getInstance().addTask(new ReaderDBTask(){
                    @Override
                    public void run() {
                        ReadDialogConfigItem readDialogConfigItem = new ReadDialogConfigItem();
                        readDialogConfigItem.setBookId(condition.getBookId());
                        readDialogConfigItem.setShowCount(condition.getShowCount());
                        readDialogConfigItem.setShowDate(condition.getShowDate());
                        readDialogConfigItem.setBookType(1);
                        readDialogConfigItem.setDialogType(2);
                        ReadDialogConfigDao.getInstance().updateConfig(readDialogConfigItem);
                    }
                });
            }
        }
    }


    /**
     * 获取业务付费弹窗限制次数
     */
    public int getBusinessPayDialogLimitCount() {
        // The type 3 condition holds the business-pay limit; 0 comes back when styles are not
        // loaded or have no type 3 condition, and resetBusinessPayCountIfLimitChanged then stores
        // that 0 as the limit.
        GuideDialogStyle.ConfigCondition condition = findConditionByType(3);
        if (condition != null) {
            return condition.getBusinessPayDialogLimitCount();
        }
        return 0;
    }

    /**
     * Returns the condition of the first style in list order whose type matches and which has both
     * an element and a condition; later styles of the same type are ignored.
     */
    public final GuideDialogStyle.ConfigCondition findConditionByType(int type) {
        if (mStyles == null || mStyles.isEmpty()) return null;
        for (GuideDialogStyle style : mStyles) {
            if (style.getType() == type
                && style.getElement() != null
                && style.getElement().getCondition() != null) {
                return style.getElement().getCondition();
            }
        }
        return null;
    }

    public boolean isBusinessPayDialogLimitReached() {
        // This check also writes: on a new day it clears the stored count before comparing, but it
        // leaves the timestamp alone.
        boolean isSameday = DateUtils2.isSameDayAsNow(SettingsStore.getBusinessPayDialogShowTime());
        if (!isSameday) {
            // 第二天时重新计数
            SettingsStore.setBusinessPayDialogShowCount(0);
        }
        int showCount = SettingsStore.getBusinessPayDialogShowCount();
        int limitCount = SettingsStore.getBusinessPayDialogLimit();
        // A limit of 0 or less means not reached; otherwise, with a limit of 3, a count of 3 gives
        // true and a count of 2 gives false.
        if (limitCount <= 0) {
            return false;
        } else {
            return showCount >= limitCount;
        }
    }

    public boolean canShowPayDialog() {
        // Any unlock history returns false before the per-book condition is looked at.
        if (ReadPageUtils.hasUnlockHistory()) {
            Log.d("GuideDialogConfigManager", "had hadSuccessUnlock !  not limit dialog show ");
            return false;
        }
        GuideDialogStyle.ConfigCondition condition = findConditionByType(1);
        if (condition != null) {
            String showDate = condition.getShowDate() ==null ? "" : condition.getShowDate();
            String payZoneDateString = DateUtil.getDateString("");
            // A stored date other than today returns false here without resetting the count.
            if(!showDate.equals(payZoneDateString)){
                // 第二天时重新计数
                return false;
            }
            int showCount = condition.getShowCount();
            int limitCount = condition.getPayDialogLimitCount();
            // With today's date, a limit of 0 or less gives true; otherwise the result is true
            // only once showCount has reached the limit, e.g. 2 of 2 gives true and 1 of 2 gives
            // false.
            if (limitCount <= 0) {
                return true;
            } else {
                return showCount >= limitCount;
            }
        }

        // No type 1 condition loaded gives true.
        return true;
    }

    public boolean canShowBusinessPayDialog() {
        // Unlike isBusinessPayDialogLimitReached, a limit of 0 or less blocks the dialog here.
        int limitCount = SettingsStore.getBusinessPayDialogLimit();
        if (limitCount <= 0) {
            Log.d("GuideDialogConfigManager", "isShowBusinessPayDialog limitCount < 0 ");
            return false;
        }
        // A new day clears the stored count before it is read; only recordBusinessPayDialogShow
        // moves the timestamp.
        if (!DateUtils2.isSameDayAsNow(SettingsStore.getBusinessPayDialogShowTime())) {
            // 第二天时重新计数
            SettingsStore.setBusinessPayDialogShowCount(0);
        }
        int showCount = SettingsStore.getBusinessPayDialogShowCount();
        Log.d("GuideDialogConfigManager", "isShowBusinessPayDialog showCount  " + showCount +",limitCount=" + limitCount);
        // With a limit of 3, counts 0 to 2 allow the dialog and 3 or more do not.
        return showCount < limitCount;
    }

    public boolean canShowVipDialog() {
        if (ReadPageUtils.hasUnlockHistory()) {
            Log.d("GuideDialogConfigManager", "had hadSuccessUnlock !  not limit dialog show ");
            return false;
        }
        // Same checks as canShowPayDialog, applied to the type 2 condition and its VIP limit.
        GuideDialogStyle.ConfigCondition condition = findConditionByType(2);
        if (condition != null) {
            String showDate = condition.getShowDate() ==null ? "" : condition.getShowDate();
            String payZoneDateString = DateUtil.getDateString("");
            if(!showDate.equals(payZoneDateString)){
                // 第二天时重新计数
                return false;
            }
            int showCount = condition.getShowCount();
            int limitCount = condition.getVipDialogLimitCount();
            if (limitCount <= 0) {
                return true;
            } else {
                return showCount >= limitCount;
            }
        }
        return true;
    }

    /*=============================请求样式============================= */
    public final void requestGuideDialogStyles(long bookId,GuideDialogStylesCallback callback) {
        // The listener runs once the scheduler has executed the task, and callback may be null on
        // the failure paths.
        GuideDialogConfigTask task = new GuideDialogConfigTask(bookId,new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                if(callback != null){
                    callback.onFailed();
                }
                Log.d("GuideDialogConfigManager", "onConnectionError-> " + e);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                if(TextUtils.isEmpty(s)){
                    if(callback != null){
                        callback.onFailed();
                    }
                    return;
                }
                try {
                    JSONObject json = new JSONObject(s);
                    // A response without a body object returns without calling the callback at
                    // all.
                    if(json.optJSONObject("body") == null){
                        return;
                    }
                    // getJSONObject and getJSONArray throw when the entries are missing or of the
                    // wrong kind, which lands in the catch and reports failure.
                    JSONArray positions = json.getJSONObject("body").getJSONArray("positions");
                    if (positions == null || positions.length() == 0) {
                        if(callback != null){
                            callback.onFailed();
                        }
                        return;
                    }
                    List<GuideDialogStyle> styles =  new ArrayList<GuideDialogStyle>();
                    for (int i = 0; i < positions.length(); i++) {
                        JSONObject positionJson = positions.optJSONObject(i);
                        // Entries that are not JSON objects are skipped.
                        if(positionJson == null) continue;
                        GuideDialogStyle style = JsonParser.fromJson(positionJson.toString(), GuideDialogStyle.class);
                        // Only styles with both an element and a condition are kept; the others
                        // are dropped without affecting the rest.
                        if (style != null && style.getElement() != null && style.getElement().getCondition() != null) {
                            String bookIdStr = String.valueOf(bookId);
                            int type = style.getType();
                            // Tags the condition with the requested book id so that later
                            // increments save under that book.
                            style.getElement().getCondition().setBookId(bookIdStr);
                            // The first time this book and dialog type are seen, a row is inserted
                            // with its ids and limit. Otherwise the saved count and date are
                            // copied into the fresh condition, so counts survive reloads while the
                            // server supplies the limits.
                            if(!ReadDialogConfigDao.getInstance().hasConfig(bookIdStr,1,type)){
                                ReadDialogConfigItem readDialogConfigItem = new ReadDialogConfigItem();
                                readDialogConfigItem.setBookId(String.valueOf(bookId));
                                readDialogConfigItem.setBookType(1);
                                readDialogConfigItem.setDialogType(style.getType());
                                // Type 1 stores the pay limit and every other type stores the VIP
                                // limit.
                                int limitCount  = type == 1 ? style.getElement().getCondition().getPayDialogLimitCount() : style.getElement().getCondition().getVipDialogLimitCount();
                                readDialogConfigItem.setLimitCount(limitCount);
                                ReadDialogConfigDao.getInstance().insertConfig(readDialogConfigItem);
                            }else{
                                ReadDialogConfigItem existingConfig = ReadDialogConfigDao.getInstance().getConfigByBookId(bookIdStr,1,type);
                                if(existingConfig != null){
                                    int showCount = existingConfig.getShowCount();
                                    String showDate = existingConfig.getShowDate();
                                    style.getElement().getCondition().setShowCount(showCount);
                                    style.getElement().getCondition().setShowDate(showDate);
                                }
                            }
                            styles.add(style);
                        }
                    }
                    // A list left empty after filtering counts as failure.
                    if(!styles.isEmpty()){
                        callback.onStylesLoaded(styles);
                    }else {
                        if (callback != null){
                            callback.onFailed();
                        }
                    }
                }catch (Exception e){
                    // Any parse or database exception is logged and reported as failure, and any
                    // styles already built are discarded.
                    if (callback != null){
                        callback.onFailed();
                    }
                    Log.printErrStackTrace("GuideDialogConfigManager", e, null, null);
                    e.printStackTrace();
                }

            }
        });
        // Only queues the request; results arrive later through the listener.
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * 若 limitCount 变更则保存新值并重置展示次数
     * <p>
     * 调用时机：{@link #loadGuideDialogStyles(long)}
     */
    public void resetBusinessPayCountIfLimitChanged() {
        // Compares the limit last saved in SettingsStore with the one from the loaded type 3
        // condition. For example, a stored 3 and a loaded 5 saves 5 and zeroes the count, while
        // equal values leave the count untouched.
        int prev = SettingsStore.getBusinessPayDialogLimit();
        int curr = getBusinessPayDialogLimitCount();
        if (curr != prev) {
            SettingsStore.setBusinessPayDialogLimit(curr);
            SettingsStore.setBusinessPayDialogShowCount(0);
        }
    }

    public void loadGuideDialogStyles(long bookId) {
        requestGuideDialogStyles(bookId,new GuideDialogStylesCallback() {
            @Override
            public void onStylesLoaded(List<GuideDialogStyle> styles) {
                // mStyles must be set before the reset, because getBusinessPayDialogLimitCount
                // reads it; on failure the previous styles stay in place.
                mStyles = styles;
                // 若 limitCount 变更则重置展示次数
                resetBusinessPayCountIfLimitChanged();
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
