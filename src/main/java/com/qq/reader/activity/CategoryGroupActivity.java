/*
 * Shows the books of one bookshelf group and lets the user open, pin, rename, share, move or
 * delete them, or rename or dissolve the group itself. The group id and name come from the
 * launching intent. loadCategoryMarks queries the bookmark store on a background DB task and hands
 * the list to the adapter on the UI thread. A select mode is switched through a
 * ToolbarModeSwitcher that has this activity registered as its callback; it shows a bottom bar
 * with move and delete actions. Deletes and moves run on background tasks and come back through
 * the handler or runOnUiThread, where the list is reloaded and the group is removed when it has
 * become empty.
 */
package com.qq.reader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.PermissionChecker;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.heytap.nearx.title.BaseTitleBehavior;
import com.heytap.nearx.title.MultiScreenUtil;
import com.qq.reader.core.utils.Releasable;
import com.qq.reader.BookHandleService;
import com.qq.reader.TalmeRoService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.ServiceRouter;
import com.qq.reader.bookhandle.db.handle.ReadProgressDbHandler;
import com.qq.reader.category.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.common.mark.MetroItem;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.share.export.ShareService;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.PermissionDialogUtils;
import com.qq.reader.cservice.cloud.CloudSyncListener;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.model.ShelfMark;
import com.qq.reader.module.bookstore.search.BookOperationReporter;
import com.qq.reader.utils.AndroidUiUtils;
import com.qq.reader.utils.BookFilterUtils;
import com.qq.reader.view.AbstractDismissListener;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.BookShelfAdapter;
import com.qq.reader.view.CategoryGroupSelectDialog;
import com.qq.reader.view.CreateOrRenameCategoryDialog;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.RenameBookNameDialog;
import com.qq.reader.view.ShelfMarkV2Adapter;
import com.qq.reader.view.linearmenu.LinearBaseMenu;
import com.qq.reader.view.linearmenu.LinearMenuOfOneBook;
import com.qq.reader.view.linearmenu.LinearMenuOfOneBookV2;
import com.qq.reader.widget.BpBottomNavigationView;
import com.qq.reader.widget.CategoryWrapContentGridLayoutManager;
import com.qq.reader.widget.CategoryWrapContentLinearLayoutManager;
import com.qq.reader.widget.ReaderActionBar;
import com.qq.reader.widget.ReaderCheckBox;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.listener.OnItemChildClickListener;
import com.tencent.mars.xlog.Log;
import com.tencent.widget.GridAverageGapFixedWidthItemDecoration;

import app.config5.AppEnvironment;
import app.config5.BookshelfSettings;
import audio.player2.AudioPlayer;
import bookmark.BookmarkManager;
import app.bookmark.BookmarkGroupManager;
import bookfile.BookPathUtil;
import reader.text.BookChapterStore;
import cloudaction.CloudAction;
import cloudaction.DeleteCloudBooksAction;
import app.ad.route.ReaderJumpUtil;
import share.ShareDialogParams;
import app.ui.toast.ReaderToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registered as the mode switcher's callback in initRecyclerView, so select-mode transitions
 * arrive here through onEnterSpecialMode and onReset. selectedShelfMark is the single-book target
 * for every popup-menu action and for the delete dialog outside select mode.
 */
public class CategoryGroupActivity extends ReaderBaseActivity implements ToolbarModeSwitcher.ModeCallback {
    /**
     * Read by checkStoragePermissions; requestStoragePermissions lists the same two names inline,
     * so both places must change together.
     */
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Saved by onItemClicked before any permission prompt, so that onActivityResult and
     * onRequestPermissionsResult can open the same row once access is granted.
     */
    public int pendingOpenPosition;
    /**
     * Created lazily by showStyledToast and then reused, so a new message replaces the text of the
     * one already showing.
     */
    public ReaderToast toast;
    public Context appContext;
    public ShelfMarkV2Adapter shelfAdapter;
    public LinearMenuOfOneBook bookMenu;
    /**
     * Set by onItemClicked and showItemMenu. Read by the menu actions, the delete dialog,
     * deleteSelectedMarks, moveMarksToCategory and reportBookOperation whenever select mode is
     * off.
     */
    public ShelfMark selectedShelfMark;
    public MenuItem selectAllItem;
    /**
     * Taken from the intent's filter_mode extra. When true, loadCategoryMarks passes the loaded
     * marks through BookFilterUtils with shelfFilter before showing them.
     */
    public boolean filterMode;
    public String[] shelfFilter;
    /**
     * Set to 0 by a long press and to 1 by the row's more icon, then sent as the "from" value in
     * reportMenuStat.
     */
    public int menuFrom;
    public View bottomDivider;
    public String categoryName;
    public BpBottomNavigationView bottomNavigation;
    public MenuItem moveItem;
    public MenuItem deleteItem;
    public ReaderCheckBox selectAllCheckBox;
    public COUIToolbar toolbar;
    public AppBarLayout appBarLayout;
    public TextView toolbarTitle;
    /**
     * Assigned on a background DB thread in loadCategoryMarks and read on the UI thread in the
     * posted runnable. It is also the list handed to deleteGroupWithMarks when the group is
     * dissolved.
     */
    public List<Mark> marks;
    public ToolbarModeSwitcher modeSwitcher;
    public BaseTitleBehavior titleBehavior;
    public CoordinatorLayout.LayoutParams appBarParams;
    public CategoryWrapContentLinearLayoutManager linearLayoutManager = new CategoryWrapContentLinearLayoutManager(this, 1, false);
    /**
     * The span count given here is replaced by updateItemDecoration, which initRecyclerView calls
     * before attaching this manager.
     */
    public CategoryWrapContentGridLayoutManager gridLayoutManager = new CategoryWrapContentGridLayoutManager(this, 3);
    public RecyclerView recyclerView = null;
    public RelativeLayout headerView = null;
    public View emptyView = null;
    /**
     * onResume checks this list, and dismisses the delete dialog when it is empty.
     */
    public ArrayList<Mark> pendingMarks = new ArrayList<>();
    /**
     * Overwritten in onCreate from the category_books_mode extra; Bundle.getInt gives 0 for a
     * missing key, which makes isCategoryMode false.
     */
    public int booksMode = 10101;
    /**
     * Replaced in initViews by the intent's category_id and updated again on every
     * loadCategoryMarks call.
     */
    public int currentCategoryId = Mark.CATEGORY_ALL_VALUE_ID;
    public boolean titleEnabled = true;
    public boolean marksDeleted = false;
    /**
     * onCreate sets this to -1 so that the first updateTitlePadding adds no pre-draw listener;
     * onConfigurationChanged moves screenStatus into it before reading the new status.
     */
    public int lastScreenStatus = 0;
    public int screenStatus = 0;
    /**
     * Applied as the toolbar title start margin in onEnterSpecialMode and set by initTitleMargins.
     */
    public int titleMarginStart = 0;
    public int titleOffset = 0;
    /**
     * Built once by createDialog for dialog id 302 and kept, so onResume can dismiss it.
     */
    public DialogWrapper deleteDialog = null;
    /**
     * Created in onCreate with the activity handler and used on background DB tasks to create,
     * rename, dissolve or drop groups.
     */
    public BookmarkGroupManager groupManager = null;
    public CloudSyncListener cloudListener = null;
    /**
     * Kept so that updateTitlePadding can remove the previous listener before adding a new one;
     * without this, every configuration change would add one more listener.
     */
    private ViewTreeObserver.OnPreDrawListener titlePreDrawListener = null;

    /**
     * Positive button of the delete dialog: the "delete file" checkbox state decides whether local
     * files are removed along with the bookmarks.
     */
    private void onDeleteConfirmed(ReaderCheckBox deleteCheck, DialogInterface dialog, int which) {
        deleteSelectedMarks(deleteCheck.isChecked());
        reportBookOperation();
    }

    /**
     * Negative button of the dissolve dialog: it only closes the dialog and reports the choice,
     * leaving the group unchanged.
     */
    public static void onDissolveReserved(DialogInterface dialog, int which) {
        dialog.dismiss();
        new StatEvent.StatEventBuilder("Nshelf")
                .setAction("reserve")
                .setPosition("GroupingPage")
                .build()
                .report();
    }

    /**
     * Removes the group together with the current marks list on a DB task; nothing on screen is
     * refreshed directly here.
     */
    private void onDissolveConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        TaskScheduler.getInstance().execute(new ReaderDBTask() {
            @Override
            public void run() {
                CategoryGroupActivity.this.groupManager.deleteGroupWithMarks(CategoryGroupActivity.this.currentCategoryId, CategoryGroupActivity.this.marks);
            }
        });
        new StatEvent.StatEventBuilder("Nshelf").setAction("dissolve").setPosition("GroupingPage").build().report();
    }

    /**
     * Runs on the UI thread, posted by notifyMarksMoved. It reloads the group and then lets
     * checkAndFinish decide whether the group is now empty, skipping both steps if the activity
     * has already been destroyed.
     */
    private void onMarksMoved(int movedCount, int countBeforeMove) {
        if (ActivityUtils2.isActivityDestroyed(this)) {
            return;
        }
        loadCategoryMarks(this.currentCategoryId);
        checkAndFinish(movedCount, countBeforeMove);
    }

    /**
     * Posted from initTitle so the app bar has been laid out. The top padding of the list and of
     * the empty view equals the behavior's initial Y, with 60dp below, and scrollBy(0, -len)
     * starts the list under the app bar instead of behind it. Without a behavior, len is 0 and
     * only the bottom padding applies.
     */
    private void initTitleBehavior() {
        this.appBarParams = (CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams();
        this.titleBehavior = (BaseTitleBehavior) this.appBarParams.getBehavior();
        if (!(this.appBarLayout == null || this.recyclerView == null || this.titleBehavior == null)) {
            this.titleBehavior.initBehavior(this.appBarLayout, this.recyclerView);
            this.titleBehavior.setEditMode(true);
        }
        int len = this.titleBehavior != null ? this.titleBehavior.getInitY() : 0;
        if (this.recyclerView != null) {
            this.recyclerView.setPadding(0, len, 0, CommonUtility.dp2px(60.0f));
            this.emptyView.setPadding(0, len, 0, CommonUtility.dp2px(60.0f));
            this.recyclerView.setClipToPadding(false);
            this.recyclerView.scrollBy(0, -len);
        }
    }

    /**
     * Opens the delete confirmation built by createDialog for id 302 and reports the tap; it
     * returns false.
     */
    private boolean onDeleteMenuClick(MenuItem it) {
        showFragmentDialog(302);
        new StatEvent2.StatEventBuilder("Nshelf")
                .setAction("delete")
                .setPosition("GroupingPage")
                .build()
                .report();
        return false;
    }

    /**
     * Opens the group picker through moveSelectedMarks; the actual move happens only after a group
     * is chosen there.
     */
    private boolean onMoveMenuClick(MenuItem it) {
        moveSelectedMarks();
        new StatEvent2.StatEventBuilder("Nshelf")
                .setAction("move")
                .setPosition("GroupingPage")
                .build()
                .report();
        return false;
    }

    /**
     * Ignores positions outside the adapter's data range, such as a touch that lands outside the
     * rows.
     */
    private void handleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (position >= 0 && position < this.shelfAdapter.getDataCount()) {
            onItemClicked(position);
        }
    }

    /**
     * A long press opens the book menu only outside select mode. It always returns true, so the
     * press is consumed even when nothing is shown.
     */
    private boolean handleItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (position >= 0 && position < this.shelfAdapter.getDataCount() && !this.shelfAdapter.isSelectMode()) {
            this.menuFrom = 0;
            showItemMenu(position);
        }
        return true;
    }

    /**
     * Counterpart of applySelectNavigationBarColor; both change the bar color only when the
     * navigation mode is immersive.
     */
    public final void applyNormalNavigationBarColor() {
        if (getWindow() != null && getNavMode() == ScreenModeUtils.NAV_MODE_IMMERSIVE) {
            getWindow().setNavigationBarColor(CommonUtility.getColorById(R.color.bookshelf_nav_bar_color));
        }
    }

    /**
     * Picking "create" opens showCreateOrRenameDialog with null; picking an existing group moves
     * the current selection, or the single selected book, into it through moveMarksToCategory.
     */
    public void showCategorySelectDialog() {
        final CategoryGroupSelectDialog dlg = new CategoryGroupSelectDialog(this);
        dlg.setOnDismissListener(new AbstractDismissListener() {
            @Override
            public Releasable getCallback() {
                return null;
            }
        });
        dlg.setCategoryId(this.currentCategoryId);
        dlg.setGroupSelectListener(new CategoryGroupSelectDialog.GroupSelectListener() {
            @Override
            public void onCreateCategory() {
                CategoryGroupActivity.this.showCreateOrRenameDialog(null);
            }

            @Override
            public void onGroupSelected(int category) {
                CategoryGroupActivity.this.moveMarksToCategory(category);
            }
        });
        dlg.show();
    }

    /**
     * Targets every selected mark in select mode, otherwise only selectedShelfMark's book; with
     * neither, the lists stay empty. Online books are queued for cloud deletion first. The
     * bookmark rows are then deleted on a DB task, and files go only if that succeeds and
     * isDeleteFile is true. Message 70001 is posted in every case.
     */
    public void deleteSelectedMarks(final boolean isDeleteFile) {
        final List<Mark> localMarks = new ArrayList<>();
        final List<Long> onlineBookIds = new ArrayList<>();
        AudioPlayer audioPlayer = ServiceRouter.getAudioBookPlayerService();
        // playInfo stays null when no player exists or nothing is playing, which skips the stop
        // check below.
        final PlayInfo playInfo = (audioPlayer == null || !audioPlayer.isPlaying()) ? null : audioPlayer.getPlayInfo();
        final List<Mark> marks = new ArrayList<>();
        if (this.isSelectMode() && this.shelfAdapter != null) {
            marks.addAll(this.shelfAdapter.getSelectedMarks());
        } else if (this.selectedShelfMark != null && this.selectedShelfMark.currentMark != null) {
            marks.add(this.selectedShelfMark.currentMark);
        }
        for (Mark mark : marks) {
            localMarks.add(mark);
            if (mark.isOnlineBook()) {
                onlineBookIds.add(mark.getBookId());
            }
            // If the book being removed is the one currently playing, the player is exited before
            // its bookmark disappears.
            if (playInfo != null && playInfo.getOnlineBookId() == mark.getBookId()) {
                audioPlayer.exit();
            }
        }
        // Queued before the local delete and regardless of whether that delete succeeds; an empty
        // id list queues nothing.
        deleteCloudBooks(onlineBookIds);
        ReaderDBTask task = new ReaderDBTask() {
            @Override
            public void run() {
                if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().deleteBookmarks(localMarks) && isDeleteFile) {
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().removeBookmarkFiles(localMarks);
                    for (Mark mark : localMarks) {
                        // Only marks with a file path have their cover, book, cache and temp files
                        // and their cache entry removed; stored chapters are removed for every
                        // mark.
                        if (!TextUtils.isEmpty(mark.getBookPath())) {
                            FileUtils.deleteFile(new File(mark.getImagePath()));
                            FileUtils.deleteFile(new File(mark.getBookPath()));
                            FileUtils.deleteFile(new File(BookPathUtil.getCachePath(mark.getBookPath())));
                            FileUtils.deleteFile(new File(BookPathUtil.getTempFilePath(mark.getBookPath())));
                            ServiceLocator.getService(TalmeRoService.class).delCache(mark.getBookPath());
                        }
                        BookChapterStore.removeChapters(CategoryGroupActivity.this.appContext, mark);
                    }
                    for (Mark mark : marks) {
                        // For .chm books, the extracted temp folder named after the book under
                        // AppEnvironment.chmTempPath is removed as a whole directory.
                        if (mark.getBookPath().toLowerCase(Locale.CHINA).endsWith(".chm")) {
                            String path = AppEnvironment.chmTempPath + mark.getBookName() + "/";
                            File file = new File(path);
                            if (file.exists()) {
                                FileUtils.deleteDirectory(file);
                            }
                        }
                    }
                }
                // handleMessageImp picks up 70001 on the UI thread, reloads the list and compares
                // the count shown before the reload with the number of marks deleted.
                Message msg = CategoryGroupActivity.this.mHandler.obtainMessage();
                msg.obj = localMarks;
                msg.what = 70001;
                CategoryGroupActivity.this.mHandler.sendMessage(msg);
            }
        };
        TaskScheduler.getInstance().execute(task);
    }

    public final void showStyledToast(String msg) {
        if (this.toast == null) {
            this.toast = ReaderToast.makeStyled(getActivity(), 0, 2);
        }
        this.toast.setMessage(msg);
        this.toast.show();
    }

    /**
     * Menu visibility is updated first. The home icon becomes the group icon only in category mode
     * outside select mode; in every other case it is the back arrow.
     */
    @Override
    public void restoreTitle() {
        updateMenuVisibility();
        if (getSupportActionBar() == null) {
            return;
        }
        if (isCategoryMode() && !isSelectMode()) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.yw_new_bookshelf_icon_group);
            return;
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.wnl_actionbar_back_selector);
    }

    /**
     * shelfMarkType 0 is a single book: its sort index and operate time are reset and the row is
     * written by mark id. Any other type is a group and is written by groupId. The DB write runs
     * on the calling thread before the adapter re-sorts and redraws.
     */
    public final void cancelTop() {
        if (this.selectedShelfMark != null) {
            switch (this.selectedShelfMark.shelfMarkType) {
                case 0:
                    this.selectedShelfMark.currentMark.setSortIndex(0);
                    this.selectedShelfMark.currentMark.setOperateTime(System.currentTimeMillis());
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateSortIndex(this.selectedShelfMark.currentMark.getId(), 0);
                    break;
                default:
                    this.selectedShelfMark.setSortIndex(0);
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateGroupSortIndex(this.selectedShelfMark.groupId, 0);
                    break;
            }
            this.shelfAdapter.sortMarks();
            this.shelfAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every menu stat carries the same page name and ext1, plus the menuFrom value of the press
     * that opened the menu.
     */
    public final void reportMenuStat(String statActionId) {
        Map<String, String> map = new HashMap<>();
        map.put("pn", "Nshelf");
        map.put("from", "" + this.menuFrom);
        map.put("ext1", "1");
        RdmServiceHelper.stat(statActionId, map);
    }

    /**
     * Below API 23 permissions are granted at install time, so nothing is requested; the result
     * comes back through onRequestPermissionsResult with the same request code.
     */
    public void requestStoragePermissions(int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
        }
    }

    /**
     * Mirror of cancelTop with sort index 1; the adapter's sortMarks then moves the pinned entry
     * to its new place.
     */
    public final void setTop() {
        if (this.selectedShelfMark != null) {
            switch (this.selectedShelfMark.shelfMarkType) {
                case 0:
                    this.selectedShelfMark.currentMark.setSortIndex(1);
                    this.selectedShelfMark.currentMark.setOperateTime(System.currentTimeMillis());
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateSortIndex(this.selectedShelfMark.currentMark.getId(), 1);
                    break;
                default:
                    this.selectedShelfMark.setSortIndex(1);
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateGroupSortIndex(this.selectedShelfMark.groupId, 1);
                    break;
            }
            this.shelfAdapter.sortMarks();
            this.shelfAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called with null from the group picker's create action and with a ShelfMark carrying the
     * current group name and id from the edit menu. Both callbacks only start groupManager work on
     * DB tasks and change nothing on screen themselves.
     */
    public void showCreateOrRenameDialog(ShelfMark shelfMark) {
        CreateOrRenameCategoryDialog dialog = new CreateOrRenameCategoryDialog(this, shelfMark);
        dialog.setListener(new CreateOrRenameCategoryDialog.CategoryListener() {
            @Override
            public void onCreateCategory(final String name) {
                TaskScheduler.getInstance().execute(new ReaderDBTask() {
                    @Override
                    public void run() {
                        TaskScheduler.getInstance().execute(new ReaderDBTask() {
                            @Override
                            public void run() {
                                CategoryGroupActivity.this.groupManager.createGroup(name);
                            }
                        });
                    }
                });
            }

            @Override
            public void onRenameCategory(final String oldName, final String newName) {
                TaskScheduler.getInstance().execute(new ReaderDBTask() {
                    @Override
                    public void run() {
                        CategoryGroupActivity.this.groupManager.renameGroup(oldName, newName);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * In select mode only the select-all item is shown; outside it, the setting, edit and clear
     * items are shown. The null checks matter because the menu is inflated later, from a posted
     * runnable.
     */
    public final void updateMenuVisibility() {
        boolean isSelect = isSelectMode();
        if (this.selectAllItem != null) {
            this.selectAllItem.setVisible(isSelect);
        }
        if (!(this.toolbar == null || this.toolbar.getMenu() == null)) {
            MenuItem bookShelfSetting = this.toolbar.getMenu().findItem(R.id.bookshelf_title_setting);
            MenuItem bookShelfSort = this.toolbar.getMenu().findItem(R.id.bookshelf_title_edit);
            MenuItem bookShelfClear = this.toolbar.getMenu().findItem(R.id.history_menu_clear);
            if (bookShelfSetting != null) {
                bookShelfSetting.setVisible(!isSelect);
            }
            if (bookShelfSort != null) {
                bookShelfSort.setVisible(!isSelect);
            }
            if (bookShelfClear != null) {
                bookShelfClear.setVisible(!isSelect);
            }
        }
    }

    /**
     * The action is tagged with this activity's hashCode as its request id and is reported to
     * cloudListener; an empty list adds no action.
     */
    public final void deleteCloudBooks(List<Long> indexCloudSyncIdList) {
        if (indexCloudSyncIdList.size() > 0) {
            CloudAction deleteAction = new DeleteCloudBooksAction(indexCloudSyncIdList);
            deleteAction.setRequestId(hashCode());
            ServiceLocator.getService(BookHandleService.class).getCloudActionManager().addAction(deleteAction, false, this.cloudListener);
        }
    }

    /**
     * Enabling uses the number of selected entries, while the title shows countSelectedBooks. For
     * example, two selected books give the count title with 2 and enable move and delete; with
     * nothing selected, the generic title appears and both actions are disabled. All three title
     * views are kept in step.
     */
    public final void updateSelectTitle() {
        if (this.shelfAdapter != null && isSelectMode()) {
            if (this.shelfAdapter.getSelectedShelfMarks().size() > 0) {
                this.toolbarTitle.setText(CommonUtility.formatString(R.string.bookshelf_selectcount, Integer.valueOf(this.shelfAdapter.countSelectedBooks())));
                this.toolbar.setTitle(CommonUtility.formatString(R.string.bookshelf_selectcount, Integer.valueOf(this.shelfAdapter.countSelectedBooks())));
                this.modeSwitcher.setTitleText(CommonUtility.formatString(R.string.bookshelf_selectcount, this.shelfAdapter.countSelectedBooks()));
                this.deleteItem.setEnabled(true);
                this.moveItem.setEnabled(true);
                return;
            }
            this.toolbarTitle.setText(CommonUtility.formatString(R.string.bookshelf_select_title));
            this.toolbar.setTitle(CommonUtility.formatString(R.string.bookshelf_select_title));
            this.modeSwitcher.setTitleText(CommonUtility.formatString(R.string.bookshelf_select_title));
            this.deleteItem.setEnabled(false);
            this.moveItem.setEnabled(false);
        }
    }

    /**
     * Reports only selectedShelfMark's book, never a select-mode selection. Type 4 is sent with
     * code 6 and every other type with code 5, on a DB task.
     */
    public void reportBookOperation() {
        if (this.selectedShelfMark != null && this.selectedShelfMark.currentMark != null) {
            final Mark mark = this.selectedShelfMark.currentMark;
            if (mark.getType() == 4) {
                TaskScheduler.getInstance().execute(new ReaderDBTask() {
                    @Override
                    public void run() {
                        BookOperationReporter.getInstance(BaseApplication.getInstance()).reportOperation(mark.getBookName(), 6);
                    }
                });
            } else {
                TaskScheduler.getInstance().execute(new ReaderDBTask() {
                    @Override
                    public void run() {
                        BookOperationReporter.getInstance(BaseApplication.getInstance()).reportOperation(mark.getBookName(), 5);
                    }
                });
            }
        }
    }

    /**
     * Outside select mode the title is the group name; inside it, the selection count title is
     * shown.
     */
    public final void refreshTitle() {
        if (!isSelectMode()) {
            this.toolbarTitle.setText(this.categoryName);
            this.toolbar.setTitle(this.categoryName);
            return;
        }
        refreshTitleAndCount();
    }

    /**
     * Sets the checkbox to 0 or 2 when given exactly those values, and to 1 for any other value;
     * for example, 5 becomes state 1. The selection title is then refreshed.
     */
    public final void updateSelectAllState(int state) {
        if (this.selectAllCheckBox != null) {
            if (state == 0) {
                this.selectAllCheckBox.setState(0);
            } else if (state == 2) {
                this.selectAllCheckBox.setState(2);
            } else {
                this.selectAllCheckBox.setState(1);
            }
            updateSelectTitle();
        }
    }

    /**
     * Runs from the toolbar's posted runnable, after the toolbar exists. Tapping select-all passes
     * true to selectAll when nothing is selected and false otherwise, then refreshes the title.
     */
    public final void initToolbarMenu() {
        this.toolbar.inflateMenu(R.menu.main_bookstore_menu);
        this.selectAllItem = this.toolbar.getMenu().findItem(R.id.selectall);
        if (this.selectAllItem != null && this.selectAllItem.getActionView() != null) {
            View customview = this.selectAllItem.getActionView();
            customview.setPadding(0, 0, 0, 0);
            this.selectAllCheckBox = customview.findViewById(R.id.select_checkbox);
            if (this.selectAllCheckBox != null) {
                this.selectAllCheckBox.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.shelf_menu_item_toselectall_div), 0);
                this.selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShelfMarkV2Adapter adapter = CategoryGroupActivity.this.shelfAdapter;
                        if (adapter != null) {
                            adapter.selectAll(adapter.getSelectedShelfMarks().size() <= 0);
                        }
                        CategoryGroupActivity.this.refreshTitleAndCount();
                    }
                });
            }
        }
        updateMenuVisibility();
    }

    /**
     * The title alpha animation runs only when the app bar behavior has a primary title. The
     * bottom bar and divider appear together with the select-mode navigation bar color.
     */
    @Override
    public void onEnterSpecialMode() {
        if (hasPrimaryTitle()) {
            this.modeSwitcher.animateTitleAlpha(true);
        }
        if (this.shelfAdapter != null) {
            this.shelfAdapter.setSelectMode(true);
        }
        // The select-mode title uses the margin from initTitleMargins; onReset puts it
        // back to 0.
        this.toolbar.setTitleMarginStart(this.titleMarginStart);
        restoreTitle();
        if (this.bottomNavigation != null) {
            this.bottomNavigation.setVisibility(View.VISIBLE);
            this.bottomDivider.setVisibility(View.VISIBLE);
            applySelectNavigationBarColor();
        }
        refreshTitle();
    }

    /**
     * The negative button keeps the group and only reports; the positive button removes the group
     * together with its marks on a DB task.
     */
    public void showDissolveDialog() {
        new AlertDialogWrapper.Builder(this)
                .setTitleText(CommonUtility.getStringById(R.string.dissolve_group_title))
                .setMessage2(CommonUtility.getStringById(R.string.dissolve_group_message))
                .setNegativeButtonText(CommonUtility.getStringById(R.string.dissolve_group_negative), (dialog, which) -> onDissolveReserved(dialog, which))
                .setPositiveButtonText(CommonUtility.getStringById(R.string.dissolve_group_positive), (dialog, which) -> onDissolveConfirmed(dialog, which))
                .create2()
                .show();
    }

    /**
     * Acts only when every book that was shown has been removed from the group. For example, three
     * shown and three deleted leaves select mode and, on a DB task, asks groupManager to drop the
     * now-empty group; if that succeeds, a toast appears and the activity finishes on the UI
     * thread. Two of three deleted does nothing.
     */
    public final void checkAndFinish(int numBeforeDel, int delNum) {
        if (delNum == numBeforeDel) {
            if (isSelectMode()) {
                onReset();
            }
            TaskScheduler.getInstance().execute(new ReaderDBTask() {
                @Override
                public void run() {
                    if (CategoryGroupActivity.this.groupManager.deleteEmptyGroup(CategoryGroupActivity.this.currentCategoryId)
                            && !ActivityUtils2.isActivityDestroyed(CategoryGroupActivity.this.getActivity())) {
                        CategoryGroupActivity.this.runOnUiThread(() -> {
                            if (ActivityUtils2.isActivityDestroyed(CategoryGroupActivity.this.getActivity())) {
                                return;
                            }
                            CategoryGroupActivity.this.showStyledToast(CommonUtility.getStringById(R.string.empty_category_del_tips));
                            CategoryGroupActivity.this.finish();
                        });
                    }
                }
            });
        }
    }

    /**
     * Selection is cleared before the count check. A result that is not a List is logged rather
     * than thrown, although handleMessageImp already checks for List before calling.
     */
    public final void onMarksDeleted(int numBeforeDel, Object result) {
        if (this.shelfAdapter != null) {
            this.shelfAdapter.clearSelection();
        }
        try {
            checkAndFinish(numBeforeDel, ((List) result).size());
        } catch (ClassCastException e) {
            Log.e("BaseCategory", " cast delete book info err");
        }
    }

    /**
     * Called from the DB thread in moveMarksToCategory. A null list counts as 0 moved. Without an
     * adapter the count is -1, which can never equal a real moved count, so the finish check is
     * skipped.
     */
    public final void notifyMarksMoved(List<ShelfMark> movedMarks) {
        int movedCount = movedMarks != null ? movedMarks.size() : 0;
        if (ActivityUtils2.isActivityDestroyed(this)) {
            return;
        }
        int countBeforeMove = this.shelfAdapter != null ? this.shelfAdapter.getDataCount() : -1;
        runOnUiThread(() -> onMarksMoved(movedCount, countBeforeMove));
    }

    /**
     * Casts the app bar's behavior without a null check, so it requires the layout to give the app
     * bar a BaseTitleBehavior.
     */
    public boolean hasPrimaryTitle() {
        return ((BaseTitleBehavior) ((CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams()).getBehavior())
                .getHasPrimaryTitle();
    }

    /**
     * restoreTitle runs before the adapter exists, so isSelectMode is false and the normal home
     * icon is chosen. The menu itself is inflated later through toolbar.post.
     */
    public final void initToolbar() {
        this.appBarLayout = findViewById(R.id.appbar);
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        restoreTitle();
        this.toolbar.post(() -> onToolbarReady());
    }

    /**
     * The toolbar's own title text color is set to alpha 0, so its title stays invisible even
     * though refreshTitle keeps updating it alongside toolbarTitle.
     */
    public final void initTitle() {
        this.appBarLayout.post(() -> initTitleBehavior());
        this.toolbar.setTitleTextColor(Color.argb(0, 0, 0, 0));
        this.toolbar.setTitleMarginStart(0);
        this.toolbar.setIsTitleCenterStyle(false);
        this.toolbar.setTitle(this.categoryName);
    }

    /**
     * Returns true to mean "no menu" for an unpublished book that has not been read; showItemMenu
     * then skips showing. Otherwise it fills a new menu with pin or unpin, delete, rename for
     * local books, share for online books and detail, each id handled in onMenuItemAction, and
     * returns false.
     */
    public final boolean buildBookMenu(ShelfMark shelfMark) {
        final Mark mark = shelfMark.currentMark;
        if (mark.getUnpublish() == 1 && !mark.isRead()) {
            return true;
        }
        int status = mark.getUnpublish();
        this.bookMenu = new LinearMenuOfOneBookV2(getActivity());
        // A sort index of 0 or less means the book is not pinned, so "pin" (3) is offered;
        // otherwise "cancel pin" (4) is offered.
        if (mark.getSortIndex() <= 0) {
            this.bookMenu.addItemWithFlag(3, CommonUtility.getStringById(R.string.bookshelf_mreo_top), null, status);
        } else {
            this.bookMenu.addItem(4, CommonUtility.getStringById(R.string.bookshelf_book_cancel_top), null);
        }
        this.bookMenu.setOnDismissListener(new AbstractDismissListener() {
            @Override
            public Releasable getCallback() {
                return null;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
            }
        });
        int bookType = mark.getType();
        this.bookMenu.setBookType(bookType);
        this.bookMenu.loadCover(mark);
        String lastRead = BookFilterUtils.formatReadTime(mark.getOperateTime());
        this.bookMenu.setLastRead(lastRead);
        if (mark.getBookId() > 0L) {
            String progress = ReadProgressDbHandler.getInstance().getProgressByBookId(String.valueOf(mark.getBookId()));
            this.bookMenu.setSource(progress);
        } else {
            this.bookMenu.setSource(null);
        }
        this.bookMenu.setBookTitle(mark.getBookShortName());
        if (mark.getAuthor() != null) {
            this.bookMenu.setAuthor(mark.getAuthor().trim());
        }
        String tempspecStr = mark.getPercentStr();
        // With no stored percent text, progress falls back to startPoint / fileLength, capped at
        // 1.0. For example, startPoint 250 and fileLength 1000 give 0.25, which is formatted by
        // formatPercent. When the length does not exceed the start point, the empty text is kept.
        if ((tempspecStr == null || tempspecStr.length() <= 0) && mark.getFileLength() > mark.getStartPoint()) {
            double percent = ((double) mark.getStartPoint()) / mark.getFileLength();
            tempspecStr = CommonUtility.formatPercent(percent > 1.0 ? 1.0 : percent);
        }
        this.bookMenu.setProgress(tempspecStr);
        this.bookMenu.addItem(6, CommonUtility.getStringById(R.string.bookshelf_book_delete), null);
        if (!mark.isOnlineBook()) {
            // Fixed label for the rename item (id 15), offered only for books that are not online.
            this.bookMenu.addItem(15, "重命名", null);
        }
        this.bookMenu.setSubtitle(false, mark.getBookShortName());
        if (mark.isOnlineBook()) {
            this.bookMenu.addItemWithFlag(14, CommonUtility.getStringById(R.string.bookshelf_book_share), null, status);
        }
        this.bookMenu.addItem(1, CommonUtility.getStringById(R.string.bookshelf_book_detail), null);
        this.bookMenu.setItemClickListener(new LinearBaseMenu.ItemClickListener() {
            @Override
            public boolean onItemSelected(int id, Bundle data) {
                return CategoryGroupActivity.this.onMenuItemAction(id, data);
            }
        });
        this.bookMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        final long b = mark.getBookId();
        // The read button shows only for books with a positive id that are not type 4, and it
        // dismisses the menu before opening the book detail page.
        if (b > 0L && bookType != 4) {
            this.bookMenu.setReadButtonVisible(true);
            this.bookMenu.setOnMenuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryGroupActivity.this.bookMenu.dismiss();
                    LogMonitor.beginRecord();
                    LogMonitor.recordSource("shelf");
                    ReaderJumpUtil.openBookDetail(CategoryGroupActivity.this.getActivity(), String.valueOf(b), null, null, null, false);
                }
            });
        } else {
            this.bookMenu.setReadButtonVisible(false);
        }
        return false;
    }

    /**
     * Must run after initViews, because loadCategoryMarks uses shelfAdapter. The header is an
     * empty RelativeLayout holding one blank view.
     */
    public final void initContent() {
        loadCategoryMarks(this.currentCategoryId);
        this.headerView = new RelativeLayout(this.appContext);
        View selectedDummy = new View(this.appContext);
        this.headerView.addView(selectedDummy);
        this.shelfAdapter.addHeaderView(this.headerView);
        initBottomNavigation();
    }

    /**
     * The first bottom menu item is treated as move and the second as delete, so this depends on
     * the item order in the layout's menu. On API 23 and below the icon tint list is set
     * explicitly.
     */
    public final void initBottomNavigation() {
        this.bottomDivider = findViewById(R.id.v_divider);
        this.bottomNavigation = findViewById(R.id.action_layout);
        if (Build.VERSION.SDK_INT <= 23) {
            this.bottomNavigation.setItemIconTintList(getResources().getColorStateList(R.color.action_bar_icon_selector));
        }
        this.moveItem = this.bottomNavigation.getMenu().getItem(0);
        this.deleteItem = this.bottomNavigation.getMenu().getItem(1);
        this.deleteItem.setOnMenuItemClickListener(item -> onDeleteMenuClick(item));
        this.moveItem.setOnMenuItemClickListener(item -> onMoveMenuClick(item));
    }

    /**
     * Decorations and span count are set before a layout manager is chosen: grid when the shelf
     * layout type is 12851, linear otherwise. Item animations are turned off, and the mode
     * switcher is built only when both the list and toolbar exist.
     */
    public final void initRecyclerView() {
        this.recyclerView = findViewById(R.id.bookshelf_listview);
        updateItemDecoration();
        if (BookshelfSettings.getBookshelfLayoutType() == 12851) {
            this.recyclerView.setLayoutManager(this.gridLayoutManager);
        } else {
            this.recyclerView.setLayoutManager(this.linearLayoutManager);
        }
        this.shelfAdapter = new ShelfMarkV2Adapter(this);
        this.shelfAdapter.setShelfType(1);
        this.shelfAdapter.bindToRecyclerView(this.recyclerView);
        this.shelfAdapter.setHeaderFooterEmpty(true, true);
        this.shelfAdapter.setOnItemClickListener((adapter, view, position) -> handleItemClick(adapter, view, position));
        this.shelfAdapter.addChildClickViewIds(new int[]{R.id.book_more_iv_grid_item});
        this.shelfAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.book_more_iv_grid_item) {
                    CategoryGroupActivity.this.menuFrom = 1;
                    CategoryGroupActivity.this.showItemMenu(position);
                }
            }
        });
        this.shelfAdapter.setOnItemLongClickListener((adapter, view, position) -> handleItemLongClick(adapter, view, position));
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setAdapter(this.shelfAdapter);
        this.shelfAdapter.setSelectionListener(new ShelfMarkV2Adapter.SelectionListener() {
            @Override
            public void onSelectionCountChanged(final int count) {
                // The adapter may report selection changes from any thread; off the main looper
                // the update is posted to the UI thread, and the destroyed check is repeated after
                // the hop.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    if (ActivityUtils2.isActivityDestroyed(CategoryGroupActivity.this)) {
                        return;
                    }
                    CategoryGroupActivity.this.runOnUiThread(() -> {
                        if (ActivityUtils2.isActivityDestroyed(CategoryGroupActivity.this)) {
                            return;
                        }
                        CategoryGroupActivity.this.updateSelectAllState(count);
                    });
                    return;
                }
                CategoryGroupActivity.this.updateSelectAllState(count);
            }
        });
        ViewCompat.setNestedScrollingEnabled(this.recyclerView, true);
        if (!(this.recyclerView == null || this.toolbar == null)) {
            this.modeSwitcher = new ToolbarModeSwitcher(this, this.recyclerView, this.linearLayoutManager, this.shelfAdapter, this.toolbar, null, null, 1, this.toolbarTitle, null);
            this.modeSwitcher.setKeepMenuItems(true);
            this.modeSwitcher.setCallback(this);
        }
    }

    /**
     * Fixed values; titleMarginStart is the margin onEnterSpecialMode puts on the toolbar title.
     */
    public final void initTitleMargins() {
        this.titleOffset = 50;
        this.titleMarginStart = 1;
    }

    /**
     * The order matters. The toolbar must exist before initRecyclerView, which builds the mode
     * switcher only when it is non-null. The empty view must exist before any load completes.
     * initTitleMargins sets the margin that onEnterSpecialMode applies.
     */
    public final void initViews() {
        // The launching intent must carry extras here; a missing category_id reads as 0 and a
        // missing category_name as null.
        BaseBundle extras = getIntent().getExtras();
        this.currentCategoryId = extras.getInt("category_id");
        this.categoryName = extras.getString("category_name");
        initToolbar();
        initTitleMargins();
        initEmptyView();
        initTitle();
        initRecyclerView();
        // The toast here uses a fixed text.
        if (this.filterMode) {
            showStyledToast("已过滤筛选条件");
        }
    }

    /**
     * False until initRecyclerView creates the adapter, so calls made earlier during setup behave
     * as normal mode.
     */
    public boolean isSelectMode() {
        if (this.shelfAdapter == null) {
            return false;
        }
        return this.shelfAdapter.isSelectMode();
    }

    /**
     * Reverses onEnterSpecialMode: it fades the primary title back in, turns off adapter select
     * mode, zeroes the title margin, hides the bottom bar and divider, and restores the normal
     * navigation bar color.
     */
    @Override
    public void onReset() {
        if (hasPrimaryTitle()) {
            this.modeSwitcher.animateTitleAlpha(false);
        }
        if (this.shelfAdapter != null) {
            this.shelfAdapter.setSelectMode(false);
        }
        this.toolbar.setTitleMarginStart(0);
        restoreTitle();
        if (this.bottomNavigation != null) {
            this.bottomNavigation.setVisibility(View.GONE);
            this.bottomDivider.setVisibility(View.GONE);
            applyNormalNavigationBarColor();
        }
        refreshTitle();
    }

    /**
     * Type 1 marks are local files and take the storage-permission path in onItemClicked.
     */
    public final boolean isLocalFileMark(Object obj) {
        return obj != null && (obj instanceof Mark) && ((Mark) obj).getType() == 1;
    }

    /**
     * For id 302, a single book gives a title with its short name. A local book with a path that
     * cannot be written hides the "delete file" option and shows a read-only notice. Select mode
     * gives a generic title. The checkbox starts unchecked, so the default is to keep files.
     */
    @Override
    public Dialog createDialog(int id, Bundle bundle) {
        if (id == 302) {
            View view = LayoutInflater.from(this).inflate(R.layout.bookshelf_mergebook_delete_dialog, null);
            final ReaderCheckBox deleteCheck = view.findViewById(R.id.delete_file_checkbox);
            TextView messageTitleView = view.findViewById(R.id.title_tv);
            View deleteCheckView = view.findViewById(R.id.delete_layout);
            View readOnlyView = view.findViewById(R.id.read_only_layout);
            deleteCheck.setState(0);
            boolean showDeleteOption = true;
            boolean readOnly;
            if (!this.shelfAdapter.isSelectMode() && this.selectedShelfMark != null) {
                Mark currentMark = this.selectedShelfMark.currentMark;
                messageTitleView.setText(CommonUtility.formatString(R.string.delete_book_dialog_title, currentMark.getBookShortName()));
                boolean fileCanWrite = FileUtils.isFileWritable(currentMark.getBookPath());
                Log.d("BookShelf", "isFileWriteAble " + fileCanWrite + " " + currentMark.getBookPath() + " " + currentMark.isOnlineBook());
                if (!currentMark.isOnlineBook() && !TextUtils.isEmpty(currentMark.getBookPath()) && !fileCanWrite) {
                    readOnly = true;
                    showDeleteOption = false;
                } else {
                    readOnly = false;
                }
            } else {
                messageTitleView.setText(CommonUtility.getStringById(R.string.delete_book_dialog_title_no_book_name));
                readOnly = false;
            }
            if (showDeleteOption) {
                deleteCheckView.setVisibility(View.VISIBLE);
            }
            if (readOnly) {
                readOnlyView.setVisibility(View.VISIBLE);
            } else {
                readOnlyView.setVisibility(View.GONE);
            }
            this.deleteDialog = new AlertDialogWrapper.Builder(this).setTitle2(R.string.delete_book_title).setContentView(view)
                    .setPositiveButtonRes(R.string.delete_book_positive_button, (dialog, which) -> onDeleteConfirmed(deleteCheck, dialog, which))
                    .setNegativeButtonRes(R.string.delete_book_negative_button, (dialog, which) -> onDeleteCancelled(dialog, which))
                    .create2();
        }
        if (this.deleteDialog != null) {
            return this.deleteDialog.getDialog();
        }
        return super.createDialog(id, bundle);
    }

    /**
     * Codes 20001 to 20006 and 300005 to 300022 are handled and return true. 70001 and 70002
     * reload and then fall through to the base handler.
     */
    @Override
    public boolean handleMessageImp(Message msg) {
        switch (msg.what) {
            case 20001:
                if (msg.obj != null) {
                    showStyledToast(msg.obj.toString());
                }
                return true;
            case 20002:
                if (msg.obj != null) {
                    this.categoryName = msg.obj.toString();
                    this.toolbarTitle.setText(this.categoryName);
                    this.toolbar.setTitle(this.categoryName);
                }
                showStyledToast(CommonUtility.getStringById(R.string.renamecategroysuccess));
                return true;
            case 20005:
                moveToFirstGroup();
                return true;
            case 20006:
                showStyledToast(CommonUtility.getStringById(R.string.local_category_del_tips));
                finish();
                return true;
            case 70001: {
                // The count is read before the reload, because loadCategoryMarks clears the
                // adapter at once; for example, four rows shown and four marks deleted makes
                // checkAndFinish try to drop the group.
                int num = this.shelfAdapter.getDataCount();
                loadCategoryMarks(this.currentCategoryId);
                refreshTitleAndCount();
                Object resultObj = msg.obj;
                if (resultObj instanceof List) {
                    onMarksDeleted(num, resultObj);
                }
                break;
            }
            case 70002:
                loadCategoryMarks(this.currentCategoryId);
                break;
            case 300005:
                onItemClicked(msg.arg1);
                return true;
            case 300006:
                return showItemMenu(msg.arg1);
            case 300022: {
                // Posted by showRenameDialog with the renamed Mark after the store accepted the
                // new name.
                Mark mark = (Mark) msg.obj;
                this.shelfAdapter.updateMark(mark);
                this.shelfAdapter.notifyDataSetChanged();
                return true;
            }
            default:
                break;
        }
        return super.handleMessageImp(msg);
    }

    /**
     * In select mode the adapter's selected entries are moved, otherwise selectedShelfMark alone.
     * On a DB task only book entries (type 0) with a mark are moved; groups are skipped.
     * notifyMarksMoved still receives the whole list, and the selection is cleared from the
     * background thread afterwards.
     */
    public void moveMarksToCategory(final int categoryId) {
        final ShelfMarkV2Adapter adapter = this.shelfAdapter;
        List<ShelfMark> shelfMarkList;
        if (adapter.isSelectMode()) {
            shelfMarkList = adapter.getSelectedShelfMarks();
        } else {
            shelfMarkList = new ArrayList<>();
            shelfMarkList.add(this.selectedShelfMark);
        }
        if (shelfMarkList == null) {
            return;
        }
        final List<ShelfMark> selectShelfMarks = shelfMarkList;
        TaskScheduler.getInstance().execute(new ReaderDBTask() {
            @Override
            public void run() {
                for (ShelfMark curShelfMark : selectShelfMarks) {
                    if (curShelfMark.shelfMarkType == 0) {
                        Mark curMark = curShelfMark.currentMark;
                        if (curMark == null) {
                            continue;
                        }
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().moveToCategory(curMark.getId(), categoryId);
                    }
                }
                CategoryGroupActivity.this.notifyMarksMoved(selectShelfMarks);
                if (adapter.isSelectMode()) {
                    adapter.clearSelection();
                }
            }
        });
    }

    /**
     * Request code 501 comes back from the all-files-access screen started for API 30 and above;
     * the book opens only if access is now granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 501) {
            if (!AndroidUiUtils.isAllFilesAccessGranted()) {
                return;
            }
            openBookWithPermission(this.pendingOpenPosition);
        }
    }

    /**
     * In category mode with select mode on, back leaves select mode instead of closing the screen.
     */
    @Override
    public void onBackEvent() {
        if (isCategoryMode() && isSelectMode()) {
            if (this.modeSwitcher != null) {
                this.modeSwitcher.resetState();
            }
            return;
        }
        finish();
    }

    /**
     * The new screen status is saved after the old one is shifted into lastScreenStatus, so
     * updateTitlePadding sees a value other than -1 and installs its pre-draw listener.
     * Decorations are rebuilt because the span count may change.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.modeSwitcher.updateMode();
        this.lastScreenStatus = this.screenStatus;
        this.screenStatus = MultiScreenUtil.INSTANCE.getScreenStatus(this);
        updateTitlePadding();
        updateItemDecoration();
    }

    /**
     * updateTitlePadding runs before initViews, so toolbar and appBarLayout are still null and it
     * does nothing yet. groupManager must exist before any menu action, and initContent must
     * follow initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = getApplicationContext();
        this.groupManager = new BookmarkGroupManager(this, this.mHandler);
        setContentView(R.layout.qr_shelf_merge_book);
        this.lastScreenStatus = -1;
        updateTitlePadding();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.booksMode = bundle.getInt("category_books_mode");
            this.filterMode = bundle.getBoolean("filter_mode", false);
            this.shelfFilter = bundle.getStringArray("shelf_filter");
        }
        initViews();
        initContent();
    }

    /**
     * Home leaves select mode when in category select mode and finishes the activity otherwise.
     * Setting enters select mode, edit opens the rename dialog for this group, and clear asks to
     * dissolve it. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (isCategoryMode() && isSelectMode()) {
                if (this.modeSwitcher != null) {
                    this.modeSwitcher.resetState();
                }
                return true;
            }
            getActivity().finish();
        } else if (id == R.id.bookshelf_title_setting) {
            if (this.modeSwitcher != null) {
                this.modeSwitcher.enterSpecialMode();
            }
            new StatEvent2.StatEventBuilder("Nshelf")
                    .setAction("MoreManagement")
                    .setPosition("GroupingPage")
                    .build()
                    .report();
        } else if (id == R.id.bookshelf_title_edit) {
            ShelfMark sm = new ShelfMark();
            sm.groupName = this.categoryName;
            sm.groupId = this.currentCategoryId;
            new StatEvent2.StatEventBuilder("Nshelf")
                    .setAction("MoreModify")
                    .setPosition("GroupingPage")
                    .build()
                    .report();
            showCreateOrRenameDialog(sm);
        } else if (id == R.id.history_menu_clear) {
            showDissolveDialog();
            new StatEvent2.StatEventBuilder("Nshelf")
                    .setAction("MoreDissolve")
                    .setPosition("GroupingPage")
                    .build()
                    .report();
        }
        return true;
    }

    /**
     * 0 is PERMISSION_GRANTED. An empty results array leaves hasAllGranted true, so the saved row
     * is opened. Any denial shows the import permission dialog instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 501) {
            boolean hasAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != 0) {
                    hasAllGranted = false;
                    break;
                }
            }
            if (hasAllGranted) {
                openBookWithPermission(this.pendingOpenPosition);
                return;
            }
            PermissionDialogUtils.showImportPermissionDialog(getActivity(), getResources().getString(R.string.importbook_permission_title), false);
        }
    }

    /**
     * The list reloads on every resume, so changes made on other screens appear here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.pendingMarks == null || this.pendingMarks.size() == 0) {
            if (this.deleteDialog != null) {
                this.deleteDialog.dismiss();
            }
        }
        loadCategoryMarks(this.currentCategoryId);
        refreshTitle();
    }

    // Returns true when any storage permission is still missing.
    public boolean checkStoragePermissions() {
        for (String permission : STORAGE_PERMISSIONS) {
            // PermissionChecker returns 0 for PERMISSION_GRANTED; any other value means that
            // permission is missing.
            if (PermissionChecker.checkSelfPermission(this, permission) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * If the bookmark manager's current mark is this same book, it is deactivated on a DB task and
     * its percent is passed under book_activate. The bundle goes to onBookPrepared, which is empty
     * here. ext1 reports 1 only when the layout type is 9011.
     */
    public final void openMarkItem(int position) {
        ShelfMark markItem = this.shelfAdapter.getItem(position);
        if (markItem != null) {
            Mark mark = markItem.currentMark;
            if (mark != null) {
                Bundle bundle = new Bundle();
                final MarkPosition curShower = BookmarkManager.getInstance().getCurrentMark();
                if (curShower != null && mark.getBookId() == curShower.getBookId()) {
                    TaskScheduler.getInstance().execute(new ReaderDBTask() {
                        @Override
                        public void run() {
                            BookmarkManager.getInstance().deactivate(curShower);
                        }
                    });
                    bundle.putString("book_activate", curShower.getPercentStr());
                }
                onBookPrepared(mark, bundle);
                int isGrid = BookshelfSettings.getBookshelfLayoutType() == 9011 ? 1 : 0;
                HashMap<String, String> map = new HashMap<>();
                map.put("built-in", String.valueOf(mark.getIsInitBuild()));
                new StatEvent2.StatEventBuilder("Nshelf")
                        .setPosition("shelfBook")
                        .setAction("bid")
                        .setBookId(mark.getId())
                        .setIndex(position)
                        .setExt1(String.valueOf(isGrid))
                        .setExt2(BookshelfSettings.getBookshelfTypeChooseAction())
                        .setExtMap(map)
                        .setExt3("1")
                        .build()
                        .report();
            }
        }
    }

    /**
     * In select mode a tap only toggles selection. Otherwise non-local books open directly. A
     * local file on API 30+ needs all-files access, else the access screen opens with 501. On API
     * 23–29 any missing storage permission is requested with 501. Older versions, or granted
     * permissions, open the book at once. For example, a local file on API 33 without access only
     * shows the dialog.
     */
    public void onItemClicked(int position) {
        if (this.shelfAdapter.isSelectMode()) {
            this.shelfAdapter.toggleSelect(position);
            return;
        }
        ShelfMark markItem = this.shelfAdapter.getItem(position);
        if (markItem != null && markItem.currentMark != null) {
            this.selectedShelfMark = markItem;
            this.pendingOpenPosition = position;
            if (!isLocalFileMark(markItem.currentMark)) {
                openBookWithPermission(position);
            } else if (Build.VERSION.SDK_INT >= 30) {
                if (!AndroidUiUtils.isAllFilesAccessGranted()) {
                    AndroidUiUtils.showStoragePermissionDialog(this, 501, false);
                } else {
                    openBookWithPermission(position);
                }
            } else if (Build.VERSION.SDK_INT >= 23 && checkStoragePermissions()) {
                requestStoragePermissions(501);
            } else {
                openBookWithPermission(position);
            }
        }
    }

    /**
     * Acts on selectedShelfMark, using the ids that buildBookMenu adds. Pin returns false for an
     * unpublished book entry and does nothing else. Unknown ids return true. onContextItemSelected
     * also routes here with null data.
     */
    public boolean onMenuItemAction(int id, Bundle data) {
        ShelfMark shelfMark = this.selectedShelfMark;
        if (shelfMark == null || shelfMark.currentMark == null) {
            return false;
        }
        Mark currentMark = shelfMark.currentMark;
        switch (id) {
            case 1:
                ReaderJumpUtil.openBookDetail(getActivity(), String.valueOf(currentMark.getBookId()), null, null, null, false);
                reportMenuStat("event_XA028");
                return true;
            case 6:
                showFragmentDialog(302);
                new StatEvent2.StatEventBuilder("Nshelf")
                        .setAction("Remove")
                        .setPosition("BookGrouping")
                        .build()
                        .report();
                reportMenuStat("event_XA029");
                return true;
            case 3:
                if (shelfMark.shelfMarkType == 0 && currentMark.getUnpublish() == 1) {
                    return false;
                }
                setTop();
                showStyledToast(CommonUtility.getStringById(R.string.toptips));
                reportMenuStat("event_XA030");
                return true;
            case 4:
                cancelTop();
                showStyledToast(CommonUtility.getStringById(R.string.bookshelf_book_cancel_top));
                return true;
            case 14: {
                String bookName = currentMark.getBookName();
                String bookId = String.valueOf(currentMark.getBookId());
                ShareDialogParams params = new ShareDialogParams.ShareInfoBuilder().setBookId(bookId).setBookName(bookName).setAudio(currentMark.getType() == 4).build();
                ServiceLocator.getService(ShareService.class).showShareDialog(this, params);
                reportMenuStat("event_XA031");
                return true;
            }
            case 15:
                showRenameDialog(shelfMark);
                new StatEvent2.StatEventBuilder("Nshelf")
                        .setAction("rename")
                        .setBookId(this.selectedShelfMark.currentMark.getId())
                        .setPosition("EditGrouping")
                        .build()
                        .report();
                return true;
            default:
                return true;
        }
    }

    /**
     * Unlike applyNormalNavigationBarColor, this sets the shelf navigation bar color without
     * checking the navigation mode.
     */
    @Override
    public void setNavBarWithNavLayout() {
        if (getWindow() == null) {
            return;
        }
        getWindow().setNavigationBarColor(CommonUtility.getColorById(R.color.bookshelf_nav_bar_color));
    }

    /**
     * Always returns true, including when the row is missing or buildBookMenu decides no menu
     * should be shown.
     */
    public boolean showItemMenu(int index) {
        ShelfMark shelfMark = this.shelfAdapter.getItem(index);
        if (shelfMark != null && shelfMark.currentMark != null) {
            this.selectedShelfMark = shelfMark;
            if (buildBookMenu(shelfMark)) {
                return true;
            }
            this.bookMenu.show();
            reportMenuStat("event_XA027");
        }
        return true;
    }

    /**
     * The toolbar's top padding is set to 0 in both layout types. After the first call, a pre-draw
     * listener replaces any earlier one and, before every frame, passes the current screenStatus
     * and decor view width to the behavior; returning true lets each draw go ahead.
     */
    public void updateTitlePadding() {
        boolean isFolder;
        if (MultiScreenUtil.INSTANCE.getLayoutType(MultiScreenUtil.INSTANCE.getScreenStatus(this)) != 0) {
            isFolder = true;
        } else {
            isFolder = false;
        }
        if (isFolder) {
            if (this.toolbar != null) {
                this.toolbar.setPadding(this.toolbar.getPaddingStart(), 0, this.toolbar.getPaddingEnd(), this.toolbar.getPaddingBottom());
            }
        } else if (this.toolbar != null) {
            this.toolbar.setPadding(this.toolbar.getPaddingStart(), 0, this.toolbar.getPaddingEnd(), this.toolbar.getPaddingBottom());
        }
        if (!(this.appBarLayout == null || !(this.appBarLayout.getBehavior() instanceof BaseTitleBehavior))) {
            final BaseTitleBehavior b = (BaseTitleBehavior) this.appBarLayout.getBehavior();
            if (this.lastScreenStatus != -1) {
                ViewTreeObserver observer = getWindow().getDecorView().getViewTreeObserver();
                if (this.titlePreDrawListener != null) {
                    observer.removeOnPreDrawListener(this.titlePreDrawListener);
                }
                this.titlePreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (b != null) {
                            b.updateTitle(CategoryGroupActivity.this.screenStatus,
                                    CategoryGroupActivity.this.getWindow().getDecorView().getWidth());
                        }
                        return true;
                    }
                };
                observer.addOnPreDrawListener(this.titlePreDrawListener);
            }
        }
    }

    /**
     * Only single books (type 0) with a mark are renamed. The name is changed on the Mark object
     * inside the DB task before renameMark writes it, and only a successful write posts 300022 so
     * the adapter shows the new name. The "pop" stat reads currentMark, so shelfMark must hold
     * one.
     */
    public final void showRenameDialog(final ShelfMark shelfMark) {
        RenameBookNameDialog dialog = new RenameBookNameDialog(this, shelfMark);
        dialog.setListener(new RenameBookNameDialog.OnRenameListener() {
            @Override
            public void onRename(final String oldName, final String newName) {
                if (shelfMark.shelfMarkType == 0) {
                    final Mark mark = shelfMark.currentMark;
                    if (mark != null) {
                        TaskScheduler.getInstance().execute(new ReaderDBTask() {
                            @Override
                            public void run() {
                                mark.setBookName(newName);
                                if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().renameMark(mark)) {
                                    new StatEvent.StatEventBuilder("Nshelf")
                                            .setAction("rename")
                                            .setPosition("result")
                                            .setBookId(mark.getId())
                                            .setExt1(oldName)
                                            .setExt2(newName)
                                            .build()
                                            .report();
                                    Handler handler = CategoryGroupActivity.this.mHandler;
                                    if (handler != null) {
                                        handler.obtainMessage(300022, mark).sendToTarget();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        dialog.show();
        Mark currentMark = shelfMark.currentMark;
        new StatEvent.StatEventBuilder("Nshelf")
                .setAction("rename")
                .setBookId(currentMark.getId())
                .setPosition("pop")
                .setExt1(currentMark.getBookName())
                .build()
                .report();
    }

    /**
     * The span count is recomputed by BookShelfAdapter before it is applied to the grid manager.
     * All existing decorations are removed before one is added, so repeated calls such as
     * configuration changes do not stack spacing.
     */
    public void updateItemDecoration() {
        BookShelfAdapter.updateSpanCount();
        this.gridLayoutManager.setSpanCount(BookShelfAdapter.getSpanCount());
        if (this.recyclerView != null) {
            while (this.recyclerView.getItemDecorationCount() > 0) {
                this.recyclerView.removeItemDecorationAt(0);
            }
            RecyclerView recyclerView = this.recyclerView;
            recyclerView.addItemDecoration(new GridAverageGapFixedWidthItemDecoration(recyclerView.getResources().getDimension(R.dimen.bookshelf_cover_width), 15.0f, 11.0f, 24.0f, 10.0f));
        }
    }

    /**
     * The adapter is cleared at once and the query runs on a DB task. Ids 10001 and 10002 use
     * getUnreadMarks and getReadMarks, the all-category id uses getAllMarks, and any other id uses
     * getMarksByCategory. The unknown category also appends the online category's non-null marks.
     */
    public void loadCategoryMarks(final int cate) {
        if (this.shelfAdapter.getShelfMarkCount() > 0) {
            this.shelfAdapter.clearMarks();
        }
        this.currentCategoryId = cate;
        TaskScheduler.getInstance().execute(new ReaderDBTask() {
            @Override
            public void run() {
                if (cate == 10001) {
                    CategoryGroupActivity.this.marks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getUnreadMarks();
                } else if (cate == 10002) {
                    CategoryGroupActivity.this.marks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getReadMarks();
                } else if (cate == Mark.CATEGORY_ALL_VALUE_ID) {
                    CategoryGroupActivity.this.marks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarks();
                } else {
                    CategoryGroupActivity.this.marks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarksByCategory(cate);
                    if (cate == Mark.CATEGORY_UNKNOWN_VALUE_ID) {
                        List<Mark> list = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarksByCategory(Mark.CATEGORY_ONLINE_VALUE_ID);
                        if (list != null && list.size() > 0) {
                            for (Mark mark : list) {
                                if (mark != null) {
                                    CategoryGroupActivity.this.marks.add(mark);
                                }
                            }
                        }
                    }
                }
                // The result goes to the UI thread only while the activity is alive; the runnable
                // checks again, because destruction can happen before it runs.
                if (ActivityUtils2.isActivityDestroyed(CategoryGroupActivity.this)) {
                    return;
                }
                CategoryGroupActivity.this.runOnUiThread(() -> {
                    CategoryGroupActivity activity = CategoryGroupActivity.this;
                    if (activity.shelfAdapter == null || ActivityUtils2.isActivityDestroyed(activity)) {
                        return;
                    }
                    // In filter mode the empty view follows the filtered array, not the full list.
                    // A null marks list outside filter mode shows an empty array and the empty
                    // view.
                    if (activity.filterMode) {
                        Mark[] filtered = BookFilterUtils.filterMarks(activity.marks.toArray(new Mark[0]), activity.shelfFilter);
                        if (filtered != null && filtered.length > 0) {
                            activity.emptyView.setVisibility(View.GONE);
                        } else {
                            activity.emptyView.setVisibility(View.VISIBLE);
                        }
                        if (activity.filterMode) {
                            activity.shelfAdapter.setMarkArray(filtered);
                        }
                    } else if (activity.marks != null) {
                        if (activity.marks.size() > 0) {
                            activity.emptyView.setVisibility(View.GONE);
                        } else {
                            activity.emptyView.setVisibility(View.VISIBLE);
                        }
                        activity.shelfAdapter.setMarkList(activity.marks);
                    } else {
                        activity.shelfAdapter.setMarkArray(new Mark[0]);
                        activity.emptyView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    public final void applySelectNavigationBarColor() {
        if (getWindow() != null && getNavMode() == ScreenModeUtils.NAV_MODE_IMMERSIVE) {
            getWindow().setNavigationBarColor(CommonUtility.getColorById(R.color.white));
        }
    }

    /**
     * Negative button of the delete dialog; it does nothing beyond the dialog closing.
     */
    public static void onDeleteCancelled(DialogInterface dialog, int which) {
    }

    private Activity getActivity() {
        return this;
    }

    private void onToolbarReady() {
        initToolbarMenu();
    }

    public void moveSelectedMarks() {
        showCategorySelectDialog();
    }

    /**
     * Hook called by openMarkItem with the tapped Mark and the prepared bundle; the body is empty
     * here.
     */
    public void onBookPrepared(Mark mark, Bundle bundle) {
    }

    public final void refreshTitleAndCount() {
        updateSelectTitle();
    }

    public final void initEmptyView() {
        this.emptyView = findViewById(R.id.v_fast_locate_listener);
    }

    public boolean isCategoryMode() {
        return this.booksMode == 10101;
    }

    @Override
    public void prepareSpecialTitle() {
    }

    @Override
    public ReaderActionBar getReaderActionBar() {
        return null;
    }

    @Override
    public boolean hasNavLayout() {
        return true;
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    /**
     * Triggered by message 20005. On a DB task, the first group from the store is looked up and
     * the selection is moved into it; with no group, nothing happens. The toast is posted to the
     * main looper right after the move is queued, not after it completes.
     */
    public void moveToFirstGroup() {
        TaskScheduler.getInstance().execute(new ReaderDBTask() {
            @Override
            public void run() {
                MetroItem group = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getFirstGroupItem();
                if (group == null) {
                    return;
                }
                CategoryGroupActivity.this.moveMarksToCategory(group.getId());
                new Handler(Looper.getMainLooper()).post(() ->
                        CategoryGroupActivity.this.showStyledToast(CommonUtility.getStringById(R.string.bookshelf_group_quick_show_books_toast)));
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return onMenuItemAction(item.getItemId(), null);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public void suitNoneImmerseGesture(boolean isSuit) {
    }

    /**
     * Reached once any needed permission is in place, and it simply opens the row through
     * openMarkItem.
     */
    public final void openBookWithPermission(int position) {
        openMarkItem(position);
    }
}
