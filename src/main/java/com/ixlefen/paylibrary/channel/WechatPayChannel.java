/*
 * Launches WeChat payment from the fields of the order JSON, reporting -2 through
 * platformPayFinish when WeChat is not installed or will not take the request.
 */
package com.ixlefen.paylibrary.channel;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信支付：用订单里的微信支付参数拉起微信。没有装微信时无法拉起，支付以失败结束。
 */
public class WechatPayChannel extends YWPayBaseChannel {

    @Override
    public void platformPay(String orderInfo) {
        Map<String, String> data = parseData(orderInfo);
        String appId = data.get("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = data.get("partnerid");
        req.prepayId = data.get("prepayid");
        req.packageValue = data.get("package");
        req.nonceStr = data.get("noncestr");
        req.timeStamp = data.get("timestamp");
        req.sign = data.get("sign");
        // sendReq is tried only when WeChat is installed; when the request was handed over, this
        // method reports nothing itself.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            platformPayFinish(new YWPayChannelResult(-2, "微信未安装或无法拉起"));
        }
    }
}
