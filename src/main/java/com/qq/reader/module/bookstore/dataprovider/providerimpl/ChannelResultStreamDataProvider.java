/*
 * Feeds channel results through ReaderInfoStreamDataProvider, parsing each response as
 * ChannelProviderResult and handing back its inner data as the response bean.
 */
package com.qq.reader.module.bookstore.dataprovider.providerimpl;

import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResult;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;

public class ChannelResultStreamDataProvider extends ReaderInfoStreamDataProvider<ChannelProviderResult> {
    public ChannelResultStreamDataProvider(CommonProviderRequestBean commonRequest) {
        super(commonRequest, ChannelProviderResult.class);
    }

    @Override
    public ChannelProviderResponseBean getResponseBean() {
        // Overrides the parent's plain cast, so fetchData builds items from the unwrapped data;
        // returns null before any response.
        return super.response != null ? ((ChannelProviderResult) super.response).getData() : null;
    }
}
