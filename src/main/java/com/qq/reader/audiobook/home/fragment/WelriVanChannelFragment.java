/*
 * Shows a paged channel list for the audio home. onViewCreated installs a scroll listener, which
 * also marks the fragment visible, then calls initData to build one HomeChannelProvider from the
 * KEY_ACTIONID argument and load into the handler. Refresh, retry and load-more call
 * provider.loadData again, and only onLoadMore passes true. handleMessage applies each result
 * according to loadType, and hasNoData closes paging when the pagestamp is "0". onResume asks
 * every WelriVanItem row to query its listen time, and onDestroy unregisters the provider from
 * ReaderDataLoader.
 */
package com.qq.reader.audiobook.home.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.WelriVanChannelRequestBean;
import com.qq.reader.audiobook.home.bean.WelriVanChannelResponseBean;
import com.qq.reader.audiobook.home.provider.base.AudioReaderBaseListProviderFragment;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.tencent.mars.xlog.Log;

import app.bookstore.base.BaseDataItem;

import app.audiobook.WelriVanItem;

import java.util.List;

import audio.HomeChannelProvider;

import stat.AudioStatReporter;

import reader.util.ViewFader;

import audio.floatwindow.AudioFloatManagerHelper;

public class WelriVanChannelFragment extends AudioReaderBaseListProviderFragment {
    public HomeChannelProvider provider;
    public final ViewFader.FadeState fadeState = new ViewFader.FadeState();
    public Bundle arguments = null;
    /**
     * Starts empty. getString can overwrite it with null, and in both cases the request keeps its
     * own default actionId.
     */
    public String actionId = "";
    public boolean isVisible = false;

    /**
     * Requires the provider created by initData in onViewCreated, since it is not null-checked.
     */
    @Override public void onLoadMore() {
        super.onLoadMore();
        provider.loadData(handler, true);
    }

    @Override public void onRetryClick() {
        super.onRetryClick();
        if (provider != null) {
            provider.loadData(handler, false);
            hideErrorView();
            showLoadingView();
        }
    }

    /**
     * Returns false while the provider or adapter is missing. Message 11000000 branches on
     * loadType, and 11000001 restores the views or ends load-more.
     */
    @Override public boolean handleMessage(Message message) {
        if (provider == null || adapter == null) return false;
        switch (message.what) {
            case 11000000:
                switch (loadType) {
                    case 0:
                    case 1://下拉刷新或初次进入
                        AudioStatReporter.reportExposure(recyclerView, provider, isVisible, false);
                        List<BaseDataItem> list = provider.getListeners();
                        if (list == null || list.size() <= 0) {
                            showErrorView();
                            provider.setExpireTime(0L);
                            refreshLayout.setRefreshing(false);
                        } else {
                            // setNewData replaces the rows, so a refresh does not append
                            // duplicates.
                            adapter.setNewData(list);
                            refreshLayout.setRefreshing(false);
                            // Called only so that load-more closes when no further page exists.
                            // The result is ignored.
                            hasNoData();
                        }
                        hideLoadingView();
                        break;
                    case 2://加载更多
                        AudioStatReporter.reportExposure(recyclerView, provider, isVisible, false);
                        adapter.addData(provider.getListeners());
                        // hasNoData has already called loadMoreEnd when it returns true, so
                        // loadMoreComplete runs only while more pages remain.
                        if (!hasNoData()) {
                            adapter.loadMoreComplete();
                        }
                        hideLoadingView();
                        break;
                    default:
                        hideLoadingView();
                        break;
                }
                Log.d("WelriVanChannelFragment", "handleMessageImp:  打印DataProvider数据: "
                    + provider.getRawResponse());
                return true;
            case 11000001:
                // A failed first load or refresh shows the error view only when no rows exist. A
                // failed load-more just ends the footer.
                if (loadType != 2) {
                    hideLoadingView();
                    refreshLayout.setRefreshing(false);
                    if (adapter.getDataCount() <= 0)
                        showErrorView();
                    else hideErrorView();
                } else
                    adapter.loadMoreEnd();
                return true;
        }
        return false;
    }

    /**
     * Unlike a check that needs the activity, this one runs regardless of attachment and sets no
     * end text. It returns true for an empty list, a missing response, or pagestamp "0", and a
     * non-null response must carry a non-null pagestamp.
     */
    public final boolean hasNoData() {
        if (provider == null || adapter == null) return false;
        List<BaseDataItem> list = provider.getListeners();
        WelriVanChannelResponseBean response = provider.getResponse();
        if (list == null || list.size() <= 0 || response == null || response.getPagestamp().equals("0")) {
            adapter.loadMoreEnd();
            return true;
        }
        return false;
    }

    @Override public void onDestroy() {
        // Unregistering before super stops the shared loader from delivering to a provider whose
        // views are being destroyed.
        ReaderDataLoader.getInstance().unReceiveData(provider);
        super.onDestroy();
    }

    @Override public void onRefresh() {
        super.onRefresh();
        provider.loadData(handler, false);
    }

    /**
     * Runs on every resume, so listen times are re-queried each time the page returns to the
     * foreground.
     */
    @Override public void onResume() {
        super.onResume();
        refreshListenBookTime();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupScrollListener();
        initData();
    }

    /**
     * The provider and its request are built only once. Later calls reload with the same actionId.
     */
    public final void initData() {
        if (provider == null) {
            arguments = getArguments();
            if (arguments != null) {
                try {
                    actionId = arguments.getString("KEY_ACTIONID");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            WelriVanChannelRequestBean requestBean = new WelriVanChannelRequestBean();
            // TextUtils.isEmpty is true for both null and "", so a missing argument leaves the
            // bean's actionId untouched.
            if (!TextUtils.isEmpty(actionId)) {
                requestBean.actionId = actionId;
            }
            requestBean.mStatPageInfo = new StatEvent.StatEventName("Listen_zone");
            requestBean.index = 1;
            provider = new HomeChannelProvider(requestBean);
        }
        provider.loadData(handler, false);
    }

    /**
     * Sets isVisible to true before the first load, so the first exposure reports treat the page
     * as visible.
     */
    public final void setupScrollListener() {
        isVisible = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Receives the raw dy of every scroll, whether or not the title bar exists.
                AudioFloatManagerHelper.getInstance().updateVisibility(getActivity(), dy);
                if (getActivity() != null && getActivity().findViewById(R.id.audio_title_bar) != null) {
                    // Uses onScrollBy here, with the shared fadeState accumulating across
                    // callbacks.
                    ViewFader.onScrollBy(getActivity().findViewById(R.id.audio_title_bar), dy,
                        fadeState);
                }
            }
        });
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored before super, so later load results report exposure with the current visibility.
        isVisible = isVisibleToUser;
        Log.d("WelriVanChannelFragment", "setUserVisibleHint: isVisibleToUser: "
            + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        AudioStatReporter.reportExposure(recyclerView, provider, isVisibleToUser, true);
    }

    /**
     * Skipped when the adapter is absent. adapter.getData must not return null, because size is
     * read from it directly.
     */
    public final void refreshListenBookTime() {
        if (adapter != null) {
            List<BaseDataItem> voiceItems = adapter.getData();
            Log.d("AudioTimeReportLog", "refreshListenBookTime");
            // Only WelriVanItem rows query their listen time. Other row types are skipped.
            if (voiceItems.size() > 0) {
                Log.d("AudioTimeReportLog", "refreshListenBookTime size = " + voiceItems.size());
                for (BaseDataItem item : voiceItems) {
                    if (item instanceof WelriVanItem) {
                        ((WelriVanItem) item).queryListenTime(getActivity());
                    }
                }
            }
        }
    }
}
