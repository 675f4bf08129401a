package com.qq.reader.service.pay;

import android.app.Activity;

import component.ComponentInitializer;

/**
 * 支付模块对外的常量：把支付结果码换成页面返回的结果码。
 */
public interface IPayArouterService extends ComponentInitializer {

    /**
     * @param code 支付结果码（0 成功，-3 取消，-6 需要重新登录）
     * @return 页面返回的结果码，不认识的结果码为 -1
     */
    int getPayConstants(Activity activity, int code);
}
