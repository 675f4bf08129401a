package com.qq.reader.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readendpage.ReaderEndPager;
import com.qq.reader.module.readpage.AppDownloadAdUnlockManager;
import com.qq.reader.module.readpage.ReadPageHelper;
import com.qq.reader.module.readpage.ReaderDetailManager;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.privacy.PrivacyListener;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.StatUtils;
import com.qq.reader.talmero.view.FlipContainerLayout;
import com.qq.reader.view.AlertDialogWrapper.DialogBuilder;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.PageHeaderViewV2;
import com.tencent.mars.xlog.Log;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import adview.AdViewHolder;
import adview.AdViewLoader;
import autoread.AutoReadHelper;
import bookload.BookLoader;
import bookmark.BookmarkNotifier;
import app.util2.FileUtils;
import chapterload.ChapterLoader;
import cloudsync.CloudBookmarkSync;
import app.config7.ReaderConfig;
import download.DownloadTask;
import app.errormsg.ErrorMessages;
import helper.ActivityHelper;
import listmenu.ListMenuDialog;
import reader.online.AbstractBookInput;
import app.login.IntTask;
import pagecache.PageCache;
import com.qq.reader.module.readpage.ReaderPageController;
import plugininfo.FontInfo;
import plugin.config.PluginPrefs;
import app.plugin.repo.PluginRepository;
import position.TextPosition;
import readrecord.ReadingRecorder;
import app.readtask.ReaderPageTaskManager;
import readtimer.ReadTimer;
import report.ReportBuilder;
import report.ReportDispatcher;
import app.ui.toast.ReaderToast;
import upgrade.PaymentConfig;
import upgrade.PaymentHelper;

/**
 * Reader activity reached through this route path. It receives reader events and builds its
 * dialogs in createDialog below.
 */
@Route(path = "/readerengine/ReaderPageActivity")
public class ReaderPageActivity extends ReaderBaseActivity implements ReaderEventListener {
    public PaymentHelper paymentHelper;
    public BookLoader bookLoader;
    public AppDownloadAdUnlockManager appDownloadAdUnlockManager;
    public IntentFilter intentFilter;
    public long lastChangeTime;
    public boolean isBookReady;
    public ChapterBatchBuyInfo chapterBatchBuyInfo;
    public int chapterCount;
    public ListMenuDialog listMenuDialog;
    public String chapterTitle;
    public ReadingRecorder readingRecorder;
    public String sourceBookId;
    public AutoReadHelper autoReadHelper;
    public ChapterLoader chapterLoader;
    public boolean isPageEnd;
    public FlipContainerLayout flipContainer;
    public ReaderEndPager readerEndPager;
    public ImageView maskImageView;
    public boolean exitRequested;
    public boolean isFullScreen;
    public long lastTime;
    public QRBook book;
    public BroadcastReceiver adReceiverLocal;
    public BroadcastReceiver screenReceiver;
    public PageHeaderViewV2 pageHeaderView;
    public ReaderPageController pageController;
    public OnlineChapterHandle mOnlineChapterHandle;
    public FrameLayout contentContainer;
    public boolean isAdShowing;
    public ReaderDetailManager readerDetailManager;
    public ProgressDialog progressDialog;
    public final boolean isLandscape;
    public int chapterIndex;
    public int bookType;
    public long openTime;
    public PageCache pageCache;
    public final ActivityHelper activityHelper;
    public final ReadTimer readTimer;
    public final ReadTimer autoTurnTimer;
    public boolean needSaveMark;
    public ReaderPageSwitcher pageSwitcher;
    /**
     * volatile, so a write from one thread is seen by reads on another.
     */
    public volatile boolean isAutoTurning;
    public int currentPageIndex;
    public boolean moreSetting;
    public boolean isPaused;
    public boolean hasPendingDialog;
    public BookmarkNotifier bookmarkNotifier;
    public int readErrorType;
    public boolean bookLoadSuccess;
    public final BroadcastReceiver batteryReceiver;
    public boolean isBookmarkSaved;
    public int screenWidth;
    public int screenHeight;
    public boolean isMenuShowing;
    public boolean isExitPending;
    public AdViewLoader adViewLoader;
    public AdViewHolder adViewHolder;
    public int touchX;
    public int touchY;
    public ReaderPageTaskManager taskManager;
    public boolean isFirstChapter;
    public Mark[] marks;
    public final ReadPageHelper.Callback pageHelperCallback;
    public boolean isLastChapter;

    /**
     * Builds the reader's dialogs by id. Button -1 is DialogInterface.BUTTON_POSITIVE and -2 is
     * BUTTON_NEGATIVE. Every id that reads a key from the bundle needs a non-null bundle.
     */
    @Override
    public Dialog createDialog(int id, Bundle bundle) {
        DialogWrapper wrapper = null;
        switch (id) {
            case 300:
                wrapper = new DialogBuilder(this)
                        .setTitleRes(R.string.g1).create();

                wrapper.setMessage(bundle.getString("message"));
                // The positive button does nothing beyond the press; only the negative one can
                // close the activity.
                wrapper.setButton(-1, getResources().getString(R.string.l), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                wrapper.setButton(-2, getResources().getString(R.string.f), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity closes only when invokeHasFileParser reports no parser;
                        // otherwise the reader stays open.
                        if (!invokeHasFileParser(ReaderPageActivity.this)) {
                            finish();
                        }
                    }
                });
                break;
            case 301:
                wrapper = new DialogBuilder(this)
                .setTitleRes(R.string.g1)
                .setMessageRes(R.string.b1).create();

                wrapper.setButton(-1, getResources().getString(R.string.l), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReaderPageActivity.this.startLogin();
                    }
                });
                wrapper.setButton(-2, getResources().getString(R.string.f), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!invokeHasFileParser(ReaderPageActivity.this)) {
                            finish();
                        }
                    }
                });
                break;
            case 309: {
                DialogBuilder builder = new DialogBuilder(this);
                int saveTextRes = R.string.b;
                wrapper = builder
                .setTitleText(CommonUtility.getStringRes(saveTextRes))
                .setMessageText(CommonUtility.getStringRes(R.string.L1))
                .create();

                wrapper.setButton(-1, CommonUtility.getStringRes(saveTextRes), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportMarkStat("event_XB051");
                        // The exit-pending flag is set first. The mark is then saved locally and
                        // synced to the cloud, and pending state is cleared before the activity
                        // finishes.
                        setExitPending(ReaderPageActivity.this, true);
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                                .saveMark(bookLoadListener(ReaderPageActivity.this));
                        ReaderPageActivity activity = ReaderPageActivity.this;
                        CloudBookmarkSync.syncBookmark(activity, bookLoadListener(activity));
                        clearPendingState(ReaderPageActivity.this);
                        finish();
                    }
                });
                wrapper.setButton(-2, getResources().getString(R.string.f), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            }
            case 303: {
                String message = bundle.getString("message");

                wrapper = new DialogBuilder(this)
                .setTitleRes(R.string.e1).create();

                wrapper.setMessage(message);
                wrapper.setButton(-1, getResources().getString(R.string.l), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user is logged out before login starts again, so the new login
                        // begins from a signed-out state.
                        ServiceLocator.getService(LoginService.class).logout();
                        startLogin();
                    }
                });
                wrapper.setButton(-2, getResources().getString(R.string.f), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!invokeHasFileParser(ReaderPageActivity.this)) {
                            finish();
                        }
                    }
                });
                break;
            }
            case 500: {
                String readErrorString = ErrorMessages.getErrorMessage(bundle.getInt("read_error_type"));

                // An error type with no message of its own falls back to a generic read-error
                // text.
                if (readErrorString == null) {
                    readErrorString = getString(R.string.d1);
                }
                ReportBuilder reportBuilder = new ReportBuilder();
                reportBuilder.setMessage(readErrorString)
                        .setTime(System.currentTimeMillis())
                        .setPage("bookstand_open")
                        .setUin(ServiceLocator.getService(LoginService.class).getLoginUIN())
                        .setPosition("")
                        .setExtra("");
                ReportDispatcher.getInstance().dispatch(reportBuilder);

                // The field is reset to -1 once the error has been turned into a message. The
                // dialog works from the bundle's value read above.
                readErrorType = -1;

                wrapper = new DialogBuilder(this)
                .setTitleRes(R.string.e1).create();

                wrapper.setMessage(readErrorString);
                wrapper.setButton(-1, getResources().getString(R.string.c1), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A mark of type 3 sets the ad-loaded flag before the back-exit runs.
                        if (pageController != null&&pageController.getMark()!=null&&pageController.getMark().getType() == 3) {
                            setAdLoaded(ReaderPageActivity.this, true);
                        }
                        ReaderPageActivity.this.handleBackExit();
                    }
                });
                break;
            }

        case 501: {
                String errString = bundle.getString("message");

                wrapper = new DialogBuilder(ReaderPageActivity.this).setTitleRes(R.string.e1)
                        .create();

                wrapper.setMessage(errString);
                wrapper.setButton(-1, getResources().getString(R.string.K0), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReaderPageActivity.this.handleBackExit();
                    }
                });
                break;
            }

            case 400:
                wrapper = new DialogBuilder(this)
                        .setTitleRes(R.string.M0).setMessageRes(R.string.L0).create();

                wrapper.setButton(-2, getResources().getString(R.string.K0), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Order: the saved flag is cleared, the mark is removed by id and from its
                        // book, and it is set as unsynced. Cached data for the id is then deleted,
                        // and only after that does the switcher get the new file parser.
                        setBookmarkSaved(ReaderPageActivity.this, false);
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().deleteMarkById(bookLoadListener(ReaderPageActivity.this).getId());
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().deleteMarkOfBook(bookLoadListener(ReaderPageActivity.this).getBookId(), bookLoadListener(ReaderPageActivity.this).getId());
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().setMarkSynced(bookLoadListener(ReaderPageActivity.this).getId(), false);
                        FileUtils.deleteCacheFor(bookLoadListener(ReaderPageActivity.this).getId());
                        try {
                            ReaderPageActivity activity = ReaderPageActivity.this;
                            // setText can throw UnsupportedEncodingException. If it does, the
                            // error is only logged, the deleted flag stays unset and nothing is
                            // closed.
                            activity.pageSwitcher.setText(getFileParser(activity));
                            setDeleted(ReaderPageActivity.this, true);
                            // The close runs only when a page has already been loaded.
                            if (invokeIsPageLoaded(ReaderPageActivity.this)) {
                                invokeOnClose(ReaderPageActivity.this);
                            }
                        } catch (UnsupportedEncodingException e) {
                            Log.printErrStackTrace("ReaderPageActivity", e, null, null);
                            Log.e("DIALOG_BOOK_CHANGE", "setText:", e);
                        }
                    }
                });
                break;

            case 803:
                wrapper = new DialogBuilder(this).setTitleRes(R.string.f1)
                        .setMessageRes( R.string.b0).create();

                wrapper.setButton(-1, getString(R.string.m0), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a controller, its current mark is passed to onMarkUpdated; without
                        // one, the dialog is only dismissed.
                        if (pageController != null) {
                            onMarkUpdated(pageController.getMark());
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                wrapper.setButton(-2, getString(R.string.i1), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                break;
            case 612: {
                // The chapter id is read once while the dialog is built. The click jumps to it
                // with true as the last argument.
                final int changeChapterId = bundle.getInt("changeChapterid");
                wrapper = new DialogBuilder(this).setTitleRes(R.string.f1)
                        .setMessageRes(R.string.g0).create();
                // Neither back nor a touch outside can dismiss this dialog, so the only way out is
                // the button that jumps to the chapter.
                wrapper.setCanceledOnTouchOutside(false);
                wrapper.setCancelable(false);

                wrapper.setButton(-1, getResources().getString(R.string.l), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToChapter(ReaderPageActivity.this, changeChapterId, true);
                    }
                });
                break;
            }
            case 901:
                wrapper = new DialogBuilder(this).setTitleRes(R.string.f1).setMessageText(bundle.getString("message")).setPositiveButtonRes(R.string.k,
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }).create();
                break;

            case 605: {
                // Book id, chapter id and offset are read while the dialog is built and are
                // captured by the click handler.
                final long cloudBookId = bundle.getLong("CLOUD_SYN_TASK_RESULT_BOOKID");
                final int chapterId = bundle.getInt("CLOUD_SYN_TASK_RESULT_CHAPTERID");
                final int offset = bundle.getInt("CLOUD_SYN_TASK_RESULT_OFFSET");
                String message2 = bundle.getString("message");
                wrapper = new DialogBuilder(this).setTitleText("同步").create();
                wrapper.setMessage(message2);

                wrapper.setTitle(CommonUtility.getStringRes(R.string.J3));
                wrapper.setButton(-1, getResources().getString(R.string.j), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 1: online book, 0: local book
                        if (getCurrentPage(ReaderPageActivity.this) == 1) {
                            Mark mark = null;
                            // Without a controller, the mark is looked up in storage by the cloud
                            // book id. With a controller, a clone of its mark is edited and then
                            // passed to onMarkUpdated.
                            if (pageController == null) {
                                mark = ServiceLocator.getService(BookHandleService.class)
                                        .getBookmarkHandle()
                                        .findMarkByBookId(String.valueOf(cloudBookId), true);
                            } else {
                                mark = pageController.getMark().clone();
                            }
                            // If no stored mark is found, the position stays as it is and only the
                            // log line runs.
                            if (mark != null) {
                                mark.setCurChapterId(chapterId);
                                mark.setStartPoint(offset);
                                mark.setNeedResetPoint(false);
                                invokeMarkAction(ReaderPageActivity.this, "trackmark", "DIALOG_CLOUD_DOWNLOAD", mark);
                                onMarkUpdated(mark);
                            }
                            Log.d("TPush", "TYPE_ONLINE  chapter id = " + chapterId + " /  offset = " + offset);

                        } else if (getCurrentPage(ReaderPageActivity.this) == 0) {
                            // For a local book, the chapter id and offset are folded into one long
                            // text position before the page moves. A page value other than 1 or 0
                            // does nothing.
                            long index = resolveLocalPosition(ReaderPageActivity.this, chapterId, offset);
                            Log.d("TPush", "TYPE_LOCAL  chapter id = " + chapterId + " /  offset = " + offset);
                            TextPosition position = new TextPosition();
                            position.setPosition(index);
                            invokeOnPositionChanged(ReaderPageActivity.this, position, false, true, false);
                        }

                    }
                });
                wrapper.setButton(-2, getResources().getString(R.string.f), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                break;
            }
            case 607:
                wrapper = new DialogBuilder(this).setTitleRes(R.string.P1)
                        .create();
                wrapper.setMessage(bundle.getString("message"));
                wrapper.setButton(-1, getResources().getString(R.string.l),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                break;
            case 610:
                // This id's dialog is shown by showDialogFor. wrapper stays null, so this method
                // returns null for it.
                showDialogFor(null, this);
                break;
            case 613: {
                String replaceText = bundle.getString("message");
                LayoutInflater flatter = LayoutInflater.from(ReaderPageActivity.this);
                View contentView = flatter.inflate(R.layout.M, null);
                // 16 dp of padding on the left and right; top and bottom stay 0.
                contentView.setPadding(CommonUtility.dp(16.0F), 0, CommonUtility.dp(16.0F), 0);
                TextView tv = (TextView) contentView.findViewById(R.id.Mb);
                tv.setText(replaceText);
                TextView tv1 = (TextView) contentView.findViewById(R.id.Nb);
                String size = bundle.getString("plugin_size");
                tv1.setText(size);
                wrapper = new DialogBuilder(ReaderPageActivity.this)
                        .setTitleRes(R.string.O1).setContentView(contentView)
                        .setPositiveButtonRes(R.string.H3, new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When isNetReqInterceptOn() returns false, a toast is shown and
                                // no upgrade starts.
                                if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                                    ReaderToast.makeCharText(
                                            ReaderPageActivity.this,
                                            CommonUtility.getStringRes(R.string.L2),
                                            0).show();
                                    return;
                                }
                                Log.i("PluginUpgradeManager", "onClick upgrade");
                                // The same plugin id "29" is used for the lookup, the upgrade
                                // config and the remind preference below.
                                FontInfo plugin = PluginRepository.getInstance().getPlugin(
                                        "29");
                                // The helper is kept in the paymentHelper field, not in a local
                                // variable, so it outlives this click.
                                paymentHelper = new PaymentHelper(
                                        ReaderPageActivity.this, plugin);
                                paymentHelper.setConfig(PaymentConfig
                                        .getUpgradeConfig("29"));
                                paymentHelper.startUpgrade();
                            }
                        })
                        .setNegativeButtonRes(R.string.X, new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // upgrade_type is read from the bundle at click time. Only type 2
                                // stores the remind flag before the dialog is dismissed.
                                int upgradeType = bundle.getInt("upgrade_type");
                                Log.i("PluginUpgradeManager",
                                        "onClick cancel upgradeType = "
                                                + upgradeType);
                                if (upgradeType == 2) {
                                    PluginPrefs.setUpgradeRemind(
                                            "29", true);
                                }
                                dialog.dismiss();
                            }
                        }).create();
                break;
            }
            case 306:
                wrapper = new DialogBuilder(this).setTitleRes(R.string.Z0)
                        .setMessageRes(R.string.Y0).create();
                wrapper.setButton(-1, getResources().getString(R.string.l),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                startLogin();
                            }
                        });
                wrapper.setButton(-2, getResources().getString(R.string.f),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The activity closes only when invokeHasFileParser reports none
                                // and the current parser is not an AbstractBookInput.
                                if (!invokeHasFileParser(ReaderPageActivity.this)
                                        && (getFileParser(ReaderPageActivity.this) == null || !(getFileParser(ReaderPageActivity.this) instanceof AbstractBookInput))) {
                                    finish();
                                }
                            }
                        });
                break;
            case 307: {
                // XB036 is recorded when the dialog is built, XB037 on the positive button and
                // XB038 on the negative one.
                reportMarkStat("event_XB036");
                View view = LayoutInflater.from(this).inflate(R.layout.H, null);
                view.setPadding(CommonUtility.dp(15.0F), 0, CommonUtility.dp(15.0F), 0);
                final CheckBox noRemindBox = (CheckBox) view.findViewById(R.id.F3);
                wrapper = new DialogBuilder(this).setTitleRes(R.string.P0).create();
                wrapper.setView(view);
                wrapper.setButton(-1, getString(R.string.O0), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportMarkStat("event_XB037");
                        // The network check runs before the download task is built. A failed check
                        // creates nothing and also skips saving the no-remind choice.
                        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                            ReaderToast.makeCharText(ReaderPageActivity.this, CommonUtility.getStringRes(R.string.y2), 0).show();
                            return;
                        }
                        // The task is built before the login check so that the login callback can
                        // start this same instance later.
                        final DownloadTask downloadTask = new DownloadTask(ReaderPageActivity.this.getApplicationContext(),
                                ReaderPageActivity.this.mHandler);
                        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
                            ReaderPageActivity.this.setLoginNextTask(new IntTask() {
                                @Override
                                public void doTask(int loginStatus) {
                                    // Only login status 1 starts the download; any other status
                                    // drops it.
                                    if (loginStatus == 1) {
                                        downloadTask.start();
                                    }
                                }
                            });
                            ReaderPageActivity.this.startLogin();
                        } else {
                            downloadTask.start();
                        }
                        // The no-remind choice is saved right away, whether or not the download
                        // has started yet.
                        if (noRemindBox.isChecked()) {
                            ReaderConfig.setDialogNoRemind(ReaderPageActivity.this.getApplicationContext(), true);
                        }
                    }
                });
                wrapper.setButton(-2, getString(R.string.N0), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportMarkStat("event_XB038");
                        // Declining also stores the no-remind choice when the box is checked.
                        if (noRemindBox.isChecked()) {
                            ReaderConfig.setDialogNoRemind(ReaderPageActivity.this.getApplicationContext(), true);
                        }
                    }
                });
                break;
            }
            case 604:
                wrapper = new DialogBuilder(this).setTitleRes(R.string.Z0)
                        .setMessageRes(R.string.Y0).create();
                wrapper.setButton(-1, getResources().getString(R.string.m2),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The next task is installed only once login reports ready. Status
                                // 1 reloads the book data, 2 and 3 leave through the back-exit
                                // path, and any other status does nothing.
                                startLogin(new PrivacyListener() {
                                    @Override
                                    public void onLoginReady() {
                                        IntTask nextTask = new IntTask() {

                                            @Override
                                            public void doTask(int loginStatus) {
                                                switch (loginStatus) {
                                                    case 1:
                                                        initBookData(true);
                                                        break;
                                                    case 2:
                                                    case 3:
                                                        handleBackExit();
                                                        break;
                                                }
                                            }
                                        };
                                        ReaderPageActivity.this.mLoginNextTask = nextTask;
                                    }

                                    @Override
                                    public void onLoginFailed() {
                                        // A failed login closes the activity unless the current
                                        // file parser is an AbstractBookInput.
                                        if (getFileParser(ReaderPageActivity.this) == null || !(getFileParser(ReaderPageActivity.this) instanceof AbstractBookInput)) {
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onLoginCancelled() {

                                    }
                                });
                            }
                        });
                wrapper.setButton(-2, getResources().getString(R.string.f),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Declining follows the same rule: a book already open through an
                                // AbstractBookInput keeps the reader open.
                                if (getFileParser(ReaderPageActivity.this) == null || !(getFileParser(ReaderPageActivity.this) instanceof AbstractBookInput)) {
                                    finish();
                                }
                            }
                        });
                break;

            case 502:
                wrapper = new DialogBuilder(this)
                        .setTitleRes(R.string.e1).create();
                wrapper.setMessage(getString(R.string.Q0));
                wrapper.setButton(-1,
                        getResources().getString(R.string.K0),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                break;
            case 600:
                wrapper = new DialogBuilder(this)
                        .setTitleRes(R.string.e1).setMessageRes(R.string.R0).create();
                wrapper.setButton(-1, getResources().getString(R.string.c1),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                break;
            case 602:
                wrapper = new DialogBuilder(this)
                        .setTitleRes(R.string.T0).setMessageRes(R.string.S0).create();
                wrapper.setButton(-1, getResources().getString(R.string.l),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                wrapper.setButton(-2, getResources().getString(R.string.f),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                break;
            case 601: {
                DialogBuilder builder = new DialogBuilder(this);
                wrapper = builder.setTitleRes(R.string.X0)
                        .setMessageRes(R.string.W0).create();
                wrapper.setButton(-1, getResources().getString(R.string.B4),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                break;
            }
            case 603:
                wrapper = new DialogBuilder(this).setTitleRes(R.string.V0)
                        .setMessageRes(R.string.U0).create();
                wrapper.setButton(-1, getResources().getString(R.string.s4),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // This is the same login flow as the earlier login dialog, but a
                                // failed or cancelled login leaves the activity as it is.
                                startLogin(new PrivacyListener() {
                                    @Override
                                    public void onLoginReady() {
                                        IntTask nextTask = new IntTask() {
                                            @Override
                                            public void doTask(int loginStatus) {
                                                switch (loginStatus) {
                                                    case 1:
                                                        initBookData(true);
                                                        break;
                                                    case 2:
                                                    case 3:
                                                        handleBackExit();
                                                        break;
                                                }
                                            }
                                        };
                                        ReaderPageActivity.this.mLoginNextTask = nextTask;
                                    }

                                    @Override
                                    public void onLoginFailed() {

                                    }

                                    @Override
                                    public void onLoginCancelled() {

                                    }
                                });
                            }
                        });
                break;
            case 304: {
                int sizeTextRes = R.string.L4;
                Object[] formatArgs = new Object[1];
                // The default size text, used both for the first message and whenever the parsed
                // code is below 10000.
                String defaultSize = "1";
                formatArgs[0] = "1";
                // This message is used when there is no task manager: the same size format, filled
                // with the default "1".
                String message = CommonUtility.formatStringRes(sizeTextRes, formatArgs);
                ReaderPageTaskManager manager = taskManager;
                if (manager != null) {
                    // The loader is also stored in the bookLoader field, because the positive
                    // button below reads that field again when it is clicked.
                    BookLoader loader = bookLoader = manager.getBookLoader();
                    int fileResult;
                    try {
                        // loader.getCode() is parsed as an integer. A null or non-numeric code
                        // lands in the catch and counts as 0, which later shows the default size
                        // "1".
                        fileResult = Integer.parseInt(loader.getCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileResult = 0;
                    }
                    // A loader with a valid status shows its own text. Otherwise the code is shown
                    // in units of 10000 with one decimal: 25000 gives "2.5" and 12345 gives "1.2".
                    // Anything below 10000, including the 0 from a failed parse, shows "1".
                    message = bookLoader.isStatusValid() ? CommonUtility.formatStringRes(R.string.K4, bookLoader.getText())
                            : CommonUtility.formatStringRes(R.string.L4,
                            fileResult >= 10000 ? new DecimalFormat("0.0").format(fileResult / 10000.0F) : defaultSize);
                }
                wrapper = new DialogBuilder(this)
                        .setTitleRes(R.string.M4)
                        .setMessageText(message)
                        .create();

                // This stat is recorded with true when the dialog is built. The buttons later
                // record false, with "1" for the positive choice and "0" for the negative one.
                StatUtils.recordPluginStat(getOnlineBookId(), true, null);

                // Touching outside dismisses the dialog without running either button, so no
                // choice stat is recorded in that case.
                wrapper.setCanceledOnTouchOutside(true);
                wrapper.setButton(-1,
                        CommonUtility.getStringRes(R.string.b),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // As in the save-and-exit dialog, the exit-pending flag is raised
                                // before any saving.
                                setExitPending(ReaderPageActivity.this, true);
                                // On the special channel the mark is neither saved nor synced;
                                // night mode is turned off instead. The branch below is then
                                // skipped, so this click does not finish the activity.
                                if (!ChannelChecker.isSpecialChannel()) {
                                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(bookLoadListener(ReaderPageActivity.this));
                                    ReaderPageActivity activity = ReaderPageActivity.this;
                                    CloudBookmarkSync.syncBookmark(activity, bookLoadListener(activity));
                                } else {
                                    invokeDisableNightMode(ReaderPageActivity.this);
                                }
                                clearPendingState(ReaderPageActivity.this);

                                // This is the same channel test as above. The award request, the
                                // toast, the finish and the "1" stat all happen only on the normal
                                // channel.
                                if (!ChannelChecker.isSpecialChannel()) {
                                    BookLoader currentLoader;
                                    // The award is requested only when a task manager exists and
                                    // the stored loader reports a valid status. In every other
                                    // case a toast is shown and the activity finishes.
                                    if (getTaskManager(ReaderPageActivity.this) != null
                                            && (currentLoader = bookLoader) != null && currentLoader.isStatusValid()) {
                                        getTaskManager(ReaderPageActivity.this).requestAddShelfAward(id);
                                    } else {
                                        ReaderToast.makeCharText(ReaderPageActivity.this, CommonUtility.getStringRes(R.string.J4), 1000).show();
                                        ReaderPageActivity.this.finish();
                                    }
                                    StatUtils.recordPluginStat(getOnlineBookId(), false, "1");
                                }
                            }
                        });
                wrapper.setButton(-2,
                        getResources().getString(R.string.H4),
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatUtils.recordPluginStat(getOnlineBookId(), false, "0");

                                ReaderPageActivity.this.finish();
                            }
                        });

                break;
            }
            default:
                break;
        }

        // Ids without a dialog of their own here leave nothing to show
        if (wrapper == null) {
            return null;
        }
        // Every dialog built here gets the same navigation bar colour before it is returned.
        ScreenModeUtils.setNavigationColor(wrapper.getDialog(), getResources().getColor(R.color.U1));
        return wrapper.getDialog();
    }
}
