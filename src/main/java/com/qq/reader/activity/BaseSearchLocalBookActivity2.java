/*
 * Scans device storage for book files, shows the ones in the chosen file category in a list, and
 * lets the user pick files and add them to the bookshelf. The app also offers keyword search, a
 * sort menu, an edit mode with select-all, and a guide popup. Startup runs onCreate, then
 * checkPermissionAndScan, then startImport. startImport builds a FileSearch and its callback, then
 * scans either the "filepath" extra or the primary storage root. Results are moved to the UI
 * thread and filtered by fileTypeIndex. handleMessageImp then updates the screen from the message
 * codes. The shared lists are mResultItems (every scanned item), mAllItems (items in the current
 * category), mCheckedItems (the adapter's data) and mSelectedItems (items picked for import).
 * mViewMode holds either a sort mode or 5 for search.
 */
package com.qq.reader.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.coui.appcompat.poplist.PopupListItem;
import com.qq.reader.BookHandleService;
import com.qq.reader.TalmeRoService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adapter.SearchAdapter;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.common.multiprocess.binderpool.ToastUtils;
import com.qq.reader.filebrowser.FileSearch;
import com.qq.reader.localbook.R;
import com.qq.reader.utils.AndroidUiUtils;
import com.qq.reader.utils.BookFileFilter;
import com.qq.reader.utils.SearchResultSorter;
import com.qq.reader.view.EmptyView;
import com.qq.reader.view.FolderPopupWindow;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.widget.BpBottomNavigationView;
import com.qq.reader.widget.ReaderActionBar;
import com.qq.reader.widget.ReaderDialog;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;

import book.BookInfo;
import app.playback.BookFileUtils;
import taskdialog.TaskDialogHelper;
import helpers.FileUtil;
import menu.ListMenuDialog;
import menu.ListMenuItem;
import app.config6.AppPaths;
import promo.SnackbarHelper;
import router.Router;
import app.settings.SettingsStore;
import skin.SkinHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseSearchLocalBookActivity2 extends AbsLocalBookActivity {
    /**
     * Maps a category tab position to the value stored in fileTypeIndex. It runs parallel to
     * categoryTitles, so both arrays must keep the same length.
     */
    public static final int[] categoryIndexes = {0, 1, 2};
    /**
     * Resolved once when the class loads. Its length sets how many tabs addCategoryTabs builds.
     * Only the text before a full-width "（" is shown on fileTypeView.
     */
    public static final String[] categoryTitles = {
            CommonUtility.getStringById(R.string.w),
            CommonUtility.getStringById(R.string.x),
            CommonUtility.getStringById(R.string.y)};
    public TextView fileTypeView;
    /**
     * The current category, passed to BookFileFilter.isFileInCategory. A value of 1 disables the
     * edit entry in the more menu. A value of 0 combined with sort mode 4 selects the format sort
     * in switchMode.
     */
    public int fileTypeIndex = 0;
    /**
     * Passed to setResult on back and on home. It starts at 0 and becomes 1 once markImportedBooks
     * adds at least one book to the shelf.
     */
    public int resultCode = 0;
    public TextView countView;
    public FolderPopupWindow filePopup;
    /**
     * Created lazily on API 33 and above. The same instance is kept so that unregisterBackCallback
     * removes exactly what registerBackCallback added.
     */
    public OnBackInvokedCallback backInvokedCallback;
    public ReaderTextView selectedCountView;
    public ReaderTextView editButton;
    public boolean allSelected = false;
    public ReaderTextView selectAllView;
    /**
     * Counted over mCheckedItems by enterEditMode and zeroed by resetEditMode. selectableCount
     * minus importedCount is how many rows must be selected for the "all selected" state.
     */
    public int selectableCount;
    public int importedCount;
    /**
     * True between enterEditMode and resetEditMode. While it is set, onSelectionChanged updates
     * the select-all label and the count, and back leaves edit mode instead of closing the screen.
     */
    public boolean editMode;
    //扫描
    public FileSearch fileSearch;
    /**
     * Receives scan progress and results from fileSearch. Both objects are created together in
     * initScanCallbacks.
     */
    public BaseLocalBookActivity.ScanCallback scanCallback;
    public static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public TextView emptySearchText;
    public EditText searchInput;
    public View clearButton;
    public View searchLayout;
    /**
     * lastSearchTime and searchPending throttle searching while typing. A keystroke only marks a
     * search as pending when more than 500 ms have passed since the last mark.
     */
    public long lastSearchTime;
    public boolean searchPending;
    /**
     * One-shot flag set by the clear button. The next empty search result then skips the empty
     * hint, and updateEmptyView resets the flag.
     */
    public boolean skipEmptyHint = false;
    public String searchKeyword = "";
    public ReaderDialog guidePopup;
    public boolean guideShowing = false;
    /**
     * Set when the activity is launched with "from" equal to "4". It is consumed the first time a
     * non-empty scan result is shown.
     */
    public boolean showMatchToast = false;
    /**
     * The view mode saved on entering search (mode 5), so that exitSearchMode can restore it.
     */
    public int previousMode = 1;
    /**
     * Ignores rows whose view type is 10. Status 0 and status 1 toggle the row's selection. Any
     * other status, such as 3 after a successful import, makes the tap import that single file.
     * The file comes from getFile when the source type is 1, and from the path otherwise.
     */
    public BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (adapter.getItem(position) instanceof BookInfo) {
                BookInfo bookInfo = (BookInfo) adapter.getItem(position);
                if (bookInfo.getViewType() == 10) {
                    return;
                }
                switch (bookInfo.getStatus()) {
                    case 0:
                    case 1:
                        boolean selected = false;
                        if (bookInfo.getStatus() == 0) {
                            selected = true;
                            bookInfo.setStatus(1);
                        } else {
                            bookInfo.setStatus(0);
                        }
                        // The "status" payload lets the adapter rebind only the selection state of
                        // that row instead of the whole row.
                        adapter.notifyItemChanged(position, "status");
                        onSelectionChanged(bookInfo, selected);
                        break;
                    default:
                        final File file;
                        BookInfo item = ((SearchAdapter) adapter).getItem(position);
                        if (item != null) {
                            if (item.getSourceType() == 1) {
                                file = item.getFile();
                            } else {
                                file = new File(item.getPath());
                            }
                        } else {
                            file = null;
                        }
                        if (file != null) {
                            importFile(BaseSearchLocalBookActivity2.this, file, true);
                        }
                }

            }
        }
    };

    @Override
    public void onBackEvent() {
        if (searchLayout != null && searchLayout.getVisibility() == View.VISIBLE) {
            exitSearchMode();
            return;
        }
        // The result is set before the edit-mode check, so resultCode is already delivered if the
        // screen closes on a later press.
        setResult(resultCode);
        if (editMode) {
            resetEditMode();
            return;
        }
        super.onBackEvent();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mViewMode = 1;
        checkPermissionAndScan();
        handleIntentSource();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item and the more item are forced visible whenever the menu is created.
        // Clicks are routed through onActionBarItemClick rather than the platform menu.
        getReaderActionBar().inflateMenu(R.menu.a, menu);
        if (getReaderActionBar().findItem(R.id.U) != null) {
            getReaderActionBar().findItem(R.id.U).setVisible(true);
        }
        if (getReaderActionBar().findItem(R.id.T) != null) {
            getReaderActionBar().findItem(R.id.T).setVisible(true);
        }
        getReaderActionBar().setOnMenuItemClickListener(this::onActionBarItemClick);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 500:
                checkPermissionAndScan();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (500 == requestCode) {
            // The snackbar shown before the runtime request is removed before rechecking, so it
            // does not linger over the list or a new dialog.
            SnackbarHelper.dismissSnackbar();
            checkPermissionAndScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBackCallback();
        getReaderActionBar().setTitle("导入本地书");
        getReaderActionBar().refresh();
    }

    @Override
    public void setNavBarWithNavLayout() {
        getWindow().setNavigationBarColor(CommonUtility.getColorById(R.color.c));
    }

    @Override
    public void suitNoneImmerseGesture(boolean show) {
        View view = findViewById(R.id.h);
        if (view != null) {
            int statusBarHeight = AppConstant.statusBarHeight;
            int top = statusBarHeight < CommonUtility.dip2px(32.0F) ? CommonUtility.dip2px(32.0F) : statusBarHeight;
            int paddingTop = !show ? 0 : top;
            view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void setupViews() {
        mTopBar = findViewById(R.id.g);
        mBottomBar = findViewById(R.id.k);

        mFooter = findViewById(R.id.A);

        TextView mTextView = mFooter.findViewById(R.id.j);
        mTextView.setText("正在智能扫描符合要求的书籍文件...");

        mListHeader = findViewById(R.id.B);
        TextView mFileTypeView = findViewById(R.id.d0);
        View headerDivider = findViewById(R.id.u);
        mFileTypeView.setVisibility(View.GONE);
        headerDivider.setVisibility(View.GONE);
        mContainer = (ViewGroup) findViewById(R.id.D);
        mContainer.setVisibility(View.GONE);
        initBottomNavigation();
        initFileTypeView();


        mRecyclerView = findViewById(R.id.q);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SearchAdapter(null);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(itemClickListener);

        TextView myDevice = findViewById(R.id.v);
        if (myDevice != null) {
            myDevice.setVisibility(View.GONE);
        }

        countView = findViewById(R.id.e0);
        countView.setVisibility(View.VISIBLE);
        mEmptyView = findViewById(R.id.z);
        mEmptyView.setActionClickListener((View v) -> {
            reportFromSource(BaseSearchLocalBookActivity2.this, "manualFind");
            Router.getInstance().build("/localbook/localImport").navigation(BaseSearchLocalBookActivity2.this);
        });

        // A blank 60 dp view becomes the list footer. Existing footers are removed first, so
        // calling this again does not stack several footers.
        if (mDivider == null) {
            mDivider = new View(this);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            lp.height = CommonUtility.dip2px(60f);
            mDivider.setLayoutParams(lp);
        }

        mLetterTip = (TextView) findViewById(R.id.G);
        mAdapter.removeAllFooterView();
        mAdapter.addFooterView(mDivider);
        attachScrollListener();
        initSearchBar();
        // The guide is delayed so that its anchor view has been laid out before the popup is shown
        // against it.
        showGuide(true);
        initEditControls();

    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBackCallback();
    }

    @Override
    public void finish() {
        // Pausing the search makes handleScannedFiles drop any results that arrive after the
        // screen starts closing.
        FileSearch search = fileSearch;
        if (search != null) {
            search.setPaused(true);
        }
        super.finish();
    }

    /**
     * "from" is removed after reading, so a later call on the same intent neither reports the
     * source again nor re-arms showMatchToast. Without the extra, the page exposure is reported
     * with the default source.
     */
    public final void handleIntentSource() {
        if (getIntent() != null && getIntent().hasExtra("from")) {
            String fromSource = getIntent().getStringExtra("from");
            if ("4".equals(fromSource)) {
                showMatchToast = true;
            }
            getIntent().removeExtra("from");
            reportWholePageStat("wholePage", fromSource, null, null);
        } else {
            reportWholePageStat("wholePage", null, null, null);
        }
    }

    /**
     * Does nothing when the selection is empty. Otherwise it adds the selection to the shelf
     * behind a progress dialog and reports the action. It returns false in every case.
     */
    private boolean onImportMenuClick(MenuItem item) {
        if (mSelectedItems.isEmpty()) {
            return false;
        }
        confirmAndRefresh();
        reportAddShelf();
        return false;
    }

    /**
     * On API 30 and above, all-files access is required. On API 23 to 29, the runtime storage
     * permissions are required. Below API 23, the permission counts as granted. When local import
     * is disabled for the channel, it returns without scanning or asking.
     */
    public final void checkPermissionAndScan() {
        if (ChannelChecker.isLocalImportDisabled()) {
            return;
        }
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= 30) {
            hasPermission = AndroidUiUtils.isAllFilesAccessGranted();
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!lacksStoragePermission()) {
                    hasPermission = true;
                } else {
                    hasPermission = false;
                }
            } else {
                hasPermission = true;
            }
        }
        if (hasPermission) {
            startImport();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * The dialog cannot be cancelled. The positive button opens the all-files settings page for
     * this package on API 30 and above. On API 23 to 29 it shows a snackbar whose action requests
     * storagePermissions, both with code 500. If the permission was denied earlier, it only shows
     * a toast and returns without dismissing. The negative button closes the activity.
     */
    public void showPermissionDialog() {
        new AlertDialogWrapper.Builder(this).setTitleText("权限申请")
                .setMessage2("导入本地书需要申请访问所有文件权限 ")
                .setCancelableFlag(false).setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 30) {
                    try {
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
                        BaseSearchLocalBookActivity2.this.startActivityForResult(intent, 500);
                    } catch (Exception ex) {
                        Log.d(AndroidUiUtils.class.getName(), "", ex);
                    }
                } else if (sdkInt >= 23) {
                    if (SettingsStore.isStoragePermissionDenied()) {
                        ToastUtils.show(BaseSearchLocalBookActivity2.this,
                                getResources().getString(R.string.b), 0);
                        return;
                    }
                    SnackbarHelper.showSnackbar(BaseSearchLocalBookActivity2.this, 1, () -> requestStoragePermissions(), false);
                }
                dialog.dismiss();
            }

            private void requestStoragePermissions() {
                BaseSearchLocalBookActivity2.this.requestPermissions(storagePermissions, 500);
            }
        }).setNegativeButtonText("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseSearchLocalBookActivity2.this.finish();
                dialog.dismiss();
            }
        }).create2().show();
    }

    /**
     * Each call builds a new FileSearch, replacing the previous one together with its paused
     * state. Progress steps are sent unchanged as empty messages on mHandler, and the step value
     * is the message code.
     */
    public void initScanCallbacks() {
        scanCallback = new BaseLocalBookActivity.ScanCallback() {
            @Override
            public void onScanProgress(int step) {
                mHandler.sendEmptyMessage(step);
            }

            @Override
            public void onScanFinished(List<File> list) {
                ((Activity) mContext).runOnUiThread(() -> handleScannedFiles(list));
            }

            private void handleScannedFiles(List<File> list) {
                // A paused search, such as after finish, discards the batch so that nothing is
                // added to a closing screen.
                if (fileSearch.isPaused()) {
                    return;
                }
                if (list.size() == 0) {
                    return;
                }
                // Files in the current category are created against mAllItems, and the item
                // returned is appended to mResultItems. An item with status 0 also increments
                // mSortMode. Files outside the category are created against mResultItems only.
                for (File file : list) {
                    if (BookFileFilter.isFileInCategory(file.getName(), mContext.getApplicationContext(), fileTypeIndex)) {
                        BookInfo bookInfo = createItem(mAllItems, file);
                        if (bookInfo != null) {
                            mResultItems.add(bookInfo);
                            if (bookInfo.getStatus() == 0) {
                                mSortMode++;
                            }
                        }
                    } else {
                        createItem(mResultItems, file);
                    }
                }
                refreshCount(BaseSearchLocalBookActivity2.this);
            }
        };
        fileSearch = new FileSearch();
    }

    /**
     * Both menu dismiss listeners clear mEditable, which showSortMenu and showMoreMenu set while
     * their menu is open.
     */
    private void onSortMenuDismiss() {
        mEditable = false;
    }

    private void onMoreMenuDismiss() {
        mEditable = false;
    }


    /**
     * An empty view falls back to source "1". importnum is the size of mSelectedItems at the
     * moment of reporting.
     */
    public final void reportImportStat(String key, String view, String ps2Str, String itemId) {
        if (TextUtils.isEmpty(view)) {
            view = "1";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("importnum", String.valueOf(mSelectedItems.size()));
        new StatEvent2.StatEventBuilder("Nshelf")
                .setElementId(key)
                .setPageId("importBooks")
                .setSource(view)
                .setItemValue(ps2Str)
                .setItemId(itemId)
                .setExtraParams(params)
                .build()
                .report();
    }

    /**
     * isDialog chooses an exposure event (true) or a click event (false), both in the "Nshelf"
     * category.
     */
    public final void reportImportEvent(boolean isDialog, String key, String view, String ps2Str) {
        if (isDialog) {
            new ExposureStatEvent.Builder("Nshelf")
                    .setElementId(view)
                    .setPageId(key)
                    .setItemValue(ps2Str)
                    .build()
                    .report();
        } else {
            new StatEvent2.StatEventBuilder("Nshelf")
                    .setElementId(view)
                    .setPageId(key)
                    .setItemValue(ps2Str)
                    .build()
                    .report();
        }

    }

    public final void reportWholePageStat(String key, String view, String ps2Str, String itemId) {
        if (TextUtils.isEmpty(view)) {
            view = "1";
        }
        new ExposureStatEvent.Builder("Nshelf")
                .setElementId(key)
                .setPageId("importBooks")
                .setSource(view)
                .setItemValue(ps2Str)
                .setItemId(itemId)
                .build()
                .report();
    }

    /**
     * Only reports while in search mode (5). Any other mode is ignored.
     */
    public final void reportResultStat() {
        if (mViewMode != 5) {
            return;
        }
        reportPageStat("searchResult");
    }

    public final void reportPageStat(String key) {
        reportWholePageStat(key, null, null, null);
    }

    /**
     * Clears the paused flag first so results are not dropped. One trailing slash is then
     * stripped: "/sdcard/Books/" becomes "/sdcard/Books". The scan starts on the caller's thread.
     */
    public void searchPath(String path) {
        fileSearch.setPaused(false);
        String searchPath = path;
        if (path != null && path.endsWith("/")) {
            searchPath = path.substring(0, path.length() - 1);
        }
        fileSearch.startScan(searchPath, AppPaths.SCAN_FILTER, scanCallback);
    }

    /**
     * Runs as an IO task and stops if the activity is no longer valid. Both storage paths are
     * stored, but only mTitle is scanned, after one trailing slash is removed. An empty mTitle
     * starts no scan, so the loading footer stays visible.
     */
    public final void scanLocalBooks() {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                if (ActivityUtils2.isActivityInvalid(BaseSearchLocalBookActivity2.this)) {
                    return;
                }
                mTitle = SysDeviceUtils.getStoragePath(false);
                mSubtitle = SysDeviceUtils.getStoragePath(true);
                if (!TextUtils.isEmpty(mTitle)) {
                    String storageRoot = mTitle;
                    if (storageRoot != null && storageRoot.endsWith("/")) {
                        storageRoot = storageRoot.substring(0, storageRoot.length() - 1);
                    }
                    String storagePath = storageRoot;
                    if (storagePath == null) {
                        return;
                    }
                    // The callback comes from the scanCallback field, so initScanCallbacks must
                    // have run first. startImport guarantees this.
                    fileSearch.startScan(storagePath, AppPaths.SCAN_FILTER, getScanCallback(BaseSearchLocalBookActivity2.this));
                }
            }
        });
    }

    /**
     * Adds the selection to the shelf and then posts 1002, so the list and edit-mode refresh go
     * through handleMessageImp.
     */
    private void refreshAfterImport() {
        markImportedBooks();
        mHandler.sendEmptyMessage(1002);
    }

    /**
     * The loading footer is shown before scanning. A non-empty "filepath" extra narrows the scan
     * to that folder. Otherwise the storage root is scanned in the background.
     */
    public final void startImport() {
        setLoading(true);
        Bundle bundle = getIntent().getExtras();
        initScanCallbacks();
        String searchPath = null;
        if (bundle != null) {
            searchPath = bundle.getString("filepath");
        }
        if (searchPath != null && searchPath.length() > 0) {
            searchPath(searchPath);
        } else {
            scanLocalBooks();
        }
    }

    /**
     * The edit entry is enabled only while some listed item that has a path is not yet imported.
     * For example, 5 items with paths of which 5 are imported gives 5 < 5, which is false, so the
     * entry is disabled. Category 1 always disables it. The folder entry is always enabled.
     */
    public final void showMoreMenu() {
        mEditable = true;
        List<PopupListItem> opItems = new ArrayList<>();
        boolean canEdit = false;
        int importedCount = 0;
        int total = 0;
        for (int i = 0; i < mCheckedItems.size(); i++) {
            BookInfo item = mCheckedItems.get(i);
            if (item.getStatus() == 3) {
                importedCount++;
            }
            if (item.getPath() != null) {
                total++;
            }
        }
        canEdit = importedCount < total;
        if (fileTypeIndex == 1) {
            canEdit = false;
        }
        opItems.add(new ListMenuItem("编辑", canEdit));
        opItems.add(new ListMenuItem("手机目录", true));
        ListMenuDialog helper = new ListMenuDialog(this);
        helper.setItems(opItems);
        helper.setDismissTouchOutside(true);
        helper.setOnDismissListener(() -> onMoreMenuDismiss());
        helper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Entries that are disabled or have no title are ignored and the dialog is left
                // open. Otherwise the edit entry starts edit mode, and the folder entry marks the
                // guide as seen, dismisses it and opens the file browser route. The choice is
                // reported as "1" or "2".
                if (helper.getItems() != null && helper.getItems().get(position) != null) {
                    PopupListItem item = (PopupListItem) helper.getItems().get(position);
                    String title =
                            item instanceof ListMenuItem ? item.getTitle() :
                                    "";
                    if (TextUtils.isEmpty(title)) {
                        return;
                    }
                    if (!item.isEnable()) {
                        return;
                    }
                    if (title.equals("编辑")) {
                        startEditMode(BaseSearchLocalBookActivity2.this);
                    } else {
                        reportFromSource(BaseSearchLocalBookActivity2.this, "folder");
                        SettingsStore.setUserAwareFileBrowerEntryTips(true);
                        dismissGuideAction(BaseSearchLocalBookActivity2.this);
                        Router.getInstance().build("/localbook/localImport").navigation(BaseSearchLocalBookActivity2.this);
                    }
                    reportImportAction(BaseSearchLocalBookActivity2.this, false, "panel", "more", title.equals("编辑") ? "1" : "2");
                }
                helper.dismiss();
            }
        });
        reportImportEvent(true, "panel", "more", null);
        helper.showAtAnchor(findViewById(R.id.T));
    }

    /**
     * mDirty only becomes true when a scan completes (message 1003), so the sort menu is ignored
     * while scanning. The current mode is pre-checked in the menu.
     */
    public final void showSortMenu() {
        if (!mDirty) {
            return;
        }
        if (getSortMenu() != null) {
            mEditable = true;
            getSortMenu().setCheckedPosition(mViewMode);
            getSortMenu().showAtAnchor(findViewById(R.id.V));
        }
        reportSimpleStat("Sorting");
    }

    /**
     * Mode 5 puts the adapter into search display. Mode 4 in category 0 sorts by format. Every
     * other combination goes through applySortMode with the current keyword. mViewMode is updated
     * before updateEmptyView and reportResultStat, because both depend on it.
     */
    public final void switchMode(int mode) {
        mAdapter.setSearchMode(mode == 5);
        if (mode == 4 && fileTypeIndex == 0) {
            SearchResultSorter.sortByFormat(mAllItems, mCheckedItems);

        } else {
            SearchResultSorter.applySortMode(mAdapter, mode, mAllItems, mCheckedItems, searchKeyword);
        }
        mViewMode = mode;
        updateEmptyView(mode);
        reportResultStat();
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * The parameter shadows the field. With an empty list, search mode shows a subtitle in display
     * mode 6 and hides one child view, unless skipEmptyHint consumes this one call. Other modes
     * show a title in display mode 5. A non-empty list only hides the empty view.
     */
    public final void updateEmptyView(int mViewMode) {
        if (mCheckedItems.size() == 0) {
            if (mViewMode == 5) {
                if (skipEmptyHint) {
                    skipEmptyHint = false;
                    return;
                }
                mEmptyView.setSubtitle(CommonUtility.getStringById(
                        R.string.d));
                mEmptyView.setDisplayMode(6);
                mEmptyView.findViewById(R.id.l).setVisibility(View.GONE);
            } else {
                mEmptyView.setDisplayMode(5);
                mEmptyView.setTitle(CommonUtility.getStringById(R.string.c));
            }
            if (mEmptyView.getVisibility() != View.VISIBLE) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else if (mEmptyView.getVisibility() == View.VISIBLE) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The home button returns resultCode and closes. The other ids open search, sort or the more
     * menu. Any other id returns false so the click is not consumed.
     */
    private boolean onActionBarItemClick(ReaderActionBar.ActionBarMenuItem item) {
        int menuId = item.getItemId();
        if (menuId == android.R.id.home) {
            setResult(resultCode);
            finish();
            return true;
        } else if (menuId == R.id.U) {
            enterSearchMode();
            return true;
        } else if (menuId == R.id.V) {
            showSortMenu();
            return true;
        } else if (menuId == R.id.T) {
            reportImportEvent(false, "importBooks", "more", null);
            showMoreMenu();
            return true;
        }
        return false;
    }

    public final void initSearchBar() {
        searchInput = findViewById(R.id.L);
        searchInput.setHint("输入关键字");
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search is only marked pending for a single inserted character or a change that
                // removes nothing, and only more than 500 ms after the previous mark. For example,
                // typing "a" 600 ms after the last mark marks it, and typing "b" 200 ms later does
                // not.
                long now = System.currentTimeMillis();
                if ((count == 1 || (before == 0))
                        && ((now - getLastSearchTime(BaseSearchLocalBookActivity2.this)) > 500)) {
                    setSearchPending(BaseSearchLocalBookActivity2.this, true);
                    setLastSearchTime(BaseSearchLocalBookActivity2.this, now);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s == null) {
                        return;
                    }
                    // Typing only matters in search mode. setText calls made outside search are
                    // ignored here.
                    if (mViewMode != 5) {
                        return;
                    }

                    com.tencent.mars.xlog.Log.e("BranchBaseActivity", "search bar input call " + s.toString());

                    // Input made only of whitespace resets the keyword and the field and re-runs
                    // the search with no keyword.
                    if (s.toString().length() > 0 && TextUtils.isEmpty(s.toString().trim())) {
                        setSearchKeyword(BaseSearchLocalBookActivity2.this, "");
                        mAdapter.setKeyword(null);
                        clearSearchInput();
                        switchModeAction(BaseSearchLocalBookActivity2.this, 5);
                        return;
                    }
                    String inputString = s.toString().trim();
                    // The stored keyword keeps its surrounding spaces, while the empty check uses
                    // the trimmed text. A non-empty query only re-sorts when a search was marked
                    // pending.
                    setSearchKeyword(BaseSearchLocalBookActivity2.this, s.toString());
                    mAdapter.setKeyword(getSearchKeyword(BaseSearchLocalBookActivity2.this));
                    if (inputString.length() == 0) {
                        clearSearchInput();
                        switchModeAction(BaseSearchLocalBookActivity2.this, 5);
                    } else if (isSearchPending(BaseSearchLocalBookActivity2.this)) {
                        switchModeAction(BaseSearchLocalBookActivity2.this, 5);
                    }
                    refreshClearButton(BaseSearchLocalBookActivity2.this);
                } catch (Exception e) {
                    com.tencent.mars.xlog.Log.printErrStackTrace(
                            "NativeBookStoreSearchActivity", e, null, null);
                    e.printStackTrace();
                }
            }
        });
        // previousMode starts as the mode at setup time, so exitSearchMode has a value to restore
        // even before any search.
        previousMode = mViewMode;
        searchLayout = findViewById(R.id.M);
        View searchContainer = searchLayout.findViewById(R.id.H);
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveSearch(BaseSearchLocalBookActivity2.this);
            }
        });
        emptySearchText = this.searchLayout.findViewById(R.id.h0);
        SkinHelper.applyTextSkin(emptySearchText);
        emptySearchText.setText(CommonUtility.getStringById(R.string.h));
        emptySearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaveSearch(BaseSearchLocalBookActivity2.this);
            }
        });
        clearButton = this.searchLayout.findViewById(R.id.c);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearchInput();
                setSkipEmptyHint(BaseSearchLocalBookActivity2.this, true);
            }
        });
        // Focusable here, and unfocusable again in clearSearchInput, so the focus can settle on
        // searchInput.
        this.searchLayout.findViewById(R.id.J).setFocusable(true);
        this.searchLayout.findViewById(R.id.J).setFocusableInTouchMode(true);
        updateClearButton();
    }

    public final void updateClearButton() {
        if (searchInput != null && clearButton != null) {
            if (searchInput.getText().toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignored on rapid repeat clicks and before the scan completes. The mode before search is
     * saved, mode 5 is set, and mCheckedItems is cleared, so the list stays empty until a keyword
     * is typed.
     */
    public final void enterSearchMode() {
        if (!FileUtil.isFastRepeatClick() && mDirty) {
            this.dismissGuide();
            findViewById(R.id.g).setVisibility(View.GONE);
            mContainer.setVisibility(View.GONE);
            this.searchLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.L).requestFocus();

            if (mEmptyView.getVisibility() == View.VISIBLE) {
                mEmptyView.setVisibility(View.GONE);
            }
            previousMode = mViewMode;
            mViewMode = 5;
            mCheckedItems.clear();

            AndroidUiUtils.showKeyboard(searchInput,
                    BaseSearchLocalBookActivity2.this);
            mAdapter.notifyDataSetChanged();
            reportSimpleStat("search");
        }
    }

    public final void exitSearchMode() {
        // Clearing the text while mViewMode is still 5 fires the watcher, which resets the
        // keyword. Only afterwards does switchMode restore previousMode, so the restored list is
        // not filtered by the old keyword.
        searchInput.setText(null);
        searchInput.clearFocus();
        findViewById(R.id.g).setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.VISIBLE);
        // The keyboard is hidden only while the field is still attached to a window.
        if (searchInput.getWindowToken() != null) {
            AndroidUiUtils.hideKeyboard(searchInput.getWindowToken(),
                    BaseSearchLocalBookActivity2.this);
        }
        this.searchLayout.setVisibility(View.GONE);
        exitSelectionMode();
        switchMode(previousMode);
        showGuide(false);
    }

    public final void reportSimpleStat(String key) {
        reportImportStat(key, null, null, null);
    }

    /**
     * Called by importSingleFile with the mark built for a tapped file. It does nothing here, so
     * subclasses decide what a single-file import does.
     */
    public void onMarkImported(Mark mark) {
    }

    public void clearSearchInput() {
        if (this.searchLayout == null) {
            return;
        }
        // setText only runs on non-empty text. Calling it fires afterTextChanged, which calls back
        // into this method, and the guard ends that loop after one round.
        if (!searchInput.getText().toString().equals("")) {
            searchInput.setText("");
        }
        this.searchLayout.findViewById(R.id.J).setFocusable(false);
        this.searchLayout.findViewById(R.id.J).setFocusableInTouchMode(false);
        searchInput.requestFocus();
    }

    /**
     * On API 33 and above, the cached callback is registered at default priority. Below that, an
     * androidx callback that forwards to onBackEvent is added to the back-pressed dispatcher.
     */
    public final void registerBackCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    getOnBackInvokedCallback());
        } else {
            getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    onBackEvent();
                }
            });
        }
    }

    public final void unregisterBackCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher()
                    .unregisterOnBackInvokedCallback(getOnBackInvokedCallback());
        }
    }

    /**
     * Returns null below API 33, which is why both callers check the SDK level before using it.
     */
    public final OnBackInvokedCallback getOnBackInvokedCallback() {
        if (backInvokedCallback == null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    onBackEvent();
                }
            };
        }
        return backInvokedCallback;
    }


    @Override
    public boolean handleMessageImp(Message msg) {
        if (isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 1002:
                exitSelectionMode();
                showWaitDialog("已加入书架");
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (editMode) {
                    resetEditMode();
                }
                break;
            case 1003:
                setLoading(false);
                // Marks the scan as complete, which unlocks the sort menu and search.
                mDirty = true;

                // No scanned items at all shows empty display mode 7. Otherwise the list is sorted
                // for the current mode and handed to the adapter as mCheckedItems, and the match
                // toast is shown at most once.
                if (mResultItems.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setTitle(CommonUtility
                            .getStringById(R.string.e));
                    mEmptyView.setSubtitle(CommonUtility
                            .getStringById(R.string.f));
                    mEmptyView.setDisplayMode(7);
                } else {
                    exitSelectionMode();
                    mContainer.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    switchMode(mViewMode);
                    refreshCountText();
                    mAdapter.setNewData(mCheckedItems);
                    if (showMatchToast) {
                        showWaitDialog("已为您查找合适的文件类型");
                        showMatchToast = false;
                    }
                }

                break;
            case 1004:
                showWaitDialog(CommonUtility
                        .getStringById(R.string.o));
                break;
            case 1005:
                refreshCountText();
                break;
            default:
                break;
        }
        return true;
    }

    public final void refreshCountText() {
        if (countView != null) {
            countView.setText(buildCountLabel());
        }
    }

    public final void setLoading(boolean isLoading) {
        setEmptyViewVisible(isLoading);
    }

    /**
     * Despite its name, it toggles mFooter, the scanning indicator, and not mEmptyView.
     */
    public final void setEmptyViewVisible(boolean visible) {
        if (mFooter != null) {
            mFooter.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The file name is the path after its last "/", so "/sdcard/a/b.txt" gives "b.txt". A shelf
     * add that succeeds marks the row with status 3 and sets resultCode to 1. A failed add leaves
     * the row as it was.
     */
    public final void markImportedBooks() {
        for (BookInfo selected : mSelectedItems) {
            if (selected == null) {
                continue;
            }
            String fullPath = selected.getPath();
            String name = fullPath.substring(fullPath.lastIndexOf("/") + 1);
            Mark mark = ServiceLocator.getService(TalmeRoService.class).getLocalBookHelper().createLocalMark(name, fullPath);
            boolean ok = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addToShelf(mark);
            if (ok) {
                resultCode = 1;
                selected.setStatus(3);
                String ext = null;
                int dotIndex = name.lastIndexOf(".");
                // The extension is taken only when the dot is neither the first nor the last
                // character. "b.txt" gives "txt", while ".txt" and "b." give null.
                if (dotIndex > 0 && dotIndex < name.length() - 1) {
                    ext = name.substring(dotIndex + 1);
                }
                reportWholePageStat("success", getImportSource(), ext, name);
            }
        }
    }

    public final void reportAddShelf() {
        reportImportStat("addshelf", mViewMode == 5 ? "3" : "1", null, null);
    }

    /**
     * Source "3" in search mode and "1" otherwise, the same rule reportAddShelf uses.
     */
    public final String getImportSource() {
        return mViewMode == 5 ? "3" : "1";
    }

    /**
     * Only resets the selection UI and the select-all state. The editMode flag and the bar
     * visibility are handled by resetEditMode, which ends by calling this.
     */
    public final void exitEditMode() {
        selectedCountView.setVisibility(View.GONE);
        allSelected = false;
        selectAllView.setText(R.string.m);
        exitSelectionMode();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    public final void dismissGuide() {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        guideShowing = false;
    }

    /**
     * Does nothing when there is no window, when the guide is already showing, or when the user
     * has already seen the folder entry. The popup is created once and reused. The delayed path
     * posts 100 ms on mListHeader so that the anchor exists.
     */
    public final void showGuide(boolean delayed) {
        if (getWindow() == null) {
            return;
        }
        if (guideShowing) {
            return;
        }
        if (SettingsStore.isUserAwareFileBrowerEntryTips()) {
            return;
        }

        if (guidePopup == null) {
            guidePopup = new ReaderDialog(getWindow());
            guidePopup.setTipText("手动查找文件点这里");
            guidePopup.setTouchDismiss(false);
            guidePopup.postClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (guidePopup != null && !guidePopup.isShowing()) {
                        guidePopup.dismiss();
                        SettingsStore.setUserAwareFileBrowerEntryTips(true);

                    }
                }
            });
        }
        guideShowing = true;
        if (delayed) {
            mListHeader.postDelayed(() -> showGuideAnchor(), 100);
        } else {
            View moreAnchor = findViewById(R.id.n);
            if (moreAnchor != null) {
                guidePopup.showAt(moreAnchor);
            }
        }

    }

    /**
     * Runs from a delayed post, so it checks that the activity is still valid before touching
     * views.
     */
    private void showGuideAnchor() {
        if (ActivityUtils2.isActivityInvalid(this)) {
            return;
        }
        View moreAnchor = findViewById(R.id.n);
        if (moreAnchor != null) {
            guidePopup.showAt(moreAnchor);
        }
    }

    /**
     * The static helpers from here on forward to instance methods or fields of the given activity,
     * and the anonymous listeners above call them.
     */
    public static void exitEditState(BaseSearchLocalBookActivity2 activity) {
        activity.resetEditMode();
    }

    public static void reportFromSource(BaseSearchLocalBookActivity2 activity, String key) {
        activity.reportSimpleStat(key);
    }

    public static void reportSortStat(BaseSearchLocalBookActivity2 activity, String key, String view, String ps2Str, String itemId) {
        activity.reportImportStat(key, view, ps2Str, itemId);
    }


    /**
     * Built once, with options from the mode current at first use. The chosen mode is the
     * ListMenuItem's id, falling back to the list position. Rapid repeat clicks are ignored.
     */
    public final ListMenuDialog getSortMenu() {
        if (mHelper == null) {
            List<PopupListItem> opItems = SearchResultSorter.createSortOptions(mViewMode);

            mHelper = new ListMenuDialog(this);
            mHelper.setItems(opItems);
            mHelper.setDismissTouchOutside(true);
            mHelper.setOnDismissListener(() -> onSortMenuDismiss());
            mHelper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    if (FileUtil.isFastRepeatClick()) {
                        return;
                    }
                    int modeId = position;
                    if (mHelper.getItems() != null && mHelper.getItems().get(position) != null) {
                        Object item = mHelper.getItems().get(position);
                        if (item instanceof ListMenuItem) {
                            modeId = ((ListMenuItem) item).getItemId();
                        }
                    }
                    switchModeAction(BaseSearchLocalBookActivity2.this, modeId);
                    mHelper.dismiss();

                    reportSortStat(BaseSearchLocalBookActivity2.this, "SortingChoice", null, String.valueOf(position), null);
                }
            });
        }
        return mHelper;
    }


    /**
     * selectedCountView first points at one view so its label can be set, then is reassigned to
     * the view that later shows the selected count. Without a bottom bar, none of these controls
     * are wired.
     */
    public final void initEditControls() {
        if (mBottomBar == null) {
            return;
        }
        editButton = findViewById(R.id.b);
        selectedCountView = findViewById(R.id.g0);
        selectedCountView.setText("编辑文件");
        selectedCountView = findViewById(R.id.f0);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportImportAction(BaseSearchLocalBookActivity2.this, false, "state", "edit", "1");
                // The select-all state is reported before resetting, because exitEditState clears
                // allSelected.
                if (isAllSelected(BaseSearchLocalBookActivity2.this)) {
                    reportImportAction(BaseSearchLocalBookActivity2.this, false, "state", "allchoose", "1");

                }
                exitEditState(BaseSearchLocalBookActivity2.this);
            }
        });
        selectAllView = findViewById(R.id.P);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAllAction(BaseSearchLocalBookActivity2.this);

            }
        });
    }

    /**
     * Icons are tinted explicitly up to API 23. Item 0 becomes the import action and item 1 is
     * hidden.
     */
    public final void initBottomNavigation() {
        BpBottomNavigationView navigationView = mBottomNar = (BpBottomNavigationView) findViewById(R.id.C);
        if (Build.VERSION.SDK_INT <= 23) {
            navigationView.setItemIconTintList(getResources().getColorStateList(R.color.b));
        }
        mSelectMenu = mBottomNar.getMenu().getItem(0);
        MenuItem item = mBottomNar.getMenu().getItem(1);
        mOtherMenu = item;
        if (item != null) {
            item.setVisible(false);
        }
        mSelectMenu.setOnMenuItemClickListener(this::onImportMenuClick);
    }

    /**
     * The touch listener consumes every event on the popup's root. A finger lift outside a tab
     * closes the popup and clears the file type toggle state.
     */
    public final void initFilePopupMenu() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View fileHead = mLayoutInflater.inflate(R.layout.h, null);
        filePopup = new FolderPopupWindow(fileHead,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        final FolderPopupWindow popup = filePopup;
        fileHead.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                com.tencent.mars.xlog.Log.e("onTouch", "" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (popup.isPopupShowing()) {
                        if (!((Activity) mContext).isFinishing()) {
                            popup.dismissPopup();
                            v.requestFocus();
                            getFileTypeView(BaseSearchLocalBookActivity2.this).setSelected(false);
                        }
                    }
                }
                return true;
            }
        });

        ViewGroup mList = fileHead.findViewById(R.id.y);
        addCategoryTabs(mList);
    }

    public TextView selectedTabView;

    /**
     * One tab per title. The tab at fileTypeIndex starts selected and is remembered, so a click
     * can deselect it before selecting the new tab.
     */
    public final void addCategoryTabs(ViewGroup mList) {
        for (int i = 0; i < categoryTitles.length; i++) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
            View view = mLayoutInflater.inflate(R.layout.g, null);
            final TextView mTypeView = view.findViewById(R.id.Z);
            mTypeView.setText(categoryTitles[i]);

            if (i == fileTypeIndex) {
                mTypeView.setSelected(true);
                selectedTabView = mTypeView;
            }
            final int tabIndex = i;
            mTypeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getSelectedTab(BaseSearchLocalBookActivity2.this) != null) {
                        getSelectedTab(BaseSearchLocalBookActivity2.this).setSelected(false);
                    }
                    mTypeView.setSelected(true);
                    setSelectedTab(BaseSearchLocalBookActivity2.this, mTypeView);
                    selectCategory(tabIndex);
                }
            });
            mList.addView(view);
        }
    }

    /**
     * Builds the category popup first so the click handler can use filePopup. The label keeps the
     * text before "（": "ABC（x）" shows "ABC". A "（" at index 0 keeps the full title.
     */
    public final void initFileTypeView() {
        initFilePopupMenu();
        fileTypeView = findViewById(R.id.a0);
        if (fileTypeView != null) {
            fileTypeView.setVisibility(View.VISIBLE);
            int index = categoryTitles[0].indexOf("（");
            if (index > 0) {
                fileTypeView.setText(categoryTitles[0].substring(0, index));
            } else {
                fileTypeView.setText(categoryTitles[0]);
            }
            fileTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.a, 0);
            fileTypeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (filePopup == null || fileTypeView == null) {
                        return;
                    }
                    if (filePopup.isPopupShowing()) {
                        filePopup.dismissPopup();
                        fileTypeView.setSelected(false);
                    } else {
                        reportFromSource(BaseSearchLocalBookActivity2.this, "CommonFile");
                        filePopup.showBelow(mContainer);
                        fileTypeView.setSelected(true);
                    }
                }
            });
        }
    }

    /**
     * Switching category drops the current selection and rebuilds mAllItems from mResultItems,
     * setting status 1 rows back to 0. mSortMode counts unselected rows in the category. For
     * example, 10 results with 4 in the category, one of them at status 3, give 4 rows and a count
     * of 3.
     */
    public void selectCategory(int index) {

        fileTypeIndex = categoryIndexes[index];
        mSortMode = 0;

        mSelectedItems.clear();
        mAllItems.clear();
        try {
            mSelectMenu.setTitle(R.string.B);
            mSelectMenu.setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        for (BookInfo item : mResultItems) {
            if (item != null && item.getStatus() == 1) {
                item.setStatus(0);
            }
            if (item != null && BookFileFilter.isFileInCategory(
                    item.getPath(), mContext.getApplicationContext(), fileTypeIndex)) {
                mAllItems.add(item);
                if (item.getStatus() == 0) {
                    mSortMode++;
                }
            }
        }
        switchMode(mViewMode);
        if (countView != null) {
            countView.setText(buildCountLabel());
        }
        // The action bar item with id X is enabled only when the new category has rows.
        if (mAllItems.isEmpty()) {
            if (getReaderActionBar().findItem(R.id.X) != null) {
                getReaderActionBar().findItem(R.id.X).setEnabled(false);
            }
        } else {
            if (getReaderActionBar().findItem(R.id.X) != null) {
                getReaderActionBar().findItem(R.id.X).setEnabled(true);
            }
        }

        if (fileTypeView != null) {
            String text = categoryTitles[index];
            int i = text.indexOf("（");
            if (i > 0) {
                fileTypeView.setText(text.substring(0, i));
            } else {
                fileTypeView.setText(text);
            }
            fileTypeView.setSelected(false);
        }
        // The category is reported one-based, so the first tab reports "1".
        reportImportStat("CommonFileChoice", null, String.valueOf(index + 1), null);
        if (filePopup.isPopupShowing()) {
            if (!((Activity) mContext).isFinishing()) {
                filePopup.dismissPopup();
            }
        }
    }

    @Override
    public void onSelectionChanged(BookInfo item, boolean isSelected) {

        if (isSelected) {
            mSelectedItems.add(item);
            mSelectMenu.setEnabled(true);
            mSelectMenu.setTitle(formatSelectionTitle(mSelectedItems.size()));
        } else {
            mSelectedItems.remove(item);

            if (mSelectedItems.isEmpty()) {
                exitSelectionMode();
            } else {
                mSelectMenu.setTitle(formatSelectionTitle(mSelectedItems.size()));
            }
        }
        int needCheckCount = selectableCount - importedCount;
        if (editMode) {
            if (mSelectedItems.size() < needCheckCount) {
                allSelected = false;
                selectAllView.setText(R.string.m);
            } else {
                allSelected = true;
                selectAllView.setText(R.string.l);

            }

            selectedCountView.setVisibility(View.VISIBLE);
            selectedCountView.setText("已选择" + mSelectedItems.size() + "本");
        }
    }

    /**
     * The counts are added to the existing fields, so they rely on resetEditMode having zeroed
     * them. The select-all label compares the current selection with selectable minus imported.
     */
    public final void enterEditMode() {
        if (!mSelectedItems.isEmpty()) {
            selectedCountView.setVisibility(View.VISIBLE);
            selectedCountView.setText("已选择" + mSelectedItems.size() + "本");
        }
        for (int i = 0; i < mCheckedItems.size(); i++) {
            BookInfo item = mCheckedItems.get(i);
            if (item.getStatus() == 3) {
                importedCount++;
            }
            if (item.getPath() != null) {
                selectableCount++;
            }
        }
        editMode = true;
        fileTypeView.setEnabled(false);
        fileTypeView.setAlpha(0.3f);
        mTopBar.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.VISIBLE);
        int needCheckCount = selectableCount - importedCount;
        if (mSelectedItems.size() == needCheckCount) {
            selectAllView.setText("取消全选");
        } else {
            selectAllView.setText("全选");
        }
    }

    public final void resetEditMode() {
        selectableCount = 0;
        importedCount = 0;
        editMode = false;
        fileTypeView.setEnabled(true);
        fileTypeView.setAlpha(1f);
        mTopBar.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.GONE);
        exitEditMode();
    }

    public static void toggleSelectAllAction(BaseSearchLocalBookActivity2 activity) {
        activity.toggleSelectAll();
    }

    /**
     * Selects every adapter row with status 0 or 1 that has a non-empty path, rebuilding
     * mSelectedItems from scratch. When everything is already selected, the same button clears the
     * selection through exitEditMode.
     */
    public final void toggleSelectAll() {
        if (!allSelected) {
            mSelectedItems.clear();
            allSelected = true;
            selectAllView.setText(R.string.l);
            int count = mAdapter.getDataCount();
            for (int i = 0; i < count; i++) {
                BookInfo item = mAdapter.getItem(i);
                if (item != null) {
                    if (item.getStatus() == 0 || item.getStatus() == 1) {
                        if (!TextUtils.isEmpty(item.getPath())) {
                            item.setStatus(1);
                            mSelectedItems.add(item);
                            com.tencent.mars.xlog.Log.e("importBooks select all", item.getPath() + " 书名 " + item.getName());
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            mSelectMenu.setEnabled(true);

            selectedCountView.setVisibility(View.VISIBLE);
            selectedCountView.setText("已选择" + mSelectedItems.size() + "本");

            mSelectMenu.setTitle(formatSelectionTitle(mSelectedItems.size()));
            reportImportEvent(false, "state", "edit", "2");
        } else {
            reportImportEvent(false, "state", "allchoose", "2");
            exitEditMode();

        }
    }

    /**
     * The label shows the number of items in the current category, not the number of selected
     * items.
     */
    public String buildCountLabel() {
        int count = mAllItems.size();
        return CommonUtility.formatStringById(R.string.g, count);
    }

    /**
     * Requires mounted external storage and an existing file. A missing file or unmounted storage
     * shows a message, while an unsupported format is skipped silently. The mark is handed to
     * onMarkImported.
     */
    public final void importSingleFile(File file, boolean progressDialog) {
        if (SysDeviceUtils.isExternalStorageMounted() && file.exists()) {
            if (BookFileUtils.isSupportedFormat(BookFileUtils.getFileType(file))) {
                String filePath = file.getAbsolutePath();
                String fileName = file.getName();
                Mark mark = ServiceLocator.getService(TalmeRoService.class).getLocalBookHelper().createLocalMark(fileName, filePath);
                onMarkImported(mark);
            }
        } else {
            showWaitDialog(CommonUtility.getStringById(R.string.D));
        }
    }

    /**
     * The shelf work runs through TaskDialogHelper with a progress message. The UI refresh follows
     * through message 1002.
     */
    public final void confirmAndRefresh() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                refreshAfterImport();
            }
        };
        BaseSearchLocalBookActivity2 activity = this;
        TaskDialogHelper.runWithProgress(runnable, activity, CommonUtility.getStringById(R.string.r));
    }

    public static void refreshCount(BaseSearchLocalBookActivity2 activity) {
        activity.refreshCountText();
    }

    public static void switchModeAction(BaseSearchLocalBookActivity2 activity, int mode) {
        activity.switchMode(mode);
    }

    public static void importFile(BaseSearchLocalBookActivity2 activity, File file, boolean isShowProgress) {
        activity.importSingleFile(file, isShowProgress);
    }

    public static void startEditMode(BaseSearchLocalBookActivity2 activity) {
        activity.enterEditMode();
    }

    public static void leaveSearch(BaseSearchLocalBookActivity2 activity) {
        activity.exitSearchMode();
    }

    public static void dismissGuideAction(BaseSearchLocalBookActivity2 activity) {
        activity.dismissGuide();
    }

    public static void refreshClearButton(BaseSearchLocalBookActivity2 activity) {
        activity.updateClearButton();
    }

    public static boolean isAllSelected(BaseSearchLocalBookActivity2 activity) {
        return activity.allSelected;
    }

    public static void reportImportAction(BaseSearchLocalBookActivity2 activity, boolean isShowProgress, String key, String view, String ps2Str) {
        activity.reportImportEvent(isShowProgress, key, view, ps2Str);
    }

    public static TextView getSelectedTab(BaseSearchLocalBookActivity2 activity) {
        return activity.selectedTabView;
    }

    public static FolderPopupWindow getFilePopup(BaseSearchLocalBookActivity2 activity) {
        return activity.filePopup;
    }

    public static boolean isSearchPending(BaseSearchLocalBookActivity2 activity) {
        return activity.searchPending;
    }

    public static int getCurrentMode(BaseSearchLocalBookActivity2 activity) {
        return activity.fileTypeIndex;
    }

    public static void setSearchPending(BaseSearchLocalBookActivity2 activity, boolean pending) {
        activity.searchPending = pending;
    }

    public static void setSkipEmptyHint(BaseSearchLocalBookActivity2 activity, boolean skip) {
        activity.skipEmptyHint = skip;
    }

    public static void setSearchKeyword(BaseSearchLocalBookActivity2 activity, String key) {
        activity.searchKeyword = key;
    }

    public static String getSearchKeyword(BaseSearchLocalBookActivity2 activity) {
        return activity.searchKeyword;
    }

    public static FileSearch getFileSearch(BaseSearchLocalBookActivity2 activity) {
        return activity.fileSearch;
    }

    public static BaseLocalBookActivity.ScanCallback getScanCallback(BaseSearchLocalBookActivity2 activity) {
        return activity.scanCallback;
    }

    public static long getLastSearchTime(BaseSearchLocalBookActivity2 activity) {
        return activity.lastSearchTime;
    }

    public static void setLastSearchTime(BaseSearchLocalBookActivity2 activity, long lastSearchTime) {
        activity.lastSearchTime = lastSearchTime;
    }

    public static void setSelectedTab(BaseSearchLocalBookActivity2 activity, TextView tab) {
        activity.selectedTabView = tab;
    }

    public static ReaderDialog getGuidePopup(BaseSearchLocalBookActivity2 activity) {
        return activity.guidePopup;
    }

    public static TextView getFileTypeView(BaseSearchLocalBookActivity2 activity) {
        return activity.fileTypeView;
    }

}
