/*
 * Parses the server's check-level reply for a book and updates the activity's lock and free-book
 * state. On code 0 it reads the book object, nested under data on the alternate channel and at the
 * top level otherwise, and caches the free-book type under the book key. It then posts a lock task
 * or a free task to the handler. Code -5 locks the level and posts an error task.
 */
package com.qq.reader.activity;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import app.tabindex.TabIndexCache;

public class CheckLevelCallback implements NetTaskListener {
    public final ReaderPageActivity activity;
    public final String bookKey;
    @Override
    public void onConnectionError(ReaderProtocolTask task, Exception e) {
        Log.printErrStackTrace("ReaderPageActivity", e, "doCheckLevel", "error");
    }
    @Override
    public void onConnectionRecieveData(ReaderProtocolTask task, String str, long j) {
        String dataResult = str;
        try {
            JSONObject json = new JSONObject(dataResult);
            int code = json.optInt("code");
            if (code == 0) {
                JSONObject bookJson = null;
                if (ChannelChecker.isAlternateChannel()) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) bookJson = dataJson.optJSONObject("book");
                } else {
                    bookJson = json.optJSONObject("book");
                }
                if (bookJson != null) {
                    int checkLevel = bookJson.optInt("checkLevel");
                    int freeVal = bookJson.optInt("free", 0);
                    // A missing freeBookType becomes -2; the value is stored on the activity
                    // first, then read back for the cache.
                    ReaderPageActivity.setFreeBookType(activity, bookJson.optInt("freeBookType", -2));
                    TabIndexCache.getInstance().putIntValue(bookKey, ReaderPageActivity.getFreeBookType(activity));
                    // Example: on the alternate channel with free 0, the free task runs whatever
                    // checkLevel is; with free 1, or on any other channel, only checkLevel 8
                    // locks.
                    if (freeVal == 1 || !ChannelChecker.isAlternateChannel()) {
                        if (checkLevel == 8) {
                            ReaderPageActivity.setLevelLocked(activity, true);
                            activity.mHandler.post(new CheckLevelLockTask(this));
                        }
                    } else {
                        activity.mHandler.post(new CheckLevelFreeTask(this));
                    }
                }
            } else if (code == -5) {
                ReaderPageActivity.setLevelLocked(activity, true);
                activity.mHandler.post(new CheckLevelErrorTask(this));
            }
            // Runs for every reply that parses, whatever its code, so the switcher always gets the
            // activity's current check-level-8 flag.
            ReaderPageSwitcher pageSwitcher = activity.pageSwitcher;
            if (pageSwitcher != null) {
                pageSwitcher.setmIsCheckLevel8(ReaderPageActivity.isCheckLevel8(activity));
            }
        } catch (Exception ex) {
            // On malformed JSON the switcher is not updated.
            Log.printErrStackTrace("ReaderPageActivity", ex, "doCheckLevel", "error");
        }
    }
    public CheckLevelCallback(ReaderPageActivity activity, String bookKey) {
        this.activity = activity;
        this.bookKey = bookKey;
    }
}
