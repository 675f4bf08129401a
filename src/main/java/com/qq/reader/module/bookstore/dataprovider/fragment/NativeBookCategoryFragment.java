/*
 * Shows a category page as a two-column card grid with loading, empty and error states. The page,
 * holdPage, comes either from a cached page in the fragment arguments or from PageService.
 * PageDataLoadService loads its data and is given the WeakHandler from onCreate; handleMessageImp
 * turns result messages into handlePageResult, which copies them into holdPage and refreshes the
 * adapter. onCreate must run before onCreateView, whose initView and startLoad build the views and
 * then start loading. The span lookup and item decoration both read holdPage's card list during
 * layout.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.ServiceLocator;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.bookstore.dataprovider.fragment.adapter.NativeBookCategoryAdapter;
import com.qq.reader.module.bookstore.qnative.PageDataLoadService;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyRecommendCard;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragment;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.NativeServerPage;
import com.qq.reader.view.EmptyView;
import com.tencent.mars.xlog.Log;

import app.ui.toast.ReaderToast;

import audio.floatwindow.AudioFloatManagerHelper;

import java.util.HashMap;

public class NativeBookCategoryFragment extends NativePageFragment {
    public static final String TAG = NativeBookCategoryFragment.class.getSimpleName();
    public String pageName;
    public RecyclerView recyclerView;
    public EmptyView emptyView;
    public NativeBookCategoryAdapter adapter;
    public WeakHandler handler;
    public View rootView;
    public View loadingView = null;
    public View errorView = null;
    public Bundle pageData = null;

    /**
     * An empty card list shows the empty view but leaves the adapter's previous data in place.
     */
    @Override
    public void notifyData() {
        super.notifyData();
        Log.i(TAG, "notifyData");
        if (holdPage == null) {
            Log.i(TAG, "notifyData return for page is null");
            return;
        }
        if (holdPage.getCardList().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setData(holdPage.getCardList());
        }
    }

    public void showContent() {
        hideErrorView();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates or restores holdPage at most once, and later calls return at once. Failures while
     * reading arguments are only logged, leaving pageData or holdPage null.
     */
    public final void ensurePage() {
        if(holdPage != null){
            return;
        }
        try {

            HashMap paramsMap = getHashArguments();
            pageData = (Bundle)paramsMap.get("key_data");
            Object cacheObj = paramsMap.get("LOCAL_STORE_HOLD_PAGE");
            if(cacheObj != null){
                holdPage = (NativeBasePage)cacheObj;
            }
        } catch (Exception e) {
            Log.i(TAG, "loadPage  Exception = "+ e.toString());
        }
        // With no cached page, a new page is built from the key_data bundle and loaded; a cached
        // page is shown straight away. If both are missing, holdPage stays null and notifyData
        // only logs.
        if(holdPage == null && pageData != null){
            holdPage = ServiceLocator.getService(PageService.class).getPage(pageData, this);
            obtainData(true,false);
        } else{
            notifyData();
            showContent();
        }

        // Marks the page current to match the fragment's visibility hint, and fires onPageShow
        // only when it is visible.
        if (holdPage != null) {
            holdPage.isCurrentPage = getUserVisibleHint();
            holdPage.setCurrentPage(getUserVisibleHint());
            if (getUserVisibleHint()) {
                onPageShow();
            }
        }
    }

    @Override
    public boolean handleMessageImp(Message msg)
    {
        // 500000 and 500001 both carry a page result, 500004 shows the error view, 7000002
        // refreshes, and 500002 runs ensurePage. 111 shows a tip and calls doFunction with
        // function_type 3, and other codes go to the superclass.
        switch (msg.what)
        {
            case 500000:
                Log.i(TAG, "handleMessageImp displayImage success");
                handlePageResult(msg);
                return true;

            case 500004:
                Log.i(TAG, "handleMessageImp displayImage failed");
                showError();
                return true;
            case 7000002:
                refresh();
                return true;

            case 500001:
                Log.i(TAG, "handleMessageImp displayImage success");
                handlePageResult(msg);
                return true;

            case 500002:
                ensurePage();
                return true;

            case 111:

                ReaderToast.makeCharText(getActivity(), CommonUtility.getString(R.string.category_function_tip),
                        Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putInt("function_type", 3);
                doFunction(bundle);
                return true;

            default:
                break;
        }
        return super.handleMessageImp(msg);
    }

    /**
     * Chooses the copyFrom overload by runtime type; an obj of neither type still refreshes the
     * views. A null obj is only logged, and exceptions such as a null holdPage are caught and
     * logged.
     */
    public final void handlePageResult(Message msg)
    {
        try {
            if (msg.obj != null)
            {
                if (msg.obj instanceof NativeServerPage)
                {
                    NativeServerPage nativeServerPage = (NativeServerPage) msg.obj;
                    holdPage.copyFrom(nativeServerPage);
                }
                else if (msg.obj instanceof NativeBasePage)
                {
                    holdPage.copyFrom((NativeBasePage) msg.obj);
                }

                showContent();
                notifyData();
            } else
            {
                Log.i(TAG, "msg.obj == null");
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            Log.d(TAG,  e.toString());
        }
    }

    public final void initView(View rootView) {
        Log.i(TAG, "initView");
        recyclerView = rootView.findViewById(R.id.category_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // Only a ClassifyRecommendCard at position 0 spans both columns. With such a card,
        // positions 1 and 2 share the next row; without one, positions 0 and 1 share the first
        // row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 && holdPage.getCardList() != null && holdPage.getCardList().size() > 0 && holdPage.getCardList().get(position) instanceof ClassifyRecommendCard) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.addItemDecoration(new ItemDecoration(DisplayUtils.dpToPx(getActivity(), 8.0F)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NativeBookCategoryAdapter(getActivity(), pageName);
        recyclerView.setAdapter(adapter);
        loadingView= rootView.findViewById(R.id.category_loading_view);
        emptyView = rootView.findViewById(R.id.category_empty_view);
        errorView = rootView.findViewById(R.id.category_error_view);
        if (null != errorView) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
        }
        addScrollListener();
    }

    public void onRetry() {
        if (holdPage == null) {
            return;
        }

        // The load state is reset before a forced reload with needReload true.
        holdPage.setLoadState(1000);

        obtainData(true,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        handler = new WeakHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        rootView = inflater.inflate(getLayoutRes(), null);
        HashMap paramsMap = getHashArguments();
        if(paramsMap != null){
            pageName = (String) paramsMap.get("pageName");
        }
        initView(rootView);
        startLoad();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    /**
     * An error never replaces visible content: while the recycler view is showing, this call does
     * nothing.
     */
    public void showError() {

        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            return;
        }
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        hideErrorView();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a page-show stat only on becoming visible; with no arguments the page name is an
        // empty string.
        if (isVisibleToUser) {
            String pageName = "";
            HashMap map = getHashArguments();
            if ( map != null ) {
                pageName = (String)map.get("pageName");
            }
            new StatEventBuilder.Builder(pageName).pageShow();
        }
    }

    /**
     * Posts 500002 so ensurePage runs through the handler; nothing is sent before onCreate has
     * created the handler.
     */
    public void onLazyLoad()
    {
        if (handler != null){
            handler.sendEmptyMessage(500002);
        }
    }

    public void onPageReset()
    {
    }


    /**
     * loadPageData returns whether data is ready now. True shows content at once; false shows
     * loading until a result message arrives. With ignoreUserVisible true the views are left
     * untouched.
     */
    public void obtainData(boolean needReload, boolean ignoreUserVisible)
    {
        Log.i(TAG, "tryObtainDataWithNet");
        boolean isGotData = ServiceLocator.getService(PageDataLoadService.class).loadPageData(getPageContext(), holdPage, handler,
                needReload);
        Log.i(TAG, "tryObtainDataWithNet isGotData = "+isGotData);
        if (!ignoreUserVisible )
        {
            if (isGotData)
            {
                notifyData();
                showContent();
            } else
            {
                showLoading();
            }
        }
    }

    public int getLayoutRes() {
        return R.layout.fragment_native_book_category;
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreateView after initView, so the views and adapter exist before ensurePage
     * calls notifyData or showContent.
     */
    public final void startLoad(){
        ensurePage();
    }

    public final void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AudioFloatManagerHelper.getInstance().updateVisibility(getActivity(), dy);
            }
        });
    }
    /**
     * Adds a left gap to cards in the right grid column and leaves the full-width recommend card
     * alone.
     */
    public class ItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Column parity depends on whether a recommend card holds position 0. With one,
            // position 1 is the left column and gets 0 while position 2 gets spacing; without one,
            // position 0 gets 0 and position 1 gets spacing.
            int position = parent.getChildLayoutPosition(view);

            if (holdPage.getCardList() == null || holdPage.getCardList().size() == 0) {
                return;
            }
            //排除分类推荐卡片
            if (position == 0 && holdPage.getCardList().get(position) instanceof ClassifyRecommendCard) {
                return;
            }
            //包含分类推荐卡片
            if (holdPage.getCardList().get(0) instanceof ClassifyRecommendCard) {
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.left = spacing;
                } else {
                    outRect.left = 0;
                }
            } else {
                if (parent.getChildLayoutPosition(view) % 2 == 1) {
                    outRect.left = spacing;
                } else {
                    outRect.left = 0;
                }
            }
        }
    }
}
