/*
 * Wraps ReaderChannelDataProvider so that responses are parsed as ChannelProviderResult and the
 * result's inner data is returned as the response bean. The two-argument constructor passes false
 * for requestLocalCache.
 */
package com.qq.reader.module.bookstore.dataprovider.providerimpl;

import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResult;

public class ChannelResultDataProvider extends ReaderChannelDataProvider<ChannelProviderResult> {
    public ChannelResultDataProvider(ChannelProviderRequestBean request, boolean initDingConfig, boolean requestLocalCache) {
        super(request, ChannelProviderResult.class,initDingConfig, requestLocalCache);
    }

    public ChannelResultDataProvider(ChannelProviderRequestBean request, boolean initDingConfig) {
        this(request, initDingConfig, false);
    }

    @Override
    public ChannelProviderResponseBean getResponseBean() {
        // Returns null until a response has been set; otherwise it returns the wrapper's data,
        // which may itself be null.
        return this.response != null ? ((ChannelProviderResult) this.response).getData() : null;
    }
}
