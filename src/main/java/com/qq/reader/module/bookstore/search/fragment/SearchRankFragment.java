/*
 * Builds a search-page ranking panel only after both the view exists and the fragment is visible,
 * from rank items passed in the arguments or, failing that, fetched over the network. Network
 * results reach the UI through messageHandler: message 100 builds one tab per rank and a
 * horizontal list with one page per rank, and -1 shows the empty view. Tab selection and list
 * scrolling drive each other, and selectedIndex records the chosen rank for the "more" button.
 * Each page loads its own books lazily, up to five pages or until eight books are collected, and
 * then fills eight fixed cover slots.
 */
package com.qq.reader.module.bookstore.search.fragment;

import android.content.Intent;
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

import com.google.android.material.tabs.TabLayout;
import com.qq.reader.activity.ReaderBaseFragment;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.module.bookstore.search.bean.GetRankDataResponseBean;
import com.qq.reader.module.bookstore.search.bean.RankListBean;
import com.qq.reader.module.bookstore.search.task.RequestRankDataTask;
import com.qq.reader.module.bookstore.search.task.RequestRankListTask;
import com.qq.reader.search.R;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import app.config6.AppPaths;
import json.JsonParser;
import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;

/**
 * Holds the lazy-init flags, the shared rank data and the adapter that owns per-rank loading
 * state.
 */
public class SearchRankFragment extends ReaderBaseFragment {
    /**
     * Mirrors the last setUserVisibleHint value; one of the three conditions checked by
     * tryInitView.
     */
    public boolean userVisible;
    /**
     * Set in onViewCreated and cleared in onDestroyView, so content is never inflated into a view
     * that has been torn down.
     */
    public boolean viewCreated;
    public View rankView;
    /**
     * Guards tryInitView so the content is inflated and bound once per view lifetime.
     */
    public boolean contentInflated;

    public View loadingView;
    public View emptyView;

    /**
     * Read from the arguments; sent with the rank-list request and compared with AppPaths.typeFour
     * to choose media covers and the audiobook route.
     */
    public String title;
    public String webUrl;
    /**
     * Kept across onDestroyView, so a recreated view builds tabs from it again without a new
     * request.
     */
    public List<RankListBean.RankItem> rankItems;
    /**
     * Index into rankItems (not the tab position), written by the tab listener from each tab's
     * tag.
     */
    public int selectedIndex = 0;

    @Override
    public boolean dispatchMessage(Message msg) {
        // 100 comes from a parsed rank list and -1 from any failure or empty result; every message
        // still goes on to super.
        switch (msg.what) {
            case 100:
                showRankTabs();
                break;
            case -1:
                hideLoading();
                showEmptyView();
                break;
            default:
                break;
        }

        return super.dispatchMessage(msg);
    }

    /**
     * Inflated into the holder view by tryInitView, not by onCreateView.
     */
    public final int getContentLayoutId(){
        return R.layout.search_rank_list_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns only the empty holder; the real content is added later so hidden pages do no
        // inflation or network work.
        return inflater.inflate(R.layout.search_fragment_holder, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The later callbacks drop pending 100/-1 messages and queued markItemLoaded posts, so
        // none of them run after destruction.
        if(rankItems != null){
            rankItems.clear();
        }
        if(messageHandler != null){
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting these lets a later onViewCreated inflate and bind again into the new view.
        rankView = null;
        loadingView = null;
        emptyView = null;
        contentInflated = false;
        viewCreated = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated and setUserVisibleHint can arrive in either order; whichever arrives last
        // finds every flag set and performs the init.
        viewCreated = true;
        tryInitView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        tryInitView();
    }

    // 视图已创建且对用户可见时才初始化内容
    public final void tryInitView(){
        // For example, a hint of true before the view exists returns here, and the following
        // onViewCreated call does the work.
        if(viewCreated && !contentInflated && userVisible){
            if(rankView == null){
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                // With attachToRoot true, inflate returns the root, so rankView is the holder
                // itself; the later findViewById calls still search the inflated content beneath
                // it.
                rankView = layoutInflater.inflate(getContentLayoutId(), (ViewGroup) getView(), true);
            }

            // Must run before bindViews, which chooses between the argument data and a network
            // request.
            readArguments();
            contentInflated = true;
            bindViews();
        }
    }

    public final void bindViews(){
        loadingView = rankView.findViewById(R.id.search_rank_loading_view);
        emptyView = rankView.findViewById(R.id.search_rank_empty_view);

        // Stays visible until showRankTabs or message -1 hides it.
        showLoading();

        View moreBtn = rankView.findViewById(R.id.search_rank_more_btn);
        if(moreBtn != null){
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityUtils2.isActivityInvalid(getActivity())) return;

                    String rankId = null;
                    // The bounds check leaves rankId null when no list has arrived, so the jump
                    // and the stat event still go ahead without a rank.
                    if(rankItems != null && selectedIndex < rankItems.size()){
                        rankId = rankItems.get(selectedIndex).getRandId();
                    }
                    ReaderJumpUtil.openRankList(getActivity(), null,rankId, title, null, null);
                    StatEvent2.StatEventBuilder eventBuilder = new StatEvent2.StatEventBuilder("search").setPageUrl(webUrl).setDataType("more").setColumnId("rankColumn").setItemId(rankId);
                    eventBuilder.build().commit();
                }
            });
        }

        // Argument data skips the request; otherwise tabs wait for message 100.
        if(rankItems != null && rankItems.size() > 0){
            showRankTabs();
        } else {
            requestRankList();
        }
    }

    public final void requestRankList(){
        // The listener only parses the response and posts a message; building the tabs is left to
        // dispatchMessage.
        TaskScheduler.getInstance().addTask(new RequestRankListTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                try{
                    RankListBean rankListBean = JsonParser.fromJson(s, RankListBean.class);

                    // Any exception from parsing the JSON or reading the bean is caught below and
                    // also ends in message -1.
                    if((rankListBean.getCode() == 0 || rankListBean.getData() != null) && rankListBean.getData().size() != 0){
                        // Assigned before the message is sent, so showRankTabs reads the new list
                        // when it handles 100.
                        rankItems = rankListBean.getData();
                        messageHandler.sendMessage(Message.obtain(messageHandler, 100));
                    } else {
                        messageHandler.sendMessage(Message.obtain(messageHandler, -1));
                    }

                } catch (Exception e){
                    messageHandler.sendMessage(Message.obtain(messageHandler, -1));
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                messageHandler.sendMessage(Message.obtain(messageHandler, -1));
            }
        }, title));
    }

    public final void readArguments(){
        // Without arguments, the fields keep their current values.
        if(getHashArguments() == null) return;

        try{
            if(getHashArguments().containsKey("rank_list_data")){
                // A bad cast here is caught below, and the title and web_url reads after it are
                // then skipped as well, so the order of these reads matters.
                RankListBean rankListBean = (RankListBean) getHashArguments().get("rank_list_data");
                if(rankListBean != null){
                    rankItems = rankListBean.getData();
                }
            }

            if(getHashArguments().containsKey("title")){
                title = (String) getHashArguments().get("title");
            }

            if(getHashArguments().containsKey("web_url")){
                webUrl = (String) getHashArguments().get("web_url");
            }
        } catch (Exception e){
            Log.d(getClass().getName(), "rank data parse err");
        }
    }

    public final void showEmptyView(){
        if(emptyView != null){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideEmptyView(){
        if(emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
    }

    public final void showLoading(){
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideLoading(){
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
    }

    public final void showRankTabs(){
        // Both callers (bindViews and message 100) rely on this to clear the spinner, even on the
        // empty path.
        hideLoading();

        if(rankView == null || rankItems == null || rankItems.size() == 0){
            showEmptyView();
            return;
        }

        hideEmptyView();

        TabLayout tabLayout = rankView.findViewById(R.id.search_rank_tab_layout);
        RecyclerView recyclerView = rankView.findViewById(R.id.search_rank_list_rv);

        TabLayout.Tab tabItem;
        RankTabData rankTabData;
        List<RankTabData> data = new ArrayList<>();
        // Null items get neither a tab nor a page, so tab positions and adapter positions stay
        // aligned while each tab's tag keeps the rankItems index. With [null, A, B], A is at
        // position 0 with tag 1.
        for(int i = 0 ; i < rankItems.size(); i++){
            RankListBean.RankItem rankItem = rankItems.get(i);
            if(rankItem != null){
                tabItem = tabLayout.newTab();
                tabItem.setTag(i);
                // data.isEmpty() is true only for the first non-null item, so only that tab starts
                // out drawn as selected.
                tabItem.setCustomView(createTabView(rankItem, data.isEmpty()));
                tabLayout.addTab(tabItem);

                rankTabData = new RankTabData();
                rankTabData.rankItem = rankItem;
                data.add(rankTabData);
            }
        }

        // Clearing first keeps a repeat call from stacking a second listener on the same
        // TabLayout.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab != null){
                    if(tab.getTag() instanceof Integer){
                        // The tag gives the rankItems index for the "more" button, while the
                        // scroll below uses the tab position, which equals the adapter index.
                        selectedIndex = (Integer) tab.getTag();
                    }
                    recyclerView.scrollToPosition(tab.getPosition());

                    View view = tab.getCustomView();
                    if(view == null) return;

                    // Selected state and the medium typeface mark the current tab; onTabUnselected
                    // reverses both.
                    view.setSelected(true);

                    if(view.findViewById(R.id.search_rank_tab_title_tv) instanceof TextView){
                        ((TextView) view.findViewById(R.id.search_rank_tab_title_tv)).setTypeface(FontUtils.sansSerifMediumTypeface);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if(view == null) return;
                view.setSelected(false);

                if(view.findViewById(R.id.search_rank_tab_title_tv) instanceof TextView){
                    ((TextView) view.findViewById(R.id.search_rank_tab_title_tv)).setTypeface(FontUtils.sansSerifTypeface);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // One horizontal page per rank, in the same order as the tabs.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // As with the tab listener, this keeps a repeat call from adding a second scroll listener.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops, the first visible page picks the tab, and onTabSelected
                // then scrolls to that page. If page 1 is the first visible page when the drag
                // ends, tab 1 is selected.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    TabLayout.Tab tab = tabLayout.getTabAt(pos);
                    if(tab == null) return;

                    // Selecting a tab that is already selected reaches onTabReselected, which does
                    // nothing.
                    tabLayout.selectTab(tab);
                }

            }
        });

        // Each RankTabData starts with loaded and loading both false, so binding a page starts its
        // first book request.
        RankTabAdapter adapter = new RankTabAdapter(R.layout.search_rank_picker_tab_item_layout, data);
        adapter.bindToRecyclerView(recyclerView);
        adapter.notifyDataSetChanged();
    }

    public final View createTabView(RankListBean.RankItem rankItem, boolean selected){
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with no parent because TabLayout.Tab takes the view itself as its custom view.
        View view = layoutInflater.inflate(R.layout.search_rank_picker_tab_custom_view, null);
        ((TextView)view.findViewById(R.id.search_rank_tab_title_tv)).setText(rankItem.getRandName());
        view.setSelected(selected);
        if(selected){
            ((TextView)view.findViewById(R.id.search_rank_tab_title_tv)).setTypeface(FontUtils.sansSerifMediumTypeface);
        }

        return view;
    }

    /**
     * Per-rank page state: neither flag set means not requested, loading means a request chain is
     * in flight, and loaded means bookList is final. bookList gathers books across pages, and unit
     * comes from the responses.
     */
    public static class RankTabData {
        public RankListBean.RankItem rankItem;
        public boolean loaded;
        public boolean loading;
        public List<GetRankDataResponseBean.RankDataItem> bookList = new ArrayList<>();
        public String unit;
    }

    /**
     * An inner class so it can reach title, webUrl and messageHandler of the fragment.
     */
    public class RankTabAdapter extends BaseQuickAdapter<RankTabData, BaseViewHolder> {

        public RankTabAdapter(int layoutResId, @Nullable List<RankTabData> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder viewHolder, int pos) {
            RankTabData rankTabData = getItem(pos);

            if(rankTabData == null){
                setPlaceholderVisible(viewHolder.itemView, true);
                return;
            }

            if(rankTabData.loaded){
                List<GetRankDataResponseBean.RankDataItem> bookList = rankTabData.bookList;
                if(bookList != null && bookList.size() != 0){
                    bindRankBooks(viewHolder.itemView, rankTabData);
                } else {
                    setPlaceholderVisible(viewHolder.itemView, true);
                }
            } else {
                if(rankTabData.loading){ // 正在加载中则只显示加载视图
                    setLoadingVisible(viewHolder.itemView, true);
                } else { // 否则发起第一次请求，用于看看有没有数据
                    // Set before the request starts, so rebinds during scrolling while the request
                    // runs only show the spinner and never start a second chain.
                    rankTabData.loading = true;
                    setLoadingVisible(viewHolder.itemView, true);
                    loadRankBooks(pos, rankTabData, 1);
                }
            }
        }

        public final void markItemLoadedOnUi(int position, RankTabData rankTabData){
            // Posting to messageHandler runs the state change and notifyItemChanged through the
            // fragment's handler instead of inside the network callback.
            messageHandler.post(() -> markItemLoaded(rankTabData, position));
        }

        private void markItemLoaded(RankTabData rankTabData, int position){
            rankTabData.loading = false;
            rankTabData.loaded = true;
            // Triggers convert for this position, which now takes the loaded branch.
            notifyItemChanged(position);
        }

        public final void setPlaceholderVisible(View itemView, boolean visible){
            View placeholderView = itemView.findViewById(R.id.search_rank_placeholder);
            if(placeholderView == null) return;

            placeholderView.setVisibility(visible ? View.VISIBLE : View.GONE);

            // Only the showing case hides the data root; when hiding the placeholder,
            // bindRankBooks shows the data root itself.
            if(visible){
                itemView.findViewById(R.id.search_rank_data_root_view).setVisibility(View.GONE);
            }

        }

        public final void setLoadingVisible(View itemView, boolean visible){
            View loadingView = itemView.findViewById(R.id.search_rank_loading_layout);
            if(loadingView == null) return;

            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public final void bindRankBooks(View itemView, RankTabData rankTabData){
            List<GetRankDataResponseBean.RankDataItem> books = rankTabData.bookList;

            // Matches the eight slots cover_book1 to cover_book8 in the item layout and the
            // eight-book target in loadRankBooks.
            final int maxVisibleItemCount = 8;
            setLoadingVisible(itemView, false); // 取消正在加载

            if(itemView == null || books == null || books.size() == 0){
                setPlaceholderVisible(itemView, true);
                return;
            }

            setPlaceholderVisible(itemView, false);

            View bookCoverRoot = itemView.findViewById(R.id.search_rank_data_root_view);
            bookCoverRoot.setVisibility(View.VISIBLE);

            View bookItemView;
            int resId;
            GetRankDataResponseBean.RankDataItem rankDataItem;
            for(int i = 0 ; i < maxVisibleItemCount; i++){
                // Slots are found by resource name, so i = 0 looks up "cover_book1".
                resId = CommonUtility.getResIdByName("cover_book" + (i + 1), R.id.class);
                bookItemView = bookCoverRoot.findViewById(resId);
                View dataRoot = bookItemView.findViewById(R.id.search_rank_book_data_root_view);

                // With five books, slots 6 to 8 hide their data root and the loop moves on.
                if(i >= books.size()){
                    dataRoot.setVisibility(View.GONE);
                    continue;
                }
                dataRoot.setVisibility(View.VISIBLE);

                rankDataItem = books.get(i);
                bookItemView.setVisibility(View.VISIBLE);

                ImageView coverIv = bookItemView.findViewById(R.id.search_rank_cover_item_cover_iv);
                try{
                    String bookLocalCoverUrl;
                    // A book id that cannot be parsed as a long is logged and leaves that cover
                    // unchanged, while the text fields below are still filled.
                    if(AppPaths.typeFour.equals(title)){
                        bookLocalCoverUrl = CommonUtility.getMediaCoverUrl(Long.valueOf(rankDataItem.getId()), 10);
                    } else {
                        bookLocalCoverUrl = CommonUtility.getBookCoverUrl(Long.parseLong(rankDataItem.getId()));
                    }
                    ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(),bookLocalCoverUrl,coverIv, ImageLoader2.getDefaultOptions());
                } catch (Exception e){
                    Log.d(getClass().getName(), "parse bid to long err");
                }

                TextView rankTV = bookItemView.findViewById(R.id.search_rank_cover_item_rank_tv);
                TextView bookNameTV = bookItemView.findViewById(R.id.search_rank_cover_item_book_name_tv);
                TextView descTV = bookItemView.findViewById(R.id.search_rank_cover_item_desc_tv);

                // Ranks are 1-based, and the same number picks the colour through getRankColor.
                rankTV.setText("" + (i + 1));
                bookNameTV.setText(rankDataItem.getTitle());
                bindUnitText(rankTabData, rankDataItem, descTV);
                rankTV.setTextColor(CommonUtility.getColorById(getRankColor(i + 1)));

                // Final copies are captured by the click listener for this slot.
                final GetRankDataResponseBean.RankDataItem book = rankDataItem;
                final RankTabData tabData = rankTabData;
                bookItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActivityUtils2.isActivityInvalid(getActivity())) return;
                        if(AppPaths.typeFour.equals(title)){
                            // For the typeFour title the book id opens the audiobook detail page
                            // through the app's scheme.
                            String url = ChannelChecker.getUniteScheme() + "nativepage/audiobook/detail?mediaBookId=" + book.getId();
                            UrlRouter.openUrl(getActivity(), url);
                        } else {
                            try{
                                Bundle bundle=new Bundle();
                                bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
                                // The id is parsed twice, once for the bundle and once for the
                                // call; a NumberFormatException is caught and only logged.
                                bundle.putLong("URL_BUILD_PERE_BOOK_ID", Long.parseLong(book.getId()));
                                ReaderJumpUtil.openBookDetail(getActivity(), bundle, Intent.FLAG_ACTIVITY_NEW_TASK, false, Long.parseLong(book.getId()));
                            } catch (Exception e){
                                Log.d("SearchRank", "go book detail v2 err");
                            }
                        }


                        // Reports through StatEvent2 on each tap.
                        reportBookClickV1(book, tabData.rankItem.getRandId());
                    }
                });

                // Runs at bind time, not on click: one StatEvent report per shown book each time
                // the page is bound with loaded data.
                reportBookClick(rankDataItem, rankTabData.rankItem.getRandId());
            }
        }

        public final int getRankColor(int rank) {
            // Ranks 1 to 3 each get their own colour, and every rank from 4 up shares one.
            switch (rank) {
                case 1:
                    return R.color.rank_color_one;

                case 2:
                    return R.color.rank_color_two;

                case 3:
                    return R.color.rank_color_three;

                default:
                    return R.color.rank_color_three_plus;
            }
        }

        public final void bindUnitText(RankTabData currTabData, GetRankDataResponseBean.RankDataItem bookItem, TextView descTV){
            // A category wins; otherwise the count is shown with the unit, or a serial/finished
            // label when no unit is set.
            if(!TextUtils.isEmpty(bookItem.getCategory())){
                descTV.setText(bookItem.getCategory());
            } else {
                // loadRankBooks sets unit with a default on each parsed response, so unit stays
                // empty only when no page response got that far.
                if (!TextUtils.isEmpty(currTabData.unit)) {
                    int countTotal = bookItem.getNum();
                    StringBuilder countStr = new StringBuilder();
                    // Integer division: 25000 with unit 阅读 gives "2 万阅读", while 9999 gives "9999
                    // 阅读".
                    if (countTotal / 10000 > 0) {          //小于1万的用原始数字，大于1万的用“万”做单位
                        countStr.append(countTotal/10000);
                        countStr.append(" 万");
                        countStr.append(currTabData.unit);
                    } else {
                        countStr.append(countTotal);
                        countStr.append(" ");
                        countStr.append(currTabData.unit);
                    }
                    descTV.setText(countStr.toString());
                } else {
                    // A finished value of 0 shows 连载 and any other value shows 完结.
                    descTV.setText(bookItem.getFinished() == 0 ? "连载" : "完结");
                }
            }
        }

        /**
         * Requests pages one at a time, each callback starting the next, until bookList reaches
         * eight books or page 5 has been fetched. Every path ends in markItemLoadedOnUi.
         */
        public final void loadRankBooks(int position, RankTabData rankTabData, int page){
            final int stopPage = 5;
            // The chain's last step is the call with page 6, which marks the tab loaded without
            // another request. Five empty pages therefore end with an empty list and the
            // placeholder.
            if(page > stopPage){ // 如果大于最大加载页码, 则不再加载
                markItemLoadedOnUi(position, rankTabData);
                return;
            }

            TaskScheduler.getInstance().addTask(new RequestRankDataTask(new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                    try{
                        GetRankDataResponseBean rankDataResponseBean = JsonParser.fromJson(s, GetRankDataResponseBean.class);
                        // Overwritten by every parsed page, so the last page's unit wins.
                        rankTabData.unit = rankDataResponseBean.getUnit();
                        if (TextUtils.isEmpty(rankTabData.unit)) {     //如果服务器没有返回相关字段，默认为“阅读”
                            rankTabData.unit = "阅读";
                        }

                        if(rankDataResponseBean.getBooks() != null && rankDataResponseBean.getBooks().size() > 0){
                            rankTabData.bookList.addAll(rankDataResponseBean.getBooks());
                        }

                        // 如果当前数量小于 8 个, 则再读取下一页,
                        if(rankTabData.bookList.size() < 8){
                            loadRankBooks(position, rankTabData, page + 1);
                        } else {
                            markItemLoadedOnUi(position, rankTabData);
                        }
                    } catch (Exception e){
                        // A parse failure ends the chain and keeps the books already collected.
                        markItemLoadedOnUi(position, rankTabData);
                    }
                }

                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {

                    // Marks this tab loaded with whatever pages were already collected.
                    markItemLoadedOnUi(position, rankTabData);
                }
            }, AppPaths.typeFour.equals(title), rankTabData.rankItem.getRandId(), page));
        }

        public final void reportBookClickV1(GetRankDataResponseBean.RankDataItem book, String rankId){
            // Click event through StatEvent2, tagged with the rank and book ids and webUrl.
            StatEvent2.StatEventBuilder eventBuilder = new StatEvent2.StatEventBuilder("search").setDataType("bid").setColumnId("rankColumn").setItemId(rankId).setDataId(book.getId()).setPageUrl(webUrl);
            eventBuilder.build().commit();
        }

        public final void reportBookClick(GetRankDataResponseBean.RankDataItem book, String rankId){
            // Same fields as the click event, but sent through StatEvent from the bind path.
            StatEvent.StatEventBuilder eventBuilder = new StatEvent.StatEventBuilder("search").setDataType("bid").setColumnId("rankColumn").setItemId(rankId).setDataId(book.getId()).setPageUrl(webUrl);
            eventBuilder.build().commit();
        }
    }
}
