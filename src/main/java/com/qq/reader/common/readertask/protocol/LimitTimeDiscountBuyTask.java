/*
 * Builds a JSON protocol task against the limit-time discount URL and picks either the prepare
 * path or the plain buy path from the type constant.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class LimitTimeDiscountBuyTask extends ReaderProtocolJSONTask {

    public static final int LIMIT_TYPE_PREPARE = 1;
    public static final int LIMIT_TYPE_BUY = 2;
    public LimitTimeDiscountBuyTask(String bid, int type, NetTaskListener netTaskListener) {
        super(netTaskListener);
        // For any type other than LIMIT_TYPE_PREPARE or LIMIT_TYPE_BUY, this constructor assigns
        // nothing to mUrl.
        if (type == LIMIT_TYPE_PREPARE) {
            this.mUrl = StringConstants.LIMIT_TIME_DISCOUNT_URL + "/prepare?bid=" + bid;
        } else if (type == LIMIT_TYPE_BUY) {
            this.mUrl = StringConstants.LIMIT_TIME_DISCOUNT_URL + "?bid=" + bid;
        }
    }
}
