/*
 * Base for payment channels. toPay stores the activity and calls the subclass's platformPay with
 * the order string. The subclass later calls platformPayFinish, which drops the activity and
 * forwards the result to the registered PayChannelListener. That listener must be set through
 * setPayChannelListener before platformPayFinish runs, because it is called without a null check.
 * parseData gives subclasses one shared way to turn the order string into a map.
 */
package com.ixlefen.paylibrary.channel;

import android.app.Activity;

import com.ixlefen.paylibrary.utils.YWDataUtil;
import com.ixlefen.paylibrary.utils.YWLog;

import java.util.Map;

/**
 * 支付渠道基类
 */
public abstract class YWPayBaseChannel {

    private static final String TAG = "YWPayBaseChannel";

    public interface PayChannelListener {
        void onPlatformPayFinish(YWPayChannelResult payChannelResult);
    }

    protected Activity activity;

    private PayChannelListener payChannelListener;

    /**
     * 子类实现对应的平台支付细节
     *
     * @param orderInfo
     */
    public abstract void platformPay(String orderInfo) throws Exception;

    /**
     * 平台支付后调用
     */
    public void platformPayFinish(YWPayChannelResult payChannelResult) {
        // The activity is cleared before the listener is notified, so the channel keeps no
        // activity reference once payment ends.
        activity = null;
        payChannelListener.onPlatformPayFinish(payChannelResult);
    }

    /**
     * 发起调用平台支付操作
     *
     * @param activity
     * @param orderInfo
     */
    public void toPay(Activity activity, String orderInfo) throws Exception {
        YWLog.d(TAG, "YWPayBaseChannel toPay");
        this.activity = activity;
        platformPay(orderInfo);
    }

    public PayChannelListener getPayChannelListener() {
        return payChannelListener;
    }

    /**
     * 渠道内部使用，尽量使用固定的方法解析
     *
     * @param orderInfo
     * @return
     */
    public Map<String, String> parseData(String orderInfo) {
        return YWDataUtil.parseMapData(orderInfo);
    }

    public void setPayChannelListener(PayChannelListener payChannelListener) {
        this.payChannelListener = payChannelListener;
    }
}
