/*
 * Runs the combined book and audio search screen. It switches between a default view (hot words,
 * ranking, history) and a tabbed result pager, which backState tracks. Typed text goes through a
 * TextWatcher that debounces suggestion queries through mHandler. Network and IO tasks report back
 * as Message codes that handleMessage dispatches: 4 and 5 for hot words, 1 to 3 for suggestions,
 * 10000 to 10002 for history, 500000 to 500005 for result pages. Searches are delegated to the
 * fragment of the selected tab, whose index is kept in searchType. Flags such as suggestEnabled
 * and searchTime decide whether a text change should query suggestions.
 */
package com.qq.reader.activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;
import app.config6.AppPaths;
import app.settings.PlatformConstants;
import app.settings.SettingsStore;
import app.ui.toast.ReaderToast;
import skin.SkinHelper;
import launch.SearchIntentHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.DataTypeMapper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.readertask.protocol.BookReleaseAlertTask;
import com.qq.reader.common.readertask.protocol.SearchHotWordsTask;
import com.qq.reader.common.readertask.protocol.SearchKeywordAssociateTask;
import com.qq.reader.common.readertask.protocol.SearchRankTask;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.common.utils.UiHelper;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.StoragePermissionHelper;
import com.qq.reader.module.bookstore.qnative.adapter.SlidViewPagerAdapter;
import com.qq.reader.module.bookstore.qnative.fragment.NativeBookAndAudioSearchFragment;
import com.qq.reader.module.bookstore.qnative.page.impl.PageData;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.search.AbsSearchWords;
import com.qq.reader.module.bookstore.search.DropDownEditText;
import com.qq.reader.module.bookstore.search.HotWord;
import com.qq.reader.module.bookstore.search.SearchData;
import com.qq.reader.module.bookstore.search.SearchDefViewHandler;
import com.qq.reader.module.bookstore.search.SearchHistory;
import com.qq.reader.module.bookstore.search.SearchHistoryManager;
import com.qq.reader.module.bookstore.search.SearchWordsAdapter;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.search.R;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.widget.ReaderTabLayout;
import com.qq.reader.widget.ReaderViewPager;
import com.qq.reader.widget.SearchTopView;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.AdManager;

import ad.helper.UiThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * Registered under the same route string that submitSearchInput passes to
 * ReaderJumpUtil.jumpToSearch, so a submit from the default view opens a fresh instance of this
 * screen rather than searching in place.
 */
@Route(path = "/search/commonSearch")
public class NativeBookStoreAndAudioSearchActivity extends NativeSearchActivity implements ViewPager.OnPageChangeListener, SearchInputHost {
    /**
     * Advertisement id read from the "hintAdvId" intent extra by reportAdvClick, and attached to
     * stats when the hint is submitted as the search term.
     */
    public String adId;
    /**
     * Set true once onCreate finishes, and cleared by the one-second runnable posted in onResume.
     * The first onResume therefore asks for random hot words and skips the delayed keyboard popup.
     */
    public boolean isReady = false;
    public DropDownEditText searchInput;
    /**
     * History last delivered through message 10002. It is null after a clear, and
     * reportHistoryShown skips per-item reports while it is null.
     */
    public ArrayList<SearchHistory> historyList;
    public SearchHistoryManager historyManager;
    public View clearButton;

    public SlidViewPagerAdapter pagerAdapter;
    /**
     * Built lazily by createTabs; the index in this list is the same value stored in searchType.
     */
    public ArrayList<TabInfo> tabs;

    /**
     * Fragment of the selected tab, taken from tabs by selectCurrentFragment; many callers
     * null-check it because onDestroy clears it.
     */
    public NativeBookAndAudioSearchFragment currentFragment;

    /**
     * Raw "from" extra, reset to "" on every handleIntent before it is read; getSearchText shifts
     * it numerically.
     */
    public String fromSource;

    /**
     * Suggestion endpoint used for the audio tab (searchType 1) unless the channel is book-only.
     */
    public static final String newAudioUrl = ReaderUrls.SEARCH_SUGGEST_BASE + "newaudio?";
    public ReaderViewPager viewPager;
    public View bottomView;
    public ReaderTabLayout tabLayout;
    /**
     * 0 for the book tab, 1 for the audio tab; it drives the hot-word URL, the suggestion URL and
     * which fragment is current.
     */
    public int searchType;

    public BaseDialog releaseAlertDialog;

    /**
     * Hint shown in the empty input; handleIntent keeps only the text before the first "——".
     * submitSearchInput searches for it when the input is empty.
     */
    public String searchHint;
    //热词上报上限
    public static int maxReportCount = 7;
    /**
     * 0 while the default hot-word/history view shows, 1 while results show; switchPageState
     * writes it and several handlers branch on it.
     */
    public int backState = 0;
    public View hotWordsView;
    public SearchDefViewHandler defViewHandler;

    /**
     * Hot words from the latest successful load. doSearch hands them to defViewHandler and then
     * sets this to null.
     */
    public Set<HotWord> hotWords;
    /**
     * The suggestion request in flight, kept so a newer keystroke or a search can cancel and
     * unschedule it.
     */
    public SearchKeywordAssociateTask associateTask;
    public SearchWordsAdapter suggestAdapter;
    /**
     * Time of the last programmatic text change. onTextChanged only re-enables suggestions more
     * than 500 ms after it, so setting the text in code does not trigger a suggestion query.
     */
    public long searchTime;
    public boolean isLoading = false;
    public boolean hasSearched = false;

    /**
     * Reports an advertised hint once, 500 ms after handleIntent. The id is stored in adId even
     * when empty, so submitSearchInput can test it later.
     */
    private void reportAdvClick(Intent intent) {
        try {
            adId = intent.getStringExtra("hintAdvId");
            if (!TextUtils.isEmpty(adId)) {
            	Map<String, String> csInfo = new HashMap<String, String>();
               csInfo.put("advId", adId);
               RdmServiceHelper.stat("event_XS017", csInfo);
               new StatEvent2.StatEventBuilder("search")
               .setArea("background").setColumnId("103122").addExtra("key_word", searchHint).setPosition("1").setDataId(adId).setDataType("aid").build().report();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载搜索排行榜数据
    public final void loadSearchRank() {
        // Results are applied on the main thread through UiThreadUtils. Connection errors are
        // ignored, so the ranking area simply keeps its previous state.
        SearchRankTask searchRankTask = new SearchRankTask();
        searchRankTask.registerNetTaskListener(new NetTaskListener() {

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask,
                                          Exception exception) {
            }

            @Override
            public void onConnectionRecieveData(
                    ReaderProtocolTask readerProtocolTask, final String data, long l) {
                UiThreadUtils.runOnMainThread(new UiThreadUtils.UiTask() {
                    @Override
                    public void runOnUiThread() {
                        defViewHandler.showSearchRank(data);
                    }
                });
            }
        });
        TaskScheduler.getInstance().addTask(searchRankTask);
    }

    /**
     * needRandom picks a random batch for the "change" button and the first resume; otherwise the
     * batch number comes from defViewHandler. useLocalCacheIfNetError only controls whether the
     * failure message asks for a toast (arg1 1); the fallback to cached words happens in case 5
     * either way.
     */
    public final void loadHotWords(boolean needRandom, final boolean useLocalCacheIfNetError) {
        // Book-only channels show no hot words, so neither message 4 nor 5 is ever sent there.
        if (ChannelChecker.isBookOnlyChannel()) return;
        // buildHotKeyUrl ends with "changenum=", so the number appended here completes the query;
        // nextInt(4) yields 0 to 3, for example "...&changenum=2".
        SearchHotWordsTask task = new SearchHotWordsTask(
                new NetTaskListener() {

                    @Override
                    public void onConnectionError(ReaderProtocolTask readerProtocolTask,
                                                  Exception exception) {
                        // A network failure goes to the same case 5 as an empty or unparsable
                        // response, so all three fall back alike.
                        Message msg = mHandler.obtainMessage(5);
                        if (useLocalCacheIfNetError)
                            msg.arg1 = 1;
                        mHandler.sendMessage(msg);
                        exception.printStackTrace();
                    }

                    /**
                     * 这里需要分两端处理：
                     * 一端是子线程，进行数据的解析（耗时操作）
                     * 另一端是主线程，渲染UI等
                     */
                    @Override
                    public void onConnectionRecieveData(
                            ReaderProtocolTask readerProtocolTask, String string, long l) {
                        final Message msg = mHandler.obtainMessage();
                        try {
                            Set<HotWord> arrayHotWords = HotWord.parseHotWords(string);
                            // An empty parse result is treated as a failure so the UI falls back
                            // to cached or bundled words instead of showing an empty block.
                            if (arrayHotWords.size() <= 0) {
                                msg.what = 5;
                                msg.arg1 = useLocalCacheIfNetError ? 1 : 0;
                                mHandler.sendMessage(msg);
                                return;
                            }
                            // The message goes out before the raw response is saved. The handler
                            // can already be using the words while the cache written here serves
                            // the next case-5 fallback.
                            msg.what = 4;
                            msg.obj = arrayHotWords;
                            mHandler.sendMessage(msg);
                            SettingsStore.UserConfig.saveStringByKey(BaseApplication.getInstance(), string, getHotWordCacheKey());
                        } catch (Exception e) {
                            msg.what = 5;
                            msg.arg1 = useLocalCacheIfNetError ? 1 : 0;
                            mHandler.sendMessage(msg);
                            com.tencent.mars.xlog.Log.printErrStackTrace("NativeBookStoreSearchActivity", e, null, null);
                        }

                    }
                }, buildHotKeyUrl()
                + (needRandom ? new Random(System.currentTimeMillis()).nextInt(4) : defViewHandler.getChangeNum()));
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Only refreshes the current fragment; the showToast argument is not read here.
     */
    public void refreshCurrentFragment(boolean showToast) {
        if (currentFragment != null) {
            currentFragment.refresh();
        }
    }

    /**
     * Lets the newly selected fragment react to becoming visible; onPageSelected calls it right
     * after selectCurrentFragment.
     */
    public final void syncCurrentFragment() {
        if (currentFragment != null)
            currentFragment.onTabSelected();
    }

    /**
     * Stores the state first and then toggles views. Values other than 0 and 1 only update the
     * field.
     */
    public final void switchPageState(int backState) {
        this.backState = backState;
        if (backState == 0) {
            hotWordsView.setVisibility(View.VISIBLE);
            defViewHandler.show();
            viewPager.setVisibility(View.GONE);

            // The hot-word tip lives inside the header layout, so it is looked up through
            // R.id.header.
            findViewById(R.id.header).findViewById(R.id.header_hot_word_tip).setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);

        } else if (backState == 1) {
            hotWordsView.setVisibility(View.GONE);
            findViewById(R.id.header).findViewById(R.id.header_hot_word_tip).setVisibility(View.GONE);
            defViewHandler.hide();
            if (viewPager != null) {
                viewPager.setVisibility(View.VISIBLE);
                // Book-only channels have a single tab, so the tab strip and its divider stay
                // hidden even while results show.
                if (!ChannelChecker.isBookOnlyChannel()) {
                    tabLayout.setVisibility(View.VISIBLE);
                    View divide = findViewById(R.id.tab_split_line);
                    if (divide != null)
                        divide.setVisibility(View.VISIBLE);
                }
                bottomView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Called after each text change and at the end of initSearchBar; it returns early when the
     * layout offers no clear button.
     */
    public final void updateClearButton() {
        if (clearButton == null) {
            return;
        }
        String text = searchInput.getText().toString();
        if (text.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the query, shows the keyboard and hides the fragment's search tab. It is called from
     * the clear button, from message 506 and from the TextWatcher when the input becomes blank.
     */
    public void resetSearchInput() {
        // The guard ends the recursion. setText("") fires afterTextChanged, which calls back into
        // this method with empty text, and that second call skips the setText.
        if (!searchInput.getText().toString().equals("")) {
            searchInput.setText("");
        }
        if (ChannelChecker.isCustomTopBarChannel()) {
            searchInput.hideDropDown();
        }
        // The focus-holder view gives up focus so requestFocus on the input can take it and the
        // keyboard attaches to it.
        findViewById(R.id.search_focus_view).setFocusable(false);
        findViewById(R.id.search_focus_view).setFocusableInTouchMode(false);
        searchInput.requestFocus();
        UiHelper.KeyboardUtils.showKeyboard(searchInput, this);
        if (currentFragment != null) {
            currentFragment.hideSearchTab();
        }
    }

    /**
     * Every branch runs the UI work for a result that another callback posted. Codes not listed
     * fall through to the superclass, and case 5 also calls it after handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 热词加载成功
            case 4: {
                // Shown reports are sent before the words are rendered; reportHotKeyShown does
                // nothing unless the default view is showing.
                hotWords = (Set<HotWord>) msg.obj;
                reportHotKeyShown();
                defViewHandler.setHotWords(hotWords);
                return true;
            }
            // 无搜索词时弹出软键盘
            case 506:
                resetSearchInput();
                return true;
            // 历史已清空
            case 10000:
                // Clearing history also empties the dropdown suggestions, since they can include
                // history rows.
                suggestAdapter.setSearchWords(new ArrayList<AbsSearchWords>());
                suggestAdapter.notifyDataSetChanged();
                defViewHandler.setHistory(null);
                historyList = null;
                return true;

            // 历史已保存
            case 10001:
                // A save is followed by a full reload, which arrives later as 10002, rather than
                // inserting the item locally.
                loadSearchHistory();
                return true;

            // 历史已加载
            case 10002: {
                Object obj = msg.obj;
                // A null or non-list payload is ignored, so the previous history stays on screen.
                if (obj instanceof ArrayList) {

                    ArrayList<SearchHistory> history = ((ArrayList<SearchHistory>) obj);
                    if (history.size() > 0) {
                        RdmServiceHelper.stat("event_XS005", null);
                    }

                    historyList = (ArrayList<SearchHistory>) obj;
                    defViewHandler.setHistory(historyList);
                }
                return true;
            }
            // 新书提醒
            case 507: {
                // The Bundle must carry "bookname" and "authorname" for the reminder request.
                final Bundle data = (Bundle) msg.obj;
                BookReleaseAlertTask task = new BookReleaseAlertTask(
                        data.getString("bookname"),
                        data.getString("authorname"),
                        new NetTaskListener() {

                            @Override
                            public void onConnectionRecieveData(
                                    ReaderProtocolTask task, String data, long taskId) {
                                // A response with code 0 shows the success string. A non-zero code
                                // shows the server's errmsg, and a parse failure shows the network
                                // error with code -1. Only code 0 closes releaseAlertDialog.
                                int code = -1;
                                String msg = CommonUtility.getStringById(R.string.release_alert_success);
                                try {
                                    JSONObject json = new JSONObject(data);
                                    code = json.optInt("code");
                                    if (code != 0) {
                                        msg = json.optString("errmsg");
                                    }
                                } catch (Exception e) {
                                    com.tencent.mars.xlog.Log.printErrStackTrace("NativeBookStoreSearchActivity", e, null, null);
                                    msg = CommonUtility.getStringById(R.string.net_error);
                                    code = -1;
                                }
                                final String text = msg;
                                final int resultCode = code;
                                // The toast and dialog dismissal are posted to mHandler rather
                                // than run inside the network callback.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ReaderToast.makeCharText(NativeBookStoreAndAudioSearchActivity.this, text, 0).show();
                                            if (resultCode == 0 && releaseAlertDialog != null) {
                                                releaseAlertDialog.dismiss();
                                            }
                                        } catch (Throwable e) {
                                            com.tencent.mars.xlog.Log.printErrStackTrace("NativeBookStoreSearchActivity", e, null, null);
                                            Log.e("NativeBookStoreSearchActivity", e.getMessage());
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onConnectionError(
                                    ReaderProtocolTask task, Exception e) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ReaderToast.makeTextRes(NativeBookStoreAndAudioSearchActivity.this,
                                                R.string.net_error, 0).show();
                                    }
                                });
                            }
                        });
                TaskScheduler.getInstance().addTask(task);
                return true;
            }
            // 查询联想词
            case 3: {

                // Payload is the trimmed keyword that the TextWatcher queued with a 100 ms delay.
                String query = (String) msg.obj;
                queryAssociateWords(query);
                return true;
            }
            // 联想词返回
            case 1:
                try {
                    // The keyword the response was requested for; it is compared with the current
                    // trimmed input to drop stale responses.
                    String key = msg.getData().getString("searchkey");
                    if (key == null)
                        key = "";
                    String etSrtring = searchInput.getText().toString().trim();
                    // Results are applied only when highlight mode is off and the key equals the
                    // current text. For example, a reply for "ha" is discarded once the user has
                    // typed "har".
                    if (!suggestAdapter.isHighlightEnabled() && key.equals(etSrtring)) {
                        ArrayList<AbsSearchWords> searchData = (ArrayList<AbsSearchWords>) msg.obj;
                        suggestAdapter.replaceSearchWords(searchData);
                        suggestAdapter.setKeyword(key);
                        suggestAdapter.notifyDataSetChanged();
                        new StatEvent2.StatEventBuilder("search_acl").addExtra("key", key).build().report();
                    }
                } catch (Exception e) {
                    com.tencent.mars.xlog.Log.printErrStackTrace("SearchHandler", e, null, null);
                    e.printStackTrace();
                }
                return true;
            // 收起下拉列表
            case 2:
                try {
                    // The dropdown is left alone if the activity is finishing, and any exception
                    // is logged so the adapter below is still cleared.
                    if (!isFinishing())
                        searchInput.hideDropDown();
                } catch (Exception e) {
                    com.tencent.mars.xlog.Log.printErrStackTrace("SearchHandler", e, null, null);
                }

                suggestAdapter.clearSearchWords();
                suggestAdapter.notifyDataSetChanged();
                return true;
            // 热词加载失败
            case 5:
                // The toast appears only for loads that asked for it (the "change" button passes
                // true).
                if (msg.arg1 == 1)
                    ReaderToast.makeCharText(this, CommonUtility.getStringById(R.string.hot_words_load_failed),
                            Toast.LENGTH_SHORT).show();
                reportHotKeyShown();
                if (searchType != 1) {
                    // The fallback reads the saved response under getHotWordCacheKey, or the
                    // bundled JSON at getHotWordJsonPath. The audio tab hides the hot-word block
                    // instead.
                    defViewHandler.setHotWords(NativeSearchActivity.loadSearchHistory(BaseApplication.getInstance(), getHotWordCacheKey(), getHotWordJsonPath()));
                } else defViewHandler.hideHotWords();
                return super.handleMessage(msg);
            // 页面数据返回
            case 500000:
            case 500001:
                // Both page-data codes share one handler, which tells first pages from later pages
                // by offset.
                return handlePageData(msg);
            case 500005:
                if (currentFragment != null) {
                    currentFragment.loadNextPage();
                }
                return true;
            default:
                break;
        }
        // Unhandled codes, including default, go to the superclass handler.
        return super.handleMessage(msg);
    }

    /**
     * A numeric "from" is reported as its value minus 10, for example "15" becomes "5". A
     * non-numeric value is returned unchanged because the parse exception is swallowed.
     */
    @Override
    public String getSearchText() {
        if (!TextUtils.isEmpty(fromSource)) {
            try {
                return (Integer.parseInt(fromSource) - 10) + "";
            } catch (Exception e) {

            }
        }
        return fromSource;
    }

    /**
     * Order matters. initViewPager must set currentFragment before initSearchBar, which calls
     * handleIntent and may search right away through doSearch.
     */
    @Override
    public void init() {
        super.init();
        initDefViewHandler();
        initViewPager();
        initSearchBar();
    }

    /**
     * Tab index 0 is always books and index 1 is audio unless the channel is book-only. Later
     * calls return the same cached list, so initViewPager can call it twice.
     */
    public ArrayList<TabInfo> createTabs() {
        if (tabs == null) {
            tabs = new ArrayList<>();
            HashMap<String, Object> extras = new HashMap<>();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_JUMP_PAGENAME", "search");
            extras.put("key_data", bundle);
            //0
            NativeBookAndAudioSearchFragment fragment1 = NativeBookAndAudioSearchFragment.newInstance("综合");
            tabs.add(0, new TabInfo(fragment1, "", "书籍", extras));
            //1
            if (!ChannelChecker.isBookOnlyChannel()) {
                NativeBookAndAudioSearchFragment fragment2 = NativeBookAndAudioSearchFragment.newInstance("听书");
                tabs.add(1, new TabInfo(fragment2, "", "听书", extras));
            }
        }
        return tabs;
    }

    /**
     * Binds the default view under the same history key and hot-word sources that the history
     * tasks and case 5 use. It also starts the ranking load except on book-only channels.
     */
    public void initDefViewHandler() {
        hotWordsView = findViewById(R.id.sv_hot_word);
        if (ChannelChecker.isCustomTopBarChannel()) {
            hotWordsView.getRootView().setBackgroundColor(getResources().getColor(R.color.search_page_bg));
        }
        defViewHandler = new SearchDefViewHandler();
        defViewHandler.bindView((ViewGroup) findViewById(R.id.sv_hot_word), this, getHistoryStoreKey(), getHotWordCacheKey(), getHotWordJsonPath());
        defViewHandler.setOnActionListener(new SearchDefViewHandler.OnActionListener() {
            @Override
            public void onChangeClick(View hotKeyContainer) {
                // Repeated taps are dropped. Each accepted tap requests a random batch with the
                // failure toast enabled.
                if (UiHelper.isFastClick()) return;
                loadHotWords(true, true);
                RdmServiceHelper.stat("event_XS004", null);
                new StatEvent.StatEventBuilder("search")
                        .setColumnId("103101").setDataType("change").build().report();
            }

            @Override
            public void onClearClick(View clearAll) {
                // The UI is cleared immediately; the IO task later sends 10000, which clears it
                // again along with the suggestions.
                clearSearchHistory();
                defViewHandler.setHistory(null);
                historyList = null;
            }
        });
        historyManager = SearchHistoryManager.getInstance(BaseApplication.getInstance());
        // The ranking and host hookup are skipped on book-only channels, matching the missing hot
        // words there.
        if (!ChannelChecker.isBookOnlyChannel()) {
            loadSearchRank();
            defViewHandler.setHost(this);
        }
        if (ChannelChecker.isCustomTopBarChannel())
            defViewHandler.applyCustomStyle();
    }

    /**
     * Delegates to the current fragment and returns "" before one is selected.
     */
    @Override
    public String getSearchHint() {
        if (currentFragment != null) {
            return currentFragment.getInputText();
        }
        return "";
    }

    /**
     * Picks either the custom top-bar view or the layout header as the source of searchInput and
     * clearButton. All later setup uses those two references, so it must run first.
     */
    public final void initSearchBar() {
        if (ChannelChecker.isCustomTopBarChannel()) {
            findViewById(R.id.header).setVisibility(View.GONE);
            SearchTopView searchTopView = new SearchTopView(this);
            searchTopView.setHasDivider(false);
            searchTopView.setViewMode(1);
            searchInput = searchTopView.getSearchBar();
            clearButton = searchTopView.getClearBtn();
            searchTopView.setBackOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            getReaderActionBar().setCustomView(searchTopView);
        } else {
            findViewById(R.id.header).setVisibility(View.VISIBLE);
            getReaderActionBar().hide();
            searchInput = (DropDownEditText) findViewById(R.id.search_bar);
            clearButton = findViewById(R.id.search_clear);
            View rightButton = findViewById(R.id.ok);
            SkinHelper.applyTextSkin((TextView) rightButton);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On common and book-only channels the right button submits; elsewhere it acts
                    // as back.
                    if (ChannelChecker.isCommon() || ChannelChecker.isBookOnlyChannel()) {
                        submitSearchInput();
                    } else {
                        onBackPressed();
                    }
                }
            });
            View backBtn = findViewById(R.id.search_logo);
            if (backBtn != null && (ChannelChecker.isCommon() || ChannelChecker.isBookOnlyChannel())) {
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
            // A focusable placeholder takes focus so the input does not grab it and open the
            // keyboard on entry; resetSearchInput undoes this.
            findViewById(R.id.search_focus_view).setFocusable(true);
            findViewById(R.id.search_focus_view).setFocusableInTouchMode(true);
            searchInput.clearFocus();
        }

        // The dropdown renders into a list view from the layout; the input only gets a reference
        // to it.
        ListView list = findViewById(R.id.dropdown_list_background);
        searchInput.setListView(list);
        list.setDivider(null);
        list.setBackgroundResource(R.color.skin_transparent_bg);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearchInput();
            }
        });
        this.suggestAdapter = new SearchWordsAdapter(this);
        searchInput.setSelected(false);
        searchInput.setAdapter(suggestAdapter);
        historyManager = SearchHistoryManager
                .getInstance(BaseApplication.getInstance());
        initTextWatcher();
        // handleIntent runs after the TextWatcher is installed. Its setText therefore reaches the
        // watcher, and suggestEnabled must already be false by then.
        handleIntent(getIntent());
        initItemClick();
        updateClearButton();
        searchInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        // Starts the async history load whose result arrives as message 10002.
        loadSearchHistory();
    }

    /**
     * Editor action ids 0, 2, 3, 4, 5 and 6 are the platform's unspecified, go, search, send, next
     * and done actions; all of them submit. Any other id, such as 1 (none), is not handled.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i != 0 && i != 2 && i != 3 && i != 4 && i != 5 && i != 6) {
            return false;
        }
        return submitSearchInput();
    }

    public final void initViewPager() {
        Bundle extras = getIntent().getExtras();
        String searchType = "";
        if (extras != null) {
            searchType = extras.getString("search_type", "");
        }
        if (ChannelChecker.isBookOnlyChannel()) {
            this.searchType = 0;
        } else {
            // Only the exact extra "听书" opens the audio tab, and book-only channels always start
            // on books.
            if ("听书".equals(searchType)) {
                this.searchType = 1;
            } else {
                this.searchType = 0;
            }
        }
        bottomView = findViewById(R.id.sv);
        viewPager = findViewById(R.id.vp);
        // Two offscreen pages keep both tab fragments alive while switching.
        pagerAdapter = new SlidViewPagerAdapter(getSupportFragmentManager(), createTabs(), null, this);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tl);
        tabLayout.setTextSize(16);
        if (ChannelChecker.isCommon() || ChannelChecker.isBookOnlyChannel()) {
            tabLayout.setBoldTitle(true);
        }
        tabLayout.setShouldExpand(true);
        tabLayout.setViewPager(viewPager);
        tabLayout.setTabs(createTabs(), 2);
        tabLayout.refreshTabs();
        if (ChannelChecker.isBookOnlyChannel()) {
            tabLayout.setVisibility(View.GONE);
            View down_line = findViewById(R.id.tab_split_line);
            if (down_line != null) down_line.setVisibility(View.GONE);
        }
        // Only one page listener is registered, either on the pager or on the tab layout depending
        // on the channel, so onPageSelected is not invoked twice.
        if (ChannelChecker.isCommon() || ChannelChecker.isBookOnlyChannel()) {
            viewPager.addOnPageChangeListener(this);
        } else {
            tabLayout.addPageListener(this);
        }
        // currentFragment is set explicitly because the initial item may not trigger
        // onPageSelected.
        viewPager.setCurrentItem(this.searchType);
        selectCurrentFragment();
    }

    public int getLayoutId() {
        return R.layout.search_bar_layout;
    }

    /**
     * The keyboard is hidden first, and the real back handling runs 200 ms later through
     * finishBackEvent.
     */
    @Override
    public void onBackEvent() {
        UiHelper.KeyboardUtils.hideKeyboard(searchInput.getWindowToken(), this);
        mHandler.postDelayed(() -> finishBackEvent(), 200);
    }

    private void finishBackEvent() {
        super.onBackEvent();
    }

    /**
     * init needs the content view, and isReady is only set after init so the first onResume sees
     * it as true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init();
        isReady = true;
    }

    /**
     * Drops the fragment reference and tab list before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        AdManager.getInstance().removeAdLayout(null);
        if (currentFragment != null) {
            currentFragment = null;
        }
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * The page index is reduced modulo 2 into searchType, for example 1 gives 1. The selected tab
     * title gets the blue medium style and the others the default colour and typeface.
     */
    @Override
    public void onPageSelected(int arg0) {
        searchType = arg0 % 2;
        selectCurrentFragment();
        syncCurrentFragment();
        // The loop uses the tab list size, so with one tab only index 0 is restyled.
        for (int i = 0; i < tabs.size(); i++) {
            TextView currentTabTitle = tabLayout.getTabAt(i).view.findViewById(R.id.tab_title);
            if (i == searchType) {
                currentTabTitle.setTextColor(getResources().getColor(R.color.text_color_blue_4c7bf4));
                currentTabTitle.setTypeface(FontUtils.sansSerifMediumTypeface);
            } else {
                currentTabTitle.setTextColor(getResources().getColor(R.color.text_color_c805));
                currentTabTitle.setTypeface(FontUtils.sansSerifTypeface);
            }
        }
    }

    /**
     * Requires tabs to contain index searchType; with one tab, searchType must be 0.
     */
    public final void selectCurrentFragment() {
        currentFragment = (NativeBookAndAudioSearchFragment) tabs.get(searchType).mFragment;
    }

    public void updateFragment() {

    }

    /**
     * Reports, hot-word loading and two delayed runnables depend on isReady, which is still true
     * on the first resume after onCreate.
     */
    @Override
    public void onResume() {
        reportHistoryShown();
        loadHotWords(isReady, false);
        super.onResume();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The keyboard opens only on later resumes, once the one-second runnable has
                // cleared isReady; on first entry message 506 from handleIntent handles it.
                if (!isDestroyed() && !isReady) {
                    if (searchInput != null) {
                        searchInput.requestFocus();
                        UiHelper.KeyboardUtils.showKeyboard(searchInput, NativeBookStoreAndAudioSearchActivity.this);
                    }
                }
            }
        }, 500);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    // Clears the first-resume flag, then copies the first suggestion's keyword
                    // into an empty input and moves the cursor to its end.
                    isReady = false;
                    if (suggestAdapter != null && suggestAdapter.getSearchWords() != null && suggestAdapter.getSearchWords().size() > 0
                            && !TextUtils.isEmpty(((AbsSearchWords) suggestAdapter.getSearchWords().get(0)).getKeyWord())) {
                        if (searchInput != null && TextUtils.isEmpty(searchInput.getText())) {
                            NativeBookStoreAndAudioSearchActivity.this.searchInput.setText(((AbsSearchWords) suggestAdapter.getSearchWords().get(0)).getKeyWord());
                            searchInput.setSelection(searchInput.getText().length());
                        }
                    }
                }
            }
        }, 1000);
        LogMonitor.onPageResume("search");
    }

	/**
	 * Pads the header by the status bar height when immersive, using at least 32 dp. For example a
	 * 24 dp status bar becomes 32 dp and the header height becomes search_header_height plus 32
	 * dp; when not immersive the padding is 0.
	 */
	@Override
	public void suitNoneImmerseGesture(boolean isImmerse) {
		super.suitNoneImmerseGesture(isImmerse);
		View view = findViewById(com.qq.reader.baseui.R.id.title_bar);
		if(view == null)
		   view = findViewById(com.qq.reader.baseui.R.id.header);
		if(view != null){
			int barHeight =  (int) this.getResources().getDimension(R.dimen.search_header_height);
			int statusHeight =  AppConstant.statusBarHeight;
			if(statusHeight < CommonUtility.dip2px(32f)){
				statusHeight = CommonUtility.dip2px(32f);
			}
			if(!isImmerse){
			    statusHeight = 0;
			}
			view.setPadding(view.getPaddingLeft(), statusHeight, view.getPaddingRight(), view.getPaddingBottom());
			view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight+ statusHeight));
		}
	}	
    //综合最新听书
    public final String buildHotKeyUrl() {
        // The audio tab requests audio hot words with newaudio=1. Both variants end in
        // "changenum=" so loadHotWords can append the batch number.
        StringBuilder urlString = new StringBuilder();
        if (searchType == 1) {
            urlString.append(ReaderUrls.HOT_KEY_BASE)
                    .append("audiohotkey?")
                    .append("hotkeytype=").append(PlatformConstants.HOT_KEY_TYPE)
                    .append("&newaudio=1").append("&changenum=");
        } else {
            urlString.append(ReaderUrls.HOT_KEY_BASE)
                    .append("alltypehotkey?")
                    .append("hotkeytype=").append(PlatformConstants.HOT_KEY_TYPE)
                    .append("&changenum=");
        }
        return urlString.toString();
    }

    //综合听书
    public final String buildAssociateUrl() {
        // Book-only channels always use the book suggestion URL whatever searchType holds.
        if (ChannelChecker.isBookOnlyChannel()) return ReaderUrls.BOOK_SUGGEST_URL;
        if (searchType == 1) {
            return newAudioUrl;
        }
        return ReaderUrls.SEARCH_SUGGEST_BASE + "bookSuggAll?";
    }

    /**
     * A page with offset 0 replaces resultPage; any other offset appends to it. The fragment is
     * notified only when the merged page has items. It always returns true, even when an exception
     * is logged.
     */
    public final boolean handlePageData(Message msg) {
        try {
            if (msg.obj != null) {
                PageData pd = (PageData) msg.obj;
                if (pd.getOffset() == 0) {
                    resultPage.setPageData(pd);
                    if (pd.getItems().size() > 0) handleFirstPage(pd);
                } else resultPage.addMore(pd);
            }
            hideLoadingView();
            isLoading = false;
            if (resultPage.getItems().size() != 0 && currentFragment != null) {
                currentFragment.resultPage = resultPage;
                currentFragment.notifyPageChanged();
            }
        } catch (Exception e) {
            com.tencent.mars.xlog.Log.printErrStackTrace("NativeBookStoreSearchActivity", e, null, null);
        }

        return true;
    }

    public final void handleFirstPage(PageData pd) {

    }

    /**
     * Resets hint and source, then reads "searchkey", "searchhint" and "from" from the extras. The
     * item-click action finishes the activity after opening the item, and the more action takes
     * its keyword from "suggest_intent_query". Then it either searches at once or schedules the
     * keyboard popup.
     */
    public void handleIntent(Intent intent) {
        Bundle data = intent.getExtras();
        searchHint = null;
        fromSource = "";
        SpannableString ss = new SpannableString(getDefaultHint());
        String searchKey = null;
        if (data != null) {
            searchKey = data.getString("searchkey");
            searchHint = data.getString("searchhint");
            fromSource = data.getString("from", "");
        }

        try {
            if (AppPaths.searchItemClickAction
                    .equals(intent.getAction())) {
                disableUseAnimation();
                SearchIntentHandler.openSearchItem(this, intent);
                finish();
            }

            else if (AppPaths.searchMoreAction
                    .equals(intent.getAction())) {
                disableUseAnimation();
                searchKey = intent.getStringExtra("suggest_intent_query");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("searchbar", "searchKey:" + searchKey);

        // With no keyword, message 506 runs resetSearchInput after 500 ms to focus the input and
        // show the keyboard.
        if (TextUtils.isEmpty(searchKey)) {
            Log.e("searchbar", "没有搜索关键词，于是弹出软键盘");
            mHandler.sendEmptyMessageDelayed(506, 500L);
        } else {
            searchTime = System.currentTimeMillis();
            // Suggestions are disabled and searchTime is stamped before setText, so the watcher
            // does not query suggestions for text set in code.
            suggestEnabled = false;
            searchInput.setText(searchKey.trim());
            Selection.setSelection(searchInput.getText(), searchInput.getText().length());
            try {
                // The "searchbackstate" extra sets backState before doSearch, which then sets it
                // to 1 through switchPageState.
                backState = intent.getIntExtra("searchbackstate", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            doSearch(searchKey.trim(), getActionTagJson(), false);
        }
        try {
            // A hint such as "Title——extra" is cut to "Title".
            if (searchHint != null && searchHint.contains("——")) {
                searchHint = searchHint.split("——")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(searchHint)) {
            SpannableString hintSS = new SpannableString(searchHint);
            AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(16, true);
            AbsoluteSizeSpan textSize_12 = new AbsoluteSizeSpan(12, true);
            // Hint text is 16 dp on common and book-only channels and 12 dp elsewhere.
            hintSS.setSpan(!ChannelChecker.isCommon() && !ChannelChecker.isBookOnlyChannel() ? textSize_12 : textSize, 0, hintSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchInput.setHint(new SpannedString(hintSS));
        } else {
            searchInput.setHint(new SpannedString(ss));
        }
        // Runs after 500 ms, after searchHint has been trimmed above, so the ad stat carries the
        // displayed hint.
        mHandler.postDelayed(() -> reportAdvClick(intent), 500);
    }

    public final boolean isActive = true;

    /**
     * Gates suggestion queries in the TextWatcher. Programmatic searches and item clicks set it
     * false, and onTextChanged turns it back on for real typing.
     */
    public boolean suggestEnabled = true;

    /**
     * Bundled hot-word JSON that case 5 falls back to, together with the cache key below.
     */
    public final String getHotWordJsonPath() {
        return "search/common_search_hot_word_json.json";
    }

    public String getDefaultHint() {
        return getResources().getString(R.string.search_default_hint);
    }

    /**
     * Settings key under which loadHotWords stores the raw response and from which case 5 reads it
     * back.
     */
    public String getHotWordCacheKey() {
        return "COMMON_SEARCH_HOT_WORD";
    }

    /**
     * Touching the input hides the fragment's search tab, and the touch event is not consumed.
     * Text changes drive clearing, the suggestion dropdown and the clear button.
     */
    public final void initTextWatcher() {
        searchInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (currentFragment != null) {
                    currentFragment.hideSearchTab();
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    Log.e("NativeBookStoreAndAudioSearchActivity", "search bar input call " + editable.toString());
                    // Non-empty text made only of whitespace clears the field instead of querying,
                    // for example "   " becomes "".
                    if (!editable.toString().isEmpty() && TextUtils.isEmpty(editable.toString().trim())) {
                        resetSearchInput();
                        return;
                    }
                    String curKeyword = editable.toString().trim();
                    suggestAdapter.setKeyword(curKeyword);
                    // Whitespace-only input has already returned above, so this branch is reached
                    // when the field is truly empty.
                    if (curKeyword.length() == 0) {
                        resetSearchInput();
                    } else {
                        if (suggestEnabled) {
                            final ArrayList<AbsSearchWords> list = new ArrayList<AbsSearchWords>();
                            // Outside the custom top bar, the typed keyword is shown at once as
                            // the first row (type 0) while the server reply is pending.
                            if (!ChannelChecker.isCustomTopBarChannel()) {
                                SearchData myWord = new SearchData();
                                myWord.mType = 0;
                                myWord.setKeyWord(curKeyword);
                                list.add(myWord);
                            }
                            suggestAdapter.setSearchWords(list);
                            suggestAdapter.notifyDataSetChanged();
                            // Debounce: each keystroke cancels the queued query and schedules a
                            // new one 100 ms later. Typing "h" then "ha" within 100 ms sends only
                            // "ha".
                            mHandler.removeMessages(3);
                            Message msg = mHandler.obtainMessage(3);
                            msg.obj = curKeyword;
                            mHandler.sendMessageDelayed(msg, 100);
                        }
                    }
                    updateClearButton();
                } catch (Exception e) {
                    Log.printErrStackTrace("NativeBookStoreSearchActivity", e, null, null);
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Suggestions come back on for single-character edits or pure insertions, but only
                // more than 500 ms after searchTime. This runs before afterTextChanged, which
                // reads the flag.
                if ((count == 1 || before == 0)
                        && (System.currentTimeMillis() - searchTime) > 500) {
                    suggestEnabled = true;
                }
                // While results show, suggestions stay off whatever the edit was.
                if (backState == 1) {
                    suggestEnabled = false;
                }
            }
        });
    }

    /**
     * Reports are sent only in the default view. At most maxReportCount words are reported, taken
     * in the set's iteration order.
     */
    public void reportHotKeyShown() {

        if (backState != 0) return;

        if (hotWords != null) {
            int index = 0;
            for (HotWord item : hotWords) {
                // The index is incremented before the comparison, so with the limit 7 the eighth
                // word breaks the loop.
                if ((++index) > maxReportCount) {
                    break;
                }
                new StatEvent2.StatEventBuilder("search").setColumnId("103101").setArea("HotKey").setDataId(item.getWord()).setDataType("aid").build().report();
            }
            // The aggregate event fires whenever hotWords is non-null, even for an empty set.
            RdmServiceHelper.stat("event_XS002", null);
        }
    }

    /**
     * mHandler and the keyword are passed to the task, and the URL follows the current tab.
     */
    public final void queryAssociateWords(String keyword) {

        Log.d("NativeBookStoreAndAudioSearchActivity", keyword + "   ------ 查询 关键词");
        // Cancels and unschedules the previous request so only the latest keyword is in flight.
        if (associateTask != null) {
            associateTask.setCancel(true);
            TaskScheduler.getInstance().removeTask(associateTask);
        }
        associateTask = new SearchKeywordAssociateTask(mHandler, keyword, buildAssociateUrl(), this.getClass().getSimpleName());
        TaskScheduler.getInstance().addTask(associateTask);

    }

    /**
     * Inserts on an IO task and then sends 10001, which triggers loadSearchHistory, which delivers
     * 10002 to redraw the list.
     */
    public void saveHistory(final SearchHistory info) {

        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                super.run();
                historyManager.insertHistory(info, getHistoryStoreKey());
                mHandler.sendEmptyMessage(10001);
            }
        });
    }

    /**
     * Clears the stored history on an IO task, then 10000 empties the dropdown and the history
     * view.
     */
    public final void clearSearchHistory() {

        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                super.run();
                historyManager.clearHistory(getHistoryStoreKey());
                mHandler.sendEmptyMessage(10000);
            }
        });
    }

    /**
     * Loads on an IO task and passes the list as the 10002 payload.
     */
    public final void loadSearchHistory() {

        TaskScheduler.getInstance().addTask(new ReaderIOTask() {

            @Override
            public void run() {
                super.run();
                ArrayList<SearchHistory> list = historyManager
                        .loadHistory(getHistoryStoreKey());
                Message msg = Message.obtain();
                msg.what = 10002;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Store key shared by save, clear, load and the default view handler.
     */
    public final String getHistoryStoreKey() {
        return "searchhistory";
    }

    @Override
    public DropDownEditText getSearchInput() {
        return searchInput;
    }

    public String getSearchHint2() {
        return searchHint;
    }

    /**
     * Returns the fixed JSON {"actionTag":",-1,-1,-1,-1,0","actionId":""}, passed as the tag to
     * every search started here.
     */
    public static String getActionTagJson() {
        String actionTag = ",-1,-1,-1,-1,0";
        String actionId = "";
        return "{\"actionTag\":\"" + actionTag + "\",\"actionId\":\"" + actionId
                + "\"}";
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public Activity getFromActivity() {
        return this;
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void showErrorView() {
    }

    @Override
    public void showLoadingView() {
    }

    /**
     * Requests storage permissions silently with the helper's fallback set.
     */
    @Override
    public void showAuthorityDialog() {
        StoragePermissionHelper.getInstance().checkPermissionsSilently(this, StoragePermissionHelper.fallbackPermissions);
    }

    /**
     * Dispatches a suggestion or history click by its mType, reports it, and saves it to history
     * except for types 14 and 16. A null item is ignored.
     */
    public final void initItemClick() {
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long arg3) {
                try {
                    AbsSearchWords word = (AbsSearchWords) suggestAdapter.getItem(position);
                    String text = searchInput.getText().toString().trim();
                    if (word == null) {
                        return;
                    }
                    new StatEvent.StatEventBuilder("search_acl").setDataId(word.getKeyWord())
                            .setDataType(DataTypeMapper.getDataType(word.mType)).build().report();
                    // Type 14 only expands a folder inside the dropdown, so the keyboard and
                    // suggestion state stay as they are.
                    if (word.mType != 14) {
                        UiHelper.KeyboardUtils.hideKeyboard(searchInput.getWindowToken(), NativeBookStoreAndAudioSearchActivity.this);
                        suggestEnabled = false;
                        searchTime = System.currentTimeMillis();
                    }
                    // History rows trigger their own stat, except type 16, which clears history.
                    boolean isHistory = word instanceof SearchHistory;
                    //click history item
                    if (isHistory && word.mType != 16) {
                        RdmServiceHelper.stat("event_XS006", null);
                    }
                    Map<String, String> extras = new HashMap<>();
                    // Types not listed here fall to the default branch, which routes with from=15
                    // like the first group.
                    switch (word.mType) {
                        case 0:
                        case 1:
                        case 3:
                        case 4:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            extras.clear();
                            extras.put("from", "15");
                            UrlRouter.route(NativeBookStoreAndAudioSearchActivity.this, word.getQurl(), new JumpActivityParameter().setExtraData(extras));
                            break;
                        case 5:
                            openBookByName(word, isHistory);
                            break;
                        case 6:
                            extras.clear();
                            extras.put("key", word.getKeyWord());
                            extras.put("origin", "909");
                            extras.put("keyword", text);
                            openBookOrUrl(word, isHistory);
                            if (!isHistory) RdmServiceHelper.stat("event_XF028", extras);
                            break;
                        case 8:
                            extras.clear();
                            extras.put("key", word.getKeyWord());
                            extras.put("origin", "909");
                            extras.put("keyword", text);
                            extras.put("from", "15");
                            UrlRouter.route(NativeBookStoreAndAudioSearchActivity.this, word.getQurl(), new JumpActivityParameter().setExtraData(extras));
                            break;
                        case 13:
                            // A type-13 row without a mark returns here, so it is not saved to
                            // history either.
                            if (word.mTag == null) return;
                            openWordsMark(word, text, isHistory);
                            break;
                        case 14:
                            showFolderWords(word);
                            break;
                        case 15:
                            if (!isHistory) RdmServiceHelper.stat("event_XF026", null);
                            if (word.mTag != null)
                                openWordsMark(word, text, isHistory);
                            break;
                        case 16:
                            clearSearchHistory();
                            break;
                        default:
                            extras.clear();
                            extras.put("from", "15");
                            UrlRouter.route(NativeBookStoreAndAudioSearchActivity.this, word.getQurl(), new JumpActivityParameter().setExtraData(extras));
                            break;
                    }
                    SearchHistory info = null;
                    int type = word.mType;
                    // Folder expansion and clear-history clicks are not recorded. A SearchHistory
                    // row is re-saved with a fresh timestamp, which brings it back through 10001
                    // and 10002.
                    if (type != 14 &&
                            type != 16) {
                        if (word instanceof SearchData) {
                            info = toHistoryItem((SearchData) word);
                        } else if (word instanceof SearchHistory) {
                            info = new SearchHistory(System.currentTimeMillis(),
                                    word.getKeyWord(), word.getType());
                            info.setQurl(word.getQurl());
                            info.setId(word.getId());
                        }

                        if (info != null) {
                            saveHistory(info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps the word's type, except that marks are remapped. A type-13 row with a mark type other
     * than 4 becomes 5, and a type-15 row with mark type 4 becomes 6. These mirror the mark-type
     * tests in openBookByName (not 4) and openBookOrUrl (4).
     */
    public final SearchHistory toHistoryItem(SearchData word) {
        if (word == null) return null;

        int type = word.getType();

        if (word.mType == 13) {
            Mark mark = (Mark) word.mTag;
            if (mark != null && mark.getType() != 4)
                type = 5;
        } else if (word.mType == 15) {
            Mark mark = (Mark) word.mTag;
            if (mark != null && mark.getType() == 4)
                type = 6;
        }

        SearchHistory info = new SearchHistory(System.currentTimeMillis(),
                word.getKeyWord(), type);
        info.setQurl(word.getQurl());
        return info;
    }

    public final void openWordsMark(AbsSearchWords word, String s, boolean isHistory) {
        openMark((Mark) word.mTag);
    }

    /**
     * Only acts when mTag holds a list. The rebuilt list goes back through message 1 after 100 ms
     * with the adapter's keyword, so it is applied only if that keyword still matches the input.
     */
    public final void showFolderWords(AbsSearchWords word) {
        if (word.mTag instanceof ArrayList) {
            com.tencent.mars.xlog.Log.d("SearchActivity", "folder clicked");
            ArrayList<AbsSearchWords> current = new ArrayList<>();
            current.addAll(suggestAdapter.getSearchWords());
            ArrayList<SearchData> inner = (ArrayList<SearchData>) word.mTag;
            // Trace without the custom top bar: [typed, folder, B] first drops index 0 to give
            // [folder, B], then removes index 1, leaving [folder]. Each inner item is inserted at
            // index 1, so inner [x, y] ends as [folder, y, x].
            if (!ChannelChecker.isCustomTopBarChannel())
                current.subList(0, 1).clear();
            current.remove(1);
            for (SearchData item : inner) {
                current.add(1, item);
            }
            Message msg = mHandler.obtainMessage(1);
            msg.obj = current;
            Bundle data = new Bundle();
            data.putString("searchkey", suggestAdapter.getKeyword());
            msg.setData(data);
            mHandler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * A history click first looks for a local mark of type 4 whose name matches; otherwise, or for
     * non-history rows, it routes to the word's URL.
     */
    public void openBookOrUrl(AbsSearchWords word, boolean isHistory) {
        if (isHistory) {
            String keyword = word.getKeyWord();
            boolean found = false;
            for (Mark mark : ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarks()) {
                if (mark == null) continue;
                String markName = mark.getBookName();
                if (TextUtils.isEmpty(markName)) continue;
                String sName = markName.trim();
                // The extension is dropped only when the dot is not the first character, so
                // "Novel.txt" becomes "Novel" and ".txt" stays as it is.
                if (sName.lastIndexOf(".") > 0)
                    sName = sName.substring(0, sName.lastIndexOf("."));
                if (TextUtils.isEmpty(sName)) continue;
                if (sName.equals(keyword) && mark.getType() == 4) {
                    openMark(mark);
                    found = true;
                    break;
                }
            }
            // Falls back to the URL when no local mark matched.
            if (!found)
                UrlRouter.route(NativeBookStoreAndAudioSearchActivity.this, word.getQurl());
        } else {
            UrlRouter.route(NativeBookStoreAndAudioSearchActivity.this, word.getQurl());
        }
    }

    /**
     * History clicks open the first local mark whose name, minus its extension, equals the keyword
     * and whose type is not 4. Non-history rows route to their URL.
     */
    public void openBookByName(AbsSearchWords word, boolean isHistory) {
        if (isHistory) {
            String keyword = word.getKeyWord();
            for (Mark mark : ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarks()) {
                String sname = mark.getBookName().trim();
                if (sname.lastIndexOf(".") > 0)
                    sname = sname.substring(0, sname.lastIndexOf("."));
                if (sname.equals(keyword) && mark.getType() != 4) {
                    openMark(mark);
                    break;
                }
            }
        } else {
            UrlRouter.route(NativeBookStoreAndAudioSearchActivity.this, word.getQurl());
        }
    }

    /**
     * Opens the mark through the book-open service, passing it under the "com.qq.reader.mark"
     * extra.
     */
    public final void openMark(Mark mark) {
        Intent data = new Intent();
        data.putExtra("com.qq.reader.mark", mark);
        ServiceLocator.getService(OpenBookService.class).openBook(data, this);
    }

    /**
     * Switches to results before checking the keyword, so an empty keyword still shows the result
     * state but only toasts. A non-empty keyword cancels pending suggestions, syncs the input,
     * saves history as type 0 and asks the current fragment for page 0.
     */
    public void doSearch(String keyword, String tag, boolean isCorrecting) {
        switchPageState(1);
        // Only a correcting search keeps the related-result list set earlier.
        if (!isCorrecting)
            CommonConfig.setSearchRelateRetList(null);

        String key = keyword == null ? "" : keyword.trim();
        UiHelper.KeyboardUtils.hideKeyboard(searchInput.getWindowToken(), this);
        suggestEnabled = false;
        searchTime = System.currentTimeMillis();
        hasSearched = true;
        if (key.length() > 0) {
            defViewHandler.hide();
            mHandler.removeMessages(3);
            if (associateTask != null) {
                associateTask.setCancel(true);
                TaskScheduler.getInstance().removeTask(associateTask);
            }

            // The input is rewritten only when it differs from the key, because setText fires the
            // TextWatcher again.
            if (!searchInput.getText().toString().equals(key)) {
                //avoid transform loop
                searchInput.setText(key);
                Selection.setSelection(searchInput.getText(), searchInput
                        .getText().length());
            }

            // Saves the trimmed keyword with type 0; the IO chain then reloads history through
            // 10001.
            saveHistory(new SearchHistory(System.currentTimeMillis(), key,
                    0));
            if (searchInput.isDropDownShowing() && !isFinishing()) searchInput.hideDropDown();
            // Pending hot words are handed to the default view once and then dropped.
            if (hotWords != null) {
                defViewHandler.setHotWords(hotWords);
                hotWords = null;
            }

            if (currentFragment != null) currentFragment.doSearch(key, tag, isCorrecting, 0);
        } else {
            ReaderToast.makeTextRes(this, R.string.search_empty_tip,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always returns true, so the editor action is consumed. In the default view (backState 0) the
     * search opens a new screen through jumpToSearch with source "12" for the hint or "11" for
     * typed text; in the result view it searches in place.
     */
    public final boolean submitSearchInput() {
        UiHelper.KeyboardUtils.hideKeyboard(searchInput.getWindowToken(), NativeBookStoreAndAudioSearchActivity.this);
        searchInput.clearFocus();
        // Empty input searches for searchHint only when it is set and differs from the default
        // hint string. Otherwise the empty-search toast is shown.
        if ("".equalsIgnoreCase(searchInput.getText().toString())) {
            //不要是搜索成“搜索”了
            if (!TextUtils.equals(CommonUtility.getStringById(R.string.search_default_hint), searchHint) && !TextUtils.isEmpty(searchHint)) {
                if (backState == 0) {
                    ReaderJumpUtil.jumpToSearch("/search/commonSearch", NativeBookStoreAndAudioSearchActivity.this, searchHint, "12", searchHint, 1);
                } else {
                    doSearch(searchHint, getActionTagJson(), false);
                }
                Map<String, String> csInfo = new HashMap<String, String>();
                if (!TextUtils.isEmpty(adId)) {
                    csInfo.put("hintAdvId", adId);
                    RdmServiceHelper.stat("event_XS020", csInfo);
                }
                new StatEvent.StatEventBuilder("search")
                        .setArea("background").setColumnId("103122").addExtra("key_word", searchHint).setDataId(adId).setDataType("aid").build().report();
                new StatEvent.StatEventBuilder("search")
                        .setEventName("search_download_clicked").setDataType("download").addExtra("key_word", "").build().report();
            } else {
                ReaderToast.makeTextRes(
                        NativeBookStoreAndAudioSearchActivity.this,
                        R.string.search_empty_tip, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The untrimmed input is passed here; doSearch trims it itself.
            String searchText = searchInput.getText().toString();
            if (backState == 0) {
                ReaderJumpUtil.jumpToSearch("/search/commonSearch", NativeBookStoreAndAudioSearchActivity.this, searchText, "11", searchHint, 1);
            } else {
                doSearch(searchText, getActionTagJson(), false);
            }
            new StatEvent.StatEventBuilder("search")
                    .setEventName("search_download_clicked").setDataType("download").addExtra("key_word", searchText).build().report();
        }
        if (currentFragment != null) {
            currentFragment.hideSearchTab();
        }
        updateFragment();
        return true;
    }

    /**
     * After one second it reports the page view, then one event per history item if history has
     * been loaded.
     */
    public void reportHistoryShown() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new StatEvent2.StatEventBuilder("search").setArea("wholePage").build().report();
                if (historyList != null) {
                    for (SearchHistory item : historyList) {
                        new StatEvent2.StatEventBuilder("search").setDataId(item.getKeyWord()).setEventName("search_history_key_shown")
                                .setColumnId("29122").setDataType("history_key").build().report();

                    }
                }

            }
        }, 1000);
    }
}
