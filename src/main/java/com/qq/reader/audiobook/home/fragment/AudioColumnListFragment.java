/*
 * Shows a paged list of audio columns. onViewCreated marks the fragment visible and calls
 * initData, which builds one ColumnListProvider from the fragment arguments and asks it to load
 * into the base-class handler. Refresh, retry and load-more each call provider.loadData again, and
 * only onLoadMore passes true. handleMessage then writes the provider's items to the adapter
 * according to loadType and reports exposure. hasNoData ends paging once the response's pagestamp
 * is "0", and onDestroy unregisters the provider from ReaderDataLoader.
 */
package com.qq.reader.audiobook.home.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.activity.AudioColumnListActivity;
import com.qq.reader.audiobook.home.bean.AudioColumnListRequestBean;
import com.qq.reader.audiobook.home.bean.AudioColumnListResponseBean;
import com.qq.reader.audiobook.home.provider.base.AudioReaderBaseListProviderFragment;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.tencent.mars.xlog.Log;

import app.bookstore.base.BaseDataItem;

import java.util.List;

import audio.ColumnListProvider;

import stat.AudioStatReporter;

public class AudioColumnListFragment extends AudioReaderBaseListProviderFragment {
    public String actionTag;
    public String actionId;
    public String action;
    public String actionFlag;

    public AudioColumnListActivity activity;
    public ColumnListProvider provider;
    public Bundle arguments = null;
    public boolean isVisible = false;

    /**
     * There is no null check, so the provider must already exist, which onViewCreated ensures
     * through initData.
     */
    @Override public void onLoadMore() {
        super.onLoadMore();
        provider.loadData(handler, true);
    }

    /**
     * Nothing is reloaded until initData has created the provider. The error view is swapped for
     * the loading view so progress shows until handleMessage hides it.
     */
    @Override public void onRetryClick() {
        super.onRetryClick();
        if (provider != null) {
            provider.loadData(handler, false);
            hideErrorView();
            showLoadingView();
        }
    }

    /**
     * Returns false, leaving the message unhandled, while the provider or adapter is missing.
     * Message 11000000 branches on loadType, and 11000001 either restores the views or ends
     * load-more.
     */
    @Override public boolean handleMessage(Message message) {
        if (provider == null || adapter == null) {
            return false;
        }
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
                            // setNewData replaces the current rows, so a refresh never duplicates
                            // items.
                            adapter.setNewData(list);
                            refreshLayout.setRefreshing(false);
                            // Called for its side effect: when no further page exists it closes
                            // load-more. Its return value is ignored here.
                            hasNoData();
                        }
                        hideLoadingView();
                        break;
                    case 2://加载更多
                        AudioStatReporter.reportExposure(recyclerView, provider, isVisible, false);
                        adapter.addData(provider.getListeners());
                        // When hasNoData returns true it has already called loadMoreEnd, so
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
                Log.d("AudioColumnListFragment", "handleMessageImp:  打印DataProvider数据: "
                    + provider.getRawResponse());
                return true;
            case 11000001:
                // When a first load or refresh fails, the error view appears only if the adapter
                // holds no rows, so rows already shown stay visible. A failed load-more just ends
                // the footer.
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
     * Returns true when the listing is exhausted: no items, no response, or a pagestamp of "0".
     * For example, 20 items with pagestamp "0" give loadMoreEnd plus the end message. A non-null
     * response must have a non-null pagestamp, or equals throws.
     */
    public final boolean hasNoData() {
        if (provider == null || adapter == null || getActivity() == null)
            return false;
        List<BaseDataItem> list = provider.getListeners();
        AudioColumnListResponseBean response = provider.getResponse();
        if (list == null || list.size() <= 0 || response == null || response.getPagestamp()
            .equals("0")) {
            adapter.loadMoreEnd();
            // The end-of-list text needs a response. With only an empty list, load-more is closed
            // and no message is set.
            if (response != null)
                dataSource.setMessage(getString(R.string.audio_list_end));
            return true;
        }
        return false;
    }

    /**
     * The provider is created once. Later calls reuse it with its stored request and only reload.
     */
    public final void initData() {
        if (provider == null) {
            AudioColumnListRequestBean requestBean = new AudioColumnListRequestBean();
            arguments = getArguments();
            if (arguments != null) {
                // A failure while reading arguments is printed, and any action field not yet read
                // stays null in the request.
                try {
                    actionId = arguments.getString("actionId");
                    action = arguments.getString("action");
                    actionTag = arguments.getString("actionTag");
                    actionFlag = arguments.getString("actionFlag");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            requestBean.mStatPageInfo = new StatEvent.StatEventName("Listen_zone_two");
            requestBean.pagestamp = 1;
            requestBean.actionId = actionId;
            requestBean.actionTag = actionTag;
            requestBean.action = action;
            requestBean.actionFlag = actionFlag;
            provider = new ColumnListProvider(requestBean);
        }
        provider.loadData(handler, false);
    }

    @Override public void onDestroy() {
        // Unregisters the provider from the shared loader before teardown, so it stops receiving
        // data for a destroyed view.
        ReaderDataLoader.getInstance().unReceiveData(provider);
        super.onDestroy();
    }

    @Override public void onRefresh() {
        super.onRefresh();
        provider.loadData(handler, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be AudioColumnListActivity. Any other host throws
        // ClassCastException.
        activity = (AudioColumnListActivity) getActivity();
        // Sets isVisible before the first load, so the exposure report in handleMessage treats the
        // page as visible even if setUserVisibleHint is never called.
        markVisible();
        initData();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored so that later load results report exposure with the latest visibility.
        isVisible = isVisibleToUser;
        Log.d("AudioColumnListFragment", "setUserVisibleHint: isVisibleToUser: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        AudioStatReporter.reportExposure(recyclerView, provider, isVisibleToUser, true);
    }

    public final void markVisible() {
        isVisible = true;
    }
}
