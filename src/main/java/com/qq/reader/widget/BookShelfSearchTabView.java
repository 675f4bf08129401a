/*
 * Runs the bookshelf filter bar on top of the parent search tab view. A tab click opens or closes
 * that tab's popup. A click inside the popup gathers the chosen filter items, turns them into four
 * filter parameters for the BookshelfTabListener, and shows the chosen labels in titleView. The
 * class shares state with its parent through selectedItems (chosen items per tab index), tagViews
 * (filter groups per tab index), selectLabel, titleView and popupWindow. buildFilterParams writes
 * selectLabel as a side effect, so it must run before anything reads the label. Default tab data
 * is read on a background task and passed to setTabInfo on the UI thread.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.qq.reader.bookshelf.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.module.bookstore.search.AbsOppoSearchTabView;
import com.qq.reader.module.bookstore.search.SearchTabInfo;
import com.qq.reader.module.bookstore.search.SearchTabLoader;
import com.qq.reader.view.PopupSelectorWindowBase;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class BookShelfSearchTabView extends AbsOppoSearchTabView {
    /**
     * Receives confirm and reset results; while it is null, no filter params are built on confirm
     * and no reset is reported.
     */
    public BookshelfTabListener bookshelfTabListener;
    /**
     * While this is true, tab clicks are ignored, so no popup opens over the empty list.
     */
    public boolean emptyViewVisible;

    @Override
    public int getLayoutResId() {
        return R.layout.h;
    }

    public interface BookshelfTabListener {
        void onConfirmFilter(String[] strings);

        void onResetFilter(String[] strings);

        boolean isHidden();
    }

    public void setBookshelfTabListener(BookshelfTabListener bookshelfTabListener) {
        this.bookshelfTabListener = bookshelfTabListener;
    }

    @Override
    public View.OnClickListener createItemClickListener(int tabIndex) {
        // Each item click inside a tab's popup confirms that tab's whole selection.
        return view -> onConfirmClicked(tabIndex, view);
    }

    private void onConfirmClicked(int tabIndex, View view) {
        // When the host is hidden, the click is dropped entirely, and the selections and popup
        // stay as they were.
        if (bookshelfTabListener != null && bookshelfTabListener.isHidden()) {
            return;
        }

        try {
            // Rebuilding first makes getSelectedData reflect what the filter groups currently
            // show; togglePopup then flips the popup's shown state.
            rebuildTabItems(tabIndex);
            togglePopup(view, tabIndex);

            List<SearchTabInfo.SearchTabItem> selectedItemsList = getSelectedData();

            // selectLabel is refreshed only here, inside the listener check, so without a listener
            // the title and hint below use the label from an earlier call.
            if (bookshelfTabListener != null) {
                bookshelfTabListener.onConfirmFilter(buildFilterParams(selectedItemsList, true));
            }

            // An empty label hides the title and reports an empty extra; otherwise the label is
            // shown and sent as the extra.
            if (TextUtils.isEmpty(selectLabel)) {
                titleView.setVisibility(GONE);
                new StatEvent2.StatEventBuilder("Nshelf").setElement("confirmButton").setPage("screen").setExtra("").build().report();
            } else {
                titleView.setText(selectLabel);
                titleView.setVisibility(VISIBLE);
                new StatEvent2.StatEventBuilder("Nshelf").setElement("confirmButton").setPage("screen").setExtra(selectLabel).build().report();
            }

            // The hint counts the items beyond the first, and only for labels that have several
            // items and are long. For example, three items labelled "Ab,Cd,E" (8 characters) give
            // a hint of 2, while "A,B,C" (5 characters) hides the hint.
            if (selectedItemsList.size() > 2 && selectLabel.length() > 5) {
                setHintNumber(selectedItemsList.size() - 1);
            } else {
                hideHint();
            }
        } catch (Exception e) {
            // Any failure, such as a tab with a selection list but no group list, is only logged
            // and the click ends there.
            Log.printErrStackTrace("SearchTabView", e, null, null);
        }
    }

    private void onScreenClicked(int tabIndex, View view) {
        try {
            if (emptyViewVisible) {
                return;
            }

            togglePopup(view, tabIndex);

            PopupSelectorWindowBase window = this.popupWindow;
            if (searchTabListener != null) {
                // The arrow direction is read after the toggle: 0 when there is no popup, 1 when
                // the popup is now showing, and 2 when it is now hidden.
                int arrowDirection = 0;
                if (window != null) {
                    arrowDirection = window.isShowing() ? 1 : 2;
                }
                searchTabListener.onTabClick(tabIndex, arrowDirection);
            }
            new StatEvent2.StatEventBuilder("Nshelf").setElement("screenButton").setPage("screen").build().report();
        } catch (Exception e) {
            Log.printErrStackTrace("SearchTabView", e, null, null);
        }
    }

    @Override
    public View.OnClickListener createTabClickListener(int tabIndex) {
        return view -> onScreenClicked(tabIndex, view);
    }

    public void selectFirstTab() {
        // Toggles the popup for tab index 1, anchored on the trigger view.
        togglePopup(tabTriggerView, 1);
    }

    /**
     * The empty list's reset button: clears every tab's choices as the popup's reset does, and
     * sends all "-1" params.
     */
    public void resetFilter() {
        for (List<SearchTabInfo.SearchTabItem> selectionList : selectedItems.values()) {
            selectionList.clear();
        }
        // The groups' visible selections are cleared as well, so a later rebuildTabItems does not
        // bring the old choices back.
        for (int i = 0; i < tagViews.size(); i++) {
            for (SearchTabFilterGroup tabGroup : tagViews.valueAt(i)) {
                tabGroup.clearSelection();
            }
        }
        if (bookshelfTabListener != null) {
            bookshelfTabListener.onResetFilter(buildFilterParams(null, true));
        }
        // Unlike the popup's reset button, this leaves the title text color as it was.
        titleView.setText("");
        titleView.setVisibility(View.GONE);
        hideHint();
    }

    public void setShowEmptyView(boolean showEmptyView) {
        this.emptyViewVisible = showEmptyView;
    }

    public void dismissPopupOnFocus(boolean hasFocus) {
        // Only gaining focus while a popup is showing dismisses it; losing focus does nothing.
        if (hasFocus && popupWindow != null && popupWindow.isShowing()) {
            dismissForActivity(null);
        }
    }

    private String getDefaultTabInfoPath() {
        return "search/bookshelf_record_tab_info.txt";
    }

    public final void adjustContainerPadding() {
        View container = rootView;
        if (container == null) {
            return;
        }
        try {
            // The cast, or setPadding on a missing first child, fails when rootView is not a
            // ViewGroup or has no children; the failure is only logged and the steps after the
            // catch still run.
            ViewGroup containerGroup = (ViewGroup) container;
            View firstChild = containerGroup.getChildAt(0);
            // Copies the root's top and bottom positions into the first child's vertical padding;
            // both positions are 0 when this runs from a constructor, before any layout.
            firstChild.setPadding(0, rootView.getTop(), 0, rootView.getBottom());
        } catch (Exception e) {
            Log.d("searchView", e.getMessage());
        }
        if (rootView.getLayoutParams() != null) {
            rootView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setSupportSortLabel(false);
        this.popupWindow = null;
    }

    @Override
    public void notifyTabChanged(int tabIndex) {
    }

    @Override
    public void onTagSelected(String label) {
    }

    @Override
    public void selectFirstTabItem(int tabIndex, boolean triggerFilter, int dataCount) {
    }

    public final void rebuildTabItems(int tabIndex) {
        // Returns unchanged when the tab has no selection list; otherwise the list is rebuilt from
        // scratch.
        List<SearchTabInfo.SearchTabItem> selectedList = selectedItems.get(tabIndex);
        if (selectedList == null) {
            return;
        }
        selectedList.clear();

        List<SearchTabFilterGroup> tabGroupList = this.tagViews.get(tabIndex);
        // Expects a group list for every tab that has a selection list. applySelection runs on
        // each group before its selected items are read.
        for (SearchTabFilterGroup group : tabGroupList) {
            group.applySelection();
            selectedList.addAll(group.getSelectedItems());
        }
    }

    @Override
    public String formatSelectedData(List<SearchTabInfo.SearchTabItem> selectedItemsList) {
        return null;
    }

    public String[] buildFilterParams(List<SearchTabInfo.SearchTabItem> selectedItemsList, boolean isConfirm) {
        // Slots 0 to 3 hold the values for item types 1 to 4; a slot with no matching item keeps
        // "-1".
        String[] params = {"-1", "-1", "-1", "-1"};

        // A null list returns all "-1" and leaves selectLabel as it was.
        if (selectedItemsList == null) {
            return params;
        }

        StringBuilder labelBuilder = new StringBuilder();
        int listSize = selectedItemsList.size();

        for (int i = 0; i < listSize; i++) {
            String label = selectedItemsList.get(i).label;
            int level = selectedItemsList.get(i).type;

            // Items of any other type are skipped, and a later item of the same type overwrites an
            // earlier one.
            if (level == 1) {
                params[0] = String.valueOf(selectedItemsList.get(i).value);
            } else if (level == 2) {
                params[1] = String.valueOf(selectedItemsList.get(i).value);
            } else if (level == 3) {
                params[2] = String.valueOf(selectedItemsList.get(i).value);
            } else if (level == 4) {
                params[3] = String.valueOf(selectedItemsList.get(i).value);
            }

            // Empty labels are left out of the comma-joined label.
            if (!TextUtils.isEmpty(label)) {
                if (labelBuilder.length() == 0) {
                    labelBuilder.append(label);
                } else {
                    labelBuilder.append(",");
                    labelBuilder.append(label);
                }
            }
        }

        // For example, items (type 1, value 3, label A) and (type 3, value 7, label B) give {"3",
        // "-1", "7", "-1"} and set selectLabel to "A,B".
        selectLabel = labelBuilder.toString();

        return params;
    }

    public void loadDefaultTabInfo() {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                // The activity is checked both before and after the load because it can be
                // destroyed while the task runs; getActivity is reached only while the activity is
                // still alive.
                if (ActivityUtils2.isActivityDestroyed(BookShelfSearchTabView.this.getContext())) {
                    return;
                }
                String path = getDefaultTabInfoPath();

                SearchTabInfo tabInfo = SearchTabLoader.loadTabInfo(null, path);
                if (ActivityUtils2.isActivityDestroyed(BookShelfSearchTabView.this.getContext())) {
                    return;
                }
                // setTabInfo updates views, so it is posted to the UI thread rather than called
                // from the IO task.
                ActivityUtils2.getActivity(BookShelfSearchTabView.this.getContext()).runOnUiThread(() -> setTabInfo(tabInfo));
            }
        });
    }

    public void onFilterPathChanged(String filterPath) {
    }

    @Override
    public void setupThirdPopup(View thirdContent, int tabIndex, SearchTabInfo.SearchTabGroupInfo groupInfo) {
        // super builds popupWindow first, and the settings below change that instance.
        super.setupThirdPopup(thirdContent, tabIndex, groupInfo);

        // Focusable and outside-touchable with a transparent background, so a touch outside the
        // popup closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // On large screens the popup is not full screen: it is 45 percent of the display width
        // (2000 px gives 900) and takes its content's height.
        if (ScreenModeUtils.isLargeScreen(getContext())) {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int halfWidth = (int) (screenWidth * 0.45f);
            popupWindow.setWidth(halfWidth);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFullScreen(false);

            // Either view may be absent from the popup layout, hence the null checks.
            View popListEmptyView = thirdContent.findViewById(R.id.H);
            if (popListEmptyView != null) {
                popListEmptyView.setVisibility(View.GONE);
            }

            View fullScreenGridView = thirdContent.findViewById(R.id.t0);
            if (fullScreenGridView != null) {
                fullScreenGridView.setBackgroundResource(com.qq.reader.search.export.R.drawable.a);
            }
        }

        // The reset button clears only this tab's choices, unlike resetFilter, which clears every
        // tab.
        thirdContent.findViewById(R.id.t).setOnClickListener(clickView -> {
            List<SearchTabInfo.SearchTabItem> selectionList = selectedItems.get(tabIndex);
            if (selectionList == null) {
                return;
            }

            selectionList.clear();

            List<SearchTabFilterGroup> groupList = tagViews.get(tabIndex);
            if (groupList != null) {
                for (SearchTabFilterGroup tabGroup : groupList) {
                    tabGroup.clearSelection();
                }
            }

            togglePopup(clickView, tabIndex);

            if (bookshelfTabListener != null) {
                // A null list sends all "-1" without touching selectLabel, so the report below
                // still carries the label from before the reset.
                bookshelfTabListener.onResetFilter(buildFilterParams(null, true));
            }

            titleView.setText("");
            titleView.setTextColor(CommonUtility.getColor(com.qq.reader.search.export.R.color.a));
            titleView.setVisibility(View.GONE);
            hideHint();

            new StatEvent2.StatEventBuilder("Nshelf").setElement("ResetButton").setPage("screen").setExtra(selectLabel).build().report();
        });
    }

    @Override
    public void updateTabState(int tabIndex, boolean isActive) {
        // Tabs without a group list are ignored.
        List<SearchTabFilterGroup> groupList = tagViews.get(tabIndex);
        if (groupList == null) {
            return;
        }

        for (SearchTabFilterGroup tabGroup : groupList) {
            if (isActive) {
                tabGroup.onSelected();
                SearchTabInfo.SearchTabOption option = tabGroup.getOption();
                // When a group is activated and its option has a non-empty filter path, the path
                // is forwarded to onFilterPathChanged.
                if (option != null && !TextUtils.isEmpty(option.filterPath)) {
                    onFilterPathChanged(option.filterPath);
                }
            } else {
                tabGroup.onUnselected();
            }
        }
    }

    public void setTabSelectTextViewColor(int color) {
        titleView.setTextColor(color);
    }

    @Override
    public int getSearchTabThirdPopLayout() {
        return R.layout.s;
    }

    @Override
    public void prepareTab(int tabIndex) {

    }


    @Override
    public Integer getExceptId() {
        return null;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onRefreshStateChanged(boolean b) {

    }

    @Override
    public void onLoadStateChanged(boolean b, boolean b1) {

    }

    public BookShelfSearchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the constructors that take attributes adjust the container; the context-only
        // constructor skips this step.
        adjustContainerPadding();
    }

    public BookShelfSearchTabView(Context context) {
        super(context);
    }

    public BookShelfSearchTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adjustContainerPadding();
    }
}
