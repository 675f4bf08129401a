/*
 * Bookshelf helpers: time throttles for popups, clicks and cloud syncs kept in static fields and
 * stored settings, import of preset books fetched from the server, choice of a first-page ad, and
 * opening an external app or a plugin download page. Preset books flow from requestBuildInBooks,
 * which queues a GetBuildInBookTask, through onBuildInBooksReceived to handleBuildInBooksResponse.
 * That method reads the data/books or body/bookList layout by channel, adds unknown marks, stores
 * the collected ids and broadcasts. shouldShowLoginBasedPopup and shouldAutoSync share one stored
 * time, so a true answer from either restarts the other's wait.
 */
package com.qq.reader.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.db.handle.ChannelHandler;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.common.utils.StoragePopupSettings;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.pluginmodule.ui.download.PluginDownloadActivity;
import com.qq.reader.privacy.PrivacyDialogs;
import com.qq.reader.task.GetBuildInBookTask;
import com.tencent.mars.xlog.Log;

import prefs.AdPreferences;
import app.ads.ConcessionAdDataHandler;
import downloads.DownloadHandle;
import app.bookmark2.MarkFactory;
import channel.ChannelEvent;
import app.plugin.PluginManager;
import pluginhandler.PluginHandler;
import plugininfo.FontInfo;
import app.plugin.repo.PluginRepository;
import app.config5.BookshelfSettings;
import com.qq.reader.common.utils.PageTransition;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfUtils extends CommonUtility {
    /**
     * Time in ms of the last accepted click; read and written only under the class lock in
     * isClickTooFrequent.
     */
    public static long lastClickTime = 0;
    /**
     * Holds -1 until the first shouldShowStoragePermissionPopup call in this process loads the
     * stored time.
     */
    public static long lastPermissionCheckTime = -1;

    /**
     * Non-positive times get the unread label; other times go to DateUtil.formatTime.
     */
    public static String formatLastReadTime(long lastReadTime) {
		if (lastReadTime <= 0) {
			return "未读";
		}
		return DateUtil.formatTime(lastReadTime);
	}

    /**
     * Sends nothing unless NetworkInterceptUtils.isNetReqInterceptOn() returns true. The
     * preference sent comes from CommonConfig.getUserPreferMixing(), not from userPrefer. The
     * application context is captured so the callback holds no activity.
     */
    public static void requestBuildInBooks(int userPrefer, Context context) {
        final Context appContext = context.getApplicationContext();
        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
            return;
        }
        GetBuildInBookTask getBuildInBookTask = new GetBuildInBookTask(CommonConfig.getUserPreferMixing(), new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e("GetBuildInBookTask", e.toString());
            }
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String response, long contentLength) {
                // Empty responses are dropped and connection errors are only logged, so the
                // init-book flag stays unset.
                if (!TextUtils.isEmpty(response)) {
                    onBuildInBooksReceived(appContext, response);
                }
            }
        });
        TaskScheduler.getInstance().addTask(getBuildInBookTask);
    }

    /**
     * True only when logged in and more than 300000 ms (5 minutes) have passed since the stored
     * time, or when none is stored (-1); a true answer stores now. Example: stored 1000000 and now
     * 1250000 give 250000, so false.
     */
    public static boolean shouldShowLoginBasedPopup(Context context) {
        boolean login = ServiceLocator.getService(LoginService.class).isLogin();
        if (!login) {
            return false;
        }
        long time = BookshelfSettings.getAutoUpdateShelfCloudDelay(context);
        long curTime = System.currentTimeMillis();
        if (time != -1 && curTime - time <= 300000) {
            return false;
        }
        BookshelfSettings.setAutoUpdateShelfCloudDelay(context, curTime);
        return true;
    }

    /**
     * 距上次记录超过 5 分钟（或从未记录）时返回 true，并记录本次时间
     */
    public static boolean shouldShowStoragePermissionPopup(Context context) {
        // Loads the stored time once per process; if nothing is stored it stays -1 and the next
        // check passes.
        if(lastPermissionCheckTime == -1) {
            lastPermissionCheckTime = StoragePopupSettings.getLastShowTime(context);
        }
        long curTime = System.currentTimeMillis();
        boolean needCheckAuth = true;
        if (lastPermissionCheckTime == -1 || curTime - lastPermissionCheckTime > 300000) {
            // Saves now both in settings and in the static field, so the 5-minute spacing survives
            // a restart and later calls skip the settings read.
            StoragePopupSettings.setLastShowTime(context, curTime);
            lastPermissionCheckTime = curTime;
        } else {
            needCheckAuth = false;
        }
        return needCheckAuth;
    }

    /**
     * Clicks less than 500 ms after the last accepted one return true and do not move
     * lastClickTime, so a burst is measured from its first click. Clicks at 0, 300 and 600 ms are
     * accepted, rejected and accepted. A zero or negative gap, as after a clock change, is
     * accepted.
     */
    public static boolean isClickTooFrequent() {
        boolean isTooQuick = false;
        synchronized (BookShelfUtils.class) {
            long nowClickTime = System.currentTimeMillis();
            long mTime = nowClickTime - lastClickTime;
            if (mTime > 0 && mTime < 500) {
                isTooQuick = true;
            } else {
                lastClickTime = nowClickTime;
            }
        }
        return isTooQuick;
    }

    public static void onBuildInBooksReceived(Context context, String data) {
        handleBuildInBooksResponse(context, data);
    }

    /**
     * Code 0 imports the books and saves the collected ids as a comma list with a trailing comma,
     * such as 101,102,. It then sets the init-book flag to 1 and sends a permission-guarded
     * broadcast. Code 305 sets the flag alone, and any other code changes nothing. Parse errors
     * and RuntimeExceptions from the import are logged and leave the flag unset, though marks
     * added before the failure remain.
     */
    public static void handleBuildInBooksResponse(Context context, String data) {
        DownloadHandle mBookShelfService = ServiceLocator.getService(BookHandleService.class).getDownloadHandle();
        StringBuffer buildInBook = new StringBuffer();
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.optInt("code");
            if (code == 0) {
                if (ChannelChecker.isCbidChannel()) {
                    importBuildInBooksFromData(context, jsonObject, buildInBook, mBookShelfService);
                } else {
                    importBuildInBooksFromBody(context, jsonObject, buildInBook, mBookShelfService);
                }
                CommonConfig.addInternalBookIds(context.getApplicationContext(), buildInBook.toString());
                BookshelfSettings.setBookshelfInitBook(1);
                context.sendBroadcast(new Intent("com.qq.reader.bookshelf_buildin_book"),
                        CommonConstant.BROADCAST_PERMISSION);
            } else if (code == 305) {
                BookshelfSettings.setBookshelfInitBook(1);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("Utility", e, null, null);
        }
    }

    /**
     * Reads data.books with string cbid values. Stored ids are cleared only when the list is
     * non-empty, so an empty list keeps the old ones. Each non-empty cbid is recorded even when
     * the book already exists as a mark or download, but only unknown ones become new marks. A
     * missing cbid key throws JSONException, wrapped below, and a non-numeric cbid throws
     * NumberFormatException; either ends the loop.
     */
    public static void importBuildInBooksFromData(Context context, JSONObject jsonObject, StringBuffer buildInBook, DownloadHandle mBookShelfService) {
        JSONObject jsonData = jsonObject.optJSONObject("data");
        JSONArray bookArray = null;
        try {
            if (jsonData != null) {
                bookArray = jsonData.optJSONArray("books");
            }
            if (bookArray != null && bookArray.length() > 0) {
                CommonConfig.clearInternalBookIds(context.getApplicationContext());
                for (int i = 0; i < bookArray.length(); i++) {
                    JSONObject book = bookArray.getJSONObject(i);
                    String cbid = book.getString("cbid");

                    if (!cbid.isEmpty()) {
                        buildInBook.append(cbid).append(",");
                    } else {
                        continue;
                    }
                    if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(cbid) != null ||
                            mBookShelfService.findByBookId(Long.parseLong(cbid)) != null) {
                        continue;
                    }

                    // Channel and recommend settings are recorded before addMark, keyed by the new
                    // mark's book id.
                    Mark mark = MarkFactory.markFromJson(book, true);
                    mark.setIsInitBuild(1);
                    ChannelHandler.getInstance().add(new ChannelEvent(mark.getBookId() + "", mark.getNetChannelId()));
                    RecommendSettingStore.setRecommendEnabled(mark.getBookId(), true);

                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the same import over body.bookList, turning numeric id values into strings. A missing
     * body returns with nothing collected, and the caller still sets the flag and broadcasts.
     * JSONException propagates here instead of being wrapped.
     */
    public static void importBuildInBooksFromBody(Context context, JSONObject jsonObject, StringBuffer buildInBook, DownloadHandle mBookShelfService) throws JSONException {
        JSONArray bookArray;
        JSONObject jsonBody = jsonObject.optJSONObject("body");
        if (jsonBody == null) {
            return;
        }
        bookArray = jsonBody.optJSONArray("bookList");
        if (bookArray != null && bookArray.length() > 0) {
            CommonConfig.clearInternalBookIds(context.getApplicationContext());
            for (int i = 0; i < bookArray.length(); i++) {
                JSONObject book = bookArray.getJSONObject(i);
                String cbid = String.valueOf(book.getInt("id"));
                if (cbid.length() > 0) {
                    buildInBook.append(cbid).append(",");
                }
                if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(cbid) != null ||
                        mBookShelfService.findByBookId(Long.parseLong(cbid)) != null) {
                    continue;
                }
                Mark mark = MarkFactory.markFromJson(book, false);
                mark.setIsInitBuild(1);
                ChannelHandler.getInstance().add(new ChannelEvent(mark.getBookId() + "", mark.getNetChannelId()));
                RecommendSettingStore.setRecommendEnabled(mark.getBookId(), true);

                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark);
            }
        }
    }

    /**
     * Returns the highest-priority ad for position 204332. It returns null when the activity or
     * theme is missing, the privacy dialog is showing, the last show date is today, no ads are
     * stored, or the chosen ad begins after the first show time. Only the first show time is
     * written here; the last show time is only read.
     */
    public static AdLinkBean getFirstPageAdLink(Activity activity) {
        if (activity == null || activity.getTheme() == null) {
            return null;
        }
        if(PrivacyDialogs.isPrivacyFragmentShowing()) return null;

        long firstShowTime = AdPreferences.getFirstShowTime();
        long lastShowTime = AdPreferences.getLastShowTime();
        long currentTime = System.currentTimeMillis();
        String firstShowDate = DateUtil.formatDate(firstShowTime).trim();
        String lastShowDate = DateUtil.formatDate(lastShowTime).trim();
        String nowDate = DateUtil.formatDate(currentTime).trim();
        // On the first call of a new formatted date, now becomes the first show time for that
        // date.
        if (!nowDate.equals(firstShowDate)) {
            AdPreferences.setFirstShowTime(currentTime);
            firstShowTime = currentTime;
        }
        if (nowDate.equals(lastShowDate)) {
            return null;
        }
        List<AdLinkBean> localConcessionINfos = ConcessionAdDataHandler.getInstance().getAdLinks("204332");
        if (localConcessionINfos != null && localConcessionINfos.size() > 0) {
            int priority = localConcessionINfos.get(0).getPriority();
            AdLinkBean topInfo = localConcessionINfos.get(0);
            for (int i = 0; i < localConcessionINfos.size(); i++) {
                // Strict greater-than keeps the earliest ad among equal priorities.
                if (localConcessionINfos.get(i).getPriority() > priority) {
                    priority = localConcessionINfos.get(i).getPriority();
                    topInfo = localConcessionINfos.get(i);
                }
            }
            // getBeginTime is compared in seconds, hence the division: a first show time of
            // 5000000 ms is 5000 s, so an ad beginning at 5100 is rejected.
            if (topInfo == null || topInfo.getBeginTime() > firstShowTime / 1000) {
                return null;
            }
            return topInfo;
        }
        return null;
    }

    /**
     * If plugin 8 exists and its handler reports installed, launches the external app's launcher
     * intent in a new task. A missing launch intent or any thrown exception falls back to the
     * plugin download page for plugin 8.
     */
    public static void openCloudDriveOrPluginDownload(Activity mActivity) {
        FontInfo fontInfo = PluginRepository.getInstance().getPlugin("8");
        PluginHandler handler = null;
        if (fontInfo != null) {
            handler = (PluginHandler) PluginManager.getInstance().createHandler(fontInfo);
        }
        boolean isJump = false;
        if (handler != null && handler.isInstalled()) {
            try {
                Intent intent = BaseApplication.getInstance().getPackageManager().getLaunchIntentForPackage("com.qq.qcloud");
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PageTransition.setTransition(R.anim.a, R.anim.b);
                    mActivity.startActivity(intent);
                    isJump = true;
                }
            } catch (ActivityNotFoundException e) {
                Log.printErrStackTrace("ReaderBaseActivity", e, null, null);
                e.printStackTrace();
            } catch (Exception e2) {
                Log.printErrStackTrace("ReaderBaseActivity", e2, null, null);
                e2.printStackTrace();
            }
        }
        if (!isJump) {
            Intent downloadIntent = new Intent();
            Bundle bundle = new Bundle();
            downloadIntent.setClass(mActivity, PluginDownloadActivity.class);
            downloadIntent.putExtra("plugin_type", "8");
            downloadIntent.putExtras(bundle);
            PageTransition.setTransition(R.anim.a, R.anim.b);
            mActivity.startActivity(downloadIntent);
        }
    }
    /** 自动同步书架的最短间隔：10 分钟 */
    public static final long AUTO_SYNC_INTERVAL = 10 * 60 * 1000L;
    /**
     * Static and set when shouldSyncOnStart answers true; a new process starts it false again.
     */
    public static boolean syncedOnStart = false;

    /**
     * Logged in and at least AUTO_SYNC_INTERVAL since the last automatic sync; a true answer
     * records now as the time of that sync.
     */
    public static boolean shouldAutoSync(Context context) {
        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            return false;
        }
        long now = System.currentTimeMillis();
        long last = BookshelfSettings.getAutoUpdateShelfCloudDelay(context);
        // A zero or negative stored time counts as never synced. Example: last 1000000 and now
        // 1500000 give 500000, under 600000, so false.
        if (last > 0 && now - last < AUTO_SYNC_INTERVAL) {
            return false;
        }
        BookshelfSettings.setAutoUpdateShelfCloudDelay(context, now);
        return true;
    }

    /** True once per process, for the first shelf entry after start, when logged in. */
    public static boolean shouldSyncOnStart(Context context) {
        // A logged-out call leaves the flag unset, so the first call after logging in still
        // answers true.
        if (syncedOnStart || !ServiceLocator.getService(LoginService.class).isLogin()) {
            return false;
        }
        syncedOnStart = true;
        return true;
    }

}
