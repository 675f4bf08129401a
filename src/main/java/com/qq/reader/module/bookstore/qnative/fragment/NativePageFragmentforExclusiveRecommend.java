/*
 * Relays page visibility to the host activity's Handler and turns on pull-to-refresh, which
 * reloads the page from the network. onCreate takes the handler from the host activity. After
 * that, onPageShow and onPageHide each send their own message code to it. The refresh listener
 * posts action bar title changes through the same handler, reached via getHandler2. A pull runs
 * prepareRefresh and then refresh, which sets load type 1001 and fetches again.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import refresh.ListPageCallback;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;

public class NativePageFragmentforExclusiveRecommend extends NativePageFragmentforOther{

    /**
     * Stays null until onCreate assigns it, so show and hide messages sent before then are
     * skipped.
     */
    public Handler handler;

    @Override
    public void onPageHide() {
        super.onPageHide();
        if(handler != null){
            handler.sendEmptyMessage(10005002);
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if(handler != null){
            handler.sendEmptyMessage(10005001);
        }
    }

    @Override
    public void refresh() {
        // Refresh does nothing while refreshView is null.
        if(refreshView == null ) {
            return;
        }
        if(holdPage!= null) {
            // The load type is set before obtainDataWithNet so the fetch sees it; both flags are
            // passed as true.
            this.holdPage.setLoadType(1001);
            this.obtainDataWithNet(true, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a ReaderBaseActivity, or this cast throws.
        handler = ((ReaderBaseActivity) getFromActivity()).getHandler();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= super.onCreateView(inflater,container,savedInstanceState);
        // Enabled for every channel once super has built refreshView; initListView enables it
        // again on the Honor or Huawei channel check.
        refreshView.setPullToRefreshEnabled(true);
        refreshView.setOnRefreshListener(new ListPageCallback() {
            @Override
            public void onRefresh() {
                refreshView.prepareRefresh();
                refresh();
            }

            @Override
            public void onRefreshCancel() {
            }

            @Override
            public void onStateChanged(int scrollState) {
                // Scroll state 0 restores the exclusive recommendation title and 1 blanks it;
                // other states leave the title as it is.
                if(scrollState == 0){
                    getHandler2(NativePageFragmentforExclusiveRecommend.this).post(() -> restoreDefaultTitle());
                } else if (scrollState == 1) {
                    getHandler2(NativePageFragmentforExclusiveRecommend.this).post(() -> clearTitle());
                }
            }

            @Override
            public void onRefreshComplete() {
                getHandler2(NativePageFragmentforExclusiveRecommend.this).post(() -> restoreTitle());
            }

            private void restoreTitle() {
                ((ReaderBaseActivity)getFromActivity()).getReaderActionBar().setTitle(getResources().getString(R.string.exclusive_recommend_title));
            }
            private void restoreDefaultTitle() {
                ((ReaderBaseActivity)getFromActivity()).getReaderActionBar().setTitle(getResources().getString(R.string.exclusive_recommend_title));
            }
            private void clearTitle() {
                ((ReaderBaseActivity)getFromActivity()).getReaderActionBar().setTitle("");
            }
        });
        return view;
    }

    @Override
    public void initListView(View v, boolean refresh) {
        super.initListView(v,refresh);
        if(ChannelChecker.isHonorOrHuawei()){
            refreshView.setPullToRefreshEnabled(true);
        }
    }

    public static Handler getHandler2(NativePageFragmentforExclusiveRecommend fragment) {
        return fragment.handler;
    }
}
