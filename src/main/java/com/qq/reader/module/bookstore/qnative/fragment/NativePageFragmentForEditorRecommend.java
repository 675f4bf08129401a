/*
 * Variant of NativePageFragmentforOther for the editor recommendation page. notifyData has two
 * paths: when a load-more result is waiting (nextPage set with loadState 1) it merges that result
 * into holdPage and keeps the scroll position; otherwise it renders holdPage as a single list card
 * or as a plain card list. On Honor or Huawei channels it also shows or hides an empty tip,
 * depending on whether the page holds only the editor info card. initListView sets up load-more,
 * which posts 500005 to the handler.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.BaseListCard;
import com.qq.reader.module.bookstore.qnative.card.impl.VirtualRecommendEditorInfoCard;
import com.qq.reader.module.bookstore.qnative.page.NativeServerPage;
import com.qq.reader.module.bookstore.qnative.page.impl.VirtualEditorPage;
import com.qq.reader.view.pullupdownlist.XListView;
import com.qq.reader.widget.RefreshView;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class NativePageFragmentForEditorRecommend extends NativePageFragmentforOther {
    @Override
    public void notifyData() {
        Log.d("devEditor", "notifyData");
        // Leaves the views untouched once the fragment is detached.
        if (isDetached()) {
            return;
        }

        // loadState 1 together with nextPage means a load-more response is waiting to be merged.
        if (nextPage != null && loadState == 1) {
            int nextSize = nextPage.getCardList().size();
            // An empty next page ends paging by showing the load-complete footer.
            if (nextSize <= 0) {
                listView.showLoadComplete();
            } else {
                Log.d("devEditor", "mHoldPage.addMore nextSize = " + nextSize);
                holdPage.mergePage(nextPage);
                listView.stopLoadMore();
                if (cardAdapter != null) {
                    try {
                        // Position and offset are captured before setPage so the list can return
                        // to the same rows. For example, with 5 visible children top is 3, and
                        // offset is that child's top in pixels.
                        int pos = cardAdapter.getCount() - 1;
                        int top = listView.getChildCount() - 2;
                        int offset = 0;
                        if (top >= 0 && top < listView.getChildCount()) {
                            View view = listView.getChildAt(top);
                            if (view != null) {
                                offset = view.getTop();
                            }
                        }

                        cardAdapter.setPage(holdPage);
                        // Setting the adapter again resets the scroll, so setSelectionFromTop
                        // restores it; otherwise a data-change notification keeps the list where
                        // it is.
                        if (cardAdapter.isPageChanged() || listView.getAdapter() == null) {
                            listView.setAdapter(cardAdapter);
                            if (pos >= 0 && pos < cardAdapter.getCount()) {
                                listView.setSelectionFromTop(pos, offset);
                            }

                        } else {
                            cardAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        Log.e("NativePageFragmentforOther", e.getMessage());
                    }
                }
                if (!holdPage.hasNextPage()) {
                    listView.showLoadComplete();
                }
            }
            // Clears the load-more state so the next notifyData takes the full-render path unless
            // another page arrives.
            nextPage = null;
            loadState = 0;
        } else {

            if (holdPage != null) {
                List<BaseCard> list = holdPage.getCardList();
                if (holdPage != null) {
                    prepareCardList();
                }
                if (list != null && list.size() > 0) {
                    // If a list-style card is present it fills the view on its own, and a server
                    // page also gets its page-level bindings.
                    BaseListCard specialCard = findListCard(list);
                    if (specialCard != null) {
                        specialCard.setFromJump(fromJump);
                        showListCard(contentView, specialCard);
                        if (holdPage instanceof NativeServerPage) {
                            bindServerPage((NativeServerPage) holdPage);
                        }
                    } else {
                        showCardList(contentView, list);
                    }
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (listView != null) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    // The tip appears only when a VirtualEditorPage has exactly one card and it is
                    // the editor info card; otherwise it is hidden on these channels.
                    if(ChannelChecker.isHonorOrHuawei()&&holdPage instanceof VirtualEditorPage&&list.size()==1&&list.get(0) instanceof VirtualRecommendEditorInfoCard){
                        showEmptyTip();
                    }else if(ChannelChecker.isHonorOrHuawei()) {
                        hideEmptyTip();
                    }
                } else {
                    // No cards: the empty view is shown with the list hidden, except on the last
                    // page, where the empty view stays hidden.
                    if (!isLastPage) {
                        if (emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        if (listView != null) {
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * The list view is taken from the RefreshView once, with pull-to-refresh off; the remaining
     * setup is skipped until holdPage exists.
     */
    @Override
    public void initListView(View rootView,boolean isFirstEnter) {
        if (listView == null) {
            RefreshView amazingLayout = rootView.findViewById(R.id.W1);

            amazingLayout.setPullToRefreshEnabled(false);
            listView = (XListView) amazingLayout.getListView();
            listView.setCrashTag("NativePageFragmentforOther");
        }

        if (holdPage == null) {
            return;
        }

        listView.setEmptyView(emptyView);
        listView.setVisibility(View.VISIBLE);
        listView.setPullLoadEnable(true);

        // Without a next page the footer shows completion and no load-more listener is attached.
        if (!holdPage.hasNextPage()) {
            listView.showLoadComplete();
        } else {
            listView.setXListViewListener(new XListView.XListViewListener() {
                @Override
                public void onLoadMore() {
                    // Load-more is delegated to the handler via message 500005.
                    handler.sendEmptyMessage(500005);
                }
            });
            listView.stopLoadMore();
        }
        // Oppo and Vivo builds use a different background color for this view.
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
            contentView.findViewById(R.id.Ff).setBackgroundResource(R.color.K1);
        }

    }

    /**
     * Both tip methods look up the same view in contentView on every call.
     */
    public final void hideEmptyTip(){
        View tip=contentView.findViewById(R.id.ud);
        tip.setVisibility(View.GONE);
    }

    public final void showEmptyTip(){
        View tip=contentView.findViewById(R.id.ud);
        tip.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.H2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

}
