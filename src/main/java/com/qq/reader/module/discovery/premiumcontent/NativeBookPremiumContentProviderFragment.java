/*
 * Shows a paged list of premium content cards in a recycler view, fed by a PremiumContentLoader
 * that is created once when the view is made. The loader posts its work to this fragment's
 * handler, and results come back as handler messages. dispatchMessage turns those into
 * onLoadSuccess or onLoadFailure, which swap the list data and toggle the loading, empty and error
 * states. Scrolling fades the activity's header view, with the fade progress kept in scrollState
 * across scroll events.
 */
package com.qq.reader.module.discovery.premiumcontent;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.module.bookstore.qnative.fragment.ReaderBaseListProviderFragment;
import com.tencent.mars.xlog.Log;
import reader.util.ViewFader;

public class NativeBookPremiumContentProviderFragment extends ReaderBaseListProviderFragment {

    public static final String TAG = "NativeBookPremiumContentProviderFragment";
    public PremiumContentLoader loader;
    public View headerView;
    /**
     * Shared by every scroll callback so ViewFader can accumulate the offsets.
     */
    public final ViewFader.FadeState scrollState = new ViewFader.FadeState();

    public static NativeBookPremiumContentProviderFragment newInstance() {
        Bundle arguments = new Bundle();
        NativeBookPremiumContentProviderFragment fragment = new NativeBookPremiumContentProviderFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        loader.loadData(handler);
    }

    /**
     * 初始化 Loader
     */
    public final void initLoader() {
        // The null check means creation and the first request happen only once, even if the view
        // is created again.
        if (loader == null) {
            String type = null;
            // The type is read from a Bundle stored under "key_data" in the hash arguments;
            // without that Bundle the request carries a null type.
            Bundle bundle = (getHashArguments() != null) ? (Bundle) getHashArguments().get("key_data") : null;
            if (bundle != null)
                type = bundle.getString("fragment_type");
            PremiumContentRequstBean data = new PremiumContentRequstBean();
            data.setFragmentType(type);
            loader = new PremiumContentLoader(data);
            requestData();
        }

    }

    public void initRecyclerView() {
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so new pages arrive only through load-more.
        refreshLayout.setRefreshEnabled(false);
        if(getActivity() instanceof NativeBookStoreTwoLevelActivity) {
            headerView = ((NativeBookStoreTwoLevelActivity) getActivity()).getHeaderView();
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ViewFader.onScrollBy(headerView, dy, scrollState);
            }
        });
    }

    public final void requestData() {
        if (loader == null) return;
        loader.loadData(handler);
    }

    public final void onLoadSuccess() {
        // An empty or missing result shows the error state and passes 0 to setExpireTime, which
        // the loader stores as 0.
        if (loader.getListeners() == null || loader.getListeners().size() == 0) {
            showError();
            loader.setExpireTime(0);
        } else {
            adapter.setNewData(loader.getListeners());
            hideError();
            hideLoading();
            refreshLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();

        hideLoading();
        hideEmpty();

        // The loader turns hasMore off once a response's pagestamp is 1, and after that load-more
        // is closed.
        if (!loader.getHasMore()) {
            adapter.loadMoreEnd();
        }
    }

    public final void onLoadFailure() {
        super.hideEmpty();
        super.hideLoading();

        // If items are already shown, only the load-more footer reports the failure; if none are
        // shown, the loading state comes back.
        if (adapter.getItemCount() > 0) {
            adapter.loadMoreFail();
        } else {
            showLoading();
        }
    }

    @Override
    public void onEmptyClick() {
        super.onEmptyClick();
        if (loader == null) return;
        requestData();
        // The request is only posted to the handler here, so the empty state stays visible until
        // the success or failure message arrives.
        hideLoading();
        showEmpty();
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            case 11000000: {
                Log.i(TAG, "handleMessageImp displayImage success");
                onLoadSuccess();
                break;
            }
            case 11000001: {
                Log.e(TAG, "handleMessageImp: load failure");
                onLoadFailure();
                break;
            }
            default:
                // Other message codes go to the base fragment; the codes handled here return true.
                return super.dispatchMessage(msg);
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoader();
        initRecyclerView();
    }

    @Override
    public void onReaderPause() {
        if (handler != null)
            handler.sendEmptyMessage(500002);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }
}
