/*
 * Sends a JSON request to the subscribeCoupon path under the base URL, handing the caller's
 * listener to the parent constructor to receive the response.
 */
package com.qq.reader.bookhandle.buy.task;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;

public class GetSubscribeCouponTask extends ReaderProtocolJSONTask {

    public GetSubscribeCouponTask(NetTaskListener mListener) {
        super(mListener);
        mUrl = StringConstants.baseUrl + "/coupon/subscribeCoupon";
    }
}
