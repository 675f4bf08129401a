/*
 * Lets the user browse device storage folders and import book files onto the shelf. In onCreate a
 * background task resolves two storage roots into mTitle and mSubtitle, then loadInitialFolder
 * opens the first root, or defaultPath if it is missing. openFile on a directory records the
 * scroll offset, rebuilds the breadcrumb list and calls loadFiles, which scans entries on an IO
 * thread (scanFiles) and hands the result to onFilesLoaded on the main thread. Tapping a book
 * toggles its selection, and the bottom add button runs confirmAddToShelf, which imports the
 * selection and posts message 1002 to refresh the list.
 */
package com.qq.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import book.BookInfo;
import com.coui.appcompat.poplist.PopupListItem;
import com.qq.reader.BookHandleService;
import com.qq.reader.TalmeRoService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adapter.SearchAdapter;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.StoragePermissionHelper;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.localbook.R;
import com.qq.reader.utils.BookFileFilter;
import com.qq.reader.utils.MoveDataUtils;
import com.qq.reader.utils.SearchResultSorter;
import com.qq.reader.view.EmptyView;
import com.qq.reader.widget.BpBottomNavigationView;
import com.qq.reader.widget.ReaderActionBar;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import app.config4.AppConfig;
import app.playback.BookFileUtils;
import format.archive.FileItem;
import helpers.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import menu.ListMenuDialog;
import menu.ListMenuItem;
import taskdialog.TaskDialogHelper;

/**
 * 导入本地书籍页面
 */

public class BaseLocalBookActivity2 extends AbsLocalBookActivity {
    /**
     * Horizontal breadcrumb list; initPathList binds it to pathAdapter, which shows pathList.
     */
    public RecyclerView pathRecycler;
    public BpBottomNavigationView bottomNav;
    public PathAdapter pathAdapter;
    public TextView hintView;
    public View sortBar;
    /**
     * Vertical scroll offsets, pushed when openFile moves forward into a different directory and
     * popped by navigateUp. In this class the stack is only pushed, popped and cleared.
     */
    public final Stack<Integer> historyStack = new Stack<>();
    // 导书页已经导书成功，退出页需通知书架
    public boolean booksImported = false;

    /**
     * Set true when showSortMenu opens the popup and false again by onSortDismissed.
     */
    public boolean sortShowing;

    /**
     * Directory whose entries are listed. openFile and loadInitialFolder set it, and isAtRoot,
     * navigateUp and reloadCurrentDir read it.
     */
    public File currentDir = null;

    /**
     * True while the list shows the storage roots themselves (showRootFiles); openFile resets it.
     * Together with isAtRoot it decides whether loadFiles hides the hint and the sort bar.
     */
    public boolean showingRoots = false;

    /**
     * Fallback folder that loadInitialFolder opens when mTitle does not exist.
     */
    public static String defaultPath = SysDeviceUtils.getExternalStoragePath();

    /**
     * Handles taps in the main list. Taps are ignored until the first scan has finished, and rows
     * with view type 10 are never acted on.
     */
    public BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (!loaded) {
                return;
            }
            Object item = adapter.getItem(position);
            if (item instanceof BookInfo) {
                BookInfo filedata = (BookInfo) item;

                if (filedata.getViewType() == 10) {
                    return;
                }
                int status = filedata.getStatus();
                // Status 0 and 1 mark a selectable book, and a tap flips between them. For
                // example, status 0 becomes 1 and onSelectionChanged gets true. Any other status
                // takes the open path below.
                if (status == 0
                        || status == 1) {
                    if (status == 0) {
                        filedata.setStatus(1);
                    } else {
                        filedata.setStatus(0);
                    }
                    adapter.notifyItemChanged(position, "status");
                    onSelectionChanged(filedata, status == 0);
                } else {
                    try {
                        mLetterTip.setVisibility(View.INVISIBLE);
                        int size = mAllItems.size();
                        // getDataPosition maps the adapter position to a data index. An index at
                        // or beyond the size of mAllItems has no backing entry, so the tap is
                        // dropped.
                        if (mAdapter.getDataPosition(position) >= size) {
                            return;
                        }
                        String name = filedata.getName();
                        // Rows whose names equal these two strings are special: the first reopens
                        // currentDir, and the second moves up one level.
                        if (name.equals(mContext.getString(R.string.n))) {
                            openFile(currentDir, true);
                            return;
                        } else if (name.equals(mContext.getString(R.string.O))) {
                            navigateUp();
                            return;
                        }
                        File selectFile;
                        // Items of source type 1 carry their File object. Any other item is
                        // rebuilt from its path string.
                        if (filedata.getSourceType() == 1) {
                            selectFile = filedata.getFile();
                        } else {
                            selectFile = new File(filedata.getPath());
                        }
                        if (selectFile != null) {
                            openFile(selectFile, true);
                        }

                    } catch (Exception ex) {
                        Log.e("LocalBookActivity", ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Runs as the progress task started by confirmAddToShelf. It broadcasts the category action,
     * imports the selection, then sends message 1002 so handleMessageImp updates the UI through
     * mHandler.
     */
    private void notifyBookshelfUpdated() {
        Intent intentBook = new Intent(AppConfig.appCategoryGotoAction);
        mContext.getApplicationContext().sendBroadcast(intentBook, CommonConstant.BROADCAST_PERMISSION);
        importSelectedBooks();
        mHandler.sendEmptyMessage(1002);
    }

    /**
     * Directories (type 2) and archives (type 4) go to dirlist, and supported book files go to
     * booklist. Both are sorted and returned in one list, books before folders.
     */
    private ArrayList scanFiles(File[] files, String keyStr) throws Exception {
        // Runs on an IO thread from loadFiles. createItem adds each book to booklist, and
        // mSortMode counts the created items whose status is 0; loadFiles resets that count
        // beforehand.
        ArrayList<BookInfo> booklist = new ArrayList<>();
        ArrayList<BookInfo> dirlist = new ArrayList<>();
        for (File file : files) {
            String ex = BookFileUtils.getFileType(file);
            // Archive entries get currentDir as their parent, so they resolve relative to the
            // folder being opened.
            if (file instanceof FileItem) {
                ((FileItem) file).setParentFile(currentDir);
            }

            // When AppConfig.deviceMX is set, every directory is listed. Otherwise a directory is
            // listed only when list() returns non-null, so unlistable folders are skipped.
            if (file.isDirectory()) {
                if (AppConfig.deviceMX) {
                    buildItem(2, file, dirlist);

                } else {

                    if (file.list() != null) {
                        BookFileFilter.getFileCountText(file.listFiles(), mContext);
                        buildItem(2, file, dirlist);

                    }
                }
            } else {
                if (BookFileFilter.isSupportedFileType(file.getName(), mContext.getApplicationContext(),
                        0)) {
                    if (BookFileUtils.isArchive(ex)) {
                        FileUtils.recordFileSize(file.length());
                        buildItem(4, file, dirlist);

                    } else {
                        BookInfo filedata = createItem(booklist, file);
                        if (filedata != null && filedata.getStatus() == 0) {
                            mSortMode++;
                        }
                    }
                }
            }
        }
        // Both lists use BookInfo's natural ordering before books and folders are joined.
        Collections.sort(booklist);
        Collections.sort(dirlist);
        ArrayList<BookInfo> items = new ArrayList<>(booklist);
        items.addAll(dirlist);
        return items;
    }

    /**
     * Runs on the main thread after a scan. It replaces mAllItems, marks the page loaded, scrolls
     * the breadcrumb to its last crumb, then re-sorts with sortBooks(mViewMode), which fills
     * mCheckedItems for the adapter. An empty scan shows the empty view and disables action item
     * W.
     */
    private void onFilesLoaded(ArrayList arrayList) throws Exception {
        mAllItems.clear();
        mAllItems.addAll(arrayList);
        // loaded gates both item taps and the sort menu.
        if (!loaded) loaded = true;
        if (mContainer != null) {
            if (mContainer.getVisibility() != View.VISIBLE) {
                mContainer.setVisibility(View.VISIBLE);
            }
        }

        if (pathAdapter != null) {
            pathAdapter.notifyDataSetChanged();
            if (pathAdapter.getDataCount() > 0) {
                pathRecycler.scrollToPosition(pathAdapter.getDataCount() - 1);
            }
        }
        sortBooks(mViewMode);

        mFooter.setVisibility(View.GONE);
        // The adapter shows mCheckedItems, the sorted list built by sortBooks, not mAllItems
        // directly.
        mAdapter.setNewData(mCheckedItems);
        if (mAllItems.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            if (getReaderActionBar().findItem(R.id.W) != null) {
                getReaderActionBar().findItem(R.id.W).setEnabled(false);
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
            if (getReaderActionBar().findItem(R.id.W) != null) {
                getReaderActionBar().findItem(R.id.W).setEnabled(true);
            }

        }
    }

    /**
     * Builds the sort popup once and reuses it afterwards, so its options reflect mViewMode only
     * at creation. A tapped row's list index is replaced by its ListMenuItem id when the row is
     * one; otherwise the index itself is used as the sort type.
     */
    public final ListMenuDialog getSortPopup() {
        if (mHelper == null) {
            List<PopupListItem> items = SearchResultSorter.createSortOptions(mViewMode);

            mHelper = new ListMenuDialog(this);
            mHelper.setItems(items);
            mHelper.setDismissTouchOutside(true);
            mHelper.setOnDismissListener(this::onSortDismissed);
            mHelper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index,
                                        long id) {
                    // Rapid repeat taps are ignored so a sort is not applied twice.
                    if (FileUtil.isFastRepeatClick())
                        return;
                    int clickPos = index;
                    if (mHelper.getItems() != null && mHelper.getItems().get(clickPos) != null) {
                        Object listItem = mHelper.getItems().get(clickPos);
                        if (listItem instanceof ListMenuItem) {
                            clickPos = ((ListMenuItem) listItem).getItemId();
                        }
                    }
                    sortBooks(clickPos);
                    mHelper.dismiss();
                    // The event reports the raw list index, not the mapped sort id.
                    logShelfEvent("SortingChoice", String.valueOf(index), null);
                }
            });
        }
        return mHelper;
    }

    /**
     * For each selected book it clears the deleted flag for its path, builds a local mark from the
     * file name and path, and adds it as a bookmark. On success the path is remembered and the
     * item gets status 3. The extension is kept only when the dot is neither first nor last:
     * "a.epub" gives "epub", while ".txt" and "book." give null. The selection is emptied
     * afterwards.
     */
    public final void importSelectedBooks() {
        for (BookInfo bookInfo : mSelectedItems) {
            if (bookInfo != null) {
                String path = bookInfo.getPath();
                // With no slash, lastIndexOf returns -1, so last is 0 and the whole path is taken
                // as the name.
                int last = path.lastIndexOf("/") + 1;
                String bookName = path.substring(last);
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().setDeleted(path, false);
                Mark mark = ServiceLocator.getService(TalmeRoService.class).getLocalBookHelper().createLocalMark(bookName, path);
                boolean result = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addBookmark(mark);
                if (result) {
                    mBookmarkPaths.add(path);
                    bookInfo.setStatus(3);
                }
                int lastDot = bookName.lastIndexOf(".");
                String extension = null;
                if (lastDot > 0 && lastDot < bookName.length() - 1) {
                    extension = bookName.substring(lastDot + 1);
                }
                if (result) {
                    logImportEvent("success", extension, bookName);
                }
            }
        }
        mSelectedItems.clear();
    }

    /**
     * Error callback of the scan in loadFiles; it only logs.
     */
    public static void onFillError(Throwable th) throws Exception {
        Log.e("BranchBaseActivity", "fill()...", th);
    }

    /**
     * Bottom-bar add button: confirms the import and logs "addshelf".
     */
    private boolean onAddShelfClicked(MenuItem menuItem) {
        confirmAddToShelf();
        logShelfAction("addshelf");
        return false;
    }

    /**
     * Home finishes the page and item V opens the sort menu. Only home reports the event as
     * handled.
     */
    private boolean onActionBarItemSelected(ReaderActionBar.ActionBarMenuItem actionBarMenuItem) {
        int id = actionBarMenuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.V) {
            showSortMenu();
        }
        return false;
    }

    private void onSortDismissed() {
        sortShowing = false;
    }

    /**
     * Posted 100 ms after a non-cancelled activity result, so the current folder is reread without
     * pushing history.
     */
    private void onDelayedRefresh() {
        reloadCurrentDir();
    }

    public void clearHistory() {
        historyStack.clear();
    }

    /**
     * True when currentDir equals one of the two storage roots, compared case-insensitively by
     * absolute path.
     */
    public final boolean isAtRoot() {
        return isRootPath(currentDir);
    }

    /**
     * Skips null, empty and the "fake_path" sentinel that showRootFiles passes. Otherwise a root
     * prefix in the path is swapped for that root's display title.
     */
    public final void shortenPath(String path) {
        if (path != null && !"".equals(path) && !path.equalsIgnoreCase("fake_path")) {
            if (mTitle != null && path.contains(mTitle)) {
                path = path.replace(mTitle, getFolderTitle(mTitle));
            }
            if (mSubtitle != null && path.contains(mSubtitle)) {
                path.replace(mSubtitle, getFolderTitle(mSubtitle));
            }
        }
    }

    /**
     * Prefixes a resource string to the last path segment. For example, "/storage/emulated/0"
     * gives the prefix followed by "0".
     */
    public final String getFolderTitle(String path) {
        String[] parts = path.split("/");
        return parts != null ? CommonUtility.getStringById(R.string.F) + parts[parts.length - 1] : "";
    }

    /**
     * Hook for subclasses. openFile calls it with a fresh mark when an archive file is opened;
     * here it does nothing.
     */
    public void onBookmarkLoaded(Mark mark) {
    }

    /**
     * 添加书籍，记录上报
     */
    public final void logShelfAction(String action) {
        logShelfEvent(action, null, null);
    }

    /**
     * booksImported makes finishWithResult return RESULT_OK. The import itself runs under a
     * progress dialog.
     */
    public final void confirmAddToShelf() {
        booksImported = true;
        TaskDialogHelper.runWithProgress(this::notifyBookshelfUpdated, this, CommonUtility.getStringById(R.string.q));
    }

    /**
     * If storage is not mounted or the file is null or missing, a message is shown and nothing is
     * opened. A directory becomes currentDir and is rescanned. An archive builds a mark and passes
     * it to onBookmarkLoaded. Any other file is ignored here.
     */
    public final void openFile(File file, boolean isForward) {
        showingRoots = false;
        if (!SysDeviceUtils.isExternalStorageMounted() || file == null || !file.exists()) {
            showWaitDialog(CommonUtility.getStringById(R.string.D));
            return;
        }
        String ex = BookFileUtils.getFileType(file);
        if (file.isDirectory()) {
            if (getReaderActionBar().findItem(R.id.W) != null) {
                getReaderActionBar().findItem(R.id.W).setVisible(true);
            }
            shortenPath(file.getAbsolutePath());
            // 记录历史，
            if (currentDir != file && isForward) {
                historyStack.add(mRecyclerView.computeVerticalScrollOffset());
            }
            currentDir = file;

            buildPathList(file);

            loadFiles(file.listFiles());

            // Inside an archive folder (FileItem) action item W is hidden again after being shown
            // above.
            if (file instanceof FileItem && getReaderActionBar().findItem(R.id.W) != null) {
                getReaderActionBar().findItem(R.id.W).setVisible(false);
            }

        } else if (BookFileUtils.isArchive(ex)) {
            exitSelectionMode();
            String path = file.getAbsolutePath();
            String bookName = file.getName();
            TalmeRoService talmeRoService = ServiceLocator.getService(TalmeRoService.class);
            Mark mark = talmeRoService.getLocalBookHelper().createLocalMark(bookName, path);
            onBookmarkLoaded(mark);
        }
    }

    /**
     * Lists the available roots as entries, so the user can pick between the two storages. With
     * only one root known, only that one is listed.
     */
    public final void showRootFiles() {
        showingRoots = true;
        if (mTitle != null && mSubtitle != null) {
            File folder1 = new File(mTitle);
            File folder2 = new File(mSubtitle);
            loadFiles(new File[]{folder1, folder2});
        } else if (mTitle != null) {
            File folder1 = new File(mTitle);
            loadFiles(new File[]{folder1});
        } else if (mSubtitle != null) {
            File folder2 = new File(mSubtitle);
            loadFiles(new File[]{folder2});
        }
        shortenPath("fake_path");
    }

    /**
     * A missing mTitle folder falls back to defaultPath. A null mTitle makes the File constructor
     * throw, and the catch only logs it.
     */
    public final void loadInitialFolder() {
        try {
            String folderPath = mTitle;
            currentDir = new File(folderPath);
            if (SysDeviceUtils.isExternalStorageMounted()) {
                if (!currentDir.exists()) {
                    folderPath = defaultPath;
                    currentDir = new File(folderPath);
                }
                openFile(currentDir, true);
            } else {
                showWaitDialog(CommonUtility.getStringById(R.string.D));
            }
        } catch (Exception ex) {
            Log.d("BranchBaseActivity", "", ex);
        }
    }

    /**
     * Migration runs only when MoveDataUtils reports it is needed and the window exists.
     */
    public final void migrateData() {
        if (MoveDataUtils.getInstance().needsDataMove() && getWindow() != null) {
            // 数据库转移
            ServiceLocator.getService(BookHandleService.class).dbdatamigrationbyextfile(
                    BaseLocalBookActivity2.this, findViewById(R.id.a));
        }
    }

    /**
     * Sort types 0 and 3 are the same sort: 3 is applied as 0, and 0 is stored as 3. For example,
     * sortBooks(0) applies mode 0 and sets mViewMode to 3, and the next onFilesLoaded calls
     * sortBooks(3), which applies mode 0 again.
     */
    public final void sortBooks(int sortType) {
        if (sortType == 3) {
            SearchResultSorter.applySortMode(mAdapter, 0, mAllItems, mCheckedItems, null);
        } else {
            SearchResultSorter.applySortMode(mAdapter, sortType, mAllItems, mCheckedItems, null);
        }
        if (sortType == 0) {
            mViewMode = 3;
        } else {
            mViewMode = sortType;
        }
        updateEmptyView();
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * With no sorted items the empty view switches to display mode 6 with its subtitle. Otherwise
     * it is hidden if visible.
     */
    public final void updateEmptyView() {
        if (mCheckedItems.size() == 0) {
            mEmptyView.setDisplayMode(6);
            mEmptyView.setSubtitle(CommonUtility.getStringById(R.string.p));
            if (mEmptyView.getVisibility() != View.VISIBLE) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * A null listing, for example from an unreadable folder, returns early and leaves the old list
     * on screen. Otherwise the sort counter and selection are reset and mAllItems is emptied
     * before the scan. The list stays empty until onFilesLoaded refills it on the main thread.
     */
    public final void loadFiles(File[] files) {
        if (files == null)
            return;

        mSortMode = 0;
        exitSelectionMode();

        try {

            // mAllItems is emptied before the new scan starts.
            mAllItems.clear();
        } catch (Exception ex) {
            Log.d("BranchBaseActivity", "", ex);
        }
        // The hint, sort bar and container taps are turned off only while the root list itself is
        // shown.
        if (isAtRoot() && showingRoots) {
            hintView.setVisibility(View.INVISIBLE);
            sortBar.setVisibility(View.INVISIBLE);
            mContainer.setClickable(false);
        } else {
            hintView.setVisibility(View.VISIBLE);
            sortBar.setVisibility(View.VISIBLE);
            mContainer.setClickable(true);
        }
        // 扫描目录并刷新列表
        io.reactivex.Observable.just("")
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map((n) -> {
                    // onFilesLoaded copies this return value into mAllItems on the main thread.
                    return scanFiles(files, n);
                })
                .observeOn(mainthread.MainThreadScheduler.mainThread())
                .subscribe((n) -> {
                    onFilesLoaded(n);
                }, (th) -> {
                    onFillError(th);
                });
    }

    /**
     * Case-insensitive match of the path against either storage root.
     */
    public final boolean isRootPath(File path) {
        // 根
        return (mTitle != null && mTitle.equalsIgnoreCase(path.getAbsolutePath()))
                || (mSubtitle != null && mSubtitle.equalsIgnoreCase(path.getAbsolutePath()));
    }

    /**
     * 展示排序menu
     */
    public final void showSortMenu() {
        // Does nothing before the first scan completes. Otherwise it opens the popup anchored on
        // action item V with the current mode checked.
        if (!loaded) {
            return;
        }
        if (getSortPopup() != null) {
            sortShowing = true;
            getSortPopup().setCheckedPosition(mViewMode);
            getSortPopup().showAtAnchor(findViewById(R.id.V));
            logPageEvent("Sorting");
        }
    }

    /**
     * RESULT_OK when books were added on this page or a later activity returned a non-cancelled
     * result.
     */
    public void finishWithResult() {
        int result = booksImported ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        setResult(result);
        finish();
    }

    @Override
    public boolean handleMessageImp(Message msg) {
        // Message 1002 comes from notifyBookshelfUpdated after an import. Every message is
        // reported as handled.
        if (msg.what == 1002) {
            exitSelectionMode();
            showWaitDialog("已加入书架");
            mAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * 新书架导书页事件点击上报
     */
    public final void logShelfEvent(String block, String itemId, String cBlock) {
        // Reports through StatEvent2's builder. logImportEvent sends the same fields through
        // StatEventBuilder instead.
        new StatEvent2.StatEventBuilder("Nshelf")
                .setBlock(block)
                .setReferer("importBooks")
                .setPageId("2")
                .setItemId(itemId)
                .setCBlock(cBlock)
                .build()
                .report();
    }

    /**
     * 导书页事件上报
     */
    public final void logImportEvent(String block, String itemId, String cBlock) {
        new StatEventBuilder.Builder("Nshelf")
                .setBlock(block)
                .setReferer("importBooks")
                .setPageId("2")
                .setItemId(itemId)
                .setCBlock(cBlock)
                .build()
                .report();
    }

    /**
     * 导书页事件上报
     */
    public final void logPageEvent(String page) {
        logImportEvent(page, null, null);
    }

    /**
     * Rereads currentDir as a backward move, so no scroll offset is pushed.
     */
    public final void reloadCurrentDir() {
        openFile(currentDir, false);
    }

    /**
     * 初始化底部导航栏
     */
    public final void initBottomNav() {

        // Expects the layout to be set already. On API 23 and below an explicit icon tint list is
        // applied. The first menu item becomes the add-to-shelf action and the second is hidden.
        bottomNav = findViewById(R.id.C);
        if (Build.VERSION.SDK_INT <= 23) {
            bottomNav.setItemIconTintList(getResources().getColorStateList(R.color.b));
        }
        mSelectMenu = bottomNav.getMenu().getItem(0);
        mOtherMenu = bottomNav.getMenu().getItem(1);
        if (mOtherMenu != null) {
            mOtherMenu.setVisible(false);
        }
        mSelectMenu.setOnMenuItemClickListener(this::onAddShelfClicked);
    }

    /**
     * Sets up the breadcrumb row. A tapped crumb opens its folder as a backward move, so no
     * history is pushed. This must run before buildPathList, which does nothing while pathAdapter
     * is null.
     */
    public final void initPathList() {
        pathRecycler = findViewById(R.id.K);
        findViewById(R.id.w).setVisibility(View.VISIBLE);
        findViewById(R.id.u).setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pathRecycler.setLayoutManager(linearLayoutManager);
        findViewById(R.id.F).setVisibility(View.VISIBLE);
        //显示路径列表
        pathAdapter = new PathAdapter(pathList);
        pathAdapter.bindToRecyclerView(pathRecycler);
        pathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof PathInfoBean) {
                    String path = ((PathInfoBean) item).getFullPath();
                    File folderForPath = new File(path);
                    openFile(folderForPath, false);
                }
            }
        });
    }

    /**
     * One breadcrumb entry: the folder's absolute path, opened on tap, and its short name, shown
     * as text.
     */
    public static class PathInfoBean extends BaseGsonBean {
        private String fullPath;
        private String fileName;

        public PathInfoBean(String fullPath, String fileName) {
            this.fullPath = fullPath;
            this.fileName = fileName;
        }

        public static String displayName(PathInfoBean data) {
            return data.fileName;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFullPath() {
            return fullPath;
        }
    }

    public List<PathInfoBean> pathList = new ArrayList<>();

    public boolean loaded = false;

    /**
     * Shows each crumb's name, or the text "null" when the item or its name is missing. The last
     * crumb, the current folder, gets a different color.
     */
    public static class PathAdapter extends BaseQuickAdapter<PathInfoBean, BaseViewHolder> {
        public PathAdapter(@Nullable List<PathInfoBean> data) {
            super(R.layout.c, data);
        }

        @Override
        public void convert(BaseViewHolder helper, int position) {
            String name;
            PathInfoBean item = getItem(position);
            if (item == null || TextUtils.isEmpty(PathInfoBean.displayName(item))) {
                name = "null";
            } else {
                name = PathInfoBean.displayName(item);
            }
            TextView pathTextView = helper.getView(R.id.c0);
            pathTextView.setText(name);
            if (position == getDataCount() - 1) {
                //最后一个使用不同颜色
                pathTextView.setTextColor(CommonUtility.getColorById(R.color.a));
            } else {
                pathTextView.setTextColor(CommonUtility.getColorById(R.color.d));
            }
        }
    }

    /**
     * 构建最新的Path路径列表
     */
    public final void buildPathList(File folder) {
        if (folder == null || pathAdapter == null) {
            return;
        }
        pathList.clear();
        int level = 0;
        // 最多向上追溯15层，到根目录为止
        while (level < 15) {
            if (folder == null || isRootPath(folder)) {
                return;
            }
            pathList.add(0, new PathInfoBean(folder.getAbsolutePath(), folder.getName()));
            folder = folder.getParentFile();
            level++;
        }
    }


    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void setupViews() {
        mFooter = findViewById(R.id.A);
        mFooter.setVisibility(View.VISIBLE);
        mEmptyView = (EmptyView) findViewById(R.id.z);
        hintView = findViewById(R.id.d0);
        sortBar = findViewById(R.id.u);
        hintView.setText(R.string.s);
        mContainer = (ViewGroup) findViewById(R.id.D);
        mContainer.setVisibility(View.GONE);
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectionMode();
                navigateUp();
            }
        });
        mListHeader = findViewById(R.id.B);
        initBottomNav();
        mRecyclerView = (RecyclerView) findViewById(R.id.q);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLetterTip = (TextView) findViewById(R.id.G);
        mAdapter = new SearchAdapter(null);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(itemClickListener);
        if (mDivider == null) {
            mDivider = new View(this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = CommonUtility.dip2px(60.0f);
            mDivider.setLayoutParams(params);
        }
        attachScrollListener();
        initPathList();
    }

    /**
     * Below a root it opens the parent, pops one offset and returns true. At a root it shows the
     * root list once and returns false. Once that list is showing, it does nothing and returns
     * false.
     */
    public final boolean navigateUp() {
        if (!isAtRoot()) {
            openFile(currentDir.getParentFile(), false);
            if (!historyStack.empty()) {
                historyStack.pop();
            }
            return true;
        }
        if (!showingRoots) {
            showRootFiles();
            if (!historyStack.empty()) {
                historyStack.pop();
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            try {
                booksImported = true;
                mRecyclerView.postDelayed(this::onDelayedRefresh, 100);
            } catch (Exception ex) {
                Log.printErrStackTrace("LocalBookActivity", ex, null, null);
            }
        }
    }

    @Override
    public void onBackEvent() {
        clearHistory();
        if (mListHeader != null) {
            exitSelectionMode();
        }
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewMode = 3;
        booksImported = false;
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {

            @Override
            public void run() {
                if (ActivityUtils2.isInvalid(BaseLocalBookActivity2.this)) {
                    return;
                }
                mTitle = SysDeviceUtils.getStoragePath(false);
                mSubtitle = SysDeviceUtils.getStoragePath(true);
                runOnUiThread(() -> {
                    if (ActivityUtils2.isInvalid(BaseLocalBookActivity2.this)) return;
                    loadInitialFolder();
                    //数据迁移
                    migrateData();
                });
            }
        });
        getReaderActionBar().setTitle(CommonUtility.getStringById(R.string.z));
        logPageEvent("phoneFolder");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getReaderActionBar().inflateMenu(R.menu.a, menu);
        if (getReaderActionBar().findItem(R.id.U) != null) {
            getReaderActionBar().findItem(R.id.U).setVisible(false);

        }
        if (getReaderActionBar().findItem(R.id.T) != null) {
            getReaderActionBar().findItem(R.id.T).setVisible(false);
        }
        getReaderActionBar().setOnMenuItemClickListener(this::onActionBarItemSelected);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getReaderActionBar().onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle("手机目录");
        getReaderActionBar().refresh();
    }

    @Override
    public void showAuthorityDialog() {
        StoragePermissionHelper.getInstance().checkPermissionsSilently(this, StoragePermissionHelper.storagePermissions);
    }
}
