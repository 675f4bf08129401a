/*
 * Converts a pay result code into the caller's result code by asking the pay service found through
 * ServiceLocator, with the activity passed along.
 */
package vip;

import android.app.Activity;

import com.qq.reader.ServiceLocator;
import com.qq.reader.service.pay.IPayArouterService;

/**
 * 充值、包月页返回结果码的换算（由支付模块决定）。
 */
public class VipUtils {

    public static int getResultCode(Activity activity, int payResultCode) {
        return ServiceLocator.getService(IPayArouterService.class).getPayConstants(activity, payResultCode);
    }
}
