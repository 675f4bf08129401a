/*
 * Shows a loading alert while a hidden WebView loads the url passed in the arguments, following
 * web redirects until a link with an app scheme appears. That link is opened in an external app,
 * and then the dialog is dismissed. Statistics are reported on creation, on each page start,
 * redirect and finish, on the external-app outcome, and on destroy with a status and the elapsed
 * time. onCreate reads the arguments before onViewCreated calls initWebView, which needs url. The
 * flags confirmed, cancelled and destroyed are shared between the button, cancel, destroy and the
 * WebView client.
 */
package com.qq.reader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.coui.appcompat.dialog.COUIAlertDialogBuilder;
import com.oplus.anim.EffectiveAnimationView;
import com.qq.reader.appcommon.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

import web.dialog.WebDialogUtils;

public class WebLoadingDialogFragment extends DialogFragment {
    public Dialog loadingDialog;
    public EffectiveAnimationView animationView = null;
    /**
     * Set by the positive button; it selects status 1 on destroy and the cancel message.
     */
    public boolean confirmed = false;
    /**
     * Set in onCancel; it gives status 2 on destroy unless confirmed is also set.
     */
    public boolean cancelled = false;
    public String url;
    public String messageId;
    /**
     * Set by release; it stops shouldOverrideUrlLoading from loading further web pages.
     */
    public boolean destroyed;
    /**
     * Set in onCreate; onDestroy reports the time elapsed since then.
     */
    public long startTime;
    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // Without arguments, url and messageId stay null.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            messageId = getArguments().getString("messageId");
        }
        new StatEvent.Builder("pulled", "mine").setPageName("loadPop").setColumnName("message").setEventName("mine_loadPop_message_pulled").setItemId(messageId).build().report();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without an activity the default dialog is used and loadingDialog stays null, so onResume
        // finds no animation view.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        loadingDialog = new COUIAlertDialogBuilder(getActivity(), R.style.a).setTitle(R.string.F).setPositiveButton(R.string.w0, (av, av1) -> {
            confirmed = true;
            loadingDialog.dismiss();
        }).create();
        return loadingDialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        cancelled = true;
        reportExternalApp(false, confirmed ? "用户点击取消弹窗" : "用户取消弹窗");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The status is 1 if confirmed, else 2 if cancelled, else 0. A negative duration, as after
        // a clock change, is reported as 0.
        long duration = System.currentTimeMillis() - startTime;
        String code = "0";
        if (confirmed) {
            code = "1";
        } else if (cancelled) {
            code = "2";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("status", code);

        new StatEvent.Builder("timeConsuming", "mine").
                setEventName("mine_loadPop_message_timeConsuming").
                setColumnName("message").
                setPageName("loadPop").
                setItemId(messageId).
                setValue(duration < 0 ? 0 + "" : duration + "").
                setExtras(map).
                build().report();
        // release runs after the report, so the WebView is destroyed last.
        release();
    }

    public final void release() {
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        destroyed = true;
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.r, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initWebView must run first so that webView exists before it is added; the cast requires
        // the inflated root to be a ViewGroup.
        initWebView();
        ViewGroup parent = (ViewGroup) view;
        parent.addView(webView);
    }

    public final void initWebView() {
        // The WebView stays GONE, so it loads pages without being shown.
        webView = new WebView(getContext());
        webView.setVisibility(View.GONE);
        // Reports status 0 on page start, 1 on each URL override and 2 on page finish, each with
        // the URL.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                Log.i("WebLoadingDialog", "onPageFinished->" + url);
                super.onPageFinished(view, url);
                reportWebViewStatus("2", url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                Log.i("WebLoadingDialog", "onPageStarted->" + url);
                super.onPageStarted(view, url, favicon);
                reportWebViewStatus("0", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                Log.i("WebLoadingDialog", "shouldOverrideUrlLoading->" + url);
                reportWebViewStatus("1", url);
                // Once the activity is finishing, the dialog is dismissed and returning false lets
                // the WebView handle the URL itself.
                if (ActivityUtils2.isActivityFinishing(getActivity())) {
                    reportExternalApp(false, "退出页面");
                    dismissDialog();
                    return false;
                }
                // App-scheme links end the flow. Without an app to handle the link, the dialog is
                // dismissed. Otherwise the URL is opened with ACTION_VIEW in a new task, any
                // launch failure is reported with its message, and the dialog is dismissed either
                // way.
                if (WebDialogUtils.isAppScheme(url)) {
                    if (!WebDialogUtils.canOpenScheme(getContext(), url)) {
                        reportExternalApp(false, "没有安装目标APP");
                        dismissDialog();
                        return true;
                    }
                    try {
                        // Success is reported before startActivity, so a failed launch yields both
                        // a success and a failure report.
                        reportExternalApp(true, url);
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportExternalApp(false, "异常:" + e.getMessage());
                    }
                    dismissDialog();
                } else {
                    // After release, no further page is loaded.
                    if (destroyed) {
                        return true;
                    }
                    // Only URLs starting with http are loaded into the same WebView; any other
                    // scheme is dropped by returning true.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        if (view != null && view instanceof com.qq.reader.web.webview.WebView) {
                            ((com.qq.reader.web.webview.WebView) view).loadPage(url);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // The first load is reported as status 0 here, and onPageStarted reports 0 again when the
        // page actually starts.
        webView.loadPage(url);
        reportWebViewStatus("0", url);
    }

    /**
     * A value of 0 marks a successful launch and 1 a failure; the message or URL goes in
     * error_msg.
     */
    public final void reportExternalApp(boolean success, String errorMessage) {
        HashMap<String, String> pageMap = new HashMap<>();
        pageMap.put("error_msg", errorMessage);
        new StatEvent.Builder("pulled", "mine").
                setEventName("mine_externalApp_message_pulled").
                setItemId(messageId).
                setPageName("externalApp").
                setColumnName("message").
                setValue(success ? "0" : "1").
                setExtras(pageMap).
                build().report();
    }

    public final void reportWebViewStatus(String status, String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        new StatEvent.Builder("status", "mine").
                setEventName("mine_webview_message_status").
                setItemId(messageId).
                setColumnName("message").
                setPageName("webview").
                setValue(status).
                setExtras(map).
                build().report();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation view is looked up from the dialog on every resume and played; onPause and
        // dismissDialog cancel it.
        if (loadingDialog != null) {
            animationView = loadingDialog.findViewById(R.id.W);
        }
        if (animationView != null) {
            animationView.playAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }

    public final void dismissDialog() {
        Dialog dialog = getDialog();
        // Dismisses only a dialog that is showing, so calls after the first do nothing.
        if (dialog != null && dialog.isShowing()) {
            Log.i("WebLoadingDialog", "dismissDialog");
            dialog.dismiss();
            if (animationView != null) {
                animationView.cancelAnimation();
            }
        }
    }
}
