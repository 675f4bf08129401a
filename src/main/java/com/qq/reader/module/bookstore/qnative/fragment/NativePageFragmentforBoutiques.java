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
        // The footer switches to its load-complete state only when autoAddShelfHint is 0 and
        // isImmersion has no next page. A null list view is skipped.
        if(this.autoAddShelfHint == 0 && !isImmersion.hasNextPage()) {
            XListView listView = this.addShelfExposed;
            if (listView != null) {
                listView.showLoadComplete();
            }
        }
    }

    @Override
    public void onPageDataReady() {
        super.onPageDataReady();
        // This puts the footer in the same end-of-list state once data is ready, gated here on
        // backIcon being null.
        if(this.backIcon == null && !isImmersion.hasNextPage()) {
            this.addShelfExposed.showLoadComplete();
        }
    }

    @Override
    public void refresh() {
        // When autoAddShelfHint is 1, refresh does nothing.
        if (autoAddShelfHint == 1) {
            return;
        }
        // Any exception while rebuilding or binding is logged and swallowed, so refresh never
        // throws.
        try {
            if (this.isImmersion != null) {
                // Cards are rebuilt first so getCardList returns the current set.
                this.isImmersion.rebuildCardList();
            List<BaseCard> pageCards = this.isImmersion.getCardList();
            if (pageCards != null && pageCards.size() > 0) {

                BaseListCard listCard = findListCard( pageCards);
                if(listCard!=null){
                    // A list card with no adapter is bound for the first time. Otherwise only its
                    // data is refreshed.
                    if (listCard.mAdapter == null) {
                        listCard.setFromJump(isTopBgColorCustom);
                        bindListCard(createScreenProtectPopup, listCard);
                    } else {
                        listCard.notifyDataSetChanged();
                    }

                } else {
                    // With no list card, popupMenu acts as the list adapter for the whole page.
                    if(this.popupMenu != null) {
                        this.popupMenu.setPage(this.isImmersion);
                        // Rebind the adapter when it needs it or none is attached yet
                        if(popupMenu.needsRebind() || addShelfExposed.getAdapter() == null) {
                            this.addShelfExposed.setAdapter(this.popupMenu);
                        } else {
                            this.popupMenu.notifyDataSetChanged();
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
    public void onViewInit(View rootView) {
        super.onViewInit(rootView);
        getActivity().getWindow().setBackgroundDrawableResource(R.drawable.boutiques_window_bg);
    }

    @Override
    public void initListView(View v, boolean refresh) {
        super.initListView(v,refresh);
        BigBookListViewFooter footer = new BigBookListViewFooter(BaseApplication.getInstance());
        // With the listener cleared, tapping the footer does nothing.
        footer.setOnClickListener(null);
        addShelfExposed.setXListFooter(footer);
        // With only one page, load-more is stopped and disabled so a pull-up never requests more.
        if(!isImmersion.hasNextPage()) {
            addShelfExposed.stopLoadMore();
            addShelfExposed.showLoadComplete();
            addShelfExposed.setPullLoadEnable(false);

        }
    }
}
