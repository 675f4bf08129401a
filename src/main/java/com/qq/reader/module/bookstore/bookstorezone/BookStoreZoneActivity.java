/*
 * Shows one category list for a zone type (1, 2 or 3, default 1), using a parcelable
 * IBookStoreZoneParamCollection from the launching intent that supplies the URL, title, classify
 * params and from-tag. onCreate reads the extras, builds the stat key, title and views, then calls
 * requestData. The network callbacks post message 4097 with the JSON body, or 4098 on error, to
 * mHandler, and handleMessageImp turns these into showCategoryList or the error view. The list is
 * a single ClassifyStoreZoneCard whose clicks report stats and open the classify detail page.
 * Pulling to refresh or tapping the error view calls reload, which reruns requestData.
 */
package com.qq.reader.module.bookstore.bookstorezone;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.PageStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderNetTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryStyle1ProviderResponseBean;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryStyle1ProviderResponseBean.CategoryBean;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryStyle1ProviderResponseBean.CategoryElement;
import com.qq.reader.module.bookstore.dataprovider.fragment.adapter.NativeBookCategoryV2Adapter;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyStackLongTabV2Card;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyStackTabV2Card;
import com.qq.reader.widget.ReaderActionBar;
import com.qq.reader.widget.refreshlayout.RefreshLayout;

import app.ad.route.ReaderJumpUtil;

import refresh.ListPageCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import reader.util.ViewFader;

@Route(path = "/bookStoreV2/bookstorezone")
public class BookStoreZoneActivity extends ReaderBaseActivity {

    private static final String TAG = "BookStoreZoneActivity";
    /**
     * 当前ZoneType的值，1：男生；2:女生；3:出版图书
     */
    public int zoneType = 1;

    /**
     * 滚动时 stickyView 显隐所用的状态
     */
    public final ViewFader.FadeState scrollTracker = new ViewFader.FadeState();

    // 网络错误加载项
    public View errorView;
    // 网络加载view
    public View loadingView;
    public NativeBookCategoryV2Adapter adapter;
    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    public View stickyView;

    /**
     * 统计对象
     */
    public StatEvent.StatEventName statEvent;
    /**
     * 不同用途接入参数
     */
    public IBookStoreZoneParamCollection paramCollection;

    /**
     * tab 对应的 view id
     */
    public int[] tabViewIds = new int[] {R.id.zone_tab_first, R.id.zone_tab_second};

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    /**
     * 获取不同用途统计的Key
     *
     * @param type zonetype
     * @return 统计的key
     */
    public final String getStatKey(int type) {
        // The stat key depends on both the collection class and zoneType, e.g. a
        // MonthBookStoreParamCollection with type 2 gives "month_girl_class". Any other collection
        // class, or a type outside 1 to 3, falls through to the empty string.
        if (paramCollection instanceof EndBookStoreParamCollection) {
            if (type == 1) {
                return "stfm";
            } else if (type == 2) {
                return "stff";
            } else if (type == 3) {
                return "stfp";
            }
        } else if (paramCollection instanceof MonthBookStoreParamCollection) {
            if (type == 1) {
                return "month_boy_class";
            } else if (type == 2) {
                return "month_girl_class";
            } else if (type == 3) {
                return "month_publish_class";
            }
        }
        return "";
    }

    /**
     * Reads the title from paramCollection, so it may only run after onCreate has set a non-null
     * collection; onResume calls it again so the action bar shows the title after returning to the
     * page.
     */
    public final void updateTitle() {
        ReaderActionBar actionBar = getReaderActionBar();
        if (actionBar != null) {
            actionBar.setTitle(paramCollection.getTitle(zoneType));
            actionBar.show();
            Log.d(TAG, "initActionBar: title:" + paramCollection.getTitle(zoneType));
        }
    }

    /**
     * Must run before requestData, which toggles the errorView, loadingView and refreshLayout
     * found here.
     */
    public final void initViews() {
        refreshLayout = findViewById(R.id.zone_refresh_layout);
        loadingView = findViewById(R.id.zone_loading_view);
        errorView = findViewById(R.id.zone_error_view);
        recyclerView = findViewById(R.id.zone_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; showCategoryList later supplies the list through setNewData.
        adapter = new NativeBookCategoryV2Adapter(null);
        adapter.bindToRecyclerView(recyclerView);
        stickyView = findViewById(R.id.zone_sticky_view);

        // Tapping the error view and pulling to refresh both go through reload, so a retry repeats
        // the full request with the same zoneType.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(BookStoreZoneActivity.this);
            }
        });
        refreshLayout.setOnRefreshListener(new ListPageCallback() {
            @Override
            public void onRefresh() {
                reload(BookStoreZoneActivity.this);
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onRefreshComplete() {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll delta dy is passed with the shared scrollTracker so ViewFader can
                // track the show or hide state of stickyView across calls.
                ViewFader.onScrollBy(stickyView, dy, scrollTracker);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * 处理网络获取数据之后的回调
     */
    @Override
    public boolean handleMessageImp(Message msg) {
        // Messages that arrive after finish() are dropped without touching views, and the base
        // handler is skipped as well.
        if (isFinishing()) {
            return false;
        }
        Log.e(TAG, "msg = " + msg.what);
        switch (msg.what) {
            // 数据获取成功
            case 4097:
                showCategoryList((String) msg.obj);
                break;
            // 数据获取失败
            case 4098:
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.removeAllFooterView();
                }
                break;
            // Any other message only clears the footer before passing on to the base handler.
            default:
                if (adapter != null) {
                    adapter.removeAllFooterView();
                }
        }
        return super.handleMessageImp(msg);
    }

    public final void requestData() {
        // When request interception is off, the loading state is set here; when it is on,
        // showLoadingView sets it at the end of onCreate, so in either case loadingView ends up
        // visible after creation.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

        // The listener forwards results as messages to mHandler, so every view change is made in
        // handleMessageImp rather than in these callbacks.
        ReaderNetTask nativeBookStoreTask = new ReaderProtocolJSONTask(
            new NetTaskListener() {

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String str,
                    long pTransDataSize) {
                    Message msg = Message.obtain();
                    msg.obj = str;
                    msg.what = 4097;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception e) {
                    mHandler.sendEmptyMessage(4098);
                }
            });
        // The URL is the collection's base URL with zoneType appended, e.g. zone type 3 gives the
        // base URL plus "3".
        nativeBookStoreTask.setUrl(paramCollection.getPageUrl(zoneType));
        Log.d(TAG, "sendRequestOfBookStoreZone: url:" + paramCollection.getPageUrl(zoneType));
        TaskScheduler.getInstance().addTask(nativeBookStoreTask);
    }

    public final void showLoadingView() {
        if (NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the whole list from the JSON body: one ClassifyStoreZoneCard holding one untitled
     * CategoryBean, whose elements come from the array selected by count.categoryFlag.
     */
    public final void showCategoryList(String json) {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        List<ClassifyStackTabV2Card> dataList = new ArrayList<>();
        ClassifyStackTabV2Card card = new ClassifyStoreZoneCard("", false);
        dataList.add(card);

        //分类类型实体
        CategoryBean categoryTypeElement =
            new NativeBookCategoryStyle1ProviderResponseBean.CategoryBean();
        card.setCategoryData(categoryTypeElement);
        //分类实体列表
        List<CategoryElement> categoryElements =
            new ArrayList<NativeBookCategoryStyle1ProviderResponseBean.CategoryElement>();
        categoryTypeElement.setTitle("");
        categoryTypeElement.setElements(categoryElements);

        try {
            JSONObject obj = new JSONObject(json);
            JSONObject countJsonObj = obj.optJSONObject("count");
            // categoryFlag picks the array: 1 is boyCategoryList, 2 is girlCategoryList and 3 is
            // publishCategoryList; any other value keeps the empty JSONArray, so the card gets no
            // elements. A missing "count" object, a missing chosen array or a bad bid throws, and
            // the catch below only prints it, so the adapter keeps its previous data while the
            // views above are already switched.
            int categoryFlag = countJsonObj.optInt("categoryFlag");
            JSONArray categoryJsonArray = new JSONArray();
            switch (categoryFlag) {
                case 1:
                    categoryJsonArray = obj.optJSONArray("boyCategoryList");
                    break;
                case 2:
                    categoryJsonArray = obj.optJSONArray("girlCategoryList");
                    break;
                case 3:
                    categoryJsonArray = obj.optJSONArray("publishCategoryList");
                    break;
            }

            for (int i = 0; i < categoryJsonArray.length(); i++) {
                JSONObject categoryJsonObj = categoryJsonArray.optJSONObject(i);
                CategoryElement categoryElement = parseCategoryElement(categoryJsonObj);
                categoryElements.add(categoryElement);
            }

            // The refresh indicator is stopped only when at least four categories were parsed;
            // with one to three it is left unchanged.
            if (categoryElements.size() >= 4) {
                refreshLayout.setRefreshing(false);
            }
            // The footer is removed and then added, so repeated refreshes keep a single footer; an
            // empty result gets no footer.
            if (categoryElements.size() > 0) {
                adapter.removeAllFooterView();
                adapter.addFooterView(getLayoutInflater().inflate(R.layout.book_store_zone_footer, null));
            }
            adapter.setNewData(dataList);
            Log.d(TAG, "displayBookStore: mAdapter.getCount():" + adapter.getItemCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cover image comes from the first id in the comma-separated bids, e.g. "101,202" uses
     * book 101, and an empty bids leaves no image. A non-numeric first id makes Long.valueOf
     * throw, which ends parsing in the catch of showCategoryList.
     */
    public final CategoryElement parseCategoryElement(JSONObject json) {
        CategoryElement categoryElement = new CategoryElement();
        categoryElement.setTitle(json.optString("categoryName"));
        categoryElement.setBookCount(json.optString("bookCount"));
        String bids = json.optString("bids");
        if (!TextUtils.isEmpty(bids)) {
            String[] split = bids.split(",");
            if (split.length > 0) {
                categoryElement.setImg(CommonUtility.getBookCoverUrl(Long.valueOf(split[0])));
            }
        }
        // A missing or non-numeric actionId becomes "0" through optInt; gotoDetailClassify later
        // passes this tag id to the detail page.
        categoryElement.setTagId(String.valueOf(json.optInt("actionId")));
        return categoryElement;
    }

    /**
     * The column id "J_106" is set only for stat names that start with "month" and end with
     * "class", which getStatKey produces only for MonthBookStoreParamCollection, e.g.
     * "month_boy_class". Other zones report an empty column id, and the position is always -1.
     */
    public final void reportCategoryClick(String categoryId) {
        String clickChild = "";
        if (statEvent != null && statEvent.getName() != null && statEvent.getName().startsWith("month")
            && statEvent.getName().endsWith("class")) {
            clickChild = "J_106";
        }
        new StatEvent2.StatEventBuilder(statEvent)
            .setEventTime(System.currentTimeMillis())
            .setColumnId(clickChild)
            .setDataType("categoryId").setDataId(categoryId).setPosition(-1).build().report();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On large screens the adapter is rebound so the cards lay out again for the new
        // configuration; otherwise nothing is redone.
        if (ScreenModeUtils.isLargeScreen() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_store_zone);
        Intent intent = getIntent();
        Bundle bundle = null;
        // getExtras is guarded, so a failure while reading the intent leaves bundle null and leads
        // to the finish below.
        try {
            bundle = intent.getExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bundle != null) {
            paramCollection = bundle.getParcelable("BOOK_STORE_ZONE_PARAMS");
            // zoneType defaults to 1 when the extra is absent.
            zoneType = bundle.getInt("BOOK_STORE_ZONE_TYPE", 1);
        }
        // Without a param collection no URL or title can be built, so the activity closes before
        // any view setup.
        if (paramCollection == null) {
            finish();
            return;
        }
        // Order matters here: statEvent needs zoneType and the collection, and initViews must run
        // before requestData, which changes the views it finds.
        statEvent = new StatEvent.StatEventName(getStatKey(zoneType));
        updateTitle();
        initViews();
        requestData();
        String parentPageId = "";
        // Only the month collection reports the parent page id "J_104"; end zone pages report an
        // empty one.
        if (paramCollection != null && paramCollection instanceof MonthBookStoreParamCollection) {
            parentPageId = "J_104";
        }
        new PageStatEvent.Builder(getStatKey(zoneType))
            .setParentPageId(parentPageId).build().report();
        // Shows the loading view in the interception case that requestData skipped.
        showLoadingView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    /**
     * A non-static inner card, so it can reach the activity for click stats and the param
     * collection; showCategoryList places it in the list as the only card.
     */
    public class ClassifyStoreZoneCard extends ClassifyStackLongTabV2Card {

        public ClassifyStoreZoneCard(String statPageKey, boolean showHeader) {
            super(statPageKey, showHeader);
        }

        @Override
        public void statCategoryClick(String categoryId) {
            // Forwards to reportCategoryClick, which uses the statEvent built in onCreate.
            reportClick(BookStoreZoneActivity.this, categoryId);
        }

        @Override
        public void statColoumExposure() {

        }

        @Override
        @NonNull
        public Bundle generatePageBundle(CategoryElement categoryElement) {
            return super.generatePageBundle(categoryElement);
        }

        @Override
        public void gotoDetailClassify(CategoryElement categoryElement) {
            // Opens the classify detail page using the collection's classify params and from-tag,
            // together with the element's tag id, which is the actionId read in
            // parseCategoryElement.
            ReaderJumpUtil.gotoClassifyDetail(BookStoreZoneActivity.this,
            getParamCollection(BookStoreZoneActivity.this).getClassifyParams(), String.valueOf(categoryElement.getTagId()),
            getParamCollection(BookStoreZoneActivity.this).getFromTag(), null);
        }
    }

    /**
     * These static forwarders give the anonymous listeners and the inner card access to activity
     * members; reload reruns the full request.
     */
    public static void reload(BookStoreZoneActivity act) {
        act.requestData();
    }

    public static void reportClick(BookStoreZoneActivity act, String categoryId) {
        act.reportCategoryClick(categoryId);
    }

    public static IBookStoreZoneParamCollection getParamCollection(BookStoreZoneActivity act) {
        return act.paramCollection;
    }

    public static ViewFader.FadeState getScrollTracker(BookStoreZoneActivity act) {
        return act.scrollTracker;
    }

    /**
     * Both handler getters return the same mHandler, so data and error messages share one handler
     * and are told apart only by msg.what.
     */
    public static WeakHandler getHandlerForData(BookStoreZoneActivity act) {
        return act.mHandler;
    }

    public static WeakHandler getHandlerForError(BookStoreZoneActivity act) {
        return act.mHandler;
    }
}
