package com.qq.reader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.panel.COUIBottomSheetDialog;
import com.qq.reader.core.utils.Releasable;
import com.qq.reader.BookHandleService;
import com.qq.reader.BookShelfService;
import com.qq.reader.DeleteLimitBookManager;
import com.qq.reader.ServiceLocator;
import com.qq.reader.ServiceRouter;
import com.qq.reader.activity.BranchBaseActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookhandle.db.handle.ReadProgressDbHandler;
import com.qq.reader.bookhandle.download.audio.AudioPlayerActions;
import com.qq.reader.bookhandle.download.task.DownloadTaskService;
import com.qq.reader.bookhandle.download.task.TaskStateEvent;
import com.qq.reader.bookhandle.download.task.TaskStateListener;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MetroItem;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.monitor.v1.ClickStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.share.export.ShareService;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.utils.RefreshTimeStore;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.PermissionDialogUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.cservice.cloud.CloudBookmarkRecord;
import com.qq.reader.cservice.cloud.CloudSyncListener;
import com.qq.reader.cservice.cloud.CloudSyncResult;
import com.qq.reader.cservice.cloud.CloudVersionFileUtil;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.model.ShelfMark;
import com.qq.reader.mvp.BaseBookshelfV2Presenter;
import com.qq.reader.mvp.ShelfUiCallback;
import com.qq.reader.mvp.ShelfView;
import com.qq.reader.onlineread.OnlineReadCallback;
import com.qq.reader.utils.AndroidUiUtils;
import com.qq.reader.utils.BookShelfUtils;
import com.qq.reader.utils.ReaderSettings;
import com.qq.reader.utils.ReaderShortCutManager;
import com.qq.reader.view.AbstractDismissListener;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.BookShelfAdapter;
import com.qq.reader.view.BookShelfHandler;
import com.qq.reader.view.CreateOrRenameCategoryDialog;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.NetErrorTipView;
import com.qq.reader.view.ReadTimeTaskHelper;
import com.qq.reader.view.RenameBookNameDialog;
import com.qq.reader.view.ShelfHeaderHelper;
import com.qq.reader.view.ShelfMarkV2Adapter;
import com.qq.reader.view.linearmenu.LinearBaseMenu;
import com.qq.reader.view.linearmenu.LinearMenuOfGroupBook;
import com.qq.reader.view.linearmenu.LinearMenuOfOneBookV2;
import com.qq.reader.widget.ReaderCheckBox;
import com.qq.reader.widget.CategoryWrapContentGridLayoutManager;
import com.qq.reader.widget.CategoryWrapContentLinearLayoutManager;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.listener.OnItemChildClickListener;
import com.qq.reader.widget.refreshlayout.RefreshLayout;
import com.tencent.mars.xlog.Log;
import com.tencent.widget.GridAverageGapFixedWidthItemDecoration;

import app.audiobook2.AudioBookUtils;
import audio.floatwindow.AudioFloatManagerHelper;
import app.audio3.AudioPlayController;
import app.bookmark.BookmarkGroupManager;
import app.ads.ConcessionAdDataHandler;
import reader.util.ViewFader;
import follow.FollowNewContent;
import follow.FollowNewContentListener;
import app.config6.SexSelectionPrefs;
import app.ad.route.ReaderJumpUtil;
import promo.SnackbarHelper;
import tb.ReadTimeStatistics;
import refresh.ListPageCallback;
import app.settings.SettingsStore;
import share.ShareDialogParams;
import app.config5.AppEnvironment;
import app.config5.BookshelfSettings;
import app.shelf.popup.BookshelfFloatPopup;
import taskdialog.TaskDialogHelper;
import app.ui.toast.ReaderToast;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply the views and hooks declared abstract below and assign presenter, because
 * the base class reads presenter in many paths but never creates it. The class also acts as the
 * FollowNewContent listener, the online-read callback and the presenter's ShelfUiCallback.
 */
public abstract class BaseBookshelfV2Fragment extends ReaderBaseFragment implements FollowNewContentListener, OnlineReadCallback, ShelfUiCallback {
    /**
     * Assigned only by subclasses, since initPresenter here is empty. Most entry points check it
     * for null first, so events that arrive before it is set are dropped rather than queued.
     */
    public BaseBookshelfV2Presenter presenter;
    public ShelfMarkV2Adapter adapter;
    /**
     * Created in onCreate only when an activity is attached, using the fragment handler.
     * Background tasks use it to create, rename, dissolve and delete empty groups.
     */
    public BookmarkGroupManager categoryManager = null;
    /**
     * Set by showItemMenu when a long-press menu opens. onMarkMenuItemSelected, shareMark, the
     * delete dialog 311 and message 20005 read it later, so it always refers to the last item
     * whose menu was shown, not to whatever is selected now.
     */
    public ShelfMark selectedMark = null;
    public BaseQuickAdapter.OnItemClickListener itemClickListener;
    public BaseQuickAdapter.OnItemLongClickListener itemLongClickListener;
    public ShelfMarkV2Adapter.SelectionListener checkChangeListener;
    public RecyclerView recyclerView;
    public ImageView emptyImage;
    public View emptyView;
    public RelativeLayout backgroundLayout;
    public BookshelfFloatPopup floatingTip = null;
    /**
     * Volatile because posted and background work checks it. It becomes true at the end of
     * onViewCreated, after the views and receivers exist; onResumeLoad and onHiddenChanged ignore
     * calls made before then.
     */
    public volatile boolean viewReady = false;
    /**
     * Vertical list manager (orientation 1 is vertical, not reversed). applyLayoutManager installs
     * it whenever the stored layout type is not the grid value 12851.
     */
    public LinearLayoutManager listLayoutManager = new CategoryWrapContentLinearLayoutManager(getContext(), 1, false);
    /**
     * Starts with 3 columns, but setupGridDecoration overwrites the span count from
     * BookShelfAdapter before the grid is shown.
     */
    public GridLayoutManager gridLayoutManager = new CategoryWrapContentGridLayoutManager(getContext(), 3);
    public RefreshLayout refreshLayout = null;
    public LinearMenuOfOneBookV2 oneBookMenu;
    public LinearMenuOfGroupBook groupBookMenu;
    public Context appContext;
    public FrameLayout contentContainer;
    public View contentView;
    public BookShelfHandler adBanner;
    public boolean nightMode = false;
    public boolean pendingRefresh = false;
    /**
     * Saved when a local book is tapped, so that once permission is granted for request code 501
     * the permission or settings callback can open the same position.
     */
    public int pendingPosition;
    /**
     * Passed to openImportBook once storage permission for request 500 is granted. It is set to 3
     * when the import entry in the list is tapped and to 1 for message 300016.
     */
    public int entryType = 1;
    /**
     * JSON text set through setPendingPushParams. The next onResumeLoad passes it to the
     * presenter, copies selected keys into the page-view statistic and then empties it, so one
     * push is reported only once.
     */
    public String pendingPushParams = "";
    public ShelfHeaderHelper floatHelper;
    public ViewGroup bannerContainer;
    public ReaderToast toastHelper;
    public View headerView;
    public View rootView;
    /**
     * Both storage permissions are checked and requested together; needStoragePermission reports
     * true if either one is missing.
     */
    public static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Static, so the value lasts for the whole process rather than one fragment instance.
     * resetFirstEnter clears it after the first resume.
     */
    public static boolean firstEnterShelf = true;
    /**
     * Static guard that stops updateEmptyView from attaching the empty view again and again. It is
     * cleared whenever the shelf has data, on each resume, and by resetSelectState.
     */
    public static boolean emptyHintShown = false;
    /**
     * Running scroll state passed to ViewFader.onScrollBy along with each scroll delta, so the
     * header fades by the total distance scrolled.
     */
    public final ViewFader.FadeState scrollTracker = new ViewFader.FadeState();
    /**
     * Last selection count given to onSelectionCountChanged. It is compared against the new count
     * so the presenter is told only when the count actually changes.
     */
    public int lastPanelState;
    public NotificationManager notificationManager = null;

    /**
     * Called from initViews after the content view has been added and before the banner, floating
     * helper and list are built, so subclass views exist before the base wiring runs.
     */
    public abstract void initDefaultViews();

    /**
     * Receives every selection count that reaches onSelectionCountChanged, including repeats of
     * the same count.
     */
    public abstract void onShelfPositionChanged(int count);

    /**
     * Called after entryType has been set, from the import-entry tap (3) and from message 300016
     * (1).
     */
    public abstract void openImportPage();

    /**
     * Empty by default. Back press calls it in select mode, and refreshListData calls it when the
     * adapter data becomes empty.
     */
    public void exitSelectionMode() {
    }

    /**
     * Called when the cover of a group menu is tapped, after the menu has been dismissed.
     */
    public abstract void openMarkEditor(ShelfMark shelfMark);

    @Override
    public void onDataReady() {
    }

    /**
     * Key code 82 is the platform menu key. It is reported as consumed without any other action,
     * and every other key is passed on.
     */
    @Override
    public boolean onMenuKeyPressed(int keyCode, KeyEvent keyEvent) {
        return keyCode == 82;
    }

    public abstract void onTabChanged(int position);

    public void initPresenter() {
    }

    /**
     * The service lookup must come before scheduleStartupTasks, because the delayed startup task
     * reads downloadTaskCenter. viewReady is set only after the views and receivers exist, which
     * lets onResumeLoad run.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.appContext = getAppContext();
        this.downloadTaskCenter = ServiceLocator.getService(BookHandleService.class).getTaskModuleCenter().getTaskModule(1001);
        initViews();
        initEmptyView2();
        registerReceivers();
        this.viewReady = true;
        scheduleStartupTasks();
        copyInternalBooksIfNeeded();
    }

    /**
     * Waits 500 ms on the fragment handler before the startup work, so the storage checks and
     * service start happen after the first layout.
     */
    public final void scheduleStartupTasks() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseBookshelfV2Fragment.this.startDownloadCenterTask();
            }
        }, 500L);
    }

    /**
     * Starts the download task service on a database task, null-checking the field because
     * onDestroy clears it. A signature check that fails schedules message 211 one second later,
     * and a storage check shows a hint toast. The app widget update runs last and does not depend
     * on the checks.
     */
    private void startDownloadCenterTask() {
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                super.run();
                if (BaseBookshelfV2Fragment.this.downloadTaskCenter != null) {
                    BaseBookshelfV2Fragment.this.downloadTaskCenter.startService(BaseBookshelfV2Fragment.this.getAppContext());
                }
            }
        });
        ShelfView shelfView = this.presenter;
        if (shelfView != null && !shelfView.isSignatureValid()) {
            this.handler.sendEmptyMessageDelayed(211, 1000L);
        }
        // Shows one of two toast texts: one when external storage is mounted but has too little
        // space, one when it is not mounted. Any exception from the checks is swallowed so the
        // widget update still runs.
        try {
            if (SysDeviceUtils.isExternalStorageMounted()) {
                if (!SysDeviceUtils.hasEnoughSpaceFor(0L)) {
                    showToast("\u5b58\u50a8\u5361\u7a7a\u95f4\u4e0d\u8db3\uff0c\u53ef\u80fd\u4f1a\u5f71\u54cd\u8f6f\u4ef6\u7684\u6b63\u5e38\u4f7f\u7528\uff0c\u5efa\u8bae\u6e05\u7406\u4e00\u4e0b\u5b58\u50a8\u5361");
                }
            } else {
                showToast("\u5b58\u50a8\u5361\u5f53\u524d\u4e0d\u53ef\u7528,\u5982\u679c\u8fde\u63a5\u6570\u636e\u7ebf\uff0c\u8bf7\u62d4\u6389\u6570\u636e\u7ebf\u91cd\u65b0\u6253\u5f00\u8f6f\u4ef6\u8bd5\u8bd5");
            }
        } catch (Exception ignored) {
            // the storage check is only a hint for the user
        }
        ReaderShortCutManager.updateAppWidget();
    }

    /**
     * Copies the bundled books only while the stored init flag is 0, on a short background task,
     * so the main thread is not blocked by file work.
     */
    public final void copyInternalBooksIfNeeded() {
        if (BookshelfSettings.getBookshelfInitBook() == 0) {
            TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                @Override
                public void run() {
                    super.run();
                    ServiceLocator.getService(BookShelfService.class).copyInternalBooks(0, BaseBookshelfV2Fragment.this.appContext);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    public final void initViews() {
        // rootView comes from onCreateView. Without it or an activity, nothing is built and later
        // calls must cope with null views.
        if (this.rootView == null || getActivity() == null) {
            return;
        }
        // Must run first, because initRecyclerView hands the listener fields to the adapter; built
        // later, the adapter would receive nulls.
        initListeners();
        this.contentContainer = this.rootView.findViewById(R.id.h);
        // The shared content view fills the container (-1 is match parent for both width and
        // height). initRefreshLayout later finds the refresh layout inside this same instance.
        this.contentContainer.addView(getContentView(), -1, -1);
        this.headerView = this.rootView.findViewById(R.id.x0);
        // Order matters: the floating helper must exist before initRecyclerView, because
        // bindHelperToAdapter adds its header only when floatHelper is already set.
        initDefaultViews();
        initBanner();
        initFloatingHelper();
        initRecyclerView();
        initRefreshLayout();
        initEmptyView();
    }

    public final void initEmptyView2() {
        if (DeviceUtils.isNetworkAvailable()) {
            this.handler.sendEmptyMessage(300015);
            return;
        }
        this.handler.sendEmptyMessage(300015);
    }

    /**
     * Inflated without a parent and kept here; updateEmptyView attaches it to the adapter only
     * when the shelf is empty.
     */
    public void initEmptyView() {
        this.emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.a, (ViewGroup) null);
        this.emptyImage = this.emptyView.findViewById(R.id.G);
        if (ChannelChecker.isAlternateChannel()) {
            this.emptyImage.setImageResource(R.drawable.c);
        }
    }

    /**
     * Created once per fragment and skipped on the alternate channel, so floatHelper stays null
     * there and updateFloatingBar and bindHelperToAdapter do nothing.
     */
    public void initFloatingHelper() {
        if (getActivity() == null || ChannelChecker.isAlternateChannel() || this.floatHelper != null) {
            return;
        }
        this.floatHelper = new ShelfHeaderHelper(getActivity(), this.handler);
    }

    /**
     * A pull-to-refresh posts message 300004, which runs the refresh sequence in handleAppMessage.
     * The other refresh callbacks are deliberately empty.
     */
    public final void initRefreshLayout() {
        this.refreshLayout = getContentView().findViewById(R.id.n0);
        // The key is the concrete subclass's simple name, so each shelf subclass stores its own
        // last pull time.
        this.refreshLayout.setPullRefreshTimeSaveKey(getClass().getSimpleName());
        this.refreshLayout.setOnRefreshListener(new ListPageCallback() {
            @Override
            public void onStateChanged(int state) {
            }

            @Override
            public void onRefreshCancel() {
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                BaseBookshelfV2Fragment.this.handler.sendEmptyMessage(300004);
            }
        });
    }

    /**
     * The banner helper is created only once and reused. The container is shown or hidden from the
     * welfare switch each time this runs.
     */
    public void initBanner() {
        if (getActivity() == null || ChannelChecker.isAlternateChannel()) {
            return;
        }
        this.bannerContainer = this.rootView.findViewById(R.id.n);
        if (this.adBanner == null) {
            this.adBanner = new BookShelfHandler((ReaderBaseActivity) getActivity());
        }
        this.bannerContainer.addView(this.adBanner.rootView);
        if (BookshelfSettings.isBookshelfWelfareSwitch()) {
            this.bannerContainer.setVisibility(View.VISIBLE);
        } else {
            this.bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The lambdas forward to private handlers. The selection listener goes through selectItemOnUi,
     * because selection changes may be reported off the main thread.
     */
    public void initListeners() {
        this.itemClickListener = (baseQuickAdapter, view, position) -> handleItemClick(baseQuickAdapter, view, position);
        this.itemLongClickListener = (baseQuickAdapter, view, position) -> handleItemLongClick(baseQuickAdapter, view, position);
        this.checkChangeListener = count -> selectItemOnUi(count);
    }

    /**
     * Checks run in this order: select mode toggles the item; rapid repeat taps are dropped; the
     * import entry opens the import page; local books go through the storage-permission checks;
     * anything else opens directly.
     */
    private void handleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (getActivity() == null) {
            return;
        }
        ShelfMarkV2Adapter shelfMarkV2Adapter = (ShelfMarkV2Adapter) baseQuickAdapter;
        if (shelfMarkV2Adapter.isSelectMode()) {
            shelfMarkV2Adapter.toggleSelect(position);
            return;
        }
        if (AudioBookUtils.isRapidClick()) {
            return;
        }
        LaunchTimeReporter.Companion.getInstance().stopRecord();
        if (this.presenter == null) {
            return;
        }
        // When the adapter shows the import entry, it is the last data item. For example, with
        // four books plus the entry, getDataCount is 5, so a tap at position 4 opens the import
        // page instead of a book.
        if (shelfMarkV2Adapter.hasImportEntry() && position == baseQuickAdapter.getDataCount() - 1) {
            this.entryType = 3;
            openImportPage();
            new StatEvent2.StatEventBuilder("Nshelf").setDataType("Yentry").setColumnId("importBooks").build().report();
            return;
        }
        // pendingPosition is stored before any permission prompt, so a grant in
        // onRequestPermissionsResult or onActivityResult can open the same book.
        if (this.presenter.isLocalBook(position)) {
            this.pendingPosition = position;
            Mark mark = shelfMarkV2Adapter.getMarkAt(position);
            // Books whose path lies under ROOT_PATH + "YWInner/" open without any storage
            // permission check.
            if (mark != null && mark.getBookPath() != null && mark.getBookPath().startsWith(AppConstant.ROOT_PATH + "YWInner/")) {
                openBookAt(position);
                return;
            }
            // On API 30 and above the check is for all-files access. Without it, a settings dialog
            // with request code 501 is shown, and onActivityResult opens the book if access is
            // granted there; if the context is not an activity, the tap does nothing.
            if (Build.VERSION.SDK_INT >= 30) {
                if (!AndroidUiUtils.isAllFilesAccessGranted()) {
                    if (getContext() instanceof Activity) {
                        AndroidUiUtils.showStoragePermissionDialog((Activity) getContext(), 501, false);
                        return;
                    }
                    return;
                } else {
                    openBookAt(position);
                    return;
                }
            }
            // Below API 23 there are no runtime permissions, so the book opens at once. Otherwise
            // the runtime request uses code 501, and onRequestPermissionsResult handles the
            // answer.
            if (Build.VERSION.SDK_INT < 23) {
                openBookAt(position);
                return;
            } else if (needStoragePermission()) {
                requestStoragePermission(501);
                return;
            } else {
                openBookAt(position);
                return;
            }
        }
        openBookAt(position);
    }

    /**
     * Returns true as soon as one permission is not granted (0 means granted), so a grant of only
     * one of the two still counts as needing permission.
     */
    public boolean needStoragePermission() {
        for (int index = 0; index < storagePermissions.length; index++) {
            if (PermissionChecker.checkSelfPermission(getContext(), storagePermissions[index]) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * After a recorded denial the app settings dialog is shown instead of the system prompt.
     * Otherwise a snackbar is shown first and its callback starts the real request. Below API 23
     * nothing happens.
     */
    public void requestStoragePermission(final int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (SettingsStore.isStoragePermissionDenied()) {
                PermissionDialogUtils.showSettingsDialog(getActivity(), getContext().getResources().getString(R.string.h), false);
            } else {
                SnackbarHelper.showSnackbar(getActivity(), 1, new SnackbarHelper.Callback2() {
                    @Override
                    public void callback() {
                        BaseBookshelfV2Fragment.this.requestStoragePermissionNow(requestCode);
                    }
                }, false);
            }
        }
    }

    private void requestStoragePermissionNow(int requestCode) {
        requestPermissions(storagePermissions, requestCode);
    }

    /**
     * Single entry point for opening a shelf item; when presenter is null the request is dropped.
     */
    public final void openBookAt(int position) {
        BaseBookshelfV2Presenter baseBookshelfV2Presenter = this.presenter;
        if (baseBookshelfV2Presenter != null) {
            baseBookshelfV2Presenter.openItem(position);
        }
    }

    /**
     * Returns false for the import entry so that long press is not consumed. Every other case
     * returns true, including ignored ones, so no click follows the long press.
     */
    private boolean handleItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (getShelfAdapter().hasImportEntry() && position == getShelfAdapter().getDataCount() - 1) {
            return false;
        }
        // Long presses are ignored during select mode, for out-of-range positions and when no
        // activity is attached.
        if (this.adapter.isSelectMode() || position < 0 || position > getShelfAdapter().getDataCount() || getActivity() == null) {
            return true;
        }
        BaseBookshelfV2Presenter baseBookshelfV2Presenter = this.presenter;
        if (baseBookshelfV2Presenter == null) {
            return true;
        }
        // Source "0" marks a long press on the row; the child click on R.id.Z uses "1", and the
        // menu statistics send it as "from".
        baseBookshelfV2Presenter.setFromSource("0");
        this.presenter.selectGroup(position);
        return true;
    }

    /**
     * Checks the activity again when the posted runnable runs, because it may have finished after
     * the post was made.
     */
    private void updateSelectionIfAlive(int count) {
        if (ActivityUtils2.isInvalid(getActivity())) {
            return;
        }
        onSelectionCountChanged(count);
    }

    /**
     * Selection callbacks can come from a worker thread. In that case the count is moved to the UI
     * thread, and it is dropped if the activity is already invalid.
     */
    private void selectItemOnUi(int count) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (ActivityUtils2.isInvalid(getActivity())) {
                return;
            }
            getActivity().runOnUiThread(() -> updateSelectionIfAlive(count));
            return;
        }
        onSelectionCountChanged(count);
    }

    /**
     * The subclass hook sees every count, but the presenter hears only about changes. For example,
     * counts 0, 2, 3, 0 call setRefreshing(true) at 2, nothing at 3, and setRefreshing(false) at
     * the final 0.
     */
    public final void onSelectionCountChanged(int count) {
        if (ActivityUtils2.isInvalid(getActivity())) {
            return;
        }
        onShelfPositionChanged(count);
        if (this.lastPanelState == count) {
            return;
        }
        this.presenter.setRefreshing(count != 0);
        this.lastPanelState = count;
    }

    /**
     * Builds the list: layout manager, adapter, the optional float header, scroll and touch
     * listeners, click handlers, and finally the adapter.
     */
    public void initRecyclerView() {
        this.recyclerView = this.rootView.findViewById(R.id.o0);
        // Called before the adapter exists, so the grid span count and item decoration are in
        // place before the first layout.
        applyLayoutManager(this.recyclerView, this.listLayoutManager, this.gridLayoutManager);
        this.adapter = new ShelfMarkV2Adapter(getActivity());
        this.adapter.bindToRecyclerView(this.recyclerView);
        this.adapter.setHeaderFooterEmpty(false, true);
        this.adapter.setHeaderAndEmpty(true);
        this.adapter.setSelectionListener(this.checkChangeListener);
        // Needs both the adapter and floatHelper, which is why initFloatingHelper runs earlier in
        // initViews.
        bindHelperToAdapter();
        // GridLayoutManager extends LinearLayoutManager, so the check below holds in both layouts.
        // The presenter gets the first child's top and height, the first visible position and the
        // visible child count.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View childAt = recyclerView.getChildAt(0);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (childAt != null && (layoutManager instanceof LinearLayoutManager)) {
                    int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    BaseBookshelfV2Presenter baseBookshelfV2Presenter = BaseBookshelfV2Fragment.this.presenter;
                    if (baseBookshelfV2Presenter != null) {
                        baseBookshelfV2Presenter.updateLayout(childAt.getTop(), childAt.getHeight(), firstVisiblePosition, recyclerView.getChildCount());
                    }
                }
                AudioFloatManagerHelper.getInstance().dispatchVisibility(BaseBookshelfV2Fragment.this.getActivity(), Boolean.TRUE, dy);
                // The header fades by the accumulated scroll distance kept in scrollTracker, not
                // by each delta on its own.
                ViewFader.onScrollBy(BaseBookshelfV2Fragment.this.headerView, dy, BaseBookshelfV2Fragment.this.scrollTracker);
            }

            // State 0 is idle. After a stop, slide-in message 1281 is rescheduled 500 ms later, so
            // repeated stops restart the delay. Any other state cancels a pending slide-in and
            // hides the tip at once with 1282. Nothing happens while floatingTip is null.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) {
                    if (BaseBookshelfV2Fragment.this.floatingTip != null) {
                        if (BaseBookshelfV2Fragment.this.handler.hasMessages(1281)) {
                            BaseBookshelfV2Fragment.this.handler.removeMessages(1281);
                        }
                        BaseBookshelfV2Fragment.this.handler.sendEmptyMessageDelayed(1281, 500L);
                        return;
                    }
                    return;
                }
                if (BaseBookshelfV2Fragment.this.floatingTip != null) {
                    if (BaseBookshelfV2Fragment.this.handler.hasMessages(1281)) {
                        BaseBookshelfV2Fragment.this.handler.removeMessages(1281);
                    }
                    BaseBookshelfV2Fragment.this.handler.sendEmptyMessage(1282);
                }
            }
        });
        this.recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                // swallow secondary-pointer presses so multi-touch does not reach the items
                return (motionEvent.getAction() & 0xff) == 5;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
            }
        });
        this.adapter.setOnItemClickListener(this.itemClickListener);
        this.adapter.setOnItemLongClickListener(this.itemLongClickListener);
        // Only taps on the R.id.Z child view open the group menu this way, with source "1" to tell
        // them apart from long presses.
        this.adapter.addChildClickViewIds(new int[]{R.id.Z});
        this.adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (view.getId() == R.id.Z && BaseBookshelfV2Fragment.this.presenter != null) {
                    BaseBookshelfV2Fragment.this.presenter.setFromSource("1");
                    BaseBookshelfV2Fragment.this.presenter.selectGroup(position);
                }
            }
        });
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * A large screen forces the grid layout value 12851 into the stored settings, so the choice
     * remains after the screen changes. The grid decoration is always rebuilt first, even when the
     * list layout ends up being used.
     */
    public final void applyLayoutManager(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager, GridLayoutManager gridLayoutManager) {
        setupGridDecoration(recyclerView, gridLayoutManager);
        if (ScreenModeUtils.isLargeScreen(getContext())) {
            BookshelfSettings.setBookshelfLayoutType(12851);
        }
        if (BookshelfSettings.getBookshelfLayoutType() == 12851) {
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(this.listLayoutManager);
        }
    }

    /**
     * Recomputes the span count, then removes every decoration from index 0 until none are left.
     * Without this, each configuration change would add another set of gaps. Null arguments are
     * ignored.
     */
    public void setupGridDecoration(RecyclerView recyclerView, GridLayoutManager gridLayoutManager) {
        if (recyclerView == null || gridLayoutManager == null) {
            return;
        }
        BookShelfAdapter.updateSpanCount();
        gridLayoutManager.setSpanCount(BookShelfAdapter.getSpanCount());
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        GridAverageGapFixedWidthItemDecoration gridAverageGapFixedWidthItemDecoration = new GridAverageGapFixedWidthItemDecoration(recyclerView.getResources().getDimension(R.dimen.a), 6.0f, 11.0f, 12.0f, 10.0f);
        recyclerView.addItemDecoration(gridAverageGapFixedWidthItemDecoration);
    }

    /**
     * Adds the helper header only when a helper exists and the float-header setting is on; message
     * 8000088 later turns that setting off.
     */
    public final void bindHelperToAdapter() {
        if (this.floatHelper == null || !SettingsStore.isFloatHeaderEnabled()) {
            return;
        }
        this.adapter.addHeaderView(this.floatHelper.getHeaderView());
    }

    /**
     * First clears all pending helper messages. With a notice, the guide header is removed if it
     * is attached, and the notice is loaded and shown unless it is already in the header or the
     * float bar setting is off.
     */
    public final void updateFloatingBar(long delayMillis) {
        ShelfHeaderHelper shelfHeaderHelper = this.floatHelper;
        if (shelfHeaderHelper == null || shelfHeaderHelper.getHandler() == null) {
            return;
        }
        this.floatHelper.getHandler().removeCallbacksAndMessages(null);
        // The notice branch returns early, so the 1271 and 8000090 scheduling below runs only when
        // there is no notice.
        if (this.floatHelper.hasNotice()) {
            if (this.floatHelper.getGuideView() != null && this.adapter.getHeaderLayout() != null && this.floatHelper.getGuideView().getParent() != null) {
                this.floatHelper.removeGuide();
            }
            BaseQuickAdapter baseQuickAdapter = this.adapter;
            if (baseQuickAdapter == null || (baseQuickAdapter.getHeaderLayout() != null && this.floatHelper.getNoticeView().getParent() != null) || !BookshelfSettings.isFloatBarEnabled()) {
                return;
            }
            this.floatHelper.loadNotice();
            this.floatHelper.showNotice();
            return;
        }
        if (this.floatHelper.getNoticeView() != null && this.adapter.getHeaderLayout() != null && this.floatHelper.getNoticeView().getParent() != null) {
            this.floatHelper.removeNotice();
        }
        // Without a notice, 1271 goes out after delayMillis ms (0 sends it at once), and 8000090 always
        // follows after 8 s.
        if (delayMillis == 0) {
            this.floatHelper.getHandler().sendEmptyMessage(1271);
        } else {
            this.floatHelper.getHandler().sendEmptyMessageDelayed(1271, delayMillis);
        }
        this.floatHelper.getHandler().sendEmptyMessageDelayed(8000090, 8000L);
    }

    /**
     * Attaches the empty view once per empty period. For example, if data goes from 3 items to 0,
     * the first call sets the empty view and the flag; later calls do nothing until data returns
     * or the flag is reset.
     */
    public void updateEmptyView() {
        if (this.adapter != null && this.adapter.getDataCount() > 0) {
            emptyHintShown = false;
        } else if (this.adapter != null && !emptyHintShown) {
            if (this.emptyView != null) {
                this.adapter.setEmptyView(this.emptyView);
                emptyHintShown = true;
            }
        }
    }

    /**
     * Registers four system broadcast receivers guarded by the app broadcast permission, and the
     * audio receiver through LocalBroadcastManager. onDestroyView unregisters all five in the same
     * way; bookmarkReceiver is handled separately in onResumeLoad and onPageExit.
     */
    public final void registerReceivers() {
        BranchBaseActivity readerBaseActivity = (ReaderBaseActivity) getActivity();
        if (readerBaseActivity != null) {
            readerBaseActivity.registerReceiver(this.syncReceiver, new IntentFilter(AppEnvironment.ACTION_CLOUD_SYNC_DONE), CommonConstant.BROADCAST_PERMISSION, null);
            readerBaseActivity.registerReceiver(this.shelfRefreshReceiver, new IntentFilter(AppEnvironment.ACTION_REFRESH_SHELF), CommonConstant.BROADCAST_PERMISSION, null);
            IntentFilter loginFilter = new IntentFilter("com.qq.reader.loginok");
            readerBaseActivity.registerReceiver(this.loginReceiver, loginFilter, CommonConstant.BROADCAST_PERMISSION, null);
            IntentFilter intentFilter = new IntentFilter(AudioPlayerActions.ACTION_PROGRESS);
            intentFilter.addAction(AudioPlayerActions.ACTION_STATE);
            intentFilter.addAction(AudioPlayerActions.ACTION_COMPLETE);
            // Audio progress, state and completion actions come from the local broadcast manager,
            // so they are visible only inside the app process.
            LocalBroadcastManager.getInstance(readerBaseActivity).registerReceiver(this.audioReceiver, intentFilter);
            readerBaseActivity.registerReceiver(this.buildInBookReceiver, new IntentFilter("com.qq.reader.bookshelf_buildin_book"), CommonConstant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Does nothing unless audio is playing. A progress action writes the playing chapter id and
     * name into the online book's mark, saves it, and redraws the list; other actions are ignored.
     */
    public BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            AudioPlayController playController = AudioPlayController.getInstance();
            if (!playController.isPlaying()) {
                return;
            }
            // The book is matched by the play info's online book id turned into a string. When no
            // mark has that id, only the list refresh happens.
            if (AudioPlayerActions.ACTION_PROGRESS.equals(action)) {
                PlayInfo playInfo = playController.getPlayInfo();
                if (playInfo != null) {
                    long onlineBookId = playInfo.getOnlineBookId();
                    Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkByBookId(String.valueOf(onlineBookId));
                    if (mark != null) {
                        mark.setPercentStr("第" + playInfo.getChapterId() + "集");
                        mark.setCurChapterId(playInfo.getChapterId());
                        mark.setLastReadChapterName(playInfo.getChapterName());
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(mark, true);
                    }
                }
                BaseBookshelfV2Fragment.this.refreshListData();
            }
        }
    };
    /**
     * A successful login posts 300015, which refreshes the cloud list and the banner. Any other
     * result asks the presenter to show its empty view.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("loginSuccess", false)) {
                BaseBookshelfV2Fragment.this.handler.sendEmptyMessage(300015);
            } else {
                ShelfView shelfView = BaseBookshelfV2Fragment.this.presenter;
                if (shelfView != null) {
                    shelfView.showEmptyView();
                }
            }
        }
    };
    /**
     * When a task leaves the Installing state, the mark's file path is updated to the downloaded
     * file, and 8003 carries the mark and task to the UI thread. Other transitions refresh the
     * list at most every 500 ms unless the state actually changed.
     */
    public TaskStateListener downloadStateListener = new TaskStateListener() {
        @Override
        public void onStateChanged(TaskStateEvent taskStateEvent) {
            TaskStateEnum oldState = taskStateEvent.getOldState();
            TaskStateEnum newState = taskStateEvent.getNewState();
            TaskStateEnum installing = TaskStateEnum.Installing;
            // The database update and lookup run on the callback thread; only the Message goes to
            // the handler, with the mark under "tag_ml" and the task under "tag_dt".
            if (oldState == installing && newState != installing) {
                DownloadBookTask downloadBookTask = (DownloadBookTask) taskStateEvent.getTask();
                Mark markN = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkById("" + downloadBookTask.getId(), true);
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateFilePath(markN, downloadBookTask.getFilePath());
                Message message = Message.obtain();
                message.what = 8003;
                Bundle bundle = new Bundle();
                bundle.putParcelable("tag_ml", markN);
                bundle.putSerializable("tag_dt", downloadBookTask);
                message.setData(bundle);
                BaseBookshelfV2Fragment.this.handler.sendMessage(message);
            } else {
                long jCurrentTimeMillis = System.currentTimeMillis();
                // For example, same-state events at 0, 200 and 600 ms after the last update: the
                // 200 ms event is dropped, and the 600 ms event sends 8001 and becomes the new
                // base time. Because lastUpdateTime starts at 0, the first event always sends.
                if (jCurrentTimeMillis - BaseBookshelfV2Fragment.this.lastUpdateTime > 500L || oldState != newState) {
                    BaseBookshelfV2Fragment.this.lastUpdateTime = jCurrentTimeMillis;
                    BaseBookshelfV2Fragment.this.handler.sendEmptyMessage(8001);
                }
            }
        }
    };
    /**
     * Looked up in onViewCreated and set to null in onDestroy, so each use checks for null first.
     */
    public DownloadTaskService downloadTaskCenter = null;
    public long lastUpdateTime = 0L;
    /**
     * Only forwards message 3006 to the handler. handleAppMessage has no case for 3006, so it goes
     * to the superclass handler.
     */
    public BroadcastReceiver shelfRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppEnvironment.ACTION_REFRESH_SHELF.equals(action)) {
                Handler uiHandler = BaseBookshelfV2Fragment.this.handler;
                if (uiHandler != null) {
                    // The null check covers broadcasts that arrive while the inherited handler is
                    // unavailable.
                    uiHandler.obtainMessage(3006, null).sendToTarget();
                }
            }
        }
    };
    /**
     * Cloud sync completion posts 300012, which reloads the books; a sync start posts 300011,
     * which handleAppMessage accepts without doing anything.
     */
    public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppEnvironment.ACTION_CLOUD_SYNC_START.equalsIgnoreCase(action)) {
                BaseBookshelfV2Fragment.this.handler.sendEmptyMessage(300011);
            } else if (AppEnvironment.ACTION_CLOUD_SYNC_DONE.equalsIgnoreCase(action)) {
                BaseBookshelfV2Fragment.this.handler.sendEmptyMessage(300012);
            }
        }
    };
    /**
     * Registered for two actions in onResumeLoad. A shelf change reloads all books through 8017; a
     * single-book update reloads just that mark through 8015.
     */
    public BroadcastReceiver bookmarkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long jLongExtra;
            String action = intent.getAction();
            if (AppEnvironment.ACTION_SHELF_CHANGED.equalsIgnoreCase(action)) {
                BaseBookshelfV2Fragment.this.handler.sendEmptyMessage(8017);
            } else if (AppEnvironment.ACTION_BOOK_UPDATED.equalsIgnoreCase(action) && (jLongExtra = intent.getLongExtra(AppEnvironment.EXTRA_BOOK_ID, -1L)) > 0) {
                Message messageObtainMessage = BaseBookshelfV2Fragment.this.handler.obtainMessage();
                messageObtainMessage.what = 8015;
                messageObtainMessage.obj = String.valueOf(jLongExtra);
                BaseBookshelfV2Fragment.this.handler.sendMessage(messageObtainMessage);
            }
        }
    };
    /**
     * The action is checked again here even though the filter already limits it to the built-in
     * book action.
     */
    public BroadcastReceiver buildInBookReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (!"com.qq.reader.bookshelf_buildin_book".equalsIgnoreCase(intent.getAction())) {
                return;
            }
            Log.i("refreshBooks", "refreshTab BROADCASTRECEIVER_BOOKSHELF_BUILDIN_BOOK_ACTION");
            // The static flag is true only while refreshBooks is being called, so code that reads
            // it during that call can tell the load came from a built-in book broadcast.
            AppEnvironment.refreshingBuildInBooks = true;
            BaseBookshelfV2Fragment.this.refreshBooks();
            AppEnvironment.refreshingBuildInBooks = false;
        }
    };

    @Override
    public void onDialogDismiss(DialogInterface dialogInterface) {
    }

    /**
     * Action 0 refreshes the shelf and action 1 deletes the selection; each records its own
     * statistic. Other values and rapid repeat taps are ignored.
     */
    public void onManageAction(int action) {
        if (AudioBookUtils.isRapidClick()) {
            return;
        }
        if (action == 0) {
            this.presenter.refreshShelf();
            new StatEvent2.StatEventBuilder("Nshelf").setDataType("Grouping").setColumnId("management").build().report();
        } else if (action == 1) {
            deleteSelected();
            new StatEvent2.StatEventBuilder("Nshelf").setDataType("delete").setColumnId("management").build().report();
        }
    }

    public void deleteSelected() {
        deleteMarks();
    }

    /**
     * A null list only shows the toast. Otherwise a database task finds the default category and
     * hands the list to moveMarksToCategory. That method only queues another task, so the toast is
     * posted to the main looper without waiting for the moves.
     */
    public void moveSelectedMarks(final List<ShelfMark> list) {
        if (list == null) {
            showToast(CommonUtility.getStringById(R.string.w));
            return;
        }
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                // When there is no default category, the task ends quietly with neither a move nor
                // a toast.
                MetroItem metroItemC = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getDefaultCategory();
                if (metroItemC == null) {
                    return;
                }
                BaseBookshelfV2Fragment.this.moveMarksToCategory(metroItemC.getId(), list);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BaseBookshelfV2Fragment.this.showToast(CommonUtility.getStringById(R.string.w));
                    }
                });
            }
        });
    }

    /**
     * The adapter is captured at call time, and the list is copied so later changes by the caller
     * do not affect the background task.
     */
    public void moveMarksToCategory(final int categoryId, List<ShelfMark> list) {
        final ShelfMarkV2Adapter shelfMarkV2Adapter = this.adapter;
        if (list == null) {
            return;
        }
        final List<ShelfMark> arrayList = new ArrayList<>(list);
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                for (ShelfMark shelfMark : arrayList) {
                    if (shelfMark == null) {
                        continue;
                    }
                    // Type 0 moves the single book's mark. Type 1 moves each child of the group
                    // and then deletes the emptied group, unless the group already is the target
                    // category. Other types and null entries are skipped.
                    int shelfMarkType = shelfMark.shelfMarkType;
                    if (shelfMarkType == 0) {
                        Mark currentMark = shelfMark.currentMark;
                        if (currentMark == null) {
                            continue;
                        }
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().moveToCategory(currentMark.getId(), categoryId);
                        continue;
                    }
                    if (shelfMarkType == 1) {
                        List<Mark> groupChild = shelfMark.groupChild;
                        // Skipping a group that already is the target stops the group from being
                        // deleted right after its own books were moved into it.
                        if (groupChild != null && shelfMark.groupId != categoryId) {
                            for (Mark mark : groupChild) {
                                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().moveToCategory(mark.getId(), categoryId);
                            }
                            BaseBookshelfV2Fragment.this.categoryManager.deleteEmptyGroup(shelfMark.groupId);
                        }
                    }
                }
                // Afterwards select mode is turned off on the UI thread before the reload. If the
                // adapter is not in select mode, refreshMarks is called directly from the task.
                if (ActivityUtils2.isInvalid(BaseBookshelfV2Fragment.this.getActivity())) {
                    return;
                }
                if (shelfMarkV2Adapter.isSelectMode()) {
                    if (BaseBookshelfV2Fragment.this.getActivity() == null) {
                        return;
                    }
                    BaseBookshelfV2Fragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtils2.isInvalid(BaseBookshelfV2Fragment.this.getActivity())) {
                                return;
                            }
                            shelfMarkV2Adapter.setSelectMode(false);
                            BaseBookshelfV2Fragment.this.refreshMarks();
                        }
                    });
                    return;
                }
                BaseBookshelfV2Fragment.this.refreshMarks();
            }
        });
    }

    public final void deleteMarks() {
        this.presenter.hideLoading();
    }

    /**
     * bookId and bookName come from the caller; the selected mark is used only to mark the share
     * as audio when its type is 4. Without a selected mark or a current mark, nothing is shared.
     */
    public void shareMark(String bookId, String bookName) {
        ShelfMark shelfMark = this.selectedMark;
        if (shelfMark == null) {
            return;
        }
        Mark mark = shelfMark.currentMark;
        if (mark == null) {
            return;
        }
        // The share dialog is built from these three values only, so the caller must pass the id
        // and name of the same book as selectedMark.
        ShareDialogParams shareParams = new ShareDialogParams.ShareInfoBuilder().setBookId(bookId).setBookName(bookName).setAudio(mark.getType() == 4).build();
        ServiceLocator.getService(ShareService.class).showShareDialog(getActivity(), shareParams);
    }

    public void showEmptyState() {
        updateEmptyView();
    }

    /**
     * One dialog covers both creating a new group and renaming an existing one; the callback that
     * fires decides whether categoryManager creates or renames.
     */
    public void showCreateCategoryDialog(ShelfMark shelfMark) {
        CreateOrRenameCategoryDialog createOrRenameCategoryDialog = new CreateOrRenameCategoryDialog(getContext(), shelfMark);
        createOrRenameCategoryDialog.setListener(new CreateOrRenameCategoryDialog.CategoryListener() {
            @Override
            public void onCreateCategory(String name) {
                BaseBookshelfV2Fragment.this.categoryManager.createGroup(name);
            }

            @Override
            public void onRenameCategory(String oldName, String newName) {
                BaseBookshelfV2Fragment.this.categoryManager.renameGroup(oldName, newName);
            }
        });
        createOrRenameCategoryDialog.show();
    }

    /**
     * Back is consumed only while the adapter is in select mode; otherwise the host handles it.
     * With no presenter, back is never consumed here.
     */
    @Override
    public boolean onBackPressed() {
        if (this.presenter == null) {
            return false;
        }
        ShelfMarkV2Adapter shelfMarkV2Adapter = this.adapter;
        if (shelfMarkV2Adapter != null && shelfMarkV2Adapter.isSelectMode()) {
            exitSelectionMode();
            return true;
        }
        return false;
    }

    /**
     * Handles the ids added by buildOneBookMenu and buildGroupMenu. The statistic map carries the
     * presenter's from-source and ext1 "0". Returns false when nothing is selected or there is no
     * presenter; ids it does not know return true.
     */
    public boolean onMarkMenuItemSelected(int menuId, Bundle bundle) {
        if (this.selectedMark == null || this.presenter == null) {
            return false;
        }
        // The presenter is given the selected mark before any branch runs, because the presenter
        // operations below work on its current shelf mark.
        this.presenter.setCurrentShelfMark(this.selectedMark);
        HashMap<String, String> map = new HashMap<>();
        map.put("from", this.presenter.getFromSource());
        map.put("ext1", "0");
        ShelfMark shelfMark = this.selectedMark;
        Mark currentMark = shelfMark.currentMark;
        switch (menuId) {
            case 1:
                this.presenter.hideLoading();
                reportEvent("event_XA028", map);
                new StatEvent2.StatEventBuilder("shelf").setDataId(String.valueOf(currentMark.getBookId())).setColumnId("bookRemoveConfirm").build().report();
                return true;
            case 4:
                this.presenter.refreshShelf();
                reportEvent("event_XA029", map);
                return true;
            case 5:
                // Pin (5) and item 7 return false for a single book whose unpublish flag is 1,
                // matching the flag given to addItemWithFlag when the menu was built.
                if (shelfMark.shelfMarkType == 0 && currentMark.getUnpublish() == 1) {
                    return false;
                }
                this.presenter.pinToTop();
                showToast(CommonUtility.getStringById(R.string.O0));
                if (this.selectedMark.shelfMarkType == 0) {
                    reportEvent("event_XA030", map);
                } else {
                    new StatEvent2.StatEventBuilder("Nshelf").setDataType("top").setColumnId("EditGrouping").build().report();
                }
                return true;
            case 6:
                this.presenter.unpinFromTop();
                showToast(CommonUtility.getStringById(R.string.e));
                return true;
            case 7:
                if (shelfMark.shelfMarkType == 0 && currentMark.getUnpublish() == 1) {
                    return false;
                }
                this.presenter.exitEditMode();
                reportEvent("event_XA031", map);
                return true;
            case 21:
                showCreateCategoryDialog(shelfMark);
                new StatEvent2.StatEventBuilder("Nshelf").setDataType("modify").setColumnId("EditGrouping").build().report();
                return true;
            case 22:
                showDissolveDialog(shelfMark);
                new StatEvent2.StatEventBuilder("Nshelf").setDataType("dissolve").setColumnId("EditGrouping").build().report();
                return true;
            case 23:
                showRenameDialog(shelfMark);
                Mark mark = this.selectedMark.currentMark;
                new StatEvent2.StatEventBuilder("Nshelf").setDataType("rename").setDataId(mark.getId()).setColumnId("EditGrouping").build().report();
                return true;
            default:
                return true;
        }
    }

    /**
     * Creates one styled toast and reuses it, so a new message replaces the text of the one shown
     * instead of stacking toasts.
     */
    public void showToast(String str) {
        if (this.toastHelper == null) {
            this.toastHelper = ReaderToast.makeStyled(getActivity(), 0, 2);
        }
        this.toastHelper.setMessage(str);
        this.toastHelper.show();
    }

    /**
     * When the adapter has no data, select mode is left before the redraw, so the screen does not
     * stay in select mode with nothing to select.
     */
    public void refreshListData() {
        BaseQuickAdapter baseQuickAdapter = this.adapter;
        if (baseQuickAdapter == null) {
            return;
        }
        if (baseQuickAdapter.getData().size() == 0) {
            exitSelectionMode();
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Clears only the static empty-hint flag, so the next empty shelf will attach the empty view
     * again.
     */
    public void resetSelectState() {
        emptyHintShown = false;
    }

    /**
     * Sends 1283 to the host activity's own handler, not to this fragment's handler, and only when
     * the host is a ReaderBaseActivity that has a handler.
     */
    public final void notifyHandlerRefresh() {
        if (!(getActivity() instanceof ReaderBaseActivity)) {
            return;
        }
        ReaderBaseActivity readerBaseActivity = (ReaderBaseActivity) getActivity();
        if (readerBaseActivity.getHandler() == null) {
            return;
        }
        readerBaseActivity.getHandler().sendEmptyMessage(1283);
    }

    public void refreshMarks() {
        loadBooks(false);
    }

    /**
     * Debounces follow-update requests: while a 30000 message is waiting, more calls are ignored,
     * so a burst within 500 ms produces a single request.
     */
    public final void requestFollowUpdate() {
        if (!this.handler.hasMessages(30000)) {
            Message message = Message.obtain();
            message.what = 30000;
            this.handler.sendMessageDelayed(message, 500L);
        }
    }

    /**
     * Central message switch. Handled codes return true, apart from a few guarded early returns of
     * false; unknown codes go to the superclass. Cases 300017 and 300018 leave the switch by break
     * and reach the final return true.
     */
    @Override
    public boolean handleAppMessage(Message message) {
        switch (message.what) {
            // Sent 1.5 s after each resume; the ad list is fetched only when AdUtil says a pull is
            // needed.
            case 1:
                if (AdUtil.isNeedPullAdvertisement(getAppContext())) {
                    ServiceRouter.getAdvService().getAdListFormServer();
                }
                return true;
            // Reports the signature failure info, then shows dialog 400, which onCreateDialog
            // builds.
            case 211: {
                Map<String, String> map = new HashMap<>();
                map.put("param_FailCode", CommonUtility.getSignatureInfo());
                RdmServiceHelper.onUserAction("event_signature", false, 0L, 0L, map);
                showFragmentDialog(400);
                return true;
            }
            case 592:
                if (this.presenter != null) {
                    this.presenter.refreshRecommendBooks();
                }
                return true;
            // Stops the refresh spinner through 10007, then shows a short toast except on the
            // alternate channel.
            case 1124:
                this.handler.sendEmptyMessage(10007);
                if (!ChannelChecker.isAlternateChannel()) {
                    Toast.makeText(BaseApplication.getInstance().getApplicationContext(), "请先登录", 0).show();
                }
                return true;
            // 1281 slides the ad tip in and 1282 hides it; the scroll listener sends them around
            // scroll stops and starts.
            case 1281:
                if (this.floatingTip != null) {
                    this.floatingTip.slideIn();
                }
                return true;
            case 1282:
                if (this.floatingTip != null) {
                    this.floatingTip.hide();
                }
                return true;
            // Rebuilds the ad tip here and also forwards 1283 to the activity handler.
            case 1283:
                showTipView();
                notifyHandlerRefresh();
                return true;
            case 8001:
                refreshListData();
                return true;
            // Applies the installed mark to its row and removes the finished task from the
            // download service. Any exception from the bundle or the service is logged instead of
            // crashing the handler.
            case 8003:
                try {
                    Bundle data = message.getData();
                    if (data != null) {
                        Mark mark = (Mark) data.getParcelable("tag_ml");
                        DownloadBookTask downloadBookTask = (DownloadBookTask) data.getSerializable("tag_dt");
                        if (mark != null && downloadBookTask != null) {
                            this.adapter.updateMark(mark);
                            this.downloadTaskCenter.removeTask(downloadBookTask);
                        }
                    }
                    refreshListData();
                } catch (Exception e2) {
                    Log.d("BaseBookshelfFragment", e2.getMessage());
                }
                return true;
            // Stops the spinner, then reloads the marks only when the message carries a non-empty
            // Mark array; a null array ends the case early.
            case 8007: {
                message.arg1 = 1;
                if (!BookshelfSettings.isCloudSyncOn()) {
                    message.arg1 = 0;
                }
                if (this.refreshLayout != null) {
                    this.refreshLayout.setRefreshing(false);
                }
                Mark[] markArr = (Mark[]) message.obj;
                if (markArr == null) {
                    return true;
                }
                if (markArr.length > 0) {
                    refreshMarks();
                }
                return true;
            }
            case 8008:
                if (this.refreshLayout != null) {
                    this.refreshLayout.setRefreshing(false);
                }
                return true;
            // Loads the updated mark fresh from the database by its string book id, then redraws
            // the list.
            case 8015: {
                Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkByBookId((String) message.obj);
                this.adapter.updateMark(mark);
                refreshListData();
                return true;
            }
            case 8016:
                if (this.refreshLayout != null) {
                    this.refreshLayout.setRefreshing(false);
                }
                return true;
            case 8017:
                refreshBooks();
                return true;
            // After a redraw, shows the empty state when there is no data, otherwise clears the
            // empty-hint flag.
            case 10001:
                refreshListData();
                if (this.adapter.getDataCount() == 0) {
                    showEmptyState();
                } else {
                    resetSelectState();
                }
                return true;
            case 10006:
                refreshBooks();
                if (this.refreshLayout != null) {
                    this.refreshLayout.setRefreshing(false);
                }
                return true;
            case 10007:
                if (this.refreshLayout != null) {
                    this.refreshLayout.setRefreshing(false);
                }
                return true;
            case 10016:
                if (this.presenter != null) {
                    ReaderJumpUtil.openLoginPage(getActivity(), true, null);
                }
                return true;
            // Schedules message 11002 one second later. This switch has no case for 11002, so it
            // goes to the superclass.
            case 11001:
                this.handler.sendEmptyMessageDelayed(11002, 1000L);
                return true;
            case 20001: {
                Object obj = message.obj;
                if (obj != null) {
                    showToast(obj.toString());
                }
                return true;
            }
            case 20002:
                showToast("修改成功");
                refreshMarks();
                return true;
            // In select mode every selected item is moved; otherwise only the item whose menu was
            // last opened. The target is the default category.
            case 20005: {
                if (this.adapter == null) {
                    return true;
                }
                List<ShelfMark> arrayList;
                if (this.adapter.isSelectMode()) {
                    arrayList = new ArrayList<>(this.adapter.getSelectedShelfMarks());
                } else {
                    arrayList = new ArrayList<>();
                    arrayList.add(this.selectedMark);
                }
                moveSelectedMarks(arrayList);
                return true;
            }
            case 20006:
                showToast(CommonUtility.getStringById(R.string.z));
                refreshMarks();
                return true;
            // This fragment becomes the FollowNewContent listener before the request is made, so
            // the result comes back to this instance.
            case 30000: {
                FollowNewContent followNewContent = ServiceLocator.getService(BookHandleService.class).getFollowNewContent();
                followNewContent.setListener(this);
                followNewContent.request();
                return true;
            }
            case 65538:
                return true;
            // The popup is shown only while the fragment is visible and not already showing it.
            case 65552:
                if (!isHidden()) {
                    BookshelfFloatPopup bookshelfFloatPopup = this.floatingTip;
                    if (bookshelfFloatPopup != null && !bookshelfFloatPopup.isPopupShowing()) {
                        this.floatingTip.show3();
                        return true;
                    }
                }
                return true;
            case 65553:
                if (this.presenter != null) {
                    this.presenter.onProgress(message.arg1);
                }
                return true;
            case 70001:
                handleMarkUpdate(message);
                return true;
            case 70002: {
                String str = (String) message.obj;
                ReaderToast.makeCharText(getActivity(), str, 1).show();
                return true;
            }
            // Runs the pull-to-refresh sequence: saves the refresh time, requests a debounced
            // follow update, fetches ad data if its cache is empty, and schedules the tip, banner
            // and float-bar updates plus the retry of failed books and a cloud list update.
            case 300004: {
                RefreshTimeStore.saveRefreshTime(this.appContext, System.currentTimeMillis());
                requestFollowUpdate();
                if (ConcessionAdDataHandler.getInstance().isCacheEmpty()) {
                    ConcessionAdDataHandler.getInstance().requestAdData();
                }
                // The follow-up work is spread one second after the pull rather than done inline,
                // so the handler returns quickly.
                this.handler.sendEmptyMessageDelayed(1283, 1000L);
                ReadTimeTaskHelper readTimeTaskHelper = this.adBanner;
                if (readTimeTaskHelper != null && readTimeTaskHelper.getHandler() != null) {
                    this.adBanner.getHandler().sendEmptyMessageDelayed(1241, 1000L);
                }
                updateFloatingBar(1000L);
                this.handler.sendEmptyMessageDelayed(300020, 1000L);
                this.handler.sendEmptyMessageDelayed(300021, 1000L);
                return true;
            }
            case 300005: {
                int position = message.arg1;
                if (this.presenter != null) {
                    this.presenter.openItem(position);
                }
                return true;
            }
            case 300006: {
                int position = message.arg1;
                if (this.presenter != null) {
                    this.presenter.setFromSource("0");
                    this.presenter.selectGroup(position);
                }
                return true;
            }
            case 300008:
            case 300011:
                return true;
            case 300012:
                refreshBooks();
                return true;
            case 300013:
                if (BookShelfUtils.shouldAutoSync(this.appContext) || SexSelectionPrefs.needSync) {
                    if (this.presenter != null) {
                        this.presenter.updateCloudList(false);
                    }
                }
                return true;
            // Operator precedence groups the last two tests. For example, a shelf with 0 marks and
            // a stored primary cloud version of 5 syncs even when both flags are false.
            case 300014:
                if (BookShelfUtils.shouldSyncOnStart(this.appContext) || SexSelectionPrefs.needSync || ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkCount() == 0 && CloudVersionFileUtil.readPrimaryVersion() != 0L) {
                    if (this.presenter != null) {
                        this.presenter.updateCloudList(false);
                    }
                }
                return true;
            case 300015: {
                if (this.presenter != null) {
                    this.presenter.updateCloudList(false);
                }
                ReadTimeTaskHelper readTimeTaskHelper = this.adBanner;
                if (readTimeTaskHelper != null && readTimeTaskHelper.getHandler() != null) {
                    this.adBanner.getHandler().sendEmptyMessage(1241);
                }
                return true;
            }
            case 300016:
                if (getActivity() == null) {
                    return false;
                }
                reportEvent("event_XA024", null);
                this.entryType = 1;
                openImportPage();
                return true;
            // Used for canceled results of request codes 10001 to 10003; it only leaves the
            // switch.
            case 300017:
                break;
            // When automatic sync is allowed, asks for followed-content updates only if the shelf
            // holds at least one online book.
            case 300018:
                if (BookShelfUtils.shouldAutoSync(this.appContext)) {
                    if (this.adapter != null && this.adapter.getOnlineBookCount() > 0) {
                        requestFollowUpdate();
                    }
                }
                break;
            case 300020:
                if (this.presenter == null) {
                    return true;
                }
                // Each book the presenter reports from the failed-books fetch causes a cloud list
                // update, whether or not it succeeded.
                this.presenter.fetchFailedBooks(new CloudSyncListener() {
                    @Override
                    public void onBookUpdated(CloudBookmarkRecord cloudBookmarkRecord, boolean isSuccess) {
                        Log.d("BaseBookshelfFragment", "synDone()... isSuccess = " + isSuccess);
                        BaseBookshelfV2Fragment.this.presenter.updateCloudList(false);
                    }

                    @Override
                    public void onSyncStart() {
                    }

                    @Override
                    public void onSyncEnd() {
                    }

                    @Override
                    public void onSyncResult(CloudSyncResult cloudSyncResult) {
                    }
                });
                return true;
            case 300021:
                if (this.presenter != null) {
                    this.presenter.updateCloudList(true);
                }
                return true;
            case 300022: {
                Mark mark = (Mark) message.obj;
                this.adapter.updateMark(mark);
                refreshListData();
                return true;
            }
            // The scroll happens first. If the list was already away from the top, that scroll is
            // the whole response; a tap while at the top starts the refresh spinner, unless taps
            // come too quickly, in which case false is returned.
            case 8000007:
                if (this.recyclerView != null) {
                    this.recyclerView.smoothScrollToPosition(0);
                    if (BookshelfSettings.getBookshelfLayoutType() == 12851) {
                        LinearLayoutManager gridManager = this.gridLayoutManager;
                        // The first visible position is read right after a smooth scroll has
                        // started, so it still reflects where the list was before the tap.
                        if (gridManager != null && gridManager.findFirstVisibleItemPosition() > 0) {
                            this.recyclerView.smoothScrollToPosition(0);
                            return true;
                        }
                    } else {
                        LinearLayoutManager linearLayoutManager = this.listLayoutManager;
                        if (linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                            this.recyclerView.smoothScrollToPosition(0);
                            return true;
                        }
                    }
                    if (BookShelfUtils.isClickTooFrequent()) {
                        return false;
                    }
                    if (this.refreshLayout != null) {
                        this.refreshLayout.setRefreshing(true);
                    }
                }
                return true;
            // Removes the float header and turns the setting off, so bindHelperToAdapter will not
            // add it back.
            case 8000088: {
                BaseQuickAdapter baseQuickAdapter = this.adapter;
                if (baseQuickAdapter != null && baseQuickAdapter.getHeaderLayoutCount() > 0) {
                    this.adapter.removeHeaderView(this.floatHelper.getHeaderView());
                }
                SettingsStore.setFloatHeaderEnabled(false);
                return true;
            }
            // Adds the guide header only if the settings allow it, the adapter is not in category
            // mode and the guide is not already attached, then scrolls to the header.
            case 8000089:
                if (ChannelChecker.isAlternateChannel()) {
                    return false;
                }
                if (BookshelfSettings.shouldShowGuideHeader() && !this.adapter.isCategoryMode()) {
                    BaseQuickAdapter baseQuickAdapter = this.adapter;
                    if (baseQuickAdapter != null && (baseQuickAdapter.getHeaderLayout() == null || this.floatHelper.getGuideView().getParent() == null)) {
                        this.adapter.addHeaderView(this.floatHelper.getGuideView());
                        int headerPosition = this.adapter.getHeaderViewPosition();
                        if (headerPosition >= 0) {
                            this.recyclerView.smoothScrollToPosition(headerPosition);
                        }
                    }
                }
                return true;
            case 8000092: {
                BaseQuickAdapter baseQuickAdapter = this.adapter;
                if (baseQuickAdapter != null && baseQuickAdapter.getHeaderLayout() != null && this.floatHelper.getGuideView() != null && this.floatHelper.getGuideView().getParent() != null) {
                    this.adapter.removeHeaderView(this.floatHelper.getGuideView());
                }
                return true;
            }
            case 8000093: {
                BaseQuickAdapter baseQuickAdapter = this.adapter;
                if (baseQuickAdapter != null && baseQuickAdapter.getHeaderLayout() != null && this.floatHelper.getNoticeView() != null && this.floatHelper.getNoticeView().getParent() != null) {
                    this.adapter.removeHeaderView(this.floatHelper.getNoticeView());
                }
                return true;
            }
            // A notice header needs non-empty notice text and a non-category view; as with the
            // guide, it is added only when not already attached.
            case 8000094:
                if (!TextUtils.isEmpty(BookshelfSettings.getNoticeText()) && !this.adapter.isCategoryMode()) {
                    BaseQuickAdapter baseQuickAdapter = this.adapter;
                    if (baseQuickAdapter != null && (baseQuickAdapter.getHeaderLayout() == null || this.floatHelper.getNoticeView().getParent() == null)) {
                        this.adapter.addHeaderView(this.floatHelper.getNoticeView());
                        int headerPosition = this.adapter.getHeaderViewPosition();
                        if (headerPosition >= 0) {
                            this.recyclerView.smoothScrollToPosition(headerPosition);
                        }
                    }
                }
                return true;
            default:
                return super.handleAppMessage(message);
        }
        return true;
    }

    /**
     * message.obj is either a single Mark or a List of Marks. Each one is removed from the adapter
     * and its category id collected; select mode is turned off, and categories that became empty
     * are cleaned up in the background.
     */
    public final void handleMarkUpdate(Message message) {
        try {
            Object obj = message.obj;
            // A TreeSet drops duplicate ids, so three removed books from one group lead to only
            // one empty-group check.
            Set<Integer> categorySet = new TreeSet<>();
            if (obj instanceof Mark) {
                Mark mark = (Mark) obj;
                this.adapter.removeMark((Mark) obj);
                categorySet.add(mark.getCategoryID());
            } else {
                try {
                    for (Mark mark2 : (List<Mark>) obj) {
                        categorySet.add(mark2.getCategoryID());
                        this.adapter.removeMark(mark2);
                    }
                } catch (Exception e2) {
                    Log.e("BaseBookshelfFragment", "err " + e2.getMessage());
                }
            }
            // Exceptions in this block, including a failed cast of the list, are logged. The
            // refresh and empty check below run in any case.
            this.adapter.setSelectMode(false);
            removeEmptyCategories(categorySet);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        refreshListData();
        BaseQuickAdapter baseQuickAdapter = this.adapter;
        // An empty shelf shows the empty view and, outside category mode, reloads the all-books
        // category.
        if (baseQuickAdapter != null && baseQuickAdapter.getDataCount() == 0) {
            showEmptyState();
            if (!this.adapter.isCategoryMode()) {
                this.presenter.reloadMarks(Mark.CATEGORY_ALL_VALUE_ID);
            }
        } else {
            emptyHintShown = false;
        }
    }

    /**
     * A null or empty set does nothing. The caller's set is changed in place by the removals
     * below.
     */
    public final void removeEmptyCategories(final Set<Integer> set) {
        if (set != null && set.size() != 0) {
            // The built-in all, online and unknown categories are removed from the set, so they
            // are never offered for empty-group deletion.
            set.remove(Integer.valueOf(Mark.CATEGORY_ALL_VALUE_ID));
            set.remove(Integer.valueOf(Mark.CATEGORY_ONLINE_VALUE_ID));
            set.remove(Integer.valueOf(Mark.CATEGORY_UNKNOWN_VALUE_ID));
            TaskScheduler.getInstance().addTask(new ReaderDBTask() {
                @Override
                public void run() {
                    boolean removedAny = false;
                    for (Integer categoryId : set) {
                        boolean removed = BaseBookshelfV2Fragment.this.categoryManager.deleteEmptyGroup(categoryId);
                        if (!removedAny && removed) {
                            removedAny = true;
                        }
                    }
                    // Reloads the marks once, and only when at least one group was really deleted.
                    if (removedAny) {
                        BaseBookshelfV2Fragment.this.refreshMarks();
                    }
                }
            });
        }
    }

    /**
     * A new menu is built each time it is shown, so it reflects the mark's current pin state,
     * progress and type.
     */
    public void showOneBookMenu(int position) {
        Mark mark = getShelfAdapterForMenu().getMarkAt(position);
        if (mark == null) {
            return;
        }
        buildOneBookMenu(mark);
        this.oneBookMenu.show();
    }

    public void showGroupMenu(int position) {
        ShelfMark item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        buildGroupMenu(item);
        this.groupBookMenu.show();
        new ClickStatEvent.Builder("Nshelf").setDataType("pop").setColumnId("EditGrouping").build().report();
    }

    /**
     * Records the tapped item as selectedMark and tells the presenter its mark and index before
     * opening a menu. Type 0 opens the single-book menu, any other type the group menu.
     */
    public void showItemMenu(int position) {
        if (getActivity() == null) {
            return;
        }
        ShelfMark item = getShelfAdapterForMenu().getItem(position);
        if (item == null) {
            return;
        }
        ShelfMark shelfMark = this.selectedMark = getShelfAdapterForMenu().getItem(position);
        if (this.presenter != null) {
            this.presenter.setCurrentShelfMark(shelfMark);
            this.presenter.setCurrentIndex(position);
        }
        if (item.shelfMarkType == 0) {
            showOneBookMenu(position);
        } else {
            showGroupMenu(position);
        }
    }

    /**
     * Renaming applies only to single books that have a current mark.
     */
    public final void showRenameDialog(final ShelfMark shelfMark) {
        RenameBookNameDialog renameBookNameDialog = new RenameBookNameDialog(requireContext(), shelfMark);
        renameBookNameDialog.setListener(new RenameBookNameDialog.OnRenameListener() {
            @Override
            public void onRename(final String oldName, final String newName) {
                if (shelfMark.shelfMarkType != 0) {
                    return;
                }
                final Mark mark = shelfMark.currentMark;
                if (mark == null) {
                    return;
                }
                // The new name is written to the mark on a database task. Only a successful update
                // reports the old and new names and posts 300022 to redraw that row.
                TaskScheduler.getInstance().addTask(new ReaderDBTask() {
                    @Override
                    public void run() {
                        mark.setBookName(newName);
                        if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateMark(mark)) {
                            new ClickStatEvent.Builder("Nshelf").setDataType("rename").setColumnId("result").setDataId(mark.getId()).setExtra(oldName).setExtra2(newName).build().report();
                            Handler uiHandler = BaseBookshelfV2Fragment.this.handler;
                            if (uiHandler != null) {
                                uiHandler.obtainMessage(300022, mark).sendToTarget();
                            }
                        }
                    }
                });
            }
        });
        renameBookNameDialog.show();
        // This statistic is recorded when the dialog is shown, separately from the result
        // statistic recorded after a successful rename.
        Mark mark = shelfMark.currentMark;
        new ClickStatEvent.Builder("Nshelf").setDataType("rename").setDataId(mark.getId()).setColumnId("pop").setExtra(mark.getBookName()).build().report();
    }

    /**
     * The group id and children are read before the dialog opens. Cancel records a "reserve"
     * statistic; confirm dissolves the group with those captured values.
     */
    public void showDissolveDialog(ShelfMark shelfMark) {
        final int groupId = shelfMark.groupId;
        final List list = shelfMark.groupChild;
        new AlertDialogWrapper.Builder(getContext()).setTitleText(CommonUtility.getStringById(R.string.v)).setMessage2(CommonUtility.getStringById(R.string.y)).setNegativeButtonText(CommonUtility.getStringById(R.string.N), (dialogInterface, which) -> onDissolveCancelClick(dialogInterface, which)).setPositiveButtonText(CommonUtility.getStringById(R.string.x), (dialogInterface, which) -> dissolveGroup(groupId, list, dialogInterface, which)).create2().show();
    }

    public static void onDissolveCancelClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        new StatEvent2.StatEventBuilder("Nshelf").setDataType("reserve").setColumnId("dissolveGrouping").build().report();
    }

    /**
     * The group and its marks are handled on a database task; this method does not reload the
     * list.
     */
    private void dissolveGroup(final int categoryId, final List categoryChilds, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                BaseBookshelfV2Fragment.this.categoryManager.deleteGroupWithMarks(categoryId, categoryChilds);
            }
        });
        new StatEvent2.StatEventBuilder("Nshelf").setDataType("dissolve").setColumnId("dissolveGrouping").build().report();
    }

    /**
     * Builds the single-book sheet: pin or unpin, cover, last read time, progress, author, then
     * add-to-group, rename or item 7, and delete, all routed to onMarkMenuItemSelected.
     */
    public final void buildOneBookMenu(Mark mark) {
        int unpublish = mark.getUnpublish();
        this.oneBookMenu = new LinearMenuOfOneBookV2(getActivity());
        // A sort index of 0 or less means the book is not pinned, so pin (5) is offered with the
        // unpublish flag; otherwise unpin (6).
        if (mark.getSortIndex() <= 0) {
            this.oneBookMenu.addItemWithFlag(5, CommonUtility.getStringById(R.string.P), null, unpublish);
        } else {
            this.oneBookMenu.addItem(6, CommonUtility.getStringById(R.string.u), null);
        }
        this.oneBookMenu.setOnDismissListener(new AbstractDismissListener() {
            @Override
            public Releasable getCallback() {
                return null;
            }

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                super.onDismiss(dialogInterface);
            }
        });
        final int type = mark.getType();
        this.oneBookMenu.setBookType(type);
        this.oneBookMenu.loadCover(mark);
        String lastReadTime = BookShelfUtils.formatLastReadTime(mark.getOperateTime());
        this.oneBookMenu.setLastRead(lastReadTime);
        if (mark.getBookId() > 0L) {
            long bookId = mark.getBookId();
            String readProgress = ReadProgressDbHandler.getInstance().getReadProgress(String.valueOf(bookId));
            this.oneBookMenu.setReadProgress(readProgress);
        } else {
            this.oneBookMenu.setReadProgress(null);
        }
        this.oneBookMenu.setBookTitle(mark.getBookShortName());
        if (mark.getAuthor() != null) {
            this.oneBookMenu.setAuthor(mark.getAuthor().trim());
        }
        String percentStr = mark.getPercentStr();
        // When there is no stored percent text, the progress comes from the position in the file.
        // For example, start point 2500 in a 10000-length file gives 0.25 for formatPercent.
        if ((percentStr == null || percentStr.length() <= 0) && mark.getFileLength() > mark.getStartPoint()) {
            double startPoint = (double) mark.getStartPoint() / mark.getFileLength();
            if (startPoint > 1.0d) {
                startPoint = 1.0d;
            }
            percentStr = CommonUtility.formatPercent(startPoint);
        }
        this.oneBookMenu.setProgress(percentStr);
        this.oneBookMenu.addItem(4, CommonUtility.getStringById(R.string.a), null);
        this.oneBookMenu.setSubtitle(false, mark.getBookShortName());
        // Local books can be renamed (23); online books get item 7 instead, carrying the unpublish
        // flag.
        if (!mark.isOnlineBook()) {
            this.oneBookMenu.addItem(23, "重命名", null);
        }
        if (mark.isOnlineBook()) {
            this.oneBookMenu.addItemWithFlag(7, CommonUtility.getStringById(R.string.O), null, unpublish);
        }
        this.oneBookMenu.addItem(1, CommonUtility.getStringById(R.string.Y), null);
        this.oneBookMenu.setItemClickListener(new LinearBaseMenu.ItemClickListener() {
            @Override
            public boolean onItemSelected(int itemId, Bundle bundle) {
                return BaseBookshelfV2Fragment.this.onMarkMenuItemSelected(itemId, bundle);
            }
        });
        this.oneBookMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        final long bookId = mark.getBookId();
        // The read button is shown only for books with a positive book id whose type is not 4. Its
        // tap opens the detail page, but does nothing on the alternate channel.
        if (bookId > 0L && type != 4) {
            this.oneBookMenu.setReadButtonVisible(true);
            this.oneBookMenu.setOnMenuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ChannelChecker.isAlternateChannel()) {
                        return;
                    }
                    BaseBookshelfV2Fragment.this.reportEvent("event_XA200", null);
                    BaseBookshelfV2Fragment.this.oneBookMenu.dismiss();
                    LogMonitor.init();
                    LogMonitor.setFrom("shelf");
                    ReaderJumpUtil.openBookDetail(BaseBookshelfV2Fragment.this.getActivity(), String.valueOf(bookId), null, null, null, false);
                }
            });
        } else {
            this.oneBookMenu.setReadButtonVisible(false);
        }
    }

    /**
     * Groups get pin or unpin, modify (21, the create-or-rename dialog) and dissolve (22). A tap
     * on the cover dismisses the sheet and opens the subclass editor.
     */
    public final void buildGroupMenu(final ShelfMark shelfMark) {
        this.groupBookMenu = new LinearMenuOfGroupBook(getActivity());
        this.groupBookMenu.bindMark(shelfMark);
        if (shelfMark.getSortIndex() <= 0) {
            this.groupBookMenu.addItemWithFlag(5, CommonUtility.getStringById(R.string.P), null, 0);
        } else {
            this.groupBookMenu.addItem(6, CommonUtility.getStringById(R.string.u), null);
        }
        this.groupBookMenu.addItem(21, CommonUtility.getStringById(R.string.D), null);
        this.groupBookMenu.addItem(22, CommonUtility.getStringById(R.string.B), null);
        this.groupBookMenu.setOnCoverClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                COUIBottomSheetDialog dialog = BaseBookshelfV2Fragment.this.groupBookMenu;
                if (dialog != null) {
                    dialog.dismiss();
                }
                BaseBookshelfV2Fragment.this.openMarkEditor(shelfMark);
                new StatEvent2.StatEventBuilder("Nshelf").setDataType("brief").setColumnId("EditGrouping").build().report();
            }
        });
        this.groupBookMenu.setItemClickListener(new LinearBaseMenu.ItemClickListener() {
            @Override
            public boolean onItemSelected(int itemId, Bundle bundle) {
                return BaseBookshelfV2Fragment.this.onMarkMenuItemSelected(itemId, bundle);
            }
        });
    }

    /**
     * Called from a post in onResumeLoad, so the static flag stays true during the first resume
     * and clears right after it.
     */
    public static void resetFirstEnter() {
        if (firstEnterShelf) {
            firstEnterShelf = false;
        }
    }

    /**
     * Builds dialog 311 (delete confirmation with a checkbox) and dialog 400 (signature notice);
     * other ids, or a dialog that was not built, fall back to the superclass.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        ReaderBaseActivity readerBaseActivity = (ReaderBaseActivity) getActivity();
        DialogWrapper dialogWrapper = null;
        if (readerBaseActivity == null) {
            return null;
        }
        // The checkbox starts in state 0. If it is still unchecked when confirmed, only the
        // selected mark is synced with false; if it is checked, the missing-file cleanup runs with
        // a progress dialog instead.
        if (id == 311) {
            final View contentView = LayoutInflater.from(readerBaseActivity).inflate(R.layout.q, (ViewGroup) null);
            final ReaderCheckBox readerCheckBox = contentView.findViewById(R.id.y);
            readerCheckBox.setState(0);
            dialogWrapper = new AlertDialogWrapper.Builder(readerBaseActivity).setTitle2(R.string.Z).setContentView(contentView).setPositiveButtonRes(R.string.d, new DialogInterface.OnClickListener() {
                // Goes through all marks and syncs each read mark whose file no longer exists,
                // pausing 100 ms after each one. For example, three such marks add at least 300
                // ms.
                private void removeMissingBooks() {
                    for (Mark mark : ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarks()) {
                        if (mark != null) {
                            String bookPath = mark.getBookPath();
                            if (!new File(bookPath).exists() && mark.isRead()) {
                                BaseBookshelfV2Presenter baseBookshelfV2Presenter = BaseBookshelfV2Fragment.this.presenter;
                                if (baseBookshelfV2Presenter != null) {
                                    baseBookshelfV2Presenter.syncMark(mark, false);
                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e2) {
                                        Log.printErrStackTrace("BookShelfFragment", e2, null, null);
                                        e2.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ShelfMark shelfMark = BaseBookshelfV2Fragment.this.selectedMark;
                    if (shelfMark == null) {
                        return;
                    }
                    Mark mark = shelfMark.currentMark;
                    if (mark == null) {
                        return;
                    }
                    if (!readerCheckBox.isChecked()) {
                        BaseBookshelfV2Presenter baseBookshelfV2Presenter = BaseBookshelfV2Fragment.this.presenter;
                        if (baseBookshelfV2Presenter != null) {
                            baseBookshelfV2Presenter.syncMark(mark, false);
                        }
                    } else if (BaseBookshelfV2Fragment.this.getActivity() != null) {
                        TaskDialogHelper.runWithProgress(new Runnable() {
                            @Override
                            public void run() {
                                removeMissingBooks();
                            }
                        }, BaseBookshelfV2Fragment.this.getActivity(), CommonUtility.getStringById(R.string.U));
                    }
                }
            }).setNegativeButtonRes(R.string.c, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            }).create2();
        } else if (id == 400) {
            // Info dialog whose message string is formatted with the app name; its confirm button
            // only closes it.
            dialogWrapper = new AlertDialogWrapper.Builder(readerBaseActivity).setTitle2(R.string.g).setMessage2(getAppContext().getString(R.string.f, getAppContext().getString(R.string.app_name))).setPositiveButtonRes(R.string.d, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            }).create2();
        }
        if (dialogWrapper != null) {
            return dialogWrapper.getDialog();
        }
        return super.onCreateDialog(id, bundle);
    }

    /**
     * Passes the loaded string through unchanged and refreshes the empty state as the load
     * completes.
     */
    private String onBooksLoaded(String str) throws Exception {
        BaseQuickAdapter baseQuickAdapter = this.adapter;
        if (baseQuickAdapter != null) {
            if (baseQuickAdapter.getDataCount() == 0) {
                showEmptyState();
            } else {
                resetSelectState();
            }
        }
        return str;
    }

    public static void onLoadBooksError(Throwable th) throws Exception {
        Log.e("BaseBookshelfFragment", "refreshTab()...", th);
    }

    public static void onLoadBooksDone(String str) throws Exception {
    }

    private Observable<String> loadAllBooks(boolean isFromUserSwipe, BaseBookshelfV2Presenter shelfPresenter) throws Exception {
        return this.presenter.loadMarksAsync(Mark.CATEGORY_ALL_VALUE_ID, isFromUserSwipe);
    }

    /**
     * Starts from the presenter, queries the all category with isFromUserSwipe, then updates the empty state.
     * Errors are only logged.
     */
    public void loadBooks(final boolean isFromUserSwipe) {
        Observable.just(this.presenter).flatMap(shelfPresenter -> loadAllBooks(isFromUserSwipe, shelfPresenter)).map(str -> onBooksLoaded(str)).subscribe(str -> onLoadBooksDone(str), th -> onLoadBooksError(th));
    }

    /**
     * On the alternate channel a non-swipe load runs before the swipe load; elsewhere only the
     * swipe load runs.
     */
    public void refreshBooks() {
        if (ChannelChecker.isAlternateChannel()) {
            loadBooks(false);
        }
        loadBooks(true);
    }

    /**
     * When hidden, the helper handler gets 8000091. Showing the fragment does nothing here, and
     * calls before viewReady are ignored.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !this.viewReady) {
            return;
        }
        ShelfHeaderHelper shelfHeaderHelper = this.floatHelper;
        if (shelfHeaderHelper != null && shelfHeaderHelper.getHandler() != null && hidden) {
            this.floatHelper.getHandler().sendEmptyMessage(8000091);
        }
    }

    /**
     * Nothing runs before onViewCreated has finished. It registers the bookmark receiver and the
     * download listener, which onPageExit removes, reloads the shelf, schedules follow-up
     * messages, cancels a notification and records the page view, including push fields.
     */
    @Override
    public void onResumeLoad() {
        if (!this.viewReady) {
            return;
        }
        if (this.presenter != null) {
            this.presenter.setCurrentIndex(-1);
        }
        DeleteLimitBookManager.getInstance().clearExpiredLimitBooks();
        // With the custom status bar, night mode picks a dark or light color by theme and day mode
        // uses R.color.c for both the background and the status bar; otherwise only the status bar
        // style follows night mode.
        if (ChannelChecker.usesCustomStatusBar()) {
            if (this.nightMode) {
                int colorRes;
                if (ScreenModeUtils.isDarkTheme(getContext())) {
                    colorRes = R.color.a;
                } else {
                    colorRes = R.color.b;
                }
                View background = this.backgroundLayout;
                if (background != null) {
                    background.setBackgroundColor(getResources().getColor(colorRes));
                }
                ScreenModeUtils.setStatusBarColor(getActivity(), BaseApplication.getInstance().getResources().getColor(colorRes));
            } else {
                View background = this.backgroundLayout;
                if (background != null) {
                    background.setBackgroundColor(getResources().getColor(R.color.c));
                }
                ScreenModeUtils.setStatusBarColor(getActivity(), BaseApplication.getInstance().getResources().getColor(R.color.c));
            }
        } else {
            ScreenModeUtils.setStatusBarStyle(getActivity(), NightModeUtils.isNightMode(getActivity()));
        }
        // Registered again on each resume and unregistered in onPageExit, which keeps the pair
        // balanced across resume and exit cycles.
        try {
            BranchBaseActivity readerBaseActivity = (ReaderBaseActivity) getActivity();
            if (readerBaseActivity != null) {
                readerBaseActivity.registerReceiver(this.bookmarkReceiver, new IntentFilter(AppEnvironment.ACTION_SHELF_CHANGED), CommonConstant.BROADCAST_PERMISSION, null);
                readerBaseActivity.registerReceiver(this.bookmarkReceiver, new IntentFilter(AppEnvironment.ACTION_BOOK_UPDATED), CommonConstant.BROADCAST_PERMISSION, null);
            }
        } catch (Exception e2) {
            Log.e("bookshelfActivity", e2.getMessage());
        }
        boolean zIsLogin = ServiceLocator.getService(LoginService.class).isLogin();
        ShelfMarkV2Adapter shelfMarkV2Adapter = this.adapter;
        if (shelfMarkV2Adapter != null) {
            shelfMarkV2Adapter.setUseLoginUser(zIsLogin);
        }
        DownloadTaskService downloadTaskService = this.downloadTaskCenter;
        if (downloadTaskService != null) {
            // Listens to every task state, so the Installing transition and progress throttling in
            // downloadStateListener both receive events.
            downloadTaskService.addListener(TaskStateEnum.values(), this.downloadStateListener);
        }
        BookshelfSettings.setInBookshelf(true);
        emptyHintShown = false;
        // When a reset is pending, existing rows are cleared before the reload and the flag is
        // cleared afterward; otherwise the shelf just reloads.
        if (AppEnvironment.shelfNeedsReset) {
            BaseQuickAdapter baseQuickAdapter = this.adapter;
            if (baseQuickAdapter != null && baseQuickAdapter.getDataCount() > 0) {
                this.adapter.clearMarks();
            }
            refreshBooks();
            AppEnvironment.shelfNeedsReset = false;
        } else {
            refreshBooks();
        }
        // Follow-up work is spread out: 300018 now, tip and banner after 1 s, float bar now, 3006
        // after 0.5 s, start sync check 300014 after 1 s and the ad check after 1.5 s.
        this.handler.sendEmptyMessage(300018);
        if (this.presenter != null && this.presenter.isBookshelfShowing()) {
            this.handler.sendEmptyMessageDelayed(1283, 1000L);
        }
        ReadTimeTaskHelper readTimeTaskHelper = this.adBanner;
        if (readTimeTaskHelper != null && readTimeTaskHelper.getHandler() != null) {
            this.adBanner.getHandler().sendEmptyMessageDelayed(1241, 1000L);
        }
        updateFloatingBar(0L);
        this.handler.sendEmptyMessageDelayed(3006, 500L);
        this.handler.sendEmptyMessageDelayed(300014, 1000L);
        this.handler.sendEmptyMessageDelayed(1, 1500L);
        CommonConstant.BID_ENTERED_FROM_BOOK_SHELF = "";
        // Posting makes the first-enter flag clear only after this resume has finished.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                BaseBookshelfV2Fragment.resetFirstEnter();
            }
        });
        Context context = this.appContext;
        // The string "notification" is the platform notification service name; notification id 24
        // is cancelled when the shelf resumes.
        if (context != null) {
            ((NotificationManager) context.getSystemService("notification")).cancel(24);
        }
        HashMap<String, String> map = new HashMap<>();
        // Missing keys become empty strings through optString. Malformed JSON is logged, and the
        // event is then reported without push fields. The text is cleared either way, so the next
        // resume does not report the same push again.
        if (!TextUtils.isEmpty(this.pendingPushParams)) {
            if (this.presenter != null) {
                this.presenter.setUrlData(this.pendingPushParams);
            }
            try {
                JSONObject jSONObject = new JSONObject(this.pendingPushParams);
                String pushOrigin = jSONObject.optString("push_origin");
                String pushBid = jSONObject.optString("push_bid");
                String pushId = jSONObject.optString("push_id");
                String from = jSONObject.optString("from");
                String loc = jSONObject.optString("loc");
                String dt = jSONObject.optString("dt");
                String did = jSONObject.optString("did");
                map.put("push_origin", pushOrigin);
                map.put("push_bid", pushBid);
                map.put("push_id", pushId);
                map.put("from", from);
                map.put("loc", loc);
                map.put("dt", dt);
                map.put("did", did);
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
            this.pendingPushParams = "";
        }
        reportEvent("event_XA002", map);
        this.presenter.refreshView();
    }

    /**
     * Undoes the resume registrations: removes the download listener and the bookmark receiver,
     * unregisters the cloud listener keyed by this fragment's hashCode, marks the shelf as left
     * and clears pending float-header messages.
     */
    @Override
    public void onPageExit() {
        DownloadTaskService downloadTaskService = this.downloadTaskCenter;
        if (downloadTaskService != null) {
            downloadTaskService.removeListener(TaskStateEnum.values(), this.downloadStateListener);
        }
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(this.bookmarkReceiver);
            }
        } catch (Exception e2) {
            Log.e("BookshelfActivity", e2.getMessage());
        }
        // The key is the fragment's hashCode, so only this instance's listener is removed.
        ServiceLocator.getService(BookHandleService.class).getCloudActionManager().unregisterListener(hashCode());
        BookshelfSettings.setInBookshelf(false);
        if (this.floatHelper != null && SettingsStore.isFloatHeaderEnabled() && this.floatHelper.getHandler() != null) {
            this.floatHelper.getHandler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * Lets the presenter send work to this fragment's handler; the message is handled by
     * handleAppMessage on the handler's thread.
     */
    @Override
    public void sendUiMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        this.handler.sendMessage(message);
    }

    /**
     * Inflated once and cached, so initViews and initRefreshLayout work on the same view tree.
     */
    public View getContentView() {
        if (this.contentView == null) {
            this.contentView = LayoutInflater.from(getActivity()).inflate(R.layout.d, (ViewGroup) null, false);
        }
        return this.contentView;
    }

    /**
     * Separate hook for menu lookups, so a subclass can point menus at a different adapter than
     * the list.
     */
    public ShelfMarkV2Adapter getShelfAdapterForMenu() {
        return this.adapter;
    }

    public ShelfMarkV2Adapter getShelfAdapter() {
        return this.adapter;
    }

    /**
     * A new tip is built only when option B is off, no tip is showing, a first-page ad link exists
     * and the fragment is active with a view. The popup is anchored to R.id.K, and failures are
     * printed instead of thrown.
     */
    public void showTipView() {
        if (ReaderSettings.getInstance().isOptionB()) {
            return;
        }
        if (this.floatingTip != null && this.floatingTip.isPopupShowing()) {
            return;
        }
        AdLinkBean adLink = BookShelfUtils.getFirstPageAdLink(getActivity());
        if (adLink == null) {
            return;
        }
        // The view check comes after the ad lookup, and the anchor search below needs getView to
        // be non-null.
        if (!isActive() || getView() == null) {
            return;
        }
        try {
            this.floatingTip = new BookshelfFloatPopup(getActivity(), getView().findViewById(R.id.K));
            this.floatingTip.bindAd(adLink, (WeakHandler) this.handler);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Clears the reference only when the popup was showing; a popup that is not showing is kept.
     */
    public void releaseTipView() {
        if (this.floatingTip != null && this.floatingTip.isPopupShowing()) {
            this.floatingTip.dismiss();
            this.floatingTip = null;
        }
    }

    /**
     * In grid mode with a changed screen size, spans and gaps are rebuilt. Otherwise, on a large
     * screen the layout manager is applied again, which also forces grid mode.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (BookshelfSettings.getBookshelfLayoutType() == 12851 && ScreenModeUtils.isScreenSizeChanged()) {
            setupGridDecoration(this.recyclerView, this.gridLayoutManager);
        } else if (ScreenModeUtils.isLargeScreen(getContext())) {
            applyLayoutManager(this.recyclerView, this.listLayoutManager, this.gridLayoutManager);
        }
    }

    /**
     * Hides the network error tip on any network change, whether or not the network is connected.
     */
    @Override
    public void onNetStateChanged(boolean connected) {
        NetErrorTipView tipView = this.netErrorView;
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * A static flag limits the startup event to once per process, even across new fragment
     * instances.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!ReadTimeStatistics.startupEventReported) {
            reportEvent("event_startup2", null);
            ReadTimeStatistics.startupEventReported = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Adds the page name "pn" to the map, which changes a map passed in by the caller, then
     * records the event. A null map gets a new map with only that key.
     */
    public void reportEvent(String str, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
            map.put("pn", "Nshelf");
        } else {
            map.put("pn", "Nshelf");
        }
        RdmServiceHelper.stat(str, map);
    }

    /**
     * The category manager needs an activity and uses the fragment handler for its callbacks.
     * Options menu callbacks are turned on here.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getActivity() != null) {
            this.categoryManager = new BookmarkGroupManager(getActivity(), this.handler);
        }
        setHasOptionsMenu(true);
    }

    /**
     * The root view is inflated once without a parent and returned again when the view is
     * recreated, so initViews finds the earlier views.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.i, (ViewGroup) null);
        }
        return this.rootView;
    }

    /**
     * Unregisters the five receivers from registerReceivers, using the same local broadcast
     * manager for the audio receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Context readerBaseActivity = (ReaderBaseActivity) getActivity();
        if (readerBaseActivity != null) {
            readerBaseActivity.unregisterReceiver(this.syncReceiver);
            readerBaseActivity.unregisterReceiver(this.shelfRefreshReceiver);
            readerBaseActivity.unregisterReceiver(this.loginReceiver);
            LocalBroadcastManager.getInstance(readerBaseActivity).unregisterReceiver(this.audioReceiver);
            readerBaseActivity.unregisterReceiver(this.buildInBookReceiver);
        }
    }

    /**
     * The download service reference is cleared before the presenter is released, so work that is
     * still pending finds it null.
     */
    @Override
    public void onDestroy() {
        this.downloadTaskCenter = null;
        if (this.presenter != null) {
            this.presenter.release();
            this.presenter.release();
        }
        super.onDestroy();
    }

    /**
     * Returns the inherited handler cast to WeakHandler, which showTipView also relies on.
     */
    @Override
    public WeakHandler getHandler() {
        return (WeakHandler) this.handler;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Context menu items go through the same handler as the sheet menus, with no bundle.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        return onMarkMenuItemSelected(menuItem.getItemId(), null);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Stored until the next onResumeLoad, which uses it and then clears it.
     */
    @Override
    public void setPendingPushParams(String str) {
        this.pendingPushParams = str;
    }

    @Override
    public void onTaskStart() {
    }

    @Override
    public void onTaskFinish() {
    }

    @Override
    public void onTaskCancel() {
    }

    /**
     * Request 10004 with RESULT_OK (-1) finishes a login. Codes 10001 to 10003 with
     * RESULT_CANCELED (0) post 300017. 10111 reports a settings result and stops. Codes 500 and
     * 501 return from the all-files access screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The login result needs an attached activity and a presenter; the request-code checks
        // below run afterward in any case.
        if (requestCode == 10004 && resultCode == -1 && getActivity() != null) {
            BaseBookshelfV2Presenter baseBookshelfV2Presenter = this.presenter;
            if (baseBookshelfV2Presenter != null) {
                baseBookshelfV2Presenter.onLoginResult();
            }
        }
        Handler uiHandler = this.handler;
        if (uiHandler == null) {
            return;
        }
        // These three codes post 300017 only when the result is canceled; handleAppMessage accepts
        // it without doing anything.
        if (requestCode == 10001) {
            if (resultCode == 0) {
                uiHandler.sendEmptyMessage(300017);
            }
        } else if (requestCode == 10002) {
            if (resultCode == 0) {
                uiHandler.sendEmptyMessage(300017);
            }
        } else if (requestCode == 10003) {
            if (resultCode == 0) {
                uiHandler.sendEmptyMessage(300017);
            }
        } else {
            // With no presenter, request 10111 falls through to the checks below, which do not
            // match it.
            if (requestCode == 10111) {
                BaseBookshelfV2Presenter baseBookshelfV2Presenter = this.presenter;
                if (baseBookshelfV2Presenter != null) {
                    baseBookshelfV2Presenter.onSettingsResult();
                    return;
                }
            }
            // If all-files access is now granted, the success statistic is recorded, then 500
            // opens the import page with the saved entryType and 501 opens the saved book
            // position. Without access, nothing happens.
            if (requestCode == 500 && this.presenter != null) {
                if (!AndroidUiUtils.isAllFilesAccessGranted()) {
                    return;
                }
                reportAuthSuccess();
                ReaderJumpUtil.openImportBook(getActivity(), 10001, this.entryType);
            } else if (requestCode == 501) {
                if (!AndroidUiUtils.isAllFilesAccessGranted()) {
                    return;
                }
                reportAuthSuccess();
                openBookAt(this.pendingPosition);
            }
        }
    }

    /**
     * Only codes 500 and 501 are handled. The snackbar is dismissed, and a statistic records
     * whether every permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 500 || requestCode == 501) {
            SnackbarHelper.dismissSnackbar();
            // an empty result means the request was interrupted, which counts as not granted
            boolean granted = grantResults.length > 0;
            // Any single non-zero result means denied. For example, results {0, -1} give granted
            // false, even though one permission was granted.
            for (int result : grantResults) {
                if (result != 0) {
                    granted = false;
                    break;
                }
            }
            new ClickStatEvent.Builder("Nshelf").setDataType("pop").setColumnId("firstauth").setPosition("0").setExtra(granted ? "1" : "0").build().report();
            if (granted) {
                SettingsStore.setStoragePermissionDenied(false);
                if (requestCode == 500) {
                    ReaderJumpUtil.openImportBook(getActivity(), 10001, this.entryType);
                    return;
                }
                if (requestCode == 501) {
                    openBookAt(this.pendingPosition);
                }
                return;
            }
            // On API 30 and above a denial is left alone. Below it, the settings dialog is shown
            // and the denial is stored, so requestStoragePermission goes straight to that dialog
            // next time.
            if (Build.VERSION.SDK_INT >= 30) {
                return;
            }
            PermissionDialogUtils.showSettingsDialog(getActivity(), getContext().getResources().getString(R.string.h), false);
            SettingsStore.setStoragePermissionDenied(true);
        }
    }

    /**
     * Marks the statistic "1" on API 30 and above, where all-files access was granted, and "0"
     * below it, where the runtime permissions were granted.
     */
    public final void reportAuthSuccess() {
        String str;
        if (Build.VERSION.SDK_INT >= 30) {
            str = "1";
        } else {
            str = "0";
        }
        new ClickStatEvent.Builder("Nshelf").setDataType("pop").setExtra(str).setColumnId("authsuccess").setPosition("0").build().report();
    }
}
