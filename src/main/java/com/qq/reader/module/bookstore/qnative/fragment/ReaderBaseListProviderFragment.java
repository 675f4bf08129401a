/*
 * Builds a RecyclerView list inside a pull-to-refresh layout, with overlay views for the empty,
 * loading and error states. onCreateView inflates the root layout only once and keeps it in
 * rootView. onViewCreated then calls initViews, which finds the child views, creates the adapter
 * with a load-more footer, and registers this fragment for refresh and load-more events. onRefresh
 * and onLoadMore only record loadState; the remaining callbacks are empty hooks for subclasses to
 * override.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import app.footer.ErrorFooter;

import refresh.ListPageCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.module.bookstore.qnative.adapter.NativeBookStoreAdapterForRecyclerView;
import com.qq.reader.view.FooterItemProvider;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.refreshlayout.RefreshLayout;

/**
 * 基于RecyclerView + refreshlayout 列表
 */
public class ReaderBaseListProviderFragment extends ReaderBaseProviderFragment implements BaseQuickAdapter.OnLoadMoreListener, ListPageCallback {

    public View emptyView;
    public View loadingView;
    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    public View rootView;
    public NativeBookStoreAdapterForRecyclerView adapter;
    public View errorView;
    /**
     * Holds 0 until the first refresh or load-more event, then whichever of 1 or 2 came last;
     * nothing here resets it.
     */
    public int loadState = 0;//0：初始 1：刷新 2：加载更多
    public ErrorFooter footerView;

    public ReaderBaseListProviderFragment() {

    }

    public void hideLoading(){
        if (loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
    }

    public void hideError(){
        if (errorView != null){
            errorView.setVisibility(View.GONE);
        }
    }

    public void hideEmpty(){
        if (emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while the fragment has no activity. The recycler view is looked up only when
     * the refresh layout exists, and the adapter and footer are built only when both exist, so
     * adapter and footerView can stay null.
     */
    public final void initViews() {
        if(getActivity() == null){
            return;
        }
        refreshLayout = rootView.findViewById(R.id.cf);
        emptyView = rootView.findViewById(R.id.hc);
        loadingView = rootView.findViewById(R.id.u5);
        errorView = rootView.findViewById(R.id.vd);

        if (refreshLayout != null) {
            recyclerView = rootView.findViewById(R.id.df);
            if (recyclerView != null) {
                // Uses the application context, a vertical orientation and no reversed layout.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()
                        .getApplicationContext(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);

                // The adapter starts with null data; subclasses fill it later.
                adapter = new NativeBookStoreAdapterForRecyclerView(getActivity(),
                        null);
                refreshLayout.setOnRefreshListener(this);
                // Goes through the overridable createDataLoader, so a subclass can supply a
                // different footer before load-more is enabled.
                footerView = createDataLoader();
                adapter.setLoadMoreView(footerView);
                adapter.setEnableLoadMore(true);
                adapter.setOnLoadMoreListener(this, recyclerView);

                recyclerView.setAdapter(adapter);
            }
        }
        // Starts in the empty state and hides the loading view at the end of this method, so the
        // first screen shows only the empty view.
        showEmpty();
        loadingView.setOnClickListener(view -> {
            onEmptyClick();
        });

        // Looks up the child view twice: once to check that it exists and once to attach a click
        // handler that calls AdUtil.openWifiOrDataStrings.
        if (loadingView != null && loadingView.findViewById(R.id.I6) != null) {
            loadingView.findViewById(R.id.I6).setOnClickListener(view -> {
                AdUtil.openWifiOrDataStrings(getContext());
            });
        }

        hideLoading();
    }

    public void onEmptyClick() {

    }

    public View getErrorView(){
        return errorView;
    }


    /**
     * Factory for the load-more footer. initViews calls it once per setup.
     */
    public ErrorFooter createDataLoader() {
        return new FooterItemProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reusing rootView means a recreated view keeps the same hierarchy, and initViews runs
        // again against it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.j6, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onRefresh(){
        loadState = 1;
    }

    @Override
    public void onLoadMore(){
        loadState = 2;
    }

    @Override
    public void onRefreshComplete() {

    }

    public void onNoData() {

    }

    public void onPageChanged(int pageNum) {

    }

    public void showLoading(){
        if (loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading and empty views only when an error view exists, so the error view never
     * overlaps them.
     */
    public void showError(){
        if (errorView != null){
            errorView.setVisibility(View.VISIBLE);
            hideLoading();
            hideEmpty();
        }
    }

    public void showEmpty(){
        if (emptyView != null){
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
