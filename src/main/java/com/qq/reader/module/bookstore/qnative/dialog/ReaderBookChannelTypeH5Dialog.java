/*
 * Shows a landing web page in a bottom sheet whose height and query string depend on a
 * DataItemBean. The constructor only stores the activity. setUpContent has to run before show,
 * because it takes the pooled WebView, creates the bridge, sizes the container and builds the url
 * that show loads. buildUrl picks a base address from EnvironmentFlags.mode and appends style,
 * title and page id parameters. dismiss destroys the WebView and returns it to the pool.
 */
package com.qq.reader.module.bookstore.qnative.dialog;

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
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.utils.AndroidUiUtils;
import com.qq.reader.utils.WebViewPool;
import com.qq.reader.view.web.FixScrollWebView;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import app.settings.EnvironmentFlags;
import webview.WebViewManager;

/**
 * @Action: 书籍频道弹窗H5模式
 */
public class ReaderBookChannelTypeH5Dialog extends COUIBottomSheetDialog {

    public ReaderBaseActivity activity;
    public WebViewManager webBridge;
    /**
     * Set by buildUrl. It stays null until setUpContent runs, and keeps its earlier value if
     * building fails; loadUrl skips a null or empty value.
     */
    public String url;
    public RelativeLayout container;
    public FixScrollWebView webView;

    /**
     * Creates no content or WebView; without a later setUpContent, show finds webBridge null and
     * loads nothing.
     */
    public ReaderBookChannelTypeH5Dialog(@NonNull ReaderBaseActivity context) {
        super(context, R.style.b);
        this.activity = context;
    }


    /**
     * Closes the sheet, then destroys the bridge's WebView and passes this dialog's WebView to the
     * pool.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (webBridge != null && webBridge.getWebView() != null) {
            webBridge.getWebView().destroy();
        }
        WebViewPool.getInstance().recycleWebView(webView);
    }

    /**
     * Inflates the layout, takes a pooled WebView, wires the bridge clients, enables debugging in
     * debug mode, sizes the container and, as the last step, builds url from the bean.
     */
    public void setUpContent(ReaderBaseActivity activity, DataItemBean dataItemBean, AndroidUiUtils.ResultCallback resultCallback) {
        setCanceledOnTouchOutside(false);

        View view = activity.getLayoutInflater().inflate(R.layout.z0, null);

        setContentView(view);

        if (getDragableLinearLayout() != null && getDragableLinearLayout().findViewById(com.qq.reader.baseui.R.id.r) != null) {
            getDragableLinearLayout().findViewById(com.qq.reader.baseui.R.id.r).setVisibility(View.GONE);
        }

        container = (RelativeLayout) findViewById(R.id.wm);

        webView = WebViewPool.getInstance().obtainWebView(this.activity);
        webBridge = new WebViewManager(activity, webView, null);

        // The background is the G1 color. From Android Q on, force dark is turned off, so the
        // system does not recolor the page.
        webView.setBackgroundColor(activity.getResources().getColor(R.color.G1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.setForceDarkAllowed(false);
        }
        webBridge.initClients(this.webBridge.new WebViewController(webView),
                this.webBridge.new WebClient(),
                this.webBridge.new ChromeClient());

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
        // The bean sets the height: 420dp by default and 600dp when isDisplayContent is true; the
        // same flag chooses style 2 in buildUrl.
        boolean isDisplayContent = dataItemBean.isDisplayContent();
        int height = CommonUtility.dp2px(420f);
        if (isDisplayContent) {
            height = CommonUtility.dp2px(600f);
        }
        container.removeAllViews();
        container.addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        ScreenModeUtils.applyWindowMode(activity, getWindow());

        buildUrl(dataItemBean);
    }

    /**
     * Appends query parameters to the base address. For a bean with isDisplayContent true, title
     * "A B" and pageId "12", the result is the base plus "&style=2&title=A+B&page_id=12". Style is
     * 1 otherwise, and an empty title is left out.
     */
    public final void buildUrl(DataItemBean dataItemBean) {
        if (dataItemBean == null) {
            return;
        }
        try {
            String baseUrl = getBaseUrl();
            boolean isDisplayContent = dataItemBean.isDisplayContent();
            String title = dataItemBean.getTitle();
            StringBuilder sb = new StringBuilder();
            sb.append(baseUrl);
            sb.append("&style=").append(isDisplayContent == true ? "2" : "1");
            if (!TextUtils.isEmpty(title)) {
                sb.append("&title=").append(URLEncoder.encode(title, "UTF-8"));
            }
            // A page id that is not a number throws; the catch prints it and url keeps its earlier
            // value. An id of zero or below is left out.
            if (!TextUtils.isEmpty(dataItemBean.getPageId())) {
                int pageIdInt = Integer.parseInt(dataItemBean.getPageId());
                if (pageIdInt > 0) {
                    sb.append("&page_id=").append(pageIdInt);
                }
            }
            // url is assigned only after every part has been built, so a failure part-way never
            // stores a partial address.
            url = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // Loads the built url and shows the sheet, then posts the same restyling as the push
        // dialog: the H1 background, 16dp side margins and a 40dp bottom margin on the sheet view.
        loadUrl(url);
        super.show();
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

    /**
     * Mode 1 and mode 2 each return their own host, and any other value returns the default host.
     * All three end in "?", so the query buildUrl appends begins "?&style=".
     */
    public final String getBaseUrl() {
        String url;
        if (EnvironmentFlags.mode == 1) {
            url = "https://test1.bookstore.example/landing/1_0_0/recommendBookLanding.html?";
        } else if (EnvironmentFlags.mode == 2) {
            url = "https://test2.bookstore.example/landing/1_0_0/recommendBookLanding.html?";
        } else {
            url = "https://www.bookstore.example/landing/1_0_0/recommendBookLanding.html?";
        }
        return url;
    }
}
