package com.qq.reader.module.bookstore.qnative.fragment;

import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.BaseListCard;
import com.qq.reader.module.feed.widget.BigBookListViewFooter;
import com.qq.reader.view.pullupdownlist.XListView;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class NativePageFragmentforBoutiques  extends NativePageFragmentforOther {
    @Override
    public void onPageDataLoaded() {
        super.onPageDataLoaded();
        // The footer switches to its load-complete state only when loadState is 0 and
        // holdPage has no next page. A null list view is skipped.
        if(this.loadState == 0 && !holdPage.hasNextPage()) {
            XListView listView = this.listView;
            if (listView != null) {
                listView.showLoadComplete();
            }
        }
    }

    @Override
    public void onPageDataReady() {
        super.onPageDataReady();
        // This puts the footer in the same end-of-list state once data is ready, gated here on
        // nextPage being null.
        if(this.nextPage == null && !holdPage.hasNextPage()) {
            this.listView.showLoadComplete();
        }
    }

    @Override
    public void refresh() {
        // When loadState is 1, refresh does nothing.
        if (loadState == 1) {
            return;
        }
        // Any exception while rebuilding or binding is logged and swallowed, so refresh never
        // throws.
        try {
            if (this.holdPage != null) {
                // Cards are rebuilt first so getCardList returns the current set.
                this.holdPage.rebuildCardList();
            List<BaseCard> pageCards = this.holdPage.getCardList();
            if (pageCards != null && pageCards.size() > 0) {

                BaseListCard listCard = findListCard( pageCards);
                if(listCard!=null){
                    // A list card with no adapter is bound for the first time. Otherwise only its
                    // data is refreshed.
                    if (listCard.mAdapter == null) {
                        listCard.setFromJump(fromJump);
                        showListCard(contentView, listCard);
                    } else {
                        listCard.notifyDataSetChanged();
                    }

                } else {
                    // With no list card, cardAdapter acts as the list adapter for the whole page.
                    if(this.cardAdapter != null) {
                        this.cardAdapter.setPage(this.holdPage);
                        // Rebind the adapter when it needs it or none is attached yet
                        if(cardAdapter.isPageChanged() || listView.getAdapter() == null) {
                            this.listView.setAdapter(this.cardAdapter);
                        } else {
                            this.cardAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
                }
            
        }catch(Exception e) {
            Log.printErrStackTrace("NativePageFragmentforBoutiques", e, null, null);
            Log.d("LOGGER_NATIVE", e.toString());
        }

    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        getActivity().getWindow().setBackgroundDrawableResource(R.drawable.boutiques_window_bg);
    }

    @Override
    public void initListView(View v, boolean refresh) {
        super.initListView(v,refresh);
        BigBookListViewFooter footer = new BigBookListViewFooter(BaseApplication.getInstance());
        // With the listener cleared, tapping the footer does nothing.
        footer.setOnClickListener(null);
        listView.setXListFooter(footer);
        // With only one page, load-more is stopped and disabled so a pull-up never requests more.
        if(!holdPage.hasNextPage()) {
            listView.stopLoadMore();
            listView.showLoadComplete();
            listView.setPullLoadEnable(false);

        }
    }
}
