/*
 * Shows a book-category page as a vertical list of category cards, with an optional left tab list
 * kept in step with the scroll position. Setup waits until the view exists and the fragment is
 * visible to the user: tryInitView then calls initView to find views and attach adapters, and
 * initData to obtain and load the page. The page arrives through fragment arguments, or from
 * PageService and a load through PageDataLoadService. Loaded results come back as handler
 * messages, and notifyData then rebuilds both the card adapter and the tabs. selectedIndex is
 * shared by tab clicks, scroll syncing and tab styling.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.ServiceLocator;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.bookstore.dataprovider.fragment.adapter.NativeBookCategoryV2Adapter;
import com.qq.reader.module.bookstore.qnative.PageDataLoadService;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyStackTabV2Card;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragment;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.NativeServerPage;
import com.qq.reader.view.EmptyView;
import com.qq.reader.view.LinearListView;
import com.qq.reader.widget.SpanningLinearLayoutManager;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.toast.ReaderToast;
import audio.floatwindow.AudioFloatManagerHelper;
import reader.util.ViewFader;

public class NativeBookCategoryV2Fragment extends NativePageFragment {
    public static final String TAG = "NativeBookCategoryV2Fragment";

    /**
     * Handler passed to the page data loader in obtainDataWithNet; it is created in onCreate,
     * before any view exists, so it is ready before the first load starts.
     */
    public WeakHandler pageLoader;

    public View rootView;
    public View errorView = null;
    public View retryView = null;
    /**
     * Read from the "key_data" argument; used to ask PageService for a page only when no ready
     * page was passed in.
     */
    public Bundle pageBundle = null;
    /**
     * A value of "1" or "2" turns on tab mode in onCreateView.
     */
    public String pageType;

    public View tabContainer;
    public LinearListView tabListView;
    public String pageName;
    public View footerView;

    public RecyclerView recyclerView;

    public EmptyView emptyView;

    public NativeBookCategoryV2Adapter adapter;

    /**
     * Rebuilt in notifyData in tab mode, one title per ClassifyStackTabV2Card, in card order, so
     * tab i and adapter item i refer to the same card.
     */
    public List<StoreTitleItem> tabItems = new ArrayList<>();
    /**
     * Set when a tab is clicked; scrollListener ignores scroll events for 600 ms after it.
     */
    public long lastClickTime;

    /**
     * Index of the highlighted tab, starting at 0; written by tab clicks and scroll syncing, read
     * when styling tabs and the footer.
     */
    public int selectedIndex;
    public boolean isTabMode;

    /**
     * "2" when the launching intent carries a "pageClass" extra, otherwise "1"; given to every
     * card and to the statistics event.
     */
    public String pageClass;

    @Override
    public void doFunction(Bundle bundle) {
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public Activity getFromActivity() {
        return getActivity();
    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        pageLoader = new WeakHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        rootView = inflater.inflate(getLayoutId(), null);
        HashMap<String, Object> argMap = getHashArguments();
        if (argMap != null) {
            this.pageName = (String) argMap.get("pageName");
            if (argMap.containsKey("pageType")) {
                this.pageType = (String) argMap.get("pageType");
            }
            // For example, pageType "1" or "2" sets tab mode, while null, "" or "0" leaves it off;
            // nothing here sets it back to false.
            if (!TextUtils.isEmpty(pageType) && (pageType.equals("1") || pageType.equals("2"))) {
                isTabMode = true;
            }
        }
        initPageClass();
        return rootView;
    }

    /**
     * Also called from setUserVisibleHint when pageClass is still null, which covers a visibility
     * hint that arrives before onCreateView.
     */
    public final void initPageClass() {
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().hasExtra(
                "pageClass")) {
            pageClass = "2";
        } else {
            pageClass = "1";
        }
    }

    public int getLayoutId() {
        return R.layout.q_native_page_category_list_v3;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup proceeds only if the fragment is already visible; otherwise it waits for
        // setUserVisibleHint(true). Resetting isViewInitialized lets a recreated view be set up
        // again.
        this.isViewCreated = true;
        this.isViewInitialized = false;
        tryInitView();
    }

    public final void initData() {
        initPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    public final void initPage() {
        // A page is only set up once per fragment; later calls only show it in the current views.
        if (this.holdPage != null) {
            notifyData();
            showContentView();
            return;
        }

        // A null argument map or a wrong cast type throws here; it is logged, and the method
        // continues with whatever fields were set.
        try {
            HashMap<String, Object> argMap = getHashArguments();
            this.pageBundle = (Bundle) argMap.get("key_data");
            // A page handed in through the arguments is shown directly, and no network load is
            // started for it.
            NativeBasePage nativeBasePage = (NativeBasePage) argMap.get("LOCAL_STORE_HOLD_PAGE");
            if (nativeBasePage != null) {
                this.holdPage = nativeBasePage;
            }
        } catch (Exception e) {
            Log.i(TAG, "loadPage  Exception = " + e.toString());
        }

        // With neither a passed page nor a bundle, the else branch runs with a null page:
        // notifyData returns early and only the content view is shown.
        if (this.holdPage == null && this.pageBundle != null) {
            this.holdPage = ServiceLocator.getService(PageService.class).getPage(this.pageBundle, this);
            obtainDataWithNet(false, false);
        } else {
            notifyData();
            showContentView();
        }

        if (this.holdPage != null) {
            this.holdPage.isCurrentPage = isCurrentPage();
            this.holdPage.setCurrentPage(isCurrentPage());
            if (isCurrentPage()) {
                onCurrentPageShown();
            }
        }
    }

    @Override
    public boolean handleMessageImp(Message msg) {
        // 500000 and 500001 carry a loaded page, 500004 signals a failed load, 500002 re-runs
        // initPage and 7000002 refreshes. 111 shows a toast and calls doFunction, which is empty
        // here. Any other code goes to the superclass; handled codes return true.
        switch (msg.what) {
            case 500000:
            case 500001:
                Log.i(TAG, "handleMessageImp displayImage success");
                handlePageLoaded(msg);
                break;
            case 111:
                ReaderToast.makeCharText(getActivity(), CommonUtility.getStringById(R.string.category_page_toast_tip),
                        0).show();
                Bundle bundle = new Bundle();
                bundle.putInt("function_type", 3);
                doFunction(bundle);
                break;
            case 500002:
                initPage();
                break;
            case 500004:
                Log.i(TAG, "handleMessageImp displayImage failed");
                showRetryView();
                break;
            case 7000002:
                refresh();
                break;
            default:
                return super.handleMessageImp(msg);
        }
        return true;
    }

    /**
     * Copies the loaded data into the held page instead of replacing it, so the object given to
     * the loader and to the cards stays the same. A null held page throws, and the exception is
     * caught and logged.
     */
    public final void handlePageLoaded(Message msg) {
        try {
            if (msg.obj != null) {
                if (msg.obj instanceof NativeServerPage) {
                    NativeServerPage nativePage = (NativeServerPage) msg.obj;
                    this.holdPage.copyFrom(nativePage);
                } else if (msg.obj instanceof NativeBasePage) {
                    holdPage.copyFrom((NativeBasePage) msg.obj);
                }
                // Runs for any non-null message object, even one of neither page type.
                showContentView();
                notifyData();
            } else {
                Log.i(TAG, "msg.obj == null");
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void notifyData() {
        super.notifyData();
        Log.i(TAG, "notifyData");
        NativeBasePage nativePage = this.holdPage;
        if (nativePage == null) {
            Log.i(TAG, "notifyData return for page is null");
            return;
        }
        List<com.qq.reader.module.bookstore.qnative.card.BaseCard> list = nativePage.getCardList();
        // An empty card list only shows the empty view; the adapter and tabs keep whatever they
        // held before.
        if (list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Removing the footers first keeps exactly one padding footer when notifyData runs
            // repeatedly.
            adapter.removeAllFooterView();

            adapter.addFooterView(getLayoutInflater().inflate(R.layout.q_native_page_footer_padding, null));
            emptyView.setVisibility(View.GONE);

            tabItems.clear();
            List<ClassifyStackTabV2Card> items = new ArrayList<>();
            for (int i = 0; i < list.size(); ++i) {
                BaseCard card = list.get(i);
                // Cards of other types are dropped, which keeps tab positions and adapter
                // positions aligned.
                if (card instanceof ClassifyStackTabV2Card) {
                    if (isTabMode) {
                        StoreTitleItem tabItemData = new StoreTitleItem();
                        tabItemData.setTitle(((ClassifyStackTabV2Card) card).getTitle());
                        tabItems.add(tabItemData);
                    }
                    ClassifyStackTabV2Card tabV2Card = ((ClassifyStackTabV2Card) card);
                    tabV2Card.setPageClass(pageClass);

                    items.add(tabV2Card);
                }
            }
            if (isTabMode) {
                tabContainer.setVisibility(View.VISIBLE);
                // A new tab adapter is created on each call; it copies tabItems in setItems.
                CategoryTabAdapter categoryTabAdapter = new CategoryTabAdapter();
                tabListView.setAdapter(categoryTabAdapter);
                categoryTabAdapter.setItems(tabItems);
                tabListView.setOnItemClickListener(tabClickListener);

                // Removing before adding keeps the listener attached only once across repeated
                // notifyData calls.
                recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
            }

            adapter.setNewData(items);
        }
    }

    /**
     * Does nothing until a page exists. It sets load state 1000 and then forces a reload; it is
     * used by the retry button and the empty view's action.
     */
    public void reloadData() {
        if (this.holdPage == null) {
            return;
        }
        this.holdPage.setLoadState(1000);
        obtainDataWithNet(true, false);
    }

    /**
     * If the loader reports data already available, the content is shown at once; otherwise the
     * error layout stays up until a load message arrives. With background true, the views are left
     * unchanged.
     */
    public void obtainDataWithNet(boolean reload, boolean background) {
        Log.i(TAG, "tryObtainDataWithNet");
        boolean isGotData = ServiceLocator.getService(PageDataLoadService.class).loadPageData(getPageContext(),
                this.holdPage, pageLoader, reload);
        Log.i(TAG, "tryObtainDataWithNet isGotData = " + isGotData);
        if (!background) {
            if (isGotData) {
                notifyData();
                showContentView();
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Does nothing while the list is visible, so a failed reload keeps the old content on screen
     * instead of a retry button.
     */
    public void showRetryView() {
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        retryView.setVisibility(View.VISIBLE);
    }

    public void hideRetryView() {
        retryView.setVisibility(View.GONE);
    }

    public void showContentView() {
        hideRetryView();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void showEmptyView() {
        hideRetryView();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Styles the view below the tab list to match whether the last tab is selected. For example,
     * with 5 items, position 4 qualifies, and it gets the selected background only if
     * selectedIndex is also 4.
     */
    public final void updateLastItemBackground(int position) {
        if (adapter != null && position == adapter.getDataCount() - 1) {
            if (position == selectedIndex) {
                footerView.setBackgroundResource(R.drawable.category_tab_last_selected_bg);
            } else {
                footerView.setBackgroundResource(R.color.category_tab_bg);
            }
        }
    }

    public final void initView(View rootView) {
        Log.i(TAG, "initView");
        tabContainer = rootView.findViewById(R.id.category_tab_container);
        tabListView = rootView.findViewById(R.id.category_tab_list);
        footerView = rootView.findViewById(R.id.category_tab_footer);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.category_recycler_view);
        // Sets 8 dp above each card and 6 dp above the first.
        ItemDecoration decoration = new ItemDecoration(CommonUtility.dip2px(8.0F));
        decoration.setFirstSpacing(CommonUtility.dip2px(6.0F));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new SpanningLinearLayoutManager(getContext()));
        // Starts with no data; notifyData fills it through setNewData.
        adapter = new NativeBookCategoryV2Adapter(null);
        recyclerView.setAdapter(adapter);

        errorView = rootView.findViewById(R.id.error_layout);

        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);

        retryView = rootView.findViewById(R.id.retry_button);
        if (retryView != null) {
            retryView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
        }

        emptyView.setActionClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                reloadData();
            }
        });
        addExposureScrollListener();
    }

    /**
     * Clicking the tab that is already selected is ignored. Otherwise the tab list is set up
     * again, so CategoryTabAdapter.getView restyles against the new selectedIndex, and the list
     * scrolls to the matching card.
     */
    public LinearListView.OnItemClickListener tabClickListener = new LinearListView.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            if (selectedIndex == position) {
                return;
            }
            selectedIndex = position;
            tabListView.setupChildren();

            if (recyclerView == null) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            recyclerView.smoothScrollToPosition(position);
        }
    };

    public final ViewFader.FadeState exposureState = new ViewFader.FadeState();

    /**
     * Moves the tab highlight to follow the first visible card. Two scroll events in a row must go
     * the same way, so a change of direction does not flip the selection.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int lastDy;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Ignore scrolling caused by a recent tab click
            if (System.currentTimeMillis() - lastClickTime < 600) {
                return;
            }
            boolean isSameDirection = (dy > 0 && lastDy > 0) || (dy < 0 && lastDy < 0);

            // Stored before the layout-manager check, so the direction history stays current even
            // when the method returns early.
            lastDy = dy;

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }

            int position = layoutManager.findFirstVisibleItemPosition();
            if (!isSameDirection) {
                return;
            }
            // The highlight only moves forward while scrolling down and backward while scrolling
            // up. For example, with dy > 0, selectedIndex 1 and first visible position 3, the tab
            // becomes 3; with dy < 0, selectedIndex 3 and first visible position 2, it becomes 2.
            if ((dy > 0 && selectedIndex < position) || (dy < 0 && selectedIndex > position)) {
                selectedIndex = position;
                tabListView.setupChildren();
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On large screens the list and tabs are rebuilt from the held page after the
        // configuration changes.
        if (ScreenModeUtils.isLargeScreen()) {
            notifyData();
        }
    }

    public class CategoryTabAdapter extends BaseAdapter {

        public List<StoreTitleItem> items = new ArrayList<>();

        public void setItems(List<StoreTitleItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LeftCategoryTabItemView leftItemView;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.q_native_page_category_list_v3_tab_item, parent, false);
            }
            // A fresh item wrapper is built on every call, even when convertView is reused, so no
            // styling state carries over.
            leftItemView = new LeftCategoryTabItemView(getActivity(), null, convertView);

            leftItemView.setTabItemData(items.get(position));
            convertView.setTag(leftItemView);

            // Type 1 marks the selected tab, 3 the tab just below it, 2 the tab just above it, and
            // 0 all others. For example, with selectedIndex 2, position 3 gets type 3, position 1
            // gets 2 and position 0 gets 0.
            if (position == selectedIndex) {
                leftItemView.setItemType(1);
                leftItemView.applySelectedStyle();
            } else {
                int distance = Math.abs(position - selectedIndex);
                if (distance == 1) {
                    if (position - selectedIndex == 1) {
                        leftItemView.setItemType(3);
                    } else {
                        leftItemView.setItemType(2);
                    }
                } else {
                    leftItemView.setItemType(0);
                }
                leftItemView.applyNormalStyle();
            }
            updateLastItemBackground(position);
            return convertView;
        }
    }

    /**
     * Adds only a top offset above each list item.
     */
    public class ItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public int firstSpacing;

        public ItemDecoration(int spacing) {
            this.spacing = spacing;
            this.firstSpacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The child at adapter position 0 gets firstSpacing. Every other child, and any call
            // with a null parent or view, gets spacing.
            if (parent == null || view == null || parent.getChildAdapterPosition(view) != 0) {
                outRect.set(0,
                        spacing,
                        0, 0);
            } else {
                outRect.set(0,
                        firstSpacing,
                        0, 0);
            }
        }

        public void setFirstSpacing(int spacing) {
            this.firstSpacing = spacing;
        }
    }

    // 以下是对曝光的处理逻辑
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isUserVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (this.getParentFragment() != null && this.getParentFragment().getView() != null) {
                ViewFader.applyVisibility(getParentFragment().getView().findViewById(R.id.top_bar), exposureState);
            }
            HashMap<String, Object> argMap = getHashArguments();
            String title = "";
            if (argMap != null) {
                title = (String) argMap.get("title");
            }
            tryInitView();
            if (pageClass == null) {
                initPageClass();
            }
            new com.qq.reader.common.monitor.v1.StatEvent.Builder("newClassify").setPageTitle(title).setArea("wholePage")
                    .setPageClass(pageClass).build()
                    .report();
        }
    }

    /**
     * Runs at most once per created view, and only after the view exists and the fragment is
     * visible. initView must come before initData, because loading calls notifyData, which uses
     * the adapter and views found in initView.
     */
    public final void tryInitView() {
        if (!this.isViewInitialized && this.isUserVisible && this.isViewCreated) {
            initView(this.rootView);
            initData();
            this.isViewInitialized = true;
        }
    }

    public boolean isViewCreated = false;
    public boolean isViewInitialized = false;
    public boolean isUserVisible = false;

    /**
     * Passes each scroll delta to the floating audio helper and to ViewFader for the parent's top
     * bar. It shares exposureState with setUserVisibleHint, so the bar's faded state is restored
     * when the fragment is shown again.
     */
    public final void addExposureScrollListener() {
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AudioFloatManagerHelper.getInstance().updateVisibility(getActivity(), dy);
                if (getParentFragment() != null && getParentFragment().getView() != null) {
                    ViewFader.onScrollBy(getParentFragment().getView().findViewById(R.id.top_bar), dy, exposureState);
                }
            }
        });
    }

}
