/*
 * Builds a search filter bar from a SearchTabInfo and tracks what the user has selected in it.
 * setTabInfo walks the tab groups by position: type 1 groups become a row of single-choice text
 * tabs in sortLabelView, and type 2 groups become a drop-down FolderPopupWindow filled with
 * SearchTabFilterGroup rows. Selections are kept per group position in selectedItems.
 * getSelectedData merges them, and the subclass's formatSelectedData turns the result into the
 * string sent to searchTabListener. togglePopup, dismissForActivity and the popup's dismiss
 * listener share the dismissing flag and the trigger's selected state to open and reset the popup.
 * The configuration setters (useLocation, mustSelectedIds, initSelectedItems, tagSearch,
 * supportSortLabel) are read while views are built, so they only affect views built by a later
 * setTabInfo call.
 */
package com.qq.reader.module.bookstore.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.coui.appcompat.reddot.COUIHintRedDot;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.UiHelper;
import com.qq.reader.search.export.R;
import com.qq.reader.view.FolderPopupWindow;
import com.qq.reader.widget.SearchTabFilterGroup;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbsOppoSearchTabView extends LinearLayout implements SearchTabView2{
    public static final String TAG = "AbsOppoSearchTabView";
    public COUIHintRedDot hintDot;
    public ViewGroup sortLabelView, tabTriggerView;
    public TextView titleView;
    public String selectLabel,fromLabel;
    public SearchTabInfo tabInfo;
    public LayoutInflater inflater;
    public int useLocation;
    public int[] mustSelectedIds;
    public boolean tagSearch = false;
    /**
     * Text tabs per group position, in the order they were added; selectFirstTabItem indexes into
     * these lists.
     */
    public SparseArray<List<TextView>> firstTabViews = new SparseArray<>();
    /**
     * Filter rows per group position, rebuilt by addSecondLevelTags for that position.
     */
    public SparseArray<List<SearchTabFilterGroup>> tagViews = new SparseArray<>();
    /**
     * Selected items per group position: a sort group holds exactly one item after a selection,
     * while a filter group gets an item appended on every onTextSelected callback.
     */
    public HashMap<Integer, List<SearchTabInfo.SearchTabItem>> selectedItems = new HashMap<>();
    public View rootView;
    public FolderPopupWindow popupWindow;
    /**
     * Default listener that only logs; setSearchTabListener ignores null, so this stays in place
     * until a non-null adapter is passed.
     */
    public SearchTabEventListener searchTabListener = new SearchTabEventListener() {

        @Override
        public void onSelectionChanged(String selectedData) {
            Log.e("SearchTabDebug", selectedData);
        }

        @Override
        public void onCountChanged(int oldCount, int curCount) {

        }
    };
    public ArrayList<SearchTabInfo.SearchActionTagLv3InitialDataModel> initSelectedItems;
    public View anchorView;
    public View.OnAttachStateChangeListener attachStateListener;
    public SearchTabSubClickListener subClickListener;
    /**
     * Set by dismissForActivity and cleared just before the popup is shown; while true,
     * resetTabState skips its updateTabState call.
     */
    public boolean dismissing = false;
    public boolean supportSortLabel = true;

    public interface SearchTabSubClickListener {
        void onSubItemSelected(String label);
    }

    /**
     * Unlike the other two constructors, this one does not call initViews, so inflater and the
     * child views stay null until initViews is called.
     */
    public AbsOppoSearchTabView(Context context) {
        super(context);
    }

    public AbsOppoSearchTabView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews calls the overridable getLayoutResId and createTabClickListener, so they run
        // before any subclass field initialisers.
        initViews(context);
    }

    public AbsOppoSearchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * initViews calls this once with 1 to get the listener for the tab trigger.
     */
    public abstract View.OnClickListener createTabClickListener(int groupId);

    public String getTabTitle(int groupId){
        return "";
    }

    /**
     * setupThirdPopup calls this with the group position and attaches the listener to the popup's
     * close button.
     */
    public abstract View.OnClickListener createItemClickListener(int groupId);

    public int getSearchTabThirdPopLayout() {
        return R.layout.search_tab_third_pop;
    }

    public int getLayoutResId(){
        return R.layout.search_tab_view;
    }

    public void setHintNumber(int hintNumber) {
        hintDot.setVisibility(GONE);
        hintDot.setPointNumber(hintNumber);
    }

    /**
     * Runs as the popup's dismiss listener and restores the trigger and the sort label row after
     * any dismissal.
     */
    private  void resetTabState(){
        tabTriggerView.setSelected(false);
        if (sortLabelView != null) {
            sortLabelView.setVisibility(VISIBLE);
        }
        if (!dismissing) {
            updateTabState(1, false);
        }
    }

    @Override
    public boolean isSelected() {
        return tabTriggerView.isSelected();
    }



    /**
     * Does nothing if the window is hidden or no popup exists yet. An open popup is closed.
     * Otherwise the trigger is marked selected, the keyboard is hidden, the tab is updated and
     * scrolled to the top, and the popup is shown 200 ms later.
     */
    public void togglePopup(final View invoker, final int tabId) {
        if (getWindowVisibility() == GONE) {
            return;
        }
        if (popupWindow != null) {
            // If the popup is showing while the activity is finishing, control goes to the else
            // branch, which returns at once, so the popup is left as it is.
            if (popupWindow.isShowing() && !isActivityFinishing()) {
                popupWindow.dismiss();
                tabTriggerView.setSelected(false);
                if (sortLabelView != null && supportSortLabel) {
                    sortLabelView.setVisibility(VISIBLE);
                }
                updateTabState(tabId,false);
            } else {
                try {
                    if (isActivityFinishing()) {
                        return;
                    }
                    tabTriggerView.setSelected(true);
                    UiHelper.KeyboardUtils.hideKeyboard(invoker.getWindowToken(), getContext());
                    updateTabState(tabId,true);
                    scrollPopupToTop(tabId);
                    // The activity is checked again because it can start finishing during the 200
                    // ms delay. Clearing dismissing here lets the next dismiss-listener run update
                    // the tab state again.
                    invoker.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityFinishing()) {
                                return;
                            }
                            if (sortLabelView != null && supportSortLabel) {
                                sortLabelView.setVisibility(INVISIBLE);
                            }
                            dismissing = false;
                            popupWindow.showAsDropDown(AbsOppoSearchTabView.this);
                        }
                    }, 200);

                } catch (Exception e) {
                    Log.printErrStackTrace("AbsSearchTabView", e, null, null);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重置弹层滚动位置到顶部
     */
    public final void scrollPopupToTop(final int tabId) {
        // tabId is not used; only a view with id scroll_view that is a ScrollView is reset.
        if (popupWindow == null) {
            return;
        }
        View popupView = popupWindow.getContentView();
        View scrollContainer = popupView.findViewById(R.id.scroll_view);
        if (scrollContainer != null && scrollContainer instanceof ScrollView) {
            ((ScrollView) scrollContainer).scrollTo(0, 0);
        }
    }

    /**
     * Finds the Activity either directly or through one ContextThemeWrapper layer. Deeper wrappers
     * and non-activity contexts give false.
     */
    public final boolean isActivityFinishing() {
        Context context = getContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
            }
        }

        if (activity != null) {
            return activity.isFinishing();
        }
        return false;
    }

    /**
     * @return 是否有状态变化
     */
    @Override
    public boolean dismissForActivity(Activity activity) {
        // When the activity is already finishing, no dismissal has started and no popup is
        // showing, false is returned.
        if (activity != null && activity.isFinishing() && !dismissing
                && (popupWindow == null || !popupWindow.isShowing())) {
            return false;
        }

        // Set to true only when this call dismisses a popup that was showing.
        boolean changed = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            changed = true;

            //reset view显示
            View popupView = popupWindow.getContentView();
            if (popupView != null) {
                // The tab state is reset only when the popup content has a close button and a
                // listener is set.
                View closeBtn = popupView.findViewById(R.id.pop_close);
                if (closeBtn != null) {
                    if (searchTabListener != null) {
                        // reset tab 显示
                        updateTabState(1, false);
                    }
                }
            }
            // Set before dismiss() so that resetTabState, run by the dismiss listener, skips its
            // own updateTabState.
            dismissing = true;
            popupWindow.dismiss();
            tabTriggerView.setSelected(false);

        }
        changed |= (activity != null && activity.isFinishing() && !dismissing);
        // Stays true after every call until togglePopup shows the popup again.
        dismissing = true;
        return changed;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (popupWindow != null && popupWindow.isShowing()) {
            // Keeps the open popup's width in step with the bar's new width w.
            popupWindow.update(w, -1);
        }
    }

    /**
     * Builds a new popup on each call and replaces popupWindow, so with several type 2 groups only
     * the last one is kept. The view must contain pop_close and tags_container.
     */
    public void setupThirdPopup(final View view, final int level,
                         SearchTabInfo.SearchTabGroupInfo groupInfo) {
        this.anchorView = view;
        View close = view.findViewById(R.id.pop_close);
        close.setOnClickListener(createItemClickListener(level));
        close.setTag(level);

        popupWindow = new FolderPopupWindow(view, -1, -1);
        if (attachStateListener != null) {
            // anchorView holds this view so that onDetachFromActivity can remove the same listener
            // later.
            view.addOnAttachStateChangeListener(attachStateListener);
        }
        popupWindow.setOnDismissListener(() -> resetTabState());

        View confirm = view.findViewById(R.id.pop_confirm);
        if (confirm != null) {
            confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null activity skips the early-return check, so confirm just dismisses a
                    // popup that is showing.
                    dismissForActivity(null);
                }
            });
        }
        ViewGroup tags = view.findViewById(R.id.tags_container);
        addSecondLevelTags(tags, groupInfo, level);

    }

    public long lastClickTime = 0;

    // Treats a click within 300 ms of the previous one as a repeat.
    public boolean isClickThrottled() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        // lastClickTime moves only when a click is accepted. For clicks at 0, 100, 200 and 300 ms,
        // the ones at 100 and 200 are throttled and the one at 300 passes, since 300 is not below
        // 300. A zero or negative gap is never throttled.
        if (elapsedTime > 0 && elapsedTime < 300) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }



    public final void addSecondLevelTags(final ViewGroup tagsContainer,
                                    SearchTabInfo.SearchTabGroupInfo tabInfoLevel2, final int level) {
        // Both the row list and the selection list for this position are replaced, so earlier rows
        // and selections for it are dropped.
        tagViews.put(level, new ArrayList<>());

        tagsContainer.removeAllViews();

        List<SearchTabInfo.SearchTabOption> tagsLevel2 = tabInfoLevel2.options;
        selectedItems.put(level, new ArrayList<>());
        // options must be non-null, and options without items produce no row.
        for (SearchTabInfo.SearchTabOption tagLevel2 : tagsLevel2) {
            List<SearchTabInfo.SearchTabItem> items = tagLevel2.items;
            if (items == null || items.size() <= 0) {
                continue;
            }

            SearchTabFilterGroup tabFilter2 = new SearchTabFilterGroup(
                    getContext());
            tabFilter2
                    .setOnItemTextListener(new SearchTabFilterGroup.OnFilterTextListener() {

                        @Override
                        public void onTextSelected(SearchTabInfo.SearchTabItem item) {
                            // Relies on the list created a few lines above for this level.
                            selectedItems.get(level).add(item);
                        }

                    });
            tagViews.get(level).add(tabFilter2);
            ArrayList<SearchTabInfo.SearchActionTagLv3InitialDataModel> initSelectedItems = this.initSelectedItems;
            // Every entry whose selectedSubId equals the option id is applied, in list order.
            if (initSelectedItems != null && initSelectedItems.size() > 0) {
                for (int i = 0; i < initSelectedItems.size(); i++) {
                    SearchTabInfo.SearchActionTagLv3InitialDataModel item = initSelectedItems.get(i);
                    if (item.selectedSubId == tagLevel2.id) {
                        tabFilter2.setSelectedIds(item.selectedItemIds);
                        // Hides the whole row while keeping its initial selection.
                        if (item.itemShouldInvisible) {
                            tabFilter2.getView().setVisibility(GONE);
                        }
                    }
                }
            }
            // Applied after the initial selections. Because useLocation defaults to 0, an option
            // with id 0 receives mustSelectedIds even if setUseLocation was never called.
            if (useLocation == tagLevel2.id) {
                tabFilter2.setSelectedIds(mustSelectedIds);
            }
            // Changes the shared option model itself before bind reads it.
            if (tagSearch && tagLevel2.id == 6) {
                tagLevel2.selectMode = 1;
            }
            LayoutParams lp2 = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // bind runs after the selected ids and selectMode are set, so it sees them.
            tabFilter2.bind(tagLevel2);
            tagsContainer.addView(tabFilter2.getView(), lp2);
            tabFilter2
                    .setOnItemSelectListener(new SearchTabFilterGroup.OnFilterSelectListener() {

                        @Override
                        public void onItemSelected(
                                SearchTabInfo.SearchTabOption tagLevel2, View selectedView) {
                            onTagSelected(tagLevel2.name);
                            if (subClickListener != null) {
                                // Assumes the selected view is a TextView.
                                subClickListener.onSubItemSelected(((TextView) selectedView).getText().toString());
                            }
                        }

                    });
        }
    }

    /**
     * Only the first option's items become tabs.
     */
    public final void addFirstLevelTextTabs(final ViewGroup tabContainer,
                                       SearchTabInfo.SearchTabGroupInfo tabInfoLevel2, final int level) {
        List<TextView> tvs = new ArrayList<TextView>();
        firstTabViews.put(level, tvs);

        selectedItems.put(level, new ArrayList<>());

        List<SearchTabInfo.SearchTabOption> tagsLevel2 = tabInfoLevel2.options;
        // On an empty option list this returns before removeAllViews, so the container keeps any
        // earlier tabs.
        if (tagsLevel2 == null || tagsLevel2.size() <= 0) {
            Log.d(TAG, "installFirstTabItemTxt tagsLevel2 is empty");
            return;
        }
        SearchTabInfo.SearchTabOption tagLevel2 = tabInfoLevel2.options.get(0);

        tabContainer.removeAllViews();
        for (int i = 0; i < tagLevel2.items.size(); i++) {
            final SearchTabInfo.SearchTabItem item = tagLevel2.items.get(i);
            if (item == null) {
                Log.i(TAG,
                        "search tab3 at " + i
                                + " index is empty");
                continue;
            }

            View child = inflater.inflate(R.layout.search_tab_sort_item, tabContainer, false);
            TextView tv = (TextView) child.findViewById(R.id.tab_item_text);

            tvs.add(tv);

            tv.setText(String.valueOf(item.name));
            tv.setTag(item);
            // The click handler keeps the item's position in the item list.
            final int c = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickThrottled()) {
                        return;
                    }
                    selectFirstTabItem(c, true,level);
                }
            });

            tabContainer.addView(child);
            if (item.id == tagLevel2.defaultItemId) {
                Log.i(TAG,
                        "search tab3 at " + i
                                + " is default selected");
                // The initial default selection passes dataChanged false, so the listener is not
                // told. The stat event and notifyTabChanged still run.
                selectFirstTabItem(i, false, level);
            }
        }
    }

    /**
     * Dismisses the popup first, then removes the attach listener that setupThirdPopup added to
     * the popup content.
     */
    public void onDetachFromActivity(Activity activity) {
        dismissForActivity(activity);
        if (anchorView != null && attachStateListener != null) {
            anchorView.removeOnAttachStateChangeListener(attachStateListener);
        }
    }

    public final void initViews(Context context) {
        selectLabel = CommonUtility.getStringById(R.string.search_tab_select_label);
        inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // rootView is this. The layout must contain tab_trigger.
        rootView = inflater.inflate(getLayoutResId(), this);
        hintDot = rootView.findViewById(R.id.hint_red_dot);
        sortLabelView = rootView.findViewById(R.id.sort_label_container);
        tabTriggerView = rootView.findViewById(R.id.tab_trigger);
        tabTriggerView.setOnClickListener(createTabClickListener(1));
        titleView = rootView.findViewById(R.id.tab_title);
    }

    /**
     * Calls prepareTab and replaces this position's selection with the tapped item. Only when
     * dataChanged is true does it send the merged selection of all groups to the listener. It then
     * highlights only the tab at index, which must be inside the list.
     */
    public void selectFirstTabItem(int index, boolean dataChanged,int level) {
        final List<TextView> tvs = firstTabViews.get(level);
        if (tvs == null) {
            Log.d(TAG, "makeFirstTabListItemClicked tvs is empty");
            return;
        }
        prepareTab(level);

        final TextView child = tvs.get(index);
        SearchTabInfo.SearchTabItem item = (SearchTabInfo.SearchTabItem) child.getTag();
        if (searchTabListener != null && item != null) {
            // The list exists only if addFirstLevelTextTabs ran for this level.
            selectedItems.get(level).clear();
            selectedItems.get(level).add(item);
            if (dataChanged) {
                List<SearchTabInfo.SearchTabItem> allItems = getSelectedData();
                searchTabListener.onSelectionChanged(formatSelectedData(allItems));
            }
            new StatEvent.Builder("newClassify").setColumnId("Sortinglabels").setData(item.name).setFrom(fromLabel).build().report();
            notifyTabChanged(level);
        }

        for (int i = 0; i < tvs.size(); i++) {
            tvs.get(i).setSelected(i == index);
        }
    }

    public void setFromLabel(String fromLabel) {
        this.fromLabel = fromLabel;
    }

    public void setOnAttachStateChangeListener(View.OnAttachStateChangeListener listener) {
        this.attachStateListener = listener;
    }

    public abstract void notifyTabChanged(int tabPosition);

    /**
     * The reset paths call this with 1, while togglePopup passes its own tabId.
     */
    public abstract void updateTabState(int tabPosition, boolean show);

    public abstract void prepareTab(int tabPosition);

    public abstract void onTagSelected(String tagName);

    @Override
    public SearchTabEventListener getSearchTabListener() {
        return this.searchTabListener;
    }

    @Override
    public void setSearchTabListener(SearchTabEventAdapter listener) {
        if (listener == null) {
            return;
        }
        this.searchTabListener = listener;
    }

    public OnAttachStateChangeListener getOnAttachStateChangeListener() {
        return attachStateListener;
    }

    public String getSelectLabel() {
        return selectLabel;
    }

    public void setUseLocation(int useLocation) {
        this.useLocation = useLocation;
        Log.e(getClass().getSimpleName(), "setUseLocation = " + useLocation);
    }

    /**
     * Wraps a single id so that addSecondLevelTags can pass it on like an id array.
     */
    public void setMustSelectedId(int id) {
        this.mustSelectedIds = new int[]{id};
        Log.e(getClass().getSimpleName(), "setMustSelectedId = " + id);
    }

    public void setInitSelectedItems(ArrayList<SearchTabInfo.SearchActionTagLv3InitialDataModel> initSelectedItems) {
        this.initSelectedItems = initSelectedItems;
    }

    public void setMustSelectedIds(int[] ids) {
        this.mustSelectedIds = ids;
    }

    @Override
    public void setTabInfo(SearchTabInfo tabInfo) {
        // tabInfo is stored even when it is rejected below. A rejected value leaves the old popup
        // and views untouched.
        this.tabInfo = tabInfo;
        if (tabInfo == null || tabInfo.tabGroups == null
                || tabInfo.tabGroups.size() < 2) {
            Log.i(TAG, "mTabInfo =" + tabInfo);
            return;
        }
        try {
            // The old popup and all per-position maps are discarded before rebuilding.
            if (popupWindow != null && popupWindow.isShowing() && !isActivityFinishing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
            firstTabViews.clear();
            selectedItems.clear();
            tagViews.clear();
            // The group's position becomes its level: for groups [type 1, type 2], the sort tabs
            // are level 0 and the popup is level 1.
            int i = 0;
            for (SearchTabInfo.SearchTabGroupInfo tabInfoLevel : tabInfo.tabGroups) {
                switch (tabInfoLevel.type) {
                    case 1:
                        // When sort labels are off, type 1 groups get no entry in firstTabViews or
                        // selectedItems.
                        if (supportSortLabel) {
                            addFirstLevelTextTabs(sortLabelView, tabInfoLevel, i);
                        }
                        break;
                    case 2:
                        setupThirdPopup(inflater.inflate(getSearchTabThirdPopLayout(), null), i, tabInfoLevel);
                        break;
                }
                if (popupWindow != null) {
                    // A transparent, non-focusable popup that closes on outside touches. The
                    // settings are reapplied on each loop pass once a popup exists.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(false);
                }
                i++;
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            e.printStackTrace();
        }
    }


    /**
     * Returns the defaultItemId of the option with id 2 in the group at position 1, as a string,
     * or "-1" if there is none.
     */
    public String getDefaultPrice() {
        if (tabInfo != null && tabInfo.tabGroups != null
                && tabInfo.tabGroups.size() >= 2 && tabInfo.tabGroups.get(1).options != null) {

            for (SearchTabInfo.SearchTabOption option : tabInfo.tabGroups.get(1).options) {
                if (option.id == 2) {
                    return option.defaultItemId + "";
                }
            }
        }
        return "-1";
    }

    public void setTagSearch(boolean tagSearch) {
        this.tagSearch = tagSearch;
    }

    /**
     * Concatenates each position's list except the one keyed by getExceptId. The order follows
     * HashMap iteration, not group order. For {0:[Newest], 1:[A, B]} with getExceptId 1, the
     * result is [Newest]. It never returns null.
     */
    public List<SearchTabInfo.SearchTabItem> getSelectedData() {
        List<SearchTabInfo.SearchTabItem> allItems = null;
        Iterator<Map.Entry<Integer, List<SearchTabInfo.SearchTabItem>>> it = selectedItems.entrySet().iterator();
        allItems = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<Integer, List<SearchTabInfo.SearchTabItem>> entry = it.next();
            List<SearchTabInfo.SearchTabItem> subItems = entry.getValue();
            if (entry.getKey() == getExceptId()) {
                continue;
            }
            allItems.addAll(subItems);
        }
        return allItems;
    }

    public abstract Integer getExceptId();

    public abstract String formatSelectedData(List<SearchTabInfo.SearchTabItem> allItems);

    public void hideHint() {
        hintDot.setVisibility(GONE);
    }

    public void setSelectedItem(int selectedItem) {

    }

    public void setSearchTabSubClickListener(SearchTabSubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }

    /**
     * Updates visibility right away, but whether sort tabs are built depends on the value at the
     * next setTabInfo.
     */
    public void setSupportSortLabel(boolean supportSortLabel) {
        this.supportSortLabel = supportSortLabel;
        if (this.sortLabelView != null) {
            this.sortLabelView.setVisibility(supportSortLabel ? VISIBLE : GONE);
        }
    }
}
