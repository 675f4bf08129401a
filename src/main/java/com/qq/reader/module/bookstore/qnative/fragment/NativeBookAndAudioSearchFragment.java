package com.qq.reader.module.bookstore.qnative.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.NativeBookStoreAndAudioSearchActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.readertask.protocol.BookReleaseAlertTask;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.NavBarUtil;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.adv.ExternalAdvCard;
import com.qq.reader.module.bookstore.qnative.PageDataLoadService;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeSearchResultPage;
import com.qq.reader.module.bookstore.qnative.page.impl.PageData;
import com.qq.reader.module.bookstore.search.AbsOppoSearchTabView;
import com.qq.reader.module.bookstore.search.SearchTabEventAdapter;
import com.qq.reader.module.bookstore.search.SearchTabEventListener;
import com.qq.reader.module.bookstore.search.SearchTabLoader;
import com.qq.reader.module.bookstore.search.SearchTabView;
import com.qq.reader.module.bookstore.search.SearchTabView2;
import com.qq.reader.module.bookstore.search.SearchXListFooter;
import com.qq.reader.module.bookstore.search.TitleSearchTabView;
import com.qq.reader.module.bookstore.search.card.SearchBaseCard;
import com.qq.reader.search.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.view.EmptyView;
import com.qq.reader.view.animation.ScrollHideController;
import com.qq.reader.view.pullupdownlist.XListView;
import com.tencent.mars.xlog.Log;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;
import app.login.IntTask;
import app.ui.toast.ReaderToast;
import bookstore.adapter.CardListAdapter;
import reader.util.ViewFader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 书和听书的搜索结果页
 */
public class NativeBookAndAudioSearchFragment extends NativePageFragment
    implements AbsOppoSearchTabView.SearchTabSubClickListener {

    /**
     * Tag for debug logs about tab setup and filter display.
     */
    private static final String TAG = "NativeBookAndAudioSearchFragment";
    /**
     * Argument key under which newInstance stores the search type; initViews reads it back into
     * searchType.
     */
    private static final String KEY_TYPE = "key_type";
    /* 默认的过滤参数 */
    private static final String FILTER_PARAMETER = "{\"actionTag\":\",-1,-1,-1,-1,0\",\"actionId\":\"\"}";
    /**
     * Bundle keys shared by the missing-book dialog and the 507 handler, which must use the same
     * strings to read the names back.
     */
    private static final String BOOKNAME = "bookname";
    private static final String AUTHORNAME = "authorname";
    /**
     * Keys of the data bundle that doSearch attaches to message 500002 and handleMessage reads.
     */
    private static final String HASFILTER = "hasFilter";
    private static final String ISFROMFILTER = "isFromFilter";
    /**
     * Keys inside searchArgs, the bundle handed to PageService to build the result page.
     */
    private static final String SEARCHPARAMS = "searchParams";
    private static final String SEARCHKEY = "searchkey";
    /**
     * Tag for error stack traces and error logs.
     */
    private static final String TAGERROR = "NativeBookStoreSearchActivity";
    /**
     * Carries state between successive ViewFader.onScrollDirection calls, so the header can fade
     * by scroll direction.
     */
    public ViewFader.FadeState scrollState = new ViewFader.FadeState();
    /* 使用的 type */
    public String searchType;
    public NativeBasePage basePage = null;
    public String searchKey = "";
    /* 加载中的 view */
    public View loadingView = null;
    /* searchtab的 view */
    public SearchTabView2 searchTabView;
    public TextView emptyTitleView;
    public TextView moreFilterButton;
    public View filterContainer;
    /* 过滤列表显示 */
    public View tagContainer;
    /* 过滤列表标题 */
    public View filterBarTitle;
    /* 过滤列表 */
    public View filterBar;
    /**
     * Shows "current / total" result pages; updated by the scroll listener, onFirstPageLoaded and
     * showFilterTags.
     */
    public TextView pageIndicator;
    /**
     * Shown for an empty key or a search with no results that was not started from a filter.
     */
    public EmptyView emptyView;
    /**
     * Tapping it reruns the last recorded SearchParams.
     */
    public EmptyView networkErrorView;
    /**
     * Shown below the top when a filter search returns no cards; see updateNoResultView.
     */
    public View noResultView;
    public View headerView;
    public SearchXListFooter listFooter;
    /**
     * Set by setSearchParams; initViews uses it to pick searchstate, and reportSearchResult sends
     * it as filter_info.
     */
    public String filterParamString;
    /**
     * Created in onCreate, which runs before onCreateView, so every view callback and search can
     * post to it; its messages come back to handleMessage.
     */
    public WeakHandler mHandler;
    public View retryView = null;
    /**
     * Base request bundle, built once in initViews; doSearch rewrites its key and filter, and
     * loadNextPage copies it before adding page fields so the base keeps the first-page values.
     */
    public Bundle searchArgs = null;
    public int pendingState = 0;
    /* 列表 */
    public XListView listContainer = null;
    public XListView resultList = null;
    /**
     * Created lazily by loadPageFromBundle and then rebound to each new holdPage rather than
     * replaced.
     */
    public CardListAdapter adapter;
    /**
     * Last page number written to pageIndicator; the scroll listener compares against it so the
     * text is set only when the page changes.
     */
    public int currentPageIndex = -1;
    /**
     * URL-encoded key of the last page built while visible; compared with the encoded input box
     * text to tell whether the query changed.
     */
    public String lastSearchKey;
    /**
     * Last requested search; null until doSearch first runs, and then reused by the network-error
     * view and setUserVisibleHint.
     */
    public SearchParams searchParams;
    public ScrollHideController scrollController;
    /**
     * Reset to 0 by every new search and pre-incremented by loadNextPage, so the first extra page
     * requested is 1.
     */
    public int searchPageNo = 0;
    /**
     * Set by setSearchParams and loadNextPage, cleared by handlePageMessage and showLoadError;
     * while true loadNextPage does nothing, so overlapping page requests are dropped.
     */
    public boolean isLoading = false;
    public boolean isVisibleToUser = false;
    /**
     * Makes the automatic load-more in handlePageMessage fire at most once per search; doSearch
     * clears it.
     */
    public boolean loadMoreTriggered = false;
    public DialogWrapper searchDialog;
    public View rootView;
    /**
     * Captured in onAttach; createSearchDialog inflates and builds the dialog with it.
     */
    public Activity mActivity;
    /** The results the search activity collected (its handlePageData). */
    public PageData resultPage;

    /**
     * The type travels in the arguments so it survives fragment recreation; initViews copies it
     * into searchType.
     */
    public static NativeBookAndAudioSearchFragment newInstance(String type) {
        NativeBookAndAudioSearchFragment fragment = new NativeBookAndAudioSearchFragment();
        Bundle argument = new Bundle();
        argument.putString(KEY_TYPE, type);
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Asset path of the tab definitions used when holdPage brings none: the audio list for the
     * audio type, the default JSON otherwise.
     */
    public String getSearchTabInfoPath() {
        if ("听书".equals(searchType)) {
            return "search/search_audio_tab_info.txt";
        } else {
            return "search/default_search_tab_info.json";
        }
    }

    /**
     * Returns the filter of the last doSearch, or an empty string before any search.
     */
    public String getSearchParams() {
        String searchParams2 = "";
        if (this.searchParams != null) {
            searchParams2 = this.searchParams.filterParams;
        }
        return searchParams2;
    }

    /**
     * History key of the host search activity for statistics; empty when the host is some other
     * activity or none.
     */
    public final String getActivitySearchKey() {
        if (getFromActivity() == null || !(getFromActivity() instanceof NativeBookStoreAndAudioSearchActivity)) {
            return "";
        }
        return ((NativeBookStoreAndAudioSearchActivity) getFromActivity()).getHistoryStoreKey();
    }

    /**
     * Reads the live text of the host's search box each time, so it reflects edits made since the
     * last search; empty when hosted elsewhere.
     */
    public final String getInputText() {
        if (getFromActivity() == null || !(getFromActivity() instanceof NativeBookStoreAndAudioSearchActivity)) {
            return "";
        }
        return ((NativeBookStoreAndAudioSearchActivity) getFromActivity()).getSearchInput().getText().toString();
    }

    /**
     * Read once when initViews builds searchArgs, so the URL is fixed by the type known at that
     * moment.
     */
    public String getSearchResultUrl() {
        if ("听书".equals(searchType)) {
            return ReaderUrls.SERVER_URL + "newaudiosearch?";
        }
        return ReaderUrls.SEARCH_URL;
    }

    /**
     * Never below 1, so the indicator never shows "/ 0". The count is read from holdPage.
     */
    public int getTotalPageCount(NativeBasePage page) {
        // Example: totalPage 0 gives 1 and totalPage 7 gives 7; any page that is not a
        // NativeSearchResultPage leaves the result at 1.
        int maxPageNumber = 1;
        if (page instanceof NativeSearchResultPage) {
            NativeSearchResultPage pageData = (NativeSearchResultPage) holdPage;
            maxPageNumber = Math.max(pageData.totalPage, 1);
        }
        return maxPageNumber;
    }

    /**
     * The visibility change is posted to mHandler, so it happens after this returns; the method
     * returns false in every path.
     */
    public final boolean updateNetworkErrorView() {
        if (networkErrorView == null) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view appears only while request interception is not enabled.
                if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                    networkErrorView.setVisibility(View.VISIBLE);
                } else {
                    networkErrorView.setVisibility(View.GONE);
                }
            }
        });

        return false;
    }

    /**
     * 隐藏重试的 view
     */
    public void hideRetryView() {
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves emptyView and noResultView untouched; callers that need them changed do so
     * themselves.
     */
    public void showListView() {
        hideRetryView();
        if (listContainer != null) {
            listContainer.setVisibility(View.VISIBLE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** The activity's collected results changed: the list shows them anew. */
    public void notifyPageChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Compact flavors skip the dismissal; onPageHide calls this.
     */
    public void hideSearchTab() {
        if (searchTabView != null && getFromActivity() != null && !DeviceUtils.isCompactFlavor()) {
            searchTabView.dismissForActivity(getFromActivity());
        }
    }

    /**
     * Wires every view of the page; called from onViewCreated, so mHandler from onCreate already
     * exists when the delayed task below is posted.
     */
    public void initViews(View view) {
        // searchType must be read before searchArgs is built, because both the search_type entry
        // and the result URL depend on it.
        if (getArguments() != null) {
            searchType = getArguments().getString(KEY_TYPE);
        }
        headerView = view.findViewById(R.id.search_header_outer);

        // Built only while searchArgs is null, so a rebuilt view keeps the earlier request bundle.
        if (searchArgs == null) {
            searchArgs = new Bundle();
            // searchstate is 0 when the filter is the default string or empty, 1 for any other
            // filter.
            if (FILTER_PARAMETER.equals(filterParamString)
                || TextUtils.isEmpty(filterParamString)) {
                searchArgs.putInt("searchstate", 0);
            } else {
                searchArgs.putInt("searchstate", 1);
            }
            searchArgs.putString("KEY_JUMP_PAGENAME", "search");
            // Encoded the same way as the comparisons in setUserVisibleHint and
            // refreshIfQueryChanged, so the stored and current keys match when the text is
            // unchanged.
            String searchKey2 = URLEncoder.encode(getInputText());
            searchArgs.putString(SEARCHKEY, searchKey2);
            searchArgs.putInt("searchpageNO", searchPageNo);
            searchArgs.putString(SEARCHPARAMS, filterParamString);
            searchArgs.putString("search_type", searchType);
            searchArgs.putString("search_result_url", getSearchResultUrl());
        }

        // Applies the wide-screen side padding right away instead of waiting for a configuration
        // change.
        updatePaddingForScreen();

        filterContainer = view.findViewById(R.id.search_filter_container);
        View statisticView = filterContainer.findViewById(R.id.search_page_indicator_layout);
        if (statisticView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) statisticView.getLayoutParams();
            int navBarHeight = NavBarUtil.getNavigationBarHeight(getActivity());
            // Example at density 2: 30dp is 60px and 55dp is 110px, so a 96px navigation bar gives
            // a 14px margin and a 40px bar keeps 110px.
            if (navBarHeight > CommonUtility.dip2px(30f)) {
                /* 导航栏较高时，底部间距需减去导航栏高度 */
                layoutParams.bottomMargin = CommonUtility.dip2px(55f) - navBarHeight;
            } else {
                layoutParams.bottomMargin = CommonUtility.dip2px(55f);
            }
        }
        pageIndicator = (TextView) filterContainer.findViewById(R.id.search_page_indicator);
        filterBarTitle = filterContainer.findViewById(R.id.search_filter_title);
        filterBar = filterContainer.findViewById(R.id.search_filter_bar);
        moreFilterButton = (TextView) filterContainer.findViewById(R.id.search_more_filter);
        tagContainer = filterContainer.findViewById(R.id.search_tag_container);
        // Passing null still marks the container clickable in Android's View, so taps on its blank
        // area are consumed rather than reaching views beneath it.
        tagContainer.setOnClickListener(null);

        resultList = (XListView) view.findViewById(R.id.search_result_list);

        resultList.setCrashTag("SearchActivity");
        resultList.setDivider(null);

        listFooter = new SearchXListFooter(getFromActivity());
        resultList.setXListFooter(listFooter);
        // Enabling pull-up loading is what lets the footer call onLoadMore below.
        resultList.setPullLoadEnable(true);

        if (DeviceUtils.isCompactFlavor()) {
            resultList.setDivider(null);
        }

        // The tab view depends on the build flavor: sub-tab flavors take it from the layout, the
        // tab-view flavor and the compact flavor create it around resultList.
        if (DeviceUtils.isSubTabFlavor() || DeviceUtils.isSubTabFlavorSecondary()) {
            searchTabView = (SearchTabView2) view.findViewById(R.id.search_tab_view);
        } else if (DeviceUtils.isTabViewFlavor()) {
            searchTabView = SearchTabView.create(getFromActivity(), resultList);
        } else if (DeviceUtils.isCompactFlavor()) {
            searchTabView = TitleSearchTabView.create(this, resultList);
        }

        searchTabView.setVisibility(View.VISIBLE);
        // The controller hides filterContainer as the list scrolls, over an initial 80dp;
        // showFilterTags changes that height to fit the filter rows.
        scrollController =
            new ScrollHideController.Builder(1).setTargetView(
                    filterContainer).setTargetHeight(CommonUtility.dip2px(80f))
                .setTabView(searchTabView).setAnimated(false).build();
        scrollController.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
                // Runs before the early returns so the header fades on every scroll, even while
                // the filter bar is hidden.
                ViewFader.onScrollDirection(headerView, firstVisibleItem, scrollState);
                // 过滤栏被隐藏，直接返回
                if (filterContainer.getVisibility() != View.VISIBLE) {
                    return;
                }
                Adapter adapter = absListView.getAdapter();
                if (adapter == null) {
                    return;
                }
                BaseCard card = null;
                int itemInt = 0;
                // 取最后一个可见的卡片，用于计算当前页码
                if (firstVisibleItem < 0) {
                    card = (BaseCard) adapter.getItem(0);
                } else if (firstVisibleItem >= adapter.getCount()) {
                    itemInt = adapter.getCount() - 1;
                    card = (BaseCard) adapter.getItem(itemInt);
                } else {
                    itemInt = firstVisibleItem + visibleItemCount - 1;
                    card = (BaseCard) adapter.getItem(itemInt);
                }
                // An ad card carries no page number, so the row before it is used; if that index
                // is out of range the card stays the ad and the next check returns.
                if (card instanceof ExternalAdvCard) {
                    itemInt -= 1;
                    if (itemInt >= 0 && itemInt < adapter.getCount()) {
                        card = (BaseCard) adapter.getItem(itemInt);
                    }
                }

                if (card == null || !(card instanceof SearchBaseCard)) {
                    return;
                }
                SearchBaseCard searchCard = (SearchBaseCard) card;
                int pageIndex = searchCard.getPageNo();
                // At the very top the indicator is forced to the first page whatever the card
                // reports.
                if (firstVisibleItem == 0) {
                    pageIndex = 0;
                }
                // Page numbers here are 0-based and shown plus one: page 2 of 5 reads "3 / 5".
                // onFirstPageLoaded and showFilterTags store 1 instead, so the first scroll at the
                // top rewrites the same "1 / n" text.
                if (currentPageIndex != pageIndex) {
                    currentPageIndex = pageIndex;
                    pageIndicator.setText(
                        (currentPageIndex + 1) + " / " + getTotalPageCount(holdPage));
                }
            }
        });

        // The controller receives the list's scroll events; the listener added above is registered
        // on it.
        resultList.setOnScrollListener(scrollController);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                ListView listView = (ListView) adapterView;
                // Row positions count list headers, so they are subtracted: with one header, row 3
                // is card 2; taps on headers or footers fall outside the range and are ignored.
                int position2 = index - listView.getHeaderViewsCount();
                if (position2 < adapter.getCount() && position2 >= 0) {
                    BaseCard card = adapter.getItem(position2);
                    if (card instanceof SearchBaseCard) {
                        ((SearchBaseCard) card).doClickedCard();
                    }
                }
            }
        });

        resultList.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onLoadMore() {
                // Load-more goes through message 500005 so it runs on mHandler and passes the
                // isLoading check in loadNextPage.
                mHandler.sendEmptyMessage(500005);
            }
        });

        // Deferred by 500ms; the isAdded check stops it when the fragment has been removed in the
        // meantime. Tab events fired before it runs reach no listener.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // 已经设置过，不用重复设置
                if (holdPage != null && ((NativeSearchResultPage) holdPage).searchTabInfo != null) {
                    Log.d(TAG, "tab already init");
                } else {
                    searchTabView.setTabInfo(SearchTabLoader.loadTabInfo(null, getSearchTabInfoPath()));
                    Log.d(TAG, "tab init");
                }

                searchTabView.setSearchTabListener(new SearchTabEventAdapter() {
                    @Override
                    public void onTitleClicked(int type, int popupState) {
                        Log.e("onTitleClicked", "index = " + type + " popupStates = "
                            + popupState);
                        if (popupState == 1 || type == 1) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("exact", String.valueOf(((NativeSearchResultPage) holdPage).exact));
                            map.put("origin", String.valueOf(type));
                        }

                        // Every title click reports the tab type; sub-tab flavors also report the
                        // tab title.
                        Map<String, String> map2 = new HashMap<String, String>();
                        map2.put("type", String.valueOf(type));
                        RdmServiceHelper.stat("event_XS018", map2);
                        if (DeviceUtils.isSubTabFlavor() || DeviceUtils.isSubTabFlavorSecondary()) {
                            new StatEvent2.StatEventBuilder("search_result")
                                .setItemType("screen")
                                .setItemName(((AbsOppoSearchTabView) searchTabView).getTabTitle(type))
                                .build()
                                .report();
                        }
                    }

                    @Override
                    public void onFilterSelected(String origin) {
                        // An empty search box falls back to the activity's hint text.
                        String inputText = "";
                        if (getFromActivity() != null
                            && getFromActivity() instanceof NativeBookStoreAndAudioSearchActivity) {
                            NativeBookStoreAndAudioSearchActivity activity =
                                (NativeBookStoreAndAudioSearchActivity) getFromActivity();
                            inputText = activity.getSearchInput().getText().toString();
                            if (inputText.equals("") || TextUtils.isEmpty(inputText)) {
                                inputText = activity.getSearchHint2();
                            }
                        }
                        // An empty text, or one equal to the auto-view search tip, shows a toast
                        // instead of searching.
                        if (TextUtils.isEmpty(inputText)
                            || getString(R.string.tips_autoview_search).equalsIgnoreCase(inputText)) {
                            ReaderToast.makeTextRes(getFromActivity(), R.string.feature_coming_soon, Toast.LENGTH_SHORT).show();
                        } else {
                            // Paging restarts so the filtered search begins from its first page.
                            searchPageNo = 0;
                            if (holdPage != null) {
                                ((NativeSearchResultPage) holdPage).nextStart = 0;
                            }
                            // Filtered searches pass fromFilter true, which later chooses the
                            // no-result view over the empty view.
                            doSearch(inputText, origin, true, 1);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("origin", origin);
                            RdmServiceHelper.stat("event_XS019", map);
                        }
                    }
                });

                if (DeviceUtils.isSubTabFlavor() || DeviceUtils.isSubTabFlavorSecondary()) {
                    ((AbsOppoSearchTabView) searchTabView).setSearchTabSubClickListener(
                        NativeBookAndAudioSearchFragment.this);
                }
            }
        }, 500L);

        emptyView = (EmptyView) view.findViewById(R.id.search_empty_view);
        emptyTitleView = (TextView) emptyView.findViewById(R.id.empty_title);
        noResultView = view.findViewById(R.id.search_no_result_view);
        networkErrorView = (EmptyView) view.findViewById(R.id.search_network_error_view);
        networkErrorView.setVisibility(View.GONE);
        // Repeats the last recorded search with the same key, filter and filter flag.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSearch(searchParams.keyword, searchParams.filterParams, searchParams.fromFilter, 2);
            }
        });
        loadingView = view.findViewById(R.id.search_loading_view);
        retryView = view.findViewById(R.id.search_retry_view);
        if (retryView != null) {
            // The retry view reloads the existing holdPage instead of building a new request.
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retrySearch();
                }
            });
        }
    }

    /**
     * Requests the next page on a separate page object; its result returns to handlePageMessage,
     * which merges it into holdPage when its page start is not 0.
     */
    public void loadNextPage() {
        if (!isLoading) {
            // Copying keeps the page number and nextstart out of the shared searchArgs; with
            // searchPageNo 0 the request carries page 1.
            Bundle argument = new Bundle(searchArgs);
            argument.putInt("searchpageNO", ++searchPageNo);
            /*这里强制加上 nextstart*/
            argument.putInt("nextstart", ((NativeSearchResultPage) holdPage).nextStart);
            NativeBasePage nextPage = ServiceLocator.getService(PageService.class)
                .getPage(argument, this);
            // The load state is set before loading; with fromNetwork true the loader is asked to
            // fetch over the network.
            nextPage.setLoadState(1001);
            ServiceLocator.getService(PageDataLoadService.class).loadPageData(getPageContext(), nextPage,
                mHandler, true);
            isLoading = true;
        }
    }

    /**
     * Builds a fresh holdPage from the given arguments and starts loading it without forcing the
     * network.
     */
    public void loadPageFromBundle(Bundle args) {
        try {
            // The key is recorded only while visible, so a hidden tab still sees the query as
            // changed when it becomes visible.
            if (isVisibleToUser) {
                lastSearchKey = args.getString(SEARCHKEY);
            }
            // If building the page throws, holdPage keeps its earlier value, and that page is
            // loaded below.
            holdPage = ServiceLocator.getService(PageService.class).getPage(args, this);
        } catch (Exception e) {
            Log.printErrStackTrace(TAGERROR, e, null, null);
            e.printStackTrace();
        }
        if (holdPage == null) {
            return;
        }
        if (adapter == null) {
            adapter = new CardListAdapter(getActivity());
        }
        // The adapter points at the new page before any data arrives; handlePageMessage binds it
        // to the list.
        adapter.setPage(holdPage);
        loadPageData2(false, false);
    }

    /**
     * Marks a load in progress so loadNextPage stays blocked until this search's page or error
     * arrives.
     */
    public void setSearchParams(String queryKey, String queryFilter) {
        isLoading = true;
        filterParamString = queryFilter;
    }

    /**
     * Only sub-tab flavors scroll; the work is posted so it runs after pending list updates, and
     * it also restarts paging.
     */
    public void scrollListToTop() {
        if ((DeviceUtils.isSubTabFlavor() || DeviceUtils.isSubTabFlavorSecondary())
            && resultList != null) {
            resultList.post(new Runnable() {
                @Override
                public void run() {
                    if (resultList == null) {
                        return;
                    }
                    searchPageNo = 0;
                    if (holdPage != null) {
                        ((NativeSearchResultPage) holdPage).nextStart = 0;
                    }
                    resultList.setSelection(0);
                }
            });
        }
    }

    /**
     * 第一页请求成功之后，需要设置一些默认信息
     *
     * @param pageData
     */
    public final void onFirstPageLoaded(NativeSearchResultPage pageData) {
        // Called only for a non-empty first page; the indicator is set only when holdPage starts
        // at 0 and holds cards.
        RdmServiceHelper.stat("event_XS012", null);
        if (holdPage != null && ((NativeSearchResultPage) holdPage).getPageStart() == 0 && holdPage.getCardList().size() > 0) {
            currentPageIndex = 1;
            if (pageIndicator != null && pageData != null) {
                pageIndicator.setText(
                    currentPageIndex + " / " + getTotalPageCount(pageData));
            }
        }

        // Result type 0 lays out filter tags by the page's display type; any other type only shows
        // the filter container outside the compact flavor.
        if (pageData.resultType == 0) {
            NativeSearchResultPage page = (NativeSearchResultPage) holdPage;
            showFilterTags(page.disType, page.filterTags, page.exact);
        } else {
            if (!DeviceUtils.isCompactFlavor()) {
                filterContainer.setVisibility(View.VISIBLE);
            }
        }

        // Each call installs a fresh listener that replaces the previous one.
        moreFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putString(BOOKNAME, getInputText());
                searchDialog = createSearchDialog(bundle);
                try {
                    // Showing a dialog on a finishing activity can throw, so the check and the
                    // catch guard it.
                    if (!getFromActivity().isFinishing()) {
                        searchDialog.show();
                    }
                } catch (Exception e) {
                    Log.e(TAGERROR, e.getMessage());
                }
            }
        });
    }

    /**
     * 显示没有数据的空界面
     */
    public final void showEmptyResult() {
        // Audio searches get a button that routes to holdPage.jumpUrl when the router accepts it;
        // book searches hide that button and show a different subtitle.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setDisplayMode(1);
        emptyView.setTitle("");
        if ("听书".equals(searchType)) {
            emptyView.getSettingBtn().setVisibility(View.VISIBLE);
            emptyView.setSettingButtonText(getResources().getString(R.string.go_to_listen_book));
            emptyView.setSubtitle(
                getResources().getString(R.string.listen_search_fail));
            emptyView.setSettingButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UrlRouter.canRoute(((NativeSearchResultPage) holdPage).jumpUrl)) {
                        UrlRouter.route(getFromActivity(),
                            ((NativeSearchResultPage) holdPage).jumpUrl);
                    }
                }
            });
        } else {
            emptyView.getSettingBtn().setVisibility(View.GONE);
            emptyView.setSubtitle(getResources().getString(R.string.search_function_fail));
        }
        // Hides the list and tabs; showSearchResultView makes them visible again.
        resultList.setVisibility(View.GONE);
        searchTabView.setVisibility(View.GONE);
    }

    /**
     * msg.obj carries the loaded NativeSearchResultPage; a null obj skips the merge and only
     * refreshes the views from the current holdPage.
     */
    public final void handlePageMessage(Message msg) {
        try {
            boolean more = false;
            if (msg.obj != null) {
                NativeSearchResultPage pageData = (NativeSearchResultPage) msg.obj;
                // A page starting above 0 is appended to holdPage and marked as more; a page
                // starting at 0 replaces its content.
                if (pageData.getPageStart() != 0) {
                    holdPage.mergePage(pageData);
                    more = true;
                } else {
                    holdPage.copyFrom(pageData);
                    // A fresh first page may bring its own tab definitions, replacing those from
                    // the asset.
                    if (pageData.searchTabInfo != null && searchTabView != null) {
                        searchTabView.setTabInfo(pageData.searchTabInfo);
                    }
                    if (pageData.getCardList().size() > 0) {
                        onFirstPageLoaded(pageData);
                    }
                }
            }
            showListView();
            isLoading = false;
            if (adapter != null) {
                // The outcome is reported as "1" for results and "0" for none, with the current
                // filter and input text.
                if (holdPage.getCardList().size() > 0) {
                    showSearchResultView();
                    reportSearchResult(filterParamString, getInputText(), "1");
                }

                if (holdPage.getCardList().size() == 0) {
                    reportSearchResult(filterParamString, getInputText(), "0");
                    // No results after a filter search shows the no-result view under the filters;
                    // otherwise the whole empty view is shown.
                    if (searchParams != null && searchParams.fromFilter) {
                        updateNoResultView(true);
                    } else {
                        showEmptyResult();
                    }
                } else {
                    // Without a next page the footer shows no-more; otherwise it is reset so
                    // pulling up can load again.
                    if (!holdPage.hasNextPage()) {
                        resultList.setNoMore();
                    } else {
                        resultList.resetFooterState();
                    }
                }

                adapter.setPage(holdPage);
                // The adapter is attached when it reports a changed page or the list has none;
                // otherwise the list is only notified.
                if (adapter.isPageChanged() || resultList.getAdapter() == null) {
                    resultList.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Right after a first page that has more, one load-more is triggered, posted so it
                // runs after the list has taken the adapter; appended pages never trigger it.
                if (!more && !loadMoreTriggered && holdPage.hasNextPage()) {
                    loadMoreTriggered = true;
                    resultList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (resultList != null) {
                                resultList.triggerLoadMore();
                            }
                        }
                    });
                }
                searchTabView.onDataLoaded(more, searchParams.fromFilter);
                // A fresh first page scrolls to the top; appended pages keep the current position.
                if (!more) {
                    // 默认切换后跳到heade
                    resultList.setSelection(0);
                }
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAGERROR, e, null, null);
        }
    }

    /**
     * Resets holdPage's load state and reloads the same page object without forcing the network.
     */
    public void retrySearch() {
        holdPage.setLoadState(1000);
        loadPageData2(false, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 500000 and 500001 both carry loaded pages and share one handler.
        switch (msg.what) {
            case 500000:
            case 500001:
                handlePageMessage(msg);
                return true;
            case 500002:
                Bundle bundle = msg.getData();
                // doSearch always sets the flag, so the tab view learns whether the search came
                // from a filter before the page is rebuilt from the updated searchArgs.
                if (bundle.getBoolean(HASFILTER)) {
                    searchTabView.onFilterChanged(bundle.getBoolean(ISFROMFILTER));
                }
                loadPageFromBundle(searchArgs);
                return true;
            case 500004:
                // Load failures clear isLoading and show either the footer stop or the retry view.
                showLoadError();
                return true;
            case 500005:
                loadNextPage();
                return true;
            case 7000002:
                refresh();
                return true;
            case 507: {
                // The bundle holds the book and author names posted by createSearchDialog.
                Bundle b = (Bundle) msg.obj;
                BookReleaseAlertTask bookReleaseAlertTask = new BookReleaseAlertTask(
                    b.getString(BOOKNAME),
                    b.getString(AUTHORNAME), new NetTaskListener() {

                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask task,
                        String data, long time) {
                        String tips = CommonUtility.getStringById(R.string.release_alert_success);
                        // Code 0 keeps the success text; any other code shows the server's errmsg;
                        // a parse failure shows the search-failed text with code -1.
                        int code = -1;
                        try {
                            JSONObject json = new JSONObject(data);
                            code = json.optInt("code");
                            if (code != 0) {
                                tips = json.optString("errmsg");
                            }
                        } catch (Exception e) {
                            Log.printErrStackTrace(TAGERROR, e, null, null);
                            tips = CommonUtility.getStringById(R.string.search_failed);
                            code = -1;
                        }

                        // Final copies are needed by the Runnable below; this b shadows the bundle
                        // b of the enclosing case.
                        final String b = tips;
                        final int c = code;

                        // The toast and dismissal are posted to mHandler; the dialog is dismissed
                        // only on code 0 so the user can correct and resend.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (getFromActivity() != null && !getFromActivity().isFinishing()) {
                                        ReaderToast.makeCharText(getFromActivity(), b, Toast.LENGTH_SHORT).show();
                                    }
                                    if (c == 0) {
                                        if (searchDialog != null) {
                                            searchDialog.dismiss();
                                        }
                                    }
                                } catch (Throwable e) {
                                    Log.printErrStackTrace(TAGERROR, e, null, null);
                                    Log.e(TAGERROR, e.getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onConnectionError(ReaderProtocolTask task, final Exception ioExp) {
                        // Network errors show only the failure toast, leaving the dialog open.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getFromActivity() != null && !getFromActivity().isFinishing()) {
                                    ReaderToast.makeTextRes(getFromActivity(), R.string.search_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });

                TaskScheduler.getInstance().addTask(bookReleaseAlertTask);
            }
            // Every case in this switch reports the message as handled except the default, which
            // defers to the parent fragment.
            return true;
            default: {
                return super.handleMessage(msg);
            }
        }
    }

    /**
     * Both branches send the same search_result event, differing only in the tab and item types
     * chosen by the search type.
     */
    public final void reportSearchResult(String filterInfo, String keyword, String result) {
        if ("听书".equals(searchType)) {
            /*搜索结果上报*/
            new ClassifyStatistics.ClassifyStatisticsBuilder("search_result")
                .setTabType("listen")
                .setExposureType("wholePage")
                .setItemType("listenbook")
                .setHistoryKey(getActivitySearchKey())
                .addExtra("filter_info", filterInfo)
                .addExtra("key_word", keyword)
                .addExtra("result", result)
                .build()
                .report();
        } else {
            new ClassifyStatistics.ClassifyStatisticsBuilder("search_result")
                .setTabType("book")
                .setExposureType("wholePage")
                .setItemType("books")
                .setHistoryKey(getActivitySearchKey())
                .addExtra("filter_info", filterInfo)
                .addExtra("key_word", keyword)
                .addExtra("result", result)
                .build()
                .report();
        }
    }

    /**
     * Shows the view only when flag is true, holdPage is null or empty and the last search came
     * from a filter; in every other case it is hidden, which is how doSearch clears it.
     */
    public void updateNoResultView(boolean flag) {
        if (noResultView == null) {
            return;
        }
        if (flag && (holdPage == null || holdPage.getCardList().size() <= 0) && searchParams.fromFilter) {
            showListView();
            if (!DeviceUtils.isCompactFlavor()) {
                resultList.setVisibility(View.VISIBLE);
                resultList.setNoMore();

                noResultView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) noResultView.getLayoutParams();
                // -1 is the value RelativeLayout uses for true, so the view is pinned to the
                // parent top and pushed down by the host activity's lastState.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                layoutParams.topMargin = ((NativeBookStoreAndAudioSearchActivity) getActivity()).lastState;
                noResultView.requestLayout();
            } else {
                // The compact branch also shows the result views and resets the footer before
                // marking it no-more.
                showSearchResultView();
                if (resultList != null) {
                    resultList.resetFooterState();
                    resultList.setNoMore();
                }
                if (noResultView != null) {
                    noResultView.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) noResultView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                layoutParams.topMargin = ((NativeBookStoreAndAudioSearchActivity) getActivity()).lastState;
                noResultView.requestLayout();
            }
        } else {
            noResultView.setVisibility(View.GONE);
        }
    }

    /**
     * The text is posted to the input view's queue; for "abc" the cursor ends at 3. A null text
     * leaves the box unchanged.
     */
    public final void fillSearchInput(final String inputText) {
        if (getFromActivity() != null && getFromActivity() instanceof NativeBookStoreAndAudioSearchActivity) {
            NativeBookStoreAndAudioSearchActivity activity = (NativeBookStoreAndAudioSearchActivity) getFromActivity();
            final EditText input = activity.getSearchInput();
            if (input != null) {
                input.post(new Runnable() {
                    @Override
                    public void run() {
                        if (inputText != null) {
                            input.setText(inputText);
                            input.setSelection(inputText.length());
                        }
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the parent's onCreateView still runs, but its returned view
        // is not used.
        rootView = inflater.inflate(getLayoutResId2(), null);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired from the inflated root, then the loading state shows until a page
        // message arrives.
        initViews(rootView);
        showLoadingState();
    }

    /**
     * Handles a tap on a filter tag: card style 2 opens a book detail with actionTag as its id,
     * style 3 opens an audio detail, and any other style searches the tag's text. showFilterTags
     * passes the tag keyword as actionId.
     */
    private void onSearchOptionClicked(int exact, int cardStyle, String actionTag,
        String actionId, final View view) {
        RdmServiceHelper.stat("event_XS014", null);
        Map<String, String> clickMap = new HashMap<String, String>();
        clickMap.put("exact", String.valueOf(exact));
        switch (cardStyle) {
            case 2:
                ReaderJumpUtil.openBookDetail(getFromActivity(),
                    "-1,-1,6", actionTag, "", null);
                break;
            case 3:
                ReaderJumpUtil.openAudioDetail(getFromActivity(), actionTag, "", null, actionId);
                break;
            default:
                TextView title = (TextView) view;
                fillSearchInput(title.getText().toString());
                // Paging restarts, and the tag search uses the default filter, not the current
                // one.
                searchPageNo = 0;
                if (holdPage != null) {
                    ((NativeSearchResultPage) holdPage).nextStart = 0;
                }
                doSearch(title.getText().toString(), getDefaultActionTag(), false, 5);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws cards that may have changed while the fragment was paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The view is shown now: a search asked for before it was runs (setUserVisibleHint replays it).
        if (isVisibleToUser) {
            setUserVisibleHint(true);
        }
    }

    public void onRestoreState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page receives mHandler so it can post results back into handleMessage.
        if (holdPage != null) {
            ((NativeSearchResultPage) holdPage).onActivityResult(requestCode, resultCode, data, mHandler);
        }
    }

    public int getLayoutResId2() {
        return R.layout.fragment_native_bookstore_search;
    }

    /**
     * Starts a new search by recording it and posting message 500002; the work happens later in
     * handleMessage.
     */
    public void doSearch(String keyword, String filterParams, boolean fromFilter, int searchType) {
        // Sub-tab flavors restart paging on every search; other flavors rely on the callers that
        // reset it.
        if (DeviceUtils.isSubTabFlavor() || DeviceUtils.isSubTabFlavorSecondary()) {
            searchPageNo = 0;
            if (holdPage != null) {
                ((NativeSearchResultPage) holdPage).nextStart = 0;
            }
        }
        // Recorded before the visibility check, so a hidden tab keeps the request for
        // setUserVisibleHint to rerun.
        searchParams = new SearchParams(keyword, filterParams, fromFilter);
        loadMoreTriggered = false;
        // This checks the fragment's search type field, which the int parameter shadows; nothing
        // is loaded while hidden or untyped.
        if (!isVisibleToUser || TextUtils.isEmpty(this.searchType)) {
            return;
        }

        updateNetworkErrorView();
        updateNoResultView(false);

        // Only non-filter searches clear the stored related-result list.
        if (!fromFilter) {
            CommonConfig.setSearchRelateRetList(null);
        }

        String key = "";
        // Example: "  abc " becomes "abc"; a null keyword becomes an empty key.
        if (keyword != null) {
            key = keyword.trim();
        }

        if (searchTabView != null) {
            SearchTabEventListener listener = searchTabView.getSearchTabListener();
            if (listener != null && listener instanceof SearchTabEventAdapter) {
                SearchTabEventAdapter adpater = (SearchTabEventAdapter) listener;
                // The new filter reaches the tab listener only when it already holds filter
                // params.
                if (adpater.getFilterParams() != null) {
                    adpater.setFilterParams(filterParams);
                }
            }
        }

        // An empty key, such as "   " after trimming, or a fragment not ready to load, shows the
        // empty view on the UI thread and sends no request.
        if (key.isEmpty() || searchArgs == null || mHandler == null || !isAdded()) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showListView();
                        resultList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        filterContainer.setVisibility(View.GONE);
                        noResultView.setVisibility(View.GONE);
                    }
                });
            }
            return;
        }
        // The key is non-empty here, so the ternary below always takes key.
        setSearchParams(key, filterParams);
        searchArgs.putString(SEARCHPARAMS, filterParams);
        searchArgs.putString(SEARCHKEY, URLEncoder.encode(TextUtils.isEmpty(key) ? getInputText() : key));
        // Dropping a queued 500002 collapses rapid searches into one load; the handler reads
        // searchArgs, which already holds the newest values.
        mHandler.removeMessages(500002);
        Message msg = mHandler.obtainMessage(500002);
        Bundle bundle = new Bundle();
        bundle.putBoolean(HASFILTER, true);
        bundle.putBoolean(ISFROMFILTER, fromFilter);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Sub-tab selections are only reported; they start no search here.
     */
    @Override
    public void onSubItemSelected(String subName) {
        new StatEvent2.StatEventBuilder("search_result")
            .setItemType("screen")
            .setItemName(subName)
            .build()
            .report();
    }

    /**
     * Lays out the filter area by display type: 0 hides the bar, 1 shows the bar with the
     * more-filter button, 2 shows up to two rows of tag buttons; any other value leaves the bar as
     * it was.
     */
    public void showFilterTags(int distype, ArrayList<String> tags, int exact) {
        if (DeviceUtils.isCompactFlavor()) {
            filterContainer.setVisibility(View.GONE);
            return;
        }
        Log.d(TAG, "distype " + distype);
        filterContainer.setVisibility(View.VISIBLE);
        // The controller is reset before its target height changes so the hide animation starts
        // from the new layout.
        scrollController.reset();
        currentPageIndex = 1;
        pageIndicator.setText("1 / " + getTotalPageCount(holdPage));
        if (distype == 0) {
            filterBar.setVisibility(View.GONE);
            filterBarTitle.setVisibility(View.GONE);
            // Each type sets the height the controller hides: 5dp with no bar, 50dp with the more
            // button, 100dp or 140dp with tag rows.
            scrollController.updateTargetHeight(CommonUtility.dip2px(5.0f));
        } else if (distype == 1) {
            filterBar.setVisibility(View.VISIBLE);
            filterBarTitle.setVisibility(View.VISIBLE);
            tagContainer.setVisibility(View.GONE);
            moreFilterButton.setVisibility(View.VISIBLE);
            scrollController.updateTargetHeight(CommonUtility.dip2px(50f));
        } else if (distype == 2) {
            filterBar.setVisibility(View.VISIBLE);
            filterBarTitle.setVisibility(View.VISIBLE);
            tagContainer.setVisibility(View.VISIBLE);
            moreFilterButton.setVisibility(View.GONE);
            try {
                tagContainer.setVisibility(View.VISIBLE);
                LinearLayout layoutFirstLine =
                    (LinearLayout) tagContainer.findViewById(R.id.search_tag_first_line);
                LinearLayout layoutSecondLine =
                    (LinearLayout) tagContainer.findViewById(R.id.search_tag_second_line);
                // Rows are cleared first because this runs again on every first page.
                layoutFirstLine.removeAllViews();
                layoutSecondLine.removeAllViews();
                layoutSecondLine.setVisibility(View.GONE);
                int charNum = 0;
                int tagNum = 0;

                for (int i = 0; i < tags.size(); i++) {
                    // A malformed tag throws and ends the loop; tags already added stay, and the
                    // statistic below is not sent.
                    JSONObject json = new JSONObject(tags.get(i));
                    String keyword = json.optString("keyword");
                    String actionTag = json.optString("id");
                    int cardStyle = json.optInt("type", 0);
                    TextView item = new TextView(getFromActivity());
                    item.setText(keyword);
                    item.setTextColor(getResources().getColor(R.color.standard_color_gray700));
                    item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    item.setSingleLine();
                    item.setEllipsize(TextUtils.TruncateAt.END);
                    LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The left margin is 24dp worth of pixels from the screen density.
                    params.setMargins((int) (AppConstant.screen_density * 24f), 0, 0, 0);
                    item.setLayoutParams(params);
                    item.setTag(Integer.valueOf(i));
                    item.setOnClickListener(
                        clickedView -> onSearchOptionClicked(exact, cardStyle,
                            actionTag, keyword, clickedView));

                    // The character count keeps growing, so once the first row is full every later
                    // tag goes to the second. Example: lengths 4, 5, 4, 3 give totals 4, 9, 13,
                    // 16, so three tags fill row one and the fourth starts row two.
                    charNum = charNum + keyword.length();
                    if (charNum <= 14 && tagNum < 6) {
                        tagNum += 1;
                        layoutFirstLine.addView(item);
                        scrollController.updateTargetHeight(CommonUtility.dip2px(100f));
                    } else {
                        layoutSecondLine.setVisibility(View.VISIBLE);
                        layoutSecondLine.addView(item);
                        scrollController.updateTargetHeight(CommonUtility.dip2px(140f));
                    }
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("exact", String.valueOf(exact));
                RdmServiceHelper.stat("event_XS013", map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The default filter string, used when a search should ignore any chosen filter.
     */
    public String getDefaultActionTag() {
        return FILTER_PARAMETER;
    }

    /**
     * Undoes showEmptyResult and the loading state; the filter container stays hidden on the
     * compact flavor.
     */
    public void showSearchResultView() {
        hideRetryView();
        resultList.setVisibility(View.VISIBLE);
        if (!DeviceUtils.isCompactFlavor()) {
            filterContainer.setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        searchTabView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler calls back into this fragment's handleMessage.
        mHandler = new WeakHandler(this);
    }

    /**
     * When the list already shows more than one item, only the load-more footer is stopped;
     * otherwise the retry view replaces the loading view. Example: an adapter count of 1 leads to
     * the retry view.
     */
    public void showLoadError() {
        isLoading = false;
        if (resultList.getVisibility() == View.VISIBLE && resultList.getAdapter() != null
            && resultList.getAdapter().getCount() > 1) {
            if (resultList.getFooterViewsCount() > 0) {
                resultList.stopLoadMore();
            }
        } else {
            loadingView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Hook called by loadPageData2 when data is ready at once; empty here.
     */
    public void onLoadFinished() {
    }

    /**
     * The list is made invisible rather than gone, so its layout space stays while loading.
     */
    public void showLoadingState() {
        hideRetryView();
        if (resultList != null) {
            resultList.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (filterContainer != null) {
            filterContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getFromActivity() {
        // Null when the fragment is detached; callers check for that.
        return super.getActivity();
    }

    @Override
    public void onPageShow() {
        // A newly shown page only switches to the loading state when the query changed; the search
        // itself is run by setUserVisibleHint.
        refreshIfQueryChanged();
    }

    @Override
    public void onPageHide() {
        hideSearchTab();
    }

    public void onPageDetached() {
    }

    /**
     * Returns early until the view exists; wide screens get 76dp on both sides, others none, while
     * top and bottom padding are kept.
     */
    public final void updatePaddingForScreen() {
        if (getView() == null) {
            return;
        }
        final View listParent = getView().findViewById(R.id.search_result_list);

        if (!ScreenModeUtils.isWideScreen(getContext())) {
            listParent.setPadding(0, listParent.getPaddingTop(), 0, listParent.getPaddingBottom());
        } else {
            int padding = CommonUtility.dip2px(76f);
            listParent.setPadding(padding, listParent.getPaddingTop(), padding, listParent.getPaddingBottom());
        }
    }

    /**
     * With isLoadMore true the views are left alone; otherwise a true result from the loader shows
     * the list at once and false shows the loading state until a page message arrives.
     */
    public void loadPageData2(boolean fromNetwork, boolean isLoadMore) {
        boolean result = ServiceLocator.getService(PageDataLoadService.class).loadPageData(getPageContext(), holdPage,
            mHandler, fromNetwork);

        if (!isLoadMore) {
            if (result) {
                onLoadFinished();
                showListView();
            } else {
                showLoadingState();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the missing-book dialog.
        mActivity = activity;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only devices that support screen modes adjust padding, and only once the view exists.
        if (!ScreenModeUtils.isScreenModeSupported()) {
            return;
        }

        if (getView() == null) {
            return;
        }
        // padding 随之变化
        updatePaddingForScreen();
    }

    /**
     * Message 7000002 lands here and changes nothing.
     */
    @Override
    public void refresh() {
        //不需要刷新
    }

    public void onNoNetworkRetry() {
        // Retries with the current input and the default filter.
        doSearch(getInputText(), getDefaultActionTag(), false, 3);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The field is stored before the checks below, because refreshIfQueryChanged and doSearch
        // both read it.
        this.isVisibleToUser = isVisibleToUser;
        Log.d("StatPageSelect", "isVisibleToUser:" + isVisibleToUser);
        refreshIfQueryChanged();
        if (holdPage != null) {
            holdPage.setCurrentPage(isVisibleToUser);
        }
        // Hiding the tab dismisses the tab view's popup, except on the compact flavor.
        if (!isVisibleToUser) {
            if (searchTabView != null && searchTabView != null && getFromActivity() != null) {
                if (!DeviceUtils.isCompactFlavor()) {
                    searchTabView.dismissForActivity(getFromActivity());
                }
            }
        }
        // Example: lastSearchKey "abc" and input "abd" differ after encoding, so the search reruns
        // with the previous filter; before any search searchParams is null and onTabSelected
        // handles that case.
        if (isVisible() && !TextUtils.equals(lastSearchKey, URLEncoder.encode(getInputText()))) {
            if (searchParams != null) {
                doSearch(getInputText(), searchParams.filterParams, false, 4);
                /* 这里搜索之后，tab 的位置应该回到第一个滚动到头部 */
                scrollListToTop();
            }
        }
    }

    /**
     * The tab was selected: the key searched on the other tab is searched here too.
     */
    public void onTabSelected() {
        // Runs only before the first search of this fragment, and only when the input box has
        // text.
        if (searchParams == null && isVisible() && !TextUtils.isEmpty(getInputText())) {
            doSearch(getInputText(), getDefaultActionTag(), false, 4);
        }
    }

    /**
     * Only switches to the loading state; it starts no search, so a caller must still run
     * doSearch.
     */
    public void refreshIfQueryChanged() {
        if (isVisible() && !TextUtils.equals(lastSearchKey, URLEncoder.encode(getInputText()))) {
            if (searchParams != null && !TextUtils.isEmpty(getInputText())) {
                // 需要显示准备中的 view
                showLoadingState();
            }
        }
    }

    /**
     * Builds the dialog for requesting a book the search did not find; the positive button sends
     * the names through message 507 once the user is logged in.
     */
    public DialogWrapper createSearchDialog(Bundle args) {
        args.getString(BOOKNAME);
        View view = View.inflate(mActivity, R.layout.bookshelf_search_layout, null);
        final EditText text = (EditText) view.findViewById(R.id.search_box_txt);
        final EditText authorInput = (EditText) view.findViewById(R.id.search_box_txt_for_author);
        final TextView hintView = (TextView) view.findViewById(R.id.hint_length);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length hint appears at 30 characters or more: 29 hides it, 30 shows it.
                if (editable.toString().length() >= 30) {
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }
        });
        int btnPos = R.string.wish;
        // Sub-tab flavors use a different positive button label.
        if (DeviceUtils.isSubTabFlavor() || DeviceUtils.isSubTabFlavorSecondary()) {
            btnPos = R.string.no;
        }

        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(mActivity);
        return builder.setTitle2(R.string.adding_missed_book_title).setContentView(view).setPositiveButtonRes(btnPos,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    String bookname = text.getText().toString().trim();
                    final String authorname = authorInput.getText().toString().trim();
                    // An empty book name shows a toast and sends nothing; the author name may be
                    // empty.
                    if (TextUtils.isEmpty(bookname)) {
                        ReaderToast
                            .makeTextRes(getFromActivity(), R.string.add_shelf_null, Toast.LENGTH_SHORT)
                            .show();
                        return;
                    }

                    final String bookName = bookname;
                    LoginService loginService =
                        ServiceLocator.getService(LoginService.class);
                    boolean isLogin = loginService.isLogin();
                    // Logged-out users log in first, and the request is posted only when the login
                    // task reports 1; logged-in users post it directly.
                    if (!isLogin) {
                        IntTask loginNextTask = new IntTask() {
                            @Override
                            public void doTask(int what) {
                                //登陆成功回调该方法
                                if (what == 1) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 507;
                                    Bundle bundle = new Bundle();
                                    bundle.putString(BOOKNAME, bookName);
                                    bundle.putString(AUTHORNAME, authorname);
                                    msg.obj = bundle;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        };
                        ((ReaderBaseActivity) getFromActivity()).setLoginNextTask(loginNextTask);
                        ((ReaderBaseActivity) getFromActivity()).startLogin();
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 507;
                        Bundle bundle = new Bundle();
                        bundle.putString(BOOKNAME, bookName);
                        bundle.putString(AUTHORNAME, authorname);
                        msg.obj = bundle;
                        mHandler.sendMessage(msg);
                    }
                }
            }).setNegativeButtonRes(R.string.alert_dialog_cancel,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).create2();
    }

    /**
     * Snapshot of one search request; as an inner class it keeps a reference to the fragment.
     */
    public class SearchParams {
        public String keyword;
        public String filterParams;
        public boolean fromFilter;

        public SearchParams(String keyword, String filterParams, boolean fromFilter) {
            this.keyword = keyword;
            this.filterParams = filterParams;
            this.fromFilter = fromFilter;
        }
    }
}
