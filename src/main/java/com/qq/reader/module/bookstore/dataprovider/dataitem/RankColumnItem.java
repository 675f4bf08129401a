/*
 * Renders a ranking card with a horizontal strip of tabs, one per rank list, and up to eight book
 * slots that show the selected rank's elements. shouldShow reloads rankInfos from the data, binds
 * the header together with a paging listener, arranges the book slots for the screen width, and
 * fills a RankTabAdapter with tab titles. The adapter's convert styles each tab and calls
 * bindTabItem, which fills the books for the selected tab. A tab click moves selectedIndex,
 * restyles the old and new tabs, refills the books and reports the click. When the header's paging
 * listener delivers new data, the matching rank's elements are replaced, and the books are
 * refilled only if that rank is still selected. rankInfos and selectedIndex are shared across all
 * of these paths. columnKey is passed to every stat report.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.route.UrlRouter;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemMore;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemRankInfosBean;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankColumnItem extends BaseBookItem {
    /**
     * Taken from the data on each shouldShow. Indexes into this list are the same as tab adapter
     * positions.
     */
    public List<DataItemRankInfosBean> rankInfos;

    /**
     * Number of tabs shown. shouldShow caps it at seven, and convert styles only positions below
     * it.
     */
    public int visibleCount = 4;
    /**
     * Index of the selected rank in rankInfos. Tab selection, stat reports and the "more" link all
     * read it.
     */
    public int selectedIndex = 0;

    public String columnKey = "hotColumn";
    /**
     * True picks the compact tab layout and suppresses tab icons. It also chooses the spacing of
     * the tab decoration.
     */
    public boolean isCompact = true;
    public int anchorIndex = -1;
    public int focusIndex = -1;

    @Override
    public void setData(DataItemBean dataItem) {
        super.setData(dataItem);
    }

    @Override
    public BookstoreCardHelper.CardListener getPageListener() {
        if (pageListener == null) {
            pageListener = new BookstoreCardHelper.CardListener() {
                @Override
                public void onLoadResult(int status, int totalCount) {
                    // The load status is stored as the data's page index before the loading state
                    // is reset.
                    data.setPageIndex(status);
                    resetLoading();
                }

                @Override
                public void onDataLoaded(DataItemBean dataItem) {
                    // Results are dropped unless a load started through onLoadStart is still in
                    // progress and both rank lists exist.
                    boolean skipLoad = dataItem == null
                            || dataItem.getRankInfos() == null
                            || dataItem.getRankInfos().size() == 0
                            || !loading
                            || rankInfos == null;
                    if (skipLoad) return;

                    // rankPosition was recorded in onLoadStart, so results are applied to the rank
                    // that was selected when the load began, even if the user switched tabs since
                    // then.
                    DataItemRankInfosBean currentRank = rankInfos.get(rankPosition);
                    String title = currentRank.getTitle();

                    for (DataItemRankInfosBean item : dataItem.getRankInfos()) {
                        // The incoming title is trimmed but the current one is not, so " Hot "
                        // matches "Hot". If several titles match, each one overwrites the elements
                        // and the last match wins.
                        if (!TextUtils.isEmpty(item.getTitle())
                                && item.getTitle().trim().equals(title)) {

                            if (item.getElements() != null && item.getElements().size() > 0) {
                                currentRank.setElements(item.getElements());
                                // Books are redrawn only if the loaded rank is still the selected
                                // tab; otherwise the new elements wait in currentRank until that
                                // tab is chosen.
                                if (rankPosition == selectedIndex) {
                                    fillRankBooks(getActivity(), false, currentRank);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onLoadStart() {
                    startLoading();
                    // Records which rank this load is for; onDataLoaded reads it back.
                    rankPosition = selectedIndex;
                }

            };
        }
        return pageListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.O;
    }

    @Override
    public void startLoading() {
        super.startLoading();
        // Each load start also sends a "change" stat for the current tab.
        reportChange();
    }

    @Override
    public void reportClick(Activity activity, DataItemElement element, int position) {
        // The rank click is reported only when selectedIndex points at a non-null rank; its title
        // goes into ext1.
        if (rankInfos != null
                && rankInfos.size() - 1 >= selectedIndex
                && rankInfos.get(selectedIndex) != null) {
            DataItemRankInfosBean currentRank = rankInfos.get(selectedIndex);
            HashMap<String, String> params = new HashMap<>();
            params.put("ext1", currentRank.getTitle());
            ItemStatReporter.reportRankClick(this, currentRank, "bid", String.valueOf(element.getId()), position, params, columnKey);
        }
    }

    @Override
    public void reportChange() {
        if (rankInfos == null || rankInfos.size() <= selectedIndex) {
            return;
        }
        HashMap<String, String> chanelStat = new HashMap<>();
        if (rankInfos.get(selectedIndex) != null) {
            // The "cl" field carries the selected rank's id; it is left out when that rank is
            // null.
            chanelStat.put("cl", String.valueOf(rankInfos.get(selectedIndex).getId()));
        }
        ItemStatReporter.reportRankClick(this, rankInfos.get(selectedIndex), "change", null, selectedIndex, chanelStat, columnKey);
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }

        rankInfos = data.getRankInfos();
        if (rankInfos == null || rankInfos.size() < 1) {
            return false;
        }

        /** 先检查是否可显示 **/
        final Activity activity = getActivity();
        BaseViewHolder holder = holderRef.get();

        if (activity == null) return false;

        View itemView = holder.getView(R.id.If);
        if (itemView == null) return false;

        if (data != null
                && data.getMore() != null) {
            // Marks the "more" entry as belonging to a rank card before the header is bound.
            data.getMore().setRankInfo(true);
        }

        View headerView = holder.getView(R.id.Yg);
        BookstoreCardHelper.bindCardHeader("", this, activity, headerView, getPageListener());

        CardViewHelper.applyCardPadding(activity, holder.itemView);

        adjustBookLayout();

        // This value is overwritten below, so the tab count comes from the cap of seven: ten ranks
        // give seven tabs, three ranks give three.
        visibleCount = Math.min(rankInfos.size(), 4);

        RecyclerView headRecycleView = itemView.findViewById(R.id.Ge);
        headRecycleView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        visibleCount = Math.min(rankInfos.size(), 7);

        // The tab layout depends on isCompact; the same flag later controls tab icons and spacing.
        BaseQuickAdapter adapter = new RankTabAdapter(activity, isCompact ? R.layout.q3 : R.layout.s3);
        adapter.bindToRecyclerView(headRecycleView);

        List<String> showList = new ArrayList<>();
        for (int index = 0; index < visibleCount; index++) {
            String title = rankInfos.get(index).getTitle();
            // Ranks without a title get a numbered fallback label that counts from one, so the
            // third tab becomes "分类3".
            if (TextUtils.isEmpty(title)) {
                title = "分类" + (index + 1);
            }
            showList.add(title);
        }
        adapter.setNewData(showList);
        adapter.setOnItemClickListener((adapter1, view, position) -> onRankTabClicked(activity, itemView, headRecycleView, adapter1, view, position));

        // The existing decoration is removed before a new one is added, so rebinding the card does
        // not stack tab offsets.
        if (headRecycleView.getItemDecorationCount() > 0) {
            headRecycleView.removeItemDecorationAt(0);
        }
        headRecycleView.addItemDecoration(new RankItemDecoration(isCompact));

        bindMoreButtons(activity, itemView);
        return true;
    }

    private void onRankTabClicked(Activity activity, View itemView, RecyclerView headRecycleView, BaseQuickAdapter adapter, View view, int position) {
        selectRankTab(activity, itemView, headRecycleView, position);
        // Passing true makes fillRankBooks report book exposure for the newly shown rank.
        fillRankBooks(activity, true, rankInfos.get(position));
        // Passing false makes reportTabExposure send a tab click as well as a tab exposure.
        reportTabExposure(position, rankInfos.get(position), false);
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) return;
        final List<DataItemRankInfosBean> rankList = data.getRankInfos();
        if (rankList != null && !rankList.isEmpty()) {
            String code = "";
            // One column-level exposure is sent first, then book and tab exposures for the
            // selected rank if its index is in range.
            ItemStatReporter.sendExpose(code, this, "column",
                    null, -1, null, null, columnKey);
            if (selectedIndex >= 0 && selectedIndex < rankList.size()) {
                reportBookExposure(rankList.get(selectedIndex));
                reportTabExposure(selectedIndex, rankList.get(selectedIndex), true);
            }
        }
    }

    public final void updateTabStyle(Activity activity, View root, boolean selected) {
        TextView tvName = root.findViewById(R.id.Nk);
        ImageView imgIcon = root.findViewById(R.id.Ra);
        // The selected style changes only the background and text color. The unselected style also
        // hides the icon and sets 10dp horizontal padding.
        if (selected) {
            {
                root.setBackgroundResource(R.drawable.n);
                tvName.setTextColor(activity.getResources().getColor(R.color.z1));
            }
        } else {
            {
                root.setBackgroundResource(R.drawable.m);
                tvName.setTextColor(activity.getResources().getColor(R.color.A1));
                imgIcon.setVisibility(View.GONE);
                root.setPadding(dpToPx(10), root.getPaddingTop(), dpToPx(10), root.getPaddingBottom());
            }
        }
    }

    public final int dpToPx(float dp) {
        return DisplayUtils.dpToPx(BaseApplication.getInstance(), dp);
    }

    public final void onMoreClicked(Activity activity, DataItemMore more) {
        String url = more.getUrl();
        // 链接以"="结尾时拼上当前榜单的 tagId 和标题
        boolean needParams = !TextUtils.isEmpty(url) && url.endsWith("=");
        if (needParams) {
            // 更多
            StringBuilder tagParams = new StringBuilder();
            if (rankInfos != null && rankInfos.size() > selectedIndex && rankInfos.get(selectedIndex) != null) {
                if (!TextUtils.isEmpty(rankInfos.get(selectedIndex).getTagId())) {
                    tagParams.append(rankInfos.get(selectedIndex).getTagId());
                    tagParams.append("&");
                    tagParams.append("fromTitle=").append(rankInfos.get(selectedIndex).getTitle());
                }
            }
            url = url + tagParams;
        }
        // The route check uses the URL as stored in the "more" entry, not the extended one. The
        // more-click stat is sent only after routing.
        if (activity != null && UrlRouter.canRoute(more.getUrl())) {
            UrlRouter.route(activity, url);
            reportMoreClick();
        }
    }

    private void onMoreTextClicked(Activity activity, DataItemMore more, View v) {
        onMoreClicked(activity, more);
    }

    private void onMoreIconClicked(Activity activity, DataItemMore more, View v) {
        onMoreClicked(activity, more);
    }

    public final void bindMoreButtons(Activity activity, View root) {
        DataItemMore more = data.getMore();
        ImageView ivMore = root.findViewById(R.id.p9);
        TextView tvMore = root.findViewById(R.id.Ik);

        tvMore.setOnClickListener(v -> onMoreTextClicked(activity, more, v));
        ivMore.setOnClickListener(v -> onMoreIconClicked(activity, more, v));
    }

    public final ViewGroup findTabViewGroup(RecyclerView recyclerView, int index) {
        // Returns null when no view holder is laid out at that position, for example a tab
        // scrolled off screen; callers then skip restyling it.
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(index);
        if (holder == null) return null;
        return (ViewGroup) holder.itemView;
    }

    public final void selectRankTab(Activity activity, View root, RecyclerView headRecycleView, int index) {
        if (activity == null || root == null || headRecycleView == null) {
            return;
        }

        // Selecting the tab that is already selected does nothing. Otherwise the old tab is
        // restyled as unselected before selectedIndex moves and the new tab is highlighted.
        if (selectedIndex != index) {
            ViewGroup oldItem;
            if (selectedIndex > -1) {
                oldItem = findTabViewGroup(headRecycleView, selectedIndex);
                if (oldItem != null) {
                    updateTabStyle(activity, oldItem, false);
                }
            }
            selectedIndex = index;
            ViewGroup newItem = findTabViewGroup(headRecycleView, selectedIndex);
            if (newItem != null) {
                updateTabStyle(activity, newItem, true);
            }
        }
    }

    public final void bindTabItem(View itemRoot, DataItemRankInfosBean rankInfo, int index, boolean selected) {
        ImageView imgIcon = itemRoot.findViewById(R.id.Ra);

        imgIcon.setVisibility(View.GONE);
        // Icons show only in the non-compact layout and only when the rank has an image.
        if (!isCompact && !TextUtils.isEmpty(rankInfo.getImage())) {
            imgIcon.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(getActivity(), rankInfo.getImage(), imgIcon);
        }

        // Runs while the adapter binds the tab, so the selected tab's books are filled during
        // binding without an exposure report (logReport is false).
        if (selected) {
            selectedIndex = index;
            fillRankBooks(getActivity(), false, rankInfo);
        }
    }

    public final void reportBookExposure(DataItemRankInfosBean rank) {
        if (rank == null) {
            return;
        }

        final List<DataItemElement> itemList = rank.getElements();
        if (itemList == null || itemList.isEmpty()) {
            return;
        }

        // At most eight books are reported, at zero-based positions 0 to 7, each tagged with the
        // rank title in ext1.
        final int size = Math.min(itemList.size(), 8);
        for (int j = 0; j < size; j++) {
            DataItemElement e = itemList.get(j);
            HashMap<String, String> chanelStat = new HashMap<>();
            chanelStat.put("ext1", rank.getTitle());
            ItemStatReporter.sendExpose("", this, "bid", String.valueOf(e.getId()), j, chanelStat, null, columnKey);
        }
    }

    public void reportMoreClick() {
        if (data == null) {
            return;
        }
        HashMap<String, String> chanelStat = new HashMap<>();
        // The rank title is added only when selectedIndex points at a non-null rank; otherwise the
        // "more" stat is sent without ext1.
        if (rankInfos != null
                && rankInfos.size() > selectedIndex
                && rankInfos.get(selectedIndex) != null) {
            chanelStat.put("ext1", rankInfos.get(selectedIndex).getTitle());
        }
        ItemStatReporter.sendItemStat("", this, "more", null, -1, chanelStat, null, columnKey);
    }

    public final void reportTabExposure(int index, DataItemRankInfosBean rank, boolean isExpose) {
        HashMap<String, String> chanelStat = new HashMap<>();
        if (rank != null) {
            chanelStat.put("ext1", String.valueOf(rank.getTitle()));
        }
        if (!isExpose) {
            // Tab positions are reported one-based, so the first tab is position 1. Clicks
            // (isExpose false) also send a click event before the exposure.
            ItemStatReporter.reportRankClick(this, rank, "tab", null, index + 1, chanelStat, columnKey);
        }
        ItemStatReporter.reportRankExpose(this, rank, "tab", null, index + 1, chanelStat, columnKey);
    }

    public final void adjustBookLayout() {
        View container = holderRef.get().itemView;
        ViewGroup book4Container = (ViewGroup) ViewUtils.findViewCached(container, CommonUtility.getResIdByName("cl_book4", R.id.class));
        ViewGroup book5Container = (ViewGroup) ViewUtils.findViewCached(container, CommonUtility.getResIdByName("cl_book5", R.id.class));
        // Narrow layouts stack book slot 5 under slot 4 with a 20dp gap. Wide layouts put them
        // side by side, top-aligned, with slot 4 ending where slot 5 starts.
        boolean shouldVertical = !ScreenModeUtils.isWideLayout(container.getContext());
        // Constraints are changed only when the slot sits in a ConstraintLayout; otherwise that
        // slot is left as it is.
        if (book4Container.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams book4LayoutParam = (ConstraintLayout.LayoutParams) book4Container.getLayoutParams();
            if (shouldVertical) {
                book4LayoutParam.endToEnd = ((View) book4Container.getParent()).getId();
                book4LayoutParam.endToStart = ConstraintLayout.LayoutParams.UNSET;
            } else {
                book4LayoutParam.endToStart = book5Container.getId();
                book4LayoutParam.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            }
        }
        if (book5Container.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams book5LayoutParam = (ConstraintLayout.LayoutParams) book5Container.getLayoutParams();
            if (shouldVertical) {
                book5LayoutParam.topToTop = ConstraintLayout.LayoutParams.UNSET;
                book5LayoutParam.topToBottom = book4Container.getId();
                book5LayoutParam.startToEnd = ConstraintLayout.LayoutParams.UNSET;
                book5LayoutParam.startToStart = ((View) book5Container.getParent()).getId();
                book5LayoutParam.topMargin = CommonUtility.dip2px(20);
            } else {
                book5LayoutParam.topToTop = ((View) book5Container.getParent()).getId();
                book5LayoutParam.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                book5LayoutParam.startToEnd = book4Container.getId();
                book5LayoutParam.startToStart = ConstraintLayout.LayoutParams.UNSET;
                book5LayoutParam.topMargin = 0;
            }
        }
    }


    /**
     * Books go into slots cl_book1 to cl_book8, which are looked up by name. Slots beyond the
     * rank's item count are hidden here.
     */
    public final void fillRankBooks(Activity activity, boolean logReport, DataItemRankInfosBean rank) {
        if (activity == null || rank == null) {
            return;
        }

        BaseViewHolder holder = holderRef.get();
        if (holder == null) return;
        View root = holder.getView(R.id.If);

        List<DataItemElement> items = rank.getElements();
        if (items == null) {
            return;
        }
        final int size = Math.min(items.size(), 8);
        // Exposure is reported before binding, and only for tab clicks that have at least one
        // book.
        if (logReport && size > 0) {
            reportBookExposure(rank);
        }
        View bookListV = root.findViewById(R.id.Tc);

        for (int i = 0; i < 8; i++) {
            int subIndex = i + 1;
            int resId = CommonUtility.getResIdByName("cl_book" + subIndex, R.id.class);
            ViewGroup itemView = (ViewGroup) ViewUtils.findViewCached(bookListV, resId);

            // Example: five elements fill slots 1 to 5 and hide slots 6 to 8. INVISIBLE keeps the
            // grid's space, and clearing the listener stops a hidden slot from opening an earlier
            // book.
            if (i < size) {
                DataItemElement itemE = items.get(i);
                itemView.setVisibility(View.VISIBLE);
                bindRankItem(activity, itemView, itemE, i);
            } else {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (holderRef != null && holderRef.get() != null) {
            // The book slots are rearranged on configuration change only on large-screen devices,
            // and only while a holder is still bound.
            if (ScreenModeUtils.isLargeScreenDevice()) {
                adjustBookLayout();
            }
        }
    }

    /**
     * Spaces the tabs: the first tab gets 16dp on the left and 8dp on the right, and every later
     * tab gets 8dp on the right only.
     */
    public static class RankItemDecoration extends RecyclerView.ItemDecoration {
        public final boolean isCompact;

        public RankItemDecoration(boolean isCompact) {
            this.isCompact = isCompact;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent == null) {
                return;
            }
            int pos = parent.getChildAdapterPosition(view);

            if (pos == 0) {
                outRect.set(CommonUtility.dip2px(16), 0, CommonUtility.dip2px(8), 0);
            } else {
                outRect.set(0, 0, CommonUtility.dip2px(8), 0);
            }
        }
    }


    @Override
    public long getItemId() {
        // The id is the current time in milliseconds, read at each call.
        return System.currentTimeMillis();
    }

    /**
     * Holds the activity weakly and reads the outer card's rankInfos, visibleCount and
     * selectedIndex to style each tab.
     */
    public class RankTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public final WeakReference<Activity> activityRef;

        public RankTabAdapter(Activity activity, int layoutId) {
            super(layoutId);
            this.activityRef = new WeakReference<>(activity);
            this.mData = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, int position) {
            // Tab holders are marked non-recyclable, so each position keeps its own view and its
            // selected or unselected style.
            holder.setIsRecyclable(false);
            String data = getData().get(position);
            if (data == null) {
                return;
            }
            TextView titleTv = (TextView) holder.getView(R.id.Nk);
            if (!TextUtils.isEmpty(mData.get(position))) {
                titleTv.setText(mData.get(position));
            }

            // Only positions below visibleCount are styled and bound to a rank, so adapter data
            // and rankInfos stay index-aligned.
            if (position < visibleCount) {
                ViewGroup hostView = (ViewGroup) holder.itemView;
                DataItemRankInfosBean rankInfo = rankInfos.get(position);
                boolean selected = position == selectedIndex;
                updateTabStyle(activityRef.get(), hostView, selected);
                bindTabItem(hostView, rankInfo, position, selected);
            }
        }
    }
}
