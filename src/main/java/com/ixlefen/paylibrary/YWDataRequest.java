/*
 * Holds the parameters and progress state for one recharge: user and app identity, amounts,
 * channel and product settings, the UI activity and callbacks, the network requests and the
 * channel object in use. Other code fills and reads it through plain getters and setters, and
 * payStep records how far the flow has got. handleUserCancel uses that step to pick which
 * in-flight request to cancel, and whether to report a cancel result or pass the platform result
 * to YWPayManager. getUploadInfo joins a subset of the fields into one log string, built once on
 * first use.
 */
package com.ixlefen.paylibrary;

import android.app.Activity;

import com.ixlefen.paylibrary.channel.YWPayBaseChannel;
import com.ixlefen.paylibrary.channel.YWPayChannelResult;
import com.ixlefen.paylibrary.net.Request;
import com.ixlefen.paylibrary.net.response.BaseResponse;

/**
 * 请求相关数据缓存
 */
public class YWDataRequest {
    private int ywEnv;//阅文环境
    /**
     * Public, so it can be read or written directly as well as through getAreaId and setAreaId;
     * like the other int ids it starts at -1, while amounts start at 0, until a setter runs.
     */
    public int areaId = -1;//区号
    private int appId = -1;//appid
    private String userGuid = "";
    private String accessToken = "";//阅读authtoken
    private String ywkey = "";
    private String openId = "";//openid
    private int channelType = -1;//支付渠道类型
    private int channelId = -1;//支付渠道id
    private int productType = -1;
    private double amount = 0;//支付金额
    private int ywAmount = 0;//阅点金额
    private String couponsJson = "";
    private int userType = -1;
    private String source = "";//sourceid
    private String rechargeUnit = "";
    private String imei = "";//imei
    private String userIp = "";
    private String extendInfo = "";//扩展字段
    private String deviceType = "";
    private String tradeType = "";
    private String appVersion = "";//app版本
    /**
     * Null here marks the string as not yet built; no setter writes it, so once getUploadInfo
     * builds it the value stays fixed.
     */
    private String uploadInfo = null;//日志上传使用
    private String contractType = "";//连续商户订单使用
    private Activity activity;//支付界面的activity
    private YWPayCallback callback;//对应的回调信息
    private YWLinkCallback linkCallback;//拉聚合链接后的回调
    private String orderNum;
    /**
     * The key, order and product requests are kept so handleUserCancel can cancel whichever one is
     * in flight; channelRequest is not cancelled there.
     */
    private Request<BaseResponse> keyRequest;//获取key请求
    private Request<BaseResponse> channelRequest;//获取channelid请求
    private Request<BaseResponse> productRequest;//获取productid请求
    private Request<BaseResponse> orderRequest;//创建订单请求
    private YWPayBaseChannel payChannel;//支付渠道对象
    /**
     * At steps 6 and 7, handleUserCancel forwards this value as it stands, or null if it was never
     * set.
     */
    private YWPayChannelResult payResult;
    /**
     * handleUserCancel acts only on steps 0, 1, 3, 6 and 7; at any other step a cancel has no
     * effect.
     */
    private int payStep = 0;//0.未开始 1.获取key中 2.key获取完成 3.创建订单中 4.订单创建完成 5.支付中 6.平台支付结束 7.productRequest中 8.充值完成
    private boolean payRunning = false;//标识支付过程是否正在进行中
    private boolean isCancel = false;//标识用户是否已经主动取消过

    /**
     * Both flags start as true, and waitProductTime starts at 0.
     */
    private boolean prePay = true;//是否需要预支付
    private boolean sendProductRequest = true;//是否发送productid请求
    private long waitProductTime;//等待productid时间


    private String mAutoOrderChannel;//秒抵下单参数

    /**
     * 标识用户取消操作
     *
     * @param desc
     */
    public void handleUserCancel(String desc) {
        // Steps 0, 1 and 3 end the flow with result code -13 and the given desc. At step 1 the key
        // request is cancelled first, and at step 3 the order request, each skipped when its field
        // is null.
        if (getPayStep() == 0) {
            YWPayManager.getInstance().handleResult(-13, desc, this);
        } else if (getPayStep() == 1) {
            if (keyRequest != null) {
                keyRequest.cancel("key");
            }
            YWPayManager.getInstance().handleResult(-13, desc, this);
        } else if (getPayStep() == 3) {
            if (orderRequest != null) {
                orderRequest.cancel("order");
            }
            YWPayManager.getInstance().handleResult(-13, desc, this);
        } else if (getPayStep() == 6) {
            YWPayManager.getInstance().handlePlatformPayFinish(payResult, this);
        } else if (getPayStep() == 7) {
            if (productRequest != null) {
                productRequest.cancel("product");
            }
            YWPayManager.getInstance().handlePlatformPayFinish(payResult, this);
        }
    }

    /**
     * 理论上所有和充值相关的参数，都需要在打印，便于后期定位
     *
     * @return
     */
    public String getUploadInfo() {
        // Built only on the first call, so later changes to these fields do not show up. Example:
        // appId 10, areaId 2, source "s", userGuid "g", openId "o", ywAmount 100 and imei "i" give
        // "10 | 2 | s | g | o | 100 | i |". With all defaults it is "-1 | -1 |  |  |  | 0 |  |".
        // The last separator has no trailing space.
        if (uploadInfo == null) {
            uploadInfo = "";
            uploadInfo += appId + " | ";
            uploadInfo += areaId + " | ";
            uploadInfo += source + " | ";
            uploadInfo += userGuid + " | ";
            uploadInfo += openId + " | ";
            uploadInfo += ywAmount + " | ";
            uploadInfo += imei + " |";
        }
        return uploadInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Activity getActivity() {
        return activity;
    }

    public double getAmount() {
        return amount;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAutoOrderChannel() {
        return mAutoOrderChannel;
    }

    public YWPayCallback getCallback() {
        return callback;
    }

    public int getChannelId() {
        return channelId;
    }

    public Request<BaseResponse> getChannelRequest() {
        return channelRequest;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getContractType() {
        return contractType;
    }

    public String getCouponsJson() {
        return couponsJson;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getImei() {
        return imei;
    }

    public Request<BaseResponse> getKeyRequest() {
        return keyRequest;
    }

    public YWLinkCallback getLinkCallback() {
        return linkCallback;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public Request<BaseResponse> getOrderRequest() {
        return orderRequest;
    }

    public YWPayBaseChannel getPayChannel() {
        return payChannel;
    }

    public YWPayChannelResult getPayResult() {
        return payResult;
    }

    public int getPayStep() {
        return payStep;
    }

    public Request<BaseResponse> getProductRequest() {
        return productRequest;
    }

    public int getProductType() {
        return productType;
    }

    public String getRechargeUnit() {
        return rechargeUnit;
    }

    public String getSource() {
        return source;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public String getUserIp() {
        return userIp;
    }

    public int getUserType() {
        return userType;
    }

    public long getWaitProductTime() {
        return waitProductTime;
    }

    public int getYwAmount() {
        return ywAmount;
    }

    public int getYwEnv() {
        return ywEnv;
    }

    public String getYwkey() {
        return ywkey;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isPayRunning() {
        return payRunning;
    }

    public boolean isPrePay() {
        return prePay;
    }

    public boolean isSendProductRequest() {
        return sendProductRequest;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAutoOrderChannel(String autoOrderChannel) {
        this.mAutoOrderChannel = autoOrderChannel;
    }

    public void setCallback(YWPayCallback callback) {
        this.callback = callback;
    }

    /**
     * Only stores the flag read back by isCancel; handleUserCancel does not set it.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelRequest(Request<BaseResponse> channelRequest) {
        this.channelRequest = channelRequest;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public void setCouponsJson(String couponsJson) {
        this.couponsJson = couponsJson;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setKeyRequest(Request<BaseResponse> keyRequest) {
        this.keyRequest = keyRequest;
    }

    public void setLinkCallback(YWLinkCallback linkCallback) {
        this.linkCallback = linkCallback;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderRequest(Request<BaseResponse> orderRequest) {
        this.orderRequest = orderRequest;
    }

    public void setPayChannel(YWPayBaseChannel payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayResult(YWPayChannelResult payResult) {
        this.payResult = payResult;
    }

    /**
     * Stored here and read back only through isPayRunning within this class.
     */
    public void setPayRunning(boolean payRunning) {
        this.payRunning = payRunning;
    }

    /**
     * Values follow the numbering in the payStep field comment, and handleUserCancel branches on
     * them directly.
     */
    public void setPayStep(int payStep) {
        this.payStep = payStep;
    }

    public void setPrePay(boolean prePay) {
        this.prePay = prePay;
    }

    public void setProductRequest(Request<BaseResponse> productRequest) {
        this.productRequest = productRequest;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setRechargeUnit(String rechargeUnit) {
        this.rechargeUnit = rechargeUnit;
    }

    public void setSendProductRequest(boolean sendProductRequest) {
        this.sendProductRequest = sendProductRequest;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setWaitProductTime(long waitProductTime) {
        this.waitProductTime = waitProductTime;
    }

    public void setYwAmount(int ywAmount) {
        this.ywAmount = ywAmount;
    }

    public void setYwEnv(int ywEnv) {
        this.ywEnv = ywEnv;
    }

    /**
     * setYwKey and setYwkey both write the same ywkey field, so either spelling has the same
     * effect.
     */
    public void setYwKey(String ywkey) {
        this.ywkey = ywkey;
    }

    public void setYwkey(String ywkey) {
        this.ywkey = ywkey;
    }
}
