/*
 * Fetches premium content pages and turns each response into cards. loadData posts startLoad to
 * the given handler, and the shared ReaderDataLoader then requests the URL from buildUrl.
 * fetchData replaces the card list with the new page and records the returned pagestamp as the
 * next page index.
 */
package com.qq.reader.module.discovery.premiumcontent;

import android.os.Handler;
import android.util.Log;

import app.bookstore.base.BaseDataProvider;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.request.DetailRequestParams;

import java.util.ArrayList;

public class PremiumContentLoader extends BaseDataProvider<PremiumContentRequstBean, PremiumContentResponseBean> {

    public boolean hasMore = true;

    public PremiumContentLoader(PremiumContentRequstBean data) {
        super(data, PremiumContentResponseBean.class);
    }

    private void startLoad(Handler handler) {
        ReaderDataLoader.getInstance().loadData(this, new DetailRequestParams(handler).build(0));
    }

    @Override
    public void fetchData() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // The list is cleared first, so it holds only the latest page's cards.
        listeners.clear();
        // After this, the response's pagestamp becomes request.pageIndex, and a pagestamp of 1
        // turns hasMore off.
        listeners.addAll(PremiumContentBuilder.getInstance().buildCards(request, response));

        // 当前分页数索引
        request.pageIndex = response.getBody().getPagestamp();
        // 判断是否还有下一页
        if (response.getBody().getPagestamp() == 1) {
            this.setHasMore(false);
        }
    }

    @Override
    public String buildUrl(PremiumContentRequstBean data) {
        String type = data.getFragmentType();
        int pageIndex = data.pageIndex;
        String preSignal = data.getPreSignal();
        StringBuilder mUrl = new StringBuilder();
        mUrl.append(String.format("readflow/articles?type=%s", type));
        // Only indexes above 1 add a pagestamp parameter. For example, type "x", index 2 and a
        // null signal give readFlowUrl + "readflow/articles?type=x&pagestamp=2".
        if (pageIndex > 1) {
            mUrl.append("&pagestamp=");
            mUrl.append(pageIndex);
        }
        // 注入分页所需要的特殊参数
        if (preSignal != null) {
            mUrl.append("&signal=");
            mUrl.append(preSignal);
        }
        return StringConstants.readFlowUrl + mUrl;
    }


    public void loadData(final Handler handler) {
        // With a null handler, nothing is loaded and only an error is logged.
        if (handler == null) {
            Log.e("PremiumContentProvider", "loadData: handler 传入为空, 需要注意!!");
            return;
        }
        // The load starts 10 ms later on the handler's thread.
        handler.postDelayed(() -> startLoad(handler), 10L);
    }

    @Override
    public void setExpireTime(long expireTime) {
        // The value is scaled by 1000 before it is stored, so 30 becomes 30000 and 0 stays 0.
        this.expireTime = expireTime * 1000;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
