/*
 * Pages through the must-read rank list for one sex and period, ten books a page. loadPage stores
 * the wanted page in nextPage and queues a loader run with cache mode 0. buildUrl reads nextPage
 * as pageNo, and fetchData then overwrites nextPage with the server's next page and bookList with
 * that page's books. A page number of 0 or below stops paging without a request.
 */
package com.qq.reader.module.bookstore.dataprovider.providerimpl;

import android.os.Handler;

import app.bookstore.base.BaseDataProvider;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ReadRequiredRankResBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.tencent.mars.xlog.Log;

import java.util.List;

import json.JsonParser;
import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;

public class ReaderMustReadMoreDataProvider extends BaseDataProvider<ChannelProviderRequestBean, ReadRequiredRankResBean> {

    public final String sex;
    public int period;
    public List<DataItemElement> bookList;
    /**
     * Stays -1 until a page is requested; after a load it holds the next page reported by the
     * server.
     */
    public int nextPage = -1;


    public ReaderMustReadMoreDataProvider(String sex, int period) {
        super(null, ReadRequiredRankResBean.class);
        this.sex = sex;
        this.period = period;
    }

    @Override
    public String getPostBody() {
        return "";
    }

    @Override
    public String getHttpMethod() {
        return "GET";
    }

    @Override
    public void fetchData() {
        try {
            ReadRequiredRankResBean bean = JsonParser.fromJson(rawResponse, ReadRequiredRankResBean.class);
            // With no body, nextPage keeps the requested page and bookList keeps the previous
            // page.
            if (bean.getBody() == null) {
                return;
            }
            nextPage = bean.getBody().getNextPage();
            // Replaced rather than appended, so bookList holds only the latest page.
            bookList = bean.getBody().getBookList();
        } catch (Exception e) {
            Log.d("ReaderMustMoreDataProvider", "fill data err " + e.getMessage());
        }
    }

    @Override
    public String buildUrl(ChannelProviderRequestBean request) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringConstants.SERVER_URL);
        sb.append("mustreadRank/queryBookList?");
        if (period > 0) {
            sb.append("period=" + period);
        } else {
            sb.append("latest=1");
        }
        sb.append("&pageNo=");
        // Comes from loadPage before the load runs; for example, loadPage(h, 3) gives pageNo=3.
        sb.append(nextPage);
        sb.append("&pageSize=" + 10);
        sb.append("&sex=" + sex);
        return sb.toString();
    }

    public void loadPage(final Handler handler, int pageNo) {
        // Stored even when the load is skipped, so getNextPage then returns the value that was
        // turned down.
        nextPage = pageNo;
        if (pageNo <= 0) {
            return;
        }
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                ReaderDataLoader.getInstance().loadData(ReaderMustReadMoreDataProvider.this,
                        new DetailRequestParams(handler).setCacheMode(0));
            }
        });
    }

    public List<DataItemElement> getBookList() {
        return bookList;
    }

    public int getNextPage() {
        return nextPage;
    }
}
