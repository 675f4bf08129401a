package com.qq.reader.module.bookstore.dataprovider;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;

import app.bookstore.BookstoreUrls;

/**
 * Fetches another page of one column ("换一换" / load more): the column's node, page index and
 * size. The answer is the column's DataItemBean.
 */
public class GetDataByNodeIdTask extends ReaderProtocolJSONTask {

    public GetDataByNodeIdTask(NetTaskListener listener, CommonProviderRequestBean request) {
        super(listener);
        mUrl = BookstoreUrls.getUrl + "nodeId=" + request.mPageId
                + "&type=" + request.tabType
                + "&sex=" + request.sex
                + "&index=" + request.index
                + "&pageSize=" + request.pageSize
                + "&recommendFlag=" + request.recommendFlag;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
