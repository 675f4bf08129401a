/*
 * A base fragment for a list page with pull-to-refresh and load-more. onCreateView inflates the
 * list layout once and keeps it in rootView, then onViewCreated calls initViews. initViews finds
 * the refresh layout, the loading and error views and the RecyclerView, sets up the adapter with a
 * load-more footer, and fades the host activity's search hint as the list scrolls. The refresh and
 * load-more callbacks only log and record loadType. Data work belongs to the empty hooks
 * refreshData, loadMoreData and onRetryClick, and only onRetryClick is reached here, from a tap on
 * the error view.
 */
package com.qq.reader.audiobook.home.provider.base;

import refresh.ListPageCallback;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.footer.ErrorFooter;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.base.mvp.adapter.AudioBookStoreAdapterForRecyclerView;
import com.qq.reader.core.utils.CommonUtils;
import com.qq.reader.view.FooterItemProvider;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.refreshlayout.RefreshLayout;

import reader.util.ViewFader;

public class AudioReaderBaseListProviderFragment extends AudioReaderBaseProviderFragment
        implements BaseQuickAdapter.OnLoadMoreListener, ListPageCallback {
    protected static final String TAG = "ReaderBaseListProvider";
    /**
     * Passed to ViewFader.onScrollDirection on every scroll event, so all of those calls share one
     * state object, even across repeated initViews runs.
     */
    public final ViewFader.FadeState scrollHelper = new ViewFader.FadeState();
    public RefreshLayout refreshLayout;
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Kept so that initViews can detach the previous listener before it adds a new one. Because
     * rootView is reused, a second run would otherwise stack two listeners on the same
     * RecyclerView.
     */
    private RecyclerView.OnScrollListener fadeScrollListener;

    public View loadingView;
    public View errorView;

    public AudioBookStoreAdapterForRecyclerView adapter;
    public ErrorFooter dataSource;
    /**
     * Starts at 0. onRefresh sets it to 1 and onLoadMore sets it to 2, and nothing in this class
     * resets it.
     */
    public int loadType = 0;


    /**
     * Empty hook that nothing in this class calls; onRefresh does not call it.
     */
    public void refreshData() {
    }


    /**
     * Supplies the load-more footer that initViews hands to the adapter. Override it to change the
     * footer; the default is a FooterItemProvider.
     */
    public ErrorFooter createDataSource() {
        return new FooterItemProvider();
    }

    @Override
    public void onLoadMore() {
        Log.d(TAG, "onLoadMoreRequested: 调用");
        loadType = 2;
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh: 调用");
        loadType = 1;
    }

    public final void initViews() {
        // Without a host activity this returns before any lookup, and every view field keeps its
        // previous value.
        if (getHostActivity() == null) return;
        refreshLayout = rootView.findViewById(com.qq.reader.audiobook.R.id.refreshLayout);
        loadingView = rootView.findViewById(com.qq.reader.audiobook.R.id.loadingView);
        errorView = rootView.findViewById(com.qq.reader.audiobook.R.id.errorView);
        // List setup runs only when both the refresh layout and the RecyclerView exist. Otherwise
        // adapter, dataSource and the scroll listener stay unset, but the loading and error wiring
        // below still runs.
        if (refreshLayout != null && (recyclerView = rootView.findViewById(R.id.ry_comment)) != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new AudioBookStoreAdapterForRecyclerView(getActivity(), null);
            refreshLayout.setOnRefreshListener(this);
            dataSource = createDataSource();
            // The footer comes from createDataSource, and load-more events are sent to this
            // fragment's onLoadMore.
            adapter.setLoadMoreView(dataSource);
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(this, recyclerView);
            recyclerView.setAdapter(adapter);
            if (fadeScrollListener != null) {
                recyclerView.removeOnScrollListener(fadeScrollListener);
            }
            fadeScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView,
                                       int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The search hint belongs to the host activity, not to rootView, so it is
                    // looked up on each scroll. The fade is skipped when the fragment has no
                    // activity or the activity lacks that view, and dy is passed through as the
                    // scroll input.
                    if (getActivity() != null && getActivity().findViewById(R.id.searchHint) != null) {
                        ViewFader.onScrollDirection(getActivity().findViewById(R.id.searchHint), dy, scrollHelper);
                    }
                }
            };
            recyclerView.addOnScrollListener(fadeScrollListener);
        }

        // The loading view is shown and the error view is hidden at the end, so the page opens in
        // its loading state.
        showLoadingView();
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick();
            }
        });

        // The continue button inside the error view opens the system wireless settings instead of
        // retrying.
        View mobileNetworkContinue = errorView.findViewById(R.id.continue_btn);
        mobileNetworkContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openWirelessSettings(getContext());
            }
        });

        hideErrorView();
    }

    /**
     * Empty by default; a tap anywhere on the error view calls it.
     */
    public void onRetryClick() {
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

    public void showErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation happens only on the first call. Later calls return the same view tree, which
        // is why initViews guards against adding a second scroll listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.audio_fragment_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned rootView, so every lookup in initViews sees the
        // inflated layout.
        initViews();
    }

    /**
     * Empty hook that nothing in this class calls; onLoadMore does not call it.
     */
    public void loadMoreData() {
    }

    @Override
    public void onStateChanged(int state) {
    }
}
