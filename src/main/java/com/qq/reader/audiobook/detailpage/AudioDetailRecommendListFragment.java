/*
 * Recommendation list shown under a book's detail page. onViewCreated wires the RecyclerView and
 * then builds the provider, which starts the first load. onRefresh, onLoadMore and onRetryClick
 * all call the same provider.loadData(handler), and each result comes back as a message to
 * dispatchMessage. There, the inherited loadType decides whether the data replaces the list or is
 * appended to it, and showEmptyViewIfNeeded decides when loading more ends. Exposure statistics
 * are reported after each data message and on each visibility change.
 */
package com.qq.reader.audiobook.detailpage;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.bookstore.base.BaseDataItem;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.AudioDetailRecommendListRequestBean;
import com.qq.reader.audiobook.home.bean.AudioDetailRecommendListResponseBean;
import com.qq.reader.audiobook.home.provider.base.AudioReaderBaseListProviderFragment;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.qq.reader.widget.ChapterRecyclerView;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.List;

import audio.RecommendListProvider;

import stat.AudioStatReporter;

import reader.util.ViewFader;

/**
 * Recommendation list for one book, taken from the "bid" argument. The provider loads through the
 * handler, and dispatchMessage consumes the results.
 */
public class AudioDetailRecommendListFragment extends AudioReaderBaseListProviderFragment {

    /**
     * Read from the bid argument and sent as the request's adid; String.valueOf turns a missing
     * entry into the text "null".
     */
    public String bookId;

    public RecommendListProvider dataProvider;

    public Bundle savedArguments = null;





    @Override
    public void onRefresh() {
        super.onRefresh();
        // Assumes onViewCreated has already built the provider.
        dataProvider.loadData(handler);
    }

    @Override
    public void onDestroy() {
        // Detaches the provider from the shared loader before the base teardown.
        ReaderDataLoader.getInstance().unReceiveData(dataProvider);
        super.onDestroy();
    }


    @Override
    public void onLoadMore() {
        super.onLoadMore();
        dataProvider.loadData(handler);
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // Retry is skipped if the view was never set up; otherwise the error view gives way to the
        // loading view while the reload runs.
        if (dataProvider != null) {
            dataProvider.loadData(handler);
            hideErrorView();
            showLoadingView();
        }
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        if (dataProvider == null || adapter == null) {
            return false;
        }
        switch (msg.what) {
            case 11000000:
                // loadType 0 and 1 replace the list, 2 appends to it, and any other value only
                // hides the loading view.
                switch (loadType) {
                    case 0:
                    case 1: {
                        AudioStatReporter.reportExposure(recyclerView, dataProvider, isVisibleToUser, false);
                        List<BaseDataItem> recommendList = dataProvider.getListeners();
                        // An empty or null page is shown as the error view, with the provider's
                        // expire time set to 0 and the refresh spinner stopped.
                        if (recommendList != null && recommendList.size() > 0) {
                            adapter.setNewData(recommendList);

                            refreshLayout.setRefreshing(false);
                            showEmptyViewIfNeeded();
                        } else {
                            showErrorView();
                            dataProvider.setExpireTime(0L);
                            refreshLayout.setRefreshing(false);
                        }
                        hideLoadingView();
                    }
                        break;
                    case 2:
                        AudioStatReporter.reportExposure(recyclerView, dataProvider, isVisibleToUser, false);
                        adapter.addData(dataProvider.getListeners());
                        // loadMoreComplete is called only while more pages are still expected;
                        // once showEmptyViewIfNeeded has ended loading, it is skipped.
                        if (!showEmptyViewIfNeeded()) {
                            adapter.loadMoreComplete();
                        }
                        hideLoadingView();
                        break;
                    default:
                        hideLoadingView();
                        break;
                }
                Log.d("AudioDetailRecommendListFragment", "handleMessageImp: " + " 打印DataProvider数据: " + dataProvider.getRawResponse());
                return true;
            case 11000001:
                hideLoadingView();
                refreshLayout.setRefreshing(false);
                // With no rows, the error view replaces the list; if rows are already shown, they
                // stay and only the load-more footer reports the failure.
                if (adapter.getDataCount() <= 0) {
                    adapter.loadMoreFail();
                    showErrorView();
                } else {
                    hideErrorView();
                    adapter.loadMoreFail();
                }
                return true;
        }
        return false;
    }






    public final ViewFader.FadeState scrollParams = new ViewFader.FadeState();
    /**
     * Passed to every exposure report; initRecyclerView sets it to true.
     */
    public boolean isVisibleToUser = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        Log.d("AudioDetailRecommendListFragment", "setUserVisibleHint: " + "isVisibleToUser: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        AudioStatReporter.reportExposure(recyclerView, dataProvider, isVisibleToUser, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_audio_detail_recommend_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The RecyclerView is set up before the provider starts loading, because dispatchMessage
        // reports exposure against it.
        initRecyclerView();
        initDataProvider();
    }

    /**
     * Returns false, leaving load-more open, only when fewer than 6 rows are shown, the provider's
     * list is non-empty and a response is present. For example, 4 rows with 4 new items keeps
     * loading, while 6 rows or an empty list ends load-more, shows the end tip and returns true.
     * With no provider, adapter or activity, it returns false and changes nothing.
     */
    public final boolean showEmptyViewIfNeeded() {
        if (dataProvider == null || adapter == null || getActivity() == null) {
            return false;
        }
        List<BaseDataItem> recommendList = dataProvider.getListeners();
        AudioDetailRecommendListResponseBean bean = dataProvider.getResponse();
        if (adapter.getDataCount() < 6 && recommendList != null && recommendList.size() > 0 && bean != null) {
            return false;
        }
        adapter.loadMoreEnd();
        dataSource.setTextColor(getResources().getColor(R.color.audio_recommend_load_more_text));
        dataSource.setMessage(getString(R.string.audio_recommend_end_tip));
        return true;
    }

    public final void initDataProvider() {
        // The provider is built only once; later calls reuse it and just start another load.
        if (dataProvider == null) {
            AudioDetailRecommendListRequestBean requestBean = new AudioDetailRecommendListRequestBean();
            HashMap hashMap = getHashArguments();
            if (hashMap != null) {
                try {
                    bookId = String.valueOf(hashMap.get("bid"));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            requestBean.mStatPageInfo = new StatEvent.StatEventName("Listen_zone_two");
            requestBean.adid = bookId;
            dataProvider = new RecommendListProvider(requestBean);
        }
        dataProvider.loadData(handler);
    }



    public final void initRecyclerView() {
        rootView.setBackgroundColor(getResources().getColor(R.color.audio_recommend_background));
        recyclerView = (ChapterRecyclerView) rootView.findViewById(R.id.recommend_recycler_view);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The header is looked up on each scroll and skipped if absent; dy drives the fade
                // through scrollParams.
                if (rootView != null && rootView.findViewById(R.id.recommend_fade_header) != null) {
                    ViewFader.onScrollBy(rootView.findViewById(R.id.recommend_fade_header), dy, scrollParams);
                }
            }
        });

        // Exposure reports from the first load therefore pass true, even if setUserVisibleHint has
        // not been called.
        isVisibleToUser = true;
    }
}
