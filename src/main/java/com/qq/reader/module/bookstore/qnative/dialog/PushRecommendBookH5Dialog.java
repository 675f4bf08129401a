/*
 * Shows a web page in a bottom sheet. The constructor builds the layout, takes a pooled WebView
 * and wires it to a WebViewManager bridge. setUrl stores the address, and show loads it and then
 * displays the sheet, so setUrl has to come before show. Once the sheet is up, a posted task gives
 * the sheet's own view a background and margins. dismiss destroys the WebView and hands it back to
 * the pool.
 */
package com.qq.reader.module.bookstore.qnative.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.coui.appcompat.panel.COUIBottomSheetDialog;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DebugUtil;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.utils.WebViewPool;
import com.qq.reader.view.web.FixScrollWebView;
import com.tencent.mars.xlog.Log;

import java.lang.reflect.Method;

import webview.WebViewManager;

/**
 * @Action: 打开url
 */
public class PushRecommendBookH5Dialog extends COUIBottomSheetDialog {

    public ReaderBaseActivity activity;
    /**
     * Set once in initView; loadUrl and dismiss still check it for null before using it.
     */
    public WebViewManager webBridge;
    /**
     * Read only by show; while setUrl has not been called it is null, and loadUrl then skips
     * loading.
     */
    public String url;
    public RelativeLayout container;
    public FixScrollWebView webView;

    /**
     * All views are built here, so the pooled WebView is taken as soon as the dialog is created,
     * before any show.
     */
    public PushRecommendBookH5Dialog(@NonNull ReaderBaseActivity context) {
        super(context, R.style.b);
        this.activity = context;
        initView(context);
    }


    public final void initView(ReaderBaseActivity activity) {
        // Touches outside the sheet do not close it, so the page stays until something calls
        // dismiss.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = activity.getLayoutInflater().inflate(R.layout.z0, null);

        setContentView(view);

        // Hides the drag container's child with that id when both exist; if either lookup is null
        // the sheet is left unchanged.
        if (getDragableLinearLayout() != null && getDragableLinearLayout().findViewById(com.qq.reader.baseui.R.id.r) != null) {
            getDragableLinearLayout().findViewById(com.qq.reader.baseui.R.id.r).setVisibility(View.GONE);
        }

        container = (RelativeLayout) findViewById(R.id.wm);

        // The WebView comes from a shared pool and goes back through recycleWebView in dismiss.
        webView = WebViewPool.getInstance().obtainWebView(this.activity);
        webBridge = new WebViewManager(activity, webView, null);

        webView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.setForceDarkAllowed(false);
        }
        // The bridge's controller, web client and chrome client are installed before any loadUrl,
        // so every page load runs through them.
        webBridge.initClients(this.webBridge.new WebViewController(webView),
                this.webBridge.new WebClient(),
                this.webBridge.new ChromeClient());

        // Remote WebView content debugging is switched on through reflection, and only in debug
        // mode; any exception is printed and setup carries on.
        if (DebugUtil.isDebugMode(activity)) {
            try {
                Class webviewClass = Class.forName("android.webkit.WebView");
                Method m = webviewClass.getMethod("setWebContentsDebuggingEnabled", new Class[]{Boolean.TYPE});
                if (webBridge != null) {
                    m.invoke(webBridge.getWebView(), new Object[]{Boolean.valueOf(true)});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing first leaves this WebView, full width and 600dp tall, as the container's only
        // child.
        container.removeAllViews();


        container.addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtility.dp2px(600.0f)));

        ScreenModeUtils.applyWindowMode(activity, getWindow());
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Closes the sheet first, then destroys the bridge's WebView and passes this dialog's WebView
     * to the pool.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (webBridge != null && webBridge.getWebView() != null) {
            webBridge.getWebView().destroy();
        }
        WebViewPool.getInstance().recycleWebView(webView);
    }

    public final void loadUrl(String url) {
        if (webBridge == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webBridge.loadUrl(url);
    }

    @Override
    public void show() {
        // The url goes to the WebView first; the sheet itself is shown only while the activity is
        // neither finishing nor destroyed.
        loadUrl(url);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Log.d("handleDialogShow", "PushRecommendBookH5Dialog show !");
        super.show();
        // Posted to the activity's handler so it runs after show has attached the sheet. The
        // bottom sheet view then gets the H1 background, 16dp side margins and a 40dp bottom
        // margin, and the cast expects CoordinatorLayout params.
        if (activity != null && activity.getHandler() != null) {
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    View view = getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    if (view != null) {
                        view.setBackgroundResource(R.color.H1);
                        int marginLeftAndRight = CommonUtility.dp2px(16);
                        int bottomMargin = CommonUtility.dp2px(40);
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.setMargins(marginLeftAndRight, 0, marginLeftAndRight, bottomMargin);
                        view.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }
}
