/*
 * Supplies data for a book-category page. It builds the request URL, starts a load through the
 * shared ReaderDataLoader, and turns the response into list items. loadDataDelayed posts
 * requestData to the given handler after 10 ms, and the load params are bound to that handler.
 * fetchData rebuilds the inherited listeners list from the request and response, and isExpired
 * checks the response's expire time against the clock.
 */
package app.bookstore.category;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.bookstore.base.BaseDataProvider;

import com.qq.reader.module.bookstore.bean.BookCategoryItemBuilder;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryProviderRequestBean;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;

import java.util.ArrayList;

import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;

import url.UrlBuilder;

public class BookCategoryProvider extends BaseDataProvider<NativeBookCategoryProviderRequestBean, NativeBookCategoryProviderResponseBean> {

    public static final String TAG = "b";

    /**
     * 请求Provider提供的数据
     *
     * @param handler 传入回调Handler用于主线程数据回调
     */
    private void requestData(Handler handler){
        DetailRequestParams params = new DetailRequestParams(handler);
        ReaderDataLoader.getInstance().loadData(this, params.build(2));
    }
    /**
     * @return 返回true表示数据已经过期
     */
    @Override
    public boolean isExpired() {
        // The expire time is in seconds and is scaled to milliseconds, so 60 becomes 60000 before
        // it is compared with currentTimeMillis. response is read without a null check, so it must
        // be loaded before this is called.
        return response.getExpireTime() * 1000L <= System.currentTimeMillis();
    }

    @Override
    public void fetchData() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Clearing before addAll makes each call replace the earlier items instead of adding to
        // them.
        listeners.clear();
        listeners.addAll(BookCategoryItemBuilder.collectBookCategoryItems(request, response));
    }

    /**
     * 拼接分类请求地址
     */
    @Override
    public String buildUrl(NativeBookCategoryProviderRequestBean dataListBean) {
        // The audio page ignores the category flag and always uses a fixed audio-category path.
        if ("BookLibCategory_audio".equals(dataListBean.pageName)) {
            UrlBuilder action = new UrlBuilder(new Bundle());
            return action.buildUrl("audio-category/get/5?");
        }
        UrlBuilder action = new UrlBuilder(new Bundle());
        String url = action.buildUrl("queryOperation?");
        StringBuffer stringBuffer = new StringBuffer(url);
        // Other pages add categoryFlag after the queryOperation path's trailing '?'. A flag of 3
        // gives whatever UrlBuilder returned followed by categoryFlag=3.
        stringBuffer.append("categoryFlag=").append(dataListBean.urlBuildPereCategory);
        return stringBuffer.toString();
    }

    /**
     * 延迟 10ms 后在 handler 所在线程请求数据
     *
     * @param handler            ui执行的线程
     */
    public void loadDataDelayed(final Handler handler, boolean needToDownloadData) {
        // With a null handler, an error is logged and no request is ever posted.
        if (handler == null) {
            Log.e(TAG, "loadData: handler 传入为空, 需要注意!!");
            return;
        }
        // requestData runs on the handler's thread after 10 ms, not during this call.
        handler.postDelayed(() -> requestData(handler), 10L);
    }


    public BookCategoryProvider(NativeBookCategoryProviderRequestBean request) {
        super(request, NativeBookCategoryProviderResponseBean.class);
    }
}
