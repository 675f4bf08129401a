/*
 * A base fragment for list pages that builds its content in two stages. onCreateView returns a
 * placeholder root, and the real layout is inflated into that root only after the view exists and,
 * if lazy loading is on, after loadOnVisible is set. Setup wires a refresh layout, a vertical
 * recycler view, an adapter with a load-more footer, and loading and error views. onViewCreated
 * and setUserVisibleHint both call the same guarded step, so setup runs once per created view.
 * onRefresh and onLoadMore only record loadState and log. The empty public methods are hooks with
 * no behaviour here.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.footer.ErrorFooter;
import refresh.ListPageCallback;
import threading.MainThreadRunner;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.ClickUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.module.bookstore.qnative.adapter.NativeBookStoreAdapterForRecyclerView;
import com.qq.reader.module.bookstore.qnative.fragment.ReaderBaseProviderFragment;
import com.qq.reader.view.FooterItemProvider;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.refreshlayout.RefreshLayout;

public class ReaderBaseListProviderFragment extends ReaderBaseProviderFragment implements BaseQuickAdapter.OnLoadMoreListener, ListPageCallback {
    /**
     * Created in initViews only when both the refresh layout and the recycler view are found in
     * the inflated tree; otherwise it stays null.
     */
    public NativeBookStoreAdapterForRecyclerView adapter;
    /**
     * Set to true after the first setup through markDataLoaded and never cleared in this class.
     */
    public boolean dataLoaded;
    /**
     * The footer built by createDataSource and handed to the adapter as its load-more view.
     */
    public ErrorFooter listDataSource;
    public RecyclerView.LayoutManager layoutManager;
    public View loadingView;
    public View errorView;
    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    public View inflatedView;
    /**
     * When true, loadDataIfReady does nothing until loadOnVisible is also true. Nothing in this
     * class sets loadOnVisible.
     */
    public boolean lazyLoadEnabled=false;
    /**
     * 0 before any load, 1 after onRefresh (including refresh()), and 2 after onLoadMore.
     */
    public int loadState = 0;
    public boolean loadOnVisible=false;
    public boolean viewCreated = false;
    /**
     * Reset to false in onViewCreated so that a recreated view is set up again; it stops repeated
     * calls from inflating the content twice.
     */
    public boolean viewInitialized = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        viewInitialized = false;
        // Whichever of this call and setUserVisibleHint comes last, once the conditions hold,
        // performs the setup.
        loadDataIfReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The returned view becomes getView(), and loadDataIfReady inflates getLayoutResId() into
        // it. The root of this layout must therefore be a ViewGroup for that cast to succeed.
        return  inflater.inflate(R.layout.z1,container,false);

    }

    public void onFragmentInvisible() {
    }

    public void onLazyLoad() {
    }

    public void onLoadStateChanged(int state) {
    }
    public void onErrorRetryClick() {
    }
    /**
     * Overriding this changes the load-more footer that the adapter shows.
     */
    public ErrorFooter createDataSource() {
        return new FooterItemProvider();
    }
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.j6;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This call can come before the view exists. In that case the viewCreated guard makes it
        // return, and onViewCreated retries later.
        loadDataIfReady();
    }
    // Inflates and initialises the content once, after the view exists; with lazy loading it waits for loadOnVisible.
    private void loadDataIfReady() {
        // For example, a visibility hint before onViewCreated returns here. The call from
        // onViewCreated then runs the setup, and any later hint returns because viewInitialized is
        // true.
        if (!viewCreated || viewInitialized) {
            return;
        }
        if (lazyLoadEnabled&&!loadOnVisible) {
            return;
        }
        // With attachToRoot true, inflate returns the root it attaches to, so inflatedView is the
        // fragment's whole root view and the lookups in initViews search the entire tree. It
        // is inflated again when the view is recreated.
        if (inflatedView == null || inflatedView != getView()) {
            // 利用inflater.inflate,第3个参数attachToRoot(建议写true)将layout根视图添加到view.
            inflatedView = LayoutInflater.from(getContext()).inflate(getLayoutResId(), (ViewGroup) getView(), true);
        }
        initViews();
        viewInitialized = true;
        markDataLoaded();

    }
    public void markDataLoaded() {
        dataLoaded = true;
    }
    private void initViews() {
        if (getContext() == null) {
            return;
        }
        // The save key is the runtime class's simple name, so each subclass gets its own key.
        refreshLayout = (RefreshLayout) inflatedView.findViewById(R.id.cf);
        if (refreshLayout != null) {
            refreshLayout.setPullRefreshTimeSaveKey(getClass().getSimpleName());
        }
        loadingView=inflatedView.findViewById(R.id.hc);
        errorView=inflatedView.findViewById(R.id.u5);
        // Without a refresh layout the recycler view is never looked up, so adapter, layoutManager
        // and listDataSource stay null.
        if (refreshLayout != null) {
            recyclerView = (RecyclerView) inflatedView.findViewById(R.id.df);
            if (recyclerView != null) {
                adapter = new NativeBookStoreAdapterForRecyclerView(getContext(), null);
                // initLayoutManager dereferences recyclerView, so it must stay inside this null
                // check.
                initLayoutManager();
                refreshLayout.setOnRefreshListener(this);
                listDataSource = createDataSource();
                adapter.setLoadMoreView(listDataSource);
                adapter.setEnableLoadMore(true);
                adapter.setOnLoadMoreListener(this, recyclerView);
                recyclerView.setAdapter(adapter);
            }
        }
        // The loading view starts visible and stays that way until hideLoadingView runs, for
        // example from onPaused.
        showLoadingView();

        if (errorView != null) {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorRetryClick();
            }
        });
        // Assumes the error view has a child with this id; if it does not, findViewById returns
        // null and this line throws.
        errorView.findViewById(R.id.I6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.openWifiOrDataStrings(ReaderBaseListProviderFragment.this.getContext());
            }
        });
        }

        hideErrorView();
    }

    @Override
    public void onRefresh() {
        Log.d("ReaderBaseListProvider", "onRefresh: 调用");
        // The toast appears only when the network is unavailable and also restricted or disabled.
        // It is posted to the main thread, while loadState below is set either way.
        if (!NetworkInterceptUtils.isNetworkAvailable()) {
            if (DeviceUtils.isNetworkRestricted() || DeviceUtils.isNetworkDisabled()) {
                MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
                    @Override
                    public void runOnUiThread() {
                        ToastUtil.showToast(ReaderBaseListProviderFragment.this.getActivity(), R.string.y4);
                    }
                });
            }
        }
        loadState=1;
    }

    @Override
    public void onLoadMore() {
        Log.d("ReaderBaseListProvider", "onLoadMore: 调用");
        loadState= 2;
    }
    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

    }
    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
    public void initLayoutManager() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The cast always succeeds because the manager was just created as a LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public boolean isErrorViewShowing(){
        // A missing error view counts as not showing.
        if (errorView!=null && errorView.getVisibility()==View.VISIBLE){
            return true;
        }
        return  false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            BaseQuickAdapter baseQuickAdapter = adapter;
            // The footer is adapted only when the adapter has at least one footer. The footer is
            // looked up by id inside the recycler view.
            if (baseQuickAdapter != null && baseQuickAdapter.getFooterLayoutCount() > 0) {
                View footerView = recyclerView.findViewById(R.id.F6);
                ScreenModeUtils.adaptToScreenMode(footerView);
            }
        }
    }
    public void showErrorView() {
        if(errorView != null){
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoadingView() {
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The channel shows its content (no loading view).
     */
    public void onPaused() {
        hideLoadingView();
    }

    /**
     * The hosting tab came back to the screen; channels resume their media here.
     */
    public void onPageResume() {
    }

    /**
     * Whether the channel's banners and videos may play on their own now.
     */
    public void onAutoPlayChanged(boolean autoPlay) {
    }

    /**
     * Loads the channel again, as a pull to refresh does.
     */
    public void refresh() {
        // Runs the same network check as a pull gesture and sets loadState to 1.
        onRefresh();
    }
}
