package com.qq.reader.audiobook.detailpage;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.base.mvp.adapter.AudioBookStoreAdapterForRecyclerView;
import com.qq.reader.widget.refreshlayout.RefreshLayout;

/**
 * Base of a page that shows a data provider's items in a pull-to-refresh list: the page's layout
 * holds the refresh layout (refreshLayout) with the list (ry_comment), a loading view and an
 * empty view; a tap on the empty view loads again.
 */
public class ReaderBaseListProviderActivity extends ReaderBaseActivity {

    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View loadingView;
    public View emptyView;
    public AudioBookStoreAdapterForRecyclerView adapter;
    /**
     * Which load the data answers: 0 the first load, 1 a refresh, 2 the next page.
     */
    public int requestMode = 0;

    /** Finds the list views in the content set by the page and puts the adapter on the list. */
    public void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.ry_comment);
        loadingView = findViewById(R.id.loadingView);
        emptyView = findViewById(R.id.emptyView);
        adapter = new AudioBookStoreAdapterForRecyclerView(this, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        if (emptyView != null) {
            emptyView.setOnClickListener(v -> resetLoadingState());
        }
        hideEmptyView();
        showLoadingView();
    }

    /** Back to the state of a first load: no empty view, the loading view shown. */
    public void resetLoadingState() {
        requestMode = 0;
        hideEmptyView();
        showLoadingView();
    }

    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
