/*
 * Base activity for local book lists: it turns files into BookInfo rows, tracks multi-selection
 * and shows a floating letter tip while the list scrolls. onResume reloads bookmarked paths so
 * that getFileType can flag books with bookmark records, and createItem uses that type when it
 * builds each row. Selection events from rows add to or remove from mSelectedItems and drive the
 * select menu's title, falling back to exitSelectionMode when the last item is deselected. The
 * scroll listener, a Handler and HideTipTask share the static mScrolling flag and static
 * mLetterTip to show the tip on drag and hide it 1.5 s after scrolling stops.
 */
package com.qq.reader.activity;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.adapter.SearchAdapter;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.PinyinUtils;
import com.qq.reader.localbook.R;
import com.qq.reader.view.EmptyView;
import com.qq.reader.widget.BpBottomNavigationView;

import app.playback.BookFileUtils;
import book.BookInfo;
import bookitem.BookSelectListener;
import reader.util.ViewFader;
import format.archive.FileItem;
import menu.ListMenuDialog;
import app.ui.toast.ReaderToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 本地书籍浏览Activity的基类，处理书籍多选与滚动时的字母提示
public class AbsLocalBookActivity extends ReaderBaseActivity implements BookSelectListener {
    /**
     * Both permissions must be granted; lacksStoragePermission reports true as soon as either one
     * is missing.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,};
    public RelativeLayout mTopBar;
    public View mDivider;
    public EmptyView mEmptyView;
    public View mFooter;
    public View mListHeader;
    public RelativeLayout mBottomBar;
    public ViewGroup mContainer;
    public Context mContext;
    public RecyclerView mRecyclerView;
    public SearchAdapter mAdapter;
    public LinearLayoutManager mLayoutManager;
    public Handler mHandler;
    public int mViewMode;
    public int mScrollState;
    public boolean mIsScrolling;
    public int mSortMode;
    public boolean mDirty;
    public ListMenuDialog mHelper;
    public ReaderToast mWaitDialog;
    /**
     * Static so the static HideTipTask can read it; only onScrolled sets it true, after a state
     * change, and it is cleared when scrolling goes idle or settles.
     */
    public static volatile boolean mScrolling;
    public HideTipTask mHideTipTask;
    /**
     * Static and shared by every instance; onResume rebinds it to this screen's view and onDestroy
     * drops it only if it still belongs to this activity, so one screen closing does not clear
     * another screen's tip.
     */
    public static TextView mLetterTip;
    public BpBottomNavigationView mBottomNar;

    public final ArrayList<BookInfo> mAllItems = new ArrayList<BookInfo>();
    public final ArrayList<BookInfo> mResultItems = new ArrayList<BookInfo>();
    public final List<BookInfo> mSelectedItems = new ArrayList<BookInfo>();
    public final ArrayList<BookInfo> mCheckedItems = new ArrayList<BookInfo>();
    /**
     * Starts with the select label; formatSelectionTitle cuts it back to its first four characters
     * before appending a count.
     */
    public final StringBuffer mTitleBuilder = new StringBuffer(
            CommonUtility.getStringById(R.string.book_manage_bar_button_select));
    public boolean mEditable;
    public String mTitle;
    public MenuItem mSelectMenu;
    public MenuItem mOtherMenu;
    public String mSubtitle;
    public final ViewFader.FadeState mScrollTracker = new ViewFader.FadeState();
    /**
     * Paths of books that have bookmark records, refilled on each onResume and matched exactly
     * against File.getPath() in getFileType.
     */
    public List<String> mBookmarkPaths = new ArrayList<String>();

    /**
     * Reuses mTitleBuilder: cutting it to length 4 drops the previous "(n)" suffix, so with 3
     * selected items the result is the first four label characters followed by "(3)".
     */
    public String formatSelectionTitle(int size) {
        mTitleBuilder.setLength(4);
        mTitleBuilder.append("(");
        mTitleBuilder.append(size);
        mTitleBuilder.append(")");
        return mTitleBuilder.toString();
    }

    /**
     * Gives the bottom placeholder a height of 16 dp only when the navigation bar has the default
     * color and zero height otherwise; does nothing if the layout has no placeholder.
     */
    public void updateBottomPadding(int color) {
        View placeholder = findViewById(R.id.nav_bar_placeholder);
        if (placeholder == null) {
            return;
        }
        int rd = color == ScreenModeUtils.DEFAULT_NAV_BAR_COLOR ? CommonUtility
                .dip2px(16.0f) : 0;
        placeholder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rd));
    }

    /**
     * Hook for subclasses; it runs inside onCreate before mHandler and mHideTipTask exist, so code
     * here cannot post to the handler yet.
     */
    public void setupViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_local_book);

        setupViews();

        // Every message is passed on to handleMessageImp.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleMessageImp(msg);
            }
        };
        mHideTipTask = new HideTipTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages and any delayed HideTipTask so none runs after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mLetterTip != null && mLetterTip.getContext() == this) {
            mLetterTip = null;
        }

        if (mWaitDialog != null) {
            mWaitDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (getReaderActionBar().onOptionsItemSelected(menuItem)) {
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taken back from a screen above that dropped it at its destroy.
        mLetterTip = findViewById(R.id.G);
        // Reloaded on each resume so bookmarks added on another screen affect getFileType for
        // items built afterwards.
        loadBookmarkPaths();
    }

    /**
     * Rebuilds the path list from all marks held by the bookmark handle; a null result leaves the
     * list empty.
     */
    public void loadBookmarkPaths() {
        mBookmarkPaths.clear();
        List<Mark> marks = ServiceLocator
                .getService(BookHandleService.class).getBookmarkHandle().getAllMarks();
        if (marks != null) {
            for (int i = 0; i < marks.size(); i++) {
                Mark mark = marks.get(i);
                mBookmarkPaths.add(mark.getBookPath());
            }

        }
    }

    /**
     * Classifies the file first, then builds and appends the row; returns null for hidden files.
     */
    public BookInfo createItem(List<BookInfo> items,
            File file) {
        final int type = getFileType(file);
        return buildItem(type, file, items);
    }

    public BookInfo buildItem(int type,
            File file, List<BookInfo> items) {
        String tName = file.getName();
        // Names starting with a dot are skipped: nothing is added to items and null is returned.
        if (tName.startsWith(".")) {
            return null;
        }

        String locName;
        if (file.isFile()) {
            // Only the last extension is removed, so "a.b.epub" becomes "a.b"; a file with no dot
            // keeps its name, and directories always keep the full name.
            int index = tName.lastIndexOf(".");
            locName = index >= 0 ? tName.substring(0, index) : tName;
        } else {
            locName = tName;
        }
        BookInfo item = new BookInfo(locName, type,
                FileUtils.formatSize(file.length()),
                BookFileUtils.getFileType(file), file.lastModified(),
                file.length());
        // FileItem entries are tagged with source type 1 and keep their File object on the row.
        if (file instanceof FileItem) {
            item.setSourceType(1);
            item.setFile(file);
        }

        item.setPath(file.getAbsolutePath());
        // The row is appended to the caller's list as a side effect, as well as returned.
        items.add(item);
        return item;
    }

    // 3: 已有书签记录的书籍, 4: 压缩包, 0: 其他
    public final int getFileType(File file) {

        // Compares getPath(), not the absolute path, so a bookmark matches only if its stored path
        // has the same form; a bookmarked archive still gets 3 because the bookmark check runs
        // first.
        String filePath = file.getPath();
        boolean isBookmark = false;
        for (String markPath : mBookmarkPaths) {
            if (filePath.equals(markPath)) {
                isBookmark = true;
                break;
            }

        }
        if (isBookmark) {
            return 3;
        }

        String key = BookFileUtils.getFileType(file);
        if (BookFileUtils.isArchive(key)) {
            return 4;
        }

        return 0;
    }

    public boolean lacksStoragePermission() {
        for (String perm : STORAGE_PERMISSIONS) {
            final int result = PermissionChecker.checkSelfPermission(this, perm);
            if (result != PermissionChecker.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * mSelectMenu is used without a null check, so a subclass must assign it before any row
     * reports a selection change.
     */
    @Override
    public void onSelectionChanged(BookInfo info,
            boolean selected) {
        if (selected) {
            mSelectedItems.add(info);
            mSelectMenu.setEnabled(true);

            // For example, after the second selection the title ends with "(2)".
            mSelectMenu.setTitle(formatSelectionTitle(mSelectedItems.size()));
        } else {
            mSelectedItems.remove(info);

            // Deselecting the last item leaves selection mode entirely instead of showing "(0)".
            if (mSelectedItems.isEmpty()) {
                exitSelectionMode();
            } else {
                mSelectMenu.setTitle(formatSelectionTitle(mSelectedItems.size()));
            }
        }
    }

    /**
     * The toast is created on first use and reused afterwards; onDestroy cancels it.
     */
    public void showWaitDialog(String dialogText) {
        if (mWaitDialog == null) {
            mWaitDialog = ReaderToast.makeStyled(this, 0, 2);
        }
        mWaitDialog.setMessage(dialogText);
        mWaitDialog.show();
    }

    /**
     * Items still marked with status 1 are reset to 0 before the list is cleared, so rows lose
     * their selected state.
     */
    public void exitSelectionMode() {
        for (int i = 0; i < mSelectedItems.size(); ++i) {
            BookInfo tempItem = mSelectedItems.get(i);
            if (tempItem != null
                    && tempItem.getStatus() == 1) {
                tempItem.setStatus(0);
            }
        }
        if (mListHeader.getVisibility() == View.GONE) {
            mListHeader.setVisibility(View.VISIBLE);
        }
        mSelectedItems.clear();
        // Resets all list padding to zero.
        mRecyclerView.setPadding(0, 0, 0, 0);

        mSelectMenu.setTitle(R.string.book_manage_bar_button_select);
        // Stays disabled until onSelectionChanged enables it again.
        mSelectMenu.setEnabled(false);
    }

    public void attachScrollListener() {
        // Clears earlier listeners so calling this more than once does not stack them.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                    @NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollState = newState;
                mIsScrolling = true;
                // Any state change cancels a pending hide, so a new drag keeps the tip visible.
                mHandler.removeCallbacks(mHideTipTask);
                switch (mScrollState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // The tip appears only in view mode 3 with at least two data items, and
                        // only when the list can still scroll both up and down, so not at the top
                        // or bottom.
                        if (mAdapter.getDataCount() >= 2) {

                            if (mViewMode == 3) {
                                if (recyclerView.canScrollVertically(-1)) {

                                    if (recyclerView.canScrollVertically(1)) {

                                        mLetterTip.setVisibility(View.VISIBLE);

                                    }
                                }
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mIsScrolling = false;
                        mScrolling = false;

                        // Hides the tip 1500 ms after the list stops, unless a new state change
                        // cancels it first.
                        mHandler.postDelayed(mHideTipTask, 1500);

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // The SDK string is parsed as a number; above 8, settling is treated like
                        // idle and schedules the same delayed hide.
                        if (Build.VERSION.SDK != null && Integer
                                .valueOf(Build.VERSION.SDK) > 8) {
                            mScrolling = false;
                            mIsScrolling = false;
                            mHandler.postDelayed(mHideTipTask, 1500);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx,
                    int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mScrolling becomes true only once a state change has set mIsScrolling, which
                // lets HideTipTask skip hiding while movement continues.
                if (mIsScrolling) {
                    mScrolling = true;
                }

                // The fade view is looked up on every scroll step and updated with the vertical
                // delta.
                if (findViewById(R.id.scroll_fade_view) != null) {
                    ViewFader.onScrollBy(findViewById(R.id.scroll_fade_view),
                            dy, mScrollTracker);
                }

                if (mLayoutManager != null) {

                    if (mViewMode == 3) {

                        int position = mLayoutManager
                                .findFirstVisibleItemPosition();
                        // Uses the row just below the first visible one; the bounds check keeps it
                        // between 0 and two less than the data count.
                        position++;
                        if (position >= 0
                                && position < mAdapter.getDataCount() - 1) {
                            BookInfo itemData = mAdapter
                                    .getItem(position);
                            // Rows of view type 10 leave the tip unchanged.
                            if (itemData != null
                                    && itemData.getViewType() != 10) {
                                String pinyin = PinyinUtils
                                        .getInitial(itemData.getName());
                                if (pinyin != null && pinyin.trim().length() > 0) {
                                    // Initials whose first character code is at most 129 are shown
                                    // uppercased; anything higher shows "#", and a blank initial
                                    // hides the tip.
                                    if (pinyin.charAt(0) <= 129) {
                                        mLetterTip.setText(pinyin.toUpperCase());
                                    } else {
                                        mLetterTip.setText("#");
                                    }
                                } else {
                                    mLetterTip.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setNavigationBarColor(int color, boolean animate) {
        super.setNavigationBarColor(color, animate);
        // Keeps the bottom placeholder height in step with the new bar color.
        updateBottomPadding(color);
    }

    @Override
    public void suitNoneImmerseGesture(boolean hasImmerseStatusBar) {
        View vBookShelfTitleBar = findViewById(R.id.title_bar);
        if (vBookShelfTitleBar == null) {
            return;
        }
        // Top padding is the status bar height raised to at least 32 dp, and is applied only when
        // the status bar is immersive; a status bar shorter than 32 dp yields exactly 32 dp.
        int statusBarHeight =
                AppConstant.statusBarHeight < CommonUtility.dip2px(32.0f)
                        ? CommonUtility.dip2px(32.0f)
                        : AppConstant.statusBarHeight;
        int top = hasImmerseStatusBar ? statusBarHeight : 0;
        vBookShelfTitleBar.setPadding(vBookShelfTitleBar.getPaddingLeft(),
                top, vBookShelfTitleBar.getPaddingRight(),
                vBookShelfTitleBar.getPaddingBottom());
    }

    /**
     * Posted with a delay from the scroll listener; it reads static state only, so it hides
     * whatever view mLetterTip points to when it runs, and only if no scroll is in progress.
     */
    public static class HideTipTask implements Runnable {
        @Override
        public void run() {
            if (!mScrolling) {
                mLetterTip.setVisibility(View.INVISIBLE);
            }
        }
    }

}
