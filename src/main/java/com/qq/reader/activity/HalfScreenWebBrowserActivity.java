/*
 * Shows a web page in an activity that slides in from the bottom, with a translucent web view, and
 * closes it when the surrounding content area is tapped. onCreate clears the fullscreen flag, sets
 * the layout, then runs resolveUrl, initWebView and loadUrl in that order. The order matters
 * because loadUrl needs both the controller built by initWebView and the url set by resolveUrl.
 * onNewIntent keeps the existing web view and only resolves and loads the new URL. Resume, pause
 * and destroy are forwarded to the web view, and every navigation-bar colour change also updates a
 * fake bottom bar.
 */
package com.qq.reader.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hongxiu.book.R;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DebugUtil;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.module.readpage.FullScreenHelper;
import com.qq.reader.web.webview.WebView;

import app.webutil.ImageSaver;

import java.lang.reflect.Method;

import webview.WebViewManager;

/**
 * @Description : 从底部弹出的半屏webview页面
 */
@Route(path = "/main/half_screen_webbrower", extras = 100000)
public class HalfScreenWebBrowserActivity extends ReaderBaseActivity
        implements View.OnClickListener {
    public WebView webView;
    public WebViewManager webController;
    public String url;
    public RelativeLayout browserContent;

    public FrameLayout loadingView;

    /**
     * Falls back to the error page URL when the intent or its extras are missing, or when OPENURL
     * is null or empty, so an empty URL is not loaded.
     */
    public void resolveUrl() {
        // 先执行Intent参数解析
        if(getIntent() == null
                || getIntent().getExtras() == null ) {
            url = ImageSaver.getErrorUrl();
            return;
        }
        String tempUrl = getIntent().getExtras().getString("OPENURL");
        if(TextUtils.isEmpty(tempUrl)) {
            tempUrl = ImageSaver.getErrorUrl();
        }
        url = tempUrl;
    }

    /** 获取沉浸模式类型 */
    @Override
    public int getImmerseMode() {
        return -1;
    }

    @Override
    public boolean isLayoutFillWindow() {
        return false;
    }

    @Override
    public void setNavigationBarColor(int navBarColor,boolean isFullScreen) {
        super.setNavigationBarColor(navBarColor,isFullScreen);
        // Keeps the fake bottom bar in step with each colour set through this activity, including
        // the day and night colours applied in onResume.
        updateFakeBottomBar(navBarColor);
    }

    /**
     * Does nothing when the current layout has no fake_bottom_bar view.
     */
    public final void updateFakeBottomBar(int navBarColor){
        View fakeView = findViewById(R.id.fake_bottom_bar);
        if(fakeView == null){
            return;
        }
        // The bar is visible only when the colour equals ScreenModeUtils.fakeBottomBarColor and is
        // gone for any other colour.
        fakeView.setVisibility(navBarColor==ScreenModeUtils.fakeBottomBarColor ? View.VISIBLE:View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the bottom slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    public final void initWebView() {
        browserContent = findViewById(R.id.web_browser_content);
        // Clicks on this container reach onClick, which finishes the activity.
        browserContent.setOnClickListener(this);
        loadingView = findViewById(R.id.loading_view);
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(getResources().getColor(R.color.translucent));
        // setForceDarkAllowed exists only from API 29, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= 29) {
            webView.setForceDarkAllowed(false);
        }
        webController = new WebViewManager(this, webView,null);
        webController.initClients(null, webController.new WebClient(), webController.new ChromeClient());
        // In debug mode, turns on web contents debugging through reflection; any exception is only
        // printed and setup carries on.
        if(DebugUtil.isDebugMode(this)){
            try {
                Class clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                if (webController != null) {
                    method.invoke(webController.getWebView(), true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void setupFullscreenWindow() {
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN so the status bar stays shown, while LAYOUT_STABLE keeps the
        // layout steady as the system bars change.
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(winParams);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public final void loadUrl(String url) {
        // Returns without loading when initWebView has not created the controller yet or the url
        // is empty.
        if(webController == null) {
            return;
        }
        if(TextUtils.isEmpty(url)) {
            return;
        }
        webController.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 日夜间模式切换
        if (!CommonConfig.isNightMode) {
            ScreenModeUtils.setNavigationBarColor(
                    this,
                    getResources().getColor(R.color.day_mode_navibar_color)
            );
        } else {
            ScreenModeUtils.setNavigationBarColor(
                    this,
                    getResources().getColor(R.color.night_mode_navibar_color)
            );
        }
        FullScreenHelper.setFullScreen(this, true, false, true, true, true);
        if(webController != null && webController.getWebView() != null) {
            webController.onResume2();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webController != null && webController.getWebView() != null) {
            webController.getWebView().onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy() runs.
        if (webController != null && webController.getWebView() != null) {
            webController.getWebView().destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_browser_content) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFullscreenWindow();
        setContentView(R.layout.half_screen_web_layout);
        // Sets the window to fill its parent in both dimensions after the content view is set.
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        resolveUrl();
        initWebView();
        loadUrl(url);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because resolveUrl reads getIntent(); without it the previous
        // URL would be loaded again.
        setIntent(intent);
        resolveUrl();
        loadUrl(url);
    }
}
