package com.qq.reader.bookhandle.module.bookchapter.online;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bookmark2.MarkFactory;
import app.config.AppPaths;
import app.tabindex.TabIndexCache;
import app.util2.FileUtils;

import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;
import com.qq.reader.bookhandle.common.readertask.QueryAudioBookDirTask;
import com.qq.reader.bookhandle.common.readertask.QueryAudioBookInfoTask;
import com.qq.reader.bookhandle.common.readertask.QueryBatchDiscountTask;
import com.qq.reader.bookhandle.common.readertask.QueryBookIntroTask;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.readertask.protocol.QueryChapterBuyInfoTask;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import chapterpay.BuyTaskCallback;
import chaptermodel.ChapterItem;
import bookinfo.BookInfo;

public class OnlineChapterHandle {

    /**
     * Per book, records that a download was requested before chapters were ready.
     * maybeStartPendingDownload consumes the flag, and puts it back while the chapter list is
     * still empty or loading.
     */
    public static final Map<Long, Boolean> pendingStartFlags = Collections
            .synchronizedMap(new HashMap<Long, Boolean>());
    /**
     * Book ids that have a book-info query in flight. getBookTypeForDownload starts a new query
     * only when add returns true, and the response and error paths remove the id again.
     */
    public static final Set<Long> pendingBookIds = Collections.synchronizedSet(new HashSet<Long>());
    /**
     * Holds one batch downloader per book, so handles of the same book reuse it instead of
     * starting parallel downloads. The entry is removed when a download succeeds or fails.
     */
    public static final Map<Long, BatchChapterDownloader> downloaders = Collections
            .synchronizedMap(new HashMap<Long, BatchChapterDownloader>());
    /**
     * Handlers that receive download events for a book, held weakly so they do not keep a finished
     * screen reachable. Cleared references are pruned whenever a set is walked, and empty sets are
     * removed from the map.
     */
    public static final Map<Long, Set<WeakReference<Handler>>> handlerRefs = Collections
            .synchronizedMap(new HashMap<Long, Set<WeakReference<Handler>>>());
    /**
     * Download state per book, shared by all handles: 1 from the moment a batch download starts
     * until its callback runs, otherwise 0. A missing entry reads as 0.
     */
    public static final Map<Long, Integer> downloadStates = Collections.synchronizedMap(new HashMap<Long, Integer>());
    /**
     * Weak references to the live handles of each book, added by registerInstance. findInstances
     * reads them so siblings can copy state, refresh together and receive notifications.
     */
    public static final Map<Long, Set<WeakReference<OnlineChapterHandle>>> instanceRefs = Collections
            .synchronizedMap(new HashMap<Long, Set<WeakReference<OnlineChapterHandle>>>());
    /**
     * At most one network-recovery listener per book. It is registered after a failed download and
     * removed when the network returns or a new download starts.
     */
    public static final Map<Long, NetworkStateForConfig.NetworkStateCallback> networkCallbacks = Collections
            .synchronizedMap(new HashMap<Long, NetworkStateForConfig.NetworkStateCallback>());
    public BatchChapterDownloader batchDownloader;
    /**
     * Handler waiting for the result of a chapter-list or book-info query, keyed by book id. Error
     * paths remove the entry and send it 21001.
     */
    public final Map<Long, Handler> pendingHandlers = Collections.synchronizedMap(new HashMap<Long, Handler>());
    public Mark mark = null;
    public ChapterBatchBuyInfo chapterBuyInfo = null;
    public Handler uiHandler = null;
    public Context context = null;
    public JSONObject xmlyExtra;
    public final ChapterDownloader chapterDownloader;
    public final OnlineChapterCacheVerifyer cacheVerifier;
    public String buyRecordJson;
    public boolean buyRecordLoaded;
    public boolean forceFree = false;
    /**
     * Every chapter of the current list as a ChapterItem, downloaded or not, rebuilt by each
     * refresh. It is null until the first non-empty refresh.
     */
    public ArrayList<ChapterItem> payItems;
    /**
     * Only the chapters classified as downloadable. It is copy-on-write so the download task can
     * iterate over it while a refresh clears and refills the list.
     */
    public final List<ChapterItem> chapterItems = new CopyOnWriteArrayList<>();
    /**
     * Chapters found already downloaded in the last refresh. They are counted here and never added
     * to chapterItems.
     */
    public int downloadItemCount;
    /**
     * -1 until the first non-empty refresh and again after resetDownloadState. Otherwise it counts
     * the items added through addDownloadItem, so it equals chapterItems.size().
     */
    public int downloadableCount = -1;
    /**
     * Unbought, non-free chapters reported as locked, counted only for book types other than 1.
     */
    public int lockedCount = 0;
    /**
     * Chapters of a type-1 book that are not free-unlocked, whether bought or not.
     */
    public int couponLockedCount = 0;
    /**
     * Blocks startDownloadOnce from running again until the buy-record chain ends. It is cleared
     * by refreshChapterPayItems, including its error path, and by the branches that skip the
     * refresh.
     */
    public boolean loadingChapters = false;
    public boolean payItemsReady = false;
    /**
     * Filled by handleBuyRecordResponse and written to TabIndexCache as the first and second lists
     * for this book.
     */
    public List<Integer> cids = new ArrayList<>();
    public List<Integer> unlockCids = new ArrayList<>();

    /**
     * Returns strong references to the live handles of the book and prunes cleared weak references
     * while holding the map's lock. When nothing is registered it returns an empty list, never
     * null.
     */
    public static List<OnlineChapterHandle> findInstances(long bookId) {
        List<OnlineChapterHandle> result = new ArrayList<>();
        synchronized (instanceRefs) {
            Set<WeakReference<OnlineChapterHandle>> refs = instanceRefs.get(bookId);
            if (refs == null || refs.isEmpty()) {
                return result;
            }
            for (Iterator<WeakReference<OnlineChapterHandle>> it = refs.iterator(); it.hasNext();) {
                OnlineChapterHandle handle = it.next().get();
                if (handle == null) {
                    it.remove();
                    continue;
                }
                result.add(handle);
            }
            return result;
        }
    }

    /**
     * Parses a comma-separated id list such as "3,7-9" into the sorted list [3,7,8,9]. Null or
     * blank input gives an empty list. Any entry that fails to parse makes the whole call return
     * null, and callers skip a null list.
     */
    public static List<Integer> parseCidList(String encourageUnlockCids) {
        List<Integer> cds = new ArrayList<>();
        try {
            if (encourageUnlockCids != null && !encourageUnlockCids.trim().equals("")) {
                String[] strings = encourageUnlockCids.split(",");
                if (strings.length > 0) {
                    for (String chapterId : strings) {
                        // "a-b" entries expand to the inclusive range a..b
                        if (chapterId.indexOf("-") > 0) {
                            // An entry with two dashes splits into three parts and is silently
                            // dropped. An entry that starts with "-" fails the index check and is
                            // parsed as a single signed integer.
                            String[] cs = chapterId.split("\\-");
                            if (cs.length == 2) {
                                // The range bounds are parsed as Short, so a bound outside
                                // -32768..32767 throws NumberFormatException and the method
                                // returns null. A reversed range such as "9-7" adds nothing.
                                for (int i = Short.valueOf(cs[0]), t = Short.valueOf(cs[1]); i < t + 1; i++) {
                                    cds.add(i);
                                }
                            }
                        } else {
                            cds.add(Integer.valueOf(chapterId));
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            Log.printErrStackTrace("OnlineChapterHandle", e, null, null);

            e.printStackTrace();
            return null;
        }
        // Sorting keeps duplicates, so "3,3" yields [3,3].
        Collections.sort(cds);
        return cds;
    }

    /**
     * The mark may be null. ChapterBatchBuyInfo, ChapterDownloader and the cache verifier are
     * still built from it, so chapterBuyInfo and chapterDownloader are non-null after
     * construction.
     */
    public OnlineChapterHandle(Context context, Mark mark) {
        this.context = context;
        this.mark = mark;
        if (mark != null) {
            Log.i("OnlineChapterHandle", "saveListenProgress curChapterId = " + mark.getCurChapterId());

        }
        chapterBuyInfo = new ChapterBatchBuyInfo(this.mark);
        chapterDownloader = new ChapterDownloader(context, mark);
        cacheVerifier = new OnlineChapterCacheVerifyer(this);
    }

    /**
     * Does not download anything itself. It starts the buy-record chain that ends in
     * refreshChapterPayItems, and loadingChapters makes repeat calls return until that chain
     * clears it.
     */
    public void startDownloadOnce() {
        if (chapterBuyInfo == null || loadingChapters) {
            return;
        }
        loadingChapters = true;
        requestBuyRecordAsync();
    }

    /**
     * Lets a new handle reuse the classification of another live handle of the same book instead
     * of waiting for its own refresh. It runs only while this handle has no payItems, and copies
     * from the first sibling that has some. The lists are copied but the ChapterItem objects are
     * shared. The pending flag is cleared because usable state now exists.
     */
    public final void syncStateFromSiblings() {
        if (mark == null) {
            return;
        }
        if (payItems != null && !payItems.isEmpty()) {
            return;
        }
        long bookId = mark.getBookId();
        List<OnlineChapterHandle> instances = findInstances(bookId);
        for (OnlineChapterHandle sibling : instances) {
            if (sibling == this) {
                continue;
            }
            if (sibling.payItems != null && !sibling.payItems.isEmpty()) {
                payItems = new ArrayList<>(sibling.payItems);
                chapterItems.clear();
                chapterItems.addAll(sibling.chapterItems);
                downloadItemCount = sibling.downloadItemCount;
                downloadableCount = sibling.downloadableCount;
                lockedCount = sibling.lockedCount;
                couponLockedCount = sibling.couponLockedCount;
                payItemsReady = sibling.payItemsReady;
                removePendingFlag(bookId);
                Log.i("OnlineChapterHandle", "syncStateFromAliveInstances: copied from sibling, bookId=" + bookId
                        + ", items=" + payItems.size() + ", downloadItem=" + downloadItemCount);
                break;
            }
        }
    }

    public final void buildChapterItems() {
        List<OnlineChapter> onlineChapters = chapterBuyInfo.getChapterList();
        List<ChapterItem> allChapterItems = new ArrayList<>();

        for (OnlineChapter chapter : onlineChapters) {
            ChapterItem chapterItem = new ChapterItem(chapter);
            allChapterItems.add(chapterItem);
        }
    }

    /**
     * refreshChapterPayItems resets downloadableCount to 0 before it calls this, so after a
     * refresh the counter matches chapterItems.size().
     */
    public final void addDownloadItem(ChapterItem item) {
        chapterItems.add(item);
        downloadableCount++;
    }

    /**
     * Book ids of 0 or below are ignored, both here and in markPendingFlag.
     */
    public static void removePendingFlag(long bookId) {
        if (bookId <= 0) {
            return;
        }
        pendingStartFlags.remove(bookId);
    }

    public static void markPendingFlag(long bookId) {
        if (bookId <= 0) {
            return;
        }
        pendingStartFlags.put(bookId, true);
    }

    /**
     * Consumes the pending-start flag with a single remove, so only one caller acts on it. If the
     * chapter list is empty or a load is running, the flag is put back so a later trigger retries.
     * For example, a set flag with a 10-chapter list and no load running leads to
     * startDownloadOnce.
     */
    public final void maybeStartPendingDownload(String reason) {
        if (mark == null) {
            return;
        }
        long bookId = mark.getBookId();
        if (bookId <= 0) {
            return;
        }
        Boolean started = pendingStartFlags.remove(bookId);
        if (started == null || !started) {
            return;
        }
        List<OnlineChapter> chapterList = chapterBuyInfo == null ? null : chapterBuyInfo.getChapterList();
        boolean hasChapters = chapterList != null && !chapterList.isEmpty();
        if (!hasChapters) {
            pendingStartFlags.put(bookId, true);
            return;
        }
        if (loadingChapters) {
            pendingStartFlags.put(bookId, true);
            return;
        }
        startDownloadOnce();
    }

    /**
     * Decision table. For bookType 1, a free-unlocked chapter is downloadable and any other
     * chapter counts as coupon-locked, bought or not. A bought chapter of type 0 or -1 is
     * downloadable, while a bought chapter of any other type is counted nowhere. An unbought
     * chapter is downloadable when the book is limit-free or the chapter is free. Otherwise it
     * counts as locked only if isLocked.
     */
    public final void classifyChapterItem(OnlineChapter chapterItem, ChapterItem item, int bookType,
            boolean isLimitFree) {
        if (item.isBought()) {

            if (bookType == 1) {
                if (chapterItem.isFreeBookUnLocked()) {
                    addDownloadItem(item);
                } else {
                    couponLockedCount++;
                }
            } else if (bookType == 0) {
                addDownloadItem(item);
            } else if (bookType == -1) {
                addDownloadItem(item);
            }
        } else {
            if (bookType == 1) {
                if (chapterItem.isFreeBookUnLocked()) {
                    addDownloadItem(item);
                } else {
                    couponLockedCount++;
                }
            } else if (isLimitFree || item.isFree()) {
                addDownloadItem(item);
            } else if (item.isLocked()) {
                lockedCount++;
            }
        }
    }

    /**
     * The entry is removed while holding the map's lock, but the listener is detached outside it,
     * so the remove is atomic with respect to registerNetworkListener.
     */
    public final void unregisterNetworkListener() {
        if (mark == null) {
            return;
        }
        long bookId = mark.getBookId();
        NetworkStateForConfig.NetworkStateCallback cb;
        synchronized (networkCallbacks) {
            cb = networkCallbacks.remove(bookId);
        }
        if (cb != null) {
            NetworkInterceptUtils.removeNetworkStateListener(cb);
            Log.i("OnlineChapterHandle", "unregisterWaitingNetworkListener bookId=" + bookId);
        }
    }

    /**
     * Creates the instance batch downloader lazily and replaces its buy callback on every call.
     * Every unlock or pay outcome is sent to the uiHandler that is current when the callback
     * fires, as message 202503182.
     */
    public void requestChapterUnlock(List<Integer> unlockCids, int useBookCoupon) {
        if (batchDownloader == null) {
            batchDownloader = new BatchChapterDownloader(mark, context);
        }
        batchDownloader.setBuyCallback(new BuyTaskCallback() {
            @Override
            public void onUnlockSuccess(ChapterPayResult chapterPayResult) {
                Log.e("Chapter123", " 解锁成功，尝试关闭弹窗 ");
                sendPayResult(chapterPayResult);

            }

            // arg1 carries the number of paid chapters and obj their string form. A null result
            // still sends the message, but without those fields.
            public final void sendPayResult(ChapterPayResult chapterPayResult) {
                if (uiHandler != null) {
                    Message msg = uiHandler.obtainMessage(202503182);
                    if (chapterPayResult != null) {
                        msg.arg1 = chapterPayResult.getPayedChapters().size();
                        msg.obj = chapterPayResult.getPayedChapters().toString();
                    }

                    uiHandler.sendMessage(msg);
                }
            }

            @Override
            public void onUnlockFailure(ChapterPayResult chapterPayResult) {
                Log.e("Chapter123", " 解锁失败，尝试关闭弹窗 " + chapterPayResult.getResultStr());
                sendPayResult(chapterPayResult);
            }

            @Override
            public void onPayStart() {

            }

            @Override
            public void onPayResult(ChapterPayResult payResult) {
                sendPayResult(payResult);

            }
        });
        batchDownloader.unlockChapters(unlockCids, useBookCoupon);
    }

    /**
     * useBookCoupon is a budget, and zero or negative returns at once. Message 202503181 goes to
     * the UI before chapters are chosen on an IO thread.
     */
    public void unlockWithCoupon(int chapterId, int useBookCoupon) {
        if (useBookCoupon <= 0) {
            Log.e("Chapter123", " 用于解锁的书券小于0 ");
            return;
        }

        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(202503181);

        }

        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {

                if (chapterBuyInfo != null && chapterBuyInfo.getChapterList() != null && payItems != null) {
                    List<Integer> chaptersToUnlock = new ArrayList<>();
                    int totalPrice = 0;
                    for (ChapterItem item : payItems) {
                        // Greedy pass in payItems order, starting at chapterId. Locked chapters
                        // are added until the next price would exceed the budget, and the loop
                        // then stops; unlocked chapters cost nothing. For example, with a budget
                        // of 10 and locked prices 4, 5, 3, the first two (total 9) are unlocked
                        // and the third stops the loop because 12 > 10. The amount sent is the
                        // total, not the budget.
                        if (item.getChapterId() < chapterId) {
                            continue;
                        }
                        if (item.isLocked()) {
                            if (totalPrice + item.getPrice() > useBookCoupon) {
                                break;
                            }
                            chaptersToUnlock.add(item.getChapterId());
                            totalPrice += item.getPrice();
                        }
                    }

                    Log.e("Chapter123", " 开始请求服务端付费解锁 ");
                    requestChapterUnlock(chaptersToUnlock, totalPrice);
                } else {
                    // When there is no chapter info, 202503182 is sent directly so the UI receives
                    // the same completion message as after an unlock.
                    Log.e("Chapter123", " 没有章节信息 ");
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(202503182);
                    }
                }
            }
        });

    }

    /**
     * -2 means not yet known. getFreeBookType loads it lazily from TabIndexCache, and
     * handleBookIntroResponseBody overwrites it from each response.
     */
    public int freeBookType = -2;

    /**
     * Rebuilds the classification of every chapter from chapterBuyInfo and the cached unlock
     * lists, then sends 202503136 with the free-book type to uiHandler.
     */
    public void refreshChapterPayItems() {

        long bookId = mark != null ? mark.getBookId() : 0;
        try {
            List<OnlineChapter> chapters = chapterBuyInfo == null ? null : chapterBuyInfo.getChapterList();
            // With no chapters yet, the pending flag is set so the download starts once the list
            // arrives. The UI still receives 202503136 and loadingChapters is released.
            if (chapters == null || chapters.isEmpty()) {
                loadingChapters = false;
                int bookType = getFreeBookType();
                markPendingFlag(bookId);
                if (uiHandler != null) {
                    Message message = Message.obtain();
                    message.what = 202503136;
                    message.obj = bookType;
                    uiHandler.sendMessage(message);
                }
                return;
            }
            // Counters and lists are reset before rebuilding, so a refresh never adds to the
            // results of an earlier one.
            downloadableCount = 0;
            downloadItemCount = 0;
            lockedCount = 0;
            couponLockedCount = 0;
            payItems = new ArrayList<>();
            chapterItems.clear();

            int freeBookType = getFreeBookType();
            boolean onlineChapterLimitFree = mark != null && mark.isLimitFree();
            // Both lists are written by handleBuyRecordResponse: the first holds bought ids and
            // the second holds unlock ids.
            List<Integer> unlockCidsCache = getUnlockCidsFromCache();
            List<Integer> unlockCids2 = getSecondUnlockCids();
            for (OnlineChapter item : chapters) {
                ChapterItem chapterItem = new ChapterItem(item);

                // A chapter whose id appears in the first cached list is marked bought before it
                // is classified. The list is scanned once per chapter.
                if (unlockCidsCache != null) {
                    for (Integer integer : unlockCidsCache) {
                        if (integer.intValue() == chapterItem.getChapterId()) {
                            chapterItem.setBought(true);

                        }
                    }
                }
                // Downloaded chapters are counted only in downloadItemCount and skip
                // classifyChapterItem, so they never enter chapterItems and are not downloaded
                // again.
                if (chapterItem.isDownloaded()) {
                    item.setFreeBookUnLocked(true);
                    chapterItem.setUnlocked(true);
                    downloadItemCount++;
                } else {
                    // For free-book type 1, a chapter of type 11 is unlocked only if its id is in
                    // the second cached list, and every other chapter type is unlocked. For other
                    // book types, the chapter's own free flag decides.
                    if (freeBookType == 1) {
                        item.setFreeBookUnLocked(false);
                        if (item.getChapterType() == 11) {
                            boolean unlocked = false;
                            if (unlockCids2 != null) {
                                for (Integer cid : unlockCids2) {
                                    // The Integer is unboxed here, so ids are compared by value,
                                    // not by reference.
                                    if (cid == chapterItem.getChapterId()) {
                                        unlocked = true;
                                        break;
                                    }
                                }
                            }
                            item.setFreeBookUnLocked(unlocked);
                            chapterItem.setUnlocked(unlocked);
                        } else {
                            item.setFreeBookUnLocked(true);
                            chapterItem.setUnlocked(true);
                        }
                    } else {
                        boolean isFree = item.getBooleanIsFree();
                        item.setFreeBookUnLocked(isFree);
                        chapterItem.setUnlocked(isFree);
                    }
                    classifyChapterItem(item, chapterItem, freeBookType, onlineChapterLimitFree);
                }
                // Every chapter, downloaded or not, goes into payItems, so payItems.size() is the
                // chapter total that isAllDownloaded compares against.
                payItems.add(chapterItem);
            }
            loadingChapters = false;
            payItemsReady = true;

            if (downloadableCount == 0 && !payItems.isEmpty() && downloadItemCount == 0) {
                Log.e("下载的状态",

                        "出现已下载章节数为0，未下载章节数为0，  但是章节列表不为空的情况， 重新获取章节状态onlineChapterPayItems = " + payItems.size()
                                + " 这本书的id  " + mark.getBookId());
            }

            // The pending flag is cleared only after a non-empty refresh has finished.
            removePendingFlag(bookId);

            if (uiHandler != null) {
                Message message = Message.obtain();
                message.what = 202503136;
                message.obj = freeBookType;
                uiHandler.sendMessage(message);
            }
        } catch (Exception e) {
            // After an exception the counters may hold a partial result. Only loadingChapters is
            // reset, and no UI message is sent.
            loadingChapters = false;

            e.printStackTrace();
        }
    }

    /**
     * Needs a prior refresh with at least one downloadable chapter. The order is: drop the retry
     * listener, mark the shared state as 1, send 202503135 to every handler, then download on an
     * IO thread.
     */
    public void downloadAvailableChapters() {
        if (downloadableCount <= 0) {
            return;
        }
        unregisterNetworkListener();
        setDownloadState(1);

        notifyHandlers(202503135);

        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            // Collects chapter ids from the current copy-on-write snapshot of chapterItems,
            // skipping null entries.
            private List<Integer> getNeedDownloadChapters() {
                List<Integer> cids = new ArrayList<>();
                for (ChapterItem chapterItem : chapterItems) {
                    if (chapterItem != null) {
                        cids.add(chapterItem.getChapterId());
                    }
                }
                return cids;
            }

            @Override
            public void run() {
                // Checked again because a refresh may have reset the count between scheduling and
                // running.
                if (downloadableCount <= 0)
                    return;
                long bookId = mark == null ? -1 : mark.getBookId();
                BatchChapterDownloader downloader;
                // With a valid book id the downloader is shared through the static map, so a
                // second handle joins the same downloader. Without one, an instance-local
                // downloader is used.
                if (bookId > 0) {
                    downloader = downloaders.get(bookId);
                    if (downloader == null) {
                        downloader = new BatchChapterDownloader(OnlineChapterHandle.this.getMark(), context);
                        downloaders.put(bookId, downloader);
                    }
                    batchDownloader = downloader;
                } else {
                    if (batchDownloader == null) {
                        batchDownloader = new BatchChapterDownloader(OnlineChapterHandle.this.getMark(), context);
                    }
                    downloader = batchDownloader;
                }
                downloader.setChapterIds(getNeedDownloadChapters());
                final long capturedBookId = bookId;
                downloader.startDownload(new BatchChapterDownloader.BatchDownloadCallback() {
                    // On success: reset the shared state, drop the shared downloader and the retry
                    // listener, refresh every handle so downloaded chapters move into
                    // downloadItemCount, then send 202503133.
                    @Override
                    public void onSuccess() {

                        OnlineChapterHandle.this.setDownloadState(0);
                        if (capturedBookId > 0) {
                            downloaders.remove(capturedBookId);
                        }
                        unregisterNetworkListener();
                        refreshAllInstances();

                        notifyHandlers(202503133);
                    }

                    @Override
                    public void onFailure(int errorCode) {

                        OnlineChapterHandle.this.setDownloadState(0);
                        if (capturedBookId > 0) {
                            downloaders.remove(capturedBookId);
                        }

                        refreshAllInstances();

                        notifyHandlers(202503134);
                        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                            registerNetworkListener();
                        }
                    }
                });
            }
        });
    }

    public void verifyChapterStamp(OnlineChapter onlineChapter, Handler handler) {
        cacheVerifier.checkChapterDirStamp(onlineChapter, handler);
    }

    public ChapterBatchBuyInfo getChapterBuyInfo() {
        return chapterBuyInfo;
    }

    public final ReaderProtocolTask createAudioBookInfoTask(String bookId) {
        // Book-info query for audio books (mark type 4). A connection error, a non-zero code or
        // unparseable JSON sends 21001 to the pending handler and clears the in-flight id. Code 0
        // hands the response to handleBookIntroResponse, which does its own cleanup.
        return new QueryAudioBookInfoTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.i("AudioBookPlayer-log", "getQueryAudioBookIntroTask Exception = " + e.getMessage());
                Log.e("Error", e.getMessage());
                Handler handler2 = pendingHandlers.remove(mark.getBookId());
                if (handler2 != null)
                    handler2.sendEmptyMessage(21001);
                pendingBookIds.remove(mark.getBookId());
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long byteRead) {
                Log.i("AudioBookPlayer-log", "getQueryAudioBookIntroTask str = " + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        handleBookIntroResponse(task, str);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Handler handler2 = pendingHandlers.remove(mark.getBookId());
                if (handler2 != null)
                    handler2.sendEmptyMessage(21001);
                pendingBookIds.remove(mark.getBookId());
            }
        }, bookId);
    }

    /**
     * May return -1 before the first refresh. Use hasDownloadableItems for a yes/no check.
     */
    public int getItemCount() {
        return downloadableCount;
    }

    public Mark getMark() {
        return mark;
    }

    public boolean hasDownloadableItems() {
        return downloadableCount != 0 && downloadableCount > 0;
    }

    /**
     * Runs pullBuyRecord on an IO task so the buy-record lookup and any refresh stay off the
     * caller's thread.
     */
    public final void requestBuyRecordAsync() {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                super.run();
                if (mark != null)
                    pullBuyRecord("" + mark.getBookId(), mark.getResourceType());
            }
        });
    }

    public boolean isChapterChanged(OnlineChapter online, OnlineChapter cache) {
        return OnlineChapterCacheVerifyer.isChapterChanged(online, cache);
    }

    /**
     * Audio-book path. The parse result decides what follows: below 0 sends 21001, any non-zero
     * value clears the in-flight id, and 0 goes on to fetch the directory using the adid. For type
     * 4 the adid is read from the "body" object.
     */
    public final void handleBookIntroResponse(ReaderProtocolTask task, String str) {
        try {
            int res = chapterBuyInfo.parseBookIntro(str);
            JSONObject jsonObject = new JSONObject(str);
            if (mark.getType() == 4) {
                jsonObject = jsonObject.getJSONObject("body");
            }
            String adid = jsonObject.optString("adid");
            if (jsonObject.has("xmlyExtra")) {
                xmlyExtra = jsonObject.getJSONObject("xmlyExtra");
            }
            if (res < 0) {
                Handler handler2 = pendingHandlers.remove(mark.getBookId());
                if (handler2 != null)
                    handler2.sendEmptyMessage(21001);

            }
            if (res != 0) {
                pendingBookIds.remove(mark.getBookId());
            }
            if (res == 0) {

                QueryAudioBookDirTask queryAudioBookDirTask = new QueryAudioBookDirTask(new NetTaskListener() {
                    @Override
                    public void onConnectionError(ReaderProtocolTask task, Exception e) {
                        Handler handler2 = pendingHandlers.remove(mark.getBookId());
                        if (handler2 != null)
                            handler2.sendEmptyMessage(21001);
                        pendingBookIds.remove(mark.getBookId());

                        Log.e("Error", e.getMessage());
                    }

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task, String str, long byteRead) {
                        try {
                            JSONObject json = new JSONObject(str);
                            JSONObject info = json.getJSONObject("body");
                            int code = info.optInt("code", -1);
                            if (code == 0) {
                                FileUtils.writeText(mark.getTocFilePath(), str);
                                if (chapterBuyInfo != null) {
                                    chapterBuyInfo.reloadChapterList();
                                }

                                Handler handler = pendingHandlers.get(mark.getBookId());
                                if (handler != null) {
                                    Message msg = Message.obtain();
                                    msg.what = 21000;
                                    msg.obj = chapterBuyInfo;
                                    handler.sendMessage(msg);
                                    maybeStartPendingDownload("OK-Send@QueryAudioBookDir");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Handler mHandler = pendingHandlers.remove(mark.getBookId());
                            if (mHandler != null)
                                mHandler.sendEmptyMessage(21001);
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Handler mHandler = pendingHandlers.remove(mark.getBookId());
                            if (mHandler != null)
                                mHandler.sendEmptyMessage(21001);
                        }
                        pendingBookIds.remove(mark.getBookId());
                    }
                }, adid);
                TaskScheduler.getInstance().addTask(queryAudioBookDirTask);
            }

        } catch (Exception e) {
            Handler handler = pendingHandlers.remove(mark.getBookId());
            if (handler != null)
                handler.sendEmptyMessage(21001);
            pendingBookIds.remove(mark.getBookId());
            Log.e("Error", e.getMessage());

        }
    }

    /**
     * Main book-info handler. Its parse result below 0 is a failure, a type-4 mark forces 0, and
     * forceFree forces 1. Whether a result is saved and sent depends on that value, on whether the
     * free type or last chapter changed, and on the task id.
     */
    public final void handleBookIntroResponseBody(ReaderProtocolTask task, String str) {
        try {
            // Some channels wrap the response in a "data" object
            if (ChannelChecker.isDataWrapped()) {
                try {
                    JSONObject jsonX = new JSONObject(str);
                    JSONObject info = jsonX.optJSONObject("data");
                    if (info != null) {
                        str = info.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Values taken before parsing, used to detect changes and to restore the book version
            // if the refresh fails.
            long preBookVersion = chapterBuyInfo.getBookVersion();
            int preFreeBookType = chapterBuyInfo.getFreeBookType();
            int preLastCid = chapterBuyInfo.getLastChapterId();
            int res = chapterBuyInfo.parseBookIntro(str);
            if (mark.getType() == 4)
                res = 0;
            if (res < 0) {
                Handler handler2 = pendingHandlers.remove(mark.getBookId());
                if (handler2 != null)
                    handler2.sendEmptyMessage(21001);

            } else {
                if (forceFree) {
                    res = 1;
                }
                List<OnlineChapter> chapterList;
                boolean needSyncAllNew = false;
                chapterList = new ArrayList<OnlineChapter>();
                JSONObject jsonObject = new JSONObject(str);
                // The free-book type defaults to -2 when absent. It is cached under the mark id so
                // getFreeBookType can load it after a restart.
                this.freeBookType = jsonObject.optInt("freeBookType", -2);
                if (mark != null) {
                    TabIndexCache.getInstance().putIntValue(mark.getId(), freeBookType);
                }
                // True when the free-book type or the last chapter id differs from the values
                // before parsing. handleBuyRecordResponse later passes it to the UI.
                chapterInfoChanged = (preFreeBookType != freeBookType)
                        || (preLastCid != chapterBuyInfo.getLastChapterId());
                if (res == 0 || chapterInfoChanged) {
                    Mark newMark = MarkFactory.parseDownloadMark(jsonObject);
                    if (newMark != null)
                        chapterBuyInfo.setBookType(newMark.getType());
                    if (newMark != null)
                        mark.setType(newMark.getType());

                    // For type 2, a snapshot of the list is taken before chapterDownloader.refresh
                    // and another after it. Both go to verifyChapterCache, but only when the first
                    // snapshot is non-empty.
                    if (mark.getType() == 2) {
                        List<OnlineChapter> list2 = chapterBuyInfo.getChapterList();
                        if (null != list2)
                            chapterList.addAll(list2);
                        needSyncAllNew = !chapterList.isEmpty();
                    }
                    try {

                        chapterDownloader.refresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Roll the stored book version back before rethrowing
                        if (mark.getType() == 2) {
                            BookInfo bookInfo = chapterBuyInfo.getBookInfo();
                            if (null != bookInfo) {
                                bookInfo.setBookVersion(preBookVersion);
                            }
                            jsonObject.put("version", preBookVersion);
                            chapterBuyInfo.saveBookIntro(jsonObject.toString());
                        }
                        throw e;
                    }
                }
                boolean needNotifyHandler = false;
                // The result is saved when it is not 1 or something changed. An unchanged result
                // of 1 still notifies, unless the task id is -101, the id syncChapterInfo uses.
                // The pending handler is removed in either case.
                if (res != 1 || chapterInfoChanged) {
                    chapterBuyInfo.save();
                    needNotifyHandler = true;
                } else if (task.getTid() != -101) {
                    needNotifyHandler = true;
                }
                Handler handler = pendingHandlers.remove(mark.getBookId());
                if (handler != null && needNotifyHandler) {
                    Message msg = Message.obtain();
                    msg.what = 21000;
                    msg.obj = chapterBuyInfo;
                    Log.d("BatDownloadAdapter", "handleQueryBookIntroTask");
                    // arg1 = 3 marks replies to -100 queries from getBookTypeForDownload, and arg2
                    // = 2 marks results other than 1.
                    if (task.getTid() == -100) {
                        msg.arg1 = 3;
                    }
                    if (res != 1) {
                        msg.arg2 = 2;
                    }
                    handler.sendMessage(msg);
                    maybeStartPendingDownload("OK-Send@QueryBookIntro");
                }
                if (needSyncAllNew) {
                    List<OnlineChapter> oldChapterList = new ArrayList<OnlineChapter>();
                    List<OnlineChapter> onlineChapters = chapterBuyInfo.getChapterList();
                    if (null != onlineChapters)
                        oldChapterList.addAll(onlineChapters);

                    cacheVerifier.verifyChapterCache(chapterBuyInfo, chapterList, oldChapterList, handler);
                }
                Log.i("reader_start", "OnlineChapterHandle send BROADCASTRECEIVER_GET_CUR_BOOK_INFO_ABOUT_ADV");

                // Broadcast after every non-failing parse, whether or not a handler was notified.
                LocalBroadcastManager.getInstance(BaseApplication.Companion.getInstance())
                        .sendBroadcast(new Intent().setAction(AppPaths.curBookAdvInfoAction));
            }
        } catch (Throwable e) {
            Handler handler2 = pendingHandlers.remove(mark.getBookId());
            if (handler2 != null)
                handler2.sendEmptyMessage(21001);

            e.printStackTrace();

        }
        // Runs on every path, so a later getBookTypeForDownload can start a new query.
        pendingBookIds.remove(mark.getBookId());
    }

    public boolean chapterInfoChanged = false;

    /**
     * A null string comes from a connection error. The refresh then uses the previously cached
     * unlock lists, and 202503131 is sent without an obj.
     */
    public final void handleBuyRecordResponse(String str) {
        if (str == null) {
            Log.e("查看同步请求", "1");
            refreshChapterPayItems();
            if (uiHandler == null) {
                return;
            }
            uiHandler.sendEmptyMessage(202503131);
            return;
        }

        try {
            JSONObject json = new JSONObject(str);
            if (json.optInt("retCode") == 0) {

                // Some channels nest the payload in "data". If that object is missing, the method
                // returns without refreshing.
                if (ChannelChecker.isDataWrapped()) {
                    json = json.optJSONObject("data");
                }
                if (json == null)
                    return;
                unlockCids.clear();
                cids.clear();

                String encourageUnlockCids = json.optString("encourageUnlockCids");

                String cidsStr = json.optString("cids");
                String freeUnlockCids = json.optString("freeUnlockCids");

                List<Integer> intCids1 = parseCidList(encourageUnlockCids);
                List<Integer> intCids = parseCidList(cidsStr);
                List<Integer> intCids3 = parseCidList(freeUnlockCids);
                int bookType = getFreeBookType();
                // encourageUnlockCids are added to unlockCids only for free-book type 1. cids
                // always fill cids and, for type 1, also unlockCids, and freeUnlockCids always go
                // to unlockCids. For example, with type 0, cids "1-2" and free "5" give cids [1,2]
                // and unlockCids [5]. A list that failed to parse is skipped.
                if (intCids1 != null) {
                    if (bookType == 1) {
                        unlockCids.addAll(intCids1);
                    }
                }
                if (intCids != null) {
                    cids.addAll(intCids);
                    if (bookType == 1) {

                        unlockCids.addAll(intCids);
                    }
                }
                if (intCids3 != null) {
                    unlockCids.addAll(intCids3);
                }
                if (mark != null) {
                    // Stored so refreshChapterPayItems reads them back through
                    // getUnlockCidsFromCache and getSecondUnlockCids.
                    TabIndexCache.getInstance().putFirstList(mark.getId(), cids);
                    TabIndexCache.getInstance().putSecondList(mark.getId(), unlockCids);
                }
            } else {
                // For a non-zero retCode, data-wrapped channels still refresh from the cached
                // lists but send no message. Other channels only release loadingChapters.
                if (ChannelChecker.isDataWrapped()) {
                    refreshChapterPayItems();
                } else {
                    loadingChapters = false;
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshChapterPayItems();
        if (uiHandler == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = 202503131;
        // obj carries chapterInfoChanged from the most recent book-info parse.
        message.obj = chapterInfoChanged;
        uiHandler.sendMessage(message);
    }

    /**
     * Returns the handle to the state before the first refresh, so hasDownloadableItems is false
     * and startDownloadOnce can run again.
     */
    public void resetDownloadState() {
        downloadableCount = -1;
        loadingChapters = false;
    }

    public boolean isDownloadCompleted() {
        // True while the shared state is 1. setDownloadState sets that value when a batch download
        // starts, and it lasts until the download callback resets it.
        return getDownloadState() == 1;
    }

    public boolean isAllDownloaded() {
        Log.e("下载的状态", "downloadItem = " + downloadItemCount + " onlineChapterPayItems = "
                + (payItems != null ? payItems.size() : 0));
        // Requires at least one downloaded chapter, so an empty book with 0 of 0 returns false.
        return payItems != null && downloadItemCount > 0 && downloadItemCount == payItems.size();
    }

    public final boolean needsSync(long bookId, int chapterCount, Mark cloudMark) {
        // FetchChapterListTask passes the book version as the first argument, where -1 means no
        // cached info. The result is also true when the local count is below the mark's total
        // chapter count or current chapter id. cloudMark must not be null.
        return bookId == -1 || chapterCount < cloudMark.getTotalChapterCount()
                || chapterCount < cloudMark.getCurChapterId();
    }

    /**
     * Without a mark, only this handle's uiHandler is told. Otherwise every registered handler of
     * the book and every sibling's uiHandler receive the message, each at most once.
     */
    public final void notifyHandlers(int msgId) {
        if (mark == null) {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(msgId);
            }
            return;
        }
        long bookId = mark.getBookId();

        // Each handler receives the message once, even if registered in several places
        IdentityHashMap<Handler, Boolean> sent = new IdentityHashMap<>();
        synchronized (handlerRefs) {
            Set<WeakReference<Handler>> refs = handlerRefs.get(bookId);
            if (refs != null && !refs.isEmpty()) {
                for (Iterator<WeakReference<Handler>> it = refs.iterator(); it.hasNext();) {
                    Handler handler = it.next().get();
                    if (handler == null) {
                        it.remove();
                        continue;
                    }
                    if (sent.put(handler, Boolean.TRUE) == null) {
                        handler.sendEmptyMessage(msgId);
                    }
                }
                // Removing empty sets keeps the map from growing with books that no longer have
                // listeners.
                if (refs.isEmpty()) {
                    handlerRefs.remove(bookId);
                }
            }
        }
        // Called after the handlerRefs lock is released, so the two map locks are never nested
        // here.
        List<OnlineChapterHandle> instances = findInstances(bookId);
        for (OnlineChapterHandle instance : instances) {
            if (instance == null) {
                continue;
            }
            Handler instanceHandler = instance.uiHandler;
            if (instanceHandler != null && sent.put(instanceHandler, Boolean.TRUE) == null) {
                instanceHandler.sendEmptyMessage(msgId);
            }
        }
    }

    /**
     * Only resourceType 1 with download type 0, 2 or 3 fetches a buy record from the network.
     * Download type 1 rebuilds straight from cache. Any other combination only clears
     * loadingChapters, including -2 for an unknown version.
     */
    public final void pullBuyRecord(String bid, int resourceType) {
        // getDownloadType may load the book info as a side effect, and returns -2 while the book
        // version is unknown.
        int downloadType = getDownloadType();
        Log.i("pullBuyRecord", "downloadType = " + downloadType);
        if (resourceType == 1
                && (downloadType == 2 || downloadType == 3 || downloadType == 0)) {
            QueryChapterBuyInfoTask buyRecordTask = createBuyRecordTask(bid);
            TaskScheduler.getInstance().addTask(buyRecordTask);
        } else if (downloadType == 1) {

            refreshChapterPayItems();
        } else {
            loadingChapters = false;
        }
    }

    /**
     * Success and connection error both go through handleBuyRecordResponse. The raw JSON and the
     * loaded flag are stored only after a successful response has been handled.
     */
    public final QueryChapterBuyInfoTask createBuyRecordTask(String bid) {
        Log.e("pullBuyRecord", "bid = " + bid);
        QueryChapterBuyInfoTask task = new QueryChapterBuyInfoTask(bid);
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long byteRead) {
                handleBuyRecordResponse(str);
                buyRecordJson = str;
                buyRecordLoaded = true;
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                handleBuyRecordResponse(null);
            }
        });
        return task;
    }

    /**
     * Adding the same handle again has no effect. WeakReference does not override equals, so the
     * HashSet cannot detect duplicates; the scan is what prevents them, and it also prunes cleared
     * references.
     */
    public final void registerInstance() {
        if (mark == null) {
            return;
        }
        long bookId = mark.getBookId();
        synchronized (instanceRefs) {
            Set<WeakReference<OnlineChapterHandle>> refs = instanceRefs.get(bookId);
            if (refs == null) {
                refs = new HashSet<>();
                instanceRefs.put(bookId, refs);
            }
            boolean exists = false;
            for (Iterator<WeakReference<OnlineChapterHandle>> it = refs.iterator(); it.hasNext(); ) {
                OnlineChapterHandle ref = it.next().get();
                if (ref == null) {
                    it.remove();
                    continue;
                }
                if (ref == this) {
                    exists = true;
                }
            }
            if (!exists) {
                refs.add(new WeakReference<>(this));
            }
        }
    }

    /**
     * A null handler only prunes cleared references. A non-null handler replaces any existing
     * reference to the same handler, so each handler appears at most once per book.
     */
    public final void registerHandler(Handler h) {
        if (mark == null) {
            return;
        }
        long bookId = mark.getBookId();
        synchronized (handlerRefs) {
            Set<WeakReference<Handler>> refs = handlerRefs.get(bookId);
            if (h == null) {
                if (refs != null) {
                    for (Iterator<WeakReference<Handler>> it = refs.iterator(); it.hasNext(); ) {
                        if (it.next().get() == null) {
                            it.remove();
                        }
                    }
                    if (refs.isEmpty()) {
                        handlerRefs.remove(bookId);
                    }
                }
                return;
            }
            if (refs == null) {
                refs = new HashSet<>();
                handlerRefs.put(bookId, refs);
            }
            for (Iterator<WeakReference<Handler>> it = refs.iterator(); it.hasNext(); ) {
                Handler existing = it.next().get();
                if (existing == null || existing == h) {
                    it.remove();
                }
            }
            refs.add(new WeakReference<>(h));
        }
    }

    /**
     * Registers at most one listener per book. The callback holds this handle only weakly, so a
     * pending retry does not keep it alive.
     */
    public final void registerNetworkListener() {
        if (mark == null) {
            return;
        }
        long bookId = mark.getBookId();
        synchronized (networkCallbacks) {
            if (networkCallbacks.containsKey(bookId)) {
                return;
            }
            final WeakReference<OnlineChapterHandle> selfRef = new WeakReference<>(this);
            NetworkStateForConfig.NetworkStateCallback callback =
                    new NetworkStateForConfig.NetworkStateCallback() {
                        @Override
                        public void onNetworkStateChanged(boolean isConnected) {
                            // On reconnect the listener removes itself before retrying, so a later
                            // failure can register a fresh one.
                            if (!isConnected) {
                                return;
                            }
                            NetworkStateForConfig.NetworkStateCallback removed;
                            synchronized (networkCallbacks) {
                                removed = networkCallbacks.remove(bookId);
                            }
                            if (removed != null) {
                                NetworkInterceptUtils.removeNetworkStateListener(removed);
                            }
                            // Fall back to any live instance of the same book
                            OnlineChapterHandle instance = selfRef.get();
                            if (instance == null) {
                                List<OnlineChapterHandle> list = findInstances(bookId);
                                for (OnlineChapterHandle l : list) {
                                    if (l != null) {
                                        instance = l;
                                        break;
                                    }
                                }
                            }
                            // Retries only when there is something to download and no batch is
                            // marked as running. This avoids starting a second download while the
                            // shared state is 1.
                            if (instance != null && instance.hasDownloadableItems()
                                    && !instance.isDownloadCompleted()) {
                                Log.i("OnlineChapterHandle",
                                        "network recovered, retry downloadAvailableChapter bookId=" + bookId);
                                instance.downloadAvailableChapters();
                            }
                        }
                    };
            networkCallbacks.put(bookId, callback);
            NetworkInterceptUtils.addNetworkStateListener(callback);
            Log.i("OnlineChapterHandle", "registerWaitingNetworkListener bookId=" + bookId);
        }
    }

    public void cleanupHandler(Handler handler) {
        OnlineChapterCacheVerifyer.sendCleanupMessage(handler);
    }

    /**
     * Detaches this handle's uiHandler from the shared handler set, drops empty sets, and clears
     * this handle's pending-query handler.
     */
    public void removeHandler() {
        Log.d("OnlineChapterHandle", "remove mHandler = " + uiHandler);
        if (mark != null && uiHandler != null) {
            synchronized (handlerRefs) {
                Set<WeakReference<Handler>> refs = handlerRefs.get(mark.getBookId());
                if (refs != null) {
                    for (Iterator<WeakReference<Handler>> it = refs.iterator(); it.hasNext(); ) {
                        Handler existing = it.next().get();
                        if (existing == null || existing == uiHandler) {
                            it.remove();
                        }
                    }
                    if (refs.isEmpty()) {
                        handlerRefs.remove(mark.getBookId());
                    }
                }
            }
        }
        uiHandler = null;
        if (mark != null) {
            pendingHandlers.remove(mark.getBookId());
        }
    }

    /**
     * Moves uiHandler into pendingHandlers and clears it, so query results reach that handler
     * through the pending path. uiHandler stays null until setHandler is called again.
     */
    public void fetchChapterList(boolean alterAfterHandleCacheChapterList) {
        if (mark == null)
            return;
        Handler mHandler = uiHandler;
        pendingHandlers.put(mark.getBookId(), uiHandler);
        uiHandler = null;
        new FetchChapterListTask(mHandler).execute(alterAfterHandleCacheChapterList);

        Log.i("reader_start", "OnlineChapterHandle getChapterList");
    }

    /**
     * Uses task id -101, so a book-info result of 1 with no changes sends no 21000 to this
     * handler.
     */
    public void syncChapterInfo(Handler handler) {
        if (mark == null)
            return;
        Log.w("ChapterSync", "syncChapterInfo bid : " + mark.getBookId());
        pendingHandlers.put(mark.getBookId(), handler);
        requestBatDiscount("" + mark.getBookId(), -101);
    }

    /**
     * The discount fetch is best effort. An error, a non-zero code or bad JSON still continues to
     * sendQueryRequest with the same task id.
     */
    public final void requestBatDiscount(final String bid, final int tid) {
        Log.i("OnlineChapterHandle", "requestBatDiscount:" + bid);

        TaskScheduler.getInstance().addTask(new QueryBatchDiscountTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e("OnlineChapterHandle", "批量购买协议请求失败");
                Log.i("reader_start", "OnlineChapterHandle requestBatDiscountThenQueryBookInfo fail");
                sendQueryRequest(tid);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long byteRead) {
                Log.i("OnlineChapterHandle", "requestBatDiscount:" + str);
                Log.d("BatDownloadAdapter", "requestBatDiscount" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.optInt("code", -1) == 0) {
                        chapterBuyInfo.parseBatchDiscount(jsonObject.optString("body"));
                    } else {
                        Log.e("OnlineChapterHandle", "requestBatDiscount error:" + str);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("reader_start", "OnlineChapterHandle requestBatDiscountThenQueryBookInfo sucess");
                sendQueryRequest(tid);
            }
        }, bid));
    }

    /**
     * Mark type 4 always uses the audio info query. Task id -100 requests full info (start 0,
     * count 0, version -1). Any other id sends the current chapter start, chapter count and book
     * version for an incremental update.
     */
    public final void sendQueryRequest(int tid) {
        if (mark.getType() == 4) {
            ReaderProtocolTask task = createAudioBookInfoTask(String.valueOf(mark.getBookId()));
            TaskScheduler.getInstance().addTask(task);
            return;
        }
        if (tid == -100) {
            ReaderProtocolTask task = createBookIntroTask(mark.getBookId(), 0, 0, -1);
            task.setTid(tid);
            TaskScheduler.getInstance().addTask(task);
            return;
        }
        int chapterCount = this.chapterBuyInfo.getChapterList() != null
                ? this.chapterBuyInfo.getChapterList().size() : 0;
        ReaderProtocolTask task = createBookIntroTask(mark.getBookId(),
                this.chapterBuyInfo.getChapterStart(),
                chapterCount, chapterBuyInfo.getBookVersion());
        task.setTid(tid);
        TaskScheduler.getInstance().addTask(task);
    }

    public final ReaderProtocolTask createBookIntroTask(long bookId, long start, long end, long bookVersion) {
        Log.i("reader_start", "OnlineChapterHandle getQueryBookIntroTask");
        return new QueryBookIntroTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.i("reader_start", "OnlineChapterHandle getQueryBookIntroTask fail");
                Handler handler2 = pendingHandlers.remove(mark.getBookId());
                if (handler2 != null)
                    handler2.sendEmptyMessage(21001);
                pendingBookIds.remove(mark.getBookId());
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long byteRead) {
                android.util.Log.i("reader_start", "jdoe OnlineChapterHandle getQueryBookIntroTask success str = " + str);
                handleBookIntroResponseBody(task, str);
            }
        }, bookId, start, end, bookVersion);
    }

    public void setDownloadState(int state) {
        if (mark == null)
            return;
        downloadStates.put(mark.getBookId(), state);
    }

    /**
     * Refreshes every live handle of the book so all screens agree after a download. A failure in
     * one handle does not stop the others, and this handle is refreshed even if it was never
     * registered.
     */
    public final void refreshAllInstances() {
        if (mark == null) {
            refreshChapterPayItems();
            return;
        }
        List<OnlineChapterHandle> instances = findInstances(mark.getBookId());
        if (instances.isEmpty()) {
            refreshChapterPayItems();
            return;
        }
        boolean selfInList = false;
        for (OnlineChapterHandle instance : instances) {
            if (instance == this) {
                selfInList = true;
            }
            try {
                instance.refreshChapterPayItems();
            } catch (Throwable t) {
                Log.printErrStackTrace("OnlineChapterHandle", t, null, null);
            }
        }
        if (!selfInList) {
            refreshChapterPayItems();
        }
    }

    public final int getDownloadState() {
        if (mark == null)
            return 0;
        Integer state = downloadStates.get(mark.getBookId());
        return state != null ? state : 0;
    }

    /**
     * Loads the value from TabIndexCache only while it is still -2, so a cached -2 is looked up
     * again on the next call.
     */
    public int getFreeBookType() {
        if (freeBookType == -2) {

            String bid = mark != null ? mark.getId() : "";
            if (!TextUtils.isEmpty(bid)) {
                freeBookType = TabIndexCache.getInstance().getIntValue(bid);
                Log.d("OnlineChapterHandle", "getFreeBookType from BookInfoManager : " + freeBookType);
            }
        }
        return freeBookType;
    }

    public void setFreeBookType(int type) {

        Log.e("设置免费书类型书详", " type = " + type);
        freeBookType = type;
    }

    /**
     * Returns an empty list when there is no mark. The cache result may be null, and
     * refreshChapterPayItems checks for that.
     */
    public final List<Integer> getUnlockCidsFromCache() {
        if (mark != null) {
            return TabIndexCache.getInstance().getFirstList(mark.getId());
        }
        return new ArrayList<>();
    }

    public final List<Integer> getSecondUnlockCids() {
        if (mark != null) {
            return TabIndexCache.getInstance().getSecondList(mark.getId());
        }
        return new ArrayList<>();
    }

    /**
     * Registers the handler and the instance before syncing, so siblings can find this handle.
     * 202503135 is then re-sent if a batch is running, and a pending-start flag is consumed.
     */
    public void setHandler(Handler mHandler) {
        uiHandler = mHandler;
        registerHandler(mHandler);
        registerInstance();
        syncStateFromSiblings();
        if (mHandler != null && isDownloadCompleted()) {
            mHandler.sendEmptyMessage(202503135);
        }
        Log.i("OnlineChapterHandle", "setHandler mHandler = " + uiHandler);
        if (mHandler != null) {
            maybeStartPendingDownload("setHandler");
        }
    }

    /**
     * Returns -1 when no chapter list is loaded or no chapter has that id.
     */
    public int getChapterTypeById(int chapterId) {

        List<OnlineChapter> allChapters = chapterBuyInfo.getChapterList();
        if (allChapters == null) {
            return -1;
        }

        for (OnlineChapter chapter : allChapters) {
            if (chapter.getChapterId() == chapterId) {
                return chapter.getChapterType();
            }
        }
        return -1;
    }

    /**
     * Returns -1 without a mark, -2 while the book version is -1 (no book info), and otherwise the
     * buy info's download type.
     */
    public int getDownloadType() {

        if (mark != null && chapterBuyInfo != null) {
            chapterBuyInfo.ensureBookInfo();
            long bookVersion = chapterBuyInfo.getBookVersion();
            if (bookVersion != -1) {

                return chapterBuyInfo.getDownloadType();
            } else {

                return -2;
            }
        }

        return -1;
    }

    /**
     * Besides returning the type, it always clears uiHandler when there is a mark. When the
     * version is unknown it parks uiHandler as the pending handler and starts a -100 query, unless
     * one is already in flight for this book.
     */
    public int getBookTypeForDownload() {
        int bookType;
        if (mark != null) {
            chapterBuyInfo.ensureBookInfo();
            long bookVersion = chapterBuyInfo.getBookVersion();
            if (bookVersion != -1) {
                bookType = chapterBuyInfo.getDownloadType();
            } else {
                pendingHandlers.put(mark.getBookId(), uiHandler);
                bookType = -2;
            }
            uiHandler = null;
            if (bookVersion == -1 && pendingBookIds.add(mark.getBookId())) {
                requestBatDiscount("" + mark.getBookId(), -100);
                Log.d("BatDownloadAdapter", "getBookType");
            }
        } else {
            bookType = -1;
        }
        return bookType;
    }

    /**
     * Background job started by fetchChapterList that works from the cached chapter list first and
     * then decides whether to sync online.
     */
    public class FetchChapterListTask extends AsyncTask<Object, Void, Void> {
        public final Handler handler;

        public FetchChapterListTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Void doInBackground(Object... params) {
            if (mark == null)
                return null;
            chapterBuyInfo.loadCachedChapterList();
            refreshChapterPayItems();

            long bookVersion = chapterBuyInfo.getBookVersion();
            int totalChapterNum = chapterBuyInfo.getChapterList() != null
                    ? chapterBuyInfo.getChapterList().size() : 0;
            Handler handler2 = handler;
            if (handler2 == null)
                handler2 = pendingHandlers.get(mark.getBookId());

            // With cached info, 21000 is sent at once with arg2 = 4, and with arg1 = 1 when the
            // cache holds fewer chapters than the mark's total.
            if (bookVersion != -1 && handler2 != null) {
                Message msg = Message.obtain();
                msg.what = 21000;
                msg.obj = chapterBuyInfo;
                Log.d("BatDownloadAdapter", "FileOperator");
                if (totalChapterNum < mark.getTotalChapterCount()) {
                    msg.arg1 = 1;
                }
                msg.arg2 = 4;
                handler2.sendMessage(msg);
                maybeStartPendingDownload("OK-Send@FileOperator");
            }
            // params[0] must be a Boolean, because it is unboxed here. fetchChapterList passes its
            // flag as that value.
            boolean syncOnlineChapterInfoEveryTime = (boolean) params[0];
            boolean force = needsSync(bookVersion, totalChapterNum, mark) || syncOnlineChapterInfoEveryTime;
            if (force) {
                requestBatDiscount("" + mark.getBookId(), -101);
            } else {
                // When no sync is needed, the pending handler and the in-flight id are cleared so
                // no later response is expected.
                pendingHandlers.remove(mark.getBookId());
                pendingBookIds.remove(mark.getBookId());
            }
            return null;
        }
    }
}
