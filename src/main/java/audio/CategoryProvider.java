/*
 * Supplies the audio category list: buildUrl picks one of two fixed category addresses from the
 * request's source, and fetchData turns the request and response into list items through
 * AudioCategoryConverter. loadData posts requestPage to the caller's Handler 300 ms later, and
 * requestPage hands this provider and the Handler to ReaderDataLoader with load type 2. No paging
 * state is kept, so each load asks for the same address.
 */
package audio;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.bookstore.base.BaseDataProvider;

import com.qq.reader.audiobook.home.bean.AudioCategoryConverter;
import com.qq.reader.audiobook.home.bean.NativeBookCategoryProviderRequestBean;
import com.qq.reader.audiobook.home.bean.NativeBookCategoryProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;

import java.util.ArrayList;

import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;
import url.UrlBuilder;

public class CategoryProvider extends BaseDataProvider<NativeBookCategoryProviderRequestBean, NativeBookCategoryProviderResponseBean> {

    public static final String TAG = "h";

    public CategoryProvider(NativeBookCategoryProviderRequestBean request) {

        super(request, NativeBookCategoryProviderResponseBean.class);
    }

    @Override
    public void fetchData() {

        // A fresh list replaces the previous one, so each fetch drops earlier items instead of
        // appending to them.
        listeners = new ArrayList<>();
        // 进行数据构建和赋值
        listeners.addAll(AudioCategoryConverter.buildCategoryItems(request, response));
    }

    @Override
    public String buildUrl(NativeBookCategoryProviderRequestBean provideRequestBean) {

        UrlBuilder urlBuilder = new UrlBuilder(new Bundle());
        // vip 来源的分类地址需要加上from=vip
        if ("vip".equalsIgnoreCase(provideRequestBean.getAudioFrom())) {

            return urlBuilder.buildUrl("audio-category/get/5?from=vip");
        } else {

            return urlBuilder.buildUrl("audio-category/get/5?");
        }
    }

    /**
     * 快捷方法: 延时后加载数据
     *
     * @param handler 消息对象
     * @param loadPage 未使用
     */
    public void loadData(Handler handler, boolean loadPage) {

        // A null Handler only logs an error; nothing is posted and no request is made.
        if (handler == null) {

            Log.e(TAG, "loadData: handler 传入为空, 需要注意!!");
            return;
        }

        // 延时 300ms 后请求
        handler.postDelayed(() -> requestPage(handler), 300);
    }

    private void requestPage(Handler handler) {

        // 直接调用loadData 加载数据
        ReaderDataLoader.getInstance().loadData(this,
                new DetailRequestParams(handler).setLoadType(2));
    }
}
