/*
 * Runs one recharge as a chain of callbacks on a shared YWDataRequest. pay posts the order to the
 * server, platformPay hands the returned order JSON to a WeChat or cashier channel,
 * handlePlatformPayFinish optionally asks the server whether the order was credited, and
 * handleResult ends the run and calls the request's callback. payStep records progress: 3 creating
 * the order, 4 created, 5 paying on the platform, 6 platform done, 7 querying, 8 finished. Each
 * failure path shown ends in handleResult, which clears payRunning.
 */
package com.ixlefen.paylibrary;

import com.ixlefen.paylibrary.channel.CashierPayChannel;
import com.ixlefen.paylibrary.channel.WechatPayChannel;
import com.ixlefen.paylibrary.channel.YWPayBaseChannel;
import com.ixlefen.paylibrary.channel.YWPayChannelResult;
import com.ixlefen.paylibrary.net.Request;
import com.ixlefen.paylibrary.net.ResponseListener;
import com.ixlefen.paylibrary.net.loader.ResponseError;
import com.ixlefen.paylibrary.net.response.BaseResponse;
import com.ixlefen.paylibrary.utils.YWLog;

import org.json.JSONObject;

/**
 * 充值流程：创建订单（服务端）→ 平台支付（渠道）→ 查询订单是否到帐 → 回调结果。
 * 步骤记在 YWDataRequest.payStep 里，用户取消时据此决定取消哪个请求。
 */
public class YWPayManager {

    private static final String TAG = "YWPayManager";
    private static final YWPayManager INSTANCE = new YWPayManager();

    /**
     * 支付接口的根地址（创建订单 order、查询订单 query）
     */
    private String payUrl = "";

    public static YWPayManager getInstance() {
        return INSTANCE;
    }

    /**
     * The root is joined to order and query?orderNum= with no separator, so it must end with one;
     * until set it is empty.
     */
    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    /**
     * 开始一次充值；上一次还在进行中时直接以失败结束
     */
    public void pay(final YWDataRequest request) {
        // A request that is still running is answered with -14 through handleResult and no second
        // order is sent.
        if (request.isPayRunning()) {
            handleResult(-14, "支付进行中", request);
            return;
        }
        request.setPayRunning(true);
        request.setCancel(false);
        request.setPayStep(3);
        YWLog.d(TAG, "create order: " + request.getUploadInfo());
        JSONObject body = new JSONObject();
        // Any exception while building the body ends the run with -10 before anything is sent.
        try {
            body.put("amount", request.getAmount());
            body.put("ywAmount", request.getYwAmount());
            body.put("productType", request.getProductType());
            body.put("channelType", request.getChannelType());
            body.put("coupons", request.getCouponsJson());
            body.put("contractType", request.getContractType());
            body.put("source", request.getSource());
            body.put("extendInfo", request.getExtendInfo());
            body.put("guid", request.getUserGuid());
        } catch (Exception e) {
            handleResult(-10, "订单参数错误", request);
            return;
        }
        Request<BaseResponse> orderRequest = new Request<BaseResponse>(request.getActivity())
                .url(payUrl + "order")
                .clazz(BaseResponse.class)
                .postContent(body.toString())
                .tag("order")
                .listener(new ResponseListener<BaseResponse>() {
                    @Override
                    public void loadFinish(String msg, long time) throws Exception {
                        BaseResponse response = new BaseResponse(msg);
                        // Once the request is marked cancelled, a late order reply is dropped and
                        // no callback fires from here.
                        if (request.isCancel()) {
                            return;
                        }
                        // A server error code is passed through unchanged; code 0 with no data
                        // object becomes -10, so {"code":0} ends as -10 with an empty msg.
                        if (response.code != 0 || response.data == null) {
                            handleResult(response.code == 0 ? -10 : response.code, response.msg, request);
                            return;
                        }
                        request.setOrderNum(response.data.optString("orderNum"));
                        request.setPayStep(4);
                        String orderInfo = response.data.toString();
                        if (request.getLinkCallback() != null) {
                            request.getLinkCallback().onLink(request.getOrderNum(), orderInfo);
                        }
                        platformPay(request, orderInfo);
                    }

                    @Override
                    public void loadError(ResponseError.CODE code) {
                        handleResult(-10, "创建订单失败：" + code, request);
                    }
                });
        // Stored on the request before exec, so the in-flight order call can be reached through
        // the request.
        request.setOrderRequest(orderRequest);
        orderRequest.exec();
    }

    private void platformPay(final YWDataRequest request, String orderInfo) {
        // channelType 1 selects WeChat; every other value, including 0, goes to the cashier
        // channel.
        YWPayBaseChannel channel = request.getChannelType() == 1 ? new WechatPayChannel() : new CashierPayChannel();
        request.setPayChannel(channel);
        // The listener and step 5 are set before toPay because a channel may report synchronously,
        // as WechatPayChannel does when it cannot launch.
        channel.setPayChannelListener(result -> handlePlatformPayFinish(result, request));
        request.setPayStep(5);
        try {
            channel.toPay(request.getActivity(), orderInfo);
        } catch (Exception e) {
            handlePlatformPayFinish(new YWPayChannelResult(-2, "拉起支付失败：" + e.getMessage()), request);
        }
    }

    /**
     * 平台支付结束。平台说已支付时，还要向服务端确认订单已到帐，以服务端为准。
     */
    public void handlePlatformPayFinish(YWPayChannelResult result, final YWDataRequest request) {
        // After the run has finished, a late or repeated channel result is ignored.
        if (request.getPayStep() == 8) {
            return;
        }
        request.setPayStep(6);
        request.setPayResult(result);
        // A missing result fails with -2; an unpaid one forwards the channel's own code, so a user
        // cancel of -3 arrives as -3.
        if (result == null || !result.isPaid()) {
            handleResult(result == null ? -2 : result.code, result == null ? "支付失败" : result.msg, request);
            return;
        }
        // Without the server check, the platform's answer is final and the run succeeds with the
        // channel's message.
        if (!request.isSendProductRequest()) {
            handleResult(0, result.msg, request);
            return;
        }
        request.setPayStep(7);
        Request<BaseResponse> productRequest = new Request<BaseResponse>(request.getActivity())
                .url(payUrl + "query?orderNum=" + request.getOrderNum())
                .clazz(BaseResponse.class)
                .tag("product")
                .listener(new ResponseListener<BaseResponse>() {
                    @Override
                    public void loadFinish(String msg, long time) throws Exception {
                        BaseResponse response = new BaseResponse(msg);
                        // Credited only with code 0, a data object and status 1;
                        // {"code":0,"data":{"status":0}} ends as -2.
                        boolean paid = response.code == 0 && response.data != null && response.data.optInt("status") == 1;
                        handleResult(paid ? 0 : -2, paid ? "充值成功" : "订单未到帐", request);
                    }

                    @Override
                    public void loadError(ResponseError.CODE code) {
                        handleResult(-2, "查询订单失败：" + code, request);
                    }
                });
        request.setProductRequest(productRequest);
        productRequest.exec();
    }

    /**
     * 结束本次充值并回调
     */
    public void handleResult(int code, String desc, YWDataRequest request) {
        // A finished run is not reported twice; pay makes it reportable again by setting
        // payRunning first.
        if (request.getPayStep() == 8 && !request.isPayRunning()) {
            return;
        }
        // -13 marks the request cancelled, so an order reply still in flight is dropped.
        if (code == -13) {
            request.setCancel(true);
        }
        request.setPayStep(8);
        // payRunning is cleared before the callback, so the callback may start a new pay on the
        // same request.
        request.setPayRunning(false);
        YWLog.d(TAG, "pay result " + code + " " + desc + " order " + request.getOrderNum());
        if (request.getCallback() != null) {
            request.getCallback().onResult(code, desc, request);
        }
    }
}
