/*
 * Renders a ranking card: up to three main tabs across the top, and under the selected one a
 * horizontal strip of ranking titles above a ViewPager whose pages show books in rows. shouldShow
 * binds the header, the optional more button and the main tab titles. initTabs then builds one
 * TabState per element and shows the selected tab. Each main tab's content view is inflated on
 * first display and cached in its TabState; pager pages are inflated asynchronously and cached in
 * pageViews. A page with no books shows a mask and fetches its books over the network, then
 * rebinds, and selection changes and bound books send exposure and click stats.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.FontUtils;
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
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.bookstore.base.BaseDataItem;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.ad.route.UrlRouter;
import json.JsonParser;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * 排行榜控件
 */
public class BaseRankV3Style extends BaseDataItem<DataItemBean> {

    /**
     * 书籍间距
     */
    public static final int itemSpacing = CommonUtility.dip2px(4f);
    /**
     * 最后一个间距
     */
    public static final int lastItemSpacing = CommonUtility.dip2px(12f);

    /**
     * Holds the main tab title views; bindTabTitles fills them, and updateTabStyles writes to the
     * first two without a null check, so bindTabTitles has to run before it.
     */
    public FrameLayout tabContainer;
    public TextView firstTabText;
    public TextView secondTabText;
    public TextView thirdTabText;

    /**
     * Refreshed from the bound data in shouldShow and exposeItem, then passed as the page id of
     * every tab and book stat.
     */
    public String pageId;
    // 选中的tab
    public int selectedTab = 0;

    /**
     * 显示样式
     */
    public int displayStyle = 2;

    /**
     * 是否展示更多按钮
     */
    public boolean showMore;

    /**
     * Passed to ItemStatReporter as the column name for exposure, rank click and more-button
     * stats.
     */
    public String statColumn = "column";

    /**
     * Per-main-tab state: the cached content view, the ranking title strip, the pager, the ranking
     * lists and the page views already inflated for that tab.
     */
    public static class TabState {
        public View tabView;

        /**
         * 当前选中的页
         */
        public int selectedPage;

        /**
         * Tab viewpager
         */
        public ViewPager pager;

        /**
         * Tab列表
         */
        public RecyclerView titleList;

        /**
         * 排行榜列表
         */
        public List<DataItemRankInfosBean> rankInfos;

        /**
         * 最后一个加载完成item
         */
        public int lastLoadedPage = -1;

        /**
         * 缓存页面View
         */
        public ConcurrentHashMap<Integer, View> pageViews = new ConcurrentHashMap<>();

        /**
         * Number of pager pages and ranking titles for this tab; it stays 0 until computePageCount
         * runs.
         */
        public int pageCount = 0;

        /**
         * Takes the size of rankInfos, or 0 when the list is null or empty, so the pager and title
         * adapter get an empty count rather than failing.
         */
        public void computePageCount() {
            if (rankInfos == null || rankInfos.size() == 0) {
                pageCount = 0;
                return;
            }
            pageCount = this.rankInfos.size();
        }
    }


    /**
     * Keyed by main tab index (0, 1, 2...), matching the position in getData().getElements();
     * initTabs fills it.
     */
    public SparseArray<TabState> tabStates = new SparseArray<>();

    /**
     * The more button is bound in shouldShow only when showMore is true.
     */
    public BaseRankV3Style(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * The adapter and clicked view are not used; the tapped title position becomes the page index
     * passed to changeTab.
     */
    private void onTabItemClick(Activity activity, View parent, RecyclerView tabList, int pos, BaseQuickAdapter adapter, View view, int position) {
        changeTab(activity, parent, tabList, pos, position);
    }

    /**
     * 更多按钮点击事件
     */
    private void openRankIndex(View v) {
        // Builds the rank index URL from the channel scheme and forwards the card's transfer
        // params to the opened page.
        StringBuilder sb = new StringBuilder(ChannelChecker.getUniteScheme() + "nativepage/rank/index");
        JumpActivityParameter jumpData = new JumpActivityParameter();
        jumpData.setExtraData(getData().getTransferParamMap());
        HashMap<String, String> table = new HashMap<>();
        // ext2 is filled only when a main tab after the first is selected; with tab 0 the stat
        // table stays empty.
        if (getData().getElements() != null && selectedTab > 0 && selectedTab < getData().getElements().size()) {
            table.put("ext2", getData().getElements().get(selectedTab).getTitle());
        }
        UrlRouter.openUrl(getActivity(), sb.toString(), null, jumpData);
        ItemStatReporter.sendItemStat(null, this, "more", null, -1, table, null, "column");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bookstore_item4_rank_header;
    }

    /**
     * Derived from the clock at call time, so two calls almost never return the same id.
     */
    @Override
    public long getItemId() {
        return System.currentTimeMillis();
    }

    /**
     * Returns false, and binds nothing, when there is no holder reference, no data or no elements,
     * or when the activity or the rank_header_root view is missing. Otherwise binds everything and
     * returns true. The bind order matters: bindTabTitles finds the title views that initTabs then
     * styles through updateTabStyles.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null || data.getElements() == null || data.getElements().size() == 0) {
            return false;
        }
        pageId = data.getPageId();

        // The holder comes from a reference that can be cleared, so the activity and root view are
        // checked before any binding.
        Activity activity = this.getActivity();
        BaseViewHolder holder = this.holderRef.get();
        if (activity == null) {
            return false;
        }
        View view = holder.getView(R.id.rank_header_root);
        if (view == null) {
            return false;
        }

        if (data != null && data.getMore() != null) {
            data.getMore().setRankInfo(true);
        }

        // 处理更多按钮
        if (showMore) {
            bindMoreButton(view);
        }
        // 设置卡片的padding
        CardViewHelper.applyCardPadding(activity, holder.itemView);
        // 绑定tab的标题
        bindTabTitles(view);
        // 初始化tab内容
        initTabs(holder, view);

        return true;
    }

    /**
     * Sends one exposure for the whole column and one per main tab. The selected tab is then
     * reported again through the second stat path by reportTabExposure.
     */
    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        pageId = data.getPageId();
        ItemStatReporter.sendExpose("", this, "column", null, -1, null, null, statColumn);
        if (getData().getElements() == null) {
            return;
        }
        // Loops over every element, including elements past the third, which have no title view.
        for (int index = 0; index < getData().getElements().size(); index++) {
            reportTabExposure(index, true);
        }
        reportTabExposure(selectedTab, false);
    }

    /**
     * Shows at most three titles; the second and third views are hidden when there are fewer
     * elements, and elements past the third get no view.
     */
    public final void bindTabTitles(View view) {
        this.firstTabText = view.findViewById(R.id.rank_tab_1);
        this.secondTabText = view.findViewById(R.id.rank_tab_2);
        this.thirdTabText = view.findViewById(R.id.rank_tab_3);
        // Element 0 exists because shouldShow returns early on an empty element list.
        this.firstTabText.setText(getData().getElements().get(0).getTitle());
        if (getData().getElements().size() > 1) {
            this.secondTabText.setText(getData().getElements().get(1).getTitle());
            this.secondTabText.setVisibility(View.VISIBLE);
        } else {
            this.secondTabText.setVisibility(View.GONE);
        }
        if (getData().getElements().size() > 2) {
            this.thirdTabText.setText(getData().getElements().get(2).getTitle());
            this.thirdTabText.setVisibility(View.VISIBLE);
        } else {
            this.thirdTabText.setVisibility(View.GONE);
        }
        // Each title switches the main tab by its fixed index through selectTab, which ignores a
        // tap on the tab that is already selected.
        this.firstTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseRankV3Style.this.selectTab(0);
            }
        });
        this.secondTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseRankV3Style.this.selectTab(1);
            }
        });
        // The third listener is attached only when a third element exists; the second is always
        // attached but its view is hidden when unused.
        if (getData().getElements().size() > 2) {
            this.thirdTabText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseRankV3Style.this.selectTab(2);
                }
            });
        }
    }

    /**
     * 初始化tab
     */
    public final void initTabs(BaseViewHolder holder, View view) {
        // Builds a fresh TabState for every element, with page 0 selected, then shows the content
        // of selectedTab.
        int tabCount = getData().getElements().size();
        for (int index = 0; index < tabCount; index++) {
            // 默认选中第一页
            TabState tabState = new TabState();
            tabState.selectedPage = 0;
            tabState.rankInfos = getData().getElements().get(index).getRankInfos();
            tabState.computePageCount();
            // put replaces any TabState left from an earlier bind, so cached content views, pagers
            // and page views for that index are dropped and rebuilt.
            tabStates.put(index, tabState);
            // Highlights the selected main tab without a report. It runs once per tab with the same
            // result.
            updateTabStyles(selectedTab, view, false);
        }
        // tab内容容器
        tabContainer = view.findViewById(R.id.rank_tab_container);
        // 展示选中的tab
        showTabContent(selectedTab);
    }

    /**
     * Reuses the tab's cached content view or creates it on first use, then makes it the only
     * child of tabContainer.
     */
    @NonNull
    public final void showTabContent(int tab) {
        View tabView = tabStates.get(tab).tabView;
        if (tabView == null) {
            tabView = createTabView(tab);
        }
        // Clearing first keeps only one main tab's content in the container, and detaches a cached
        // view before it is added again.
        tabContainer.removeAllViews();
        tabContainer.addView(tabView);
    }

    /**
     * Inflates the content layout without a parent and wires its title strip and pager for the
     * given main tab.
     */
    public final View createTabView(int tab) {
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.bookstore_item4_rank_page, null);
        // The view is stored before setupTabList runs so the tab's state already points at it
        // during setup.
        tabStates.get(tab).tabView = tabView;
        setupTabList(getActivity(), tabView, tab);
        return tabView;
    }

    /**
     * Returns null when no holder is laid out at that position, for example a title scrolled off
     * screen.
     */
    public final ViewGroup findItemView(RecyclerView list, int position) {
        BaseViewHolder holder = (BaseViewHolder) list.findViewHolderForLayoutPosition(position);
        return holder == null ? null : (ViewGroup) holder.itemView;
    }

    /**
     * Wires one main tab's ranking title strip and pager. The title count and page count both come
     * from pageCount, so position i in the strip matches page i in the pager.
     */
    public final void setupTabList(Activity activity, View view, int tab) {
        int pageCount = tabStates.get(tab).pageCount;
        RecyclerView tabTitles = view.findViewById(R.id.rank_header_tab_list);
        tabStates.get(tab).titleList = tabTitles;
        tabTitles.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        TabTitleAdapter tabTitlesAdapter = new TabTitleAdapter(activity, R.layout.bookstore_item4_rank_header_tab, pageCount, tab);
        tabTitlesAdapter.bindToRecyclerView(tabTitles);
        setupPager(activity, view, pageCount, tab);
        List<String> titles = new ArrayList<>();
        // pageCount equals rankInfos.size(), so get(index) stays in range. An empty title falls
        // back to a numbered label, so the page at index 2 becomes 分类3.
        for (int index = 0; index < pageCount; index++) {
            String title = tabStates.get(tab).rankInfos.get(index).getTitle();
            if (TextUtils.isEmpty(title)) {
                title = "分类" + (index + 1);
            }
            titles.add(title);
        }
        tabTitlesAdapter.setNewData(titles);
        tabTitlesAdapter.setOnItemClickListener((ba, tabView, adapterPosition) ->
                onTabItemClick(activity, view, tabTitles, tab, ba, tabView, adapterPosition));
        // Removing an existing decoration first keeps spacing from stacking when the strip is set
        // up again. Compact edge padding is used when the channel type is 3.
        if (tabTitles.getItemDecorationCount() > 0) {
            tabTitles.removeItemDecorationAt(0);
        }
        tabTitles.addItemDecoration(new EdgeItemDecoration(true, getData() != null && getData().getChannelType() == 3));

        if (tabStates.get(tab).rankInfos == null || tabStates.get(tab).rankInfos.size() == 0) {
            return;
        }
        // Page 0 is shown first, so it is reported with initial set to true, which sends an
        // exposure and no click.
        reportTabStat(0, tabStates.get(tab).rankInfos.get(0), true, tab);
    }

    /**
     * Connects the tab's pager to an adapter with pageCount pages and to a listener that keeps the
     * title strip and stats in step with swipes.
     */
    public final void setupPager(Activity activity, View view, int pageCount, int tab) {
        tabStates.get(tab).pager = view.findViewById(R.id.rank_header_tab_pager);
        tabStates.get(tab).pager.setAdapter(new PagerAdapter() {

            // Positions whose books were already shown once; setPrimaryItem skips them. It belongs
            // to this adapter instance, so a rebuilt pager starts empty.
            public Set<Integer> initializedPages = new HashSet<>();

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a new FrameLayout wrapper; the ranking layout is added into it
                // either from the cache or when the async inflation finishes.
                FrameLayout itemView = new FrameLayout(activity);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // 获取预加载的view，否则异步渲染
                if (tabStates != null && tabStates.get(tab) != null && tabStates.get(tab).pageViews != null && tabStates.get(tab).pageViews.get(position) != null) {
                    // The cached view may still sit in a wrapper the pager destroyed earlier, so
                    // it is detached before it is added again, since a view can have only one
                    // parent.
                    View p = tabStates.get(tab).pageViews.get(position);
                    if (p != null && p.getParent() != null) {
                        ((ViewGroup) p.getParent()).removeView(p);
                    }
                    itemView.addView(p);
                } else {
                    // With no cached view the page starts empty and inflateRankPage fills it
                    // later; a null rankInfo leaves the wrapper empty.
                    if (tabStates != null && tabStates.get(tab) != null && tabStates.get(tab).rankInfos != null) {
                        DataItemRankInfosBean rankInfo = tabStates.get(tab).rankInfos.get(position);
                        if (rankInfo != null) {
                            inflateRankPage(activity, itemView, rankInfo, position, tab);
                        }
                    }
                }
                // 添加到容器
                container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The wrapper itself is the page key, which matches isViewFromObject comparing
                // view and object by identity.
                return itemView;
            }

            // Runs when a page becomes current. A page with books is marked once and skipped
            // afterwards. A page without books shows its mask and starts a network fetch unless
            // one is already in flight.
            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);
                if (tabStates.get(tab).rankInfos == null || position >= tabStates.get(tab).pageCount) {
                    return;
                }
                DataItemRankInfosBean rankInfo = tabStates.get(tab).rankInfos.get(position);
                List<DataItemElement> books = rankInfo.getElements();
                View pageView = tabStates.get(tab).pageViews.get(position);
                // Returns while the async inflation has not put the page into pageViews, so a
                // fetch for that page waits for a later call.
                if (pageView == null) {
                    return;
                }
                if (books != null && books.size() != 0) {
                    // lastLoadedPage holds the most recently marked page, so staying on it returns
                    // at once.
                    if (tabStates.get(tab).lastLoadedPage == position) {
                        return;
                    }
                    // 已经处理过的页不再执行
                    if (initializedPages.contains(position)) {
                        return;
                    }
                    initializedPages.add(position);
                    // 存一下，代表这页已经渲染过了
                    tabStates.get(tab).lastLoadedPage = position;
                    return;
                }
                // Books are missing, so the mask covers the page until preloadRankData binds
                // fetched books.
                View mask = pageView.findViewById(R.id.mask);
                mask.setVisibility(View.VISIBLE);
                // preloadRankData sets the preload flag before the request and clears it on
                // failure, so one fetch runs at a time and a failed one can be retried.
                if (!rankInfo.hasPreloadData()) {
                    preloadRankData(tabStates.get(tab).rankInfos.get(position), position, tab);
                }
            }
        });
        // Swipes go through the same changeTab path as title taps.
        tabStates.get(tab).pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Read before changeTab, because changeTab sets selectedPage to i. When a title
                // tap already moved the pager, the value is unchanged, so no slide is reported and
                // the strip is not scrolled.
                boolean selectChanged = i != tabStates.get(tab).selectedPage;
                changeTab(activity, view, tabStates.get(tab).titleList, tab, i);
                if (!selectChanged) {
                    return;
                }
                if (tabStates.get(tab).titleList != null) {
                    tabStates.get(tab).titleList.scrollToPosition(i);
                }
                // Reached only when the page changed by swiping, so the strip scrolls to the new
                // title and a slide event is sent.
                reportPageSlide(i, tab);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            // Sends the slide event with the new page's ranking title; the title stays null when i
            // is outside rankInfos.
            public final void reportPageSlide(int i, int tab) {
                String pageName = null;
                if (tabStates.get(tab).rankInfos != null && tabStates.get(tab).rankInfos.size() > i) {
                    pageName = tabStates.get(tab).rankInfos.get(i).getTitle();
                }
                new StatEvent.StatEventBuilder("jingxuan")
                        .setEventId("jingxuan_tab_page_sliding_changed")
                        .setPageId(pageId)
                        .setNodeId(String.valueOf(getData().getNodeId()))
                        .setPageId(getPageKey())
                        .setContentId(String.valueOf(getData().getId()))
                        .setTitle(pageName)
                        .build().report();
            }
        });
    }

    /**
     * AsyncLayoutInflater inflates off the main thread and calls back on it. The callback adds the
     * layout to the wrapper, caches the wrapper in pageViews and either shows the mask or binds
     * the books.
     */
    public final void inflateRankPage(Context context, ViewGroup rankPageLayout, DataItemRankInfosBean rankInfo, int position, int tab) {
        new AsyncLayoutInflater(context).inflate(R.layout.bookstore_item4_rank_page_single, null, (view, resid, parent) -> {
            rankPageLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (tabStates != null && tabStates.get(tab) != null && tabStates.get(tab).pageViews != null) {
                // The wrapper, not the inflated child, is cached, so instantiateItem and
                // preloadRankData later find this whole page by position.
                tabStates.get(tab).pageViews.put(position, rankPageLayout);
            }
            List<DataItemElement> books = rankInfo.getElements();
            if (books == null || books.isEmpty()) {
                rankPageLayout.findViewById(R.id.mask).setVisibility(View.VISIBLE);
            } else {
                rankPageLayout.findViewById(R.id.mask).setVisibility(View.GONE);
                bindBookList(position, rankPageLayout, rankInfo, tab);
            }
        });
    }

    /**
     * 加载书籍
     */
    public final void bindBookList(int position, View view, DataItemRankInfosBean rankInfo, int tab) {
        // Builds a horizontal book list whose adapter groups the ranking's books into rows of
        // three or four and numbers them by rank.
        view.findViewById(R.id.mask).setVisibility(View.GONE);
        // With the default displayStyle of 2 this is false. Style 1 on page 0 leaves out the first
        // book and shows rows of three.
        boolean hasRankTitle = position == 0 && displayStyle == 1;
        // 设置绑定书籍的内容
        RecyclerView pageContainer = view.findViewById(R.id.book_list);
        // The spacing decoration is added only once, so rebinding the same page does not stack
        // offsets.
        if (pageContainer.getItemDecorationCount() == 0) {
            pageContainer.addItemDecoration(new BookSpacingDecoration());
        }
        pageContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public final int threshold = CommonUtility.dip2px(20f);

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Any positive argument asks whether the list can still scroll right, so the right
                // mask stays visible until the end of the row is reached.
                if (recyclerView.canScrollHorizontally(threshold)) {
                    view.findViewById(R.id.right_mask).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.right_mask).setVisibility(View.INVISIBLE);
                }
            }
        });
        pageContainer.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        List<DataItemElement> books = rankInfo.getElements();
        // The main tab index is passed as the variant, so tab 2 shows author names in
        // bindBookMeta.
        BookItemAdapter adapter = new BookItemAdapter(hasRankTitle ? 3 : 4, getData().getElements().get(tab).getNodeId(), tab);
        adapter.bindToRecyclerView(pageContainer);
        adapter.setTabTitle(getData().getElements().get(tab).getTitle());
        adapter.setRankTitle(rankInfo.getTitle());
        adapter.setNodeId(getData().getNodeId() + "");
        adapter.setPageId(this.pageId);
        adapter.setArtificial(rankInfo.getArtificial());
        // Splitting adds the rows to the adapter and refreshes it, so it runs last, after every
        // field the cells read has been set.
        adapter.splitIntoPages(hasRankTitle, books);
    }

    /**
     * 改变选中的tab
     *
     * @param i 选中的id
     */
    public final void changeTab(Activity activity, View tabView, RecyclerView tabList, int tab, int i) {
        // Re-selecting the current page does nothing, which also stops the pager callback from
        // reporting a title tap a second time.
        if (tabStates.get(tab).selectedPage == i) {
            return;
        }
        // 加载tab的样式
        updateTabSelection(activity, tabView, tabList, tab, i);
        // Sends a click and an exposure for page i, even when updateTabSelection returned early on
        // a null argument.
        reportTabStat(i, tabStates.get(tab).rankInfos.get(i), false, tab);
    }

    /**
     * 选中主tab
     */
    public final void selectTab(int tab) {
        // Content is swapped before selectedTab changes; refreshTab then restyles the titles and
        // reports the new main tab.
        if (selectedTab == tab) {
            return;
        }
        showTabContent(tab);
        this.selectedTab = tab;
        refreshTab(tab, null);
    }

    /**
     * Restyles the main titles with reporting turned on, unlike the silent styling call in
     * initTabs.
     */
    public final void refreshTab(int tab, View headerView) {
        updateTabStyles(tab, headerView, true);

    }

    /**
     * The selected main title gets 16sp text and the c201 color, and the others get 14sp and the
     * level-three color. Reporting is optional so initial styling sends nothing.
     */
    public final void updateTabStyles(int tab, View v, boolean report) {
        this.firstTabText.setTextSize(tab == 0 ? 16 : 14);
        this.firstTabText.setTextColor(CommonUtility.getColor(tab == 0 ? R.color.text_color_c201 : R.color.text_level3_4_color));
        this.secondTabText.setTextSize(tab == 1 ? 16 : 14);
        this.secondTabText.setTextColor(CommonUtility.getColor(tab == 1 ? R.color.text_color_c201 : R.color.text_level3_4_color));
        // The third title is styled only when visible, so with two elements it keeps its hidden
        // state.
        if (this.thirdTabText != null && this.thirdTabText.getVisibility() != View.GONE) {
            this.thirdTabText.setTextSize(tab == 2 ? 16 : 14);
            this.thirdTabText.setTextColor(CommonUtility.getColor(tab == 2 ? R.color.text_color_c201 : R.color.text_level3_4_color));
        }

        // 上报tab
        if (report) {
            reportTabExposure(tab, false);
        }
    }

    /**
     * The event carries the tab title as ext2 and, when the tab has stat params, its column id as
     * cl_extra.
     */
    public final void reportTabExposure(int tab, boolean skipClick) {
        HashMap<String, String> eventTable = new HashMap<>();
        DataItemElement tabElement = getData().getElements().get(tab);
        eventTable.put("ext2", tabElement.getTitle());
        StatParam params = tabElement.getStatParams();
        if (params != null) {
            eventTable.put("cl_extra", params.getColumnId());
        }
        // true sends through StatEvent and false through StatEvent2. exposeItem uses true for every
        // tab and false once more for the selected one.
        if (skipClick) {
            new StatEvent.StatEventBuilder("jingxuan")
                    .setPageId(pageId)
                    .setBlockId("cl_tab")
                    .setModuleType("column")
                    .setParams(eventTable)
                    .setNodeId(String.valueOf(tabElement.getNodeId()))
                    .build().report();
        } else {
            new StatEvent2.StatEventBuilder("jingxuan")
                    .setPageId(pageId)
                    .setBlockId("cl_tab")
                    .setModuleType("column")
                    .setParams(eventTable)
                    .setNodeId(String.valueOf(tabElement.getNodeId()))
                    .build().report();
        }
    }

    /**
     * Position is 1-based, so page 0 is reported as 1. With a null rankInfo the event table stays
     * empty.
     */
    public final void reportTabStat(int index, DataItemRankInfosBean rankInfo, boolean initial, int tab) {
        HashMap<String, String> eventTable = new HashMap<>();
        if (rankInfo != null) {
            eventTable.put("cl_nodeid", String.valueOf(getData().getElements().get(tab).getId()));
            eventTable.put("ext1", String.valueOf(getData().getElements().get(tab).getTitle()));
            eventTable.put("ext2", String.valueOf(rankInfo.getTitle()));
        }
        // 初次展示时只上报曝光
        if (!initial) {
            // Initial display sends only the exposure; a selection change sends a click followed
            // by an exposure.
            ItemStatReporter.reportRankClick(this, rankInfo, "tab", null, index + 1, eventTable, statColumn);
        }
        ItemStatReporter.reportRankExpose(this, rankInfo, "tab", null, index + 1, eventTable, statColumn);
    }

    /**
     * Always hides the dot on the title, then applies the selected or unselected background, color
     * and typeface.
     */
    public final void styleTab(Activity activity, View itemView, boolean selected) {
        TextView titleView = itemView.findViewById(R.id.rank_header_tab_text);
        ImageView dotView = itemView.findViewById(R.id.rank_header_tab_dot);
        if (dotView != null && dotView.getVisibility() != View.GONE) {
            dotView.setVisibility(View.GONE);
        }
        if (selected) {
            itemView.setBackgroundResource(R.drawable.select);
            titleView.setTextColor(activity.getResources().getColor(R.color.text_color_c205));
            // If the medium typeface cannot be set, the default typeface is used and the error is
            // logged.
            try {
                titleView.setTypeface(FontUtils.sansSerifMediumTypeface);
            } catch (Exception e) {
                titleView.setTypeface(Typeface.DEFAULT);
                Log.e("BaseRankH2V4Style", "" + e);
            }
        } else {
            itemView.setBackgroundResource(R.drawable.tab);
            titleView.setTextColor(activity.getResources().getColor(R.color.text_color_c202));
            titleView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * 更新选中的样式
     */
    public final void updateTabSelection(Activity activity, View view, RecyclerView recyclerView, int tab, int i) {
        // Returns without changes when the activity, header view or title list is missing, or when
        // page i is already selected.
        if (activity == null || view == null || recyclerView == null) {
            return;
        }
        if (tabStates.get(tab).selectedPage == i) {
            return;
        }
        // The previous title is unstyled only if its holder is laid out. Titles drawn later get
        // their style from selectedPage in TabTitleAdapter.convert.
        if (tabStates.get(tab).selectedPage > -1) {
            ViewGroup holder = findItemView(recyclerView, tabStates.get(tab).selectedPage);
            if (holder != null) {
                styleTab(activity, holder, false);
            }
        }
        // selectedPage is set before the pager moves. setCurrentItem then fires onPageSelected,
        // and that callback's changeTab finds i already selected and returns, so a tap is not
        // counted twice.
        tabStates.get(tab).selectedPage = i;
        ViewGroup vg2 = findItemView(recyclerView, i);
        // 部分tab的holder还没有展示，此时为null
        if (vg2 != null) {
            styleTab(activity, vg2, true);
        }
        // 滚动到对应的页面
        if (tabStates.get(tab).pager != null) {
            // Jumps without animation to the page that matches the tapped title.
            tabStates.get(tab).pager.setCurrentItem(tabStates.get(tab).selectedPage, false);
        }
    }

    /**
     * Only the selected case changes state; it records index as the selected page of the current
     * main tab.
     */
    public final void updateSelectedPage(View itemView, DataItemRankInfosBean rankInfo, int index, boolean selected) {
        if (selected) {
            if (tabStates.get(selectedTab).selectedPage == index) {
                return;
            }
            tabStates.get(selectedTab).selectedPage = index;
        }
    }

    /**
     * Draws the ranking titles of one main tab and styles the one matching that tab's
     * selectedPage.
     */
    public class TabTitleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public final WeakReference<Activity> activityRef;

        public final int pageCount;

        public final int tab;

        public TabTitleAdapter(Activity activity, int layoutResId, int pageCount, int tab) {
            super(layoutResId);
            activityRef = new WeakReference<>(activity);
            mData = new ArrayList<>();
            this.pageCount = pageCount;
            this.tab = tab;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void convert(BaseViewHolder holder, int position) {
            // Title holders are not recycled, so each keeps the style styleTab gave it and
            // findItemView can restyle it later.
            holder.setIsRecyclable(false);
            if (getData().get(position) == null) {
                return;
            }
            TextView titleView = holder.getView(R.id.rank_header_tab_text);
            if (!TextUtils.isEmpty(mData.get(position))) {
                titleView.setText(mData.get(position));
            }
            // Only positions inside pageCount have a ranking entry to style against.
            if (position < pageCount) {
                ViewGroup itemView = (ViewGroup) holder.itemView;
                DataItemRankInfosBean rankInfo = tabStates.get(tab).rankInfos.get(position);
                boolean selected;
                selected = position == tabStates.get(tab).selectedPage;
                styleTab(activityRef.get(), itemView, selected);
                updateSelectedPage(itemView, rankInfo, position, selected);
            }
        }
    }

    /**
     * Shows the more holder and routes taps to openRankIndex; it does nothing when the view or
     * holder is missing.
     */
    public final void bindMoreButton(View view) {
        if (view == null) {
            return;
        }
        View morePage = view.findViewById(R.id.more_holder);
        if (morePage == null) {
            return;
        }
        morePage.setVisibility(View.VISIBLE);
        morePage.setOnClickListener(this::openRankIndex);
    }

    /**
     * Spaces the ranking titles: the first gets a start inset, the last a 12dp end gap, and all
     * others an 8dp end gap.
     */
    public static class EdgeItemDecoration extends RecyclerView.ItemDecoration {

        public final boolean compact;

        public EdgeItemDecoration(boolean landscape, boolean compact) {
            this.compact = compact;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent == null) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            // Start inset in dp: 8 when compact, 22 otherwise; dip2px converts it to pixels.
            int paddingStart = compact ? 8 : 22;
            // The first position is checked first, so a single title gets the start inset rather
            // than the 12dp end gap.
            if (position == 0) {
                outRect.set(CommonUtility.dip2px(paddingStart), 0, itemSpacing * 2, 0);
            } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, lastItemSpacing, 0);
            } else {
                outRect.set(0, 0, itemSpacing * 2, 0);
            }
        }
    }

    /**
     * 书本间距
     */
    public static class BookSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gives every book row a left gap of twice itemSpacing, and a right gap of itemSpacing, or
         * lastItemSpacing on the last row.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent == null) {
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.set(itemSpacing * 2, 0, itemSpacing, 0);
            } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                outRect.set(itemSpacing * 2, 0, lastItemSpacing, 0);
            } else {
                outRect.set(itemSpacing * 2, 0, itemSpacing, 0);
            }
        }
    }

    /**
     * 每页的数据
     */
    public static class BookPage {
        /**
         * Holds the books of one row; splitIntoPages assigns subList views of the ranking's book
         * list.
         */
        public List<DataItemElement> elements = new ArrayList<>();
    }

    /**
     * Shows a ranking's books as rows of itemsPerRow cells, each numbered with its rank and
     * reported when bound and when clicked.
     */
    public static class BookItemAdapter extends BaseQuickAdapter<BookPage, BaseViewHolder> {

        public String rankTitle;

        public String tabTitle;

        public int itemsPerRow;

        public String nodeId;

        public long elementNodeId;

        public String pageId;

        /**
         * 序号是否后移一位
         */
        public boolean indexOffset;

        public int artificial;

        /**
         * The main tab index this adapter belongs to; bindBookMeta shows author names when it is
         * 2.
         */
        public final int variant;

        public BookItemAdapter(int spanCount, long nodeId, int variant) {
            super(null);
            this.itemsPerRow = spanCount;
            this.elementNodeId = nodeId;
            this.variant = variant;
        }

        /**
         * Exposures go through StatEvent and clicks through StatEvent2. Each carries tab and
         * ranking titles, the element node id, the artificial flag and the book's column id when
         * present.
         */
        public static void reportBookStat(DataItemElement book, String tabTitle, String rankTitle, int index, boolean isExpose, String pageId, String nodeId, long elementNodeId, int artificial) {
            if (book == null) {
                return;
            }
            HashMap<String, String> mapStat = new HashMap<>();
            mapStat.put("ext1", tabTitle);
            mapStat.put("ext2", rankTitle);
            mapStat.put("cl_nodeid", String.valueOf(elementNodeId));
            mapStat.put("artificial", String.valueOf(artificial));
            StatParam params = book.getStatParams();
            if (params != null) {
                mapStat.put("cl_extra", params.getColumnId());
            }
            if (isExpose) {
                new StatEvent.StatEventBuilder("jingxuan")
                        .setPageId(pageId)
                        .setModuleType("column")
                        .setBlockId("bid")
                        .setNodeId(nodeId)
                        .setItemId(String.valueOf(book.getId()))
                        .setPosition(index)
                        .setParams(mapStat)
                        .build().report();
            } else {
                new StatEvent2.StatEventBuilder("jingxuan")
                        .setPageId(pageId)
                        .setModuleType("column")
                        .setBlockId("bid")
                        .setNodeId(nodeId)
                        .setItemId(String.valueOf(book.getId()))
                        .setPosition(index)
                        .setParams(mapStat)
                        .build().report();
            }
        }

        /**
         * The last row uses its own layout. Layout ids serve as view types, so
         * onCreateDefViewHolder inflates viewType directly.
         */
        @Override
        public int getDefItemViewType(int position) {
            if (position == getDataCount() - 1) {
                return R.layout.rank_item_last;
            }
            return R.layout.rank_item;
        }

        /**
         * Returns a holder built from a null view when no context is set.
         */
        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (mContext != null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(viewType, parent, false);
            }
            return createBaseViewHolder(view);
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public void setTabTitle(String tabTitle) {
            this.tabTitle = tabTitle;
        }

        public void setRankTitle(String rankTitle) {
            this.rankTitle = rankTitle;
        }

        /**
         * Binds every cell slot of a row. bindBookCell hides slots past the row's size, so a short
         * last row shows only its books.
         */
        @Override
        public void convert(BaseViewHolder holder, int position) {
            View itemView = holder.itemView;
            int spanCount = itemsPerRow;
            // The fourth slot is made visible only for four-per-row rows.
            if (spanCount == 4) {
                itemView.findViewById(R.id.book_item4).setVisibility(View.VISIBLE);
            }

            BookPage page = getData().get(position);

            for (int currentPosition = 0; currentPosition < itemsPerRow; currentPosition++) {
                bindBookCell(itemView, page, position, currentPosition);
            }
        }

        /**
         * Finds the slot view by the resource name book_item1 to book_item4. It fills the title,
         * rank number, cover and metadata, and reports the exposure.
         */
        public final void bindBookCell(View itemView, BookPage page, int pageIndex, int index) {
            int id = CommonUtility.getResIdByName("book_item" + (index + 1), R.id.class);
            // Missing slots are hidden and lose their listener, so a hidden cell cannot open a
            // stale book.
            if (index >= page.elements.size()) {
                if (id > 0) {
                    itemView.findViewById(id).setVisibility(View.GONE);
                    itemView.findViewById(id).setOnClickListener(null);
                }
            } else {
                View bookView = itemView.findViewById(id);
                DataItemElement book = page.elements.get(index);
                TextView tvTitle = bookView.findViewById(R.id.book_name);
                TextView tvIndex = bookView.findViewById(R.id.index);
                TextView tvType = bookView.findViewById(R.id.tv_tag1);
                TextView describe = bookView.findViewById(R.id.tv_tag2);
                tvTitle.setText(book.getTitle());
                // Rank number from the row and slot: with four per row, row 1, slot 2 gives
                // 1*4+2+1 = 7.
                int realIndex = pageIndex * itemsPerRow + index + 1;
                tvIndex.setTextColor(CommonUtility.getColor(BaseBookItem.getRankColor(realIndex)));
                // The color is picked before the shift, so with indexOffset the text shows 8 while
                // the color comes from rank 7.
                realIndex = indexOffset ? realIndex + 1 : realIndex;
                if (book.getImg() != null && book.getImg().length > 0) {
                    ImageView cover = bookView.findViewById(R.id.book_cover);
                    ImageLoader2.loadImage(cover, book.getImg()[0]);
                }
                String indexStr = String.valueOf(realIndex);
                tvIndex.setText(indexStr);

                bindBookMeta(book, tvType, describe);

                int finalIndex = realIndex;
                bookView.setOnClickListener((v) -> onBookClick(book, finalIndex, v));
                // An exposure is sent every time a cell is bound, including rebinding during
                // scrolls.
                reportBookStat(book, tabTitle, rankTitle, realIndex, true, pageId, nodeId, elementNodeId, artificial);
            }
        }

        /**
         * Fills the tag and description lines with category or author and the reading count.
         */
        public final void bindBookMeta(DataItemElement book, TextView tvType, TextView describe) {
            // 阅读数转换
            String statUser;
            try {
                long num = Long.parseLong(book.getReadingNum());
                // Below 10000 the count is shown as is, so 9876 gives "9876 人在读". Larger counts go
                // through CountFormatter.
                if (num < 10000L) {
                    statUser = num + " 人在读";
                } else {
                    statUser = CountFormatter.format(num, "人在读");
                }
                describe.setText(statUser);
            } catch (Exception e) {
                // A count that does not parse as a long is shown as its raw text.
                statUser = book.getReadingNum();
            }

            // 处理分类
            String subCategory = book.getDisplayTag();
            if (TextUtils.isEmpty(subCategory)) {
                subCategory = book.getSubCategory();
            }
            if (!TextUtils.isEmpty(subCategory)) {
                String temp = subCategory;
                // Categories longer than four characters keep three plus an ellipsis, so a
                // five-character tag becomes three characters and "…", while a four-character tag
                // is kept whole.
                if (subCategory.length() > 4) {
                    StringBuilder result = new StringBuilder(subCategory.substring(0, 3));
                    result.append("…");
                    temp = result.toString();
                }
                tvType.setText(temp);
                tvType.setTextColor(CommonUtility.getColor(R.color.display_tag_color));
                // The separator is added only when a category is shown, so the description reads
                // "tag · count".
                if (!TextUtils.isEmpty(statUser)) {
                    statUser = " · " + statUser;
                }
            }
            describe.setText(statUser);

            // 取作者名
            if (variant == 2) {
                String author = book.getAuthor();
                if (TextUtils.isEmpty(author)) {
                    return;
                }
                if (author.length() > 4) {
                    StringBuilder result = new StringBuilder(author.substring(0, 3));
                    // Three CJK characters take 9 UTF-8 bytes and keep the three-character cut.
                    // Mostly single-byte text keeps four characters: "abcdef" becomes "abcd…".
                    if (result.toString().getBytes(StandardCharsets.UTF_8).length < 8) {
                        result = new StringBuilder(author.substring(0, 4));
                        result.append("…");
                    } else {
                        result.append("…");
                    }
                    author = result.toString();
                }
                tvType.setText(author);
                tvType.setTextColor(CommonUtility.getColor(R.color.author_color));
                describe.setText(" · " + subCategory);
            }
        }

        /**
         * Opens the book only when its link is valid, but reports the click in either case.
         */
        private void onBookClick(DataItemElement book, int index, View view) {
            if (UrlRouter.isValidUrl(book.getQurl())) {
                UrlRouter.openUrlInActivity((Activity) getRecyclerView().getContext(), book.getQurl());
            }
            reportBookStat(book, tabTitle, rankTitle, index, false, pageId, nodeId, elementNodeId, artificial);
        }

        public void setArtificial(int artificial) {
            this.artificial = artificial;
        }

        /**
         * Groups books into rows of itemsPerRow. With no gap, 10 books and four per row give rows
         * 0-3, 4-7 and 8-9. With the gap, the first book is left out, so ten books at three per
         * row give rows 1-3, 4-6 and 7-9.
         */
        public void splitIntoPages(boolean handleIndexGap, List<DataItemElement> books) {
            int current = handleIndexGap ? 1 : 0;
            indexOffset = handleIndexGap;
            if (books == null || books.size() == 0) {
                return;
            }
            // The last row takes whatever is left, so it can be shorter than itemsPerRow.
            while (current < books.size()) {
                BookPage page = new BookPage();
                if (current + itemsPerRow > books.size()) {
                    page.elements = books.subList(current, books.size());
                } else {
                    page.elements = books.subList(current, current + itemsPerRow);
                }
                current += itemsPerRow;
                addData(page);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
    }

    /**
     * Fetches the books of an empty ranking page by its id and, on success, appends them to the
     * ranking and rebinds the cached page view.
     */
    public final void preloadRankData(DataItemRankInfosBean rankInfo, int index, int tab) {
        // No request is made unless NetworkInterceptUtils.isNetReqInterceptOn() returns true.
        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
            return;
        }
        // Marked before the request so setPrimaryItem does not start a second fetch. Every failure
        // path below clears the flag so a later visit can retry.
        rankInfo.setPreloadData(true);

        GetDataByRankIdTask task = new GetDataByRankIdTask(new NetTaskListener() {
            public WeakReference<Activity> activityRef = new WeakReference<>(BaseRankV3Style.this.getActivity());

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String jsonString, long l) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    if (jsonArray.length() == 0) {
                        return;
                    }
                    // Only the first node of the response array is read.
                    NodeBean dataNode = JsonParser.fromJson(jsonArray.get(0).toString(), NodeBean.class);
                    if (activityRef == null || ActivityUtils2.isDestroyed(activityRef.get())) {
                        rankInfo.setPreloadData(false);
                        return;
                    }
                    if (tabStates.get(selectedTab).pageViews == null) {
                        rankInfo.setPreloadData(false);
                        return;
                    }
                    if (dataNode == null || dataNode.getData() == null || dataNode.getData().getElements() == null || dataNode.getData().getElements().size() == 0) {
                        rankInfo.setPreloadData(false);
                        return;
                    }
                    // Appending and binding touch views, so they run on the UI thread.
                    activityRef.get().runOnUiThread(() -> appendBooks(rankInfo, dataNode, index, tab));
                } catch (Exception e) {
                    rankInfo.setPreloadData(false);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                // A failed connection clears the flag so the next time the page becomes current it
                // can fetch again.
                rankInfo.setPreloadData(false);
            }

            // Fetched books are added after any already held, and bindBookList builds a new
            // adapter on the cached page so the numbering covers the whole list.
            private void appendBooks(DataItemRankInfosBean rankInfo, NodeBean dataNode, int index, int tab) {
                rankInfo.getElements().addAll(dataNode.getData().getElements());
                bindBookList(index, tabStates.get(tab).pageViews.get(index), rankInfo, tab);
            }
        }, rankInfo.getId());
        TaskScheduler.getInstance().addTask(task);
    }

}
