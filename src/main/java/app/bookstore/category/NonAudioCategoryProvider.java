/*
 * Supplies data for non-audio category pages and loads them the same way as the other providers. A
 * delayed post to the handler starts requestData, ReaderDataLoader runs the load, and fetchData
 * refills the inherited listeners from the request and response. setExpireTime stores expiry in
 * milliseconds. The URL is built from the request's own bundle instead of an empty one.
 */
package app.bookstore.category;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.bookstore.base.BaseDataProvider;

import com.qq.reader.module.bookstore.bean.NativeBookCategoryProviderRequestBean;
import com.qq.reader.module.bookstore.bean.NativeNonAudioCategoryProviderResponseBean;
import com.qq.reader.module.bookstore.bean.NonAudioCategoryItemBuilder;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;

import java.util.ArrayList;

import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;

import url.UrlBuilder;

public class NonAudioCategoryProvider extends BaseDataProvider<NativeBookCategoryProviderRequestBean, NativeNonAudioCategoryProviderResponseBean> {

    public static final String TAG = BookCategoryProvider.class.getSimpleName();

    /**
     * 请求Provider提供的数据
     *
     * @param handler 传入回调Handler用于主线程数据回调
     */
    private void requestData(Handler handler) {
        Log.i(TAG, "request data");
        DetailRequestParams params = new DetailRequestParams(handler);
        ReaderDataLoader.getInstance().loadData(this, params.build(2));
    }

    @Override
    public void fetchData() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Clearing first makes each call replace the earlier items.
        listeners.clear();
        listeners.addAll(NonAudioCategoryItemBuilder.collectNonAudioCategoryItems(request, response));
    }

    /**
     * @param timeSeconds *1000 转换成毫秒
     */
    @Override
    public void setExpireTime(long timeSeconds) {
        // Callers pass seconds, and the value is stored in milliseconds, so 300 is kept as 300000.
        expireTime = timeSeconds * 1000L;
    }

    @Override
    public String buildUrl(NativeBookCategoryProviderRequestBean dataListBean) {
        // The audio page name gets the fixed audio path, whatever the bundle holds.
        if ("BookLibCategory_audio".equals(dataListBean.pageName)) {
            UrlBuilder userAction = new UrlBuilder(new Bundle());
            return userAction.buildUrl("audio-category/get/5?");
        }
        // Here the request's bundle goes to UrlBuilder in place of the empty Bundle used by the
        // audio branch.
        UrlBuilder action = new UrlBuilder(dataListBean.bundle);
        // The logged URL is built in a separate call with the same path as the returned one.
        com.tencent.mars.xlog.Log.e("dev", "action.buildUrl(perUrl) = " + action.buildUrl("queryOperation?"));
        return action.buildUrl("queryOperation?");
    }

    /**
     * 延迟 10ms 后在 handler 所在线程请求数据
     *
     * @param handler            ui执行的线程
     */
    public void loadDataDelayed(final Handler handler, boolean needToDownloadData) {
        // With a null handler, an error is logged and no request is posted.
        if (handler == null) {
            Log.e(TAG, "loadData: handler 传入为空, 需要注意!!");
            return;
        }
        handler.postDelayed(() -> requestData(handler), 10L);
    }

    public NonAudioCategoryProvider(NativeBookCategoryProviderRequestBean request) {
        super(request, NativeNonAudioCategoryProviderResponseBean.class);
    }

}
