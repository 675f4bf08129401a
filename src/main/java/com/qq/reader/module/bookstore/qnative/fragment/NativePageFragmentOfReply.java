package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.module.bookstore.qnative.page.impl.PageEventDispatcher;

/**
 * A list of replies (a topic's floors): the list asks for more through requestNextPage, and the
 * page that arrives is shown by loadNextPage; the cards' events come as function types (4: the
 * user answers a reply).
 */
public abstract class NativePageFragmentOfReply extends NativePageFragmentforOther {
    /** The bundle of the next page to load, kept between loads. */
    public Bundle nextPageArgs;
    /** True while the page itself loads. */
    public boolean isLoading = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFragmentViewCreated(view);
    }

    /**
     * The fragment's views are made and its page requested.
     */
    public void onFragmentViewCreated(View view) {
    }

    /**
     * Loads the next page of replies (into nextPage).
     */
    public abstract void requestNextPage();

    /**
     * Shows the page that arrived: merges nextPage, or shows the page itself.
     */
    @Override
    public abstract void loadNextPage();

    /**
     * Shows or hides the empty view as the replies go.
     */
    public abstract void updateEmptyState();

    @Override
    public void obtainDataWithNet(boolean reload, boolean background) {
        isLoading = holdPage != null;
        super.obtainDataWithNet(reload, background);
    }

    @Override
    public boolean handleMessageImp(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_NEXT_PAGE:
                requestNextPage();
                return true;
            case 500000:
            case 500001:
                isLoading = false;
                if (msg.obj != null && msg.obj == nextPage) {
                    loadNextPage();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.handleMessageImp(msg);
    }

    /**
     * The list reached its end with one row: asks for more when the page has more.
     */
    public void tryLoadMore() {
        if (holdPage != null && holdPage.hasNextPage()) {
            requestNextPage();
        }
    }

    /**
     * empty: the empty view shows; hideList: the list goes with it.
     */
    public void showEmptyView(boolean empty, boolean hideList) {
        hideLoading();
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(empty && hideList ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void doFunction(Bundle bundle) {
        if (bundle != null) {
            onFunctionType(bundle);
        }
    }

    /**
     * A card's event by its "function_type": 4 answers a reply (kept as the page's reply info);
     * a bundle naming a page opens it.
     */
    public void onFunctionType(Bundle args) {
        if (args.getInt("function_type") == 4 && holdPage instanceof PageEventDispatcher) {
            ((PageEventDispatcher) holdPage).setReplyInfo(args);
            return;
        }
        handleArguments(args);
    }
}
