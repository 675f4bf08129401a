/*
 * Shows a ranking card with a horizontal strip of up to seven tabs and eight fixed book slots for
 * the selected tab, and reports its exposures and clicks. shouldShow builds the tab adapter. When
 * the adapter binds the selected tab, bindTabItem records it and fills the slots through
 * bindBooks. A tab tap restyles the old and new tabs, rebinds the books with reporting and reports
 * the tab. selectedIndex is the shared state read by the adapter, book binding, stat reports and
 * page listener. The page listener swaps in reloaded books and rebinds them if their tab is still
 * selected.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookstore.BookstoreCardHelper;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.BookStoreEnum;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemRankInfosBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.StatParam;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankColumnCard extends BaseBookItem {
    /**
     * Starting offset into each tab's book list, keyed by tab index. shouldShow resets every built
     * tab to zero, and bindBooks reads the entry for selectedIndex.
     */
    public final Map<Integer, Integer> tabOffsets = new HashMap<>();

    public List<DataItemRankInfosBean> rankInfos;
    /**
     * Tabs at positions below this get selection styling and icon binding in the adapter.
     * shouldShow ends up setting it to the built tab count, at most seven.
     */
    public int visibleCount = 4;
    public int selectedIndex = 0;
    public String statColumn = "rankColumn";
    /**
     * When true, tabs use the compact layout and never show their icon.
     */
    public boolean compact = false;

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) return false;
        rankInfos = ((DataItemBean) data).getRankInfos();
        if (rankInfos == null || rankInfos.size() < 1) {
            return false;
        }
        Activity activity = getActivity();
        BaseViewHolder helper = holderRef.get();
        if (activity == null) {
            return false;
        }
        View root = helper.getView(R.id.rank_content);
        if (root == null) return false;
        // Clears the inherited loading flag on every bind, so onDataLoaded ignores a result from a
        // load started before this bind.
        this.loading = false;
        if (data != null && ((DataItemBean) data).getMore() != null) {
            ((DataItemBean) data).getMore().setRankInfo(true);
        }
        BookstoreCardHelper.bindCardHeader("", this, activity, helper.getView(R.id.card_header), getPageListener());
        CardViewHelper.applyCardPadding(activity, helper.itemView);

        // Overwritten a few lines below by the seven-tab limit.
        visibleCount = Math.min(rankInfos.size(), 4);

        RecyclerView recyclerView = root.findViewById(R.id.rv_rank_tabs);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        int maxVisibleTabs = Math.min(rankInfos.size(), 7); // 设置可见的最大Tab数
        visibleCount = maxVisibleTabs;

        // The third argument is true only for channel type three, and it selects a 16 dp edge
        // margin instead of 22 dp. The tab layout itself follows compact.
        RankTabAdapter adapter = new RankTabAdapter(activity, compact ? R.layout.item_rank_tab_compact : R.layout.item_rank_tab, getData() != null && getData().getChannelType() == 3);
        adapter.bindToRecyclerView(recyclerView);
        List<String> titles = new ArrayList<>();
        // Each empty title gets a numbered fallback, so the third tab becomes 分类3. Each tab's book
        // offset starts at zero.
        for (int i = 0; i < maxVisibleTabs; i++) {
            String title = rankInfos.get(i).getTitle();
            if (TextUtils.isEmpty(title)) {
                title = "分类" + (i + 1);
            }
            titles.add(title);
            tabOffsets.put(i, 0);
        }

        adapter.setNewData(titles);

        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onRankTabClick(activity, root, recyclerView, baseQuickAdapter, view, position));

        // Removes the first existing decoration before adding one, so repeated binds of a reused
        // view do not stack the 8 dp spacing.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new TabSpacingDecoration(compact));
        return true;
    }

    /**
     * selectTab moves selectedIndex first, so bindBooks reads the new tab's offset.
     * reportTabExposure then sends a click and an exposure for the 1-based tab position.
     */
    private void onRankTabClick(Activity activity, View root, RecyclerView recyclerView, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        selectTab(activity, root, recyclerView, position);
        bindBooks(activity, true, rankInfos.get(position));
        reportTabExposure(position, rankInfos.get(position), false);
    }

    /**
     * Routing happens only for a routable link, but the click stat is always sent. It carries the
     * tab title as ext1, the column id as cl_extra when stat params exist, and the 0-based slot
     * index.
     */
    private void onBookClick(DataItemElement item, Activity activity, DataItemRankInfosBean tab, int index2, View view) {
        if (UrlRouter.canRoute(item.getQurl())) {
            UrlRouter.route(activity, item.getQurl());
        }

        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("ext1", tab.getTitle());
        StatParam statParams = item.getStatParams();
        if (statParams != null) {
            reportMap.put("cl_extra", statParams.getColumnId());
        }
        ItemStatReporter.reportRankClick(this, tab, "bid", String.valueOf(item.getId()), index2, reportMap, statColumn);
    }

    /**
     * Only the deselected branch hides the icon and resets horizontal padding to 10 dp. The
     * selected branch changes just the background and text color.
     */
    public final void setTabSelected(Activity activity, View view, boolean selected) {
        TextView titleView = view.findViewById(R.id.tv_tab_title);
        ImageView iconView = view.findViewById(R.id.iv_tab_icon);

        if (selected) {
            view.setBackgroundResource(R.drawable.bg_rank_tab_selected);
            titleView.setTextColor(activity.getResources().getColor(R.color.rank_tab_text_selected));
        } else {
            view.setBackgroundResource(R.drawable.bg_rank_tab_normal);
            titleView.setTextColor(activity.getResources().getColor(R.color.rank_tab_text_normal));
            iconView.setVisibility(View.GONE);
            view.setPadding(dpToPx(10), view.getPaddingTop(), dpToPx(10), view.getPaddingBottom());
        }
    }

    /**
     * Shows the tab icon only outside compact mode and only when the tab has an image. Binding the
     * selected tab also records selectedIndex and fills the slots without reporting, which is how
     * the first tab's books appear on first display.
     */
    public final void bindTabItem(View view, DataItemRankInfosBean tab, int position, boolean selected) {
        ImageView iconView = view.findViewById(R.id.iv_tab_icon);
        iconView.setVisibility(View.GONE);
        if (!compact && !TextUtils.isEmpty(tab.getImage())) {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(getActivity(), tab.getImage(), iconView);
        }

        if (selected) {
            selectedIndex = position;
            bindBooks(getActivity(), false, tab);
        }
    }

    /**
     * Tab stats use a 1-based position, so tab 0 is reported as 1. With onlyExpose false, a click
     * is sent before the exposure, and the exposure is always sent.
     */
    public final void reportTabExposure(int position, DataItemRankInfosBean tab, boolean onlyExpose) {
        HashMap<String, String> reportMap = new HashMap<>();
        if (tab != null) {
            reportMap.put("ext1", String.valueOf(tab.getTitle()));
        }
        if (!onlyExpose) {
            ItemStatReporter.reportRankClick(this, tab, "tab", null, position + 1, reportMap, statColumn);
        }
        ItemStatReporter.reportRankExpose(this, tab, "tab", null, position + 1, reportMap, statColumn);
    }

    /**
     * Exposes at most the first eight books in list order, with the tab title under ex1 and a
     * 0-based index. A null tab or an empty list sends nothing.
     */
    public final void reportBookExposure(DataItemRankInfosBean tab) {
        if (tab == null) return;
        List<DataItemElement> elements = tab.getElements();
        if (elements == null || elements.isEmpty()) return;
        int count = Math.min(elements.size(), 8);
        for (int i = 0; i < count; i++) {
            DataItemElement item = elements.get(i);
            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("ex1", tab.getTitle());
            StatParam statParams = item.getStatParams();
            if (statParams != null) {
                reportMap.put("cl_extra", statParams.getColumnId());
            }
            ItemStatReporter.sendExpose("", this, "bid", String.valueOf(item.getId()), i, reportMap, null, statColumn);
        }
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) return;

        List<DataItemRankInfosBean> tabs = ((DataItemBean) data).getRankInfos();
        if (tabs == null || tabs.isEmpty()) {
            return;
        }

        // The column exposure goes out whenever there are tabs. The selected tab's books and the
        // tab itself (exposure only) follow only if selectedIndex is in range.
        ItemStatReporter.sendExpose("", this, "column", null, -1, null, null, statColumn);
        if (selectedIndex < 0 || selectedIndex >= tabs.size()) return;

        DataItemRankInfosBean selectedTab = tabs.get(selectedIndex);
        reportBookExposure(selectedTab);

        int currentIndex = selectedIndex;
        reportTabExposure(currentIndex, tabs.get(currentIndex), true);
    }

    public final void bindBooks(Activity activity, boolean isReport, DataItemRankInfosBean selectedTab) {
        if (activity == null || selectedTab == null) return;

        BaseViewHolder helper = holderRef.get();
        if (helper == null) return;
        View root = helper.getView(R.id.rank_content);

        List<DataItemElement> elements = selectedTab.getElements();
        if (elements == null) return;

        int bookCount = Math.min(elements.size(), 8);
        if (isReport && bookCount > 0) {
            reportBookExposure(selectedTab);
        }

        // Walks all eight slots, cover_book1 to cover_book8. The first min(size, 8) show a book.
        // The rest show the empty group and drop their click listener.
        for (int i = 0; i < 8; i++) {
            int rank = i + 1;
            View bookView = root.findViewById(CommonUtility.getResId("cover_book" + rank, R.id.class));
            Group contentGroup = bookView.findViewById(R.id.group_book);
            Group emptyGroup = bookView.findViewById(R.id.group_book_empty);
            ImageView coverImage = bookView.findViewById(R.id.iv_book_cover);
            TextView rankText = bookView.findViewById(R.id.tv_book_rank);
            TextView titleText = bookView.findViewById(R.id.tv_book_title);
            TextView subInfoText = bookView.findViewById(R.id.tv_book_sub_title);

            // Example for the rotation below: with five books and offset 2, slot i=3 shows element
            // (2+3)%5 = 0. The offset is looked up by selectedIndex, not by selectedTab.
            if (i < bookCount) {
                emptyGroup.setVisibility(View.GONE);
                contentGroup.setVisibility(View.VISIBLE);

                // the selected tab's offset rotates the start of its book list
                DataItemElement book = elements.get((tabOffsets.get(selectedIndex) + i) % elements.size());

                if (book.getImg() != null && book.getImg().length > 0) {
                    ImageLoader2.loadImage(coverImage, book.getImg()[0], BookStoreEnum.Cover_SCover2);
                }
                // Rank is the 1-based slot number, so slot 0 shows rank 1, and the number's color
                // is chosen from that rank. The subtitle falls back to the author.
                rankText.setText(String.valueOf(rank));
                rankText.setTextColor(CommonUtility.getColor(BaseBookItem.getRankColor(rank)));
                titleText.setText(book.getTitle());
                if (!TextUtils.isEmpty(book.getSubTitleName())) {
                    subInfoText.setText(book.getSubTitleName());
                } else {
                    subInfoText.setText(book.getAuthor());
                }

                int position = i;
                bookView.setOnClickListener(v -> onBookClick(book, activity, selectedTab, position, v));
            } else {
                emptyGroup.setVisibility(View.VISIBLE);
                contentGroup.setVisibility(View.GONE);
                bookView.setOnClickListener(null);
            }
        }
    }

    /**
     * Tapping the tab already selected does nothing. Old and new tabs are restyled only if their
     * holders are laid out, and an off-screen tab is styled when the adapter next binds it.
     */
    public final void selectTab(Activity activity, View root, RecyclerView recyclerView, int position) {
        if (activity == null || root == null || recyclerView == null) return;
        if (selectedIndex == position) return;

        if (selectedIndex > -1) {
            ViewGroup oldView = findItemGroup(recyclerView, selectedIndex);
            if (oldView != null) {
                setTabSelected(activity, oldView, false);
            }
        }

        selectedIndex = position;
        ViewGroup newView = findItemGroup(recyclerView, selectedIndex);
        if (newView != null) {
            setTabSelected(activity, newView, true);
        }
    }

    public final ViewGroup findItemGroup(RecyclerView recyclerView, int position) {
        // Returns null when no holder is laid out at that position, for example a tab scrolled out
        // of view.
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : (ViewGroup) holder.itemView;
    }

    public final int dpToPx(float dp) {
        return DisplayUtils.dpToPx(BaseApplication.getInstance(), dp);
    }

    @Override
    public long getItemId() {
        return System.currentTimeMillis();
    }

    @Override
    public int getLayoutRes() {
        if (ChannelDataItemBuilder.isChannelTypeThree(getData())) {
            return R.layout.card_rank_column_channel;
        } else {
            return R.layout.card_rank_column;
        }
    }

    @Override
    public BookstoreCardHelper.CardListener getPageListener() {
        if (pageListener == null) {
            pageListener = new BookstoreCardHelper.CardListener() {

                @Override
                public void onLoadStart() {
                    startLoading();
                    // Remembers which tab the load is for, so the result can be matched to it even
                    // if the selection changes meanwhile.
                    rankPosition = selectedIndex;
                }

                @Override
                public void onLoadResult(final int index, final int total) {
                    ((DataItemBean) data).setPageIndex(index);
                    resetLoading();
                }

                @Override
                public void onDataLoaded(DataItemBean dataItem) {
                    // Applies a result only while loading is set. Each new tab's trimmed title is
                    // compared with the remembered tab's title. A match that has books replaces
                    // its elements, and the slots are rebound with reporting only if that tab is
                    // still selected.
                    if (dataItem != null && dataItem.getRankInfos() != null && dataItem.getRankInfos().size() != 0) {
                        if (loading && rankInfos != null) {
                            DataItemRankInfosBean model = rankInfos.get(rankPosition);
                            String title = model.getTitle();
                            for (DataItemRankInfosBean item : dataItem.getRankInfos()) {
                                if (!TextUtils.isEmpty(item.getTitle()) && item.getTitle().trim().equals(title)) {
                                    if (item.getElements() != null && item.getElements().size() > 0) {
                                        model.setElements(item.getElements());
                                        if (rankPosition == selectedIndex) {
                                            bindBooks(getActivity(), true, model);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
        return pageListener;
    }

    @Override
    public void resetLoading() {
        super.resetLoading();
    }

    @Override
    public void startLoading() {
        super.startLoading();
        reportChange();
    }

    @Override
    public void reportChange() {
        // Skipped when selectedIndex is past the tab list. The change stat carries the tab id as
        // cl and a 0-based position, unlike tab stats, which are 1-based.
        if (rankInfos != null && rankInfos.size() > selectedIndex) {
            HashMap<String, String> params = new HashMap<>();
            if (rankInfos.get(selectedIndex) != null) {
                params.put("cl", String.valueOf(rankInfos.get(selectedIndex).getId()));
            }
            ItemStatReporter.reportRankClick(this, rankInfos.get(selectedIndex), "change", null, selectedIndex, params, statColumn);
        }
    }

    @Override
    public void setData(DataItemBean dataItem) {
        super.setData(dataItem);
    }

    public void setCompact() {
        this.compact = true;
    }

    public void setStatColumn(String statColumn) {
        this.statColumn = statColumn;
    }

    /**
     * Combines the compact tab layout with the hotColumn stat name. It must be called before
     * shouldShow, which picks the adapter layout from compact.
     */
    public void setHotStyle() {
        setCompact();
        setStatColumn("hotColumn");
    }

    public class RankTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public final WeakReference<Activity> mActivity;
        public final boolean compactMargin;

        public RankTabAdapter(Activity activity, int layoutResId, boolean compactMargin) {
            super(layoutResId);
            mActivity = new WeakReference<>(activity);
            mData = new ArrayList<>();
            this.compactMargin = compactMargin;
        }

        @Override
        public void convert(BaseViewHolder holder, int position) {
            // Non-recyclable holders keep each tab's view tied to its position, so styling applied
            // directly by selectTab is not carried onto another tab.
            holder.setIsRecyclable(false);
            if (getData().get(position) == null) return;
            TextView tabView = holder.getView(R.id.tv_tab_title);
            if (!TextUtils.isEmpty(mData.get(position))) {
                tabView.setText(mData.get(position));
            }
            // As built in shouldShow, every tab passes this check, because both the title count
            // and visibleCount are min(size, 7).
            if (position < visibleCount) {
                ViewGroup itemView = (ViewGroup) holder.itemView;
                DataItemRankInfosBean tab = rankInfos.get(position);
                boolean selected = position == selectedIndex;
                setTabSelected(mActivity.get(), itemView, selected);
                bindTabItem(itemView, tab, position, selected);
            }
            ConstraintLayout parentLayout = holder.getView(R.id.cl_tab_root);
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) parentLayout.getLayoutParams();
            // Example: with three tabs outside channel type three, tab 0 gets a 22 dp start margin
            // and tab 2 a 22 dp end margin. Tab 1 gets rank_tab_spacing on both sides. A single
            // tab gets only the start margin.
            int margin = compactMargin ? 16 : 22;
            if (position == 0) {
                layoutParams.setMarginStart(CommonUtility.dp2px(margin));
            } else if (position == getData().size() - 1) {
                layoutParams.setMarginEnd(CommonUtility.dp2px(margin));
            } else {
                layoutParams.setMarginStart((int) mContext.getResources().getDimension(R.dimen.rank_tab_spacing));
                layoutParams.setMarginEnd((int) mContext.getResources().getDimension(R.dimen.rank_tab_spacing));
            }
            parentLayout.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemViewType(int position) {
            // The strip has a single view type.
            return 0;
        }
    }

    public static class TabSpacingDecoration extends RecyclerView.ItemDecoration {
        public final boolean showSpacing;

        public TabSpacingDecoration(boolean showSpacing) {
            this.showSpacing = showSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every tab gets an 8 dp gap on its right, whatever showSpacing holds.
            int spacingInPixels = CommonUtility.dp2px(8.0f);
            outRect.set(0, 0, spacingInPixels, 0);
        }
    }

}
