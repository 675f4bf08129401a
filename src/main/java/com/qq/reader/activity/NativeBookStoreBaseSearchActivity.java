/*
 * Drives a search screen through messages on mHandler. Typing posts a debounced suggestion request
 * (3), and its answer (1) fills the dropdown. doSearch saves the keyword to the history, resets
 * the result views and loads page 0 through PageService and PageDataLoadService. A loaded page
 * (500001) either becomes the shown page or merges into it for load-more; a failure (500004) shows
 * the retry view only for a first page. Hot words (4, 5) and history (10000 to 10002) are loaded
 * by background tasks and handed back as messages, and subclasses change stores, urls and defaults
 * through the getters at the end.
 */
package com.qq.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.readertask.protocol.SearchHotWordsTask;
import com.qq.reader.common.readertask.protocol.SearchKeywordAssociateTask;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.common.utils.UiHelper;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.bookstore.qnative.PageDataLoadService;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeSearchResultPage;
import com.qq.reader.module.bookstore.search.AbsSearchWords;
import com.qq.reader.module.bookstore.search.DropDownEditText;
import com.qq.reader.module.bookstore.search.HotWord;
import com.qq.reader.module.bookstore.search.OppoSearchTabView;
import com.qq.reader.module.bookstore.search.SearchData;
import com.qq.reader.module.bookstore.search.SearchDefViewHandler;
import com.qq.reader.module.bookstore.search.SearchHistory;
import com.qq.reader.module.bookstore.search.SearchHistoryManager;
import com.qq.reader.module.bookstore.search.SearchTabEventAdapter;
import com.qq.reader.module.bookstore.search.SearchTabLoader;
import com.qq.reader.module.bookstore.search.SearchWordsAdapter;
import com.qq.reader.module.bookstore.search.card.SearchBaseCard;
import com.qq.reader.search.R;
import com.qq.reader.view.EmptyView;
import com.qq.reader.view.animation.ScrollHideController;
import com.qq.reader.view.pullupdownlist.XListView;
import com.qq.reader.widget.SearchTopView;
import com.tencent.mars.xlog.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import app.settings.PlatformConstants;
import app.settings.SettingsStore;
import app.ui.toast.ReaderToast;
import bookstore.adapter.CardListAdapter;
import card.CardEventListener;

/**
 * The single-list search screens (common, free, audiobook): a search bar with suggestions, a
 * default view of hot words and history, and one list of results with a result bar (page
 * indicator, tips and an action), the filter bar, the empty view (with recommendations) and a
 * retry view. Each screen names its stores and defaults (history, hot words, filter bar, filter
 * json) and reacts to results through onSearchResultLoaded / showEmptyState / onLoadFailed.
 * <p>
 * Views: searchTopView is the search bar, searchBox its box;
 * resultBar the result bar with pageIndicator (page indicator "1 / N"), tipsView
 * (tips), separatorView (separator) and resultActionText (action); resultListView the result list,
 * emptyStateView the empty view and emptyActionButton its button, retryView the retry view;
 * resultBarHider slides the result bar away while the list scrolls. shownPage is the
 * result page shown, searchKeyword the keyword searched, currentPageNo the page shown,
 * nextPageNo the next page to load.
 */
public class NativeBookStoreBaseSearchActivity extends NativeSearchActivity {
    public SearchTopView searchTopView;
    public DropDownEditText searchBox;
    public View resultBar;
    public TextView pageIndicator;
    public View tipsView;
    public View separatorView;
    public TextView resultActionText;
    public XListView resultListView;
    public EmptyView emptyStateView;
    public View emptyActionButton;
    public View retryView;
    public View loadingView;
    public OppoSearchTabView filterBar;
    public ScrollHideController resultBarHider;
    public SearchDefViewHandler defViewHandler;
    public SearchWordsAdapter suggestAdapter;
    public SearchHistoryManager historyManager;
    public CardListAdapter resultAdapter;

    public NativeBasePage shownPage;
    public String searchKeyword = "";
    /**
     * Set to 1 when a first page shows; load-more does not advance it.
     */
    public int currentPageNo;
    /**
     * Counts the pages asked for since the search began: 0 for the first, raised by loadNextPage
     * and sent as searchpageNO. Message 500004 uses it to tell a first-page failure from a later
     * one.
     */
    public int nextPageNo;
    /**
     * The filter json of the current search; doSearch turns an empty tag into the screen's
     * default.
     */
    public String currentTag;
    /**
     * Cleared by doSearch while it writes the keyword into the box, so that text change opens no
     * suggestions.
     */
    public boolean suggestEnabled = true;
    /**
     * The latest suggestion request; the next request, or a search, flags it as cancelled.
     */
    public SearchKeywordAssociateTask associateTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_base_search_layout);
        // The screen draws its own search bar, so the action bar is hidden.
        getReaderActionBar().hide();
        // Set before initData, whose history load reads through it.
        historyManager = SearchHistoryManager.getInstance(BaseApplication.getInstance());
        initViews();
        // handleIntent needs the views from initViews and may start a search at once.
        handleIntent(getIntent());
        initData(savedInstanceState);
    }

    /** Loads the default view's data: the hot words and the history. */
    public void initData(Bundle savedInstanceState) {
        // true gives the first batch of hot words a random change number.
        loadHotWords(true);
        loadHistory();
    }

    /** Finds and wires the screen's views. */
    public void initViews() {
        searchTopView = new SearchTopView(this);
        searchTopView.setViewMode(1);
        ((ViewGroup) findViewById(R.id.search_base_header)).addView(searchTopView);
        searchBox = searchTopView.getSearchBar();
        searchBox.setHint(getHintText());
        searchTopView.setBackOnClickListener(v -> onBackPressed());
        searchTopView.getClearBtn().setOnClickListener(v -> {
            // Clearing the box also fires afterTextChanged with empty text, which shows no
            // suggestions.
            searchBox.setText("");
            showDefaultView();
        });
        resultBar = findViewById(R.id.search_base_result_bar);
        pageIndicator = findViewById(R.id.search_base_page_indicator);
        tipsView = findViewById(R.id.search_base_tips);
        separatorView = findViewById(R.id.search_base_separator);
        resultActionText = findViewById(R.id.search_base_action);
        resultListView = findViewById(R.id.search_base_result_list);
        emptyStateView = findViewById(R.id.search_base_empty);
        emptyActionButton = emptyStateView.actionButton;
        retryView = findViewById(R.id.search_base_retry);
        // Retries the last keyword with its filter as a fresh first-page search.
        retryView.setOnClickListener(v -> doSearch(searchKeyword, currentTag, false));
        loadingView = findViewById(R.id.search_base_loading);
        filterBar = findViewById(R.id.search_base_filter);
        filterBar.setTabInfo(SearchTabLoader.loadTabInfo(null, getTabInfoPath()));
        filterBar.setSearchTabListener(new SearchTabEventAdapter() {
            @Override
            public void onFilterSelected(String filterData) {
                // Before any keyword has been searched, picking a filter does nothing.
                if (!TextUtils.isEmpty(searchKeyword)) {
                    doSearch(searchKeyword, filterData, true);
                }
            }
        });
        // The result bar, 40dp tall, is hidden and shown as the list scrolls, with the filter bar
        // given as its tab view and no animation.
        resultBarHider = new ScrollHideController.Builder(1).setTargetView(resultBar)
                .setTargetHeight(CommonUtility.dip2px(40f)).setTabView(filterBar).setAnimated(false).build();
        resultListView.setOnScrollListener(resultBarHider);
        resultListView.setPullLoadEnable(true);
        // Pulling up at the end of the list asks for the next page.
        resultListView.setXListViewListener(this::loadNextPage);
        resultListView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            // Only SearchBaseCard items react to taps; any other item is ignored.
            if (item instanceof SearchBaseCard) {
                ((SearchBaseCard) item).doClickedCard();
            }
        });
        // Receives its page in onPageLoaded through setPage.
        resultAdapter = new CardListAdapter(this);

        defViewHandler = new SearchDefViewHandler();
        // The default view is bound to the screen's history tag, its hot word tag and its bundled
        // hot word file.
        defViewHandler.bindView(findViewById(R.id.search_base_default), this, getHistoryTag(), getHotWordTag(), getHotWordJsonPath());
        defViewHandler.setOnActionListener(new SearchDefViewHandler.OnActionListener() {
            @Override
            public void onChangeClick(View hotKeyContainer) {
                // A change request uses the default view's change number instead of a random one.
                loadHotWords(false);
            }

            @Override
            public void onClearClick(View clearAll) {
                clearHistory();
            }
        });

        suggestAdapter = new SearchWordsAdapter(this);
        searchBox.setListView(findViewById(R.id.search_base_dropdown));
        searchBox.setAdapter(suggestAdapter);
        searchBox.setOnItemClickListener((parent, view, position, id) -> {
            AbsSearchWords word = (AbsSearchWords) suggestAdapter.getItem(position);
            if (word != null) {
                // A picked suggestion is searched with the current filter.
                doSearch(word.getKeyWord(), currentTag, false);
            }
        });
        // Every editor action is consumed; an empty box only shows a hint toast.
        searchBox.setOnEditorActionListener((v, actionId, event) -> {
            String text = searchBox.getText().toString().trim();
            if (text.isEmpty()) {
                ReaderToast.makeTextRes(this, R.string.search_empty_tip, Toast.LENGTH_SHORT).show();
            } else {
                doSearch(text, currentTag, false);
            }
            return true;
        });
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the top bar on every change, before the checks below.
                searchTopView.refreshView();
                String key = s.toString().trim();
                // Text written by doSearch and an empty box both skip suggestions.
                if (!suggestEnabled || key.isEmpty()) {
                    return;
                }
                // The typed word itself is the dropdown's first entry until the server's list
                // replaces it in message 1.
                ArrayList<AbsSearchWords> typed = new ArrayList<>();
                SearchData myWord = new SearchData();
                myWord.setKeyWord(key);
                typed.add(myWord);
                suggestAdapter.setKeyword(key);
                suggestAdapter.setSearchWords(typed);
                suggestAdapter.notifyDataSetChanged();
                // Each keystroke drops the pending request and posts a new one 100 ms later. So
                // typing "abc" quickly sends only "abc".
                mHandler.removeMessages(3);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(3, key), 100);
            }
        });
        showDefaultView();
    }

    /**
     * "searchkey" is searched at once (with the screen's default filter); without one the default
     * view and the keyboard show. "searchhint" replaces the box's hint.
     */
    public void handleIntent(Intent intent) {
        Bundle data = intent.getExtras();
        String key = data == null ? null : data.getString("searchkey");
        String hint = data == null ? null : data.getString("searchhint");
        if (!TextUtils.isEmpty(hint)) {
            searchBox.setHint(hint);
        }
        if (!TextUtils.isEmpty(key)) {
            // A keyword from the launcher is searched with the default filter, not currentTag.
            doSearch(key, getDefaultActionJson(), false);
        } else {
            // With no keyword, the keyboard opens after 500 ms, unless the screen is closing by
            // then.
            mHandler.postDelayed(() -> {
                if (!isFinishing()) {
                    searchBox.requestFocus();
                    UiHelper.KeyboardUtils.showKeyboard(searchBox, this);
                }
            }, 500);
        }
    }

    /**
     * Searches the keyword from its first page: it is kept in the history, the suggestions and
     * the default view close, and the screen resets its result views (onResetState).
     */
    @Override
    public void doSearch(String keyword, String tag, boolean isCorrecting) {
        // A null or blank keyword shows a toast and leaves the screen as it is. Leading and
        // trailing spaces are dropped, so " abc " searches "abc".
        String key = keyword == null ? "" : keyword.trim();
        if (key.isEmpty()) {
            ReaderToast.makeTextRes(this, R.string.search_empty_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        searchKeyword = key;
        currentTag = TextUtils.isEmpty(tag) ? getDefaultActionJson() : tag;
        // suggestEnabled is off only around setText, so writing the keyword into the box starts no
        // suggestions; the cursor goes to the end of the keyword.
        suggestEnabled = false;
        if (!key.equals(searchBox.getText().toString())) {
            searchBox.setText(key);
            searchBox.setSelection(key.length());
        }
        suggestEnabled = true;
        // Removes a pending suggestion request and flags a running one as cancelled, before the
        // dropdown closes.
        mHandler.removeMessages(3);
        if (associateTask != null) {
            associateTask.setCancel(true);
        }
        searchBox.hideDropDown();
        UiHelper.KeyboardUtils.hideKeyboard(searchBox.getWindowToken(), this);
        saveHistory(key);
        // Both counters start over, so the first page loads from offset 0 with page number 0.
        nextPageNo = 0;
        currentPageNo = 0;
        // The views are reset before the loading view shows, so no old result, empty view or retry
        // view stays behind it.
        onResetState();
        findViewById(R.id.search_base_default).setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadPage(0);
    }

    /** The filter json of the search shown (the screen's default before any search). */
    public String resumeCurrentFragment() {
        return TextUtils.isEmpty(currentTag) ? getDefaultActionJson() : currentTag;
    }

    private void loadPage(int start) {
        Bundle args = new Bundle();
        args.putString("KEY_JUMP_PAGENAME", "search");
        // The keyword is URL-encoded; the filter json and the result url go as they are.
        args.putString("searchkey", URLEncoder.encode(searchKeyword));
        args.putString("searchParams", currentTag);
        args.putString("search_result_url", getSearchResultUrl());
        // nextstart is the result offset, and searchpageNO is the count of pages asked for.
        args.putInt("nextstart", start);
        args.putInt("searchpageNO", nextPageNo);
        // Card events from the page are routed back to this activity's doFunction.
        NativeBasePage page = ServiceLocator.getService(PageService.class).getPage(args, new CardEventListener() {
            @Override
            public void doFunction(Bundle bundle) {
                NativeBookStoreBaseSearchActivity.this.doFunction(bundle);
            }

            @Override
            public android.app.Activity getFromActivity() {
                return NativeBookStoreBaseSearchActivity.this;
            }
        });
        // The page's data is loaded with mHandler as the target of its result messages.
        ServiceLocator.getService(PageDataLoadService.class).loadPageData(this, page, mHandler, true);
    }

    /** The next page of the results shown, when there is one. */
    public void loadNextPage() {
        // Only a result page that reports more is extended; otherwise the list just shows it is
        // complete.
        if (shownPage instanceof NativeSearchResultPage && shownPage.hasNextPage()) {
            nextPageNo++;
            // The page number rises before the load, and the offset comes from the shown page's
            // nextStart.
            loadPage(((NativeSearchResultPage) shownPage).nextStart);
        } else {
            resultListView.showLoadComplete();
        }
    }

    /** The url the screen's searches go to. */
    public String getSearchResultUrl() {
        String url = ReaderUrls.SEARCH_URL;
        if (!TextUtils.isEmpty(getExtraKey())) {
            // Example: an extra key "abc" gives SEARCH_URL followed by "extra=abc&". With no extra
            // key, the url is SEARCH_URL alone.
            url = url + "extra=" + getExtraKey() + "&";
        }
        return url;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String key = msg.getData().getString("searchkey", "");
                // Stale answers are dropped: the list is replaced only if its keyword still
                // matches the trimmed box text.
                if (key.equals(searchBox.getText().toString().trim())) {
                    suggestAdapter.replaceSearchWords((ArrayList<AbsSearchWords>) msg.obj);
                    suggestAdapter.notifyDataSetChanged();
                }
                return true;
            case 3:
                if (associateTask != null) {
                    associateTask.setCancel(true);
                }
                // Each new request flags the previous one as cancelled before it is scheduled.
                associateTask = new SearchKeywordAssociateTask(mHandler, (String) msg.obj,
                        ReaderUrls.SEARCH_SUGGEST_BASE + "bookSuggAll?", getClass().getSimpleName());
                TaskScheduler.getInstance().addTask(associateTask);
                return true;
            case 4:
                defViewHandler.setHotWords((Set<HotWord>) msg.obj);
                return true;
            case 5:
                // Fetching failed or returned nothing, so the hot words are read through
                // loadSearchHistory from the screen's hot word tag and bundled file.
                defViewHandler.setHotWords(NativeSearchActivity.loadSearchHistory(this, getHotWordTag(), getHotWordJsonPath()));
                return true;
            case 10000:
            case 10001:
                // The history changed (10000 after a clear, 10001 after a save), so it is read
                // again.
                loadHistory();
                return true;
            case 10002:
                defViewHandler.setHistory((ArrayList<SearchHistory>) msg.obj);
                return true;
            case 500001:
                onPageLoaded((NativeBasePage) msg.obj);
                return true;
            case 500004:
                loadingView.setVisibility(View.GONE);
                resultListView.stopLoadMore();
                // Example: a failed first page (nextPageNo 0) shows the retry view, while a
                // failure on a later page only stops load-more and keeps the results.
                if (shownPage == null || nextPageNo == 0) {
                    onLoadFailed();
                }
                return true;
            default:
                return super.handleMessage(msg);
        }
    }

    private void onPageLoaded(NativeBasePage page) {
        loadingView.setVisibility(View.GONE);
        // Any other page type only hides the loading view.
        if (!(page instanceof NativeSearchResultPage)) {
            return;
        }
        NativeSearchResultPage result = (NativeSearchResultPage) page;
        // A page with a start offset above 0 is more of the shown search: its cards merge into
        // shownPage, and the same adapter refreshes.
        if (result.getPageStart() > 0 && shownPage != null) {
            shownPage.mergePage(result);
            resultListView.stopLoadMore();
            resultAdapter.notifyDataSetChanged();
            // When the merged page reports no more, the list stops offering load-more.
            if (!shownPage.hasNextPage()) {
                resultListView.showLoadComplete();
            }
            return;
        }
        // Any other result page starts the results over as the new shown page.
        shownPage = result;
        retryView.setVisibility(View.GONE);
        // An empty first page hides the list and the result bar and shows the empty view instead.
        if (result.getCardList().isEmpty()) {
            resultListView.setVisibility(View.GONE);
            resultBar.setVisibility(View.GONE);
            showEmptyState();
        } else {
            emptyStateView.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
            currentPageNo = 1;
            // totalPage 0 still shows "1 / 1"; totalPage 5 shows "1 / 5".
            pageIndicator.setText(currentPageNo + " / " + Math.max(result.totalPage, 1));
            resultAdapter.setPage(result);
            resultListView.setAdapter(resultAdapter);
            resultListView.setPullLoadEnable(true);
            if (!result.hasNextPage()) {
                resultListView.showLoadComplete();
            }
        }
        // Called for first pages only, since merged pages returned above.
        onSearchResultLoaded(result);
    }

    /** The first page of results arrived (page.searchResultNum 0: nothing matched). */
    public void onSearchResultLoaded(NativeSearchResultPage page) {
    }

    /** Nothing matched: the empty view shows. */
    public void showEmptyState() {
        emptyStateView.setVisibility(View.VISIBLE);
        emptyStateView.setDisplayMode(1);
        emptyStateView.setSubtitle(getString(R.string.search_function_fail));
    }

    /** The search failed: the retry view shows. */
    public void onLoadFailed() {
        resultListView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
    }

    /** A new search starts: the result views go back to their first state. */
    public void onResetState() {
        // With shownPage null, the next page to load is shown as a first page rather than merged.
        shownPage = null;
        emptyStateView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        // The scroll hider starts over, and the result bar and tips show again for the new
        // results.
        resultBarHider.reset();
        findViewById(R.id.search_base_recommend_title).setVisibility(View.GONE);
        resultBar.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.VISIBLE);
    }

    /** Hides the result bar's tips. */
    public void hideSearchTips() {
        tipsView.setVisibility(View.GONE);
    }

    /**
     * Nothing matched: the recommended books show under the empty view, titled title, with info
     * as the empty view's text.
     */
    public void showNoResultRecommend(ArrayList<SearchBaseCard> list, String title, String info) {
        emptyStateView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(info)) {
            emptyStateView.setSubtitle(info);
        }
        // With no recommendations, only the empty view and its text change.
        if (list == null || list.isEmpty()) {
            return;
        }
        TextView titleView = findViewById(R.id.search_base_recommend_title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        List<BaseCard> cards = new ArrayList<>(list);
        // The result list is reused with a plain adapter over the cards. Taps still go through the
        // list's item listener, which opens SearchBaseCard items.
        resultListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return cards.size();
            }

            @Override
            public Object getItem(int position) {
                return cards.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                BaseCard card = cards.get(position);
                // Each row inflates a fresh view and binds its card; convertView is ignored.
                View view = card.inflateView(NativeBookStoreBaseSearchActivity.this);
                card.attachView(view);
                return view;
            }
        });
        resultListView.setVisibility(View.VISIBLE);
        // The recommendations are one fixed list, so the list shows load-more as complete.
        resultListView.showLoadComplete();
    }

    /**
     * Shows the hot words and history and hides every result view, the loading view included.
     */
    private void showDefaultView() {
        findViewById(R.id.search_base_default).setVisibility(View.VISIBLE);
        findViewById(R.id.search_base_recommend_title).setVisibility(View.GONE);
        resultBar.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public final void loadHotWords(boolean random) {
        // random true picks a change number from 0 to 3; false takes the default view's number, as
        // when the user asks for another batch.
        String url = getHotWordBaseUrl() + "alltypehotkey?hotkeytype=" + PlatformConstants.HOT_KEY_TYPE + "&changenum="
                + (random ? new Random().nextInt(4) : defViewHandler.getChangeNum());
        TaskScheduler.getInstance().addTask(new SearchHotWordsTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String json, long time) {
                try {
                    Set<HotWord> words = HotWord.parseHotWords(json);
                    // An empty answer is not saved and falls back to message 5, like a parse error
                    // or a network failure.
                    if (words.isEmpty()) {
                        mHandler.sendEmptyMessage(5);
                        return;
                    }
                    // Only a non-empty answer is saved under the hot word tag, and that happens
                    // before it is shown.
                    SettingsStore.UserConfig.saveStringByKey(BaseApplication.getInstance(), json, getHotWordTag());
                    mHandler.sendMessage(mHandler.obtainMessage(4, words));
                } catch (Exception e) {
                    Log.printErrStackTrace("NativeBookStoreBaseSearchActivity", e, null, null);
                    mHandler.sendEmptyMessage(5);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                mHandler.sendEmptyMessage(5);
            }
        }, url));
    }

    private void saveHistory(String key) {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                super.run();
                // Each search is saved on an IO task with the current time and type 0; message
                // 10001 then reloads the history.
                historyManager.insertHistory(new SearchHistory(System.currentTimeMillis(), key, 0), getHistoryTag());
                mHandler.sendEmptyMessage(10001);
            }
        });
    }

    private void clearHistory() {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                super.run();
                // Message 10000 then reloads the now empty history into the default view.
                historyManager.clearHistory(getHistoryTag());
                mHandler.sendEmptyMessage(10000);
            }
        });
    }

    private void loadHistory() {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                super.run();
                // The history is read on an IO task and handed to the default view as message
                // 10002.
                mHandler.sendMessage(mHandler.obtainMessage(10002, historyManager.loadHistory(getHistoryTag())));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclasses react to the screen showing and hiding through onListenPageShown and
        // onListenPageHidden.
        onListenPageShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        onListenPageHidden();
    }

    /** The screen came into view. */
    public void onListenPageShown() {
    }

    /** The screen went out of view: suggestions close. */
    public void onListenPageHidden() {
        if (searchBox != null) {
            searchBox.hideDropDown();
        }
    }

    public String getHintText() {
        return getString(R.string.search_default_hint);
    }

    /** The bundled hot words used when none can be fetched. */
    public String getHotWordJsonPath() {
        return "search/common_search_hot_word_json.json";
    }

    /** The filter json of a search started without one. */
    public String getDefaultActionJson() {
        // Used by handleIntent, by doSearch when no tag is given, and by resumeCurrentFragment.
        return "{\"actionTag\":\",-1,-1,-1,-1,0\",\"actionId\":\"\"}";
    }

    /** The bundled filter bar. */
    public String getTabInfoPath() {
        return "search/default_search_tab_info.json";
    }

    /** The key the screen's hot words are reported under. */
    public String getHotWordKey() {
        return "";
    }

    /** The host the hot words are fetched from. */
    public String getHotWordBaseUrl() {
        return ReaderUrls.HOT_KEY_BASE;
    }

    /** The url of the screen's history kept on the server (none: the history stays on the device). */
    public String getSearchHistoryUrl() {
        return null;
    }

    /** The key the fetched hot words are kept under. */
    public String getHotWordTag() {
        return "COMMON_SEARCH_HOT_WORD";
    }

    /** The key the screen's history is reported under. */
    public String getHistoryKey() {
        return "";
    }

    /** The key the screen's history is kept under. */
    public String getHistoryTag() {
        return "searchhistory";
    }

    /** A value the screen adds to its search url as "extra" (none by default). */
    public String getExtraKey() {
        return null;
    }
}
