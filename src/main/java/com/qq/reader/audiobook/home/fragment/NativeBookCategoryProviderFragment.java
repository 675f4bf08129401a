/*
 * Shows audio categories as a two-column grid with pull-to-refresh and load-more turned off.
 * onCreate stores the "from" argument, and onViewCreated configures the grid before initData
 * creates a CategoryProvider carrying that value and loads into the handler. handleMessage routes
 * several message codes either to handleDataLoaded, which appends rows, or to handleLoadFailed,
 * and passes the rest to the base class. onResume reports a page exposure event chosen by
 * audioFrom. The scroll listener fades the activity's title bar only when this fragment is not
 * nested in another fragment.
 */
package com.qq.reader.audiobook.home.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.NativeBookCategoryProviderRequestBean;
import com.qq.reader.audiobook.home.provider.base.AudioReaderBaseListProviderFragment;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ChannelChecker;

import audio.CategoryProvider;

import reader.util.ViewFader;

public class NativeBookCategoryProviderFragment extends AudioReaderBaseListProviderFragment {
    public static final String TAG = "NativeBookCategoryProviderFragment";
    public CategoryProvider provider;
    /**
     * Kept across scroll callbacks so ViewFader can carry fade progress from one event to the
     * next.
     */
    public final ViewFader.FadeState fadeState = new ViewFader.FadeState();
    public String audioFrom;

    @Override public void onRetryClick() {
        super.onRetryClick();
        if (provider != null) {
            provider.loadData(handler, false);
            hideErrorView();
            showLoadingView();
        }
    }

    /**
     * Codes 500000, 500001 and 11000000 take the loaded path, 500004 and 11000001 take the failure
     * path, and any other code goes to the superclass.
     */
    @Override public boolean handleMessage(Message message) {
        switch (message.what) {
            case 500000:
            case 500001:
            case 11000000:
                Log.i(TAG, "handleMessageImp displayImage success");
                handleDataLoaded(message);
                return true;
            case 500004:
            case 11000001:
                Log.i(TAG, "handleMessageImp displayImage failed");
                handleLoadFailed();
                return true;
        }
        return super.handleMessage(message);
    }

    /**
     * Read in onCreate, which runs before onViewCreated calls initData, so the request bean is
     * built with this value.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            audioFrom = getArguments().getString("from");
        }
    }

    @Override public void onResume() {
        super.onResume();
        reportPageExposure();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * Built once, so audioFrom is captured at first creation. Each later call only reloads.
     */
    public final void initData() {
        if (provider == null) {
            NativeBookCategoryProviderRequestBean requestBean =
                new NativeBookCategoryProviderRequestBean();
            requestBean.setAudioFrom(audioFrom);
            provider = new CategoryProvider(requestBean);
        }
        provider.loadData(handler, false);
    }

    public final void initView() {
        Log.i(TAG, "initView");
        adapter.resetViews();
        // Span count 2 puts positions 0 and 1 in the first row, which ItemDecoration relies on.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        RecyclerView.ItemDecoration itemDecoration = new ItemDecoration(DisplayUtils.dpToPx(getActivity(), 8.0F));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setEnableLoadMore(false);
        // With the refresh listener cleared and refreshing disabled, the grid is filled by
        // initData and retry rather than by pulling down.
        refreshLayout.setOnRefreshListener(null);
        refreshLayout.setRefreshEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // embedded in a parent fragment: the parent handles the title bar
                if (getParentFragment() != null)
                    return;
                if (getActivity() != null && getActivity().findViewById(R.id.audio_title_bar) != null) {
                    ViewFader.onScrollDirection(getActivity().findViewById(R.id.audio_title_bar), dy,
                        fadeState);
                }
            }
        });
    }

    /**
     * On Honor or Huawei channels it gives only positions 0 and 1 a top offset of spacing. For
     * example, 8dp at density 3 gives 24px. Elsewhere the offsets are left as RecyclerView passes
     * them in, which is zero.
     */
    public class ItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ItemDecoration( int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int childLayoutPosition = parent.getChildLayoutPosition(view);
            if (ChannelChecker.isHonorOrHuawei()) {
                if (childLayoutPosition == 0 || childLayoutPosition == 1) {
                    outRect.top = spacing;
                } else {
                    outRect.top = 0;
                }
            }
        }
    }

    /**
     * The comparison ignores case, so "VIP" also matches. A null audioFrom reports the plain
     * class_listen event.
     */
    public final void reportPageExposure() {
        if ("vip".equalsIgnoreCase(audioFrom)) {
            new StatEventBuilder.Builder("month_listen_class").setItemId("J_104").asExposure().report();
        } else {
            new StatEventBuilder.Builder("class_listen").asExposure().report();
        }
    }

    /**
     * Appends with addData, so the items from every loaded message go after the existing rows.
     * loadMoreComplete and hideLoadingView run in both branches.
     */
    public final void handleDataLoaded(Message message) {
        if (provider.getListeners() == null || provider.getListeners().size() == 0) {
            showErrorView();
        } else {
            adapter.addData(provider.getListeners());
            hideErrorView();
            hideErrorView();
            refreshLayout.setVisibility(View.VISIBLE);
        }
        adapter.loadMoreComplete();
        hideLoadingView();
    }

    /**
     * The error view is shown only when the adapter has no rows, so data already on screen stays
     * visible after a failed reload.
     */
    public final void handleLoadFailed() {
        super.hideLoadingView();
        super.hideErrorView();
        if (adapter.getDataCount() <= 0) {
            showErrorView();
        } else {
            super.hideErrorView();
        }
    }

    /**
     * Adds nothing to the base refresh and starts no reload.
     */
    @Override public void onRefresh() {
        super.onRefresh();
    }
}
