/*
 * Builds a JSON protocol task that lists limit-time discounts from sequence 0. It reads
 * CommonConfig.getWebUserLike once at construction and sends the result as the sex parameter.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class LimitTimeDiscountQueryTask extends ReaderProtocolJSONTask {

    public LimitTimeDiscountQueryTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = StringConstants.LIMIT_TIME_DISCOUNT_URL + "/list?seq=0&sex=" + CommonConfig.getWebUserLike();
    }
}
