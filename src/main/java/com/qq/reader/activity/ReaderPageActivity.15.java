package com.qq.reader.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.ServiceRouter;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.bookhandle.db.handle.BookLimitTimeDownloadHandler;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.inkscreen.InkScreenManager;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.readertask.protocol.LoginStateTask;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.module.readpage.PageRenderer;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageHelper;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.readpage.ReaderTextPageView;
import com.qq.reader.module.readpage.UnlockReporter;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.ReadPageTopDialog;
import com.qq.reader.view.ReaderSettingDialog;
import com.tencent.mars.xlog.Log;

import adv.AdvListener;

import audio.player2.AudioPlayer;

import bookcore.EpubBookCore;

import app.bookmark2.MarkFactory;

import chaptertag.ChapterTag;
import chaptertag.ChapterTagInfo;

import app.config.AppPaths;

import app.mark.CouponTask;

import download.DownloadChecker;

import extension.ReaderExtension;

import reader.dialog.InkScreenDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.listener.StateListener;

import app.login.IntTask;

import app.bookdetail.OnlinePayOption;
import app.bookdetail.OnlineReadProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.lannebex.LanneBexListener;

import app.playback.Seekable;

import position.TextPosition;

import readmenu.ListMenuDialog;

import app.readtask.ReaderPageTaskManager;

import statistics.EventReporter;
import statistics.ReaderState;

import app.ui.toast.ReaderToast;

import touch.ScrollDirectionUtil;

/**
 * 阅读器页面主Activity
 * 负责文本阅读的核心页面，包含翻页、菜单、设置等功能
 */
@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    public ReaderExtension readerExtension;
    public ReadPageTopDialog topDialog;
    public AppDownloadAdUnlockManager appDownloadAdUnlockManager;
    public boolean shouldSaveToShelf;
    public ListMenuDialog adController;
    public InkScreenDialog chapterLoader;
    public ReaderDetailManager adController2;
    public ReaderPagerAdNoticeManager pagerAdNoticeManager;
    public CouponTask bookPageLoader;
    public int adShownCount;
    public boolean impartRefresh;
    /** 书籍文件解析器源，负责解析书籍文件 */
    public volatile BookFileSource fileParser;
    public boolean isBookmarkSaved;
    public long startTime;
    /** 当前书籍信息 */
    public QRBook currentBook;
    public ReaderSettingDialog settingDialog;
    public int chapterCount;
    public PageHeader pageHeader;
    public boolean hasJumpToActivityAchieve;
    public OnlineReadProvider pageController;
    public OnlineChapterHandle onlineChapterHandle;
    public String currentBookId;
    public ReaderPageHelper readerPageHelper;
    public int bookType;
    public int bookType2;
    public long lastTime;
    public final AdvListener activityHelper;
    public final LanneBexListener batchDownloadCallback;
    public ReaderPageSwitcher pageSwitcher;
    public final Runnable autoRefreshTask;
    public volatile boolean isAdShowing;
    public int pendingChapterIndex;
    public boolean isFullScreen;
    public boolean isAdShown2;
    public boolean dataLoaded;
    public boolean isMenuShowing;
    public Mark currentMark;
    public int chapterTagType;
    public int chapterTagMode;
    public ReaderPageTaskManager bookSource;
    public ReaderToast autoPageHelper;
    public final ReaderSettingDialog.SettingListener settingListener;
    public Mark[] chapterMarks;
    public final PageRenderer.Callback pageRenderer;
    public boolean autoStartFromRestore;

    /**
     * 以给定的书名应用在线阅读结果
     * @param bookName 书籍名称
     */
    public final void applyBookByName(String bookName) {
        applyOnlineResult(1000, -1, "", 10000, bookName, "", PageIndex.current, currentMark.getBookShortName(), null);
    }

    /**
     * 上报当前页的解锁方式，并重置解锁状态
     */
    public final void reportUnlockWay(Mark mark) {
        ReaderPageSwitcher switcher = pageSwitcher;
        if (switcher != null && switcher.getTopPage() != null) {
            int unlockWay = pageSwitcher.getTopPage().getUnlockWay();
            int unlockMarkChapterId = pageSwitcher.getTopPage().getUnlockMarkChapterId();
            int buyCouponType = pageSwitcher.getTopPage().getBuyCouponType();
            // Reporting happens only when the top page was unlocked for the same chapter this mark
            // is fetching.
            if (unlockWay > 0 && unlockMarkChapterId == mark.getFetchChapterId()) {
                // Way 6 sends its own event, and only for coupon type 2. Every other positive way
                // goes to UnlockReporter.
                if (unlockWay == 6) {
                    if (buyCouponType == 2) {
                        new StatEvent.Builder("reading").setDataType("bid")
                                .setDataId(String.valueOf(mark.getBookId())).setEventName("CouponsBonus").setValue("1")
                                .setExtraId(String.valueOf(mark.getFetchChapterId())).build().report();
                    }
                } else {
                    UnlockReporter.report(unlockWay);
                }
            }
            // The unlock state is reset on every call, whether or not anything was reported, so
            // the same unlock is never reported twice.
            pageSwitcher.getTopPage().setUnlockWay(0);
            pageSwitcher.getTopPage().setUnlockMarkChapterId(-1);
            pageSwitcher.getTopPage().setBuyCouponType(0);
        }
    }

    /**
     * 章节标记加载完成后，把当前类型的标记应用到顶部页面
     */
    public final void onChapterTagsLoaded(ChapterTagInfo info) {
        // Tag results for any book other than the one now open are dropped, so a late reply cannot
        // paint tags onto a different book.
        if (info != null && currentBook != null && info.getBookId() == currentBook.getBookNetId()) {
            int mode = chapterTagMode;
            // && binds tighter than ||, so this reads as mode 1, or mode 0 with chapterMarks
            // already loaded; any other mode ignores the result.
            if (mode == 1 || mode == 0 && chapterMarks != null) {
                if (info.getTags() != null && info.getTags().size() > 0) {
                    // The full tag list goes to applyChapterItems on an IO task, while only tags
                    // of chapterTagType are added to the top page below.
                    TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                        @Override
                        public void run() {
                            super.run();
                            ReaderPageActivity.applyChapterItems(ReaderPageActivity.this, info.getTags());
                        }
                    });
                    pageSwitcher.getTopPage().clearChapterTags();
                    for (ChapterTag tag : info.getTags()) {
                        if (tag.getType() == chapterTagType) {
                            // In mode 1 every matching tag is also marked selected before it is
                            // added.
                            if (chapterTagMode == 1) {
                                tag.setSelected(true);
                            }
                            pageSwitcher.getTopPage().addChapterTag(tag);
                        }
                    }
                    pageSwitcher.refreshAllPages();
                    disableAutoPlay();
                } else {
                    // A null or empty tag list still clears the page's tags, so tags from an
                    // earlier load are not left showing.
                    pageSwitcher.getTopPage().clearChapterTags();
                    pageSwitcher.refreshAllPages();
                    disableAutoPlay();
                }
            }
        }
    }

    /**
     * 获取当前章节序号
     */
    public final int getCurrentChapterIndex() {
        // In animation mode 4 the switcher knows the chapter. Otherwise the index comes from a
        // Seekable parser, and the result is 0 when the parser is null or not Seekable.
        if (CommonConfig.getAnimMode() == 4) {
            ReaderPageSwitcher switcher = pageSwitcher;
            if (switcher != null) {
                return switcher.getCurChapterIndex();
            }
        }
        return fileParser instanceof Seekable ? ((Seekable) fileParser).getPosition() : 0;
    }

    /**
     * 处理菜单项点击
     * @param itemId 菜单项
     * @return 是否已处理
     */
    public boolean onMenuItemClick(int itemId) {
        // Item 0, and item 11 through its break below, end up hiding the menus and returning true.
        if (itemId != 0) {
            if (itemId == 1) {
                (settingDialog = new ReaderSettingDialog(this)).setFileSource(fileParser);
                settingDialog.setSettingListener(settingListener);
                hideReadMenus();
                settingDialog.showDialog();
                return true;
            }
            if (itemId == 4) {
                finish();
                return true;
            }
            if (itemId == 5) {
                getReaderMenuDialog().showDialog();
                return true;
            }
            if (itemId == 8) {
                finish();
                return true;
            }
            if (itemId == 16) {
                reportStatEvent("event_XB032");
                // XOR with true flips the flag, which is then saved and applied.
                CommonConfig.isNightMode ^= true;
                CommonConfig.setNightMode(this, CommonConfig.isNightMode);
                applyNightMode();
                return true;
            }
            switch (itemId) {
                case 10:
                    {
                        if (!DownloadChecker.canDownload()) {
                            ToastUtil.show(this, R.string.download_check_failed);
                            return false;
                        }
                        Mark mark = currentMark;
                        // Limit-free info is saved only when an end time exists and the discount
                        // is 0; the save runs as a background DB task.
                        if (mark != null && !TextUtils.isEmpty(mark.getLimitFreeEndTime()) && currentMark.getDiscount() == 0) {
                            ReaderDBTask saveLimitTask = new ReaderDBTask() {
                                @Override
                                public void run() {
                                    BookLimitTimeDownloadHandler.getInstance()
                                            .saveLimitInfo(ReaderPageActivity.bookLoadListener(ReaderPageActivity.this).getId(),
                                            ReaderPageActivity.bookLoadListener(ReaderPageActivity.this).getLimitFreeEndTime(),
                                            ReaderPageActivity.bookLoadListener(ReaderPageActivity.this).getDiscount());
                                }
                            };
                            TaskScheduler.getInstance().addTask(saveLimitTask);
                        }
                        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
                            // The follow-up task is stored before login starts, so it runs once
                            // login reports back; only code 1 triggers the login-state refresh.
                            mLoginNextTask = new IntTask() {
                                @Override
                                public void doTask(int code) {
                                    if (code == 1) {
                                        LoginStateTask task = new LoginStateTask();
                                        task.setCallback(new LoginStateTask.Callback() {
                                            @Override
                                            public void onFailed() {}

                                            @Override
                                            public void onFinished(int state, boolean success) {
                                                // The finish handling is posted to the UI thread
                                                // because it touches the activity.
                                                ReaderPageActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ReaderPageActivity.onLoginTaskFinished(ReaderPageActivity.this);
                                                    }
                                                });
                                            }
                                        });
                                        task.execute();
                                    }
                                }
                            };
                            startLogin();
                        } else {
                            startDownloadBook();
                        }
                        EventReporter.report(AppPaths.readerDownloadEvent);
                        // The download entry returns false on every path, even after a download or
                        // login has started.
                        return false;
                    }
                case 11:
                    break;
                case 12:
                    showMoreOptions();
                    return true;
                default:
                    return false;
            }
        }
        switchMenuVisibility(false);
        return true;
    }

    /**
     * 发送TTS刷新消息，通知TTS播放状态更新
     */
    public final void sendTtsRefresh() {
        // The refresh message is sent only while TTS is playing.
        if (isTtsPlaying()) {
            Message message = new Message();
            message.what = 20230614;
            getHandler().sendMessage(message);
        }
    }

    /**
     * 切换到新的标记并重新加载书籍
     * @param oldMark 原标记，其章节位置会带到新标记上
     * @param newMark 新标记
     */
    public final void switchToMark(Mark oldMark, Mark newMark) {
        // The old chapter position is carried over only when the old mark has a positive chapter
        // id; otherwise the new mark keeps its own position.
        if (oldMark.getCurChapterId() > 0) {
            newMark.setCurChapterId(oldMark.getCurChapterId());
            newMark.setStartPoint(oldMark.getStartPoint());
        }
        getIntent().putExtra("com.qq.reader.mark", newMark);
        getIntent().putExtra(AppPaths.parallelOpenNewBookKey, false);
        pageSwitcher.getBookCore().getPageController().setPageState(999);
        // For type 3 marks the encryption extra is cleared, and the book core is reset only when
        // the current core is not already an EpubBookCore.
        if (newMark.getType() == 3) {
            getIntent().putExtra("fileencrypt", 0);
            ReaderPageSwitcher switcher = pageSwitcher;
            if (switcher != null && !(switcher.getBookCore() instanceof EpubBookCore)) {
                resetBookCore();
            }
        }
        loadBookMark(newMark);
        ReaderDetailManager detailManager = adController2;
        if (detailManager != null) {
            detailManager.setShowEnabled(false);
        }
        autoStartFromRestore = false;
    }

    /**
     * 查询在线章节状态，必要时先创建章节句柄
     */
    public final int queryOnlineChapter(int chapterId) {
        // The handle is created lazily with a clone of currentMark and loads its chapters once, at
        // creation. The method returns -1 when there is neither a handle nor a mark.
        if (onlineChapterHandle == null && currentMark != null) {
            (onlineChapterHandle = new OnlineChapterHandle(getApplicationContext(), currentMark.clone())).loadChapters();
        }
        OnlineChapterHandle handle = onlineChapterHandle;
        if (handle != null) {
            return handle.getChapterStatus(chapterId);
        }
        return -1;
    }

    public final void hideAdNoticeIfVisible() {
        ReaderPagerAdNoticeManager manager = pagerAdNoticeManager;
        if (manager != null && manager.isRootVisible()) {
            pagerAdNoticeManager.hideHorizontally();
        }
    }

    /**
     * 处理支付结果回调
     * @param payResult 支付结果
     * @param downloadUrl 下载链接
     */
    public void onPayResult(int payResult, String downloadUrl) {
        // A download needs a non-blank URL. With a provider, the URL is stored on its mark and the
        // mark is saved before downloading. Without one, currentMark goes the hard-cover route.
        if (payResult == 1 && downloadUrl != null && downloadUrl.trim().length() > 0) {
            OnlineReadProvider provider = pageController;
            if (provider != null) {
                Mark mark = provider.getMark();
                mark.setDownloadUrl(downloadUrl);
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark);
                downloadBook(mark);
            } else {
                downloadHardCoverBook(currentMark);
            }
        } else if (payResult == 2) {
            Mark tag = pageController.getMark();
            if (tag != null) {
                Log.i("autopay", "onPayDone  tag.getCouponId()=" + tag.getCouponId());
                Log.i("autopay", "onPayDone  tag.getCouponType()=" + tag.getCouponType());
                // Coupon type 2 updates the auto-coupon setting, type 1 changes nothing, and every
                // other type updates auto-pay.
                if (tag.getCouponType() == 2) {
                    tag.setAutoCoupon(OnlinePayOption.autoPay);
                    Log.i("autopay", "onPayDone  tag.setAutoCoupon=" + OnlinePayOption.autoPay);
                } else if (tag.getCouponType() != 1) {
                    tag.setAutoPay(OnlinePayOption.autoPay);
                    Log.i("autopay", "onPayDone  tag.setAutoPay=" + OnlinePayOption.autoPay);
                }
            }
        }
    }

    public final void refreshAllState() {
        ReadPageTopDialog dialog = topDialog;
        if (dialog != null) {
            dialog.updateChapterHandle();
        }
        // In animation mode 4 only the scroll pages are refreshed, and the detail manager is
        // skipped.
        if (CommonConfig.getAnimMode() == 4) {
            pageSwitcher.refreshScrollPages();
            return;
        }
        ReaderDetailManager detailManager = adController2;
        if (detailManager != null) {
            detailManager.refreshBookState();
        }
    }

    /**
     * 刷新当前页面
     */
    public void refreshCurrentPage(boolean endPageClickBack) {
        // The selection branch also repaints the page and stops auto play, unless the call comes
        // back from an end-page click. The highlight branch only cancels the selection.
        if (pageSwitcher.isSelectionActive()) {
            ReaderTextPageView.resetActiveMode();
            pageSwitcher.getTopPage().cancelSelection();
            pageSwitcher.getTopPage().invalidatePage();
            if (!endPageClickBack && pageSwitcher != null && pageSwitcher.getTopPage() != null) {
                disableAutoPlay();
            }
        } else if (pageSwitcher.isHighlightActive()) {
            ReaderTextPageView.resetActiveMode();
            pageSwitcher.getTopPage().cancelSelection();
        }
    }

    public void dismissAllPopups() {
        if (getReadMenuPanel().isDialogShowing()) {
            getReadMenuPanel().dismissDialog();
        }
        //only support pop inkscreen dialog when equipment is inkScreen
        if (InkScreenManager.getInstance().isSupported() && getInkScreenDialog().isDialogShowing()) {
            getInkScreenDialog().dismissDialog();
        }
        BaseDialog dialog = topDialog;
        if (dialog != null && dialog.isDialogShowing()) {
            getTopDialog().dismissDialog();
        }
        // The menu helper is dismissed only once adController exists, so a menu that was never
        // built is not created here.
        if (adController != null && getPageHelper().isShowing()) {
            getPageHelper().dismissMenu();
        }
    }

    /**
     * A refresh resets the count to 0; any other call adds one.
     */
    public void updateAdShownCount(boolean refresh) {
        if (refresh) {
            adShownCount = 0;
        } else {
            adShownCount++;
        }
    }

    /**
     * 重置在线书籍操作句柄
     */
    public final void resetOnlineHandle() {
        OnlineChapterHandle handle = onlineChapterHandle;
        if (handle != null) {
            handle.setHandler(mHandler);
            onlineChapterHandle.loadChapters();
        }
    }

    /**
     * 删除在线章节的缓存文件
     * @param chapterId 章节ID
     * @param delete 是否随后跳转到该章节开头
     */
    public final void deleteOnlineChapter(int chapterId, boolean delete) {
        OnlineReadProvider provider = pageController;
        if (provider == null) {
            return;
        }
        String bookChapterId = OnlineTagUtils.getChapterFilePath(provider.getMark().getBookId(), chapterId);

        File bookChapterIdFile = new File(bookChapterId);
        File newBookChapterIdFile = new File(bookChapterId + "del");
        // The cached file is renamed first, so its original path no longer holds it when the pages
        // are refreshed below. The renamed copy is deleted later on an IO task, off the UI thread.
        bookChapterIdFile.renameTo(newBookChapterIdFile);

        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                FileUtils.deleteFile(newBookChapterIdFile);
            }
        });
        pageSwitcher.refreshAllPages();
        disableAutoPlay();

        // When requested, the reader jumps to offset 0 of the deleted chapter so it is fetched
        // again.
        if (delete) {
            TextPosition point = new TextPosition();
            point.set(chapterId, 0L);
            jumpWithPoint(point, false, true, false);
        }
    }

    public final String formatDate(long timestamp) {
        // A new SimpleDateFormat is made per call because instances are not thread-safe. It uses
        // the default locale and time zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(timestamp));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is true only while onActivityResult runs from this path and is cleared straight
        // after, so that code can tell this caller apart from a normal activity result.
        isAdShown2 = true;
        onActivityResult(requestCode, resultCode, data);
        isAdShown2 = false;
    }

    /**
     * 通知有声书播放器当前书籍是否正在播放
     */
    public final void syncAudioPlayingState() {
        AudioPlayer audioBookPlayerService = ServiceRouter.getAudioBookPlayerService();
        if (audioBookPlayerService == null) return;
        PlayInfo playInfo = audioBookPlayerService.getPlayInfo();
        if (playInfo != null && currentMark != null) {
            boolean playAudio = false;
            // The book counts as playing only when its id is non-empty and equals the player's
            // current book id or path.
            if (!TextUtils.isEmpty(currentMark.getId()) && currentMark.getId().equals(playInfo.getBookIdOrPath()))
                playAudio = true;
            Log.d("ReaderPageActivity", "onResume isPlayingCurBook: " + playAudio);
            audioBookPlayerService.seekTo(playAudio ? AppPaths.flagTwo : AppPaths.flagThree);
        }
    }

    /**
     * 上报阅读进度到云端
     */
    public final void reportCloudSync(Mark currentMark) {
        int curChapterId = currentMark.getCurChapterId();
        BookFileSource source = fileParser;
        long chapterCcid = 0L;
        // A chapter ccid is looked up only for FileGroup sources on the Hongxiu channel with a
        // positive chapter id; in every other case 0 is sent.
        if (source != null && fileParser instanceof FileGroup && curChapterId > 0 && ChannelChecker.isHongxiu()) {
            OnlineChapter chapterInfo = (OnlineChapter) ((FileGroup) fileParser).getMultiFile()
                    .getChapterInfo(curChapterId);
            if (chapterInfo != null) {
                chapterCcid = chapterInfo.getCCId();
            }
        }
        ServiceLocator.getService(BookHandleService.class).getCloudActionManager().syncReadProgress(
                currentMark.getBookId(), currentMark.getCurChapterId(), (int) currentMark.getStartPoint(),
                currentMark.getCloudSynTime(), chapterCcid
        );
    }

    /**
     * 处理页面点击：优先交给页面内容，否则按点击区域翻页或打开菜单
     */
    public final boolean onPageTouch(View v, MotionEvent ev) {
        // Touches are not consumed before the book data is loaded or while a page animation runs.
        if (!dataLoaded) {
            return false;
        }
        if (pageSwitcher.isAnimating()) {
            return false;
        }
        boolean doublePage = isDoublePage();
        // In double-page mode x is shifted left by half the top page width. For example, with a
        // width of 1080, a tap at 800 becomes 800 - 540 = 260.
        int x = (int) (doublePage ? ev.getX() - pageSwitcher.getTopPage().getWidth() / 2 : ev.getX());
        ReaderPageSwitcher switcher = (ReaderPageSwitcher) v;
        boolean ret = switcher.handleTouchInText(x, (int) ev.getY());
        if (ret) {
            // Both halves are refreshed because either one may have changed.
            if (doublePage) {
                pageSwitcher.refreshPageRange(PageIndex.current_left, PageIndex.current_right);
            }
            return true;
        } else if (isBookmarkSaved) {
            return false;
        }
        // The area is found from the raw touch x, not from the shifted x used above.
        int direction = ScrollDirectionUtil.getTouchArea(v, ev.getX(), ev.getY());
        switch (direction) {
            case 0:
                // Page state 1000 blocks the edge actions. The method returns false even when an
                // area action ran.
                if (pageSwitcher.getBookCore().getPageController().getPageState() != 1000) {
                    stopReader();
                }
                break;
            case 1:
                if (pageSwitcher.getBookCore().getPageController().getPageState() != 1000) {
                    if (CommonConfig.getPressLeftTurnPage()) {
                        pageSwitcher.turnToNextPage();
                    } else {
                        refreshPageSwitcher();
                    }
                }
                break;
            case 2:
                seeMenu();
                break;
        }
        return false;
    }

    /**
     * 加载限免信息，包括限免结束时间和折扣
     */
    public final void loadLimitFreeInfo() {
        if (currentMark != null && !TextUtils.isEmpty(String.valueOf(currentMark.getBookId()))) {
            // The loader is created once and reused, but it gets the current handler on every
            // call.
            if (bookPageLoader == null) {
                bookPageLoader = new CouponTask(getApplicationContext(), currentMark);
            }
            bookPageLoader.setHandler(mHandler);
            bookPageLoader.request(new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(final ReaderProtocolTask task, String resultMsg, long transId) {
                    // Limit info is copied onto the mark only when present; errors are just
                    // logged.
                    if (getBookmarkManager(ReaderPageActivity.this) != null && getBookmarkManager(ReaderPageActivity.this).getLimitInfo() != null) {
                        bookLoadListener(ReaderPageActivity.this).setLimitFreeEndTime(getBookmarkManager(ReaderPageActivity.this).getLimitInfo().getLimitFreeEndTime());
                        bookLoadListener(ReaderPageActivity.this).setDiscount(getBookmarkManager(ReaderPageActivity.this).getLimitInfo().getDiscount());
                    }
                }

                @Override
                public void onConnectionError(final ReaderProtocolTask task, Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public final void dismissDetailView() {
        ReaderDetailManager detailManager = adController2;
        if (detailManager != null && detailManager.isShowing()) {
            adController2.hide();
        }
    }

    public boolean isAdLoadingOrLocked() {
        // In animation mode 4 the lock is checked for the current chapter; otherwise only the
        // global loading flag counts.
        if (CommonConfig.getAnimMode() == 4) {
            int curChapterIndex = getCurrentChapterIndex();
            return AdvLogicManager.getInstance().isAdvLocked(curChapterIndex);
        } else {
            return AdvLogicManager.getInstance().isLoading();
        }
    }

    public final void refreshRemindReward(Intent intent) {
        // Without a chapter handle this does nothing. A missing remindRewardPrice extra is sent as
        // 0.
        if (onlineChapterHandle == null) return;
        Handler handler = this.mHandler;
        if (handler != null) handler.sendEmptyMessage(202503181);
        if (bookSource != null) bookSource.sendExitReadChargeReward();
        onlineChapterHandle.setHandler(this.mHandler);
        onlineChapterHandle.requestChapter(getCurrentChapterIndex(), intent.getIntExtra("remindRewardPrice", 0));
    }

    public final void setPlaybackPosition(int position) {
        if (fileParser instanceof Seekable) {
            ((Seekable) fileParser).setPosition(position);
        }
    }

    /**
     * 尝试开启自动阅读，双页模式或当前页面不支持时给出提示
     */
    public void tryStartAutoRead() {
        // Double-page mode, or any page whose type is not 999, shows a toast instead of starting.
        // The toast object is created once and then reused with new text.
        if (isDoublePage() && isDoublePage()) {
            ReaderToast toast = autoPageHelper;
            if (toast == null) {
                autoPageHelper = ReaderToast.makeCharText(this,
                        "\u53cc\u7ffb\u9875\u6a21\u5f0f\u4e0b\u65e0\u6cd5\u5f00\u542f\u81ea\u52a8\u9605\u8bfb\u6a21\u5f0f",
                        1500);
            } else {
                toast.setText("\u53cc\u7ffb\u9875\u6a21\u5f0f\u4e0b\u65e0\u6cd5\u5f00\u542f\u81ea\u52a8\u9605\u8bfb\u6a21\u5f0f");
            }
            autoPageHelper.show();
        } else if (pageSwitcher.getBookCore().getPageController().getCurrentPage().getPageType() != 999) {
            ReaderToast toast = autoPageHelper;
            if (toast == null) {
                autoPageHelper = ReaderToast.makeCharText(this,
                        "\u5f53\u524d\u9875\u9762\u4e0b\u65e0\u6cd5\u5f00\u542f\u81ea\u52a8\u9605\u8bfb\u6a21\u5f0f",
                        1500);
            } else {
                toast.setText("\u5f53\u524d\u9875\u9762\u4e0b\u65e0\u6cd5\u5f00\u542f\u81ea\u52a8\u9605\u8bfb\u6a21\u5f0f");
            }
            autoPageHelper.show();
        } else {
            pageSwitcher.startAutoRead();
        }
    }

    public final void finishIfRequested(boolean isFirst, boolean shouldFinish) {
        // The shelf tag is cleared on every call; finishing happens only when isFirst is true.
        clearBookShelfTag();
        if (!isFirst) return;
        finish();
    }

    public InkScreenDialog getInkScreenDialog() {
        // The dialog and its toggle listener are created once, on first use.
        if (chapterLoader == null) {
            chapterLoader = new InkScreenDialog(this);
            chapterLoader.setListener(() -> toggleInkScreen());
        }
        return chapterLoader;
    }

    /**
     * 把当前书籍加入云端书架，并保存服务端返回的书签
     */
    public final void syncBookmarkFromCloud() {
        if (currentMark == null) return;
        ServiceLocator.getService(BookHandleService.class).getCloudActionManager().doAction("add", currentMark, null, new StateListener() {
            private void showSyncSuccess() {
                // The success toast and shelf updates appear only while a pending bookmark exists.
                if (hasPendingBookmark(ReaderPageActivity.this)) {
                    invokeOnPageChanged(ReaderPageActivity.this);
                    ReaderState.shelfChanged = true;
                    ReaderToast.makeCharText(ReaderPageActivity.this, CommonUtility.getString(R.string.add_to_shelf_success), 100).show();
                    if (getReadMenu(ReaderPageActivity.this) != null) {
                        getReadMenu(ReaderPageActivity.this).updateShelfButton();
                    }
                }
            }

            private void showSyncFailed() {
                ReaderToast.makeCharText(ReaderPageActivity.this, CommonUtility.getString(R.string.add_to_shelf_failed), 1000).show();
            }

            @Override
            public void onDataCleared() {
                ReaderPageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReaderPageActivity.this.showToast("请先登录");
                    }
                });
                // After the login prompt, the bookmark is saved only if login ends with code 1.
                ReaderPageActivity.this.mLoginNextTask = new IntTask() {
                    @Override
                    public void doTask(int code) {
                        if (code == 1) {
                            ReaderPageActivity.this.saveBookmark();
                        }
                    }
                };
                ReaderPageActivity.this.startLogin();
            }

            @Override
            public void onItemStateChanged(String json, boolean fetchSuccess) {
                if (fetchSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // The current mark is used when "data" is missing. When "data" holds
                        // several entries, each one replaces the last, so only the final entry is
                        // saved.
                        Mark mark = bookLoadListener(ReaderPageActivity.this);
                        if (jsonArray != null) {
                            JSONObject o;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                o = (JSONObject) jsonArray.get(i);
                                mark = MarkFactory.markFromJson(o, false);
                            }
                        }
                        boolean loginRequired = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark);
                        // addMark's return value is what gets stored as the login-required flag.
                        setLoginRequired(ReaderPageActivity.this, loginRequired);
                        // The toast and menu updates touch views, so they are posted to the UI
                        // thread.
                        ReaderPageActivity.this.runOnUiThread(this::showSyncSuccess);
                    } catch (JSONException e) {
                        // Malformed JSON is rethrown as an unchecked exception and is not reported
                        // as a failed sync.
                        throw new RuntimeException(e);
                    }
                } else {
                    ReaderPageActivity.this.runOnUiThread(this::showSyncFailed);
                }
            }
        });
    }
}
