/*
 * Shows a ranked list of books as a lazily built page: the content layout, views, theme and data
 * providers are set up only once the view exists and the page is visible to the user. Two
 * providers are created together and share the user preference and period read from the arguments:
 * one loads the first page, the other loads further pages on request. Results come back as handler
 * messages, which dispatchMessage routes to binding, paging or empty/error states. The shared
 * nextPage field links a first-page response to later load-more requests. The nested adapter draws
 * each row and reports an exposure event on bind and a click event on a routed tap.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.BookStoreEnum;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.dataprovider.activity.ReaderMustReadActivity;
import com.qq.reader.module.bookstore.dataprovider.bean.ReadRequiredRankResBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.BaseBookItem;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderMustReadDataProvider;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderMustReadMoreDataProvider;
import com.qq.reader.view.EmptyView;
import com.qq.reader.view.FooterItemProvider;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.qq.reader.widget.refreshlayout.RefreshLayout;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.List;

import app.bookstore.CardViewHelper;
import app.channel2.ChannelTabInfoManager;
import audio.floatwindow.AudioFloatManagerHelper;
import app.footer.ErrorFooter;
import refresh.ListPageCallback;
import app.ad.route.UrlRouter;

/**
 * The fragment is both the adapter's load-more listener and the refresh layout's refresh listener,
 * since initViews passes this to both.
 */
public class ReadRequiredChannelFragment extends BaseFragment
implements BaseQuickAdapter.OnLoadMoreListener, ListPageCallback {

    private static final String TAG = "ReadRequiredChannelFragment";

    /**
     * Static, so it holds no reference to the fragment; the four tracking fields are pushed in by
     * initArguments and go into every exposure and click event the adapter reports.
     */
    public static class ReadRequiredBookAdapter extends BaseQuickAdapter<DataItemElement, BaseViewHolder> {

        /**
         * Reported as the column id of every event; it is not the id of the row's own book.
         */
        public String bookId;
        public String userPrefer;
        public int period;
        public String pageName;

        /**
         * The data may be null; initViews creates it empty and rows arrive later through
         * setNewData and addData.
         */
        public ReadRequiredBookAdapter(@Nullable List<DataItemElement> data) {
            super(R.layout.u0, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, int position) {
            DataItemElement dataItem = getItem(position);
            if (dataItem == null) {
                return;
            }
            View itemView = baseViewHolder.itemView;
            // The margin is set on both branches because recycled row views keep the margin from
            // the position they last showed; only the first row gets the 16dp top gap.
            if (position == 0) {
                if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)itemView.getLayoutParams()).topMargin = CommonUtility.dip2px(16);
                }
            } else if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)itemView.getLayoutParams()).topMargin = 0;
            }
            Context context = itemView.getContext();
            loadCover(context, (ImageView) itemView.findViewById(R.id.ta), dataItem);

            TextView titleView = itemView.findViewById(R.id.al);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(dataItem.getTitle());

            bindItemView(itemView, dataItem, position);

            // The listener is replaced on each bind so that it captures this row's item and
            // position rather than those of an earlier binding of the same view.
            itemView.setOnClickListener(v -> {
                onItemClicked(dataItem, itemView, context, position, v);
            });
            // Reported on every bind, so a row that scrolls out and back in is reported again.
            new StatEvent.StatEventBuilder(pageName)
                    .setPageId("mustRead")
                    .setDataType("bid")
                    .setColumnId(bookId)
                    .setDataId(dataItem.getId() + "")
                    .setUserPrefer(userPrefer)
                    .setPeriod(period + "")
                    .setPosition(position)
                    .build()
                    .report();
        }

        /**
         * A tap does nothing, and reports nothing, unless the row's qurl is routable.
         */
        private void onItemClicked(DataItemElement dataItem, View itemView, Context context, int position, View v) {
            String qurl = dataItem.getQurl();
            if (UrlRouter.isRoutable(qurl)) {
                if (itemView.getContext() != null) {
                    Activity activity = ActivityUtils2.getActivity(context);
                    UrlRouter.route(activity, qurl);
                }
                // Once the URL is routable, the click is reported even when the route step was
                // skipped.
                reportClick(ActivityUtils2.getActivity(context), dataItem, position);
            }
        }

        /**
         * Carries the same fields as the exposure event in convert but goes through StatEvent2.
         */
        public final void reportClick(Activity activity, DataItemElement dataItem, int position) {
            new StatEvent2.StatEventBuilder(pageName)
                    .setPageId("mustRead")
                    .setDataType("bid")
                    .setColumnId(bookId)
                    .setDataId(dataItem.getId() + "")
                    .setUserPrefer(userPrefer)
                    .setPeriod(period + "")
                    .setPosition(position)
                    .build()
                    .report();
        }

        /**
         * The rank shown is position + 1: the row at position 0 shows "1", and its text color
         * comes from BaseBookItem.getRankColor(1).
         */
        public final void bindItemView(View itemView, DataItemElement dataItemElement, int position) {
            ((TextView) itemView.findViewById(R.id.Ii)).setText(dataItemElement.getContent());
            TextView rankView = itemView.findViewById(R.id.fk);
            rankView.setVisibility(View.VISIBLE);
            rankView.setText(String.valueOf(position + 1));
            rankView.setTextColor(itemView.getResources().getColor(BaseBookItem.getRankColor(position + 1)));
            View labelContainer = itemView.findViewById(R.id.t0);
            TextView labelText = itemView.findViewById(R.id.Ph);
            View scoreContainer = itemView.findViewById(R.id.jm);
            TextView scoreText = itemView.findViewById(R.id.xk);
            TextView authorText = itemView.findViewById(R.id.Jh);
            TextView tagCategory = itemView.findViewById(R.id.tv_tag1);
            TextView tagWordCount = itemView.findViewById(R.id.tv_tag2);
            TextView tagFinish = itemView.findViewById(R.id.tv_tag3);

            bindLabel(dataItemElement, position, labelContainer, labelText);

            // The score block appears only when CardViewHelper.isNonZeroNumber accepts the score
            // string; otherwise it is removed from layout.
            if (CardViewHelper.isNonZeroNumber(dataItemElement.getScore())) {
                scoreContainer.setVisibility(View.VISIBLE);
                scoreText.setText(dataItemElement.getScore());
            } else {
                scoreContainer.setVisibility(View.GONE);
            }
            // A null or empty author falls back to a fixed placeholder name, so the field is never
            // blank.
            if (!TextUtils.isEmpty(dataItemElement.getAuthor())) {
                authorText.setText(dataItemElement.getAuthor());
            } else {
                authorText.setText("佚名");
            }

            // Each tag is hidden when its value is empty, so that a recycled row does not keep a
            // tag from another book.
            if (!TextUtils.isEmpty(dataItemElement.getCategory())) {
                tagCategory.setVisibility(View.VISIBLE);
                tagCategory.setText(dataItemElement.getCategory());
            } else {
                tagCategory.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(dataItemElement.getWordCount())) {
                tagWordCount.setVisibility(View.VISIBLE);
                tagWordCount.setText(dataItemElement.getWordCount());
            } else {
                tagWordCount.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(dataItemElement.getFinished())) {
                tagFinish.setVisibility(View.VISIBLE);
                // Only the exact value "1" gives the finished text; any other non-empty value, for
                // example "0", gives the ongoing text.
                if ("1".equals(dataItemElement.getFinished())) {
                    tagFinish.setText("已完结");
                } else {
                    tagFinish.setText("连载中");
                }
            } else {
                tagFinish.setVisibility(View.GONE);
            }
        }

        public void bindLabel(DataItemElement dataItemElement, int position, View labelContainer, TextView labelText) {
            // The container is hidden along with its text when there is no label, so that no empty
            // tag box remains.
            if (!TextUtils.isEmpty(dataItemElement.getLable())) {
                labelContainer.setVisibility(View.VISIBLE);
                CardViewHelper.applyTagStyleDefault(labelText, dataItemElement.getLable());
            } else {
                labelContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Loads only the first image URL. A null item, missing or empty array, or empty first URL
         * clears the ImageView and loads nothing.
         */
        public void loadCover(Context context, ImageView cover, DataItemElement dataItemElement) {
            String[] urls = null;
            if (dataItemElement != null && dataItemElement.getImg() != null) {
                urls = dataItemElement.getImg();
            }
            String coverUrl = null;
            if (urls != null && urls.length > 0) {
                coverUrl = urls[0];
            }
            if (TextUtils.isEmpty(coverUrl)) {
                cover.setImageDrawable(null);
                return;
            }
            // The image is loaded with the book-cover type.
            ImageLoader2.loadImage(cover, coverUrl, BookStoreEnum.BOOK_COVER);
        }
        /**
         * initArguments calls these setters after initViews has created the adapter and before the
         * first load starts, so each bound row already has them.
         */
        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setUserPrefer(String userPrefer) {
            this.userPrefer = userPrefer;
        }
    }

    /**
     * Kept across view destruction; onCreateView inflates it only while it is null and otherwise
     * returns the same view.
     */
    public View rootView;
    public AppBarLayout.OnOffsetChangedListener offsetChangedListener = this::onAppBarOffsetChanged;
    /**
     * The dy of the previous scroll callback, used only to detect a change of direction.
     */
    public int lastDy;
    /**
     * The distance scrolled in the current direction, as adjusted by ChannelTabInfoManager.
     */
    public int scrollOffset;
    /**
     * tryLazyInit builds the content only when userVisible and viewCreated are both true and
     * contentInflated is still false.
     */
    public boolean userVisible = false;
    public boolean viewCreated = false;
    public boolean contentInflated = false;

    public ReaderMustReadDataProvider dataProvider;
    public ReaderMustReadMoreDataProvider moreDataProvider;

    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ReadRequiredBookAdapter bookAdapter;
    public View listContainer;
    public View errorView;
    public EmptyView emptyView;
    /**
     * The page number for the next load-more request, taken from the server; a value of zero or
     * less means there are no more pages.
     */
    public int nextPage;
    public int pageSize = 20;

    /**
     * Default page name, replaced only by a "pageName" hash argument; it is never written to the
     * Bundle.
     */
    public String pageName = "jingxuan";

    /**
     * Last color chosen by applyTheme for the current day or night mode.
     */
    public int backgroundColor;

    public String userPrefer;
    public String bookId;
    public int period;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.z1, container, false);
            // The flags reset with a new root so tryLazyInit builds the content for it and paging
            // restarts at page 1.
            contentInflated = false;
            nextPage = 1;
        }


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before tryLazyInit so that, if the visibility hint already arrived, the content is
        // built now.
        viewCreated = true;

        // Runs before the lazy init, which applies the theme again once emptyView and errorView
        // exist.
        applyTheme();

        tryLazyInit();

    }

    public final void initViews() {
        // Needs the children of R.layout.b6, which tryLazyInit inflates into rootView just before
        // calling this method.
        refreshLayout = rootView.findViewById(R.id.cf);
        // The last-refresh time is saved under the class's simple name.
        refreshLayout.setPullRefreshTimeSaveKey(this.getClass().getSimpleName());
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setTextColor(CommonUtility.getColor(R.color.G));
        // The white background is used only when the host activity is ReaderMustReadActivity.
        if (getActivity() instanceof ReaderMustReadActivity) {
            refreshLayout.setBackgroundColor(Color.WHITE);
        }
        recyclerView = rootView.findViewById(R.id.df);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Removes the decoration at index 0 so that a repeated call does not stack a second
        // bottom-spacing decoration.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        // Converted once; the decoration below captures this pixel value.
        int bottomSpace = CommonUtility.dip2px(20);
        // extra bottom space below the last item
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                if (bookAdapter == null) {
                    super.getItemOffsets(outRect, itemPosition, parent);
                    return;
                }
                // Only the adapter's last item gets the 20dp bottom offset; before the adapter
                // exists no offset is added.
                if (itemPosition == bookAdapter.getItemCount() - 1) {
                    outRect.bottom = bottomSpace;
                } else {
                    super.getItemOffsets(outRect, itemPosition, parent);
                }
            }
        });
        // Created with no data and attached to the list; the first page fills it through
        // showBooks.
        bookAdapter = new ReadRequiredBookAdapter(null);
        bookAdapter.bindToRecyclerView(recyclerView);
        // When the list nears its end, the adapter calls onLoadMore, which requests nextPage.
        bookAdapter.setOnLoadMoreListener(this, recyclerView);

        listContainer = rootView.findViewById(R.id.ec);
        errorView = rootView.findViewById(R.id.u5);
        emptyView = rootView.findViewById(R.id.vd);
        // A tap on the error view, like the empty view's action below, reruns the first-page load
        // with load type 0.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false, 0);
            }
        });
        // This child of the error view opens the device network settings instead of retrying.
        errorView.findViewById(R.id.I6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtil.openWifiOrDataStrings(getContext());
            }
        });
        emptyView.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false, 0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled: dx = " + dx + " dy = " + dy);
                // Callbacks with no movement, as on layout passes, change neither the floating
                // audio view nor the offsets.
                if (dx == 0 && dy == 0) {
                    return;
                }
                AudioFloatManagerHelper.getInstance().updateVisibility(getActivity(), dy);
                // The ceiling logic works on the grandparent fragment, so a fragment with no
                // parent keeps no offset.
                if (getParentFragment() == null) {
                    return;
                }

                // accumulate while scrolling in the same direction, reset on direction change
                if ((dy > 0 && lastDy > 0) || (dy < 0 && lastDy < 0)) {
                    // Worked case starting from 0: dy 10 resets the offset to 0 and stores lastDy
                    // 10; dy 15 then adds 15, and the sum goes through handleTopViewCeiling; dy -5
                    // resets to 0 again. The first callback of each run is therefore not counted.
                    scrollOffset += dy;
                    // The helper's return value replaces the running total.
                    scrollOffset = ChannelTabInfoManager.handleTopViewCeiling(getParentFragment().getParentFragment(), scrollOffset);
                } else {
                    scrollOffset = 0;
                }
                lastDy = dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
        // Each offset change of the pull-to-refresh header is passed on so that the grandparent
        // can adjust its top view.
        refreshLayout.addOffsetChangeListener(() -> refreshParentLayout());
    }

    private void refreshParentLayout() {
        if (getParentFragment() == null) {
            return;
        }
        ChannelTabInfoManager.handleRefreshTopViewCeiling(getParentFragment().getParentFragment(), refreshLayout);
    }
    /**
     * Pull-to-refresh stays enabled only while the app bar offset is zero or above; an offset such
     * as -40 disables it. The recyclerView check stands in for refreshLayout, because initViews
     * assigns refreshLayout first.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (recyclerView != null) {

            refreshLayout.setRefreshEnabled((verticalOffset >= 0));
        }
    }

    @Override
    public void onPageHidden() {

    }

    /**
     * Returns silently until initProviders has created the provider. When
     * NetworkInterceptUtils.isNetReqInterceptEnabled() is false, the error view is shown and no
     * request is made.
     */
    public final void loadData(boolean showLoadingCircle, int loadType) {
        if (dataProvider == null) {
            return;
        }
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            showNetworkError();
            return;
        }
        dataProvider.loadData(loadType);
    }

    /**
     * Asks for the page number stored from the last response; the result comes back as message
     * 11000000 or 11000001.
     */
    @Override
    public void onLoadMore() {
        if (moreDataProvider != null) {
            moreDataProvider.loadPage(getHandler(), nextPage);
        }
    }

    /**
     * Replaces all rows with the given list; a null list leaves the current rows as they are.
     */
    public final void showBooks(List<DataItemElement> bookList) {
        if (bookList == null) {
            return;
        }
        listContainer.setVisibility(View.GONE);
        bookAdapter.setNewData(bookList);
    }

    /**
     * The null checks let this run before the lazy content, and so these views, exist.
     */
    public final void showNetworkError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (listContainer != null) {
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty and error overlays so that the list can be seen.
     */
    public final void showContent() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (listContainer != null) {
            listContainer.setVisibility(View.GONE);
        }
    }

    public final void showEmptyState() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (listContainer != null) {
            listContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        // Message codes: 2023020701 for the first page, 11000000 for a next page loaded, 11000001
        // for a next page that failed.
        switch (msg.what) {
            // first page loaded
            case 2023020701:
                // A response with a body is bound; a missing provider, response or body gives the
                // empty state. The refresh spinner is stopped in either case.
                if (dataProvider != null && dataProvider.getResponse() != null&&dataProvider.getResponse().getBody() != null) {
                    bindRankResult(dataProvider.getResponse());
                } else {
                    showEmptyState();
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                return true;
            // next page loaded
            case 11000000:
                if (moreDataProvider != null && moreDataProvider.getBookList() != null) {
                    // nextPage is updated before the new rows are appended; a value of zero or
                    // less turns load-more off so that no further requests are made.
                    nextPage = moreDataProvider.getNextPage();
                    if (bookAdapter != null) {
                        bookAdapter.addData(moreDataProvider.getBookList());
                        bookAdapter.loadMoreComplete();
                        if (nextPage <= 0) {
                            bookAdapter.setEnableLoadMore(false);
                        }
                    }
                }
                return true;
            // next page failed
            case 11000001:
                // Without the more-data provider, the failure is consumed and nothing changes.
                if (moreDataProvider == null) {
                    return true;
                }
                if (bookAdapter != null) {
                    bookAdapter.loadMoreFail();
                }
                return true;
            default:
                // Any other code goes to BaseFragment.
                return super.dispatchMessage(msg);
        }
    }

    /**
     * Acts only when the parent is ReadRequiredProviderFragment, passing the parent's share icon
     * to the first-page provider; both callers run after the lazy init has created that provider.
     */
    public void notifyParentDataLoaded() {
        if (getParentFragment() instanceof ReadRequiredProviderFragment) {
            dataProvider.loadImage(((ReadRequiredProviderFragment) getParentFragment()).getShareIcon());
        }
    }

    /**
     * Any exception while binding falls back to the empty state and is logged instead of being
     * thrown.
     */
    public final void bindRankResult(ReadRequiredRankResBean bean) {
        try {
            if (bean.getBody() == null || bean.getBody().getBookList() == null) {
                showEmptyState();
                return;
            }
            showContent();
            // nextPage is stored before the rows are shown, so that a load-more fired by the new
            // rows already asks for this page.
            nextPage = bean.getBody().getNextPage();
            showBooks(bean.getBody().getBookList());
            // Load-more is switched on with a fresh footer only when the server reports a next
            // page, and switched off otherwise.
            if (nextPage > 0) {
                // Worked case: nextPage 2 installs a new footer and turns load-more on, and a
                // later scroll asks for page 2; nextPage 0 turns load-more off.
                if (bookAdapter != null) {
                    bookAdapter.setLoadMoreView(createLoadMoreView());
                    bookAdapter.setEnableLoadMore(true);
                }
            } else if (bookAdapter != null) {
                bookAdapter.setEnableLoadMore(false);
            }
            // The parent is notified only after the content has been bound.
            notifyParentDataLoaded();
        } catch (Exception e) {
            showEmptyState();
            Log.e("ReadRequiredFrag", "err " + e.getMessage());
        }
    }

    /**
     * Returns a new footer on each call, so every first-page bind gets a fresh one.
     */
    public ErrorFooter createLoadMoreView() {
        return new FooterItemProvider();
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
    }

    public void onTabReselected(int position) {
    }

    @Override
    public void onReaderRelease() {

    }

    @Override
    public void onRefresh() {
        // Load type 0 is used when the intercept check passes and 2 otherwise, but in that case
        // loadData shows the network error before the type is used.
        loadData(false, NetworkInterceptUtils.isNetReqInterceptEnabled() ? 0 : 2);
        if (refreshLayout != null) {
            // The spinner keeps running only when a request was actually sent; otherwise it stops
            // at once.
            refreshLayout.setRefreshing(dataProvider != null && NetworkInterceptUtils.isNetReqInterceptEnabled());
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        tryLazyInit();
        if (viewCreated && userVisible) {
            notifyParentDataLoaded();
        }
    }

    // inflates the content only once the view exists and the page is visible
    public final void tryLazyInit() {
        // Order matters: the content is inflated before initViews looks it up, applyTheme runs
        // again once emptyView and errorView exist, and initProviders needs the adapter to receive
        // the arguments before it starts loading. contentInflated is set last.
        if (viewCreated && !contentInflated && userVisible) {
            LayoutInflater layoutInflater = LayoutInflater.from(rootView.getContext());
            // Attaches the content directly into rootView, which must therefore be a ViewGroup.
            layoutInflater.inflate(R.layout.b6, (ViewGroup) rootView, true);
            initViews();
            applyTheme();
            initProviders();
            contentInflated = true;
        }
    }

    /**
     * Night mode uses R.color.q1 and day mode R.color.p1; the same color is applied to the root
     * and to the R.id.J6 child of the empty and error views.
     */
    public final void applyTheme() {
        if (NightModeUtils.isNightMode(getContext())) {
            backgroundColor = getResources().getColor(R.color.q1);
        } else {
            backgroundColor = getResources().getColor(R.color.p1);
        }
        if (rootView != null) {
            rootView.setBackgroundColor(backgroundColor);
        }
        if (emptyView != null) {
            emptyView.findViewById(R.id.J6).setBackgroundColor(backgroundColor);
        }
        if (errorView != null) {
            errorView.findViewById(R.id.J6).setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Both providers are built with the userPrefer and period that initArguments has just
     * resolved; the first page is requested at once.
     */
    public final void initProviders() {
        initArguments();
        dataProvider = new ReaderMustReadDataProvider(getHandler(), userPrefer, period);
        moreDataProvider = new ReaderMustReadMoreDataProvider(userPrefer, period);
        loadData(false, 0);
    }

    public final void initArguments() {
        // Arguments come from a HashMap when no Bundle is set; in that case they are copied into a
        // new Bundle, so that later calls and recreated fragments read the Bundle.
        HashMap<String, Object> arguments = getHashArguments();
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            if (arguments != null) {
                try {
                    userPrefer = (String) arguments.get("userPrefer");
                    if (arguments.containsKey("id")) {
                        bookId = (String) arguments.get("id");
                    }
                    if (arguments.containsKey("pageName")) {
                        pageName = (String) arguments.get("pageName");
                    }
                    // A missing "period" unboxes null and throws; the catch logs it and keeps the
                    // fields already read.
                    period = (int) arguments.get("period");
                    if (bookAdapter != null) {
                        bookAdapter.setBookId(bookId);
                        bookAdapter.setUserPrefer(userPrefer);
                        bookAdapter.setPeriod(period);
                        bookAdapter.setPageName(pageName);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            bundle.putString("userPrefer", userPrefer);
            bundle.putString("id", bookId);
            bundle.putInt("period", period);
            setArguments(bundle);
        }

        // Bundle.getString with a default also returns "1" when the stored value is null. For
        // example, hash arguments {userPrefer: null, period: 3} end up as userPrefer "1" and
        // period 3.
        userPrefer = bundle.getString("userPrefer", "1");
        if (bundle.containsKey("id")) {
            bookId = bundle.getString("id");
        }
        // A missing key gives period 0.
        period = bundle.getInt("period");
        if (bookAdapter != null) {
            bookAdapter.setBookId(bookId);
            bookAdapter.setUserPrefer(userPrefer);
            bookAdapter.setPageName(pageName);
            bookAdapter.setPeriod(period);
        }

    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // Arguments are not set once the state is saved, since the AndroidX Fragment.setArguments
        // throws IllegalStateException for an added fragment in that state; initArguments then
        // rebuilds the Bundle on its next call.
        if (!isStateSaved()) {
            super.setArguments(args);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the first-page provider is asked here to cancel its messages.
        if (dataProvider != null) {
            dataProvider.cancelMessages();
        }
    }

    public void onLoginSuccess() {

    }

    @Override
    public void onRefreshComplete() {

    }

    public void onLoginCancel() {

    }
}
