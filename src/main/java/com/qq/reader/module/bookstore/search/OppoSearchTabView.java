/*
 * Builds the search filter tab, turning filter taps into a JSON filter string that is handed to
 * the listener. A tap on a filter item rebuilds that group's selection from its filter groups,
 * toggles the popup and encodes the chosen items. It also updates the tab title and a count hint.
 * A tap on the tab itself toggles the popup and reports whether it ended up open. The shared
 * fields `selectedItems`, `tagViews` and `selectLabel` link the steps: `formatSelectedData` writes
 * `selectLabel`, which the title update then reads.
 */
package com.qq.reader.module.bookstore.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.search.export.R;
import com.qq.reader.view.PopupSelectorWindowBase;
import com.qq.reader.widget.SearchTabFilterGroup;
import com.tencent.mars.xlog.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoSearchTabView extends AbsOppoSearchTabView {
    /**
     * Returned unchanged by `getExceptId`; nothing in this class assigns it, so it stays null
     * unless a caller sets it.
     */
    public Integer exceptId;

    public OppoSearchTabView(Context context) {
        super(context);
    }

    public OppoSearchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OppoSearchTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The tab-preparation, scroll, tab-change and refresh/load callbacks below have empty bodies,
     * so this view ignores those events.
     */
    @Override
    public void prepareTab(int index) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void notifyTabChanged(int index) {

    }

    @Override
    public void onRefreshStateChanged(boolean isLast) {

    }

    @Override
    public void onLoadStateChanged(boolean canLoadMore, boolean isLast) {

    }

    @Override
    public Integer getExceptId() {
        return this.exceptId;
    }

    @Override
    public View.OnClickListener createItemClickListener(final int groupIndex) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshSelection(groupIndex, view);
            }

        };
    }

    @Override
    public View.OnClickListener createTabClickListener(final int groupIndex) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyPopupState(groupIndex, view);
            }
        };
    }


    /**
     * Runs the whole item-tap flow inside one try block, so a failure partway through leaves the
     * tab partly updated and is only logged.
     */
    private void refreshSelection(int groupIndex, View view) {

        try {

            // The group's selection is rebuilt before `getSelectedData` is read, so the encoded
            // filter includes the tap that was just made.
            reloadTabData(groupIndex);
            togglePopup(view, groupIndex);
            List<SearchTabInfo.SearchTabItem> items = getSelectedData();

            // This call also sets `selectLabel`, so it must come before the title and hint checks
            // that read it.
            String filterData = formatSelectedData(items);
            if (searchTabListener != null) {
                searchTabListener.onFilterChanged(filterData);
            }
            if (TextUtils.isEmpty(selectLabel)) {
                titleView.setTextColor(CommonUtility.getColor(R.color.tab_text_normal));
                titleView.setText(R.string.search_tab_filter);

            } else {
                titleView.setTextColor(CommonUtility.getColor(R.color.tab_text_selected));
                titleView.setText(selectLabel);

            }
            titleView.setVisibility(View.VISIBLE);
            // The hint shows one less than the item count, and only when the label is long. For
            // example, 3 items labelled "A,Free,Done" (11 characters) give a hint of 2, while 2
            // items always hide it.
            if (items.size() > 2 && selectLabel.length() > 5) {
                setHintNumber(items.size() - 1);
            } else {
                hideHint();
            }


        } catch (Exception e) {
            Log.printErrStackTrace("SearchTabView", e, null, null);
        }
    }

    /**
     * The popup is toggled first, so the state reported afterwards is the state after the tap.
     */
    private void notifyPopupState(int groupIndex, View view) {
        try {
            togglePopup(view, groupIndex);
            // 0 when there is no popup window
            int opened = 0;
            if (searchTabListener != null) {
                PopupSelectorWindowBase popupSelectorWindowBase = popupWindow;
                if (popupSelectorWindowBase != null) {
                    // The listener receives 1 if the popup is now open, 2 if it exists but is
                    // closed, and 0 if there is no popup object.
                    opened = popupSelectorWindowBase.isOpened() ? 1 : 2;
                }
                searchTabListener.onTabClick(groupIndex, opened);
            }

        } catch (Exception e) {
            Log.printErrStackTrace("SearchTabView", e, null, null);
        }
    }

    @Override
    public void setupThirdPopup(View view, int tabIndex, final SearchTabInfo.SearchTabGroupInfo groupInfo) {
        super.setupThirdPopup(view, tabIndex, groupInfo);
        // The close button is optional in the popup layout; when present, it dismisses the popup
        // for the activity that owns the tapped view.
        View clearBtn = view.findViewById(R.id.popup_close);
        if (clearBtn != null) {
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissForActivity(ActivityUtils2.getActivity(v.getContext()));
                }
            });
        }
    }


    /**
     * Replaces, rather than extends, the group's selection: the list is cleared, and then every
     * filter group commits its pending choice and adds its items. `selectedItems` must already
     * hold a list at `groupIndex`.
     */
    public final void reloadTabData(int groupIndex) {
        selectedItems.get(groupIndex).clear();
        List<SearchTabFilterGroup> ftIds = tagViews.get(groupIndex);
        for (SearchTabFilterGroup filterGroup : ftIds) {
            filterGroup.applySelection();
            List<SearchTabInfo.SearchTabItem> items = filterGroup.getSelectedItems();
            selectedItems.get(groupIndex).addAll(items);
        }

    }


    @Override
    public void updateTabState(int groupIndex, boolean isFirstLoad) {
        List<SearchTabFilterGroup> filterGroups = tagViews.get(groupIndex);
        if (filterGroups != null) {
            for (SearchTabFilterGroup filterGroup : filterGroups) {
                // When `isFirstLoad` is true, every filter group is marked selected and a
                // non-empty option keyword is passed to `reportSearchKeyword`; otherwise each
                // group is only marked unselected.
                if (isFirstLoad) {
                    filterGroup.onSelected();
                    SearchTabInfo.SearchTabOption option = filterGroup.getOption();
                    if (option != null) {
                        if (!TextUtils.isEmpty(option.keyword)) {
                            reportSearchKeyword(option.keyword);
                        }
                    }
                } else {
                    filterGroup.onUnselected();
                }
            }
        }
    }

    @Override
    public void onTagSelected(String tagKeys) {
        if (!TextUtils.isEmpty(tagKeys) && !TextUtils.isEmpty(null)) {
            RdmServiceHelper.stat(null, null);
        }
    }


    public void reportSearchKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(null)) {
            RdmServiceHelper.stat(null, null);
        }
    }

    @Override
    public String formatSelectedData(List<SearchTabInfo.SearchTabItem> items) {

        // Selected values per filter type, joined into actionTag
        String[] selectDatas = new String[]{"", "-1", "-1", "-1", "-1",
                com.qq.reader.common.utils.ChannelChecker.isSpecialChannel() ? "-1" : "10"};
        // Slot 2 starts from the default price instead of -1, so it keeps that value unless a
        // type-2 item overrides it.
        selectDatas[2] = getDefaultPrice();
        String actionId = "";
        StringBuilder tabPriceKey = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            String label = items.get(i).label;
            // Type 0 values pile up colon-separated and type 6 values comma-separated; in types 1
            // to 5, a later item of the same type replaces an earlier one.
            switch (items.get(i).type) {
                case 0:
                    selectDatas[0] += items.get(i).value + ":";
                    break;
                case 1:
                    selectDatas[1] = String.valueOf(items.get(i).value);
                    break;
                case 2:
                    selectDatas[2] = String.valueOf(items.get(i).value);
                    break;
                case 3:
                    selectDatas[3] = String.valueOf(items.get(i).value);
                    break;
                case 4:
                    selectDatas[4] = String.valueOf(items.get(i).value);
                    break;
                case 5:
                    selectDatas[5] = String.valueOf(items.get(i).value);
                    // Type-5 choices change slot 5 but never show in the title label.
                    label = null;
                    break;
                case 6:
                    actionId += items.get(i).value + ",";
                    break;
                default:
                    break;
            }
            // The labels of all items, except type 5, are joined with commas into `selectLabel`;
            // with no labels it becomes an empty string.
            if(!TextUtils.isEmpty(label)){
                if(tabPriceKey.length() == 0){
                    tabPriceKey.append(label);
                }else {
                    tabPriceKey.append(",");
                    tabPriceKey.append(label);
                }
            }

        }
        this.selectLabel = tabPriceKey.toString();
        // Drops the trailing colon. An empty value stays empty because the end index is clamped to
        // 0.
        selectDatas[0] = selectDatas[0].substring(0, selectDatas[0].length() > 0 ? selectDatas[0].length() - 1 : 0);
        StringBuffer buffer = new StringBuffer();
        // Example: items type 0 value 3, type 0 value 7, type 2 value 5 and type 6 value 11 give
        // actionTag "3:7,-1,5,-1,-1,10" (or "…,-1" on a special channel) and actionId "11".
        for (int i = 0; i < selectDatas.length; i++) {
            buffer.append(selectDatas[i]);
            if (i != selectDatas.length - 1) {
                buffer.append(",");
            }
        }
        JSONObject jsonText = new JSONObject();
        try {
            // Removes the trailing comma from actionId in the same way as slot 0; with no type-6
            // items it is "".
            jsonText.put("actionId", actionId.substring(0, actionId.length() > 0 ? actionId.length() - 1 : 0));
            jsonText.put("actionTag", buffer.toString());
        } catch (JSONException e) {
            // A JSON failure is logged, and whatever keys were already added are still returned.
            Log.printErrStackTrace("SearchTabView", e, null, null);
            e.printStackTrace();
        }

        return jsonText.toString();
    }

}
