/*
 * Starts gold charges and coupon pages from URL parameters, through the pay service and its pay
 * proxy. The constructor fetches the proxy and attaches the handler field to it, and messages on
 * that handler refresh the proxy, show toasts, or start a new charge from a CouponDetail. execute
 * picks the flow by page name, and every path in it returns true. A finished charge goes to
 * handleChargeResult, which shows a toast and sends a local broadcast with the result code.
 */
package app.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ad.route.UrlHandler;
import com.qq.reader.ServiceLocator;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.NumberParseUtils;
import com.qq.reader.dispatch.R;
import com.qq.reader.pay.PayService;
import com.qq.reader.pay.response.CouponDetail;
import json.JsonParser;
import vh.PayController;
import vh.PayResultAction;

import java.util.List;
import java.util.Map;

public class CouponChargeJump extends UrlHandler {
    public PayController payProxy;

    public CouponChargeJump(Activity activity, String rawUrl, String pageName) {
        super(activity, rawUrl, pageName);
        // handler is built by its field initializer, which runs after super(...) returns and
        // before this body, so the object attached here already exists.
        if (this.payProxy == null) {
            this.payProxy = ServiceLocator.getService(PayService.class).getPayProxy();
            this.payProxy.attachHandler(this.handler);
        }

    }

    private void handleChargeResult(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so a result bundle without resultCode counts
        // as success.
        int resultCode = bundle.getInt("resultCode");
        if (resultCode == 0) {
            showToast(this.getActivity(), R.string.l);
        } else {
            showToast(this.getActivity(), R.string.j);
        }

        // The broadcast goes out after the toast for every result code, carrying the code under
        // chargeResult.
        Intent intent = new Intent(PayResultAction.RESULT_ACTION);
        intent.putExtra("chargeResult", resultCode);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.getActivity());
        localBroadcastManager.sendBroadcast(intent);
    }

    public final void openCouponPage(String couponId) {
        if (TextUtils.isEmpty(couponId)) {
            return;
        }
        this.payProxy.openCoupon(couponId, false);
    }

    public final void startGoldCharge(String chargeNum, CouponDetail detail) {
        // An empty or null amount starts no charge; otherwise the string is parsed to an int and
        // the pay service's result callback is routed to handleChargeResult.
        if (TextUtils.isEmpty(chargeNum)) {
            return;
        }
        int amount = NumberParseUtils.parseInteger(chargeNum);
        ServiceLocator.getService(PayService.class).doGoldCharge(this.getActivity(), amount, null, detail,
                bundle -> handleChargeResult(bundle));
    }

    @Override
    public void initExcludedPages(List<String> list) {
    }

    @Override
    public boolean execute() throws Exception {
        // When this check is off, the user gets a toast and no charge or coupon page is started,
        // but true is still returned.
        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
            showToast(this.getActivity(), R.string.k);
            return true;
        } else {
            Map<String, String> params = this.getParams();
            if (params == null) {
                return true;
            } else {
                String chargeNum = params.get("chargenum");
                String couponId = params.get("fullcouponId");
                String couponJson = params.get("couponDetail");
                String page = this.getPageName();
                // With no page name the charge runs with the chargenum parameter and no coupon.
                if (TextUtils.isEmpty(page)) {
                    this.startGoldCharge(chargeNum, (CouponDetail) null);
                    return true;
                } else {
                    switch (page) {
                        case "coupon_pay":
                            // coupon_pay needs both couponDetail JSON and chargenum; if either is
                            // empty, or the JSON fails to parse into a CouponDetail, it returns
                            // true without charging. Example: chargenum 100 with valid JSON
                            // charges 100 with that coupon attached.
                            if (!TextUtils.isEmpty(couponJson) && !TextUtils.isEmpty(chargeNum)) {
                                CouponDetail detail;
                                try {
                                    detail = JsonParser.fromJson(couponJson, CouponDetail.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    detail = null;
                                }

                                if (detail == null) {
                                    return true;
                                } else {
                                    this.startGoldCharge(chargeNum, detail);
                                    return true;
                                }
                            }

                            return true;
                        case "coupon":
                            // Uses the fullcouponId parameter; the chargenum and couponDetail
                            // values read above play no part on this page.
                            this.openCouponPage(couponId);
                            return true;
                        default:
                            this.startGoldCharge(chargeNum, (CouponDetail) null);
                            return true;
                    }
                }
            }
        }
    }

    @Override
    public boolean isExcluded() {
        return true;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must run on a thread that has one, usually the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 104:
                    PayController proxy = CouponChargeJump.this.payProxy;
                    if (proxy != null) {
                        CouponChargeJump.this.payProxy.refresh();
                    }
                    break;
                case 105:
                case 108:
                case 110:
                    CouponChargeJump.showToast(CouponChargeJump.this.getActivity(), R.string.w);
                    break;
                case 106:
                    CouponChargeJump.showToast(CouponChargeJump.this.getActivity(), R.string.y);
                    break;
                case 107:
                    CouponChargeJump.showToast(CouponChargeJump.this.getActivity(), R.string.x);
                    break;
                case 109:
                    Object obj = msg.obj;
                    // The coupon's gear becomes the charge amount: a gear of 30 is turned into the
                    // string "30" and parsed back to 30 in startGoldCharge.
                    if (obj != null && obj instanceof CouponDetail) {
                        CouponDetail detail = (CouponDetail) obj;
                        CouponChargeJump.this.startGoldCharge("" + detail.getGear(), detail);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Called from the observer for every lifecycle event; only ON_DESTROY cancels the toast.
     */
    public static void cancelToastOnDestroy(Toast toast, LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            toast.cancel();
        }

    }

    public static void showToast(Context context, int resId) {
        // The toast is only shown for an Activity that is not finishing; for any other Context it
        // is built and then dropped without being shown.
        Toast toast = Toast.makeText(context, context.getString(resId), 0);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                toast.show();
            } else {
                toast.cancel();
            }

            // Cancel the toast once the hosting lifecycle is destroyed
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().addObserver((GenericLifecycleObserver) (owner, event) -> {
                    cancelToastOnDestroy(toast, owner, event);
                });
            }

        }

    }
}
