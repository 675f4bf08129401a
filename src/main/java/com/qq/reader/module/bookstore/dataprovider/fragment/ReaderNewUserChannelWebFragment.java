/*
 * Shows a channel web page for new users. It builds its own WebView in the content container, and
 * within 30 minutes of the last "newUser" web-cache clean time it serves .html/.htm requests from
 * WebPageLoader's cache when possible. During a tab refresh an empty view is shown, then hidden
 * either by a 2- or 3-second delayed post or when the page finishes, at which point the load
 * duration is reported. Two message codes are handled here; others go to the parent class.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.qq.reader.activity.WebPageLoader;
import com.qq.reader.activity.WebViewFactory;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEventBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

import app.settings.SettingsStore;

public class ReaderNewUserChannelWebFragment extends ReaderChannelWebFragment{


    /**
     * emptyView is the strong reference used for reporting, and emptyViewRef is the weak one that
     * the delayed hide reads.
     */
    public View emptyView;
    public WeakReference<View> emptyViewRef;

    @Override
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        // Only the last path segment is checked; an empty path gives "", which never matches.
        // Example: "/a/index.html" yields "index.html". A clean 10 minutes ago (600000 ms <
        // 1800000) makes the cache be tried, and a null cache result falls through to the parent.
        Uri uri = request.getUrl();
        List<String> paths = uri.getPathSegments();
        String lastPathSegment = paths.isEmpty() ? "" : paths.get(paths.size() - 1);
        // 30分钟内的新用户页面优先走缓存
        if ((lastPathSegment.endsWith("html") || lastPathSegment.endsWith("htm"))
                && System
                .currentTimeMillis() - SettingsStore.UserConfig.getWebCacheCleanTime("newUser") < 1000 * 60
                * 30) {
            WebResourceResponse webResourceResponse = WebPageLoader.loadFromCache(request, "newUser");
            if (webResourceResponse != null) {
                return webResourceResponse;
            }

        }
        return super.interceptRequest(view, request);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.p7;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createContentView(inflater, container, savedInstanceState);
        // The container is cleared so only the newly created WebView ends up in it.
        ViewGroup contentContainer = view.findViewById(R.id.df);
        if (contentContainer.getChildCount() > 0) {
            contentContainer.removeAllViews();
        }
        // Without channel info the view is created with a null URL and silent refresh stays off;
        // with it, silent refresh is turned on, which shortens the refresh delay to 2000 ms.
        if (channelTabInfo == null) {
            webView = WebViewFactory.getInstance().createView(getContext(), 15, null);
        } else {
            webView = WebViewFactory.getInstance().createView(getContext(), 15, channelTabInfo.getUrl());
            this.useSilentRefresh = true;
        }
        webView.setId(R.id.xm);
        contentContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        reportLoadTimeDefault();
    }
    public void reportLoadTimeDefault() {
       reportLoadTime(false);
    }

    /**
     * Hides the empty view, then reports unless skipReport is set. If emptyView was never found,
     * nothing is hidden or reported. The duration is measured from startTime.
     */
    public void reportLoadTime(boolean skipReport) {
        if(emptyView == null){
            return;
        }
        if (emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
        if(skipReport){
            return;
        }
        String targetId = null;
        if(channelTabInfo != null){
            targetId = ""+ channelTabInfo.getId();
        }

        new StatEventBuilder.Builder("jingxuan")
                .setEventName("jingxuan_h5_timeConsuming_load")
                .setTargetId(targetId)
                .setDuration(String.valueOf(System.currentTimeMillis() - startTime))
                .build()
                .report();
    }

    @Override
    public void requestTabRefresh() {
        // With silent refresh the empty view stays up for 2000 ms, otherwise for 3000 ms.
        int delayMillis = useSilentRefresh?2000:3000;
        super.requestTabRefresh();
        emptyView = rootView.findViewById(R.id.hc);
        showEmptyView();
        // The delayed hide reads the view through a weak reference, and hideEmptyView checks
        // whether that reference is still alive.
        emptyViewRef = new WeakReference<>(emptyView);
        emptyView.postDelayed(() -> hideEmptyView(), delayMillis);
    }

    private void hideEmptyView() {
        if (emptyViewRef != null && emptyViewRef.get() != null) {
            View emptyView = emptyViewRef.get();
            if (emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void showEmptyView() {
        if(emptyView == null){
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            // Treated like a finished page load: the empty view is hidden and the load time
            // reported.
            case 4600703:
                reportLoadTimeDefault();
                return true;
            // Consumed even when there is no webViewManager.
            case 268460032:
                if(webViewManager != null){
                    View view = webViewManager.getWebView();
                    // 带标记时只清除标记，不重新连接
                    if(view.getTag(R.id.ym) != null){
                        view.setTag(R.id.ym, null);
                        return true;
                    }
                    webViewManager.onBinderConnected();
                }
                return true;
            default:
                break;
        }
        return super.dispatchMessage(msg);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Restores emptyView from a retained root view when the fragment is reattached.
        if (rootView != null) {
            emptyView = rootView.findViewById(R.id.hc);
        }

    }
}
