/*
 * Repairs the local unpublished flag of shelf books after an app upgrade. fixShelfUnpublishBooks2
 * schedules an IO task that checks a stored done-flag, the upgrade test and a network setting,
 * then calls fixUnpublishBooks, which starts one QueryBookIntroTask per bookmark marked
 * unpublished. Each response is parsed in its listener, and when the server no longer reports the
 * book as unpublished, the mark is set to 0 and written back through the bookmark handle. The
 * done-flag is written in a finally block right after the queries are scheduled, so their later
 * success or failure does not affect it.
 */
package com.qq.reader.utils;

import android.text.TextUtils;
import android.util.Log;

import app.config5.BookshelfSettings;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.common.readertask.QueryBookIntroTask;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FixBookShelfUnpublishHelper {
    private static final String TAG = "FixBookShelfUnpublish";


    /**
     * Compares the version code read from CommonConfig against a threshold chosen by channel; any
     * code below it counts as an upgrade from an older build.
     */
    public static boolean isUpgradeTo350() {
        int oldVersionCode = CommonConfig.getVersionCode();
        Log.e(TAG, "isUpgradeTo350()... oldVersionCode = " + oldVersionCode);
        if (DeviceUtils.isCommonChannel()) {
            return oldVersionCode < 10400300;
        }
        return oldVersionCode < 30500300;
    }


    // 查找书架上所有下架书籍，逐本查询书籍信息，对比下架状态并更新到本地
    public static void updateUnpublishBooks2() {
        List<Mark> allMarks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarks();
        if (allMarks == null || allMarks.isEmpty()) {
            return;
        }
        // Null marks and marks whose unpublish value is anything other than 1 are skipped; each
        // remaining mark gets its own request.
        for (final Mark mark : allMarks) {
            if (mark != null && mark.getUnpublish() == 1) {
                Log.e(TAG, "updateUnpublishBooks()... bid = " + mark.getBookId());
                final long bookId = mark.getBookId();
                QueryBookIntroTask rt = new QueryBookIntroTask(new NetTaskListener() {
                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task, String s, long id) {
                        try {
                            // On data-wrapped channels the body sits under a "data" key and is
                            // unwrapped when present; a parse failure only logs and leaves s as
                            // received, so the parse below still sees the raw text.
                            if (ChannelChecker.isDataWrappedChannel()) {
                                try {
                                    JSONObject jo = new JSONObject(s);
                                    jo = jo.optJSONObject("data");
                                    if (jo != null) {
                                        //s为data数据体
                                        s = jo.toString();
                                    }
                                } catch (JSONException et) {
                                    //noinspection CallToPrintStackTrace
                                    et.printStackTrace();
                                }
                            }

                            if (!TextUtils.isEmpty(s))
                            {
                                JSONObject JObject = new JSONObject(s);
                                // optInt gives 0 when "unpublish" is absent, so a response without
                                // the key counts as published and clears the local flag.
                                int unpublish = JObject.optInt("unpublish");
                                if (unpublish != 1) { //未下架,更新本地数据库
                                    mark.setUnpublish(0);
                                    // The callback can run after the loop has moved on, so it
                                    // works on the captured final mark and saves that object.
                                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateMark(mark);
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or database error is logged and swallowed, so one bad
                            // response leaves the other books' requests untouched.
                            Log.e(TAG, "onConnectionRecieveData()...", e);
                        }
                    }

                    @Override
                    public void onConnectionError(ReaderProtocolTask task, Exception exception) {
                        // On a network error the local mark stays unpublished and only the error
                        // is logged.
                        Log.e(TAG, "onConnectionRecieveData()... bid =" + bookId, exception);
                    }
                }, String.valueOf(mark.getBookId()));
                TaskScheduler.getInstance().execute(rt);
            }
        }
    }

    /**
     * needsUnpublishFix and fixUnpublishBooks only delegate; the IO task below calls through them.
     */
    public static boolean needsUnpublishFix() {
        return isUpgradeTo350();
    }

    public static void fixUnpublishBooks() {
        updateUnpublishBooks2();
    }

    public static void fixShelfUnpublishBooks2() {
        TaskScheduler.getInstance().execute(new ReaderIOTask() {
            public void run() {
                // Only when the flag is unset, the upgrade test passes and the intercept setting
                // is on does the fix run and the flag get set; in any other case nothing is
                // written and the next call checks again.
                if (!BookshelfSettings.hasFixedUnpublishBooks() && needsUnpublishFix()) {
                    if (NetworkInterceptUtils.isNetReqInterceptOn()) {
                        try {
                            fixUnpublishBooks();
                        } catch (Exception e) {
                            Log.e(TAG, "fixShelfUnpublishBooks()...", e);
                        } finally {
                            //修复后安心为true
                            BookshelfSettings.setHasFixedUnpublishBooks(true);
                        }
                    }
                }
            }
        });
    }
}
