/*
 * Loads a paged home channel list. Each load sets index on the shared request bean, then buildUrl
 * sends index and actionId as query parameters, and fetchData builds list items through
 * HomeDataItemBuilder. loadData posts requestPage to the caller's Handler 300 ms later, and
 * requestPage gives this provider to ReaderDataLoader with load type 2.
 */
package audio;

import android.os.Handler;
import android.util.Log;

import app.api.ApiUrls;
import app.audiobook.HomeDataItemBuilder;
import app.bookstore.base.BaseDataProvider;

import com.qq.reader.audiobook.home.bean.WelriVanChannelRequestBean;
import com.qq.reader.audiobook.home.bean.WelriVanChannelResponseBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;

import java.util.ArrayList;

import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;

/**
 * 书城频道列表
 */
public class HomeChannelProvider extends BaseDataProvider<WelriVanChannelRequestBean, WelriVanChannelResponseBean> {

    /**
     * 添加 WelriVanChannelRequestBean 标识输入类型
     *
     * 添加 WelriVanChannelResponseBean 标识输出类型
     */
    public HomeChannelProvider(WelriVanChannelRequestBean request) {
        super(request, WelriVanChannelResponseBean.class);
    }

    @Override
    public void fetchData() {

        // A fresh list replaces the previous one each time, so earlier pages are not kept in it.
        listeners = new ArrayList<>();
        // 进行数据构建和赋值
        listeners.addAll(HomeDataItemBuilder.buildItems(request, response));
    }

    @Override
    public String buildUrl(WelriVanChannelRequestBean provideRequestBean) {
        String pageUrl = ApiUrls.welriVanChannelUrl;
        // The bean's index goes out under the name pagestamp and actionId under channelNo; for
        // example index 3 and actionId 7 give "?pagestamp=3&channelNo=7".
        pageUrl += "?pagestamp=" + provideRequestBean.index;
        pageUrl += "&channelNo=" + provideRequestBean.actionId;
        Log.d("WelriVanChannelDP", "composePageUrl: 调用: 请求地址: " + pageUrl);
        return pageUrl;
    }

    /**
     * 快捷方法: 延时后加载数据
     *
     * @param handler: 消息对象
     * @param loadPage: 是否递增页码
     */
    public void loadData(Handler handler, boolean loadPage) {

        // A null Handler only logs an error, and index is left unchanged.
        if (handler == null) {

            Log.e("WelriVanChannelDP", "loadData: handler 传入为空, 需要注意!!");
            return;
        }

        // 延时 300ms 后请求
        handler.postDelayed(() -> requestPage(loadPage, handler), 300);
    }

    /**
     * Runs on the handler's thread 300 ms after loadData. index is set before loading because
     * buildUrl reads it.
     */
    private void requestPage(boolean loadPage, Handler handler) {

        // 如果原来存在, 说明页码需要递增
        if (loadPage && request != null) {
            // Example: index 2 with loadPage true becomes 3, and loadPage false always restarts at
            // 1. Each queued task advances the page when it runs.
            request.index = request.index + 1;
        } else {
            request.index = 1;
        }

        // 直接调用loadData 加载数据
        ReaderDataLoader.getInstance().loadData(this,
                new DetailRequestParams(handler).setLoadType(2));
    }
}
