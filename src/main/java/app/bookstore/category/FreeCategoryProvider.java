/*
 * Supplies data for a free-books category page and uses the same load flow as the other category
 * providers. loadDataDelayed posts requestData to the handler after 10 ms, ReaderDataLoader runs
 * the load, and fetchData turns the request and response into the inherited listeners list. The
 * URL path ends in a category read from the request bundle. Expiry falls back to the base rule
 * until a response exists.
 */
package app.bookstore.category;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.bookstore.base.BaseDataProvider;

import com.qq.reader.module.bookstore.bean.FreeCategoryItemBuilder;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryProviderRequestBean;
import com.qq.reader.module.bookstore.bean.NativeFreeCategoryProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;

import java.util.ArrayList;

import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;

import url.UrlBuilder;

public class FreeCategoryProvider extends BaseDataProvider<NativeBookCategoryProviderRequestBean, NativeFreeCategoryProviderResponseBean> {

    /**
     * Logs use BookCategoryProvider's simple name as their tag.
     */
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
        // Clearing first means repeated calls replace the items instead of stacking them.
        listeners.clear();
        listeners.addAll(FreeCategoryItemBuilder.collectFreeCategoryItems(request, response));
    }

    /**
     * @return 返回true表示数据已经过期
     */
    @Override
    public boolean isExpired() {
        // Before a response arrives, the base class decides. After that, the response's expire
        // time in seconds is scaled, so 120 becomes 120000 ms, and compared with the clock.
        if (response != null) {
            return response.getExpireTime() * 1000L <= System.currentTimeMillis();
        }
        return super.isExpired();
    }

    @Override
    public String buildUrl(NativeBookCategoryProviderRequestBean dataListBean) {
        UrlBuilder action = new UrlBuilder(new Bundle());
        // The bundle value is added straight after the last slash. If the key is missing,
        // getString returns null and the path ends in the text null.
        String path = "category/cooperate/freebooks/category/" + dataListBean.bundle.getString("URL_BUILD_PERE_CATEGORY");
        return action.buildUrl(path);
    }

    /**
     * 延迟 10ms 后在 handler 所在线程请求数据
     *
     * @param handler            ui执行的线程
     */
    public void loadDataDelayed(final Handler handler, boolean needToDownloadData) {
        // With a null handler, an error is logged and nothing is posted.
        if (handler == null) {
            Log.e(TAG, "loadData: handler 传入为空, 需要注意!!");
            return;
        }
        handler.postDelayed(() -> requestData(handler), 10L);
    }

    public FreeCategoryProvider(NativeBookCategoryProviderRequestBean request) {
        super(request, NativeFreeCategoryProviderResponseBean.class);
    }

}
