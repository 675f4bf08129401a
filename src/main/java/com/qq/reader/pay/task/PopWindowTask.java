/*
 * A GET task to coupon/popWindow on the coupon server. The superclass is given
 * CouponPopWindowResponse as the type to read the answer into, and the listener that receives it.
 */
package com.qq.reader.pay.task;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderResponseTask;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.pay.response.CouponPopWindowResponse;

/**
 * 主页面的优惠券弹窗：取用户当前可领的券和弹窗内容。
 */
public class PopWindowTask extends ReaderResponseTask<CouponPopWindowResponse> {

    public PopWindowTask(ResponseListener<CouponPopWindowResponse> responseListener) {
        super(CouponPopWindowResponse.class, responseListener);
        mUrl = StringConstants.COUPON_SERVER_URL + "coupon/popWindow";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
