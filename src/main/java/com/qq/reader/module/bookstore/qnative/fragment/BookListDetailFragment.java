/*
 * Shows one column of a book-list card as a vertical list and reports tab and book exposures and
 * clicks. onCreate calls parseArguments, which copies the card identifiers into static fields and
 * the first column's elements into the elements list. The list is built lazily: tryInitChannelView
 * runs from both onViewCreated and setUserVisibleHint, and it builds only once the view exists and
 * the fragment is visible. It binds the loading and empty views, then initChannelView attaches a
 * new BookListItemAdapter. selectTab swaps in another column's elements and rebuilds the list when
 * visible. The card fields and columnTitle are static, so all instances share whatever was parsed
 * or selected last, and the static report methods read them.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.route.UrlRouter;

import com.qq.reader.activity.ReaderBaseFragment;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemColumnInfosBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookNormalListActivity;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class BookListDetailFragment extends ReaderBaseFragment {
    /**
     * Static card context shared by every instance and read by the static report methods; each
     * parseArguments call overwrites it.
     */
    public static String columnTitle;
    public static String cardType;
    public static String cardId;
    public static String pdid;
    public static String nodeId;
    public static DataItemBean bookListData;
    public View channelView;
    /**
     * Together with userVisible and viewCreated, this gates tryInitChannelView: the list is built
     * only after the view exists and the fragment is visible, and only once.
     */
    public boolean channelViewInited;
    public boolean userVisible;
    public boolean viewCreated;
    public View loadingView;
    public View emptyView;
    public List<DataItemElement> elements;

    /**
     * Binds each DataItemElement to a book row; each bind also reports an exposure and sets the
     * row's click handler.
     */
    public static class BookListItemAdapter extends BaseQuickAdapter<DataItemElement, BaseViewHolder> {

        public BookListItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * The hot value overrides the score when its unit is "分". Example: score "8.5", hotUnit
         * "分", hotValue "9.0" shows "9.0" with "9.0"'s unit "分". With an empty score and a
         * different hot unit, both views stay hidden.
         */
        public final void bindScore(DataItemElement item, TextView mScoreTv, TextView tvScoreUnit) {
            if (TextUtils.isEmpty(item.getScore())) {
                mScoreTv.setVisibility(View.GONE);
                tvScoreUnit.setVisibility(View.GONE);
            } else {
                mScoreTv.setVisibility(View.VISIBLE);
                tvScoreUnit.setVisibility(View.VISIBLE);
                mScoreTv.setText(item.getScore());
                tvScoreUnit.setText("分");
            }
            if (!TextUtils.isEmpty(item.getHotUnit()) && !TextUtils.isEmpty(item.getHotValue()) && item.getHotUnit().equals("分")) {
                mScoreTv.setVisibility(View.VISIBLE);
                tvScoreUnit.setVisibility(View.VISIBLE);
                mScoreTv.setText(item.getHotValue());
                tvScoreUnit.setText(item.getHotUnit());
            }

        }

        /**
         * Every optional field hides its view when empty, because recycled holders still carry the
         * previous row's state.
         */
        public final void fillItem(BaseViewHolder holder, int pos, DataItemElement element) {
            TextView mBookName = holder.getView(R.id.al);
            TextView mBookIntro = holder.getView(R.id.Ii);
            ImageView mBookCover = holder.getView(R.id.ta);
            TextView mScoreTv = holder.getView(R.id.xk);
            TextView tvScoreUnit = holder.getView(R.id.yk);
            TextView customizedLabel = holder.getView(R.id.kj);
            View rl_customized_label = holder.getView(R.id.wg);
            View cl_customized_label = holder.getView(R.id.Qb);
            View cl_push_content = holder.getView(R.id.Yb);
            TextView bookAuthor = holder.getView(R.id.Nh);
            TextView bookInfo = holder.getView(R.id.lk);
            View iv_author_friend_praise = holder.getView(R.id.wa);
            View mTagDivider = holder.getView(R.id.A3);
            TextView mTagReason = holder.getView(R.id.tv_tag1);
            TextView mTagWordCount = holder.getView(R.id.tv_tag2);
            TextView tvContentScore = holder.getView(R.id.zd);
            TextView tvPublishDesc = holder.getView(R.id.S5);
            View ll_top_label = holder.getView(R.id.t0);
            TextView tv_top_label = holder.getView(R.id.Ph);
            // The views are looked up before this check, so a null element leaves the row with the
            // previous row's content.
            if (element == null) {
                return;
            }
            mBookName.setText(element.getTitle());
            if (!TextUtils.isEmpty(element.getLable())) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#FF7700"));
                // The corner radius is 4dp converted to pixels by screen density; at density 3.0
                // it is 12px.
                gradientDrawable.setCornerRadius(4 * mContext.getResources().getDisplayMetrics().density);
                ll_top_label.setVisibility(View.VISIBLE);
                tv_top_label.setBackground(gradientDrawable);
                tv_top_label.setText(element.getLable());
            } else {
                ll_top_label.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(element.getAuthor())) {
                bookAuthor.setVisibility(View.VISIBLE);
                bookAuthor.setText(element.getAuthor());
            } else {
                bookAuthor.setVisibility(View.GONE);
            }

            mBookIntro.setText(element.getContent());
            bindScore(element, mScoreTv, tvScoreUnit);
            if (!TextUtils.isEmpty(element.getWordCount())) {
                mTagWordCount.setVisibility(View.VISIBLE);
                mTagWordCount.setText(element.getWordCount());
            } else {
                mTagWordCount.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(element.getPushName())) {
                cl_push_content.setVisibility(View.VISIBLE);
                iv_author_friend_praise.setVisibility(View.VISIBLE);
                bookInfo.setVisibility(View.VISIBLE);
                bookInfo.setText(element.getPushName());
            } else {
                cl_push_content.setVisibility(View.GONE);
                iv_author_friend_praise.setVisibility(View.GONE);
            }
            // The first image is the cover; with no images an empty URL is passed to the loader.
            String bookCoverUrl = "";
            if (element.getImg() != null && element.getImg().length > 0) {
                bookCoverUrl = element.getImg()[0];
            }
            ImageLoader2.loadImage(mBookCover.getContext(), bookCoverUrl, mBookCover);
            GradientDrawable customizedBgDrawable = new GradientDrawable();
            customizedBgDrawable.setShape(GradientDrawable.RECTANGLE);
            customizedBgDrawable.setCornerRadius(4 * mContext.getResources().getDisplayMetrics().density);
            customizedBgDrawable.setColor(ContextCompat.getColor(mContext, R.color.O0));
            if (!TextUtils.isEmpty(element.getCustomizedLabel())) {
                rl_customized_label.setVisibility(View.VISIBLE);
                cl_customized_label.setBackground(customizedBgDrawable);
                cl_customized_label.setVisibility(View.VISIBLE);
                customizedLabel.setText(element.getCustomizedLabel());
            } else {
                rl_customized_label.setVisibility(View.GONE);
                cl_customized_label.setVisibility(View.GONE);
            }
            mTagDivider.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind, so it always captures the element currently
            // shown in this holder.
            holder.itemView.setOnClickListener((view) -> onItemClick(element, holder, view));
            // Runs on every bind, so a row that is re-bound while scrolling reports another
            // exposure.
            reportShow(String.valueOf(element.getId()), "bid", getColumnTitle(), holder.getLayoutPosition());
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, int i) {
            DataItemElement element = getItem(i);
            if (element == null) {
                return;
            }
            fillItem(baseViewHolder, i, element);
        }

        /**
         * Nothing happens for an invalid qurl. The click is reported before the finishing check,
         * so it is counted even when navigation is skipped. The item view's context is cast to
         * Activity, so the list must sit in an activity context.
         */
        public static void onItemClick(DataItemElement element, BaseViewHolder holder, View view) {
            if (UrlRouter.isValidUrl(element.getQurl())) {
                reportItemClick(String.valueOf(element.getId()), "bid", getColumnTitle(), holder.getLayoutPosition());
                if (ActivityUtils2.isActivityFinishing(holder.itemView.getContext())) {
                    return;
                }
                Activity activity = (Activity) holder.itemView.getContext();
                UrlRouter.open(activity, element.getQurl());
            }
        }
    }

    public final int getLayoutId() {
        return R.layout.s0;
    }

    public final int getItemLayoutId() {
        return R.layout.J;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed here so that elements and the static card fields are ready before any view
        // callback reads them.
        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("BookListDetailFragment", "onCreateView");
        // getView() is still null at this point, so the layout is inflated without a parent and
        // returned as the fragment root.
        channelView = LayoutInflater.from(getContext()).inflate(getLayoutId(), (ViewGroup) getView(), true);
        return channelView;
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        Log.d("BookListDetailFragment", "onViewCreated" + NativeBookNormalListActivity.currentTabIndex);
        super.onViewCreated(contentView, savedInstanceState);
        // Set before tryInitChannelView so that, if visibility was granted earlier, this call
        // builds the list.
        viewCreated = true;
        tryInitChannelView();
        if (isEmptyCollection(bookListData)) {
            return;
        }
        if (isEmptyCollection(bookListData.getBookColumnsInfos())) {
            return;
        }
        // A card with a single column reports one "total" tab exposure at position 0.
        if (bookListData.getBookColumnsInfos().size() == 1) {
            reportItemShown("", "tab", "total", 0);
            return;
        }
        // currentTabIndex is a static counter in the activity that each created fragment advances.
        // Example: with 3 columns, the first fragment reports column 0 and moves it to 1. Once it
        // reaches 3, nothing more is reported.
        if (NativeBookNormalListActivity.currentTabIndex < bookListData.getBookColumnsInfos().size()) {
            reportItemShown("", "tab", bookListData.getBookColumnsInfos().get(NativeBookNormalListActivity.currentTabIndex).getTitle(), NativeBookNormalListActivity.currentTabIndex);
            NativeBookNormalListActivity.currentTabIndex++;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        tryInitChannelView();
    }

    public final void tryInitChannelView() {
        if (getView() == null || !viewCreated || channelViewInited || !userVisible) {
            return;
        }
        // Re-inflates into the fragment view if the root created in onCreateView has been
        // detached.
        if (channelView == null || channelView.getParent() == null) {
            channelView = LayoutInflater.from(getContext()).inflate(getLayoutId(), (ViewGroup) getView(), true);
        }
        // Set before binding so later visibility changes do not rebuild the list.
        channelViewInited = true;
        bindViews();
        // R.id.v0 is the RecyclerView; with no elements it is hidden and the empty view shown
        // instead.
        if (elements.isEmpty()) {
            showEmpty();
            channelView.findViewById(R.id.v0).setVisibility(View.GONE);
        } else {
            hideEmpty();
            channelView.findViewById(R.id.v0).setVisibility(View.VISIBLE);
            initChannelView(channelView);
            hideLoading();
        }
    }

    /**
     * Reads the card identifiers and the DataItemBean passed under the "getBookColumnsInfos" key.
     * Only the first book-info group of the first column is loaded; selectTab loads the other
     * columns.
     */
    public final void parseArguments() {
        HashMap<String, Object> map = getHashArguments();
        if (map != null) {
            cardType = (String) map.get("cardType");
            cardId = (String) map.get("cardId");
            pdid = (String) map.get("pdid");
            nodeId = (String) map.get("nodeid");
            Object itemData = map.get("getBookColumnsInfos");
            if (itemData instanceof DataItemBean) {
                bookListData = (DataItemBean) itemData;
                // Reset before the checks, so an empty or column-less bean leaves an empty list
                // rather than a stale one.
                elements = new ArrayList<>();
                // The card fields are read before this block, so these early returns do not skip
                // them.
                if (isEmptyCollection(bookListData)) {
                    return;
                }
                if (isEmptyCollection(bookListData.getBookColumnsInfos())) {
                    return;
                }
                // For a non-collection bean, isEmptyCollection is true only when the bean is null.
                if (isEmptyCollection(bookListData.getBookColumnsInfos().get(0))) {
                    return;
                }
                columnTitle = bookListData.getBookColumnsInfos().get(0).getTitle();
                if (isEmptyCollection(bookListData.getBookColumnsInfos().get(0).getBookInfos())) {
                    return;
                }
                if (bookListData.getBookColumnsInfos().get(0).getBookInfos().get(0) != null) {
                    elements.addAll(bookListData.getBookColumnsInfos().get(0).getBookInfos().get(0).getElements());
                }
            }
        }
    }

    /**
     * Called from tryInitChannelView and again from selectTab, each time creating a fresh adapter
     * over the current elements.
     */
    public final void initChannelView(View channelView) {
        Log.d("BookListDetailFragment", "initChannelView");
        RecyclerView recyclerView = channelView.findViewById(R.id.v0);
        if (elements.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(channelView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        BookListItemAdapter adapter = new BookListItemAdapter(getItemLayoutId());
        // The RecyclerView is reused across selectTab calls; without this check a new decoration
        // would be added each time and the gaps would grow.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // The first row gets no offset; every later row gets a 6dp top gap.
                    if (parent.getChildLayoutPosition(view) == 0) {
                        return;
                    }
                    outRect.set(0, CommonUtility.dip2px(6.0F), 0, 0);
                }
            });
        }
        // The adapter is bound before its data is set so it renders into this RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNewData(elements);
    }

    /**
     * Null counts as empty, a Collection is empty when it has no items, and any other object is
     * never empty.
     */
    public final boolean isEmptyCollection(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        return false;
    }

    /**
     * Looks up the loading and empty views inside channelView and shows loading until
     * tryInitChannelView decides what to display.
     */
    public final void bindViews() {
        loadingView = channelView.findViewById(R.id.E0);
        emptyView = channelView.findViewById(R.id.d3);
        showLoading();
    }

    /**
     * Null-safe because bindViews may not have run yet.
     */
    public final void hideLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
    }

    public final void showLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Also hides loading, so the two states never show at once.
     */
    public final void showEmpty() {
        hideLoading();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * An out-of-range index leaves elements empty, keeps the previous columnTitle and reports
     * nothing, so the empty view is shown. Only the first book-info group of the chosen column is
     * used. A tab change is reported as a click with item type "tab".
     */
    public void selectTab(int index, List<DataItemColumnInfosBean> columnInfosBeanList) {
        elements = new ArrayList<>();
        if (index < columnInfosBeanList.size()) {
            if (!isEmptyCollection(columnInfosBeanList.get(index).getBookInfos())) {
                elements.addAll(columnInfosBeanList.get(index).getBookInfos().get(0).getElements());
            }
            columnTitle = columnInfosBeanList.get(index).getTitle();
            reportItemClick("", "tab", columnInfosBeanList.get(index).getTitle(), index);
        }
        // When hidden or without a view, the list is not rebuilt here; if it has not been built
        // yet, tryInitChannelView later uses these elements.
        if (userVisible && channelView != null) {

            initChannelView(channelView);
        }
    }


    /**
     * tab 点击 或者列表书名点击
     *
     * @param id       当前元素的bid，tab 点击时为空
     * @param itemType tab: 表示是 原创电影的tab点击 bid:表示是列表的点击
     * @param title    当前tab的标题
     */
    public static void reportItemClick(String id, String itemType, String title, int position) {
        // card_type is added only when set, and a null nodeId or cardId is sent as an empty
        // string. The event name embeds itemType, so "bid" gives
        // "jingxuan_bid_booklist_detail/original_film/great_work_clicked".
        HashMap<String, String> map = new HashMap<>();
        map.put("tab_name", title);
        if (cardType != null) {
            map.put("card_type", cardType);
        }
        new StatEvent2.StatEventBuilder("jingxuan").setEventName("jingxuan_" + itemType + "_booklist_detail/original_film/great_work_clicked").setPdid(pdid).setNodeId(nodeId == null ? "" : nodeId).setItemId(id).setCardId(cardId == null ? "" : cardId).setItemType(itemType).setPath("booklist_detail/original_film/great_work").setPosition(position).setParams(map).build().report();

    }

    /**
     * tab 或者列表书籍曝光
     *
     * @param id       当前元素的bid，tab 曝光时为空
     * @param itemType tab: 表示是 原创电影的tab曝光 bid:表示是列表的曝光
     * @param title    当前tab的标题
     */
    public static void reportItemShown(String id, String itemType, String title, int position) {
        // Exposures are dropped until a DataItemBean has been parsed; clicks have no such check.
        if(bookListData == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("tab_name", title);
        if (cardType != null) {
            map.put("card_type", cardType);
        }
        // Same fields as the click event, sent through ClassifyStatistics with the "_shown" event
        // suffix.
        new ClassifyStatistics.ClassifyStatisticsBuilder("jingxuan").setEventName("jingxuan_" + itemType + "_booklist_detail/original_film/great_work_shown").setPdid(pdid).setNodeId(nodeId == null ? "" : nodeId).setItemId(String.valueOf(id)).setItemType(itemType).setCardId(cardId == null ? "" : cardId).setPath("booklist_detail/original_film/great_work").setPosition(position).setParams(map).build().report();

    }

    /**
     * Called by the adapter for each bound row; forwards to reportItemShown.
     */
    public static void reportShow(String id, String itemType, String title, int position) {
        reportItemShown(id, itemType, title, position);
    }

    /**
     * Returns the shared title of the last parsed card or selected tab; it is null until one is
     * set.
     */
    public static String getColumnTitle() {
        return columnTitle;
    }

}
