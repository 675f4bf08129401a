package com.qq.reader.module.bookstore.qnative.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qq.reader.ServiceLocator;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.DebugUtil;
import com.qq.reader.module.bookstore.qnative.PageDataLoadService;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.BaseListCard;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.NativeServerPage;
import com.qq.reader.view.EmptyView;
import com.qq.reader.view.pullupdownlist.XListView;
import com.qq.reader.widget.RefreshView;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.List;

import app.ad.route.ReaderJumpUtil;
import app.ui.toast.ReaderToast;
import bookstore.adapter.CardListAdapter;

/**
 * Shows one native page in a list: a list card fills the list with its rows, other cards are
 * the rows themselves. The page is the one passed in the arguments ("LOCAL_STORE_HOLD_PAGE") or
 * the one the page service makes of the arguments' bundle ("key_data"); it is loaded through the
 * page loader, and a paged list loads its next page when scrolled to the end. A card's event
 * that names a page opens it in a two-level screen.
 */
public class NativePageFragmentforOther extends NativePageFragment {

    private static final String TAG = "NativePageFragmentforOther";

    public static final int MSG_REQUEST_LOAD = 10000000;
    public static final int MSG_LOAD_NEXT_PAGE = 500005;

    public View contentView;
    public RefreshView refreshView;
    public XListView listView;
    public View loadingView;
    public View errorView;
    public EmptyView emptyView;
    public RelativeLayout bottomBar;
    public Handler uiHandler;
    /** The bundle the page is made of. */
    public Bundle pageArgs;
    public CardListAdapter cardAdapter;
    /** The next page of a paged list while it loads. */
    public NativeBasePage nextPage;
    /** 0 showing the page, 1 loading its next page. */
    public int loadState = 0;
    public boolean isLastPage = false;
    /** The page this list was opened from, for the rows' statistics. */
    public String fromJump = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = getHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutResId(), container, false);
        initViews(contentView);
        // The page is made first: list setups read it (the big book list asks it for a next page).
        requestLoad();
        initListView(contentView, true);
        return contentView;
    }

    public int getLayoutResId() {
        return R.layout.native_page_fragment_other;
    }

    public XListView getListView() {
        return listView;
    }

    public RefreshView getRefreshView() {
        return refreshView;
    }

    public HashMap getPageParams() {
        return getHashArguments();
    }

    /**
     * The channel the page shows: the page name of its arguments.
     */
    public String getChannelId() {
        HashMap params = getPageParams();
        Object name = params == null ? null : params.get("KEY_JUMP_PAGENAME");
        return name == null ? "" : String.valueOf(name);
    }

    /**
     * A debuggable build shows the pages with their debug information.
     */
    public boolean isDebugEnabled() {
        return DebugUtil.isDebugMode(getContext());
    }

    /**
     * Shows which page this is and where it loads from.
     */
    public void enableDebugView() {
        if (holdPage != null && getContext() != null) {
            ReaderToast.makeCharText(getContext(), getChannelId() + " " + holdPage.getRequestUrl(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds the views of the layout and reads the page's bundle.
     */
    public void initViews(View root) {
        loadingView = root.findViewById(R.id.gc);
        refreshView = root.findViewById(R.id.W1);
        if (refreshView != null && refreshView.getListView() instanceof XListView) {
            listView = (XListView) refreshView.getListView();
        }
        errorView = root.findViewById(R.id.fc);
        emptyView = root.findViewById(R.id.vd);
        bottomBar = root.findViewById(R.id.Ff);
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
        }
        HashMap params = getPageParams();
        if (params != null) {
            Object data = params.get("key_data");
            if (data instanceof Bundle) {
                pageArgs = (Bundle) data;
                String from = pageArgs.getString("fromPage");
                if (!TextUtils.isEmpty(from)) {
                    fromJump = from;
                }
            }
        }
    }

    public void initListView(View root, boolean isFirstEnter) {
        if (refreshView != null) {
            ListView list = refreshView.getListView();
            if (list instanceof XListView) {
                listView = (XListView) list;
            }
            refreshView.setPullToRefreshEnabled(false);
        }
        if (listView == null) {
            return;
        }
        listView.setCrashTag(TAG);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onLoadMore() {
                uiHandler.sendEmptyMessage(MSG_LOAD_NEXT_PAGE);
            }
        });
    }

    /**
     * Makes (or takes) the page and shows it.
     */
    public void requestLoad() {
        if (holdPage == null) {
            HashMap params = getPageParams();
            Object page = params == null ? null : params.get("LOCAL_STORE_HOLD_PAGE");
            if (page instanceof NativeBasePage) {
                holdPage = (NativeBasePage) page;
                updateHoldPage();
                restoreState();
                return;
            }
            if (pageArgs != null) {
                holdPage = ServiceLocator.getService(PageService.class).getPage(pageArgs, this);
            }
            if (holdPage == null) {
                showErrorView();
                return;
            }
            bindHoldPage();
        } else {
            updateHoldPage();
            restoreState();
        }
    }

    /**
     * Loads a page just made: from the page store at once when it has it, else from the server.
     */
    public void bindHoldPage() {
        holdPage.setEventListener(this);
        showLoading();
        obtainDataWithNet(false, false);
    }

    @Override
    public void obtainDataWithNet(boolean reload, boolean background) {
        if (holdPage == null) {
            return;
        }
        boolean hasData = ServiceLocator.getService(PageDataLoadService.class)
                .loadPageData(getPageContext(), holdPage, uiHandler, reload);
        if (hasData && !background) {
            onPageDataLoaded();
            notifyData();
        }
    }

    /**
     * Shows a page that came with the arguments (already loaded).
     */
    public void updateHoldPage() {
        holdPage.setEventListener(this);
        notifyData();
    }

    /**
     * Back on a shown page: the list where it was, no loading or error view.
     */
    public void restoreState() {
        hideLoading();
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessageImp(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST_LOAD:
                requestLoad();
                return true;
            case 500000:
            case 500001:
                if (msg.obj != null && msg.obj == nextPage) {
                    holdPage.mergePage(nextPage);
                    nextPage = null;
                    loadState = 0;
                    if (listView != null) {
                        listView.stopLoadMore();
                    }
                } else if (msg.obj instanceof NativeBasePage && holdPage != null) {
                    holdPage.copyFrom((NativeBasePage) msg.obj);
                }
                onPageDataLoaded();
                notifyData();
                return true;
            case 500004:
                if (msg.obj != null && msg.obj == nextPage) {
                    nextPage = null;
                    loadState = 0;
                    if (listView != null) {
                        listView.stopLoadMore();
                    }
                } else {
                    onFail(null);
                }
                return true;
            case MSG_LOAD_NEXT_PAGE:
                loadNextPage();
                return true;
            default:
                return super.handleMessageImp(msg);
        }
    }

    /**
     * Loads the next page of a paged list; it is merged into the page shown when it arrives.
     */
    public void loadNextPage() {
        if (holdPage == null || nextPage != null || !holdPage.hasNextPage()) {
            if (listView != null && holdPage != null && !holdPage.hasNextPage()) {
                listView.showLoadComplete();
            }
            return;
        }
        Bundle next = holdPage.getNextPageBundle();
        nextPage = ServiceLocator.getService(PageService.class).getPage(next, this);
        if (nextPage == null) {
            return;
        }
        loadState = 1;
        ServiceLocator.getService(PageDataLoadService.class).loadPageData(getPageContext(), nextPage, uiHandler, true);
    }

    /**
     * The page's cards changed: shows them.
     */
    @Override
    public void notifyData() {
        super.notifyData();
        if (holdPage == null || contentView == null) {
            return;
        }
        List<BaseCard> list = holdPage.getCardList();
        prepareCardList();
        if (list.isEmpty()) {
            hideLoading();
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        BaseListCard listCard = findListCard(list);
        if (listCard != null) {
            listCard.setFromJump(fromJump);
            showListCard(contentView, listCard);
        } else {
            showCardList(contentView, list);
        }
        if (holdPage instanceof NativeServerPage) {
            bindServerPage((NativeServerPage) holdPage);
        }
        restoreState();
        onPageDataReady();
    }

    /**
     * The cards report their events to this screen.
     */
    public void prepareCardList() {
        for (BaseCard card : holdPage.getCardList()) {
            card.setEventListener(this);
        }
    }

    public BaseListCard findListCard(List<BaseCard> cards) {
        for (BaseCard card : cards) {
            if (card instanceof BaseListCard) {
                return (BaseListCard) card;
            }
        }
        return null;
    }

    /**
     * Lets the list card fill the list with its rows.
     */
    public void showListCard(View root, BaseListCard card) {
        if (listView == null) {
            return;
        }
        if (card.mAdapter == null || listView.getAdapter() == null) {
            card.attachView(listView);
        } else {
            card.notifyDataSetChanged();
        }
    }

    /**
     * Shows the cards as the rows of the list.
     */
    public void showCardList(View root, List<BaseCard> cards) {
        if (listView == null) {
            return;
        }
        if (cardAdapter == null) {
            cardAdapter = new CardListAdapter(getPageContext());
        }
        cardAdapter.setPage(holdPage);
        if (cardAdapter.isPageChanged() || listView.getAdapter() == null) {
            listView.setAdapter(cardAdapter);
        } else {
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Paging of a server page: the list asks for more only while the page has a next page.
     */
    public void bindServerPage(NativeServerPage page) {
        isLastPage = !page.hasNextPage();
        if (listView != null) {
            listView.setPullLoadEnable(!isLastPage);
            if (isLastPage && loadState == 0) {
                listView.showLoadComplete();
            }
        }
    }

    /**
     * Called when the loader delivered the page, before it is shown.
     */
    public void onPageDataLoaded() {
    }

    /**
     * Called when the page's cards are on screen.
     */
    public void onPageDataReady() {
    }

    @Override
    public void refresh() {
        if (holdPage == null) {
            return;
        }
        holdPage.setLoadState(LOAD_STATE_RELOAD);
        obtainDataWithNet(true, false);
    }

    public void onRetry() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (holdPage == null) {
            requestLoad();
        } else {
            showLoading();
            obtainDataWithNet(true, false);
        }
    }

    public void onFail(String msg) {
        Log.e(TAG, "page load failed " + (msg == null ? "" : msg));
        showErrorView();
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The page could not be loaded: the error view (a tap retries) unless the list shows cards.
     */
    public void showErrorView() {
        hideLoading();
        if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount()
                > listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            return;
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A card's event: a bundle naming a page opens it in a two-level screen.
     */
    @Override
    public void doFunction(Bundle bundle) {
        handleArguments(bundle);
    }

    public void handleArguments(Bundle arguments) {
        if (arguments == null || getActivity() == null) {
            return;
        }
        if ("DetailPage".equals(arguments.getString("KEY_JUMP_PAGENAME"))) {
            // A book's detail has its own screen (contents, reading).
            ReaderJumpUtil.openBookDetail(getActivity(), arguments, 0, false, arguments.getLong("URL_BUILD_PERE_BOOK_ID"));
        } else if (!TextUtils.isEmpty(arguments.getString("KEY_JUMP_PAGENAME"))) {
            Intent intent = new Intent(getActivity(), NativeBookStoreTwoLevelActivity.class);
            intent.putExtras(arguments);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onPageShow() {
        if (holdPage != null) {
            for (BaseCard card : holdPage.getCardList()) {
                card.setPageSelect(true, true);
            }
        }
    }

    @Override
    public void onPageHide() {
        if (holdPage != null) {
            for (BaseCard card : holdPage.getCardList()) {
                card.setPageSelect(false, false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (holdPage != null) {
            ServiceLocator.getService(PageDataLoadService.class).unReceiveData(holdPage);
        }
        if (nextPage != null) {
            ServiceLocator.getService(PageDataLoadService.class).unReceiveData(nextPage);
            nextPage = null;
            loadState = 0;
        }
    }
}
