/*
 * Loads the recommendation list for a detail page with a single request and no paging. buildUrl
 * adds the request's adid to a fixed address, and fetchData builds list items through
 * AudioRecommendBuilder. loadData posts requestPage to the caller's Handler after 300 ms, and
 * requestPage passes this provider to ReaderDataLoader.
 */
package audio;

import android.os.Handler;
import android.util.Log;

import app.api.ApiUrls;
import app.audiobook.AudioRecommendBuilder;
import app.bookstore.base.BaseDataProvider;

import com.qq.reader.audiobook.home.bean.AudioDetailRecommendListRequestBean;
import com.qq.reader.audiobook.home.bean.AudioDetailRecommendListResponseBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;

import java.util.ArrayList;

import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;

/**
 * 详情页 -> 推荐列表
 */
public class RecommendListProvider extends BaseDataProvider<AudioDetailRecommendListRequestBean, AudioDetailRecommendListResponseBean> {

    /**
     * 添加 AudioDetailRecommendListRequestBean 标识输入类型
     *
     * 添加 AudioDetailRecommendListResponseBean 标识输出类型
     */
    public RecommendListProvider(AudioDetailRecommendListRequestBean request) {
        super(request, AudioDetailRecommendListResponseBean.class);
    }

    @Override
    public void fetchData() {

        // A fresh list replaces the previous one on each fetch.
        listeners = new ArrayList<>();
        // 进行数据构建和赋值
        listeners.addAll(AudioRecommendBuilder.buildItems(request, response));
    }

    @Override
    public String buildUrl(AudioDetailRecommendListRequestBean provideRequestBean) {
        String pageUrl = ApiUrls.audioDetailRecommendUrl;
        // adid is the only query parameter, so the address depends on nothing else in the bean.
        pageUrl += "?adid=" + provideRequestBean.adid;
        Log.d("AudioDetailrecommend", "composePageUrl: 调用: 请求地址: " + pageUrl);
        return pageUrl;
    }

    /**
     * 快捷方法: 延时后加载数据
     *
     * @param handler: 消息对象
     */
    public void loadData(Handler handler) {

        // A null Handler only logs an error, and no request is posted.
        if (handler == null) {

            Log.e("AudioDetailrecommend", "loadData: handler 传入为空, 需要注意!!");
            return;
        }

        // 延时 300ms 后请求
        handler.postDelayed(() -> requestPage(handler), 300);
    }

    /**
     * Nothing in the request bean changes here, so repeated loads ask for the same address.
     */
    private void requestPage(Handler handler) {

        // 直接调用loadData 加载数据
        ReaderDataLoader.getInstance().loadData(this,
                new DetailRequestParams(handler).setLoadType(2));
    }
}
