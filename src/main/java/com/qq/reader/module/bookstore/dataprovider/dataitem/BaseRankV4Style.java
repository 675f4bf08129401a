/*
 * Renders a bookstore module of up to three ranking columns: a row of tab labels above a ViewPager
 * whose pages each show a horizontal list of books, plus an optional more button. shouldShow wires
 * everything once data and the view holder exist, and it calls bindTabs before setupPager because
 * the pager setup styles the tab views. Each pager page is a FrameLayout container. It is filled
 * by an asynchronous inflation, or by createPage once it becomes the primary item, and bindColumn
 * then either binds the first rank's books or fetches them with GetDataByRankIdTask. Per-page
 * views and data live in pageStates keyed by column index, while selectedIndex, loadingIndex and
 * pendingTab track the current page and whether a page change came from a tab tap. Exposure and
 * click statistics are sent for the module, for each column and for each book.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemRankInfosBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.NodeBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.StatParam;
import com.qq.reader.module.bookstore.dataprovider.GetDataByRankIdTask;
import com.qq.reader.module.bookstore.utils.CountFormatter;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.widget.FixedItemRecyclerView;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.base.BaseDataItem;
import json.JsonParser;
import app.ad.route.UrlRouter;
import app.bookstore.ItemStatReporter;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Data item for the column ranking module: the elements of getData() are the columns, and each
 * column's getRankInfos() list supplies the books, of which only the first rank is shown.
 */
public class BaseRankV4Style extends BaseDataItem<DataItemBean> {

    /**
     * Right gap in pixels after the last book in a list, converted from 12dp once when the class
     * loads.
     */
    public static final int LAST_ITEM_END_PADDING = CommonUtility.dip2px(12f);

    /**
     * Base gap in pixels (4dp); ColumnSpacingDecoration doubles it for the left side of every
     * book.
     */
    public static final int ITEM_SPACING = CommonUtility.dip2px(4f);
    public String pageId;
    public TextView firstTab, secondTab, thirdTab;

    /**
     * Index of the pager page last selected. It starts at 0, changes in onPageSelected, and gates
     * refreshColumn and the ext2 value of the more click.
     */
    public int selectedIndex = 0;

    public ViewPager columnPager;
    public int columnCount = 2;
    /**
     * Module type passed to the module-level exposure in exposeItem.
     */
    public String moduleType = "column";
    /**
     * Per-column state keyed by column index and filled in setupPager; most accesses assume an
     * entry exists for the given position.
     */
    public SparseArray<RankPageState> pageStates = new SparseArray<>();
    /**
     * A tab tap sets this to the tab index, and every page selection resets it to -1, so a value
     * of -1 in onPageSelected means the user swiped.
     */
    public int pendingTab = -1;
    /**
     * Position last passed to setPrimaryItem; an async inflation only binds its page when its
     * position still matches this value.
     */
    public int loadingIndex = 0;
    public boolean showMore = false;

    /**
     * showMore decides whether shouldShow reveals and wires the more button.
     */
    public BaseRankV4Style(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * Opens the native rank index page with the module's transfer params, then reports a more
     * click. ext2 carries the selected column title only when selectedIndex is above 0 and within
     * the element list, so on the first tab the property map is sent empty.
     */
    private void onMoreClick(View button) {
        final StringBuilder path = new StringBuilder(
                ChannelChecker.getUniteScheme() + "nativepage" + "/rank" + "/index");

        final JumpActivityParameter param = new JumpActivityParameter();
        param.setExtraData(getData().getTransferParamMap());
        final HashMap<String, String> propperties = new HashMap<>();
        if ((getData().getElements() != null)) {
            if (selectedIndex > 0 && (getData().getElements().size() > selectedIndex)) {
                propperties.put("ext2",
                        getData().getElements().get(selectedIndex).getTitle());
            }
        }
        UrlRouter.openWithParameter(getActivity(), path.toString(), null, param);

        ItemStatReporter.sendItemStat(null, this, "more",
                null, -1, propperties, null, "column");
    }


    /**
     * Inflates the page layout off the main thread, and the callback runs on the main thread. The
     * callback replaces the container's content, clears the loading flag and keeps the view as the
     * page's pageView if none is stored yet. If the first rank has books, the retry panel is
     * hidden; otherwise it is shown and no fetch is started here.
     */
    public final void inflateColumnPage(Context context, ViewGroup viewGroup, int position) {
        new AsyncLayoutInflater(context).inflate(R.layout.item_book_rank_v1, null,
                new AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                        viewGroup.removeAllViews();
                        viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        pageStates.get(position).loading = false;
                        RankPageState state = pageStates.get(position);
                        if (pageStates != null && pageStates.get(position) != null && pageStates.get(position).pageView == null) {
                            pageStates.get(position).pageView = view;
                        }
                        // Only the first rank's elements decide whether the page counts as having
                        // books.
                        List<DataItemElement> list = (state.rankInfos == null || state.rankInfos.isEmpty() ? null : state.rankInfos
                                .get(0).getElements());
                        if (list != null && !list.isEmpty()) {
                            view.findViewById(R.id.retry_panel).setVisibility(View.GONE);
                            // A page inflated while another page is primary is not bound here;
                            // createPage rebuilds and binds it when it becomes primary.
                            if (loadingIndex == position) {
                                bindPage(view, position);
                            }
                        } else {
                            view.findViewById(R.id.retry_panel).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Binds one column page from a rank. With books, it hides the retry panel and fills the list.
     * Without books, it shows the retry panel and starts a fetch that rebinds the list when data
     * arrives.
     */
    public final void bindColumn(View home, int rowIndex, DataItemRankInfosBean rankInfo, int columnIndex) {
        List<DataItemElement> elements = rankInfo.getElements();
        if (elements == null || elements.isEmpty()) {
            home.findViewById(R.id.retry_panel).setVisibility(View.VISIBLE);
            loadRankData(rankInfo, rowIndex, columnIndex);
        } else {
            home.findViewById(R.id.retry_panel).setVisibility(View.GONE);
            bindRecyclerView(rowIndex, home, rankInfo, columnIndex);
        }
    }

    /**
     * Fetches a rank's books by id. preloadData is set to true before the request and back to
     * false on an empty array, a parse error, a connection error or a response that cannot be
     * shown. On success, the new elements are appended to rankInfo's own list and the list is
     * rebound on the UI thread. The request is only scheduled when isNetReqInterceptOn returns
     * true.
     */
    public final void loadRankData(DataItemRankInfosBean rankInfo, int rowIndex, int columnIndex) {
        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
            return;
        }
        rankInfo.setPreloadData(true);
        final GetDataByRankIdTask dt = new GetDataByRankIdTask(new NetTaskListener() {
            // Held weakly so the pending task does not keep the activity alive; the activity is
            // checked before results are applied.
            public WeakReference<Activity> activityRef = new WeakReference<>(getActivity());

            // The elements are already appended to rankInfo before this runs, so a column the user
            // has left still shows them the next time it is bound.
            private void refreshColumn(int columnIndex, int rowIndex) {
                if (selectedIndex != columnIndex) {
                    return;
                }
                bindRecyclerView(rowIndex,
                        pageStates.get(columnIndex).pageView,
                        rankInfo, columnIndex);
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask protocolTask, String result, long responseFlowSize) {
                try {
                    // The response is a JSON array whose first entry is parsed as a NodeBean; an
                    // empty array means there is no data.
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() == 0) {
                        rankInfo.setPreloadData(false);
                        return;
                    }
                    String jsonStr = jsonArray.get(0).toString();
                    NodeBean bean = JsonParser.fromJson(jsonStr, NodeBean.class);
                    // Results are applied only when the activity is alive, the selected page has a
                    // view and the response holds elements; any other outcome clears preloadData.
                    if (activityRef != null && !ActivityUtils2.isActivityDestroyed(activityRef.get())
                            && pageStates.get(selectedIndex).pageView != null
                            && bean != null && bean.getData() != null
                            && bean.getData().getElements() != null
                            && !bean.getData().getElements().isEmpty()) {
                        rankInfo.getElements().addAll(bean.getData().getElements());
                        // The network callback is not assumed to be on the UI thread, so the
                        // rebind is posted to it.
                        activityRef.get().runOnUiThread(() -> refreshColumn(columnIndex, rowIndex));
                    } else {
                        rankInfo.setPreloadData(false);
                    }
                } catch (Exception e) {
                    rankInfo.setPreloadData(false);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask protocolTask, Exception e) {
                rankInfo.setPreloadData(false);
            }
        }, rankInfo.getId());
        TaskScheduler.getInstance().addTask(dt);
    }

    /**
     * Sets up the horizontal book list inside a page view and creates a new BookItemAdapter on
     * each call. It returns quietly when the page view is null, for example when refreshColumn
     * runs for a page that has no pageView yet.
     */
    public final void bindRecyclerView(int rowIndex, View home, DataItemRankInfosBean bean, int columnIndex) {
        if (home == null) {
            return;
        }

        View retry_panel = home.findViewById(R.id.retry_panel);
        retry_panel.setVisibility(View.GONE);
        FixedItemRecyclerView recyclerView = (FixedItemRecyclerView) home.findViewById(R.id.book_list);
        // The decoration is added only once, so repeated binds do not stack spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new ColumnSpacingDecoration());
        }
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private final int scrollThreshold = CommonUtility.dip2px(20f);
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // canScrollHorizontally looks only at the sign of its argument, so the positive
                // threshold asks whether more books lie toward the end. The scroll mask stays
                // visible until the list reaches its end.
                boolean canScroll = rv.canScrollHorizontally(scrollThreshold);
                if (canScroll) {
                    home.findViewById(R.id.scroll_mask).setVisibility(View.VISIBLE);
                } else {
                    home.findViewById(R.id.scroll_mask).setVisibility(View.INVISIBLE);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(home.getContext(),
                LinearLayoutManager.HORIZONTAL, false));

        List<DataItemElement> items = bean.getElements();
        // Rows hold 4 books, and the column index doubles as the adapter's displayStyle, so the
        // column at index 2 takes the author branch in bindBookMeta.
        BookItemAdapter adapter = new BookItemAdapter(
                4, getData().getElements().get(columnIndex).getNodeId(), columnIndex);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setColumnTitle(getData().getElements().get(columnIndex).getTitle());
        adapter.setRankTitle(bean.getTitle());
        adapter.setPageId(this.pageId);
        adapter.setNodeIdText("" + getData().getNodeId());
        adapter.setArtificial(bean.getArtificial());
        // Passing false starts ranks at 1 and skips no element.
        adapter.setItems(false, items);
    }

    /**
     * Refreshes pageId from the data and reports one module exposure. It then reports one exposure
     * per column, whether or not that column has been viewed.
     */
    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        pageId = data.getPageId();
        ItemStatReporter.sendExpose("", this, "column", null, -1, null, null, moduleType);
        if (getData().getElements() == null) {
            return;
        }
        for (int i = 0; i < getData().getElements().size(); i++) {
            reportColumnExposure(i, true);
        }
    }

    /**
     * Shows the more button and binds onMoreClick; it does nothing when the view or the button is
     * absent.
     */
    public final void setupMoreButton(View view) {
        if (view == null) {
            return;
        }
        View moreBtn = view.findViewById(R.id.more_button);
        if (moreBtn == null) {
            return;
        }
        moreBtn.setVisibility(View.VISIBLE);
        moreBtn.setOnClickListener(this::onMoreClick);
    }

    /**
     * Called from setPrimaryItem for an empty or untagged container. It returns null until the
     * async inflation has stored a pageView. After that, it inflates a fresh page synchronously,
     * replaces the stored pageView with it and binds it, so the caller can put it into the
     * container.
     */
    public final View createPage(BaseViewHolder holder, int position) {
        if (pageStates.get(position).pageView == null) {
            return null;
        }
        View pageContent = LayoutInflater.from(getActivity()).inflate(
                R.layout.item_book_rank_v1, null);
        pageStates.get(position).pageView = pageContent;
        bindPage(pageContent, position);
        return pageContent;
    }

    /**
     * Titles the tabs from the first three columns and hides the second and third tabs when there
     * are too few columns. A tap records pendingTab before moving the pager, so the page change is
     * not counted as a swipe. At least one element is required, which shouldShow checks.
     */
    public final void bindTabs(View parentView) {
        firstTab = parentView.findViewById(R.id.tab_first);
        secondTab = parentView.findViewById(R.id.tab_second);
        thirdTab = parentView.findViewById(R.id.tab_third);
        firstTab.setText(getData().getElements().get(0).getTitle());

        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTab = 0;
                columnPager.setCurrentItem(0);
            }
        });
        if (getData().getElements().size() > 1) {
            secondTab.setText(getData().getElements().get(1).getTitle());
            secondTab.setVisibility(View.VISIBLE);
            secondTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingTab = 1;
                    columnPager.setCurrentItem(1);
                }
            });
        } else {
            secondTab.setVisibility(View.GONE);
            secondTab.setOnClickListener(null);
        }
        if (getData().getElements().size() > 2) {
            thirdTab.setText(getData().getElements().get(2).getTitle());
            thirdTab.setVisibility(View.VISIBLE);
            thirdTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingTab = 2;
                    columnPager.setCurrentItem(2);
                }
            });
        } else {
            thirdTab.setVisibility(View.GONE);
            thirdTab.setOnClickListener(null);
        }
    }

    /**
     * Creates one RankPageState per column and installs an adapter whose pages are FrameLayout
     * containers cached in pageStates, so the same container is reused when the pager instantiates
     * a position again. The page change listener keeps selectedIndex, tab styles and statistics in
     * step with the pager.
     */
    public final void setupPager(BaseViewHolder holder, final View parentView) {
        int pageCount = getData().getElements().size();
        for (int i = 0; i < pageCount; i++) {
            RankPageState state = new RankPageState();
            state.initialTab = 0;
            state.rankInfos = getData().getElements().get(i).getRankInfos();
            state.updateRankCount();
            pageStates.put(i, state);
            // Runs once per column but always with tab 0, which leaves the first tab highlighted;
            // isNeedReport is false, so setup sends no event.
            updateTabStyle(state.initialTab, parentView, false);
        }
        columnPager = parentView.findViewById(R.id.column_pager);
        columnPager.setAdapter(new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ViewGroup pageLayout = pageStates.get(position).pageContainer;
                if (pageLayout == null) {
                    pageLayout = new FrameLayout(container.getContext());
                    pageStates.get(position).pageContainer = pageLayout;
                }
                // A reused container may still be attached from an earlier instantiation, and
                // adding a view that already has a parent throws, so it is only added when it has
                // no parent.
                if (pageLayout.getParent() == null) {
                    container.addView(pageLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                }
                // The loading flag stops a second async inflation while one is in flight; the
                // inflation callback clears it.
                if (pageStates.get(position).pageView == null
                        && !pageStates.get(position).loading) {
                    pageStates.get(position).loading = true;
                    inflateColumnPage(container.getContext(), pageLayout, position);
                }
                return pageLayout;
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (object instanceof ViewGroup) {
                    ViewGroup pageLayout = (ViewGroup) object;
                    // Recorded before building, so an inflation still running for another position
                    // does not bind its page.
                    loadingIndex = position;
                    // The fill tag marks a container that already holds a page built here, so
                    // later calls for the same primary page skip rebuilding.
                    if (pageLayout.getTag() == null
                            || pageLayout.getChildCount() == 0) {
                        View pageView = createPage(holder, position);
                        // Nothing to show yet, because the inflation has not finished or the
                        // layout is empty. The container is left as it is for the inflation
                        // callback or a later call to fill.
                        if (pageView == null || ((ViewGroup)pageView).getChildCount() == 0) {
                            super.setPrimaryItem(container, position, object);
                            return;
                        }
                        pageLayout.removeAllViews();
                        pageLayout.setTag("fill");
                        // Detaches the new page from any former parent before adding it.
                        if (pageView.getParent() != null) {
                            ((ViewGroup) pageView.getParent()).removeAllViews();
                        }
                        pageLayout.addView(pageView);
                    }
                }
                super.setPrimaryItem(container, position, object);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The container stays cached in pageStates; only its attachment to the pager is
                // removed.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return getData().getElements().size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // Clears listeners from an earlier setup, so repeated shouldShow calls do not stack
        // reports.
        columnPager.clearOnPageChangeListeners();
        columnPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                selectTab(position, parentView);
                // Only swipes report the slid event, because tab taps set pendingTab to a tab
                // index beforehand.
                if (pendingTab == -1) {
                    new ExposureEvent.Builder("jingxuan")
                            .setEventName("jingxuan_bid_column_slid")
                            .setPageId(pageId)
                            .setNodeId("" + getData().getNodeId())
                            .setTitle(getData().getElements().get(selectedIndex).getTitle())
                            .setPosition(position)
                            .build().report();
                }
                pendingTab = -1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        columnPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds a column statistic with the first rank title as ext1, the column title as ext2 and,
     * when stat params exist, the column id as cl_extra. isExposure picks an ExposureEvent;
     * otherwise a StatEvent2 event is sent.
     */
    public final void reportColumnExposure(int columnIndex, boolean isExposure) {
        HashMap<String, String> properties = new HashMap<>();
        DataItemElement element = getData().getElements().get(columnIndex);
        String rankTitle = (element.getRankInfos() == null || element.getRankInfos().isEmpty())
                ? null : element.getRankInfos().get(0).getTitle();
        properties.put("ext1", rankTitle);
        properties.put("ext2", element.getTitle());
        StatParam statParams = element.getStatParams();
        if (statParams != null) {
            properties.put("cl_extra", statParams.getColumnId());
        }
        com.qq.reader.common.monitor.v1.StatEventBuilder<?> builder = isExposure
                ? new ExposureEvent.Builder("jingxuan")
                : new StatEvent2.StatEventBuilder("jingxuan");

        builder.setPageId(pageId)
                .setDataType("cl_tab")
                .setModuleType("column")
                .setExtras(properties)
                .setNodeId(String.valueOf(element.getNodeId()))
                .build().report();
    }

    /**
     * Highlights the tab at position with 16sp orange text and sets the others to 14sp gray; a
     * position outside 0..2 leaves all three unselected. With isNeedReport, it also sends a
     * non-exposure column event for that position.
     */
    public final void updateTabStyle(int position, View parentView, boolean isNeedReport) {
        firstTab.setTextSize(position == 0 ? 16f : 14f);
        firstTab.setTextColor(CommonUtility.getColor(position == 0 ?
                R.color.common_color_orange600 : R.color.common_color_gray700));

        secondTab.setTextSize(position == 1 ? 16f : 14f);
        secondTab.setTextColor(CommonUtility.getColor(position == 1 ?
                R.color.common_color_orange600 : R.color.common_color_gray700));

        thirdTab.setTextSize(position == 2 ? 16f : 14f);
        thirdTab.setTextColor(CommonUtility.getColor(position == 2 ?
                R.color.common_color_orange600 : R.color.common_color_gray700));

        if (isNeedReport) {
            reportColumnExposure(position, false);
        }
    }

    /**
     * Always binds the page's first rank as row 0; the page must have at least one rank info,
     * because get(0) is called without a check.
     */
    public final void bindPage(View pageRoot, int position) {
        bindColumn(pageRoot, 0, pageStates.get(position).rankInfos.get(0), position);
    }

    public final void selectTab(int position, View parentView) {
        updateTabStyle(position, parentView, true);
    }

    /**
     * Returns false without touching views unless the holder reference, the data, at least one
     * element, the activity and the column_root view all exist. Otherwise it marks the more entry
     * as a rank entry, sets up the more button when requested, then the tabs and the pager, and
     * returns true.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null
                || data.getElements() == null
                || data.getElements().size() == 0) {
            return false;
        }
        pageId = data.getPageId();
        Activity activity = getActivity();
        BaseViewHolder holder = holderRef.get();
        if (activity == null) {
            return false;
        }
        View parentView = holder.getView(R.id.column_root);
        if (parentView == null) {
            return false;
        }

        if (data != null && data.getMore() != null) {
            data.getMore().setRankInfo(true);
        }

        if (showMore) {
            setupMoreButton(parentView);
        }
        bindTabs(parentView);
        setupPager(holder, parentView);
        return true;
    }

    @Override
    public void setData(DataItemBean itemBean) {
        super.setData(itemBean);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_bookstore_column;
    }

    @Override
    public long getItemId() {
        return System.currentTimeMillis();
    }


    /**
     * Adapter for one horizontal book list. Each adapter item is an ElementBatch shown as one cell
     * of up to itemsPerRow books, and ranks are numbered continuously across batches.
     */
    public static class BookItemAdapter extends BaseQuickAdapter<ElementBatch, BaseViewHolder> {

        public int itemsPerRow; // 每行有多少个书籍item
        public long nodeId;
        public String columnTitle;
        public String rankTitle;
        public int artificialFlag;
        public String adapterPageId;
        public boolean offsetByOne;
        public String nodeIdText;
        public final int displayStyle;

        /**
         * bookItem4 becomes itemsPerRow, and displayStyle is compared with 2 in bindBookMeta.
         */
        public BookItemAdapter(int bookItem4, long nodeId, int displayStyle) {
            super(null);
            this.itemsPerRow = bookItem4;
            this.nodeId = nodeId;
            this.displayStyle = displayStyle;
        }

        /**
         * Opens the element's qurl when UrlRouter recognises it, then always reports a click at
         * the book's rank.
         */
        private void onBookClicked(DataItemElement element, int rank, View v) {
            if (UrlRouter.isQurl(element.getQurl())) {
                UrlRouter.open((Activity) getRecyclerView().getContext(), element.getQurl());
            }
            reportBookClick(element, columnTitle, rankTitle,
                    rank, false, adapterPageId, nodeIdText, nodeId, artificialFlag);
        }

        /**
         * The view type is the layout resource itself: the last batch gets the end layout and the
         * others the normal one, and onCreateDefViewHolder inflates whichever id it receives.
         */
        @Override
        public int getDefItemViewType(int position) {
            if (position == getDataCount() - 1) {
                return R.layout.item_bookstore_column_book_last;
            } else {
                return R.layout.item_bookstore_column_book;
            }
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Without a context, the holder is created from a null view.
            Context context = mContext;
            View view = context == null ? null : LayoutInflater.from(context).inflate(
                    viewType, parent, false);
            return createBaseViewHolder(view);
        }

        @Override
        public void convert(BaseViewHolder holder, int position) {
            View view = holder.itemView;
            // The fourth book slot is made visible for 4-book rows; bindBookItem hides it again
            // when the batch has fewer books.
            if (itemsPerRow==4){
                view.findViewById(R.id.book_item4).setVisibility(View.VISIBLE);
            }
            ElementBatch batch = getData().get(position);
            for (int i = 0; i < itemsPerRow; i++) {
                bindBookItem(view, batch, position, i);
            }
        }

        /**
         * Fills book slot index (view id book_item1..book_itemN, looked up by name) with one
         * element. Slots beyond the batch size are hidden and lose their click listener. The rank
         * is rowIndex * itemsPerRow + index + 1: for example, row 2, slot 1 and 4 per row give 10,
         * or 11 when offsetByOne is set, while the rank color uses the value before that offset.
         * Binding also reports an exposure for the book.
         */
        public final void bindBookItem(View root, ElementBatch batch, int rowIndex, int index) {
            int resId = CommonUtility.getResIdByName("book_item" + (index + 1), R.id.class);
            if (index >= batch.elements.size()) {
                if (resId > 0) {
                    root.findViewById(resId).setVisibility(View.GONE);
                    root.findViewById(resId).setOnClickListener(null);
                }
                return;
            }
            View bookRoot = root.findViewById(resId);
            DataItemElement element = batch.elements.get(index);
            TextView item_book_name = bookRoot.findViewById(R.id.item_book_name);
            TextView tv_rank = bookRoot.findViewById(R.id.tv_rank);
            TextView tv_book_hot = bookRoot.findViewById(R.id.tv_tag1);
            TextView tv_tag2 = bookRoot.findViewById(R.id.tv_tag2);
            item_book_name.setText(element.getTitle());
            int color = BaseBookItem.getTopRankColor(rowIndex * itemsPerRow + index + 1);
            tv_rank.setTextColor(CommonUtility.getColor(color));
            int rank = rowIndex * itemsPerRow + index + 1;
            if (offsetByOne) rank++;
            // Only the first image url is loaded; with no image, the cover view is left untouched.
            if (element.getImg() != null && element.getImg().length > 0) {
                ImageView item_cover = bookRoot.findViewById(R.id.item_cover);
                ImageLoader2.loadImage(item_cover, element.getImg()[0]);
            }

            tv_rank.setText(String.valueOf(rank));
            bindBookMeta(element, tv_book_hot, tv_tag2);
            int rankNumber = rank;
            bookRoot.setOnClickListener((e) -> {
                onBookClicked(element, rankNumber, e);
            });
            reportBookClick(element, columnTitle, rankTitle,
                    rank, true, adapterPageId, nodeIdText, nodeId, artificialFlag);
        }

        /**
         * Fills the two meta lines. metaOne gets the display tag, or the sub category when the tag
         * is empty, and metaTwo gets the reading count, prefixed with a dot separator when a tag
         * is shown. For displayStyle 2 with an author, metaOne shows the author instead and
         * metaTwo shows the tag, or the reading count when there is no tag.
         */
        public final void bindBookMeta(DataItemElement element, TextView metaOne, TextView metaTwo) {
            String readingNumFormat = "";
            try {
                long readingNum = Long.parseLong(element.getReadingNum());
                // Counts under 10,000 are shown as the plain number plus the suffix, and larger
                // ones go through CountFormatter. A value that fails to parse is used as
                // given.
                if (readingNum < 10_000) {
                    readingNumFormat = readingNum + " \u4eba\u5728\u8bfb";
                } else {
                    readingNumFormat = CountFormatter.format(readingNum, "\u4eba\u5728\u8bfb");
                }
                metaTwo.setText(readingNumFormat);
            } catch (Exception e) {
                // A non-numeric or null count makes parseLong throw, so the raw string is used,
                // and it may be null.
                readingNumFormat = element.getReadingNum();
            }
            String displayTag = element.getDisplayTag();
            if (TextUtils.isEmpty(displayTag)) {
                displayTag = element.getSubCategory();
            }
            String showReadingNumFormat = readingNumFormat;
            if (!TextUtils.isEmpty(displayTag)) {
                String shownTag = displayTag;
                // For example, a 6-character tag becomes its first 3 characters plus a
                // one-character ellipsis, while a 4-character tag is kept whole.
                if (shownTag.length() > 4) {
                    shownTag = new StringBuilder(shownTag.substring(0, 3))
                            .append("\u2026")
                            .toString();
                }
                metaOne.setText(shownTag);
                metaOne.setTextColor(CommonUtility.getColor(R.color.booklist_colorStyle12));
                if (!TextUtils.isEmpty(showReadingNumFormat)) {
                    showReadingNumFormat = " \u00b7 " + showReadingNumFormat;
                }
            }
            metaTwo.setText(showReadingNumFormat);
            // 第三个栏目显示作者
            if (displayStyle == 2) {
                String author = element.getAuthor();
                if (!TextUtils.isEmpty(author)) {
                    // Authors longer than 4 characters are cut by the UTF-8 width of their first 3
                    // characters. Under 8 bytes, such as 3 ASCII letters (3 bytes), keeps 4
                    // characters plus the ellipsis, while 3 CJK characters (9 bytes) keep only
                    // those 3.
                    if (author.length() > 4) {
                        String tmp = new StringBuilder(author.substring(0, 3)).toString();
                        byte[] byteAuthors = tmp.getBytes(StandardCharsets.UTF_8);
                        if (byteAuthors.length < 8) {
                            author = new StringBuilder(author.substring(0, 4)).append("\u2026").toString();
                        } else {
                            author = tmp + "\u2026";
                        }
                    }
                    metaOne.setText(author);
                    metaOne.setTextColor(CommonUtility.getColor(R.color.yw_txt_color_auxiliary));
                    // The author already fills metaOne, so metaTwo shows the tag or, failing that,
                    // the reading count, each after the separator.
                    metaTwo.setText(!TextUtils.isEmpty(displayTag) ? " \u00b7 " + displayTag
                            : (TextUtils.isEmpty(readingNumFormat) ? "" : " \u00b7 " + readingNumFormat));
                }
            }
        }

        /**
         * Splits elements into consecutive batches of itemsPerRow and appends them to the existing
         * data. With 10 elements, 4 per row and offset false, the batches are [0,4), [4,8) and
         * [8,10). With offset true, the first element is skipped, giving [1,5), [5,9) and [9,10),
         * and ranks shift up by one. Each batch is a subList view of the given list, not a copy.
         */
        public void setItems(boolean offset, List<DataItemElement> elements) {
            int offsetNum = offset ? 1 : 0;
            // Recorded before the empty check, so rank numbering follows the latest call even when
            // nothing is added and no refresh happens.
            offsetByOne = offset;
            if (elements == null || elements.size() == 0) {
                return;
            }
            while (offsetNum < elements.size()) {
                ElementBatch batch = new ElementBatch();
                if ((offsetNum + itemsPerRow) > elements.size()) {
                    int endNum = elements.size();
                    batch.elements = elements.subList(offsetNum, endNum);
                } else {
                    batch.elements = elements.subList(offsetNum, offsetNum + itemsPerRow);
                }
                offsetNum = offsetNum + itemsPerRow;
                addData(batch);
            }
            notifyDataSetChanged();
        }

        public void setArtificial(int artificial) {
            this.artificialFlag = artificial;
        }

        public void setNodeIdText(String s) {
            this.nodeIdText = s;
        }

        public void setPageId(String s) {
            this.adapterPageId = s;
        }


        public void setColumnTitle(String columnTitle) {
            this.columnTitle = columnTitle;
        }

        public void setRankTitle(String rankTitle) {
            this.rankTitle = rankTitle;
        }

        /**
         * Sends a book statistic with column and rank titles, node id and the artificial flag as
         * extras, plus cl_extra when the element has stat params. isExposure picks an
         * ExposureEvent; otherwise a StatEvent2 event is sent. The position is the book's
         * displayed rank, and a null element sends nothing.
         */
        public static void reportBookClick(DataItemElement element, String columnTitle, String rankTitle,
                                    int rowNumber, boolean isExposure, String adapterPageId,
                                    String nodeIdText, long nodeId, int artificial) {
            if (element == null) {
                return;
            }
            HashMap<String, String> properties = new HashMap<>();
            properties.put("ext1", columnTitle);
            properties.put("ext2", rankTitle);
            properties.put("cl_nodeid", String.valueOf(nodeId));
            properties.put("artificial", String.valueOf(artificial));
            StatParam bean = element.getStatParams();
            if (bean != null) {
                properties.put("cl_extra", bean.getColumnId());
            }
            com.qq.reader.common.monitor.v1.StatEventBuilder<?> builder = isExposure
                    ? new ExposureEvent.Builder("jingxuan")
                    : new StatEvent2.StatEventBuilder("jingxuan");
            builder.setPageId(adapterPageId)
                    .setModuleType("column")
                    .setDataType("bid")
                    .setNodeId(nodeIdText)
                    .setItemId("" + element.getId())
                    .setPosition(rowNumber)
                    .setExtras(properties)
                    .build().report();
        }
    }

    /**
     * One adapter row holding up to itemsPerRow elements.
     */
    public static class ElementBatch {
        public List<DataItemElement> elements = new ArrayList<>();
    }

    /**
     * Gives every book 8dp on its left and 4dp on its right, except the last book, which gets 12dp
     * on its right. A single-item list takes the first branch, so its only item keeps the 4dp
     * right gap.
     */
    public static class ColumnSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent == null) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.set(ITEM_SPACING * 2, 0, ITEM_SPACING, 0);
            } else {
                RecyclerView.Adapter<?> adapter = parent.getAdapter();
                if (adapter != null && position == adapter.getItemCount() - 1) {
                    outRect.set(ITEM_SPACING * 2, 0, LAST_ITEM_END_PADDING, 0);
                } else {
                    outRect.set(ITEM_SPACING * 2, 0, ITEM_SPACING, 0);
                }
            }
        }
    }

    /**
     * Per-column pager state: the cached container, the bound page view, whether an async
     * inflation is running, and that column's rank list with its size.
     */
    public static class RankPageState {
        public ViewGroup pageContainer;
        public View pageView;
        public boolean loading;
        public int initialTab;
        public List<DataItemRankInfosBean> rankInfos;
        public int rankIndex = -1;
        public int rankCount = 0;

        /**
         * rankCount mirrors the size of rankInfos, with 0 for null or empty; call it again after
         * replacing rankInfos.
         */
        public void updateRankCount() {
            if (rankInfos == null || rankInfos.size() == 0) {
                rankCount = 0;
            } else {
                rankCount = rankInfos.size();
            }
        }
    }

}
