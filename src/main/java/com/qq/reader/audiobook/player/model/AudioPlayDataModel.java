/*
 * Loads and holds the online data behind the audio player screen: the chapter list and purchase
 * info through an OnlineChapterHandle, recommendation columns, and book detail fields. Results
 * reach the UI as integer-coded Messages posted to uiHandler through dispatchMessage.
 * requestBookInfo builds the chapter handle and points its callbacks at callbackHandler, a
 * WeakHandler wrapping this object, so chapter-list and download-info results come back into
 * handleMessage. The current book is read from the PlayContentManager singleton's current Mark,
 * not stored here. The flags chapterInitialized, loadSuccess and fetchingDownloadInfo decide what
 * each repeated callback still needs to post.
 */
package com.qq.reader.audiobook.player.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import audiobook.playback.PlayContentManager;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.detailpage.task.RequestAudioDetailTask;
import com.qq.reader.audiobook.player.PlayerActionCallback;
import com.qq.reader.audiobook.player.task.AudioPlayRecommendTask;
import com.qq.reader.bookhandle.db.handle.BookLimitFreeHandler;
import app.tabindex.TabIndexCache;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.entity.audio.player.core.MusicChapter;
import com.qq.reader.entity.audio.player.core.SongInfo;
import com.tencent.mars.xlog.Log;

import app.api.ApiUrls;
import app.audio.prefs.AudioPrefs;
import app.audio.repo.AudioRepository;
import app.reader.MarkUtils;
import app.settings.SettingsStore;
import reader.bookmark.BookmarkNavigator;
import json.JsonParser;
import callback.AudioListCallback;
import router.Router;
import route.RouteBuilder;
import threading.MainThreadRunner;
import bookinfo.BookInfo;
import bookinfo.CpInfo;
import discount.BatchDiscountConfig;
import chaptercache.BatchBuyCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that WeakHandler(this) delivers the chapter handle's messages to
 * handleMessage.
 */
public class AudioPlayDataModel implements Handler.Callback {
    public Context context;
    public final VoiceViewModel voiceViewModel;
    /**
     * Target of every outgoing message; dispatchMessage calls sendMessage on it with no null
     * check, so it must be set before any request is made.
     */
    public Handler uiHandler;
    /**
     * Created lazily by requestBookInfo or prefetchDownloadInfo and then reused, so every chapter
     * handle built later reports to the same handler.
     */
    public Handler callbackHandler;

    /**
     * Null until requestBookInfo runs and replaced on each call; startBatchDownload and the
     * 202503133 task dereference it unchecked.
     */
    public OnlineChapterHandle chapterHandle;
    /**
     * Set from msg.obj when code 21000 arrives; null before that, and most getters below return a
     * fallback (null, "", -1 or false) while it is null.
     */
    public ChapterBatchBuyInfo onlineBookData;

    /**
     * These detail fields are written by requestBookDetail's response handler and by the static
     * setters further down.
     */
    public String subcategoryName;
    public long monthlyTime, cancelMonthlyTime;
    public int allowMonthlyPay;
    public String realPrice;
    public String intro;

    public final PlayContentManager playManager = PlayContentManager.getInstance();

    /**
     * chapterInitialized is set only by a reload (arg2 == 2) that brings a non-empty list;
     * loadSuccess becomes true after the first 21000; fetchingDownloadInfo marks a pending
     * prefetchDownloadInfo.
     */
    public boolean chapterInitialized = false;
    public boolean loadSuccess = false;
    public boolean fetchingDownloadInfo = false;

    public AudioPlayDataModel(Context pContext, VoiceViewModel vModel, Handler uhandler) {
        context = pContext;
        voiceViewModel = vModel;
        uiHandler = uhandler;
    }

    /**
     * batDownload is the chapter handle's item count: 0 only shows a toast, 1 posts 1001011, and
     * any other value opens a download page for the given mark.
     */
    public final void batchDownloadChapters(Mark mark, int batDownload) {
        if (batDownload == 0) {
            ToastUtil.showToast("所有解锁成功的章节均已下载，请勿重复操作");
        } else if (batDownload == 1) {
            postEmptyMessage(1001011);
        } else {
            // 批量下载任务的触发点

            Bundle bundle = new Bundle();
            bundle.putParcelable("com.qq.reader.mark", mark);
            Log.d("goBatDownPageFromAd", " isFree " + mark.isFree() + " isBookPayed " + mark.isBookPayed() + " !isBatchBuyDiscountEnable " + !BatchDiscountConfig.instance.batchBuyDiscountEnable);
            // Count of chapters not yet bought for this book; 0 rules out the discount popup
            // below.
            int discountCouponNum = BatchBuyCache.getUnBuyCount(mark.getBookId());

            // The discount popup is chosen only when chapters remain unbought, the book is neither
            // free nor bought, discounts are enabled, and the pay mode is unknown or non-zero.
            // Example: 3 unbought chapters, paid book not yet bought, discounts on, pay mode 1
            // gives the popup starting at the current chapter.
            if (discountCouponNum != 0 && !mark.isFree() && !mark.isBookPayed() && BatchDiscountConfig.instance.batchBuyDiscountEnable && (chapterHandle == null || chapterHandle.getChapterBuyInfo() == null || chapterHandle.getChapterBuyInfo().getPayMode() != 0)) {
                bundle.putString("from_jump", "AudioPlayer");
                bundle.putInt("BAT_BUY_START_CHAPTER", mark.getCurChapterId());
                bundle.putBoolean("BAT_BUY_NEXT_CHAPTER", false);
                bundle.putBoolean("FROM_READ", true);
                try {
                    // Cash register type 1 selects the newer popup route; any other value uses the
                    // older one. Navigation failures are caught and only printed.
                    RouteBuilder rtb = SettingsStore.getCashRegisterType() == 1 ? Router.getInstance().build("/bookhandle/batDownloadPopupNew") : Router.getInstance().build("/bookhandle/batDownloadPopup");
                    rtb.with(bundle).withTransition(R.anim.popup_enter, R.anim.popup_exit);
                    rtb.navigation(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The plain download page gets only the mark and the source tag, without a start
                // chapter.
                bundle.putString("from_jump", "AudioPlayer");

                try {
                    RouteBuilder rtb = Router.getInstance().build("/bookhandle/batDownload");
                    rtb.with(bundle).navigation(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Expects requestBookInfo to have created chapterHandle. Does nothing while chapters are
     * loading, shows a toast if downloading already finished, and otherwise hands the current mark
     * and item count to batchDownloadChapters.
     */
    public final void startBatchDownload() {
        int batDownload = chapterHandle.getItemCount();
        if (chapterHandle.loadingChapters) {
            // 已有批量下载任务在处理
        } else if (chapterHandle.isDownloadCompleted()) {
            int downTag = chapterHandle.getDownloadType();
            // The return value of this second call is not used; batDownload above already holds
            // the count.
            chapterHandle.getItemCount();

            String msg = "正在下载全部章节";
            // Toast choice: download type 3 with a count other than 1 gives the free-chapters
            // text, type 3 with a count of 1 gives the unlocked-chapters text, and any other type
            // keeps the all-chapters text.
            if (batDownload != 1) {
                if (downTag == 3) {
                    msg = "正在下载全部免费章节";
                }
            } else {
                if (downTag == 3) {
                    msg = "正在下载所有已解锁章节";
                }
            }

            ToastUtil.showToast(msg);

        } else {
            batchDownloadChapters(getCurrentMark(), batDownload);
        }
    }

    /**
     * Returns false when no book is current.
     */
    public boolean isCurrentBookFinished() {
        Mark currentMark = getCurrentMark();
        if (currentMark == null) return false;
        return currentMark.isFinished();
    }

    /**
     * Free if the book's free type is 1, the current mark is free, or the loaded book is flagged
     * free; before chapter data loads, only the mark decides.
     */
    public boolean isFreeToPlay() {
        if (onlineBookData != null && onlineBookData.getBookInfo().getFreeType() == 1) return true;
        Mark m = getCurrentMark();
        return (m != null && m.isFree()) || (onlineBookData != null && onlineBookData.isFreeBook());
    }

    /**
     * Linear scan of the loaded chapter list that returns the free flag of the first chapter whose
     * id matches; false if nothing is loaded or the id is absent.
     */
    public boolean isChapterFree(int chapterId) {
        if (onlineBookData != null) {
            List<OnlineChapter> online = onlineBookData.getChapterList();
            if (online != null) {
                for (OnlineChapter chapter : online) {
                    if (chapter != null && chapter.getChapterId() == chapterId) {
                        return chapter.getBooleanIsFree();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Highlight-type marks count as local without a lookup. Otherwise the book id must pass
     * BookmarkNavigator.isPositive and a bookmark must be stored under that id as a string.
     */
    public boolean isBookAvailableLocally() {
        Mark mark = getCurrentMark();
        if (MarkUtils.isHighlightMark(mark)) {
            return true;
        }
        if (mark != null && BookmarkNavigator.isPositive(mark.getBookId())) {
            return ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkByBookId(String.valueOf(mark.getBookId())) != null;
        } else {
            return false;
        }
    }


    public boolean isSpecialBook() {
        // Compares the loaded book's secret key with a fixed value; false before load, because
        // getSecretKey then returns null.
        return "2000000804".equals(getSecretKey());
    }

    public boolean isMonthlyBook() {
        // Pay type 2 on the loaded book; false before chapter data arrives.
        return onlineBookData != null && onlineBookData.getBookInfo().getPayType() == 2;
    }

    /**
     * Queues a detail request. The callback runs on the main thread after any response that parses
     * as JSON, even one with a non-zero code; a connection error or unparsable body never calls
     * it.
     */
    public void requestBookDetail(long bookId, PlayerActionCallback pCallback) {
        RequestAudioDetailTask task = new RequestAudioDetailTask(bookId, new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.d("requestBookDetail", "failed ");
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                Log.d("requestBookDetail", "str: " + str);
                try {
                    JSONObject root = new JSONObject(str);
                    int codeCheck = root.optInt("code");
                    JSONObject body = root.optJSONObject("body");

                    // Fields change only when code is 0 and a body exists; otherwise earlier
                    // values stay.
                    if (codeCheck == 0 && body != null) {
                        JSONObject audio = body.optJSONObject("audio");
                        if (audio != null && audio.has("subcategoryName")) {
                            // subcategoryName is overwritten only when the key is present, unlike
                            // the fields below.
                            subcategoryName = audio.optString("subcategoryName");
                        }

                        if (audio != null) {
                            // optLong and optInt give 0, and optString gives "", for missing keys,
                            // so an audio object without these keys resets them.
                            cancelMonthlyTime = audio.optLong("cancelMonthlyTime");
                            monthlyTime = audio.optLong("monthlyTime");
                            allowMonthlyPay = audio.optInt("allowMonthlyPay");
                            intro = audio.optString("intro");
                        }

                        JSONObject details = body.optJSONObject("detailDes");
                        if (details != null) {
                            realPrice = details.optString("realPrice");
                        }
                    }

                    MainThreadRunner.runOnMainThread(() -> notifyCallback(pCallback));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Tolerates a null callback, so callers may pass none.
            private static void notifyCallback(PlayerActionCallback cb) {
                if (cb != null) cb.onAction();
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Resets both load flags so the next 21000 counts as a first load, then builds a fresh chapter
     * handle for the mark. The handler must be attached before fetchChapterList so that its
     * results reach handleMessage.
     */
    public void requestBookInfo(Mark mark) {
        loadSuccess = false;
        chapterInitialized = false;
        Log.i("AudioDataAcquireModel", "requestBookInfo mark bid=" +
                (mark != null ? mark.getBookId() : "null") +
                ", type=" + (mark != null ? mark.getType() : "null") +
                ", isPlayingAudio=" + playManager.isAudioBook());

        chapterHandle = new OnlineChapterHandle(context, mark);
        if (callbackHandler == null) {
            callbackHandler = new WeakHandler(this);
        }
        chapterHandle.setHandler(callbackHandler);
        chapterHandle.fetchChapterList(true);

        if (mark != null) {
            // Source type 2 for an audio book and 1 otherwise, matching getOpenFrom.
            int sourceType = playManager.isAudioBook() ? 2 : 1;
            requestRecommendColumn(mark.getBookId(), sourceType);
        } else {
            // With no mark, the chapter fetch above still starts, but the recommendation failure
            // code 1001005 is posted at once.
            Log.i("AudioDataAcquireModel", "request book infoaudio mark is null");
            postEmptyMessage(1001005);
        }
    }

    /**
     * Requests only recommendations, with no chapter list; an id of 0 or below posts 1001005.
     */
    public void requestBookInfoById(long id) {
        if (id > 0) {
            int sourceType = playManager.isAudioBook() ? 2 : 1;
            requestRecommendColumn(id, sourceType);
        } else {
            Log.i("AudioDataAcquireModel", "request book infoaudio mark is null");
            postEmptyMessage(1001005);
        }
    }

    /**
     * Outcomes: a connection error, a missing "data" key or a JSON error post 1001005; a "data"
     * object is parsed into PlayRecColumnBean and posted as 1001004; a non-object "data" or an
     * empty response posts nothing.
     */
    public void requestRecommendColumn(long bookId, int sourceType) {
        AudioPlayRecommendTask task = new AudioPlayRecommendTask(bookId, sourceType, new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.i("AudioDataAcquireModel", "request recommend book failed e=" + e.toString());
                postEmptyMessage(1001005);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str,
                                                long contentLength) {
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject root = new JSONObject(str);
                        if (root.has("data")) {
                            JSONObject root2 = root.optJSONObject("data");
                            if (root2 == null) {
                                return;
                            }
                            PlayRecColumnBean bean2 = JsonParser.fromJson(root2.toString(), PlayRecColumnBean.class);
                            postMessageWithObject(AudioPlayDataModel.this, 1001004, bean2);
                        } else {
                            postEmptyMessage(1001005);
                        }
                    } catch (JSONException e) {
                        Log.e("AudioPlayDataModel请求", "requestRecommendColumnInfo JSONException");
                        e.printStackTrace();
                        postEmptyMessage(1001005);
                    }
                } else {
                    Log.e("AudioPlayDataModel请求", "requestRecommendColumnInfo response is empty");
                }
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Every posting helper ends here. The Message comes from the pool, and obj and data stay unset
     * when null is passed.
     */
    public final void dispatchMessage(int what, Object obj, Bundle data) {
        Message msg = Message.obtain();
        msg.what = what;
        if (obj != null) msg.obj = obj;
        if (data != null) msg.setData(data);
        uiHandler.sendMessage(msg);
    }

    /**
     * Fills the mark's total only while it is 0, so a known count is kept. Example: a mark with 0
     * and a 120-chapter list gets 120; a mark with 80 stays 80.
     */
    public void updateTotalChapterCount(int count) {
        Mark mark = getCurrentMark();
        if (mark != null && mark.getTotalChapterCount() == 0) {
            mark.setTotalChapterCount(count);
        }
    }

    /**
     * Only audio books link a text book. An empty or unparsable id, or one parsing to 0, clears
     * the content id and relatedBookId to "". Otherwise the parsed value is used, so "00123"
     * becomes "123", and the pair is saved in AudioPrefs with the current book id.
     */
    public final void updateRelatedBook(BookInfo book) {
        if (!playManager.isAudioBook()) {
            return;
        }
        String textBid = book.getTextBookId();
        long nextId = 0L;

        if (!TextUtils.isEmpty(textBid)) {
            try {
                nextId = Long.parseLong(textBid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e("AudioDataAcquireModel", "invalid format, textBid: " + textBid);
            }
        } else {
            Log.i("AudioDataAcquireModel", "related text book no exists");
        }

        if (nextId == 0) {
            playManager.setContentId("");
            if (voiceViewModel != null) {
                voiceViewModel.relatedBookId.setValue("");
            }
        } else {
            String sid = String.valueOf(nextId);
            playManager.setContentId(sid);
            if (voiceViewModel != null) {
                voiceViewModel.relatedBookId.setValue(sid);
            }
            AudioPrefs.setLastAudioIdForBook(sid, String.valueOf(playManager.getCurrentBookId()));
        }
    }
    /**
     * Returns false for every code, including those handled here.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            // Download info arrived: the item count is read on an IO task and posted as 1001006.
            case 202503133:
                fetchingDownloadInfo = false;
                TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                    @Override
                    public void run() {
                        int batchDownloadStatus = chapterHandle.getItemCount();
                        postMessageWithObject(AudioPlayDataModel.this, 1001006, batchDownloadStatus);
                    }
                });
                break;

            case 202503134:
                fetchingDownloadInfo = false;
                postEmptyMessage(1001008);
                break;

            case 202503135:
                postEmptyMessage(1001007);
                break;
            // Starts the batch download only if prefetchDownloadInfo is waiting; the flag is
            // cleared first so a repeated message cannot start it twice.
            case 202503136:
                if (fetchingDownloadInfo) {
                    fetchingDownloadInfo = false;
                    startBatchDownload();
                }
                break;
            // A failure is reported only before any success, so a failed refresh after a good load
            // posts nothing.
            case 21001:
                if (!loadSuccess) {
                    postEmptyMessage(1001002);
                }
                break;

            case 21000:
                Log.i("AudioDataAcquireModel", "get online chapter success--->ok, arg2=" + msg.arg2 + ", isInitedChapter=" + chapterInitialized + ", isLoadSuccess=" + loadSuccess + ", isAudio=" + MarkUtils.isCommentMark(getCurrentMark()));

                // msg.obj must be a ChapterBatchBuyInfo; the related book and the player's book
                // info are updated on every delivery.
                final boolean isAudio = MarkUtils.isCommentMark(getCurrentMark());
                onlineBookData = (ChapterBatchBuyInfo) msg.obj;
                final BookInfo onlineBook = onlineBookData.getBookInfo();
                updateRelatedBook(onlineBook);

                PlayContentManager.getInstance().applyBookInfo(onlineBook);

                // chapterInitialized is set only in the reload branch below, so this branch,
                // including the history write, runs again for each 21000 until such a reload
                // succeeds.
                if (!chapterInitialized) {
                    addPlayHistory(isAudio, onlineBook.getBookId(), onlineBook.getBookName(), onlineBook.getTypeTag());
                    postEmptyMessage(1001001);

                    if (playManager.isAudioBook()) {
                        postEmptyMessage(1001003);
                    } else {
                        //限免效期检测
                        if (BookLimitFreeHandler.getInstance().isLimitFreeBook(getCurrentMark().getBookId())) {
                            BookLimitFreeHandler.getInstance().updateChapter(getCurrentMark().getBookId(), getCurrentMark().getCurChapterId());
                        }
                    }
                } else if (msg.arg2 == 2) {  //重新获取到了章节列表
                    Log.i("AudioDataAcquireModel", "get online chapter success--->reload");
                    postEmptyMessage(1001001);

                    final List<OnlineChapter> chapters = onlineBookData.getChapterList();
                    if (chapters != null && chapters.size() > 0) {
                        chapterInitialized = true;
                        updateTotalChapterCount(chapters.size());
                    }
                }

                // Runs once per requestBookInfo, because loadSuccess is set right after. The list
                // is built on a short task and posted as 200013 (songs) or 200014 (chapters), with
                // the book id in the bundle.
                if (!loadSuccess) {
                    TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                        @Override
                        public void run() {
                            Bundle data = new Bundle();
                            data.putString("bundle_key_book_id", onlineBook.getBookId());
                            if (isAudio) {
                                SongInfo[] songs = buildSongInfoList();
                                postMessageWithBundle(AudioPlayDataModel.this, 200013, songs, data);
                            } else {
                                // Reads onlineBookData when the task runs, so a newer delivery by
                                // then is what gets posted.
                                List<OnlineChapter> chapters = getOnlineBookOf(AudioPlayDataModel.this).getChapterList();
                                postMessageWithBundle(AudioPlayDataModel.this, 200014, chapters, data);
                            }
                        }
                    });
                }

                loadSuccess = true;
                break;
        }
        return false;
    }

    /**
     * History type 2 for audio and 0 otherwise; failures in the history store are printed and
     * swallowed.
     */
    public void addPlayHistory(boolean isAudio, String bid, String name, String type) {
        Log.i("AudioDataAcquireModel", "addPlayHistoryToDB");
        int t = isAudio ? 2 : 0;

        try {
            ServiceLocator.getService(BookHandleService.class).getHistoryInfoHandler().addHistory(t, bid, name, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one SongInfo per chapter, in list order. It returns null for a missing or empty list,
     * or when anything throws, for example a chapter that is not a MusicChapter, a null current
     * mark, or a non-numeric chapter book id.
     */
    public SongInfo[] buildSongInfoList() {
        Log.i("AudioDataAcquireModel", "buildSongInfoByOnlineChapter");
        try {
            Mark mark = getCurrentMark();
            List<OnlineChapter> chapters = onlineBookData.getChapterList();
            if (chapters == null || chapters.size() == 0) {
                return null;
            }

            List<SongInfo> items = new ArrayList<>();
            MusicChapter chapter;
            int idx = 0;

            while (idx < chapters.size()) {
                chapter = (MusicChapter) chapters.get(idx);
                Log.d("AudioDataAcquireModel", "chapterId " + chapter.getChapterId() + ",isFree=" + chapter.getBooleanIsFree() + ",name=" + chapter.getChapterName());

                // The URL uses the current mark's book id, so all songs share one URL and differ
                // by chapter id.
                String audioUrl = String.format(ApiUrls.AUDIO_URL_FORMAT, mark.getBookId());
                SongInfo song = new SongInfo(audioUrl, chapter.getChapterId());

                song.setBookId(Long.parseLong(chapter.getBookId()));
                song.setBookName(onlineBookData.getBookInfo().getBookName());
                song.setAcid(chapter.getAcid());
                song.relatedChapter = chapter;

                // Pay type 1 sets decryption on, 2 sets it off, and any other value leaves
                // SongInfo's default. Example: 3 chapters with pay type 2 give 3 songs, all with
                // decryption off.
                int bookPayType = onlineBookData.getBookInfo().getPayType();
                if (bookPayType == 1) {
                    song.mIsNeedDecrypt = true;
                } else if (bookPayType == 2) {
                    song.mIsNeedDecrypt = false;
                }

                song.mSecretKey = onlineBookData.getBookInfo().getSecretKey();
                song.setSongName(chapter.getChapterName());
                items.add(song);
                idx++;
            }

            SongInfo[] finalArr = new SongInfo[items.size()];
            items.toArray(finalArr);
            return finalArr;
        } catch (Exception ep) {
            ep.printStackTrace();
            return null;
        }
    }

    /**
     * The list is stored under the mark's id only when both a mark and loaded chapter data exist;
     * otherwise it is dropped.
     */
    public void updateLimitFreeChapters(List<Integer> list) {
        Mark mark = getCurrentMark();
        if (mark != null && onlineBookData != null) {
            TabIndexCache.getInstance().putFirstList(mark.getId(), list);
        }

    }

    /**
     * Starts refreshing pay items so download info can be gathered. The result returns through
     * callbackHandler to handleMessage, where 202503133, 202503134 and 202503136 clear
     * fetchingDownloadInfo. While a fetch is pending, further calls only show a toast.
     */
    public void prefetchDownloadInfo(Mark pMark) {
        if (chapterHandle == null || pMark == null) {
            return;
        }
        if (fetchingDownloadInfo) {
            ToastUtil.showToast("正在获取下载信息，请稍后再试");
            return;
        }
        if (callbackHandler == null) {
            callbackHandler = new WeakHandler(this);
        }
        chapterHandle.setHandler(callbackHandler);
        // With an item count of -1, a chapter list must already be loaded; otherwise a toast is
        // shown and nothing is fetched.
        if (chapterHandle.getItemCount() == -1) {
            ChapterBatchBuyInfo chapterData = chapterHandle.getChapterBuyInfo();
            if (chapterData == null || chapterData.getChapterList() == null || chapterData.getChapterList().isEmpty()) {
                ToastUtil.showToast("正在获取下载信息，请稍后再试");
                return;
            }
            fetchingDownloadInfo = true;
            chapterHandle.refreshChapterPayItems();
        } else {
            fetchingDownloadInfo = true;
            chapterHandle.refreshChapterPayItems();
        }
    }

    /**
     * -1 until chapter data is loaded.
     */
    public int getBookType() {
        if (onlineBookData != null) {
            return onlineBookData.getBookInfo().getType();
        }
        return -1;
    }

    /**
     * For highlight marks, the name is first synced into the mark from the bookmark stored under
     * the same path. The short name is preferred, then the online name, and the result is ""
     * rather than null.
     */
    public String getBookName() {
        Mark mark = getCurrentMark();
        if (mark == null) return "";
        if (MarkUtils.isHighlightMark(mark)) {
            Mark bk = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkByPath(mark.getBookPath(), false);
            if (bk != null && !bk.getBookName().equals(mark.getBookName())) {
                mark.setBookName(bk.getBookName());
            }
        }
        String bookName = mark.getBookShortName();
        if (TextUtils.isEmpty(bookName) && onlineBookData != null) {
            bookName = onlineBookData.getBookInfo().getBookName();
        }

        if (TextUtils.isEmpty(bookName)) {
            bookName = "";
        }

        return bookName;
    }

    /**
     * Null until chapter data is loaded.
     */
    public String getBookIdentifier() {
        return onlineBookData != null ? onlineBookData.getBookInfo().getBookId() : null;
    }

    public CpInfo getBookAuthorInfo() {
        return onlineBookData != null ? onlineBookData.getBookInfo().getCpInfo() : null;
    }

    /**
     * The subcategory from the detail request wins over the loaded book's category name; "" if
     * neither exists.
     */
    public String getSubcategoryName() {
        if (!TextUtils.isEmpty(subcategoryName)) {
            return subcategoryName;
        }

        if (onlineBookData != null) {
            BookInfo bInfo = onlineBookData.getBookInfo();
            if (bInfo != null) {
                return bInfo.getCategoryName();
            }
        }
        return "";
    }

    public String getSecretKey() {
        if (getOnlineBook() != null) {
            return getOnlineBook().getSecretKey();
        }
        return null;
    }

    /**
     * Static: a new AudioRepository is created for each call, and results go only to the given
     * callback.
     */
    public static void requestBookPlayInfo(long bookId, boolean bool, AudioListCallback audioListCallback) {
        AudioRepository repository = new AudioRepository();
        repository.loadAudioList(bookId, bool, audioListCallback);
    }

    /**
     * Static accessors taking the model explicitly; the anonymous task classes above call some of
     * them.
     */
    public static void postMessageWithBundle(AudioPlayDataModel model, int what, Object payload, Bundle bundle) {
        model.dispatchMessage(what, payload, bundle);
    }

    public static ChapterBatchBuyInfo getOnlineBookOf(AudioPlayDataModel model) {
        return model.onlineBookData;
    }

    public static OnlineChapterHandle getChapterHandleOf(AudioPlayDataModel model) {
        return model.chapterHandle;
    }

    public static void postMessageWithObject(AudioPlayDataModel model, int what, Object payload) {
        model.postMessage(what, payload);
    }

    public static void postMessageWhat(AudioPlayDataModel model, int what) {
        model.postEmptyMessage(what);
    }

    /**
     * The static setters assign the field and return the value they assigned.
     */
    public static String setSubcategoryName(AudioPlayDataModel obj, String str) {
        obj.subcategoryName = str;
        return str;
    }

    public static long setCancelMonthlyTime(AudioPlayDataModel obj, long j) {
        obj.cancelMonthlyTime = j;
        return j;
    }

    public static long setMonthlyTime(AudioPlayDataModel obj, long j) {
        obj.monthlyTime = j;
        return j;
    }

    public static int setAllowMonthlyPay(AudioPlayDataModel obj, int i) {
        obj.allowMonthlyPay = i;
        return i;
    }

    public static String setRealPrice(AudioPlayDataModel obj, String str) {
        obj.realPrice = str;
        return str;
    }

    public String getIntro() {
        return intro;
    }

    /** A book from a content partner names its partner in the intro. */
    public boolean isCpBook() {
        // True only once chapter data is loaded and its BookInfo carries CpInfo.
        return getBookAuthorInfo() != null;
    }

    /** The chapter list is opened for an audio book (2) or a text book read aloud (1). */
    public int getOpenFrom() {
        return playManager.isAudioBook() ? 2 : 1;
    }

    public String getRealPrice() {
        return realPrice;
    }

    /**
     * True from the first successful chapter delivery until the next requestBookInfo.
     */
    public boolean isChapterLoaded() {
        return loadSuccess;
    }

    public final void postEmptyMessage(int what) {
        dispatchMessage(what, null, null);
    }

    public final void postMessage(int what, Object obj) {
        dispatchMessage(what, obj, null);
    }

    public int getAllowMonthlyPay() {
        return allowMonthlyPay;
    }

    public ChapterBatchBuyInfo getOnlineBook() {
        return onlineBookData;
    }

    public long getCancelMonthlyTime() {
        return cancelMonthlyTime;
    }

    /**
     * Read from the shared singleton each time, so a change of current book elsewhere in the
     * player changes what every getter here sees.
     */
    public Mark getCurrentMark() {
        return PlayContentManager.getInstance().getCurrentMark();
    }

    public long getMonthlyTime() {
        return monthlyTime;
    }

    public OnlineChapterHandle getChapterHandle() {
        return chapterHandle;
    }

}
