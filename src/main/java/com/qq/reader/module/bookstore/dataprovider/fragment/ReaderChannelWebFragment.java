/*
 * Hosts a channel page in a WebView and keeps the parent fragment's header and tab strip in step
 * with it. onAttach reads the ChannelTabInfo from the hash arguments and loads its URL with sex
 * and channelId parameters. onCreate reads the same arguments plus the lazy flag. onCreateView
 * wires the refresh layout and touch listeners, then may start the first load. Scroll and touch
 * callbacks update the shared state (headerProgress, scrollDistance, lastScrollDelta, scrollState)
 * that drives the parent's header alpha, its ceiling handling and the tab strip fade. Becoming
 * visible resets the page through JavaScript and triggers any deferred lazy load.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import reader.util.ViewFader;
import app.bookstore.BookStorePageCallback;
import bookstore.BookStorePageHelper;
import app.channel2.ChannelTabInfoManager;
import com.qq.reader.activity.WebBrowserFragment;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

import refresh.ListPageCallback;
import app.ad.route.UrlRouter;

public class ReaderChannelWebFragment extends WebBrowserFragment implements WebView.ScrollCallback, BookStorePageCallback {
    private static final String TAG = "ReaderChannelWeb";
    public ChannelTabInfo channelTabInfo;
    public long startTime;
    /**
     * Starts at 1.0 and is updated by updateTopBackgroundAlphaByOffset while scrolling immersive
     * pages; onReaderRelease sets it to 0 for immersive tabs, and getTopBarMode compares it
     * against 0.2.
     */
    public float headerProgress = 1.0f;
    public boolean userVisible = false;
    /**
     * Sum of consecutive scroll deltas in one direction; it is zeroed whenever the direction
     * changes.
     */
    public int scrollDistance = 0;
    public int scrollY = 0;
    public int lastScrollDelta = 0;
    public float touchStartY;
    /**
     * True when the "lazyInit" key is present in the arguments, whatever its value; it defers
     * loading until the tab is visible.
     */
    public boolean lazyInitEnabled = false;
    public boolean viewCreated = false;
    /**
     * Makes loadDataIfNeeded run its load at most once per fragment instance.
     */
    public boolean dataLoaded = false;
    public boolean tabRefreshRequested;
    /**
     * Selects reloadWebView over refresh() for the next requestTabRefresh, which then clears it,
     * so it affects a single request.
     */
    public boolean useSilentRefresh = false;
    public final ViewFader.FadeState scrollState =
            new ViewFader.FadeState();

    /**
     * Runs once the refresh layout is ready; it does nothing without a parent, and only immersive
     * tabs get the header alpha update.
     */
    private void syncParentHeader() {
        if (getParentFragment() == null) {
            return;
        }

        if (isImmersion()) {
            ChannelTabInfoManager.updateHeaderAlpha(
                    getTopBarMode(), refreshLayout, getParentFragment());
        }
        ChannelTabInfoManager.handleRefreshTopViewCeiling(
                getParentFragment(), refreshLayout);
    }

    private void applyDynamicTabState() {
        // Only the visible tab unlocks and drives the parent's header, so hidden sibling tabs
        // don't overwrite it.
        if (getParentFragment() instanceof ReaderDynamicTabFragment
                && userVisible) {
            ReaderDynamicTabFragment dynamicTab =
                    (ReaderDynamicTabFragment) getParentFragment();
            dynamicTab.setHeaderBgLocked(false);
            dynamicTab.updateHeaderProgress(headerProgress);
        }
    }

    @Override
    public boolean isTopBgColorCustom() {
        if (channelTabInfo == null) return false;
        return channelTabInfo.isTopBgColorCustom();
    }

    @Override
    public void initRefreshListener() {
        if (refreshLayout != null) {
            // On pull-to-refresh, a pending refresh reloads the WebView and clears the flag;
            // otherwise the page is reset in place through its resetPage script. With no WebView,
            // nothing happens.
            refreshLayout.setOnRefreshListener(new ListPageCallback() {
                @Override
                public void onRefresh() {
                    if (getWebViewOf(ReaderChannelWebFragment.this) != null) {
                        if (isRefreshPending(ReaderChannelWebFragment.this)) {
                            ReaderChannelWebFragment.this.reloadWebView();
                            setRefreshPending(ReaderChannelWebFragment.this, false);
                        } else {
                            resetWebPage();
                        }
                    }
                }

                @Override
                public void onPullEnd() {

                }

                @Override
                public void onPullStart() {

                }

                @Override
                public void onStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public int getTopBgColorMode() {
        if (channelTabInfo == null) return 1;
        return channelTabInfo.getTopBgColorMode();
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        // Load time is reported only in page mode 1; reportLoadTime checks this again because it
        // is public.
        if (pageMode == 1) {
            reportLoadTime(url);
        }
    }

    public final void loadDataIfNeeded() {
        // Called from both onCreateView and setUserVisibleHint. For example, with lazyInit set, a
        // view created while hidden returns at the second check, and the later visible hint
        // performs the load.
        if (!viewCreated || dataLoaded) {
            return;
        }

        // with lazy init, wait until the tab becomes visible
        if (lazyInitEnabled && !userVisible) {
            return;
        }

        dataLoaded = true;
        // Start of the timing that reportLoadTime reports once the page finishes.
        startTime = System.currentTimeMillis();
        requestTabRefresh();
    }

    public final void readArguments() {
        HashMap<String, Object> params = getHashArguments();
        if (params == null) {
            return;
        }

        // Values of any other type are ignored, leaving channelTabInfo unchanged.
        Object object = params.get("channel_tab_info");
        if (object instanceof ChannelTabInfo) {
            channelTabInfo = (ChannelTabInfo) object;
        }

        lazyInitEnabled = params.containsKey("lazyInit");
    }

    public void resolveChannelUrl() {
        HashMap<String, Object> params = getHashArguments();
        if (params == null) {
            return;
        }

        Object object = params.get("channel_tab_info");
        if (!(object instanceof ChannelTabInfo)) {
            return;
        }

        channelTabInfo = (ChannelTabInfo) object;

        String tmpUrl = channelTabInfo.getUrl();
        Log.i(TAG, "tmpUrl = " + tmpUrl);
        // The "" + concatenation turns the config value and the id into strings; a null id becomes
        // "null".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sex", "" + CommonConfig.getWebUserLike());
        hashMap.put("channelId", "" + channelTabInfo.getId());

        // The routed URL is what gets loaded, while currentUrl keeps the URL without the
        // parameters.
        loadUrl(UrlRouter.buildUrl(tmpUrl, hashMap));
        currentUrl = tmpUrl;
    }

    public void requestTabRefresh() {

        // The flag is set even when there is no webViewManager and so no refresh runs.
        tabRefreshRequested = true;
        if (webViewManager != null) {
            if (!useSilentRefresh) {
                refresh();
            } else {
                reloadWebView();
            }
        }
        useSilentRefresh = false;
    }

    public final void initRefreshLayout() {
        if (this.refreshLayout != null) {
            // Deferred because the header sync needs the refresh layout to be laid out.
            this.refreshLayout.runWhenReady(() -> syncParentHeader());
        }

        bindWebTouch();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Sets channelTabInfo early enough for the immersion checks that other callbacks use.
        resolveChannelUrl();

        if (ActivityUtils2.getActivity(context) != null) {
            // An activity inflater is preferred when the context resolves to an activity;
            // otherwise the inflater comes from the raw context, and there is no parent container.
            topView = createContentView(ActivityUtils2.getActivity(context).getLayoutInflater(), null, null);
        } else {
            topView = createContentView(LayoutInflater.from(context), null, null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readArguments();
    }

    @Override
    public void onPageShown() {
        BookStorePageHelper.attach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initRefreshLayout();
        // Must be set before loadDataIfNeeded, which returns early while it is false.
        viewCreated = true;
        loadDataIfNeeded();

        if (webViewManager != null) {
            webViewManager.setLoginTask(handler);
        }
        return view;
    }

    @Override
    public void onScroll(int l, int t, int oldL, int oldT) {
        Log.d(TAG, "onScroll() called with: x = [" + l + "], y = [" + t + "], oldX = [" + oldL + "], oldY = [" + oldT + "]");
        scrollY = t;

        // A positive dy means the vertical offset grew since the last callback.
        int dy = t - oldT;
        int dx = l - oldL;


        if (dx == 0 && dy == 0) {
            // position did not change
            return;
        }



        // Header and ceiling handling need both the tab info and a parent; scrollY is still
        // recorded above.
        if (channelTabInfo == null || getParentFragment() == null) {
            return;
        }

        if (isImmersion()) {
            headerProgress = ChannelTabInfoManager.updateTopBackgroundAlphaByOffset(
                    getParentFragment(), t, headerProgress);

            if (getParentFragment() instanceof ReaderDynamicTabFragment) {
                ((ReaderDynamicTabFragment) getParentFragment()).setHeaderBgLocked(false);
            }
        }

        // A delta only accumulates when it has the same sign as the previous one. For deltas 10,
        // 15, -5: after 10 the sum is 0 (previous delta 0), after 15 it is 15 before the ceiling
        // adjustment, and after -5 it is back to 0.
        if ((dy > 0 && lastScrollDelta > 0) || (dy < 0 && lastScrollDelta < 0)) {
            scrollDistance += dy;
            scrollDistance = ChannelTabInfoManager.handleTopViewCeiling(
                    getParentFragment(), scrollDistance);
        } else {
            scrollDistance = 0;
        }
        lastScrollDelta = dy;


        if (getParentFragment() != null && getParentFragment().getView() != null) {
            View tabView = getParentFragment().getView().findViewById(R.id.tab_layout);
            // Fades the parent's tab strip by this step's dy, keeping progress in scrollState so
            // setUserVisibleHint can reapply it.
            ViewFader.onScrollBy(tabView, dy, scrollState);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch: v.getTop()" + v.getTop());
        Log.d(TAG, "onTouch: event.getY()" + event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A downward drag of more than 50 px from the ACTION_DOWN position, near the top
                // of the page, restores the parent's top view. For example, starting at y=100 and
                // moving to y=160 qualifies when scrollY is below the threshold.
                if ((event.getY() - touchStartY) > 50 && scrollY < ChannelTabInfoManager.mScrollUpThreshold) {
                    ChannelTabInfoManager.handleRefreshTopViewCeiling(getParentFragment(), null);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            default:
                break;
        }

        // The event is always passed on to the base handler, so this method only observes it.
        return super.onTouch(v, event);
    }

    @Override
    public float getScrollProgress() {
        return headerProgress;
    }

    public void resetWebPage() {
        if (webView != null) {
            Log.i(TAG, "refreshTab from JS");
            webView.loadUrl("javascript:resetPage()");
        }
    }

    @Override
    public void refresh() {
        if (refreshLayout != null) {
            View view = webView;
            // The page is scrolled to the top before the spinner shows, unless its vertical scale
            // is zero or less.
            if (view != null && view.getScaleY() > 0) {
                webView.scrollTo(0, 0);
            }
            refreshLayout.setRefreshing(true);
        }
    }

    public final void bindWebTouch() {
        WebView webView = this.webView;
        if (webView == null) {
            return;
        }

        webView.setScrollListener(this);
        this.webView.setOnTouchListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored first, because loadDataIfNeeded and applyDynamicTabState read this field.
        userVisible = isVisibleToUser;

        if (userVisible) {
            // Every time the tab becomes visible, the page is reset through its script before any
            // deferred first load.
            resetWebPage();
            loadDataIfNeeded();

            if (getParentFragment() != null && getParentFragment().getView() != null) {
                View tabView = getParentFragment().getView().findViewById(R.id.tab_layout);
                ViewFader.applyVisibility(tabView, scrollState);
            }
        }

    }

    public final void reportLoadTime(String url) {
        // Skips empty URLs and local file: pages; the duration is measured from the startTime set
        // in loadDataIfNeeded, and rid is null without tab info.
        String rid = channelTabInfo != null ? channelTabInfo.getId() + "" : null;
        if (pageMode != 1) return;
        if (TextUtils.isEmpty(url) || url.startsWith("file:")) return;
        new StatEvent.Builder("jingxuan")
                .setEventId("jingxuan_h5_timeConsuming_initialize")
                .setItemId(rid)
                .setDuration(String.valueOf(System.currentTimeMillis() - startTime))
                .build()
                .report();
    }

    @Override
    public boolean isImmersion() {
        if (channelTabInfo == null) return false;
        return channelTabInfo.isImmersion();
    }

    /**
     * Static accessors used by the refresh listener to read and write this fragment's inherited
     * fields.
     */
    public static WebView getWebViewOf(ReaderChannelWebFragment fragment) {
        return fragment.webView;
    }

    public static boolean isRefreshPending(ReaderChannelWebFragment fragment) {
        return fragment.refreshPending;
    }

    public static boolean setRefreshPending(ReaderChannelWebFragment fragment, boolean pending) {
        fragment.refreshPending = pending;
        return pending;
    }

    public int getTopBarMode() {
        // For example, a progress of 0.1 gives mode 1 and 0.5 gives mode 0.
        if (headerProgress < 0.2f) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onReaderRelease() {
        // Re-reads the tab info and loads its URL again, then recomputes the top padding with the
        // current immersion flag.
        resolveChannelUrl();
        ChannelTabInfoManager.setupTopViewPadding(topView, refreshLayout,
                getParentFragment(), getContext(), isImmersion());
        if (isImmersion()) {
            headerProgress = 0.0f;
            // Posted so it runs after work already queued on the WebView; it only takes effect if
            // the tab is visible at that point.
            webView.post(() -> applyDynamicTabState());
        }
    }
}
