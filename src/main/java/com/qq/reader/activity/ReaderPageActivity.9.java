package com.qq.reader.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdLogicCallback;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.bookhandle.online.ReadOnlineFile;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ActionEvent;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.readertask.protocol.RentBookTask;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.PageBottomAdv;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadPageUtils;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.state.PageStateCallback;
import com.qq.reader.module.readpage.ReadState;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileParser;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.PageHeaderViewV2;
import com.tencent.mars.xlog.Log;

import app.playback.BookFileUtils;
import bookpath.BookPathUtil;
import cache.BookCache;
import convert.StringConverter;
import download.AdvListener;
import download.BookDownloadTask;
import download.DefaultBuiltInResourceLoader;
import book.intro.BookIntroListener;
import book.intro.BookIntroLoader;
import app.ad.route.ReaderJumpUtil;
import listen.ListenBookManager;
import app.reader.MarkUtils;
import pagecontrol.PageController;
import vh.PayResultAction;
import audiobook.playback.AudioBookPlayManager;
import readend.ReadEndHelper;
import recorder.ReadRecorder;
import router.Router;
import settings.ReaderSettings;
import app.config5.ThreadLocalHolder;
import textpos.TextPosition;
import app.ui.toast.ReaderToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读器的阅读页面等相关操作
 *
 */
@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    public static boolean loadDataWithCallback;
    public BroadcastReceiver chapterUpdateReceiver;
    public MenuContainer menuView;
    public PageFooter pageFooter;
    public PageBottomAdv bottomAdv;
    public boolean isFullScreen;
    public volatile BookFileParser fileParser;
    public long startTime;
    public QRBook currentBook;
    public BroadcastReceiver bookStateReceiver;
    public boolean activityLaunched;
    public DialogWrapper alertDialog;
    public String fromSource;
    public PageHeaderViewV2 headerView;
    public ListenBookManager listenBookManager;
    public PageController pageController;
    public boolean isChapterUnlocked;
    public FrameLayout contentLayout;
    public final boolean isLandscape;
    public int endPageIndex;
    public ReaderSettings readerSettings;
    public final AdvListener activityHelper;
    public final ReadRecorder primaryRecorder;
    public final ReadRecorder secondaryRecorder;
    public boolean isAdLoaded;
    public ReaderPageSwitcher pageSwitcher;
    public Mark currentMark;
    public int bookType2;
    public int lastChapterPos;
    public boolean isPageEnd;
    public boolean needRefresh;
    public boolean isAdHidden;
    public final PageStateCallback readStateCallback;
    public boolean isBookDownloading;

    /**
     * Holder posted with message 200220. bookId holds the chapter key built in goUnLockChapter,
     * not a plain book id.
     */
    public static class ChapterUnlockResult {
        public long chapterId;
        public String bookId;
        public boolean isLoaded;
        public boolean hasNextChapter;
        public int chapterIndex;
        public boolean isBought;

        public static int getChapterIndex(ChapterUnlockResult result) {
            return result.chapterIndex;
        }

        public static void setChapterIndex(ChapterUnlockResult result, int chapterIndex) {
            result.chapterIndex = chapterIndex;
        }
    }

    public void goUnLockChapter(AdvLogicManager.AdvParams advParams, String bookKey, AdLogicCallback<String> callBack) {
        advParams.setAdvId(pageController.getMark().getBookId());
        AdvLogicManager.getInstance().showAdv(advParams, new AdLogicCallback<String>() {
            @Override
            public void onAdLogicSuccess(String result) {
                Log.d("ReaderPageActivity", "goUnLockChapter onAdLogicSuccess  \n " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when "code" is missing, so a reply without a code is
                    // handled as a successful unlock.
                    int code = jsonObject.optInt("code");
                    String retStr = jsonObject.optString("message");

                    Message msg = Message.obtain();
                    if (code == 0) {
                        // 200220 carries a ChapterUnlockResult and 200221 carries the server
                        // message. Both go through mHandler and are dropped when it is null.
                        msg.what = 200220;
                        ChapterUnlockResult chapterUnlockResult = new ChapterUnlockResult();
                        chapterUnlockResult.isLoaded = advParams.isClickable();
                        // The result is filled from the ad params: the show count becomes
                        // chapterId and the height becomes chapterIndex.
                        chapterUnlockResult.chapterId = advParams.getShowCount();
                        int chapterCount = pageController.getMark().getTotalChapterCount();
                        // Example: 100 chapters, show count 10 and height 5 give 15 < 100, so more
                        // chapters remain. A count of 0 or less always counts as a full book.
                        boolean isNotFullBook = chapterCount > 0 && advParams.getShowCount() + advParams.getHeight() < chapterCount;
                        // A next chapter is offered only when chapters remain, the type is 1 and
                        // the params report closed.
                        chapterUnlockResult.hasNextChapter = isNotFullBook && advParams.getType() == 1 && advParams.isClosed();
                        ChapterUnlockResult.setChapterIndex(chapterUnlockResult, advParams.getHeight());
                        chapterUnlockResult.bookId = getChapterKey(bookKey, advParams.getHeight(), advParams.getShowCount()); // 章节key
                        chapterUnlockResult.isBought = advParams.isVisible();
                        msg.obj = chapterUnlockResult;

                        // A positive sort order is recorded, then the top page's unlock state is
                        // cleared to way 0 and chapter -1.
                        if (advParams.getSortOrder() > 0) {
                            ReadPageUtils.recordUnlockWay(advParams.getSortOrder());
                            if (pageSwitcher != null) {
                                pageSwitcher.getTopPage().setUnlockWay(0);
                                pageSwitcher.getTopPage().setUnlockMarkChapterId(-1);
                            }
                        }

                    } else {
                        msg.what = 200221;
                        msg.obj = retStr;
                    }
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is reported as a failure (200221), with no
                    // message text.
                    e.printStackTrace();
                    Log.e("ReaderPageActivity", "goUnLockChapter: " + e.getMessage());
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(200221);
                    }
                }
                // The caller's callback always gets the raw result, even when the code was
                // non-zero or parsing failed.
                if (callBack != null) {
                    callBack.onAdLogicSuccess(result);
                }
            }

            @Override
            public void onAdLogicError(int code, Exception e) {
                Log.e("ReaderPageActivity", "goUnLockChapter: " + e.getMessage());
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(200221);
                }
                if (callBack != null) {
                    callBack.onAdLogicError(code, e);
                }
            }
        });
    }

    public synchronized void stopReader() {
        pageSwitcher.stop();
    }

    public void fetchBookmark() {
        // The intent must carry the "com.qq.reader.mark" extra, because its book id is read
        // without a null check.
        Mark markForm = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        final BookIntroLoader bookIntroLoader = new BookIntroLoader("" + markForm.getBookId());
        bookIntroLoader.setListener(new BookIntroListener() {
            @Override
            public void onLoaded(JSONObject json) {
                Mark markFormSet = bookIntroLoader.getMark();
                // A load that returns no mark is handled like a failed load.
                if (markFormSet != null) {
                    // The bookmark is stored before the marks are applied on the UI thread.
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addBookmark(markFormSet, true);
                    runOnUiThread(() -> applyMarks(markForm, markFormSet));
                } else {
                    ReaderPageActivity.handleBookLoadFailure(ReaderPageActivity.this);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                ReaderPageActivity.handleBookLoadFailure(ReaderPageActivity.this);
            }

            private void applyMarks(Mark markForm, Mark markFormSet) {
                ReaderPageActivity.applyBookmarks(ReaderPageActivity.this, markForm, markFormSet);
                ReaderPageActivity activity = ReaderPageActivity.this;
                // The page state is refreshed only while a book download is in progress.
                if (activity.isBookDownloading) {
                    ReaderPageActivity.refreshPageState(activity);
                }
            }
        });
    }

    public final void rentBook() {
        RentBookTask rentTask = new RentBookTask(new NetTaskListener() {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask rentBookTask, String str, long j) {
                try {
                    JSONObject object = new JSONObject(str);
                    Log.e("RentBookTask", str);
                    // A missing "code" defaults to 0 here too and counts as a successful rent.
                    int code = object.optInt("code", 0);
                    final String msg = object.optString("msg", "");
                    if (code == 0) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ReaderToast.makeCharText(ReaderPageActivity.this, "租书成功", 0).show();
                                ReaderPageActivity.setBookRented(ReaderPageActivity.this, true);
                                ReaderPageActivity.refreshRentedState(ReaderPageActivity.this);
                                ReaderPageActivity.this.onNetworkRestored();
                            }
                        });
                        // Sent 150 ms after the success runnable is posted, so the rented state is
                        // set and refreshed before message 1212 handles the page state.
                        Message obMsg = Message.obtain();
                        obMsg.what = 1212;
                        obMsg.obj = pageSwitcher.getBookCore().getPageController().getState();
                        obMsg.arg1 = 101;
                        mHandler.sendMessageDelayed(obMsg, 150L);
                    } else {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ReaderToast.makeCharText(ReaderPageActivity.this, msg, 0).show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Only JSON errors are caught. The user gets no toast when the reply cannot be
                    // parsed.
                    Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask rentBookTask, Exception exc) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        ReaderToast.makeTextRes(ReaderPageActivity.this, R.string.u2, 0).show();
                    }
                });

            }
        }, currentBook.getBookNetId());
        TaskScheduler.getInstance().execute(rentTask);
    }

    public final void finishBookReading() {
        // Chapter id below the total means reading stopped before the last chapter, so the
        // not-finished end page is shown.
        if (currentMark.getCurChapterId() < currentMark.getTotalChapterCount()) {
            ReadEndHelper.getInstance().showReadEnd(currentMark, false, getApplicationContext());
        } else {
            // Stays 0 when reading the status throws, which takes the else branch and releases the
            // book core.
            int bookState = 0;
            try {
                bookState = pageSwitcher.getBookCore().getBookStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Status 3 keeps the book core. The book-level end page is used only when the mark is
            // finished.
            if (bookState == 3) {
                if (currentMark.isFinished()) {
                    ReadEndHelper.getInstance().showReadEndForBook("" + currentMark.getBookId(), getApplicationContext());
                } else {
                    ReadEndHelper.getInstance().showReadEnd(currentMark, true, getApplicationContext());
                }
            } else {
                ReadEndHelper.getInstance().showReadEnd(currentMark, false, getApplicationContext());
                try {
                    pageSwitcher.getBookCore().release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Index 0 and a missing book both give null. Otherwise fileParser must be a FileGroup, or the
     * cast throws ClassCastException.
     */
    public OnlineChapter getOnlineChapter(int chapterIndex) {
        if (currentBook == null || chapterIndex == 0) {
            return null;
        }
        return (OnlineChapter) ((FileGroup) fileParser).getMultiFile().getChapterInfo(chapterIndex);
    }

    /**
     * One-shot: the flag is set before the ad is removed. Later calls return without removing
     * anything until isPageEnd is cleared again.
     */
    public final void updatePayedChapters(long chapterId) {
        Log.d("", "goUpdatePayedChapters: 拉取章节购买信息");
        if (isPageEnd) return;
        isPageEnd = true;
        AdvLogicManager.getInstance().removeAdv(chapterId);
    }

    /**
     * True only when the audio player's current book id or path equals this mark's id.
     */
    public final boolean isPlayingBook(Mark mark) {
        if (mark == null) {
            return false;
        }
        PlayInfo info = AudioBookPlayManager.getInstance().getPlayInfo();
        if (info != null && !TextUtils.isEmpty(info.getBookIdOrPath()) && info.getBookIdOrPath().equals(mark.getId())) {
            return true;
        }
        return false;
    }

    public final void downloadBook(String id) {
        DefaultBuiltInResourceLoader loader = new DefaultBuiltInResourceLoader(id);
        loader.setFileName(StringConverter.convert(id));
        // Type 0 books are saved with the "qteb" extension. Other types keep the loader's default.
        if (bookType2 == 0) {
            loader.setExtension("qteb");
        }
        BookDownloadTask downloadTask = new BookDownloadTask(getApplicationContext(), loader);
        downloadTask.setListener(activityHelper);
        // Download state is reset before start, so listener callbacks never see values from an
        // earlier download.
        resetDownloadState();
        downloadTask.start();
    }

    /**
     * Clears the global bookshelf-entry id only when it names the book open in this page.
     */
    public final void clearBookShelfTag() {
        if (pageController != null) {
            Mark mark = pageController.getMark();
            if (mark != null) {
                String bookId = mark.getId();
                if (!TextUtils.isEmpty(bookId) && bookId.equals(CommonConstant.BID_ENTERED_FROM_BOOK_SHELF)) {
                    CommonConstant.BID_ENTERED_FROM_BOOK_SHELF = "";
                }
            }
        }
    }

    /**
     * 0 is returned for chapter 0 and for chapters without online metadata, so callers cannot tell
     * these apart from a real UUID of 0.
     */
    public long getChapterUUID(int chapterId) {
        if (chapterId == 0) {
            return 0;
        }
        OnlineChapter chapterMeta = getOnlineChapter(chapterId);
        if (chapterMeta != null) {
            return chapterMeta.getUUID();
        }
        return 0;
    }

    public final void gotoAudioPlayer(TextPosition curPos, boolean isOtherPlayer) {
        // Non-free, simple-animation and special books cannot switch to audio. The user only gets
        // a toast.
        if (isNotFreeBook() || isSimpleAnimMode() || !isNotSpecialBook()) {
            showToast(CommonUtility.getStringById(R.string.E0));
            return;
        }

        if (null == curPos || currentMark == null) {
            return;
        }
        if (menuView != null) {
            menuView.hide();
        }
        // Set before the mark is built. It stays true even when buildMarkFromPosition returns null
        // and the method exits.
        loadDataWithCallback = true;
        Mark curMark = buildMarkFromPosition(curPos);
        if (curMark == null) {
            return;
        }
        boolean hasListenRecord = hasAudioBookRecord();
        // Real audio is preferred only for a reader with no listen record who is on chapter 1 or
        // earlier. Chapter 2 with no record gives false.
        boolean preferRealAudio = !hasListenRecord && (curMark.getCurChapterId() <= 1);
        android.util.Log.i("ReaderPageActivity", "gotoAudioPlayer hasListenRecord=" + hasListenRecord
                + ", curChapterId=" + curMark.getCurChapterId() + ", preferRealAudio=" + preferRealAudio
                + ", chooseFromHistory=" + isOtherPlayer);
        if (MarkUtils.isAudioMark(curMark)) {
            Mark mark = resolveChapterMark(curMark);
            if (mark != null) {
                curMark.setChapterName(mark.getChapterName());
            }
        }
        JumpActivityParameter param = new JumpActivityParameter();
        // Request code 10112 identifies the audio player's result when it returns to this
        // activity.
        param.setRequestCode(10112);
        ReaderJumpUtil.jumpToAudioPlayer(this, curMark, curMark.getId(), curMark.getCurChapterId(), isOtherPlayer, true, preferRealAudio, param);
    }

    public final boolean isSameAsPlaying() {
        Mark mark = listenBookManager.getPlayer().getCurrentMark();
        return mark != null && currentMark != null && !TextUtils.isEmpty(mark.getId()) && mark.getId().equals(currentMark.getId());
    }

    public final void deleteBookFiles() {
        Mark mark = currentMark;
        if (mark != null && BookFileUtils.hasBookFile(mark.getBookPath())) {
            ReaderShortTask deleteTask = new ReaderShortTask() {

                @Override
                public void run() {
                    // The mark is read again when the task runs on the scheduler, not when it is
                    // queued.
                    String path = BookFileUtils.getBookCacheDir(ReaderPageActivity.getCurrentMark(ReaderPageActivity.this).getBookPath());
                    if (new File(path).exists()) {
                        // Bookmarks and cache entries for the path are removed before the files
                        // they refer to. The chapter and index files share the same base path.
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().deleteBookmarks(path, false);
                        BookCache.deleteCacheFor(path);
                        FileUtils.deleteFile(new File(path));
                        FileUtils.deleteFile(new File(BookPathUtil.getChapterPath(path)));
                        FileUtils.deleteFile(new File(BookPathUtil.getIndexPath(path)));
                    }
                }
            };
            TaskScheduler.getInstance().execute(deleteTask);
        }
    }

    public final void reportPushClick() {
        if (getIntent() != null && getIntent().getBooleanExtra("from_push_click", false)) {
            HashMap<String, String> param = new HashMap<>();
            String messageData = getIntent().getStringExtra("pushmsg");
            if (!TextUtils.isEmpty(messageData)) {
                try {
                    JSONObject jsonObj = new JSONObject(messageData);
                    String pushBid = jsonObj.optString("push_bid");
                    String pushId = jsonObj.optString("push_id");
                    param.put("push_bid", pushBid);
                    param.put("push_id", pushId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            new ClickEvent.Builder("push").setBookId(getOnlineBookId()).setAction("message").setParams(param).setSource("0").build().send();
            // The flag is cleared on the intent so the push click is reported only once per
            // launch.
            getIntent().putExtra("from_push_click", false);
        }
    }

    public final void syncChapterTags(ChapterBatchBuyInfo info, int chapterId) {
        if (info == null) {
            return;
        }
        List list = info.getChapterList();
        List<Integer> otherChapterIds = new ArrayList<>();
        if (list != null && list.size() > 0) {
            List chapters = new ArrayList<>(list);
            String bookId = info.getBookId();
            int matched = 0;
            // the chapter at chapterId is skipped once; all other chapter ids are collected
            for (int i = 0; i < chapters.size(); i++) {
                // Only the first chapter whose id equals chapterId starts the skip. After that the
                // target moves to chapterId + 1, and every chapter with that id is also left out.
                // Ids 4,5,6,7 with chapterId 5 give [4, 7]. Ids 6,5 give [6], because 6 is checked
                // before the match.
                OnlineChapter chapter = (OnlineChapter) chapters.get(i);
                if (chapter != null) {
                    int id = chapter.getChapterId();
                    // matched stays at 0 or 1, so at most two consecutive ids are ever excluded.
                    if (id == chapterId + matched) {
                        if (matched < 1) {
                            matched++;
                        }
                    } else {
                        otherChapterIds.add(Integer.valueOf(id));
                    }
                }
            }
            OnlineTagUtils.updateChapterTags(bookId, otherChapterIds);
        }
    }

    /**
     * Created once and reused, so registering and unregistering always use the same receiver
     * instance.
     */
    public BroadcastReceiver getChapterUpdateReceiver() {
        if (chapterUpdateReceiver == null) {
            chapterUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("com.qq.reader.chapter.updatecount".equals(action)) {
                        // A missing max chapter arrives as -1. The book id is boxed into
                        // message.obj as a Long for handler 100002.
                        int maxChapter = intent.getIntExtra("book_max_chapter", -1);
                        long bookId = intent.getLongExtra("book_id", 0);
                        Message message = Message.obtain();
                        message.what = 100002;
                        message.arg1 = maxChapter;
                        message.obj = bookId;
                        getHandler().sendMessage(message);

                    } else if ("com.qq.reader.chapter.updatefilelist".equals(action)) {
                        long bookId = intent.getLongExtra("book_id", 0);

                        if (pageController != null) {
                            long currentBid = pageController.getMark().getBookId();
                            // File lists are applied only for a non-zero book id that matches the
                            // open book. Broadcasts for other books are ignored.
                            if (bookId != 0 && bookId == currentBid) {
                                for (ReadOnlineFile file : (List<ReadOnlineFile>) (List) intent.getExtras()
                                        .getSerializable("chapter_file_list")) {
                                    ((FileGroup) ReaderPageActivity.getFileParser(ReaderPageActivity.this))
                                            .getMultiFile().findNewFile(file.getChapterId());
                                }
                            }
                        }
                    }
                }
            };
        }
        return chapterUpdateReceiver;
    }

    public final void gotoMainActivity() {
        try {
            loadDataWithCallback = true;
            // activityLaunched is set only when navigation does not throw. finish() runs in either
            // case.
            Router.getInstance().withPath("/main/mainActivity").withTransition(R.anim.e, R.anim.f).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate(this);
            activityLaunched = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    public boolean isLocalBook() {
        Mark mark = (Mark) getIntent().getParcelableExtra("com.qq.reader.mark");
        // A book id of 0 or mark type 1 marks a local book. A missing mark extra counts as not
        // local.
        if (mark != null && (mark.getBookId() == 0 || mark.getType() == 1)) {
            return true;
        }
        return false;
    }

    public final void reportBuyDialog() {
        final ReadState state = pageSwitcher.getBookCore().getPageController().getState();
        new ActionEvent.Builder("buydialog").setCategory("charge").setAction("success").setBookId(getOnlineBookId())
                .setFontSize(String.valueOf(state.getFontSize())).setRefer(ThreadLocalHolder.getSource()).setColumnId("0")
                .setSource("1").setExtra(String.valueOf(state.getTtsState())).build().send();
    }

    public final void reportReadPageEvent(Mark mark) {
        // Only these two sources override the referrer. Any other value keeps the existing one.
        if (!TextUtils.isEmpty(fromSource) && (fromSource.equals("keepReadBar") || fromSource.equals("BookHome"))) {
            LogMonitor.setReferrer(fromSource);
        }
        String from = LogMonitor.getReferrer();
        Log.d("ReaderPageActivity", "refer from = " + from);
        if (mark.getType() == 1) {
            HashMap<String, String> param = new HashMap<>();
            param.put("bid", String.valueOf(mark.getBookId()));
            RdmServiceHelper.stat("event_XB002", param);
            String source = "none";
            // Source stays "none" when there is no network or the network is neither wifi nor
            // mobile.
            if (NetworkInterceptUtils.isNetworkAvailable()) {
                if (NetworkInterceptUtils.isWifiNetwork()) {
                    source = "wifi";
                } else if (NetworkInterceptUtils.isMobileNetwork()) {
                    source = "mobile";
                }
            }
            new ActionEvent.Builder("reading")
                    .setBookId(String.valueOf(mark.getBookId()))
                    .setAction("localwholePage")
                    .setRefer(from)
                    .setCategory("bid")
                    .setSource(source)
                    .build()
                    .send();
        } else {
            HashMap<String, String> param = new HashMap<>();
            String obj = getIntent().getStringExtra("URL_DATA_EXT");
            String pushOrigin = "";
            String pushBid = "";
            String pushId = "";
            String messageId = "";
            if (!TextUtils.isEmpty(obj)) {
                try {
                    JSONObject jsonObj = new JSONObject(obj);
                    pushOrigin = jsonObj.optString("push_origin");
                    pushBid = jsonObj.optString("push_bid");
                    pushId = jsonObj.optString("push_id");
                    messageId = jsonObj.optString("message_id");

                    param.put("push_origin", pushOrigin);
                    param.put("push_bid", pushBid);
                    param.put("push_id", pushId);
                    param.put("message_id", messageId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The extra is emptied after reading, so push parameters are reported and the
                // reward dialog is offered only once per intent.
                getIntent().putExtra("URL_DATA_EXT", "");
                // The literal text "null" is not treated as a push id.
                if (!TextUtils.isEmpty(pushId) && !pushId.equals("null")) {
                    showRewardDialog(String.valueOf(mark.getBookId()), pushId, messageId);
                }
            }
            param.put("bid", String.valueOf(mark.getBookId()));
            RdmServiceHelper.stat("event_XB001", param);
            StatEvent.Builder builder = new ActionEvent.Builder("reading").setTextSize(String.valueOf(CommonConfig.getTextSize())).setAction("wholePage").setBookId(String.valueOf(mark.getBookId())).setRefer(from).setSource(String.valueOf(CommonConfig.getStyle())).setExtra(String.valueOf(CommonConfig.getAnimMode())).setParams(param);
            if (getIntent() != null && getIntent().getExtras() != null) {
                BaseBundle bundle = getIntent().getExtras();
                if (bundle.get("column_id") != null) {
                    builder.setColumnId(bundle.getString("column_id"));
                }
                if (bundle.get("column_node_id") != null) {
                    builder.setColumnNodeId(bundle.getString("column_node_id"));
                }
            }
            builder.build().send();
        }
    }

    public void hideBottomAdv() {
        if (bottomAdv != null) {
            bottomAdv.hideAnimation();
        }
    }

    /**
     * Lazily built single receiver. Only the pay-result action refreshes read tasks, and only
     * while a task manager exists.
     */
    public final BroadcastReceiver getReaderStateReceiver() {
        if (bookStateReceiver == null) {
            bookStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null && PayResultAction.RESULT_ACTION.equals(action)
                            && ReaderPageActivity.getTaskManager(ReaderPageActivity.this) != null) {
                        ReaderPageActivity.getTaskManager(ReaderPageActivity.this).refreshReadTasks();
                    }
                }
            };
        }
        return bookStateReceiver;
    }

    public void toggleBottomAdv(boolean visible) {
        // Once the ad is hidden, later calls leave the bar alone.
        if (isAdHidden) return;
        if (bottomAdv != null && bottomAdv.getVisibility() == View.VISIBLE) {
            // Animation mode 4 leaves the bar and footer where they are.
            if (CommonConfig.getAnimMode() == 4) {
                return;
            }
            if (visible) {
                bottomAdv.showBottomBar();
                pageFooter.show();
            } else {
                bottomAdv.resetTranslation();
                pageFooter.hide();
            }
        }
    }
}
