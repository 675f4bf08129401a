/*
 * Wires a card-list page to its host activity's handler and makes sure the card list ends with a
 * no-more card. The handler is taken from the host activity in onCreate, and onPageShow and
 * onPageHide each post a distinct empty message to it. If they run before onCreate, the handler is
 * still null and nothing is posted. Each time showCardList receives a non-empty list whose tail is
 * not already a no-more card, it appends one and sets up the list view before handing the list to
 * the superclass.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.discovery.card.DiscoveryNoMoreCard;
import com.qq.reader.view.pullupdownlist.XListView;

import discovery.DiscoveryCardBuilder;

import java.util.List;

public class OfficialForOppoFragment extends NativePageFragmentforOther {
    public Handler messageHandler;
    @Override
    public void onPageShow() {
        super.onPageShow();
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(10005002);
        }
    }
    @Override
    public void onPageHide() {
        super.onPageHide();
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(10005001);
        }
    }

    /**
     * Runs its setup only while listView is null, so repeated calls configure the list once:
     * pull-to-refresh is turned off, and the divider and bottom footer are cleared.
     */
    public final void initListView() {
        if (listView == null) {
            listView = (XListView) refreshView
                    .getListView();
            refreshView.setPullToRefreshEnabled(false);
            listView.setDividerHeight(0);
            listView.setDivider(null);
            listView.setBottomFooterView(0);
            listView.setCrashTag("NativePageFragmentforOther");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host unconditionally, so the host must be a ReaderBaseActivity.
        messageHandler =  ((ReaderBaseActivity)getFromActivity()).getHandler();
    }

    @Override
    public void showCardList(View view, List<BaseCard> list) {
        if (list != null && list.size() > 0) {
            BaseCard tailCard = list.get(list.size() - 1);
            // The tail check stops a second no-more card being added when the same list is shown
            // again. The card is added to the caller's own list object.
            if (!(tailCard instanceof DiscoveryNoMoreCard)) {
                list.add(DiscoveryCardBuilder.buildNoMoreCard());
                initListView();
            }
        }
        super.showCardList(view, list);
    }
}
