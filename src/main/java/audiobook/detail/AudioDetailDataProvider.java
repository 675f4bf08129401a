/*
 * Supplies data for the audiobook detail page. It builds the request URL from the book id,
 * schedules loading on the caller's Handler, and turns the request and response held by
 * BaseDataProvider into page items. loadDataDelayed posts loadDataNow 300 ms later, and
 * loadDataNow hands this provider to ReaderDataLoader with load type 2.
 */
package audiobook.detail;

import android.os.Handler;
import android.util.Log;

import app.api.ApiUrls;
import app.audiodetail.AudioDetailItems;
import app.bookstore.base.BaseDataProvider;

import com.qq.reader.audiobook.detailpage.bean.AudioDetailProviderRequestBean;
import com.qq.reader.audiobook.detailpage.bean.AudioDetailProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;

import java.util.ArrayList;

import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;

/**
 * 有声书详情页 dataProvider, 负责请求+解析
 *
 */
public class AudioDetailDataProvider extends BaseDataProvider<AudioDetailProviderRequestBean, AudioDetailProviderResponseBean> {
    // 构造
    public AudioDetailDataProvider(AudioDetailProviderRequestBean requestModel) {
        super(requestModel, AudioDetailProviderResponseBean.class);
    }


    @Override
    public void fetchData() {
        // A fresh list is made on each call, so repeated calls replace the items instead of
        // stacking duplicates.
        listeners = new ArrayList<>();
        listeners.addAll(AudioDetailItems.buildItems(request, response));
    }

    /**
     * 构建请求 url
     */
    @Override
    public String buildUrl(AudioDetailProviderRequestBean requestModel) {
        // The id follows the base with no separator; for example, mediaBookId 42 yields the base
        // URL immediately followed by 42.
        String url = ApiUrls.AUDIO_BOOK_DETAIL_URL + requestModel.mediaBookId;
        Log.d("AudioBookDetailDataProv", "composePageUrl: 调用: 请求地址: " + url);
        return url;
    }

    private void loadDataNow(Handler handler) {
        ReaderDataLoader.getInstance().loadData(this, new DetailRequestParams(handler).setLoadType(2));
    }

    public void loadDataDelayed(Handler handler) {
        if (handler == null) {
            Log.e("AudioBookDetailDataProv", "loadData: handler 传入为空, 需要注意!!");
            return;
        }
        // The load runs on the handler's thread after 300 ms, and the lambda reuses the same
        // handler for the request parameters.
        handler.postDelayed(() -> loadDataNow(handler), 300);
    }


}
