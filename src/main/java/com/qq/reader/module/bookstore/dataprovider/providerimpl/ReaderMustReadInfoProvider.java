/*
 * Fetches must-read banner info for the user's web sex preference and copies its text, current
 * period, period start time, history flag and preference into public fields. loadInfo queues a
 * loader run on the IO scheduler that reports to the caller's handler. fetchData fills the fields
 * from the raw response, and the getters read them back. A null bean, a non-zero code, a missing
 * body or a parse error leaves every field as it was.
 */
package com.qq.reader.module.bookstore.dataprovider.providerimpl;

import android.os.Handler;

import app.bookstore.base.BaseDataProvider;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ReadRequiredInfoResBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.tencent.mars.xlog.Log;

import json.JsonParser;
import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;

public class ReaderMustReadInfoProvider extends BaseDataProvider<ChannelProviderRequestBean, ReadRequiredInfoResBean> {

    // When set, the next load uses cache mode 0 once and the flag is cleared.
    public static boolean forceReload;

    /**
     * These fields hold their defaults (null, 0 and false) until a response with code 0 and a body
     * is parsed.
     */
    public String showText;
    public String currentPeriod;
    public long currentPeriodStartTime;
    public boolean showHistory;
    public int prefer;

    public ReaderMustReadInfoProvider() {
        super(null, ReadRequiredInfoResBean.class);
    }


    @Override
    public String getPostBody() {
        // The body is empty; the only parameter travels in the URL even though the method is POST.
        return "";
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Override
    public String buildUrl(ChannelProviderRequestBean request) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringConstants.SERVER_URL);
        sb.append("mustreadRank/bannerInfo");
        sb.append("?sex=");
        // Sex comes from the global setting because this provider is built with a null request.
        sb.append(CommonConfig.getWebUserLike());
        return sb.toString();
    }


    @Override
    public void fetchData() {
        try {
            ReadRequiredInfoResBean bean = JsonParser.fromJson(rawResponse, ReadRequiredInfoResBean.class);
            if (bean == null) {
                return;
            }
            // A non-zero code or a missing body returns before any field is touched.
            if (bean.getCode() != 0 || bean.getBody() == null) {
                return;
            }
            showText = bean.getBody().getShowText();
            currentPeriod = bean.getBody().getCurrentPeriod();
            showHistory = bean.getBody().isShowHistory();
            prefer = bean.getBody().getPrefer();
            currentPeriodStartTime = bean.getBody().getCurrentPeriodStartTime();
        } catch (Exception e) {
            Log.d("ReadRequiredDataProvider", "fill data err " + e.getMessage());
        }
    }

    public void loadInfo(final Handler handler, final int dataType) {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                // The flag is static and is cleared here on the IO thread, so one forced load by
                // any instance clears it for all of them.
                if (forceReload) {
                    ReaderDataLoader.getInstance().loadData(ReaderMustReadInfoProvider.this,
                            new DetailRequestParams(handler).setCacheMode(0));
                    forceReload = false;
                } else {
                    // Otherwise the caller's dataType is passed through as the cache mode.
                    ReaderDataLoader.getInstance().loadData(ReaderMustReadInfoProvider.this,
                            new DetailRequestParams(handler).setCacheMode(dataType));
                }
            }
        });
    }

    public String getCurrentPeriod() {
        return currentPeriod;
    }

    public long getCurrentPeriodStartTime() {
        return currentPeriodStartTime;
    }

    public int getPrefer() {
        return prefer;
    }
}
