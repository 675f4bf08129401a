/*
 * Queries the server for one book's ad-book flag, free status, discount and site type. When any of
 * these differ from the condition cached in CalteVoTypeProxy, it stores a new condition and tells
 * the callback whether a change happened. queryBookType tracks each running request in queryCache,
 * keyed by book id followed by chapter id, so a repeat call during a request swaps the callback
 * instead of sending another task. The network listener clears and removes the entry after
 * success, parse failure or connection error. refreshBookType calls queryBookType with no
 * callback, so only the proxy cache is updated.
 */
package app.caltevo;

import com.qq.reader.bookhandle.common.readertask.QueryBookIntroTask;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.CalteVoTypeProxy;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookTypeQueryManager {

    /**
     * volatile, so a thread that skips the lock in getInstance sees a fully constructed instance.
     */
    public static volatile BookTypeQueryManager instance;
    /**
     * Running queries keyed by the decimal book id followed directly by the chapter id; the
     * listener removes an entry when its request ends.
     */
    public final ConcurrentHashMap<String, PendingQuery> queryCache = new ConcurrentHashMap<>();

    public static BookTypeQueryManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (BookTypeQueryManager.class) {
                if (instance == null) {
                    instance = new BookTypeQueryManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断书籍是否属于广告书
     * @param curBook 书籍对象
     * @return true表示是广告书
     */
    public boolean isCalteVo(Mark curBook) {
        // Reads the stored decision from CalteVoTypeProxy by book id without sending a query; a
        // null curBook throws.
        return CalteVoTypeProxy.getInstance().isBookEnabled(curBook.getBookId());
    }

    /**
     * 查询单本书籍的类型（广告书/非广告书）与状态（免费/付费）。
     * @param mark 需要查询的书籍对象
     * @param callback 结果回调
     */
    public void queryBookType(final Mark mark, final QueryCallback callback) {
        // Restricted channels never query, but the callback still gets onFailed so the caller is
        // not left waiting.
        if (ChannelChecker.isRestrictedChannel()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // Only type-2 marks that are not hard-cover books are queried; any other mark returns
        // without calling the callback at all.
        if (mark != null && mark.getType() == 2 && !mark.isHardCoverBook()) {
            final long bookId = mark.getBookId();
            final int chapterId = mark.getCurChapterId();
            // For book 123 at chapter 45 the key is "12345".
            PendingQuery pendingQuery = queryCache.get("" + bookId + chapterId);
            // A request for this key is already running, so the new callback replaces the stored
            // one and only the latest caller hears the result. A null callback falls through and
            // sends a second task.
            if (pendingQuery != null && pendingQuery.querying && callback != null) {
                pendingQuery.callback = callback;
                return;
            }
            if (pendingQuery == null) {
                pendingQuery = new PendingQuery();
                pendingQuery.key = "" + bookId + chapterId;
                queryCache.put("" + bookId + chapterId, pendingQuery);
            }
            // An existing callback is kept; a new entry takes the given one, which may be null.
            if (pendingQuery.callback == null) {
                pendingQuery.callback = callback;
            }
            // Set before the task is queued, so a concurrent call finds the request already
            // running.
            pendingQuery.querying = true;
            long updateTime = mark.getLastUpdateTime();
            final PendingQuery finalPendingQuery = pendingQuery;
            // The task carries the book id, last update time and chapter id; the listener below
            // runs once the response or an error arrives.
            TaskScheduler.getInstance().addTask(new QueryBookIntroTask(new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String msg, long errorCode) {
                    Log.i("ReaderAd", "queryBookType success str=" + msg);
                    try {
                        JSONObject jSONObject = new JSONObject(msg);
                        // Missing fields fall back to 0 or false, except discount, which defaults
                        // to 100.
                        long bookVer = jSONObject.optLong("version");
                        boolean ifCalteVo = jSONObject.optBoolean("ifCalteVo");
                        int freeStatus = jSONObject.optInt("free");
                        int discount = jSONObject.optInt("discount", 100);
                        // The end time comes in seconds and is turned into milliseconds, so 60
                        // becomes 60000. A bag that has not yet expired forces discount to 0.
                        long discountBagEndTime = jSONObject.optLong("discountbagendtime") * 1000;
                        if (discountBagEndTime > 0 && discountBagEndTime > System.currentTimeMillis()) {
                            discount = 0;
                        }
                        int bookSiteType = jSONObject.optInt("bookSiteType");
                        CalteVoTypeProxy.CalteVoTypeCondition localCondition = CalteVoTypeProxy.getInstance().getCondition(bookId);
                        Log.i("ReaderAd", "queryBookType cacheCondition" + localCondition);
                        boolean isConditionSame = true;
                        Log.i("ReaderAd", "queryBookType newCondition ifCalteVo=" + ifCalteVo + ",curBookIsFree=" + (freeStatus == 1) + ",discount=" + discount);
                        // A change is any difference in the ad flag, free flag, discount or site
                        // type, or no cached condition at all; version is stored but not compared.
                        if (localCondition == null || ifCalteVo != localCondition.curCalteVo || (freeStatus == 1) != localCondition.curBookFree || discount != localCondition.discount || bookSiteType != localCondition.bookType) {
                            isConditionSame = false;
                        }
                        if (!isConditionSame) {
                            CalteVoTypeProxy.CalteVoTypeCondition newCondition = CalteVoTypeProxy.getInstance().createCondition(bookId, ifCalteVo, freeStatus == 1, discount, bookVer, bookSiteType);
                            CalteVoTypeProxy.getInstance().putCondition(newCondition);
                        }
                        // The callback is read at delivery time, so a replacement made by a later
                        // queryBookType call receives this result; true means a new condition was
                        // stored.
                        QueryCallback taskCallback = finalPendingQuery.callback;
                        if (taskCallback != null) {
                            taskCallback.onSuccess(!isConditionSame);
                        }
                    } catch (JSONException e) {
                        // Unparseable responses are reported to the caller as a failure.
                        e.printStackTrace();
                        QueryCallback taskCallback = finalPendingQuery.callback;
                        if (taskCallback != null) {
                            taskCallback.onFailed();
                        }
                    } finally {
                        // Runs after success, parse failure or a throwing callback, and drops the
                        // entry so the next call for this key sends a fresh request.
                        finalPendingQuery.querying = false;
                        finalPendingQuery.callback = null;
                        queryCache.remove(finalPendingQuery.key);
                    }
                }

                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                    // Follows the same steps as the finally block above: report failure, then
                    // clear the entry and remove it from queryCache.
                    Log.i("ReaderAd", "queryBookType fail " + ex.toString());
                    PendingQuery errorPendingQuery = finalPendingQuery;
                    if (errorPendingQuery != null) {
                        QueryCallback errorCallback = errorPendingQuery.callback;
                        if (errorCallback != null) {
                            errorCallback.onFailed();
                        }
                        errorPendingQuery.querying = false;
                        errorPendingQuery.callback = null;
                        queryCache.remove(finalPendingQuery.key);
                    }
                }
            }, bookId, updateTime, chapterId, 0L));
        }
    }

    /**
     * Uses the same type and hard-cover filter as queryBookType. With onlyWhenMissing true, a book
     * that already has a cached condition is skipped.
     */
    public void refreshBookType(Mark mark, boolean onlyWhenMissing) {
        if (mark == null || mark.getType() != 2 || mark.isHardCoverBook()) {
            return;
        }
        CalteVoTypeProxy proxy = CalteVoTypeProxy.getInstance();
        if (proxy == null) {
            return;
        }
        long bookId = mark.getBookId();
        CalteVoTypeProxy.CalteVoTypeCondition existing = proxy.getCondition(bookId);
        if (onlyWhenMissing && existing != null) {
            return;
        }
        queryBookType(mark, null);
    }

    /**
     * onSuccess gets true when the server's condition differed from the cached one and was stored;
     * onFailed covers restricted channels, parse errors and connection errors.
     */
    public interface QueryCallback {
        void onSuccess(boolean isCalteVoChanged);

        void onFailed();
    }

    /**
     * Per-key state shared by queryBookType and the network listener: key equals its queryCache
     * key so the listener can remove it, querying is true while a task is outstanding, and
     * callback is the caller to notify.
     */
    public static class PendingQuery {
        public String key;
        public boolean querying;
        public QueryCallback callback;

        public PendingQuery() {
        }
    }
}
