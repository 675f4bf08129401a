/*
 * Shows a two-column grid of book categories. When the view is created, the grid is configured
 * first. Then a data provider is picked from the page name in the fragment's arguments and asked
 * to load through the fragment's handler. Load results come back as handler messages, which
 * dispatchMessage routes to onDataLoaded or onDataFailed to fill the adapter or show the error
 * view. Scrolling also updates the audio float window and, when the fragment sits directly in an
 * activity, fades that activity's header.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.floatwindow.AudioFloatManagerHelper;
import app.bookstore.category.BookCategoryProvider;
import app.bookstore.category.FreeCategoryProvider;
import app.bookstore.category.NonAudioCategoryProvider;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryProviderRequestBean;
import com.qq.reader.module.bookstore.qnative.adapter.NativeBookStoreAdapterForRecyclerView;
import com.qq.reader.module.bookstore.qnative.fragment.ReaderBaseListProviderFragment;
import com.qq.reader.view.EmptyView;
import com.tencent.mars.xlog.Log;

import categoryitem.FullSpanItem;

import java.util.HashMap;

import app.bookstore.base.BaseDataProvider;
import reader.util.ViewFader;

public class NativeBookCategoryProviderFragment extends ReaderBaseListProviderFragment {
    public static final String TAG = "NativeBookCategoryProviderFragment";

    /**
     * Provider built once in createPresenter. While it is null, requestData and both retry paths
     * do nothing.
     */
    public BaseDataProvider presenter;
    /**
     * Kept across scroll events so ViewFader can track the header's fade between successive
     * onScrolled calls.
     */
    public final ViewFader.FadeState exposureState = new ViewFader.FadeState();


    /**
     * 初始化RecyclerView
     */
    public final void initRecyclerView() {
        Log.i(TAG, "initView");

        adapter.setNewData(null);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        // In the two-span grid a FullSpanItem fills the whole row and every other item takes one
        // column. For example, a header at position 0 gets its own row, and items 1 and 2 share
        // the next row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (NativeBookCategoryProviderFragment.this.adapter.getData().get(position) instanceof FullSpanItem) {
                    return 2;
                }
                return 1;
            }
        });


        // Left and right padding are in dp but the top value is raw pixels. Together with the 6dp
        // item offsets below, the outer gutters come to 12dp on the left and 24dp on the right.
        recyclerView.setPadding(CommonUtility.dip2px(6.0f), 10, CommonUtility.dip2px(18.0f), 0);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // No offsets are applied while the adapter is empty. A FullSpanItem at position 0
                // is left flush with the padding, and every other item gets 6dp on each side, so
                // two neighbouring cells end up 12dp apart.
                if (NativeBookCategoryProviderFragment.this.adapter != null && NativeBookCategoryProviderFragment.this.adapter.getDataCount() != 0) {
                    int itemPosition = parent.getChildLayoutPosition(view);
                    if (0 == itemPosition && NativeBookCategoryProviderFragment.this.adapter.getData().get(itemPosition) instanceof FullSpanItem) {
                        return;
                    }
                    outRect.left = CommonUtility.dip2px(6.0f);
                    outRect.top = CommonUtility.dip2px(6.0f);
                    outRect.bottom = CommonUtility.dip2px(6.0f);
                    outRect.right = CommonUtility.dip2px(6.0f);
                }

            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        setupScrollListener();
        // Load-more and pull-to-refresh are both turned off, so the whole category list arrives in
        // a single load.
        adapter.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(null);
        refreshLayout.setRefreshEnabled(false);

        // The retry button exists only when the error view is an EmptyView. It starts a new load
        // and swaps the error view for the empty view while waiting.
        if (getErrorView() != null && (getErrorView() instanceof EmptyView)) {
            ((EmptyView) getErrorView()).setActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        requestData();
                        hideLoading();
                        hideError();
                        showEmpty();
                    }

                }
            });
        }


    }


    /**
     * Reads its data through the public fragment field, which has to be set before getItemOffsets
     * runs. Otherwise the first line throws a NullPointerException.
     */
    public class ItemDecoration extends RecyclerView.ItemDecoration {
        public NativeBookCategoryProviderFragment fragment;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (fragment.adapter == null
                    || fragment.adapter.getDataCount() == 0) {
                return;
            }
            int position = parent.getChildLayoutPosition(view);
            if (position == 0 && fragment.adapter.getData().get(position) instanceof FullSpanItem) {
                return;
            }
            // When position 0 holds a full-span header, positions are shifted down by one before
            // the modulo-3 check. Both outcomes of each check set left to 0.
            if (fragment.adapter.getData().get(0) instanceof FullSpanItem) {
                if (((parent.getChildLayoutPosition(view) - 1) % 3) == 1) {
                    outRect.left = 0;
                } else {
                    outRect.left = 0;
                }
            } else {
                if ((parent.getChildLayoutPosition(view) % 3) == 1) {
                    outRect.left = 0;
                } else {
                    outRect.left = 0;
                }
            }


        }
    }

    /**
     * Runs once, because a provider that already exists skips the whole block. Request fields are
     * filled only when the hash arguments carry a Bundle under "key_data"; otherwise they keep
     * their defaults.
     */
    public final void createPresenter() {
        if (presenter == null) {
            NativeBookCategoryProviderRequestBean requestBean = new NativeBookCategoryProviderRequestBean();

            HashMap localStatMap = getHashArguments();

            if (localStatMap != null && localStatMap.get("key_data") != null) {
                Bundle bundle = (Bundle) localStatMap.get("key_data");
                requestBean.pageName = bundle.getString("KEY_JUMP_PAGENAME");
                requestBean.isFromFreeBookStore = bundle.getBoolean("IS_FROM_FREE_BOOK_STORE");
                requestBean.urlBuildPereCategory = bundle.getString("URL_BUILD_PERE_CATEGORY");
                requestBean.pageNameForStatEvent = (String) localStatMap.get("pageName");
                requestBean.bundle = bundle;
            }


            // Free category pages, the audio category page and all other pages use different providers
            if ("BookLibCategory_free_boy".equals(requestBean.pageName)
                    || "BookLibCategory_free_girl".equals(requestBean.pageName)
                    || "BookLibCategory_free_publish".equals(requestBean.pageName)) {
                presenter = new FreeCategoryProvider(requestBean);
            } else if (!"BookLibCategory_audio".equals(requestBean.pageName)) {
                presenter = new NonAudioCategoryProvider(requestBean);
            } else {
                presenter = new BookCategoryProvider(requestBean);
            }
            // Starts the first load as soon as the provider exists.
            requestData();
        }
    }


    public final void requestData() {
        if (presenter == null) return;
        // Each provider type is cast to its concrete class to call loadDataDelayed with the
        // fragment's handler. Results come back as the message codes matched in dispatchMessage.
        if (presenter instanceof BookCategoryProvider) {
            ((BookCategoryProvider) presenter).loadDataDelayed(handler, false);
        } else if (presenter instanceof NonAudioCategoryProvider) {
            ((NonAudioCategoryProvider) presenter).loadDataDelayed(handler, false);
        } else if (presenter instanceof FreeCategoryProvider) {
            ((FreeCategoryProvider) presenter).loadDataDelayed(handler, false);
        }
    }

    /**
     * Expects presenter to be set, since it is reached only from load messages. A null or empty
     * listener list is treated the same as a failure and shows the error view.
     */
    public final void onDataLoaded(Message message) {
        if (presenter.getListeners() == null || presenter.getListeners().size() == 0) {
            showError();
        } else {
            adapter.setNewData(presenter.getListeners());
            hideError();
            hideLoading();
            refreshLayout.setVisibility(View.VISIBLE);
        }
        // Both branches end load-more and hide the loading and empty views.
        adapter.loadMoreComplete();
        super.hideLoading();
        super.hideEmpty();
    }

    public final void onDataFailed() {
        super.hideEmpty();
        super.hideLoading();
        // If there are no items on screen, the error view is shown. Otherwise the existing
        // items stay visible.
        if (adapter.getDataCount() <= 0) {
            showError();
        } else {
            super.hideLoading();
        }
    }

    /**
     * Unlike the EmptyView retry button, this path does not hide the error view before showing the
     * empty view.
     */
    @Override
    public void onEmptyClick() {
        super.onEmptyClick();
        if (presenter != null) {
            requestData();
            hideLoading();
            showEmpty();
        }
    }


    @Override
    public boolean dispatchMessage(Message msg) {

        // Codes 11000000, 500001 and 500000 count as success, and 11000001 and 500004 count as
        // failure. Any other code goes to the parent implementation.
        switch (msg.what) {

            case 11000000:
            case 500001:
            case 500000: {
                Log.i(TAG, "handleMessageImp displayImage success");
                onDataLoaded(msg);
                return true;

            }
            case 11000001:
            case 500004: {
                Log.i(TAG, "handleMessageImp displayImage failed");
                onDataFailed();
                return true;

            }

        }
        return super.dispatchMessage(msg);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        createPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports an exposure each time the page becomes visible, so switching back to it reports
        // again.
        if (isVisibleToUser) {
            reportPageExposure();
        }
    }

    public final void reportPageExposure() {
        HashMap localStatMap = getHashArguments();
        if (localStatMap != null) {
            String pageName = (String) localStatMap.get("pageName");
            // The event is keyed by the "pageName" argument, which is null if that entry is
            // missing from the map.
            new StatEvent.StatEventBuilder(pageName).setDataId("D_001").build().report();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }


    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void onReaderPause() {
        if (handler != null) {
            // Code 500002 is not matched by the switch in dispatchMessage above, so if it reaches
            // that method it goes to the parent's handling.
            handler.sendEmptyMessage(500002);
        }
    }


    public final void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll, whether or not the header fade below applies.
                AudioFloatManagerHelper.getInstance().updateVisibility(getActivity(), dy);
                // The header fade applies only when the fragment is not nested in another fragment
                // and its activity has a scroll_fade_header view.
                if (getParentFragment() != null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().findViewById(R.id.scroll_fade_header) == null) {
                    return;
                }
                ViewFader.onScrollDirection(getActivity().findViewById(R.id.scroll_fade_header), dy, exposureState);

            }
        });
    }
}
