package com.qq.reader.common.web.js.v1;

import android.app.Activity;

import com.qq.reader.ServiceLocator;
import com.qq.reader.pay.PayService;

import java.util.Map;

import charge.ChargeHelper;

/**
 * Pay entries a page link opens (JumpActivityUtil): the coin top-up page and the VIP page.
 */
public class JSPay {
    private final Activity mActivity;
    private final Map<String, String> mParams;

    public JSPay(Activity activity) {
        this(activity, null);
    }

    /** params may carry "from" and "source", handed to the VIP page. */
    public JSPay(Activity activity, Map<String, String> params) {
        mActivity = activity;
        mParams = params;
    }

    /**
     * Opens the top-up page (the user must be signed in); chargeType names the offer, else the
     * memo does.
     */
    public void startCharge(Activity activity, String chargeType, int fromType, int amount, String bookId,
                            long chapterId, String memo, String callback) {
        long bid = 0L;
        try {
            bid = Long.parseLong(bookId);
        } catch (Exception ignored) {
        }
        String type = chargeType != null ? chargeType : (memo != null ? memo : "");
        ChargeHelper.startCharge(activity, type, fromType, amount, bid);
    }

    public void startOpenVip() {
        String from = mParams == null || mParams.get("from") == null ? "" : mParams.get("from");
        String source = mParams == null || mParams.get("source") == null ? "" : mParams.get("source");
        ServiceLocator.getService(PayService.class).openVip(mActivity, from, source);
    }
}
