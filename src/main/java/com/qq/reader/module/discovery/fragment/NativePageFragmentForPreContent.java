package com.qq.reader.module.discovery.fragment;

import android.os.Bundle;
import android.view.View;

import com.qq.reader.ServiceLocator;
import com.qq.reader.module.bookstore.qnative.PageDataLoadService;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;

public class NativePageFragmentForPreContent extends NativePageFragmentforOther {

    @Override
    public void initListView(View view, boolean refresh) {
        super.initListView(view, refresh);
        refreshView.setPullToRefreshEnabled(true);
    }

    @Override
    public void loadNextPage() {
        // Only starts a load when loadState is 0. It is set to 1 before the request goes out, so
        // calling again while a page is loading does nothing.
        if (loadState == 0) {
            if (holdPage.hasNextPage()) {
                if(pageArgs == null) {
                    // pageArgs is copied from the page's bundle once and then reused, so keys put here stay
                    // for every later call.
                    pageArgs = new Bundle(holdPage.initialized);
                }

                long pageIndex = holdPage.getPageIndex();
                // The first page (index 0) is requested with the base arguments only. Later pages
                // add the page index and the "nextpage" signal.
                if(pageIndex != 0) {
                    pageArgs.putLong("KEY_PAGEINDEX", pageIndex);
                    pageArgs.putString("URL_BUILD_PERE_SIGNAL", "nextpage");
                }


                nextPage = ServiceLocator.getService(PageService.class).getPage(
                        pageArgs, this);

                loadState = 1;

                nextPage.setRequestId(1001);

                ServiceLocator.getService(PageDataLoadService.class).loadPageData(
                        getPageContext(), nextPage, uiHandler, false);
            } else {
                // When there is no next page, only the load-more footer is stopped.
                if (null != listView){
                    listView.stopLoadMore();
                }
            }
        }
    }

}
