/*
 * Hosts a cashier page in a WebView and reports the outcome through the JsBridge2 object it
 * exposes to the page. onCreate runs a fixed sequence. initViews finds the views, setupWebView
 * creates the bridge and clients, parseIntent turns the request extras into this.url, syncCookies
 * writes account cookies for that URL's host, and loadPage starts the load with a Referer chosen
 * by the bridge. After that, the bridge, the chrome client and the page client call back into this
 * activity to reload, move the progress bar and route links. Back presses may be handed to the
 * page instead of closing the activity.
 */
package com.vivo.wallet.pay.plugin.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.wallet.WebUrls;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.model.PayRequestInfo;
import com.vivo.wallet.pay.plugin.model.PayRequestParams;
import com.vivo.wallet.pay.plugin.model.PrePayRequest;
import com.vivo.wallet.pay.plugin.model.SignRequest;
import com.vivo.wallet.pay.plugin.model.VCoinRequest;
import com.vivo.wallet.pay.plugin.view.PayWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayWebActivity extends Activity implements JsBridge2.ReloadListener, ProgressWebChromeClient.ProgressListener, PageWebViewClient.WebPageListener {
    /**
     * Created in setupWebView. The runnable posted by loadPage dereferences it, so setupWebView
     * has to run before the first loadPage.
     */
    public JsBridge2 jsBridge;
    public PayWebView webView;
    public String url;
    /**
     * 1 for a pay request (payRequest or requestInfo), 2 for a recharge (vCoinRequest). It selects
     * the URL built in parseIntent and the source of the cookie credentials.
     */
    public int requestType;
    public VCoinRequest vCoinRequest;
    public PayRequestInfo requestInfo;
    public PayRequestParams payRequest;
    public ProgressBar progressBar;
    public LinearLayout couponLayout;

    @Override
    public void onReload() {
        Log.d("PayWebActivity", "reload");
        this.loadPage(this.url);
    }

    @Override
    public void onProgress(int newProgress) {
        Log.d("PayWebActivity", "new progress " + newProgress);
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(newProgress);
    }

    @Override
    public void onPageFinished(String url) {
        this.progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("PayWebActivity", "hideProgressBar");
                PayWebActivity.this.progressBar.setVisibility(View.GONE);
            }
        }, 500L);
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        Log.d("PayWebActivity", "shouldOverrideUrlLoading url:" + url);
        if (!url.startsWith("alipays:") && !url.startsWith("alipay")) {
            if (!url.startsWith("weixin://wap/pay?") && !url.startsWith("weixin://dl/business")) {
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                } else {
                    this.loadPage(url);
                    return true;
                }
            } else {
                try {
                    this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    this.loadPage(this.url);
                    Log.e("PayWebActivity", "shouldOverrideUrlLoading exception " + e.getMessage());
                    Toast.makeText(this, this.getString(R.string.open_weixin_failed), Toast.LENGTH_LONG).show();
                }

                return true;
            }
        } else {
            try {
                this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception e) {
                Log.e("PayWebActivity", "shouldOverrideUrlLoading exception " + e.getMessage());
            }

            return true;
        }
    }

    /**
     * Reads the request from the intent and fills requestType, the matching request field and
     * this.url.
     */
    public final void parseIntent() {
        if (this.getIntent() != null) {
            // Defaults to 1, a pay request, when the extra is absent.
            this.requestType = this.getIntent().getIntExtra("key_pay_webactivity_type", 1);
            if (1 == this.requestType) {
                // The same extra key carries a Parcelable PayRequestParams when isopenpay is true
                // and a Serializable PayRequestInfo otherwise.
                boolean isOpen = this.getIntent().getBooleanExtra("isopenpay", false);
                Intent intent = this.getIntent();
                PayRequestParams payRequestParams = null;
                if (isOpen) {
                    payRequestParams = (PayRequestParams) intent.getParcelableExtra("key_pay_request_info");
                    this.payRequest = payRequestParams;
                } else {
                    this.requestInfo = (PayRequestInfo) intent.getSerializableExtra("key_pay_request_info");
                }

                // Finishes when the request object that isopenpay selects is absent. Returning
                // here leaves url unset and skips the orientation check.
                if (!isOpen && this.requestInfo == null || isOpen && payRequestParams == null) {
                    Log.e("PayWebActivity", "payRequestInfo is null finish");
                    this.finish();
                    return;
                }

                this.url = isOpen ? payRequestParams.getUrl() : this.requestInfo.getUrl();
                String query;
                Uri.Builder builder;
                if (isOpen) {
                    // Uri.Builder percent-encodes each value given to appendQueryParameter, while
                    // getQuery below returns the decoded query, so plain fields such as method end
                    // up unencoded in the final string.
                    builder = Uri.parse(this.url).buildUpon();
                    builder.appendQueryParameter("version", payRequestParams.getVersion());
                    builder.appendQueryParameter("appId", payRequestParams.getAppId());
                    builder.appendQueryParameter("signType", payRequestParams.getSignType());
                    builder.appendQueryParameter("timestamp", payRequestParams.getTimestamp());
                    builder.appendQueryParameter("method", payRequestParams.getMethod());

                    try {
                        // bizContent and sign are URL-encoded first, so they come out once-encoded
                        // after the builder's encoding and getQuery's decoding. For example,
                        // {"a":1} becomes %7B%22a%22%3A1%7D, the builder turns each % into %25,
                        // and getQuery restores %7B%22a%22%3A1%7D. A null value is sent as an
                        // empty parameter.
                        builder.appendQueryParameter("bizContent", payRequestParams.getBizContent() == null ? "" : URLEncoder.encode(payRequestParams.getBizContent(), "UTF-8"));
                        builder.appendQueryParameter("sign", payRequestParams.getSign() == null ? "" : URLEncoder.encode(payRequestParams.getSign(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.d("PayWebActivity", "exception " + e.getMessage());
                        e.printStackTrace();
                    }

                    // Subclass checks add flags: a PrePayRequest adds useFrontInterface=true, and
                    // a SignRequest with a nonempty coupon number adds selectUserCouponNo.
                    if (this.payRequest instanceof PrePayRequest) {
                        builder.appendQueryParameter("useFrontInterface", "true");
                    }

                    if (this.payRequest instanceof SignRequest && !TextUtils.isEmpty(((SignRequest) this.payRequest).getUserSelectCouponNo())) {
                        builder.appendQueryParameter("selectUserCouponNo", ((SignRequest) this.payRequest).getUserSelectCouponNo());
                    }

                    query = builder.build().getQuery();
                    this.url = this.url + "?" + query;
                } else {
                    // Both values are parsed out of the extInfo string and are empty strings when
                    // the key is not in it.
                    String expiredTime = this.extractExtInfo("expiredTime");
                    String tradeType = this.extractExtInfo("tradeType");
                    builder = Uri.parse(this.url).buildUpon();

                    try {
                        // extInfo, sign and notifyUrl get the same encode-first treatment as
                        // bizContent above, so each reaches the final URL encoded once.
                        builder.appendQueryParameter("extInfo", this.requestInfo.getExtInfo() == null ? "" : URLEncoder.encode(this.requestInfo.getExtInfo(), "UTF-8"));
                        builder.appendQueryParameter("sign", this.requestInfo.getSignData() == null ? "" : URLEncoder.encode(this.requestInfo.getSignData(), "UTF-8"));
                        builder.appendQueryParameter("notifyUrl", this.requestInfo.getNotifyUrl() == null ? "" : URLEncoder.encode(this.requestInfo.getNotifyUrl(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Log.d("PayWebActivity", "exception " + e.getMessage());
                        e.printStackTrace();
                    }

                    // commodityType=0 is sent only when the request has no commodity type; a
                    // nonempty commodity type is not added to the query at all.
                    if (TextUtils.isEmpty(this.requestInfo.getCommodityType())) {
                        builder.appendQueryParameter("commodityType", "0");
                    }

                    builder.appendQueryParameter("signType", this.requestInfo.getSignType() == null ? "" : this.requestInfo.getSignType());
                    builder.appendQueryParameter("appId", this.requestInfo.getAppId() == null ? "" : this.requestInfo.getAppId());
                    builder.appendQueryParameter("tradeType", tradeType);
                    builder.appendQueryParameter("merchantOrderNo", this.requestInfo.getOutTradeOrderNo() == null ? "" : this.requestInfo.getOutTradeOrderNo());
                    // The description is pre-encoded with Uri.encode instead of URLEncoder, so a
                    // space becomes %20 rather than +.
                    builder.appendQueryParameter("commodityDesc", this.requestInfo.getProductDesc() == null ? "" : Uri.encode(this.requestInfo.getProductDesc()));
                    builder.appendQueryParameter("tradeAmount", this.requestInfo.getAmount() == null ? "" : this.requestInfo.getAmount());
                    builder.appendQueryParameter("productIds", this.requestInfo.getProductId() == null ? "" : this.requestInfo.getProductId());
                    builder.appendQueryParameter("source", this.requestInfo.getSource() == null ? "" : this.requestInfo.getSource());
                    builder.appendQueryParameter("enablePaycoupon", this.requestInfo.getEnablePayCoupon() == null ? "" : this.requestInfo.getEnablePayCoupon());
                    builder.appendQueryParameter("expiredTime", expiredTime);
                    query = builder.build().getQuery();
                    this.url = this.url + "?" + query;
                }
            } else if (2 == this.requestType) {
                // Type 2 loads a fixed recharge page instead of a URL taken from the request.
                this.vCoinRequest = (VCoinRequest) this.getIntent().getParcelableExtra("key_pay_request_info");
                if (this.vCoinRequest == null) {
                    Log.e("PayWebActivity", "vCoinRequest is null finish");
                    this.finish();
                    return;
                }

                this.url = "https://wallet-pay.example/finance-vcoin-recharge/#/recharge";
                Uri.Builder builder = Uri.parse(this.url).buildUpon();
                builder.appendQueryParameter("appId", this.vCoinRequest.getAppId() != null ? this.vCoinRequest.getAppId() : "");
                if (!TextUtils.isEmpty(this.vCoinRequest.getPageReturnUrl())) {
                    builder.appendQueryParameter("pageReturnUrl", this.vCoinRequest.getPageReturnUrl());
                }

                // Unlike the type 1 branch, this uses getEncodedQuery, so values keep the
                // builder's encoding: a pageReturnUrl of "a b&c" is sent as a%20b%26c. Because the
                // base ends in a #/recharge fragment, the appended ?... becomes part of the
                // fragment of the final URL.
                String query = builder.build().getEncodedQuery();
                this.url = this.url + "?" + query;
            }

            // Read for every request type: screenShowType 2 requests landscape orientation (0),
            // while the default of 1 leaves orientation unchanged.
            int screenShowType = this.getIntent().getIntExtra("screenShowType", 1);
            if (screenShowType == 2) {
                this.setRequestedOrientation(0);
            }
        }

    }

    /**
     * Pulls one value out of requestInfo's extInfo text. It finds the first occurrence of keyValue
     * anywhere in the string, skips the key plus one separator character, and stops at the next
     * '&'. For extInfo "a=1&tradeType=X&b=2" and key tradeType the result is "X"; an empty extInfo
     * or a missing key gives "". requestInfo must already be non-null.
     */
    public final String extractExtInfo(String keyValue) {
        if (!TextUtils.isEmpty(this.requestInfo.getExtInfo()) && this.requestInfo.getExtInfo().contains(keyValue)) {
            String extInfo = this.requestInfo.getExtInfo();
            extInfo = extInfo.substring(extInfo.indexOf(keyValue) + keyValue.length() + 1);
            if (extInfo.contains("&")) {
                extInfo = extInfo.substring(0, extInfo.indexOf("&"));
            }

            return extInfo;
        } else {
            return "";
        }
    }

    /**
     * Asks the page to run its closeCoupon() function. When the callback receives the string
     * "null" (no value returned) and the bridge exists, this.url is reloaded and the native coupon
     * bar is hidden. Any other returned value leaves both as they are.
     */
    public final void closeCoupon2() {
        if (this.webView == null) {
            return;
        }
        this.webView.evaluateJavascript("javascript:closeCoupon()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.i("PayWebActivity", "handleCloseCoupon value:" + value);
                if ("null".equals(value) && PayWebActivity.this.jsBridge != null) {
                    PayWebActivity.this.loadPage(PayWebActivity.this.url);
                    PayWebActivity.this.couponLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Must run after setContentView. Tapping the coupon close icon reloads this.url and hides the
     * coupon bar, and does nothing while url is still empty.
     */
    public final void initViews() {
        this.webView = this.findViewById(R.id.pay_web_view);
        this.progressBar = this.findViewById(R.id.progress_bar);
        this.couponLayout = this.findViewById(R.id.ll_coupon);
        ImageView ivClose = this.findViewById(R.id.iv_coupon_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(PayWebActivity.this.url)) {
                    PayWebActivity.this.loadPage(PayWebActivity.this.url);
                    PayWebActivity.this.couponLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Does nothing until initViews has found the web view. The bar is shown at 10 right away,
     * before the first progress callback. The load itself is posted to the web view, and the
     * Referer is looked up from the bridge when the runnable runs. So prefixes the page registered
     * through addUrlRefer apply to every later load, and with none matching, WebUrls.payBaseUrl is
     * sent.
     */
    public final void loadPage(final String url) {
        Log.i("PayWebActivity", "PayWebActivity loadUrl:" + url);
        if (this.webView == null) {
            return;
        }
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.setProgress(10);
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                Map<String,String> extraHeaders = new HashMap();
                String referUrl = PayWebActivity.this.jsBridge.getReferUrl(url);
                extraHeaders.put("Referer", referUrl);
                PayWebActivity.this.webView.loadUrl(url,extraHeaders);
            }
        });
    }

    /**
     * Creates the bridge and both clients and points all their callbacks at this activity. The
     * bridge is exposed to page JavaScript as vivoJsBridge, through which the page reports results
     * and calls close.
     */
    public final void setupWebView() {
        this.jsBridge = new JsBridge2(this);
        this.jsBridge.setReloadListener(this);
        ProgressWebChromeClient chromeClient = new ProgressWebChromeClient();
        chromeClient.setProgressListener(this);
        this.webView.addJavascriptInterface(this.jsBridge, "vivoJsBridge");
        this.webView.setWebChromeClient(chromeClient);
        PageWebViewClient webViewClient = new PageWebViewClient();
        webViewClient.setWebPageListener(this);
        this.webView.setWebViewClient(webViewClient);
        WebSettings webSettings = this.webView.getSettings();
        // -1 is WebSettings.LOAD_DEFAULT, the normal cache behaviour.
        webSettings.setCacheMode(-1);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        String userAgent = webSettings.getUserAgentString();
        // A fixed token is prepended to the system user agent, so every request from this WebView
        // carries it.
        String newUa = "vivo_wallet_android " + userAgent;
        webSettings.setUserAgentString(newUa);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Mixed-content blocking is set only above API 21, so on API 21 itself the WebView default
        // applies. When set, http subresources on an https page are not loaded.
        if (Build.VERSION.SDK_INT > 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }

    public final void syncCookies() {
        String hostUrl;

        try {
            hostUrl = Uri.parse(this.url).getScheme() + "://" + Uri.parse(this.url).getHost();
        } catch (Exception e) {
            hostUrl = this.url;
        }

        if (TextUtils.isEmpty(hostUrl)) {
            return;
        }

        CookieManager instance = CookieManager.getInstance();
        if (instance == null) {
            return;
        }
        instance.setAcceptCookie(true);
        String iqooOpenId = "";
        String iqooVivoToken = "";
        // Credentials come from whichever request parseIntent filled. If none matches, both stay
        // empty strings and the cookies are still written with empty values.
        if (this.requestType == 1 && this.payRequest != null) {
            iqooOpenId = this.payRequest.getOpenId();
            iqooVivoToken = this.payRequest.getUserToken();
        } else if (this.requestType == 1 && this.requestInfo != null) {
            iqooOpenId = this.requestInfo.getOpenId();
            iqooVivoToken = this.requestInfo.getUserToken();
        } else if (this.requestType == 2 && this.vCoinRequest != null) {
            iqooOpenId = this.vCoinRequest.getOpenId();
            iqooVivoToken = this.vCoinRequest.getUserToken();
        }

        // Each credential is written twice: once with Domain set to WebUrls.domainSuffix, so hosts
        // under that suffix receive it, and once without Domain, which binds it to hostUrl alone.
        String setOpenIdCookie1 = "vivo_account_cookie_iqoo_openid=" + iqooOpenId + "; Domain=" + WebUrls.domainSuffix + "; path=/;";
        String setOpenIdCookie2 = "vivo_account_cookie_iqoo_openid=" + iqooOpenId + "; path=/;";
        String setVivoTokenCookie1 = "vivo_account_cookie_iqoo_vivotoken=" + iqooVivoToken + "; Domain=" + WebUrls.domainSuffix + "; path=/;";
        String setVivoTokenCookie2 = "vivo_account_cookie_iqoo_vivotoken=" + iqooVivoToken + "; path=/;";
        // The SDK version cookie is written only in the domain-wide form.
        String setPaySdkVersion = "vivo_pay_sdk_cookie_version=2100; Domain=" + WebUrls.domainSuffix + "; path=/;";
        instance.setCookie(hostUrl, setOpenIdCookie1);
        instance.setCookie(hostUrl, setOpenIdCookie2);
        instance.setCookie(hostUrl, setVivoTokenCookie1);
        instance.setCookie(hostUrl, setVivoTokenCookie2);
        instance.setCookie(hostUrl, setPaySdkVersion);
        // flush persists the cookies to storage instead of waiting for the manager's periodic
        // sync.
        instance.flush();
    }

    /**
     * When the page has enabled the backPressed action through handleNativeAction, the press is
     * consumed and the page is asked to close its coupon via closeCoupon2. Otherwise the default
     * behaviour finishes the activity without going through the bridge's close.
     */
    @Override
    public void onBackPressed() {
        Log.d("PayWebActivity", "onBackPressed click");
        if (this.webView != null && this.jsBridge != null && this.jsBridge.isActionEnabled("backPressed")) {
            this.webView.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("PayWebActivity", "handleCloseCoupon");
                    PayWebActivity.this.closeCoupon2();
                }
            });
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Order matters: setupWebView needs the web view found by initViews, syncCookies and loadPage
     * need the url built by parseIntent, and loadPage's runnable needs the bridge from
     * setupWebView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_web);
        this.initViews();
        this.setupWebView();
        this.parseIntent();
        this.syncCookies();
        this.loadPage(this.url);
    }

    @Override
    public void onDestroy() {
        // The web view is removed from its parent before destroy(), so it is released while no
        // longer attached to the window; the second parent check normally finds none after that
        // removal.
        super.onDestroy();
        if (this.webView != null) {
            ViewGroup parent = (ViewGroup) this.webView.getParent();
            if (parent != null) {
                parent.removeView(this.webView);
            }

            if (this.webView.getParent() != null) {
                ((ViewGroup) this.webView.getParent()).removeAllViews();
            }

            this.webView.removeAllViews();
            this.webView.destroy();
        }

    }
}
