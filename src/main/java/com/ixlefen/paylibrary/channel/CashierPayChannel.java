/*
 * Hands the order info to OplusPayApi.pay and turns its code and message into the channel result.
 */
package com.ixlefen.paylibrary.channel;

import com.oplus.pay.opensdk.OplusPayApi;

/**
 * 现金支付：交给系统收银台（OPLUS 支付）。
 */
public class CashierPayChannel extends YWPayBaseChannel {

    @Override
    public void platformPay(String orderInfo) {
        OplusPayApi.pay(activity, orderInfo, (code, msg) -> platformPayFinish(new YWPayChannelResult(code, msg)));
    }
}
