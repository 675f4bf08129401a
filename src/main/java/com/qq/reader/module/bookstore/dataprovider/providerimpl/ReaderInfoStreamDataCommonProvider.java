/*
 * Loads pages of a common info stream for one node. setNodeId and, when wanted, setBookType fill
 * the fields that buildUrl adds to the common feed URL. loadNextPage raises the request index and
 * queues a POST load with cache mode 1 on ReaderDataLoader. fetchData turns each response into a
 * fresh item list through ChannelDataItemBuilder. resetIndex sets the index to -1, so the next
 * page loaded is index 0.
 */
package com.qq.reader.module.bookstore.dataprovider.providerimpl;

import android.os.Handler;
import android.util.Log;


import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;
import com.qq.reader.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import app.bookstore.BookstoreUrls;
import app.bookstore.base.BaseDataItem;
import app.bookstore.base.BaseDataProvider;
import app.channel.ChannelDataItemBuilder;
import reader.util.ReaderSettings;

public class ReaderInfoStreamDataCommonProvider extends BaseDataProvider<CommonProviderRequestBean, ChannelProviderResponseBean> {

    /**
     * Stays -1 until setNodeId is called; while it is negative, loadNextPage loads nothing.
     */
    public int nodeId = -1;
    /**
     * While -1, bookType is left out of the URL.
     */
    public int bookType = -1;

    public ReaderInfoStreamDataCommonProvider(CommonProviderRequestBean request) {
        super(request, ChannelProviderResponseBean.class);
    }

    @Override
    public void fetchData() {
        // A fresh list on each fetch, so each page's items replace the previous ones.
        listeners = new ArrayList<>();

        List<BaseDataItem> items = ChannelDataItemBuilder.buildDataItems(
                request, response);
        listeners.addAll(items);
    }


    @Override
    public String getHttpMethod() {
        return "POST";
    }


    @Override
    public String buildUrl(CommonProviderRequestBean request) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(BookstoreUrls.commonFeedUrl);

        // A sex of 3 is not sent as is; the value from CommonConfig.getUserPreferMixing() takes
        // its place.
        if (request.sex == 3) {
            urlBuilder.append("&sex=" + CommonConfig.getUserPreferMixing());
        } else {
            urlBuilder.append("&sex=" + request.sex);
        }

        urlBuilder.append("&index=" + request.index);

        // uid is added only for a logged-in user.
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            urlBuilder.append("&uid=" + ServiceLocator.getService(LoginService.class).getLoginUIN());
        }

        // The type parameter carries the request's tabType.
        urlBuilder.append("&type=" + request.tabType);

        urlBuilder.append("&recommendFlag=" + ReaderSettings.getReadRecommendFlag());
        urlBuilder.append("&nodeId=" + nodeId);
        if (bookType != -1) {
            urlBuilder.append("&bookType=" + bookType);
        }

        String ret = urlBuilder.toString();
        Log.d("ReaderInfoStreamDataPro", "composePageUrl: 调用: 请求地址: " + ret);
        return ret;
    }

    public void loadNextPage(final Handler handler){

        if (handler == null) {
            Log.e("ReaderInfoStreamDataPro", "loadData: handler 传入为空, 需要注意!!");
            return;
        }

        // Returns silently, without raising the index, until a node id of 0 or more is set.
        if (nodeId < 0) {
            return;
        }

        if (request != null) {
            // Raised before queuing, so the load asks for the next page.
            ++((CommonProviderRequestBean) request).index;
        }

        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                ReaderDataLoader.getInstance().loadData(ReaderInfoStreamDataCommonProvider.this,
                        new DetailRequestParams(handler).setCacheMode(1));
            }
        });
    }

    public void resetIndex() {
        // -1 makes the next loadNextPage ask for index 0.
        if (request != null) {
            ((CommonProviderRequestBean) request).index = -1;
        }

    }


    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }
}
