/*
 * Starts a payment from a caller Activity in one of two ways: it launches the wallet app's bridge
 * activity and binds its pay service, or it opens the in-app PayWebActivity cashier. payInternal
 * validates the request, stores the activity (weakly), the request and the callback in shared
 * singleton fields, then picks the route from the request type and WalletUtils feature checks.
 * Once the service connects, the remote callback is registered, so the result arrives in payEnd,
 * is parsed from JSON and passed to the PayResultCallback; binder death reports code 20006
 * instead. Both outcomes end in unbindPayService, which unlinks, unbinds and clears the activity
 * reference.
 */
package com.vivo.wallet.pay.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.wallet.ClickThrottle;
import app.wallet.WalletUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.vivo.wallet.pay.IVivoPay;
import com.vivo.wallet.pay.IVivoPayRemoteServiceCallback;
import com.vivo.wallet.pay.plugin.model.BasePayRequest;
import com.vivo.wallet.pay.plugin.model.OpenPayRequest;
import com.vivo.wallet.pay.plugin.model.PayRequestInfo;
import com.vivo.wallet.pay.plugin.model.PayRequestOptions;
import com.vivo.wallet.pay.plugin.model.PayResultCodeInfo;
import com.vivo.wallet.pay.plugin.model.PrePayRequest;
import com.vivo.wallet.pay.plugin.model.SignRequest;
import com.vivo.wallet.pay.plugin.util.ErrorVivoWalletAppException;
import com.vivo.wallet.pay.plugin.webview.PayWebActivity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 *
 * Main entrance to payment, using a singleton pattern design
 *
 */
public class VivoPayTask {

  /**
   * Set in payInternal only after checkRequestInfo passes; notifyPayResult skips delivery while it
   * is null.
   */
  public PayResultCallback payCallback;

  /**
   * Request of the current payment; payInternal writes the cashier URL into it, and
   * buildIdentityKey reads its outTradeOrderNo.
   */
  public PayRequestOptions payRequestInfo;

  /**
   * Weak so the singleton does not keep the caller Activity alive; each method that needs it
   * returns early when the reference or its referent is null.
   */
  public WeakReference<Activity> activityRef;

  /**
   * Proxy for the wallet service, set in onServiceConnected and nulled on disconnect or binder
   * death.
   */
  public IVivoPay vivoPayService;

  /** The callback through which the wallet pay service returns data */
  public IVivoPayRemoteServiceCallback remoteServiceCallback =
      new IVivoPayRemoteServiceCallback.Stub() {
        @Override
        public void payEnd(String payResultInfo) {
          // On malformed JSON the error is only logged and no result is delivered; the finally
          // block releases the binding in both cases.
          try {
            Gson gson = new Gson();
            PayResultCodeInfo payResultCodeInfo =
                gson.fromJson(payResultInfo, PayResultCodeInfo.class);
            notifyPayResult(payResultCodeInfo);
          } catch (JsonSyntaxException jsonSyntaxException) {
            Log.e("VivoPayTask", "VivoPayTask Gson PayResultCodeInfo JsonSyntaxException error:" + jsonSyntaxException.getMessage());
          } finally {
            //release all resource
            unbindPayService();
            Log.i("VivoPayTask", "payEnd: releaseResources");
          }
        }

        @Override
        public void startActivity(String openPayIntent, String openPayIntentPkg) {}

        @Override
        public boolean isHideLoadingScreen() {
          return false;
        }

        @Override
        public String getAppPackageName() {
          // Returns an empty string once the Activity is gone, for example after unbindPayService
          // cleared the reference.
          if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            return getCallerPackageName(activity);
          }
          return "";
        }

        @Override
        public String getIdentityContent() {
          // Lets the service match this caller to the order: the package name, then "_", then
          // outTradeOrderNo.
          return buildIdentityKey();
        }
      };

  public ServiceConnection serviceConnection =
      new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
          Log.i("VivoPayTask", "onServiceConnected sucess");
          // asInterface yields null for a null binder, in which case nothing is registered.
          vivoPayService = IVivoPay.Stub.asInterface(service);

          if (vivoPayService == null) {
            return;
          }

          try {
            // The callback is registered first so that payEnd can reach this object; the service
            // is then handed a new local Binder with the caller package, and linkToDeath makes
            // binderDied fire if the wallet process dies.
            vivoPayService.registerCallback(remoteServiceCallback);

            if (activityRef != null && activityRef.get() != null) {
              vivoPayService.registerProcessDeath(
                  new Binder(), getCallerPackageName(activityRef.get()));
            }
            vivoPayService.asBinder().linkToDeath(deathRecipient,0);
            Log.i("VivoPayTask", "registerCallback sucess");
          } catch (RemoteException remoteException) {
            Log.e("VivoPayTask", "onServiceConnected:" + remoteException.getMessage());
          }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
          // Only drops the proxy; unlike binderDied, no result is reported here.
          vivoPayService = null;
        }
      };

  public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
    @Override
    public void binderDied() {
      // Reports code 20006 to the caller when the wallet process dies, then releases the binding.
      Log.e("VivoPayTask", "VivoPayTask into DeathRecipient binderDied");
      if (vivoPayService != null) {
        vivoPayService.asBinder().unlinkToDeath(deathRecipient, 0);
        // Nulling the proxy makes unbindPayService skip a second unlink.
        vivoPayService = null;
      }
      if (payCallback != null) {
        PayResultCodeInfo payResultCodeInfo =
            new PayResultCodeInfo(
                20006, "vivowallet service DeathRecipient", "");
        notifyPayResult(payResultCodeInfo);
      }
      unbindPayService();
    }
  };

  /** only created through the singleton holder */
  private VivoPayTask() {}

  /**
   * get SingleInstance in java thread
   *
   * @return VivoPayTask
   */
  public static VivoPayTask getInstance() {
    // The holder class creates the instance when it is first loaded, so every caller shares one
    // set of fields.
    return InstanceHolder.getInstance();
  }

  /**
   * check the request params
   * @param requestInfo
   * @throws ErrorVivoWalletAppException
   */
  public void checkRequestInfo(PayRequestOptions requestInfo) throws ErrorVivoWalletAppException {
    Log.i("VivoPayTask", "checkRequestInfo: ");
    // Only PayRequestInfo and OpenPayRequest are checked; other request types pass with no check.
    // TextUtils.isEmpty treats null and "" alike, and the first empty field decides the message.
    if (requestInfo instanceof PayRequestInfo) {
      PayRequestInfo payRequestInfo1 = (PayRequestInfo) requestInfo;
      if (TextUtils.isEmpty(payRequestInfo1.getAmount())) {
        throw new ErrorVivoWalletAppException("payRequest amount cannot be null");
      }

      if (TextUtils.isEmpty(payRequestInfo1.getAppId())) {
        throw new ErrorVivoWalletAppException("payRequest appId cannot be null");
      }

      if (TextUtils.isEmpty(payRequestInfo1.getMchId())) {
        throw new ErrorVivoWalletAppException("payRequest mchId cannot be null");
      }

      if (TextUtils.isEmpty(payRequestInfo1.getSignData())) {
        throw new ErrorVivoWalletAppException("payRequest signData cannot be null");
      }

      if (TextUtils.isEmpty(payRequestInfo1.getSignType())) {
        throw new ErrorVivoWalletAppException("payRequest signType cannot be null");
      }

      if (TextUtils.isEmpty(payRequestInfo1.getOutTradeOrderNo())) {
        throw new ErrorVivoWalletAppException("payRequest outTradeOrderNo cannot be null");
      }

      if (TextUtils.isEmpty(payRequestInfo1.getProductDesc())) {
        throw new ErrorVivoWalletAppException("payRequest productDesc cannot be null");
      }

      if (TextUtils.isEmpty(payRequestInfo1.getPackageName())) {
        throw new ErrorVivoWalletAppException("payRequest packageName cannot be null");
      }

      if (TextUtils.isEmpty(payRequestInfo1.getSource())) {
        throw new ErrorVivoWalletAppException("payRequest source cannot be null");
      }

      if (TextUtils.isEmpty(payRequestInfo1.getEnablePayCoupon())) {
        throw new ErrorVivoWalletAppException("payRequest enablePayCoupon cannot be null");
      }

    }

    if (requestInfo instanceof OpenPayRequest) {
      OpenPayRequest openPayRequest = (OpenPayRequest) requestInfo;
      if (TextUtils.isEmpty(openPayRequest.getMethod())) {
        throw new ErrorVivoWalletAppException("payRequest method cannot be null");
      }

      if (TextUtils.isEmpty(openPayRequest.getTimestamp())) {
        throw new ErrorVivoWalletAppException("payRequest timestamp cannot be null");
      }

      if (TextUtils.isEmpty(openPayRequest.getBizContent())) {
        throw new ErrorVivoWalletAppException("payRequest bizContent cannot be null");
      }
    }
  }

  /**
   * bind pay service
   *
   * @throws ErrorVivoWalletAppException
   */
  public final void bindService() throws ErrorVivoWalletAppException {
    Log.i("VivoPayTask", "bindService: ");
    // Returns silently without a live Activity, reporting nothing to the callback.
    if (activityRef == null) {
      return;
    }
    Activity activity = activityRef.get();
    if (activity == null) {
      return;
    }

    Intent payServiceIntent = new Intent("com.vivo.wallet.pay.sdkservice");
    PackageManager pm = activity.getPackageManager();
    // Lists every service that handles the action; only one from package com.vivo.wallet is used.
    List<ResolveInfo> resolveInfo = pm.queryIntentServices(payServiceIntent, 0);
    if (resolveInfo == null) {
      Log.e("VivoPayTask", "resolveInfo is null");
      return;
    }
    ResolveInfo serviceInfo = null;
    // No break, so when several services match, the last one listed is used.
    for (ResolveInfo info : resolveInfo) {
      if ("com.vivo.wallet".equals(info.serviceInfo.packageName)) {
        serviceInfo = info;
      }
    }
    // No wallet service was found, so the method returns after logging and no result reaches the
    // callback.
    if (serviceInfo == null) {
      Log.e("VivoPayTask", "serviceInfo is null");
      return;
    }
    ComponentName component =
        new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);
    // The component is set explicitly on a copy of the action intent, since binding a service
    // needs an explicit intent.
    Intent intent = new Intent(payServiceIntent);
    intent.setComponent(component);
    // Binds through the application context, not the Activity, so unbindPayService must use that
    // same context and serviceConnection.
    activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * build business id
   * @return String
   */
  public final String buildIdentityKey() {
    // Example: caller package com.example.shop and order 123 give com.example.shop_123; any
    // missing piece gives an empty string.
    if (activityRef == null) {
      return "";
    }
    Activity activity = activityRef.get();

    if (activity == null) {
      return "";
    }

    if (payRequestInfo == null) {
      return "";
    }

    String businessId =
        getCallerPackageName(activity) + "_" + payRequestInfo.getOutTradeOrderNo();
    return businessId;
  }

  /**
   * start PayBridgeActivity
   *
   * @param requestInfo
   */
  public final void startBridgeActivity(PayRequestOptions requestInfo, int payType) {
    if (activityRef == null) {
      return;
    }
    Activity activity = activityRef.get();
    // A finishing or destroyed Activity is treated like a missing one and nothing is started.
    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
      Log.e("VivoPayTask", "method startBridgeActivity find activity is null");
      return;
    }

    Intent intentBridge = new Intent("com.wallet.pay.sdkbrige");
    ComponentName component =
        new ComponentName(
            "com.vivo.wallet",
            "com.vivo.wallet.pay.plugin.SdkPreActivityForLoginCheck");
    intentBridge.setComponent(component);
    // Only OpenPayRequest sets isopenpay on this route.
    if (requestInfo instanceof OpenPayRequest) {
      intentBridge.putExtra("isopenpay", true);
    }
    Gson gson = new Gson();
    // The request travels as Gson JSON, together with the identity key that the service later asks
    // for through getIdentityContent, the fixed value 2100 under sdkversion, and the click time in
    // milliseconds.
    intentBridge.putExtra("prepayparam", gson.toJson(requestInfo));
    intentBridge.putExtra("key_identity_key", buildIdentityKey());
    intentBridge.putExtra("sdkversion", 2100);
    intentBridge.putExtra("payType", payType);
    intentBridge.putExtra("sdkclicktime", System.currentTimeMillis());
    intentBridge.putExtra("thirdapppackagename", getCallerPackageName(activity));
    activity.startActivity(intentBridge);
    Log.i("VivoPayTask", "startBridgeActivity: ");
  }

  /**
   * start PayWebActivity
   * @param requestInfo
   */
  public final void startWebActivity(PayRequestOptions requestInfo) {
    if (activityRef == null) {
      return;
    }
    Activity activity = activityRef.get();
    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
      return;
    }

    // The request goes under key_pay_request_info, cast per type so that the matching putExtra
    // overload is chosen; OpenPayRequest, SignRequest and PrePayRequest also set isopenpay, while
    // a plain PayRequestInfo does not.
    Intent intent = new Intent(activity, PayWebActivity.class);
    if (requestInfo instanceof PayRequestInfo) {
      intent.putExtra("key_pay_request_info", (PayRequestInfo) requestInfo);
    } else if (requestInfo instanceof OpenPayRequest) {
      intent.putExtra("key_pay_request_info", (OpenPayRequest) requestInfo);
      intent.putExtra("isopenpay", true);
    } else if (requestInfo instanceof SignRequest) {
      intent.putExtra("key_pay_request_info", (SignRequest) requestInfo);
      intent.putExtra("isopenpay", true);
    } else if (requestInfo instanceof PrePayRequest) {
      intent.putExtra("key_pay_request_info", (PrePayRequest) requestInfo);
      intent.putExtra("isopenpay", true);
    }

    // Every request from this route sets key_pay_webactivity_type to 1.
    intent.putExtra("key_pay_webactivity_type", 1);

    if (requestInfo instanceof BasePayRequest) {
      BasePayRequest basePayRequest = (BasePayRequest) requestInfo;
      int webShowType = basePayRequest.getWebShowType();
      Log.i("VivoPayTask", "web show Type:" + webShowType);
      intent.putExtra("screenShowType", webShowType);
      // Show types 2 and 3 launch in a new task; other values stay in the caller's task.
      if (webShowType == 2 || webShowType == 3) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
    }
    activity.startActivity(intent);
    Log.d("VivoPayTask", "startWebActivity");
  }

  /**
   * start Pay Flow
   * 1、start PayBridgeActivity
   * 2、bind Service
   * @param requestInfo
   */
  public final void startPayFlow(PayRequestOptions requestInfo, int payType) {
    // The bridge activity starts first; a bind failure reports 20005 and unbinds, but it does not
    // close that activity.
    startBridgeActivity(requestInfo,payType);
    try {
      bindService();
      Log.e("VivoPayTask", "bindService");
    } catch (ErrorVivoWalletAppException bindServiceErrorException) {
      Log.e("VivoPayTask", bindServiceErrorException.getMessage());
      PayResultCodeInfo payResultCodeInfo =
          new PayResultCodeInfo(
              20005,
              "bind service failed:" + bindServiceErrorException.getMessage(),
              "");
      // Calls payCallback directly, not through notifyPayResult, which is possible because
      // payInternal always sets the callback before reaching this path.
      payCallback.onPayResult(payResultCodeInfo);
      unbindPayService();
    }
  }

  /**
   * unlink the death recipient
   * unbind Service
   * release resources
   */
  public final void unbindPayService() {
    // Without a live Activity nothing is released, since unbinding needs its application context.
    if (activityRef == null) {
      return;
    }
    Activity activity = activityRef.get();

    if (activity == null) {
      return;
    }

    // vivoPayService is only non-null while connected; binderDied nulls it first, so no second
    // unlink happens.
    if (vivoPayService != null) {
      vivoPayService.asBinder().unlinkToDeath(deathRecipient,0);
    }

    activity.getApplicationContext().unbindService(serviceConnection);
    // Clearing the reference makes later calls return early until the next payInternal stores a
    // new Activity.
    activityRef.clear();
  }

  public String getCallerPackageName(Context ctx) {
    // The caller's own package name, used in the identity key, the bridge extras and the service
    // registration.
    String packageName = ctx.getPackageName();
    return packageName;
  }


  /**
   * start pay with pay type 1
   * @param activity
   * @param requestInfo
   * @param payCallback
   * @throws ErrorVivoWalletAppException
   */
  public void pay(Activity activity, PayRequestOptions requestInfo, PayResultCallback payCallback)
      throws ErrorVivoWalletAppException {

    // pay always uses payType 1; any other type has to go through payInternal directly.
    payInternal(activity, requestInfo, payCallback,1);
  }

  /**
   * start Pay Business:
   * choose between the wallet app flow and the web cashier, then start it
   * @param activity
   * @param requestInfo
   * @param payCallback
   * @throws ErrorVivoWalletAppException
   */
  public void payInternal(
          Activity activity, PayRequestOptions requestInfo, PayResultCallback payCallback,
          int payType)
          throws ErrorVivoWalletAppException {

    // A null request is rejected before the throttle check, so it always throws.
    if (requestInfo == null) {
      throw new ErrorVivoWalletAppException(
              "payRequestInfo can not be null,please init payrequestinfo");
    }

    // A rapid repeat returns silently, with no callback and no change of state.
    if (ClickThrottle.isRapidRepeat()) {
      Log.i("VivoPayTask", "pay click fast!:" + payType);
      return;
    }

    // Shared state is replaced before validation, so a request that fails checkRequestInfo still
    // overwrites the stored activity and request, but not the callback.
    activityRef = new WeakReference<>(activity);
    payRequestInfo = requestInfo;

    String cashierUrl = WalletUtils.getCashierUrl(activity);
    // The URL is written into the request object itself, so either route receives it with the
    // request.
    payRequestInfo.setUrl(cashierUrl);

    Log.e("VivoPayTask","pay: get payRequestInfo");

    checkRequestInfo(requestInfo);

    this.payCallback = payCallback;

    // With no Activity, nothing is launched and no result is reported.
    if (activity == null) {
      Log.e("TAG", "activity is null,pay failed");
      return;
    }
    // isJumpH5Cashier forces the web cashier before any feature check.
    if (requestInfo.isJumpH5Cashier()) {
      startWebActivity(requestInfo);
      return;
    }
    // Each request type uses its own WalletUtils check and falls back to the web cashier when the
    // check fails.
    if (requestInfo instanceof PrePayRequest) {
      if (WalletUtils.supportsFeatureBit8(activity)) {
        startPayFlow(requestInfo,payType);
        return;
      }
      startWebActivity(requestInfo);
      return;
    }
    // Example: a SignRequest with a coupon needs supportsFeatureBit8, and one without a coupon
    // needs supportsFeatureBit4.
    if (requestInfo instanceof SignRequest) {
      SignRequest signRequest = (SignRequest) requestInfo;
      boolean hasCoupon = signRequest.isHaveCoupon();
      boolean isSupport;
      if (hasCoupon) {
        isSupport = WalletUtils.supportsFeatureBit8(activity);
      } else {
        isSupport = WalletUtils.supportsFeatureBit4(activity);
      }
      if (isSupport) {
        startPayFlow(requestInfo,payType);
        return;
      }
      startWebActivity(requestInfo);
      return;
    }
    // An unsupported OpenPayRequest or PayRequestInfo falls through to the web cashier at the end.
    if (requestInfo instanceof OpenPayRequest) {
      if (WalletUtils.supportsFeatureBit2(activity)) {
        startPayFlow(requestInfo,payType);
        return;
      }
    }

    if (requestInfo instanceof PayRequestInfo) {
      if (WalletUtils.supportsCouponFeature(activity)) {
        startPayFlow(requestInfo,payType);
        return;
      }
    }
    startWebActivity(requestInfo);
  }

  /**
   * Null-safe relay used by payEnd and binderDied.
   */
  public void notifyPayResult(PayResultCodeInfo payResultCodeInfo) {
    if (payCallback != null) {
      payCallback.onPayResult(payResultCodeInfo);
    }
  }

  public static class InstanceHolder {
    /**
     * The JVM initializes INSTANCE exactly once, on first access to the holder, under
     * class-initialization locking.
     */
    public static final VivoPayTask INSTANCE = new VivoPayTask();

    public static VivoPayTask getInstance() {
      return INSTANCE;
    }
  }

  /**
   * May be invoked on a binder thread (from payEnd or binderDied) or on the thread that called pay
   * (on a bind failure).
   */
  public interface PayResultCallback {

    /**
     * client will receive pay result from here
     *
     * @param payResultCodeInfo
     */
    void onPayResult(PayResultCodeInfo payResultCodeInfo);
  }
}
