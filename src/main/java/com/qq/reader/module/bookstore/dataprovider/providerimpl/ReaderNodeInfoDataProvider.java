/*
 * Loads one node's channel data and turns it into display items in listeners. setNodeId must give
 * a non-negative id before loadNodeInfo, which otherwise returns without loading. The load is
 * queued on the IO scheduler with the caller's handler and cache mode. buildUrl adds sex, index,
 * login id, tab type, recommend flag, nodeId and, when set, bookType. When the parsed bean has no
 * item list, fetchData parses the raw response again and wraps a lone dataItemList object in an
 * array before it builds the items.
 */
package com.qq.reader.module.bookstore.dataprovider.providerimpl;

import android.os.Handler;
import android.util.Log;


import app.bookstore.BookstoreUrls;
import app.channel.ChannelDataItemBuilder;
import app.bookstore.base.BaseDataProvider;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import json.JsonParser;
import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;
import reader.util.ReaderSettings;

public class ReaderNodeInfoDataProvider extends BaseDataProvider<CommonProviderRequestBean, ChannelProviderResponseBean> {
    private static final String TAG = "ReaderNodeInfoDataPro";
    /**
     * -1 means no book type, and buildUrl then leaves the parameter out.
     */
    public int bookType = -1;
    /**
     * Stays negative until setNodeId is called, and loadNodeInfo will not load while it is
     * negative.
     */
    public int nodeId = -1;

    public ReaderNodeInfoDataProvider(CommonProviderRequestBean request) {
        super(request, ChannelProviderResponseBean.class);
    }

    @Override
    public void fetchData() {
        // Rebuilt on each call, so items never pile up across loads.
        this.listeners = new ArrayList();

        // Parses again only when a response exists but its item list is null; with no response at
        // all, the builder gets null.
        if (this.response != null && ((ChannelProviderResponseBean) this.response).getDataItemBeanList() == null) {
            try {
                this.response = (ChannelProviderResponseBean) JsonParser.fromJson(rawResponse, ChannelProviderResponseBean.class);
                JSONObject jsonObject = new JSONObject(rawResponse);
                // If dataItemList is missing, get throws, and the catch keeps the response parsed
                // just above.
                Object dataItemList = jsonObject.get("dataItemList");
                if (dataItemList instanceof JSONObject) {
                    // Gson reads the list only from an array, so a single object is put in one.
                    jsonObject.put("dataItemList", new JSONArray().put(dataItemList));
                    // For example, {"dataItemList":{...}} becomes {"dataItemList":[{...}]} and is
                    // parsed again.
                    this.response = JsonParser.fromJson(jsonObject.toString(), ChannelProviderResponseBean.class);
                }

            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
        // Runs even when parsing failed, passing whatever response is held.
        this.listeners.addAll(ChannelDataItemBuilder.buildDataItems(this.request, this.response));
    }

    @Override
    public String buildUrl(CommonProviderRequestBean request) {
        StringBuilder sb = new StringBuilder();
        sb.append(BookstoreUrls.commonNodeInfoUrl);

        // Sex 3 is replaced by the user's mixed preference.
        if (request.sex == 3) {
            sb.append("&sex=");
            sb.append(CommonConfig.getUserPreferMixing());
        } else {
            sb.append("&sex=");
            sb.append(request.sex);
        }
        sb.append("&index=");
        sb.append(request.index);
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            sb.append("&uid=");
            sb.append(ServiceLocator.getService(LoginService.class).getLoginUIN());
        }
        sb.append("&type=");
        sb.append(request.tabType);
        // This endpoint uses recommendFlag, where the stream URLs use recommend_flag.
        sb.append("&recommendFlag=");
        sb.append(ReaderSettings.getReadRecommendFlag());
        sb.append("&nodeId=");
        sb.append(nodeId);
        if (bookType != -1) {
            sb.append("&bookType=");
            sb.append(bookType);
        }
        String urlString = sb.toString();
        Log.d(TAG, "composePageUrl: 调用: 请求地址: " + urlString);
        return urlString;
    }

    public void loadNodeInfo(final Handler handler, final int dataType) {
        // A null handler is logged and nothing loads.
        if (handler == null) {
            Log.d(TAG, "loadData: handler 传入为空, 需要注意!!");
            return;
        }
        if (nodeId < 0) {
            return;
        }
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                // The caller's dataType is passed through as the cache mode.
                ReaderDataLoader.getInstance().loadData(ReaderNodeInfoDataProvider.this,
                        new DetailRequestParams(handler).setCacheMode(dataType));
            }
        });
    }


    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
