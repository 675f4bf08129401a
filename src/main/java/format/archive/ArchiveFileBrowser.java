/*
 * Shows the contents of an archive or folder as a list of books and subfolders, lets the user
 * select books to add to the bookmark store, and opens a tapped book. onCreate resolves
 * archivePath from a VIEW intent or a "filepath" extra, then lists its entries in a background
 * task. openFile navigates into folders and nested archives or opens books, extracting archive
 * entries first when they are not already on disk. Background work posts results to the handler
 * with codes 1000, 1001 and 1002, which handleMessageImp turns into UI updates. Selection state
 * lives in selectedItems, pendingCount, each item's status and the static inSelectMode, and
 * clearSelection resets most of it together.
 */
package format.archive;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import filelist.AccountInfo;
import book.BookInfo;
import bookitem.BookSelectListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.mark.LocalBookMarkFactory;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.pluginmodule.statistics.PluginDataReporter;
import com.qq.reader.talmero.R;
import com.qq.reader.widget.ReaderActionBar;

import archiveutil.ArchiveHelper;

import app.playback.BookFileUtils;
import com.qq.reader.utils.BookFileFilter;
import constants.ExtraKeys;
import taskdialog.TaskDialogHelper;
import app.ui.toast.ReaderToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@Route(path = "/readerengine/ArchiveFileBrowser")
public class ArchiveFileBrowser extends ReaderBaseActivity implements BookSelectListener {
    /**
     * Path of the archive this screen was started for; isAtRoot treats it as the top level, so
     * goUp never climbs above it.
     */
    public String archivePath;
    /**
     * Paths that already have a bookmark; getFileType reports 3 for these, and openBook and
     * markSelectedAsAdded append to it.
     */
    public ArrayList<String> openedPaths;
    public List<BookInfo> selectedItems;
    public List<BookInfo> items;
    public AccountInfo adapter;
    public ListView listView;
    /**
     * Number of book items in the current listing that count as not yet added; when the selection
     * size reaches it, onSelectionChanged switches to the select-all state.
     */
    public int pendingCount;
    public TextView selectCountText;
    public TextView statusText;
    public View emptyView;
    public TextView pathView;
    public View upButton;
    public TextView selectAllText;
    public Handler handler;
    public View selectionBar;
    public StringBuffer countBuffer;
    /**
     * Static, so the select-all state is shared by every instance of this activity;
     * updateMenuState is the only method that writes it.
     */
    public static boolean inSelectMode;
    /**
     * Folder or archive currently listed; it is null until onCreate finds a non-empty archivePath.
     */
    public File currentFile;
    public String fileTitle;
    /**
     * Menu items cached by id in onCreateOptionsMenu, so selection code can show, hide or enable
     * them outside the menu callbacks.
     */
    public SparseArray<MenuItem> menuItems;
    public TextView breadcrumbView;
    public AdapterView.OnItemClickListener itemClickListener;


    public ArchiveFileBrowser() {
        menuItems = new SparseArray<>();
        fileTitle = "";
        items = new ArrayList<>();
        currentFile = null;
        openedPaths = new ArrayList<>();
        selectedItems = new ArrayList<>();
        itemClickListener = new AdapterView.OnItemClickListener(){

            // The first special entry reopens the current location and the second goes up one
            // level; any other row is opened as a file.
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String selectedName = ((BookInfo)items.get(position)).getName();
                if (selectedName.equals(ArchiveFileBrowser.this.getString(R.string.F0))) {
                    ArchiveFileBrowser.this.openFile(currentFile, true);
                    return;
                }
                if (selectedName.equals(ArchiveFileBrowser.this.getString(R.string.p5))) {
                    ArchiveFileBrowser.this.goUp();
                    return;
                }
                File file = null;

                // Items with source type 1 keep their original File object, which can be an
                // archive entry, whereas other items are rebuilt from the stored path.
                BookInfo infoItem = (BookInfo)items.get(position);
                if (infoItem.getSourceType() == 1) {
                    file = infoItem.getFile();
                } else {
                    file = new File(infoItem.getPath());
                }
                if (file != null)
                    ArchiveFileBrowser.this.openFile(file, true);
            }};
        // Seeded with a label string; formatCount later truncates the buffer to four characters
        // and appends the count.
        countBuffer = new StringBuffer(CommonUtility.getStringById(R.string.K3));
    }

    /**
     * Runs inside the progress task that onAddClick starts, so the list refresh is posted to the
     * handler instead of touching the adapter here.
     */
    private void addSelectedItems() {
        markSelectedAsAdded();
        handler.sendEmptyMessage(1002);
    }

    /**
     * Extracts the entry first, then posts code 1000 with the entry so that handleMessageImp opens
     * it as a book once extraction has returned.
     */
    private void extractItem(FileItem item) {
        ArchiveHelper.extract(item.mArchivePath,
                item.getAbsolutePath(),
                item.mCompressType);
        Message message = handler.obtainMessage(1000, item);
        message.sendToTarget();
    }

    /**
     * Clears the selection before leaving, so no item stays marked once the listing changes.
     */
    private void onUpClick(View view) {
        clearSelection();
        goUp();
    }

    /**
     * Loads the bookmarked paths before listing, so entries that already have a bookmark can be
     * reported as added. It lists from the archive root (empty inner path) and posts the entries
     * as an array with code 1001; a null listing posts nothing and leaves the list empty.
     */
    private void loadArchive(String format) {
        loadOpenedPaths(ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarks());
        List<FileItem> fileItems = ArchiveHelper.listEntries(
                archivePath, "", false, format);
        if (fileItems != null) {
            FileItem[] fileArray = new FileItem[fileItems.size()];
            fileItems.toArray(fileArray);
            handler.obtainMessage(1001, fileArray).sendToTarget();
        }
    }

    /**
     * Only the home item returns true; the select-all and add actions return false after they have
     * run.
     */
    private boolean onMenuItemSelected(ReaderActionBar.ActionBarMenuItem menuItem) {
        int i = menuItem.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        if (i == R.id.F9 || i == R.id.G9) {
            toggleSelectAll();
            return false;
        }
        if (i == R.id.D9) {
            onAddClick();
        }
        return false;
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    /**
     * True when the current file has no parent or is the archive that was opened, which stops goUp
     * there.
     */
    public final boolean isAtRoot() {
        return currentFile.getParent() == null || currentFile.getPath().equals(
                archivePath);
    }

    @Override
    public void onSelectionChanged(BookInfo item, boolean selected) {
        if (selected) {
            if (!ChannelChecker.isHonorOrHuawei()) {
                selectionBar.setVisibility(View.VISIBLE);
            }
            selectedItems.add(item);
            if (selectedItems.size() == pendingCount) {
                selectAllText.setText(R.string.u0);
                updateMenuState(1);
            }
            selectCountText.setText(formatCount(selectedItems.size()));
            if (statusText != null) {
                statusText.setText(String.format(CommonUtility.getStringById(
                        R.string.b5), selectedItems.size()));
            }
            menuItems.get(R.id.D9).setEnabled(true);
        } else {
            selectedItems.remove(item);
            if (selectedItems.size() == 0) {
                clearSelection();
                if (statusText != null) {
                    statusText.setText(R.string.o5);
                }
                menuItems.get(R.id.D9).setEnabled(false);
            } else {
                if (statusText != null) {
                    statusText.setText(String.format(CommonUtility.getStringById(
                            R.string.b5), selectedItems.size()));
                }
                selectAllText.setText(R.string.z0);
                selectCountText.setText(formatCount(selectedItems.size()));
            }
            updateMenuState(0);
        }
    }

    /**
     * Turns a path into a breadcrumb, for example "a/b/c" becomes "a > b > c"; an empty path or a
     * null view leaves the text unchanged.
     */
    public final void setPathText(TextView targetView, String path) {
        if (!TextUtils.isEmpty(path) && targetView != null) {
            targetView.setText(path.replace("/", " > "));
        }
    }

    // 0: leave select-all mode, 1: enter select-all mode
    public final void updateMenuState(int state) {
        // Null checks are needed because the menu may lack either item, or may not be created yet.
        switch (state) {
            case 0:
                if (menuItems.get(R.id.F9) != null) {
                    menuItems.get(R.id.F9).setVisible(true);
                }
                if (menuItems.get(R.id.G9) != null) {
                    menuItems.get(R.id.G9).setVisible(false);
                }
                inSelectMode = false;
                break;
            case 1:
                if (menuItems.get(R.id.F9) != null) {
                    menuItems.get(R.id.F9).setVisible(false);
                }
                if (menuItems.get(R.id.G9) != null) {
                    menuItems.get(R.id.G9).setVisible(true);
                }
                inSelectMode = true;
        }
    }

    /**
     * The first time a path is opened, it is recorded, the adapter marks it as opened and
     * pendingCount drops by one, without going below zero. Each later open reuses the stored mark.
     */
    public final void openBook(String bookPath, String bookName) {
        if (!openedPaths.contains(bookPath)) {
            openedPaths.add(bookPath);
            adapter.setOpened(bookPath, true);
            clearSelection();
            if (pendingCount > 0) {
                --pendingCount;
            }
        }
        // An existing mark for the path is reused; otherwise a local mark is built from the name
        // and path and stored before opening, so the open service always gets a mark in the extra.
        Mark bookMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().
                getBookByPath(bookPath);
        if (bookMark == null) {
            bookMark = LocalBookMarkFactory.buildLocalMark(
                    bookName, bookPath);
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(bookMark);
        }
        Intent intent = new Intent();
        intent.putExtra("com.qq.reader.mark", bookMark);
        ServiceLocator.getService(OpenBookService.class).openBook(intent, this);
    }

    /**
     * Resets pendingCount and the selection before listing the parent, because showFiles counts
     * pending books again for the new listing.
     */
    public final boolean goUp() {
        if (!isAtRoot()) {
            pendingCount = 0;
            selectedItems.clear();
            openFile(currentFile.getParentFile(), false);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessageImp(Message message) {
        // 1000 opens an extracted entry, 1001 shows a listed array of entries, and 1002 refreshes
        // the list after books were added.
        switch (message.what) {
            case 1000:
                File fileObj = (File)message.obj;
                openBook(fileObj.getPath(), fileObj.getName());
                break;
            case 1001:
                showFiles((FileItem[])message.obj);
                break;
            case 1002:
                clearSelection();
                adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The report call fires once each time the activity is created.
        setContentView(R.layout.R);
        PluginDataReporter.report("14");

        selectionBar = findViewById(R.id.U5);
        breadcrumbView = findViewById(R.id.jc);
        upButton = findViewById(R.id.X5);
        upButton.setOnClickListener(v -> {
            ArchiveFileBrowser.this.onUpClick(v);
        });

        selectAllText = findViewById(R.id.W5);
        selectAllText.setOnClickListener(v -> {
            ArchiveFileBrowser.this.onToggleAllClick(v);
        });

        selectCountText = findViewById(R.id.V5);
        selectCountText.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                ArchiveFileBrowser.this.onAddClick();
            }
        });
        listView = findViewById(R.id.i3);
        pathView = findViewById(R.id.kc);
        if (pathView != null) {
            pathView.setEllipsize(android.text.TextUtils.TruncateAt.START);
            pathView.setMaxLines(1);
        }
        emptyView = findViewById(R.id.o6);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new AccountInfo(this, items);
        adapter.setSelectListener(this);
        listView.setAdapter(adapter);

        // Created on the thread running onCreate, so messages posted from background tasks are
        // handled on that thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                handleMessageImp(msg);
            }
        };

        Intent intent = getIntent();
        // For a VIEW intent the path comes from the URI. "/mnt" is added only when the path is
        // non-empty, does not already start with "/mnt" and ROOT_PATH starts with "/mnt"; for
        // example "/sdcard/a.zip" becomes "/mnt/sdcard/a.zip".
        if ("android.intent.action.VIEW".equals(intent.getAction())) {
            Uri uri = intent.getData();
            String uriPath = uri.getPath();
            if (uriPath == null || uriPath.equals("") || uriPath.startsWith("/mnt") || !AppConstant.ROOT_PATH
                    .startsWith("/mnt")) {
                archivePath = uriPath;
            } else {
                archivePath = "/mnt" + uriPath;
            }
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("filepath")) {
                archivePath = extras.getString("filepath");
            }
        }
        // With no path, nothing is listed and currentFile stays null.
        if (TextUtils.isEmpty(archivePath)) {
            return;
        }
        // The title is the file name without its extension, so "/books/novel.zip" gives "novel".
        // If the last dot comes before the last slash, or there is no dot, substring throws and
        // the title stays empty.
        int lastIndexOfDot = archivePath.lastIndexOf('.');
        int lastIndexOfSlash = archivePath.lastIndexOf('/');
        try {
            fileTitle = archivePath.substring(lastIndexOfSlash + 1, lastIndexOfDot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentFile = new File(archivePath);
        setPathText(pathView, archivePath);
        // The format is computed on this thread so that the background task only lists the
        // entries.
        String format = BookFileUtils.getFileType(new File(archivePath));
        Runnable loadTask = () -> {
            loadArchive(format);
        };
        TaskDialogHelper.runWithProgress(loadTask, this, CommonUtility.getStringById(R.string.N2));
        if (ChannelChecker.isHonorOrHuawei()) {
            ScreenModeUtils.setupScreenMode(this);
            CommonUtility.setupActivityWindow(this);
        }
        statusText = findViewById(R.id.U8);
        if (statusText != null) {
            statusText.setText(R.string.o5);
        }

        View view = findViewById(R.id.T8);
        if (view != null)
            view.setOnClickListener(v -> {
                onBackClick(v);
            });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilds the id cache on each inflate, so menuItems never holds items from an earlier
        // menu.
        getReaderActionBar().inflateMenu(R.menu.b, menu);
        menuItems.clear();
        for (int index = 0; index < menu.size(); ++index) {
            MenuItem item = menu.getItem(index);
            menuItems.put(item.getItemId(), item);
        }
        if (menuItems.get(R.id.E9) != null) {
            menuItems.get(R.id.E9).setVisible(false);
        }
        updateMenuState(0);
        getReaderActionBar().setOnMenuItemClickListener(item -> onMenuItemSelected(item));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return getReaderActionBar().onOptionsItemSelected(menuItem) ? true : super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after invalidateOptionsMenu as well, so adding books also returns the menu to the
        // non-select-all state.
        if (menu != null) {
            if (menuItems.get(R.id.C9) != null) {
                menuItems.get(R.id.C9).setVisible(false);
            }
            updateMenuState(0);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle(fileTitle);
    }

    /**
     * Extraction and bookmark writes run under a progress dialog; the list is refreshed later
     * through message 1002.
     */
    public void onAddClick() {
        Runnable task = () -> {
            addSelectedItems();
        };
        TaskDialogHelper.runWithProgress(task, this, CommonUtility.getStringById(R.string.S1));
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void onToggleAllClick(View view) {
        toggleSelectAll();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Passes the status code from getFileType, the formatted size and the file type string, which
     * addItem uses as the display name.
     */
    public BookInfo createItem(List<BookInfo> items, File file) {
        int fileType = getFileType(file);
        String fileSize = FileUtils.formatFileSize(file.length());
        String fileName = BookFileUtils.getFileType(file);
        return addItem(fileType, file, items, fileSize, fileName);
    }

    /**
     * Returns null and adds nothing for names that start with a dot. For regular files, the text
     * from the last dot onward is removed, so "story.txt" is listed as "story".
     */
    public BookInfo addItem(int fileType, File file, List<BookInfo> items, String fileSize, String displayName) {
        BookInfo infoItem = null;
        String fileName = file.getName();
        // hidden files are skipped
        if (!fileName.startsWith(".")) {
            boolean isFile = file.isFile();
            if (isFile) {
                int index = fileName.lastIndexOf(".");
                fileName = fileName.substring(0, index);
            }
            infoItem = new BookInfo(fileName, fileType, fileSize, displayName);
            // Archive entries get source type 1 and keep their File object, so a tap can open the
            // entry itself instead of a plain path.
            if (file instanceof FileItem) {
                infoItem.setSourceType(1);
                infoItem.setFile(file);
            }
            String path = file.getAbsolutePath();
            infoItem.setPath(path);
            items.add(infoItem);
        }
        return infoItem;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Nothing happens beyond a toast if external storage is not mounted or the target is missing.
     * Folders and archives become the current location; regular files are opened as books.
     */
    public final void openFile(File targetFile, boolean cacheFiles) {
        String bookType = null;
        List<FileItem> fileItems = null;
        String fileName = null;
        if (SysDeviceUtils.isExternalStorageMounted() && targetFile.exists()) {
            bookType = BookFileUtils.getFileType(targetFile);
            if (targetFile.isDirectory()) {
                currentFile = targetFile;
                setPathText(pathView, targetFile.getAbsolutePath());
                showFiles(targetFile.listFiles());
            } else if (BookFileUtils.isArchive(bookType)) {
                currentFile = targetFile;
                setPathText(pathView, targetFile.getAbsolutePath());
                // Nested archives are listed from their own root, using the type detected above.
                fileItems = ArchiveHelper.listEntries(targetFile.getAbsolutePath(), "",
                        false, bookType);
                if (fileItems != null) {
                    FileItem[] fileArray = new FileItem[fileItems.size()];
                    fileItems.toArray(fileArray);
                    showFiles(fileArray);
                }
            } else if (targetFile.isFile()) {
                String absolutePath = targetFile.getAbsolutePath();
                fileName = targetFile.getName();
                if (targetFile instanceof FileItem) {
                    FileItem fileItem = (FileItem)targetFile;
                    // entries already extracted are opened directly
                    boolean exists = new File(ExtraKeys.extractRoot + File.separator + fileName).exists();
                    if (exists) {
                        openBook(fileItem.getPath(), fileName);
                    } else {
                        Runnable task = () -> {
                            extractItem(fileItem);
                        };
                        TaskDialogHelper.runWithProgress(task, this, CommonUtility.getStringById(R.string.f2));
                    }
                } else {
                    openBook(absolutePath, fileName);
                }
            }
        } else {
            ReaderToast.makeTextRes(this, R.string.X4, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entering select-all moves every item with status 0 to status 1 and adds it to selectedItems.
     * Items with other statuses are left out, which includes those marked 3 after adding.
     */
    public void toggleSelectAll() {
        int itemCount = 0;
        int itemType = 0;
        if (!inSelectMode) {
            selectAllText.setText(R.string.v0);
            itemCount = adapter.getCount();
            for (itemType = 0; itemType < itemCount; ++itemType) {
                BookInfo infoItem = (BookInfo)adapter.getItem(itemType);
                if (infoItem != null && infoItem.getStatus() == 0) {
                    infoItem.setStatus(1);
                    selectedItems.add(infoItem);
                }
            }
            selectCountText.setText(formatCount(selectedItems.size()));
            adapter.notifyDataSetChanged();
            updateMenuState(1);
            if (statusText != null) {
                statusText.setText(String
                        .format(CommonUtility.getStringById(R.string.b5), selectedItems.size()));
            }
            menuItems.get(R.id.D9).setEnabled(true);
        } else {
            // clearSelection resets only the items in selectedItems, so the loop below also
            // returns any other item with status 1 to 0.
            clearSelection();
            itemCount = adapter.getCount();
            for (itemType = 0; itemType < itemCount; ++itemType) {
                BookInfo infoItem = (BookInfo)adapter.getItem(itemType);
                if (infoItem != null && infoItem.getStatus() == 1) {
                    infoItem.setStatus(0);
                }
            }
            adapter.notifyDataSetChanged();
            updateMenuState(0);
            if (statusText != null) {
                statusText.setText(R.string.o5);
            }
            menuItems.get(R.id.D9).setEnabled(false);
        }
    }

    /**
     * A null array, as from listFiles on an unreadable folder, leaves the current list unchanged.
     * Otherwise pendingCount and the selection are reset before the list is rebuilt.
     */
    public final void showFiles(File[] files) {
        BookInfo item = null;
        if (files == null) {
            return;
        }
        pendingCount = 0;
        clearSelection();
        items.clear();
        // The breadcrumb and up button are active only below the archive root.
        if (!isAtRoot()) {
            breadcrumbView.setVisibility(View.VISIBLE);
            upButton.setClickable(true);
        } else {
            breadcrumbView.setVisibility(View.INVISIBLE);
            upButton.setClickable(false);
        }
        List folderItems = new ArrayList();
        List bookItems = new ArrayList();

        int length = files.length;
        for (int i = 0; i < length; i++) {
            File file = files[i];
            String fileName = BookFileUtils.getFileType(file);
            if (file instanceof FileItem) {
                ((FileItem)file).setParentFile(currentFile);
            }
            // Folders whose listing returns null are skipped. Folders and nested archives both go
            // into the second group with type 2, and only the first group counts toward
            // pendingCount.
            if (file.isDirectory()) {
                if (file.list() != null) {
                    addItem(2, file, folderItems, BookFileFilter.getFileCountText(file.listFiles(), getApplicationContext()),
                            "");
                }
            } else if (BookFileFilter.isSupportedBookFile(file.getName(), getApplicationContext())) {
                if (BookFileUtils.isArchive(fileName)) {
                    addItem(2, file, folderItems, FileUtils.formatFileSize(file.length()),
                            BookFileUtils.getFileType(file));
                } else {
                    item = createItem(bookItems, file);
                    if (item != null && item.getStatus() == 0) {
                        ++pendingCount;
                    }
                }
            }
        }
        // Books are shown first and then folders and archives, each group sorted on its own.
        Collections.sort(bookItems);
        Collections.sort(folderItems);
        items.addAll(bookItems);
        items.addAll(folderItems);
        adapter.setItems(items);
        if (adapter.getCount() > 0) {
            listView.setSelection(0);
        }
        adapter.notifyDataSetInvalidated();
        if (emptyView != null) {
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Select-all is disabled when the listing has no books, because there would be nothing to
        // select.
        if (menuItems.get(R.id.F9) != null) {
            if (bookItems.size() == 0) {
                menuItems.get(R.id.F9).setEnabled(false);
            } else {
                menuItems.get(R.id.F9).setEnabled(true);
            }
        }
        return;
    }

    // 3: already added, 2: nested archive, 0: other
    public final int getFileType(File file) {
        // The bookmarked-path check comes first, so an archive that is already bookmarked reports
        // 3 and not 2.
        int type = 0;
        String pathStr = file.getPath();
        boolean found = false;
        Iterator iterator = openedPaths.iterator();
        while (iterator.hasNext()) {
            String element = (String)iterator.next();
            if (pathStr.equals(element)) {
                found = true;
                break;
            }
        }
        if (found) {
            type = 3;
        } else {
            String fileType = BookFileUtils.getFileType(file);
            if (BookFileUtils.isArchive(fileType)) {
                type = 2;
            }
        }
        return type;
    }

    // keeps the first four characters of the label and appends the count
    public final String formatCount(int count) {
        // Because the buffer is truncated each time, repeated calls never pile up counts: a label
        // followed by 3 gives its first four characters plus "(3)".
        countBuffer.setLength(4);
        countBuffer.append("(");
        countBuffer.append(count);
        countBuffer.append(")");
        return countBuffer.toString();
    }

    /**
     * Resets status 1 back to 0 only on the selected items, empties the list, hides the selection
     * bar and restores the default labels.
     */
    public final void clearSelection() {
        BookInfo item;
        for (int i = 0; i < selectedItems.size(); ++i) {
            item = selectedItems.get(i);
            if (item != null && item.getStatus() == 1) {
                item.setStatus(0);
            }
        }
        selectedItems.clear();
        selectionBar.setVisibility(View.GONE);
        selectAllText.setText(CommonUtility.getStringById(R.string.z0));
        selectCountText.setText(CommonUtility.getStringById(R.string.L3));
    }

    public final void markSelectedAsAdded() {
        boolean exists = false;
        // Each selected item is extracted if its file name is not yet under the extraction root,
        // then bookmarked. Only when the bookmark is stored does the item get status 3, its path
        // get recorded and pendingCount drop, without going below zero.
        for (BookInfo item : selectedItems) {
            if (item != null) {
                String absolutePath = null;
                String fileName = null;
                File file = item.getFile();
                absolutePath = file.getPath();
                fileName = file.getName();
                FileItem fileItem = (FileItem)file;
                exists = new File(ExtraKeys.extractRoot + File.separator + fileName).exists();
                if (!exists) {
                    ArchiveHelper.extract(fileItem.mArchivePath, fileItem.getAbsolutePath(),
                            fileItem.mCompressType);
                }
                Mark mark = LocalBookMarkFactory.buildLocalMark(
                        fileName, absolutePath);
                boolean addResult =
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().
                                addMark(mark);
                if (addResult) {
                    openedPaths.add(absolutePath);
                    item.setStatus(3);
                    if (pendingCount > 0) {
                        --pendingCount;
                    }
                }
            }
        }
        // Invalidating the menu triggers onPrepareOptionsMenu, which puts the menu back into the
        // non-select-all state.
        invalidateOptionsMenu();
    }

    /**
     * Fills the list only when it is empty, so calling it again does not add duplicate paths; null
     * marks are skipped.
     */
    public final void loadOpenedPaths(List<Mark> marks) {
        if (openedPaths.size() == 0) {
            for (Mark mark : marks) {
                if (mark != null) {
                    openedPaths.add(mark.getBookPath());
                }
            }
        }
    }
}
