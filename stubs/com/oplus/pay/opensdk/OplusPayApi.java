/*
 * Stand-in for the OPLUS (HeyTap) pay SDK's cashier, which no registry serves and which needs the
 * device's pay service. There is no pay service here, so every payment finishes unpaid. Only a
 * test may set the answer of the next payment (setNextResult); a payment answered "paid" tells
 * the merchant server, as the real pay service does, by posting the order number to the notify
 * URL of the order.
 */
package com.oplus.pay.opensdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class OplusPayApi {

    public static final int RESULT_PAID = 0;
    public static final int RESULT_UNPAID = -2;

    public interface PayResultListener {
        void onPayResult(int code, String msg);
    }

    private static volatile int nextResult = RESULT_UNPAID;

    private OplusPayApi() {
    }

    /** For tests only: the answer of the next payment (afterwards payments are unpaid again). */
    public static void setNextResult(int code) {
        nextResult = code;
    }

    /**
     * Pays the order described by orderInfo (a JSON object with orderNum and notifyUrl); the
     * answer reaches listener on the main thread.
     */
    public static void pay(Activity activity, final String orderInfo, final PayResultListener listener) {
        final int code = nextResult;
        nextResult = RESULT_UNPAID;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            if (code == RESULT_PAID) {
                notifyMerchant(orderInfo);
            }
            main.post(() -> listener.onPayResult(code, code == RESULT_PAID ? "paid" : "unpaid"));
        }, "oplus-pay").start();
    }

    private static void notifyMerchant(String orderInfo) {
        try {
            JSONObject order = new JSONObject(orderInfo);
            HttpURLConnection conn = (HttpURLConnection) new URL(order.getString("notifyUrl")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(("orderNum=" + order.getString("orderNum")).getBytes(StandardCharsets.UTF_8));
            }
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            // the payment stays uncredited
        }
    }
}
