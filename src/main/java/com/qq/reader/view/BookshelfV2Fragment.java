/*
 * Runs the bookshelf screen's top bar, empty state, "more" menu and multi-select edit bar on top
 * of the base bookshelf fragment. It works through fields the base class provides, such as
 * rootView, adapter, presenter, handler, recyclerView and refreshLayout. initDefaultViews sets up
 * the status-bar spacer and the night-mode background, then wires the top buttons, filter tab,
 * more button and edit bar, so those views must already be inflated in rootView. The more menu is
 * rebuilt from the persisted BookshelfSettings each time it is shown, and its item clicks switch
 * the layout, enter edit mode or toggle the book-list panel. Popups close when the fragment is
 * hidden, and the audio float callback is set on resume load and cleared when the view is
 * destroyed.
 */
package com.qq.reader.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import audio.floatwindow.AudioFloatManagerHelper;
import app.config5.BookshelfSettings;
import app.ad.route.ReaderJumpUtil;

import com.coui.appcompat.poplist.PopupListItem;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.fragment.BaseBookshelfV2Fragment;
import com.qq.reader.model.ShelfMark;
import com.qq.reader.utils.AndroidUiUtils;
import com.qq.reader.widget.BookShelfSearchTabView;
import com.qq.reader.widget.ReaderDialog;
import com.qq.reader.widget.ReaderTextView;

import menu.ListMenuDialog;
import menu.ListMenuItem;

import java.util.ArrayList;
import java.util.List;

public class BookshelfV2Fragment extends BaseBookshelfV2Fragment
{
    public BookShelfSearchTabView searchTabView;
    /**
     * Filled by buildMoreMenu, and its order sets the positions handled by the item click switch,
     * so adding or reordering entries shifts every case below.
     */
    public List<PopupListItem> popupItems;
    /**
     * Replaced with a new dialog on each call to buildMoreMenu. dismissPopups closes it only if it
     * is currently showing.
     */
    public ListMenuDialog moreMenuPopup;
    public ReaderDialog layoutPopup;
    public ReaderDialog sortPopup;
    public ReaderDialog groupPopup;
    public View editBarView;
    public ReaderTextView cancelButton;
    public TextView selectBookTitle;
    public ReaderTextView selectAllButton;
    public TextView selectedCountView;
    /**
     * Set to true just before the more menu is shown, and reset to false by the menu's dismiss
     * listener.
     */
    public boolean menuShowing = false;
    /**
     * Looked up lazily the first time the filter tab is attached to or detached from a window.
     */
    public View overlayView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initDefaultViews()
    {
        backgroundLayout = rootView.findViewById(R.id.bookshelf_top_layout);
        View statusBarHolder = rootView.findViewById(R.id.status_bar_holder);
        // Sizes the spacer to the stored status bar height, so the top layout starts below the
        // system bar.
        statusBarHolder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConstant.statusBarHeight));
        // In night mode the root, the spacer and the top layout all get the same background color.
        // In day mode they keep the colors from the layout.
        if (ScreenModeUtils.isNightMode(getContext())) {
            int bgColor = getResources().getColor(R.color.night_background);
            rootView.setBackgroundColor(bgColor);
            statusBarHolder.setBackgroundColor(bgColor);
            backgroundLayout.setBackgroundColor(bgColor);
        }
        // The filter tab is set up before the edit bar. The edit bar looks up its own children, so
        // it does not depend on the tab.
        initTopButtons();
        initSearchTab();
        initMoreButton();
        initEditBar();
        new StatEventBuilder.Builder("Nshelf").setItemId("searchBox").build().report();
    }

    /**
     * 顶部按钮区域：浏览历史 + 搜索
     */
    public final void initTopButtons()
    {
        View viewHistoryBtn = rootView.findViewById(R.id.browsing_history_btn);
        // Reported once when the buttons are set up, not on each click.
        reportEvent("event_XA210", null);
        viewHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowsingHistory();
                new StatEventBuilder.Builder("Nshelf").setItemId("browsing history").build().report();
            }
        });
        rootView.findViewById(R.id.search_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StatEvent2.StatEventBuilder("search").setPage("shelf").build().report();
                // The search box stays clickable before a presenter exists. Only the stat events
                // fire in that case.
                if (presenter != null) {
                    presenter.openSearch();
                }
                new StatEvent2.StatEventBuilder("Nshelf").setItemId("searchBox").build().report();
            }
        });
    }

    @Override
    public void initEmptyView()
    {
        super.initEmptyView();
        // The base class may leave emptyView unset, and then none of the empty-state buttons are
        // wired.
        if (emptyView == null) return;
        View addBookBtn = emptyView.findViewById(R.id.empty_add_book_btn);
        View importBtn = emptyView.findViewById(R.id.empty_import_btn);
        View resetFilterBtn = emptyView.findViewById(R.id.empty_reset_filter_btn);
        if (addBookBtn != null) {
            addBookBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does not open the store directly. It posts message 10016 to the shared
                    // handler and lets the handler route it.
                    handler.sendEmptyMessage(10016);
                    new StatEvent2.StatEventBuilder("Nshelf").setItemId("AddBooks").setItemType("store").build().report();
                }
            });
        }
        if (importBtn != null) {
            // In restricted channels the import button is hidden but still gets its listener.
            if (ChannelChecker.isRestrictedChannel()) {
                importBtn.setVisibility(View.GONE);
            }
            importBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportEvent("event_XA024", null);
                    // Set before openImportPage because that method passes entryType through to
                    // the import screen.
                    entryType = 2;
                    openImportPage();
                    new StatEvent2.StatEventBuilder("Nshelf").setItemId("importBooks").setItemType("entry").build().report();
                }
            });
        }
        if (resetFilterBtn != null) {
            resetFilterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reset button does nothing until initSearchTab has stored the tab view.
                    if (searchTabView == null) return;
                    searchTabView.resetFilter();
                    new StatEvent2.StatEventBuilder("Nshelf").setItemId("ResetScreenButton").setItemType("screen").build().report();
                }
            });
        }
        if (adapter != null) {
            // The adapter runs this later, after its data changes, so the more button and the tab
            // color follow the current contents. It is only registered if the adapter already
            // exists when the empty view is built.
            adapter.setPendingRunnable(() -> updateEditBarVisibility());
        }
    }

    /**
     * 更多按钮
     */
    public final void initMoreButton()
    {
        reportEvent("event_XA212", null);
        View moreBtn = rootView.findViewById(R.id.more_btn);
        setViewVisibility(moreBtn, View.VISIBLE);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEvent("event_XA058", null);
                // The menu is anchored to the button that was tapped.
                showMoreMenu(moreBtn);
            }
        });
    }

    /**
     * 编辑栏
     */
    public final void initEditBar()
    {
        editBarView = rootView.findViewById(R.id.edit_bar);
        // If the layout has no edit bar, the cancel, title, count and select-all fields stay
        // unset.
        if (editBarView == null) return;
        cancelButton = editBarView.findViewById(R.id.edit_cancel_btn);
        selectBookTitle = editBarView.findViewById(R.id.edit_title);
        selectedCountView = editBarView.findViewById(R.id.edit_selected_count);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { exitSelectionMode(); }
        });
        selectAllButton = editBarView.findViewById(R.id.edit_select_all_btn);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the adapter's whole-selection state. The button then shows the opposite
                // action: "cancel select all" after selecting everything, and "select all" after
                // clearing.
                boolean toSelectAll = !adapter.isAllSelected();
                adapter.selectAll(toSelectAll);
                if (toSelectAll) {
                    selectAllButton.setText("取消全选");
                } else {
                    selectAllButton.setText("全选");
                }
            }
        });
    }

    /**
     * 搜索 Tab
     */
    public final void initSearchTab()
    {
        searchTabView = rootView.findViewById(R.id.search_tab_view);
        // The tab starts with no empty view and the default tab color. updateTabColor changes both
        // once the adapter reports its state.
        searchTabView.setShowEmptyView(false);
        searchTabView.setTabSelectTextViewColor(Color.parseColor("#59000000"));
        searchTabView.setBookshelfTabListener(new BookShelfSearchTabView.BookshelfTabListener() {
            @Override
            public void onResetFilter(String[] dates) {
                // Resetting and confirming the filter go through the same path. Both pass the
                // tab's date values to the presenter.
                applySearchFilter(dates);
            }

            @Override
            public void onConfirmFilter(String[] dates) {
                applySearchFilter(dates);
            }

            @Override
            public boolean isHidden() {
                return dataLoaded;
            }
        });
        // Loads the tab contents after the listener is installed, so callbacks fired during
        // loading reach this fragment.
        searchTabView.loadDefaultTabInfo();
        searchTabView.setOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (overlayView == null) overlayView = rootView.findViewById(R.id.search_tab_overlay);
                // The overlay is shown while the tab is attached, but only in day mode. It is
                // hidden again on detach.
                overlayView.setVisibility(ScreenModeUtils.isNightMode(getContext()) ? View.GONE : View.VISIBLE);
            }
            @Override
            public void onViewDetachedFromWindow(View v) {
                if (overlayView == null) overlayView = rootView.findViewById(R.id.search_tab_overlay);
                overlayView.setVisibility(View.GONE);
            }
        });
        new StatEventBuilder.Builder("Nshelf").setItemId("screenButton").setItemType("screen").build().report();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Popups are closed only when the fragment becomes hidden. Becoming visible leaves them as
        // they are.
        if (hidden) {
            dismissPopups();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the callback installed in onResumeLoad, so the audio float singleton stops
        // calling back into this fragment after its view is gone.
        AudioFloatManagerHelper.getInstance().setCallback(null);
        if (searchTabView != null) {
            searchTabView.onDetachFromActivity(getActivity());
        }
    }

    // ---- 弹窗管理 ----

    /**
     * 关闭所有弹窗
     */
    public final void dismissPopups()
    {
        // Any exception is logged and ends the method, so dialogs after the failing call stay
        // open.
        try {
            if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                moreMenuPopup.dismiss();
            }
            if (searchTabView != null) {
                // The filter tab is reset 300 ms later, on the tab view's message queue, whether
                // or not its popup is showing.
                searchTabView.postDelayed(() -> resetSearchTab(), 300L);
            }
            if (groupPopup != null && groupPopup.isShowing()) {
                groupPopup.dismiss();
            }
            if (sortPopup != null && sortPopup.isShowing()) {
                sortPopup.dismiss();
            }
            if (layoutPopup != null && layoutPopup.isShowing()) {
                layoutPopup.dismiss();
            }
        } catch (Exception e) {
            Log.e("ShelfTag", "close popup window err");
        }
    }

    private void resetSearchTab()
    {
        if (searchTabView != null) {
            searchTabView.dismissPopupOnFocus(true);
        }
    }

    @Override
    public void openImportPage()
    {
        // On Android R and later, importing needs all-files access, and without it the permission
        // dialog opens with request code 500. On M through Q, a missing storage permission
        // triggers a runtime request with the same code. Otherwise the import screen opens with
        // request code 10001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (AndroidUiUtils.isAllFilesAccessGranted()) {
                ReaderJumpUtil.openImportBook(getActivity(), 10001, entryType);
            } else {
                AndroidUiUtils.showStoragePermissionDialog(getActivity(), 500, false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                needStoragePermission()) {
            requestStoragePermission(500);
        } else {
            ReaderJumpUtil.openImportBook(getActivity(), 10001, entryType);
        }
    }

    @Override
    public boolean handleAppMessage(Message msg)
    {
        // Message 8012 is consumed here even when there is no presenter, so the base handler never
        // receives it.
        if (msg.what == 8012) {
            if (presenter != null) {
                presenter.bindItemView(appContext, rootView, handler, getActivity(), 0);
            }
            return true;
        }
        return super.handleAppMessage(msg);
    }

    // ---- 更多菜单 ----

    /**
     * 构建更多菜单
     */
    public final void buildMoreMenu()
    {
        // Strings and the dialog both need an activity. Without one, no new menu is built.
        if (getActivity() == null) return;
        popupItems = new ArrayList<>();
        // 12851 为网格布局，9011 为列表布局
        boolean isGridLayout = BookshelfSettings.getBookshelfLayoutType() == 12851;
        if (isGridLayout) {
            // Example: in grid layout, on a normal channel in landscape, the "switch to list"
            // entry is added but disabled. The click handler ignores position 0 under the same
            // condition.
            boolean canShowGrid = ChannelChecker.isRestrictedChannel() || !ScreenModeUtils.isLandscape(getContext());
            popupItems.add(new ListMenuItem(getString(R.string.switch_to_list), canShowGrid));
        } else {
            popupItems.add(new ListMenuItem(getString(R.string.switch_to_grid), true));
        }
        // Restricted channels get only two entries, layout switch and edit shelf, so the edit
        // entry sits at position 1 there.
        if (!ChannelChecker.isRestrictedChannel()) {
            popupItems.add(new ListMenuItem(getString(R.string.shelf_sort), true));
            popupItems.add(new ListMenuItem(getString(R.string.serial_update), true));
            // When marketing text is configured, the label follows the marketing switch. Otherwise
            // it follows the recommendation switch. In both cases it reads "hide" while the switch
            // is on.
            String floatText = TextUtils.isEmpty(BookshelfSettings.getBookshelfListMarketing())
                    ? (BookshelfSettings.isBookshelfRecommendSwitch() ? getResources().getString(R.string.hide_book_list) : getResources().getString(R.string.show_book_list))
                    : (BookshelfSettings.isBookshelfMarketingSwitch() ? getResources().getString(R.string.hide_book_list) : getResources().getString(R.string.show_book_list));
            popupItems.add(new ListMenuItem(floatText, true));
        }
        popupItems.add(new ListMenuItem(getString(R.string.edit_bookshelf), true));

        moreMenuPopup = new ListMenuDialog(getActivity());
        moreMenuPopup.setItems(popupItems);
        moreMenuPopup.setDismissTouchOutside(true);
        moreMenuPopup.setOnDismissListener(() -> resetMenuShowing());
        // position is the index in popupItems. On normal channels that is 0 layout, 1 sort, 2
        // serial update, 3 book list and 4 edit.
        moreMenuPopup.setOnItemClickListener((parent, view, position, id) -> {
            switch(position) {
                case 0: // 切换布局
                    // Returning here also skips the dismiss at the end, so the menu stays open
                    // after a click that is ignored.
                    if (adapter == null || recyclerView == null
                            || !ChannelChecker.isRestrictedChannel() && ScreenModeUtils.isLandscape(getContext())) {
                        return;
                    }
                    String layoutType;
                    if (BookshelfSettings.getBookshelfLayoutType() == 12851) {
                        recyclerView.setLayoutManager(listLayoutManager);
                        BookshelfSettings.setBookshelfLayoutType(9011);
                        layoutType = "1";
                    } else {
                        recyclerView.setLayoutManager(gridLayoutManager);
                        adapter.onAttachedToRecyclerView(recyclerView);
                        BookshelfSettings.setBookshelfLayoutType(12851);
                        layoutType = "2";
                    }
                    // Records that the user chose a layout. onResumeLoad reports this value as the
                    // page event's extra.
                    BookshelfSettings.setBookshelfTypeChooseAction("1");
                    // The stat parameter is "1" after switching to list and "2" after switching to
                    // grid.
                    new StatEvent2.StatEventBuilder("Nshelf").setItemId("SwitchMode").setItemType("editorId").setParam(layoutType).build().report();
                    refreshListData();
                    break;
                case 1:
                    // In a restricted channel, position 1 is the edit entry. On normal channels it
                    // is the sort entry, which is handled through handler message 300016.
                    if (ChannelChecker.isRestrictedChannel()) {
                        reportEvent("event_XA213", null);
                        enterEditMode();
                    } else {
                        reportEvent("event_XA023", null);
                        handler.sendEmptyMessage(300016);
                    }
                    break;
                case 2:
                    if (presenter != null) {
                        presenter.exitEditMode();
                    }
                    new StatEvent2.StatEventBuilder("Nshelf").setItemId("SerialUpdate").setItemType("editorId").build().report();
                    break;
                case 3:
                    // Holds the panel's new state for the stat event: "1" when it was just shown,
                    // "0" when it was just hidden.
                    boolean isOn = true;
                    // The same choice as the label in buildMoreMenu. Configured marketing text
                    // selects the marketing list and its switch; otherwise the recommendation list
                    // and its switch are used.
                    if (!TextUtils.isEmpty(BookshelfSettings.getBookshelfListMarketing())) {
                        if (!BookshelfSettings.isBookshelfMarketingSwitch()) {
                            floatHelper.showMarketingList();
                            BookshelfSettings.setBookshelfMarketingSwitch(true);
                        } else {
                            floatHelper.hideMarketingList();
                            BookshelfSettings.setBookshelfMarketingSwitch(false);
                            isOn = false;
                        }
                    } else if (!BookshelfSettings.isBookshelfRecommendSwitch()) {
                        floatHelper.showRecommendList();
                        BookshelfSettings.setBookshelfRecommendSwitch(true);
                    } else {
                        floatHelper.hideRecommendList();
                        BookshelfSettings.setBookshelfRecommendSwitch(false);
                        isOn = false;
                    }
                    new StatEvent2.StatEventBuilder("Nshelf").setItemId("BookList").setItemType("more").setParam(isOn ? "1" : "0").build().report();
                    break;
                case 4: // 编辑书架
                    reportEvent("event_XA213", null);
                    enterEditMode();
                    break;
            }
            // Every handled position closes the menu after acting.
            moreMenuPopup.dismiss();
        });
    }

    // ---- 编辑模式 ----

    public final void enterEditMode()
    {
        // Entering edit mode is refused while a pull-to-refresh is running. Refresh is then
        // disabled, so the list cannot reload during selection.
        if (refreshLayout.isRefreshing()) return;
        presenter.updateSelectionMode();
        editBarView.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
        // Starts with nothing selected. The count label stays hidden until onShelfPositionChanged
        // reports selected books.
        selectAllButton.setText("全选");
        adapter.setSelectMode(true);
        selectBookTitle.setText("选择书籍");
        selectedCountView.setVisibility(View.GONE);
        refreshLayout.setRefreshEnabled(false);
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void exitSelectionMode()
    {
        // Undoes enterEditMode and asks the presenter to redisplay its data.
        adapter.setSelectMode(false);
        editBarView.setVisibility(View.GONE);
        refreshLayout.setRefreshEnabled(true);
        presenter.onDataChanged();
        if (bannerContainer != null) {
            // The banner comes back only when both the welfare and marketing switches are on. With
            // welfare on and marketing off, its visibility is left unchanged.
            if (BookshelfSettings.isBookshelfWelfareSwitch()) {
                if (BookshelfSettings.isBookshelfMarketingSwitch()) {
                    bannerContainer.setVisibility(View.VISIBLE);
                }
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshListData()
    {
        super.refreshListData();
        if (selectedCountView != null) {
            // The count is refreshed after the base reload, so it reflects the adapter's current
            // selection.
            selectedCountView.setText("已选择" + adapter.countSelectedBooks() + "本");
        }
    }

    @Override
    public void onShelfPositionChanged(int selectedCount)
    {
        int shelfType = 0;
        // With nothing selected the count label is hidden. Any other count shows it as "selected N
        // books".
        if (selectedCount == 0) {
            selectAllButton.setText("全选");
        } else if (selectedCount == 2) {
            selectAllButton.setText("取消全选");
            shelfType = 1;
        } else {
            selectAllButton.setText("全选");
            shelfType = 1;
        }
        int visibility = (shelfType == 0) ? View.GONE : View.VISIBLE;
        selectedCountView.setVisibility(visibility);
        selectedCountView.setText("已选择" + adapter.countSelectedBooks() + "本");
    }

    @Override
    public void openMarkEditor(ShelfMark mark)
    {
        presenter.addMark(mark);
        new StatEvent2.StatEventBuilder("Nshelf").setItemType("entry").setItemId("BookGrouping").build().report();
    }

    @Override
    public void onTabChanged(int tabIndex)
    {
        // The tab index is used as a position in the adapter to find the mark to edit.
        ShelfMark mark = adapter.getItem(tabIndex);
        openMarkEditor(mark);
    }

    // ---- 状态管理 ----

    /**
     * 更新更多按钮可见性与筛选 Tab 颜色
     */
    private void updateEditBarVisibility()
    {
        if (adapter == null) return;
        // The more button is visible when the adapter is not attached or is on the reset-filter
        // screen, and hidden otherwise.
        boolean hasBooks = adapter.isAttached();
        boolean isEditMode = !hasBooks || adapter.isResetScreen();
        int editBarVis = isEditMode ? View.VISIBLE : View.GONE;
        View moreButton = rootView.findViewById(R.id.more_btn);
        setViewVisibility(moreButton, editBarVis);
        // In select mode only the more button changes. The tab color and the layout request are
        // skipped.
        if (!adapter.isSelectMode()) {
            updateTabColor(hasBooks);
            if (editBarVis == View.GONE) {
                contentContainer.requestLayout();
            }
        }
    }

    public final void updateTabColor(boolean hasBooks)
    {
        // On the reset-filter screen, the tab always gets the initial color and no empty view.
        // Otherwise both follow hasBooks.
        if (adapter.isResetScreen()) {
            if (searchTabView != null) {
                searchTabView.setTabSelectTextViewColor(Color.parseColor("#59000000"));
                searchTabView.setShowEmptyView(false);
            }
        } else {
            if (searchTabView != null) {
                searchTabView.setTabSelectTextViewColor(hasBooks ? Color.parseColor("#4D000000") : Color.parseColor("#59000000"));
                searchTabView.setShowEmptyView(hasBooks);
            }
        }
    }

    // ---- 辅助方法 ----

    public final void openBrowsingHistory()
    {
        reportEvent("event_XA211", null);
        ReaderJumpUtil.openHistory(getActivity(), "shelf");
        new StatEvent2.StatEventBuilder("Nshelf").setItemId("browsing history").build().report();
    }

    public final void applySearchFilter(String[] params)
    {
        // Marks are reloaded only when the presenter reports that the filtered selection changed.
        if (presenter.updateSelectedBookIds(params)) {
            refreshMarks();
        }
    }

    public static void setViewVisibility(View view, int visibility)
    {
        view.setVisibility(visibility);
    }

    private void onEditStateChanged(boolean editMode)
    {
        // Called through the audio float callback. Leaving edit mode reloads the list and the
        // selected count.
        if (!editMode) {
            refreshListData();
        }
    }

    private void resetMenuShowing()
    {
        menuShowing = false;
    }

    @Override
    public void onResumeLoad()
    {
        super.onResumeLoad();
        if (presenter != null) {
            presenter.bindItemView(appContext, rootView, handler, getActivity(), 0);
        }
        int boughtPage = 0;
        // The page stat parameter is 1 for list layout (9011) and 0 for anything else.
        if (BookshelfSettings.getBookshelfLayoutType() == 9011) {
            boughtPage = 1;
        }
        new StatEventBuilder.Builder("Nshelf").setItemId("wholePage").setParam(String.valueOf(boughtPage)).setExtra(BookshelfSettings.getBookshelfTypeChooseAction()).build().report();
        AudioFloatManagerHelper.getInstance().setPageInfo("Nshelf", "");
        // Replaces any earlier callback. onDestroyView clears it.
        AudioFloatManagerHelper.getInstance().setCallback(editMode -> onEditStateChanged(editMode));
    }

    /**
     * Left empty, so presenter is never assigned in this class. Several calls here check it for
     * null first.
     */
    @Override
    public void initPresenter()
    {
    }

    public void showMoreMenu(View view)
    {
        // The menu is rebuilt before each show, so its labels and enabled states match the current
        // settings and orientation.
        buildMoreMenu();
        if (moreMenuPopup != null) {
            menuShowing = true;
            moreMenuPopup.showAtAnchor(view);
        }
    }
}
