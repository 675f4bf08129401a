package com.qq.reader.activity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineCacheVerifyResult;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.fileparse.MultiFile;
import com.qq.reader.talmero.kernel.PageIndex;
import com.qq.reader.talmero.utils.ReadFileUtils;
import com.qq.reader.talmero.view.menu.MenuContainer;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.widget.CooperateLoadingView;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import java.util.HashMap;
import java.util.HashSet;

import app.account.EmptyLoginUser;
import app.account.LoginUser;
import bookinfo.BookInfo;
import app.config.AppPaths;
import extras.ExtraKeys;
import app.ad.route.ReaderJumpUtil;
import app.almenia.AlmeNiaManager;
import listenstate.ListenStateListener;
import loader.BookLoader;
import pagehelper.PageHelper;
import app.lannebex.LanneBexListener;
import payment.PaymentHelper;
import position.TextPosition;
import app.bookdetail.OnlineReadProvider;
import app.readtask.ReaderPageTaskManager;
import reader.state.StatusHolder;

/**
 * 阅读页面的主体逻辑都在该Activity里面
 */
@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderPageHost {
    public boolean isAdShowing;
    public PaymentHelper paymentHelper;
    public PageHelper pageHelper;
    public AppDownloadAdUnlockManager appDownloadAdUnlockManager;
    public boolean isAutoBuy;
    public String returnToShelf;
    public ReaderPagerAdNoticeManager pagerAdNoticeManager;
    public MenuContainer menuView;
    public boolean isCloudSyncBlocked;
    public boolean isPaused;
    public long startTime;
    public QRBook currentBook;
    public BroadcastReceiver correctErrBookReceiver;
    public BroadcastReceiver curBookAdInfoReceiver;
    public DialogWrapper alertDialog;
    public StatusHolder statusHolder;
    public AlmeNiaManager listenController;
    public OnlineReadProvider pageController;
    public OnlineChapterHandle onlineChapterHandle;
    public FrameLayout contentLayout;
    public final boolean isLandscape;
    public int chapterIndex;
    public long lastTime;
    public BookLoader bookLoader;
    public final LanneBexListener lanneBexListener;
    public final ReaderPageSwitcher.PageSwitchListener pageSwitchListener;
    public boolean isBookmarkAdded;
    public ReaderPageSwitcher pageSwitcher;
    public final Runnable autoRefreshTask;
    /**
     * Volatile so a write from one thread is seen by reads on other threads, such as background
     * reader tasks.
     */
    public volatile boolean isDestroyed;
    public int chapterCount;
    public boolean isJumpingToChapter;
    public boolean isBatchMode;
    public boolean firstFocusPending;
    public long lastPageTime;
    public final BroadcastReceiver localReceiver;
    public Mark currentMark;
    public final ListenStateListener listenStateListener;
    public int openMode;
    public int bookType;
    public int lastChapterPos;
    public int currentPageIndex;
    public ReaderPageTaskManager readTaskManager;
    public boolean isFullScreen;

    @Override public void finish() {
        // Special handling runs only when the current book has a stored bookmark.
        if (this.currentMark != null && ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().findBookmark("" + this.currentMark.getBookId()) != null) {
            handleSpecialBookType();
        }
        // openMode comes from the "readfrom" extra. It defaults to 11000 when there are no extras
        // or the key is absent, and the default branch handles 11000.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.openMode = extras.getInt("readfrom", 11000);
        } else {
            this.openMode = 11000;
        }
        switch (this.openMode) {
            case 11002:
                ReaderJumpUtil.backToMain(this);
                break;
            case 11005:
                ReadFileUtils.backToFileBrowser(this);
                break;
            default:
                // Auto-buy takes priority over returnToShelf. When neither applies, no navigation
                // happens before finishing.
                if (isAutoBuy) {
                    ReaderJumpUtil.backToMain(this);
                } else if ("1".equals(returnToShelf)) {
                    ReadFileUtils.backToBookshelf(this);
                }
                break;
        }
        // The target screen is started before this activity finishes.
        super.finish();
    }

    public final BroadcastReceiver getCorrectErrBookReceiver() {
        // Created once and then reused, so every register and unregister call gets the same
        // receiver instance.
        if (correctErrBookReceiver == null) {
            correctErrBookReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        String action = intent.getAction();
                        if (action != null) {
                            Log.w("ChapterSync", "correctErrBookReceiver action : " + action);
                        }
                        // 纠正错误书籍的广播
                        if (AppPaths.errorBookAction.equals(action)) {
                            HashMap errorbookMap = (HashMap) intent.getSerializableExtra("errorbookmap");
                            OnlineReadProvider provider = ReaderPageActivity.this.pageController;
                            Mark curMark;
                            Long bookId;
                            if (provider != null && (curMark = provider.getMark()) != null) {
                                bookId = curMark.getBookId();
                            } else {
                                bookId = null;
                            }
                            // The map is looked up with the boxed Long book id, so its keys must
                            // be Long for a match. A missing or non-Integer value fails on
                            // unboxing or casting and ends in the catch below.
                            if (bookId != null && errorbookMap != null && errorbookMap.containsKey(bookId)) {
                                int newChapterId = (Integer) errorbookMap.get(bookId);
                                TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                                    @Override
                                    public void run() {
                                        // The file list is rebuilt on a background short task.
                                        // Only the page reset and the jump are posted back to
                                        // mHandler, so view work stays on the handler's thread.
                                        MultiFile mFile = ((FileGroup) getFileParser(ReaderPageActivity.this)).getMultiFile();
                                        ReaderPageActivity activity = ReaderPageActivity.this;
                                        mFile.initFileList(ReadFileUtils.getReadFile(activity, activity.pageController.getMark()), true);
                                        ReaderPageActivity.this.mHandler.post(() -> {
                                            // Pages are reset before the position change so the
                                            // jump is laid out from the rebuilt file list, not
                                            // from pages cached before it. Offset 0 places the
                                            // reader at the start of the corrected chapter.
                                            pageSwitcher.resetPages();
                                            invokeDisableAutoPlay(ReaderPageActivity.this);
                                            TextPosition pos = new TextPosition();
                                            pos.setChapterPosition(newChapterId, 0L);
                                            invokeOnPositionChanged(ReaderPageActivity.this, pos, false, true, false);
                                        });
                                    }
                                });
                            }
                        }
                        // 在线书章节校验的广播
                        else if (ExtraKeys.chapterSyncAction.equals(action)) {
                            final OnlineCacheVerifyResult verifyResult = (OnlineCacheVerifyResult) intent.getSerializableExtra("syncresult");
                            if (verifyResult != null && ReaderPageActivity.this.onlineChapterHandle != null) {
                                long remoteChapListStamp = verifyResult.mChapterListTimeStamp;
                                long localChatListStamp = onlineChapterHandle.getOnlineBook().getChapterListTimeStamp();
                                // Nothing is done unless both timestamps are positive. When they
                                // differ, the chapter list is reloaded first. Either way message
                                // 21102 follows 500 ms later, so it arrives after 21000 when both
                                // are sent.
                                if (remoteChapListStamp > 0 && localChatListStamp > 0) {
                                    if (localChatListStamp != remoteChapListStamp) {
                                        ReaderIOTask task = new ReaderIOTask() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                // The handle is read again inside the task because
                                                // the field may have become null by the time the IO
                                                // task runs.
                                                OnlineChapterHandle handle = ReaderPageActivity.this.onlineChapterHandle;
                                                if (handle != null) {
                                                    handle.getOnlineBook().updateChapterList();
                                                    if (ReaderPageActivity.this.mHandler != null) {
                                                        Message msg = Message.obtain();
                                                        msg.what = 21000;
                                                        msg.obj = ReaderPageActivity.this.onlineChapterHandle.getOnlineBook();
                                                        ReaderPageActivity.this.mHandler.sendMessage(msg);
                                                        Message msg2 = Message.obtain();
                                                        msg2.what = 21102;
                                                        msg2.obj = verifyResult;
                                                        ReaderPageActivity.this.mHandler.sendMessageDelayed(msg2, 500);
                                                    }
                                                }
                                            }
                                        };
                                        TaskScheduler.getInstance().addTask(task);
                                    } else {
                                        Message msg2 = Message.obtain();
                                        msg2.what = 21102;
                                        msg2.obj = verifyResult;
                                        mHandler.sendMessageDelayed(msg2, 500);
                                    }
                                }
                            }
                        }
                        // 章节推送的广播
                        else if (AppPaths.chapterPushAction.equals(action)) {
                            HashSet bidSet = (HashSet) intent.getSerializableExtra("bidset");
                            if (bidSet != null && ReaderPageActivity.this.onlineChapterHandle != null) {
                                if (bidSet.contains(onlineChapterHandle.getOnlineBook().getBookId())) {
                                    // The hasMessages check keeps repeated pushes for the same
                                    // book from queueing more than one pending 1248.
                                    if (mHandler != null && !mHandler.hasMessages(1248)) {
                                        mHandler.sendEmptyMessage(1248);
                                    }

                                }
                            }
                        }
                    } catch (Throwable e) {
                        Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                    }
                }
            };
        }
        return correctErrBookReceiver;
    }

    public final boolean isOnlinePayPageShowing() {
        ReaderPageController op = pageSwitcher.getOnlinePayPage();
        // True only when a pay page exists, has a state, and its status type is 1009 or 1003.
        return op != null && op.getState() != null && (op.getState().getStatusType() == 1009 || op.getState().getStatusType() == 1003);
    }

    public final void showDownloadProgress(Message msg) {
        if (msg != null && msg.obj != null && this.currentMark != null) {
            // msg.obj must be an Integer percent. For example, 42 shows the h3 text followed by
            // "42%". The controller's progress is set to 0 before the status text is applied.
            int percent = (Integer) msg.obj;
            if (pageSwitcher != null) {
                ReaderPageController ctrl = this.pageSwitcher.getBookCore().getPageController();
                if (ctrl != null) {
                    ctrl.getState().setProgress(0);
                }
            }
            applyOnlineResult(1000, -1, "", 10000, this.getString(R.string.h3) + percent + "%", "", PageIndex.current, this.currentMark.getBookShortName(), null);
            this.pageSwitcher.getTopPage().refreshContent();
        }
    }

    public final void resumeAlmeNiaProgress() {
        // Does nothing unless listening is active and the listened book is the one open here.
        if (!this.listenController.getController().isListening()) return;
        if (!isSameAsPlaying()) {
            Log.d("ReaderPageActivity", "resumeToAlmeNiaProgress skip, not listen read book");
            return;
        }
        TextPosition pos = this.listenController.getController().getLastPosition();
        // The last listened position is used first, flagged as coming from listen-read. The saved
        // state bundle is used only when there is no such position.
        if (pos != null) {
            pos.setFromAlmeNia(true);
            jumpWithPoint(pos, false, true, false);
        } else {
            Bundle lastState = this.listenController.getController().getSavedState();
            if (lastState != null) {
                handleActivityResult(lastState);
            }
        }
    }

    public final void markResumeAndRefresh() {
        // The flag is set before saving and refreshing, so both run with cloud sync blocked.
        this.isCloudSyncBlocked = true;
        this.saveReadingProgress(false);
        this.refreshPageSwitcher2();
    }

    @Override
    public void goLoginSuccess() {
        super.goLoginSuccess();
        // The read-task check is skipped when no task manager has been set.
        if (readTaskManager != null) {
            readTaskManager.onReadTasksCheck();
        }
    }

    public final void showBookProgressDialog(DialogWrapper dialog, Activity activity) {
        HashMap<String, String> statItem = new HashMap();
        statItem.put("origin", "1");
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.j, null);
        View progressBar = (CooperateLoadingView) view.findViewById(R.id.O6);
        TextView watchChapterTextView = (TextView) view.findViewById(R.id.Tb);
        TextView totalChapterTextView = (TextView) view.findViewById(R.id.Ub);
        String title = this.currentBook.getBookName();
        String chapterCountString = this.pageSwitcher.getBookCore().getPageController().getState().getTotalCount() + "";
        String currentChapterCountString = this.pageSwitcher.getBookCore().getPageController().getState().getCurrentCount() + "";
        totalChapterTextView.setText(chapterCountString);
        watchChapterTextView.setText(currentChapterCountString);
        String titleFormat = this.getString(R.string.T);
        ((TextView) view.findViewById(R.id.I)).setText(String.format(titleFormat, title));
        // Both the chapter position and the page index feed the target, e.g. lastChapterPos 3 and
        // currentPageIndex 2 give 5. With 10 total, 5 is in range and the dialog offers to resume.
        int target = this.lastChapterPos + this.currentPageIndex;
        String content = CommonUtility.formatString(R.string.t2, this.lastChapterPos, this.currentPageIndex);

        // 显示或隐藏进度指示器和文本
        if (target < 0) {
            progressBar.setVisibility(View.VISIBLE);
            content = "";
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // 设置进度内容
        ((TextView) view.findViewById(R.id.uc)).setText(content);
        dialog.setView(view);
        dialog.setTitle(getString(R.string.m));

        // The count string was built from an int, so parsing it back gives the same value. Only an
        // in-range target gets the resume button. Otherwise the user can start from the first
        // chapter or close the dialog.
        if (target >= 0 && target < Integer.parseInt(chapterCountString)) {
            chapterCount = Integer.parseInt(chapterCountString);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.e), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                    isJumpingToChapter = true;
                    getAdPresenterStatic(ReaderPageActivity.this).resumeDownload();
                }
            });
        } else {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.n), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                    jumpToFirstChapter(ReaderPageActivity.this);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.f), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });

        }
        // Runs after the buttons are set, whichever branch was taken.
        queryUserBalance(dialog);
    }

    public final BroadcastReceiver getCurBookAdInfoReceiver() {
        // Created once and then reused, so registering and unregistering use the same instance.
        if (curBookAdInfoReceiver == null) {
            curBookAdInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null) {
                        Log.e("ReaderPageActivity", "getCurBookAdInfoReceiver action : " + action);
                    }
                    if (ExtraKeys.bookAdInfoAction.equals(action)) {
                        // These broadcasts are ignored until an online chapter handle exists. The
                        // settings below are then applied from that book's info.
                        if (onlineChapterHandle == null) return;
                        BookInfo bookInfo = onlineChapterHandle.getOnlineBook().getBookInfo();
                        AdLogicSetting.setCurBookMaxFreeChapters(bookInfo.getMaxFreeChapters());
                        AdLogicSetting.setCurIsCalteVo(bookInfo.isCalteVo());
                        Mark mark = onlineChapterHandle.getMark();
                        if (mark != null) {
                            mark.setDiscount(bookInfo.getDiscount());
                            AdvLogicManager.getInstance().setMark(mark);
                            if (ReaderPageActivity.getPagerAdNoticeManager(ReaderPageActivity.this) != null) {
                                ReaderPageActivity.getPagerAdNoticeManager(ReaderPageActivity.this).setMark(mark);
                            }
                        }
                        AdvLogicManager.getInstance().setAutoRefresh(bookInfo.getAutoRefreshFlag() == 1);
                        // A refresh is scheduled 200 ms later only while the page status is 1008.
                        // In any other status, a refresh that is still pending is cancelled.
                        if (pageSwitcher.getBookCore().getPageController().getCurrentStatus() == 1008) {
                            // 章末页时延迟200毫秒刷新
                            mHandler.sendEmptyMessageDelayed(300221, 200);
                        } else {
                            mHandler.removeMessages(300221);
                        }

                        LoginUser logUser = ServiceLocator.getService(LoginService.class).getLoginUser();
                        Log.d("getCurBookAdInfoReceiver", logUser == null || logUser instanceof EmptyLoginUser ? "没登录" : logUser.isLoginFlag() + " ");
                        // Runs only on that channel, for a real user whose login flag is false,
                        // and only when the book has a non-empty unlock id.
                        if (ChannelChecker.isOppo() && logUser != null && !(logUser instanceof EmptyLoginUser) && !logUser.isLoginFlag() && !TextUtils.isEmpty(bookInfo.getAdvUnlockId())) {
                            checkBookAdvUnlock(ReaderPageActivity.this, Long.parseLong(bookInfo.getAdvUnlockId()));
                        }

                        // 刷新底部广告
                        loadBottomAdv();
                        if (!invokeIsSelfRead(ReaderPageActivity.this) ) {
                            loadBottomAdv();
                            Log.d("ReaderPage", "onReceive: loadBottomAdv()");
                        }

                    }
                }
            };
        }
        return curBookAdInfoReceiver;
    }


    public final boolean isAudioBookPlaying() {
        // With no current mark there is no book id to compare, so this reports not playing.
        if (currentMark == null) return false;
        return ServiceLocator.getService(AudioBookService.class).isPlayingRelatedBookId(currentMark.getId());
    }

}
