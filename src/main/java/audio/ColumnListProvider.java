/*
 * Loads a paged audio column list. Each load either resets or advances pagestamp on the shared
 * request bean, then buildUrl turns five of the bean's fields into a query string, and fetchData
 * converts the response through AudioColumnParser. loadData posts requestPage to the caller's
 * Handler with a 300 ms delay, and requestPage passes this provider to ReaderDataLoader. The page
 * number therefore lives in the request bean between loads.
 */
package audio;

import android.os.Handler;
import android.util.Log;

import app.api.ApiUrls;
import app.audiobook.AudioColumnParser;
import app.bookstore.base.BaseDataProvider;

import com.qq.reader.audiobook.home.bean.AudioColumnListRequestBean;
import com.qq.reader.audiobook.home.bean.AudioColumnListResponseBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;

import java.util.ArrayList;

import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;

/**
 * 音频栏目列表
 */
public class ColumnListProvider extends BaseDataProvider<AudioColumnListRequestBean, AudioColumnListResponseBean> {

    /**
     * 添加 AudioColumnListRequestBean 标识输入类型
     *
     * 添加 AudioColumnListResponseBean 标识输出类型
     */
    public ColumnListProvider(AudioColumnListRequestBean request) {
        super(request, AudioColumnListResponseBean.class);
    }

    @Override
    public void fetchData() {

        // A fresh list replaces the previous one, so items from earlier pages are not kept here.
        listeners = new ArrayList<>();
        // 进行数据构建和赋值
        listeners.addAll(AudioColumnParser.parseColumnItems(request, response));
    }

    @Override
    public String buildUrl(AudioColumnListRequestBean provideRequestBean) {
        // Fields are joined in a fixed order by string concatenation, so a null field shows up as
        // the text null. Example: pagestamp 2 ends the address with "&pagestamp=2".
        String pageUrl = ApiUrls.audioColumnListUrl;
        pageUrl += "?actionTag=" + provideRequestBean.actionTag;
        pageUrl += "&actionId=" + provideRequestBean.actionId;
        pageUrl += "&actionFlag=" + provideRequestBean.actionFlag;
        pageUrl += "&action=" + provideRequestBean.action;
        pageUrl += "&pagestamp=" + provideRequestBean.pagestamp;
        Log.d("WelriVanChannelDP", "composePageUrl: 调用: 请求地址: " + pageUrl);
        return pageUrl;
    }

    /**
     * 快捷方法: 延时后加载数据
     *
     * @param handler 消息对象
     * @param loadPage 是否增加页码
     */
    public void loadData(Handler handler, boolean loadPage) {

        // A null Handler only logs an error, and pagestamp is left unchanged.
        if (handler == null) {

            Log.e("WelriVanChannelDP", "loadData: handler 传入为空, 需要注意!!");
            return;
        }

        // 延时 300ms 后请求
        handler.postDelayed(() -> requestPage(loadPage, handler), 300);
    }

    /**
     * Runs on the handler's thread 300 ms after loadData. pagestamp is set before loading because
     * buildUrl reads it.
     */
    private void requestPage(boolean loadPage, Handler handler) {

        // 如果原来存在, 说明页码需要递增
        if (loadPage && request != null) {
            // The page is advanced when the task runs, not when loadData is called. Example:
            // pagestamp 1 with loadPage true becomes 2, and any call with loadPage false starts
            // again at 1.
            request.pagestamp = request.pagestamp + 1;
        } else {
            request.pagestamp = 1;
        }

        // 直接调用loadData 加载数据
        ReaderDataLoader.getInstance().loadData(this,
                new DetailRequestParams(handler).setLoadType(2));
    }
}
