package com.qq.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qq.reader.AbsReaderApplication;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.CommonExactTabActivity;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ProfileSettingActivity;
import com.qq.reader.activity.TeenagerModeActivity;
import com.qq.reader.activity.WebBrowserFragment;
import com.qq.reader.activity.WebBrowserForContents;
import com.qq.reader.common.utils.Utility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.mygene.activity.MyFeedPreferenceActivity;
import com.qq.reader.web.webview.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import app.ad.route.UrlRouter;
import app.webcache.CacheConfig;
import app.webutil.WhiteListManager;
import server.StubServer;

/**
 * An http link of a page routes to the app's browser, which loads it with the JS bridge; the
 * bridge answers only pages of the URL allow-list (the app's own hosts: here the stand-in
 * server's), and the browser shows the error page for a page off the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class WebPagesTest {

    private static StubServer server;
    private StartFlow flow;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    private WebBrowserForContents openPage(String url) {
        // a user who agreed to the privacy policy earlier: network allowed, the after-consent startup run
        BaseApplication.Companion.getInstance().setAllowNet(true);
        ((AbsReaderApplication) BaseApplication.Companion.getInstance()).initAfterProtocolAgreed(false);
        flow = new StartFlow(new File("target/web"));
        Activity from = flow.start(new Intent(RuntimeEnvironment.getApplication(), TeenagerModeActivity.class));
        assertTrue(UrlRouter.route(from, url));
        Activity browser = flow.follow(3);
        assertTrue(browser instanceof WebBrowserForContents);
        flow.screenshot("WebBrowserForContents");
        return (WebBrowserForContents) browser;
    }

    private static String bridge(WebView webView, String pageUrl, String call) {
        return webView.getJsBridge().invoke(webView.getContext(), pageUrl, call, null);
    }

    @Test
    public void allowListedPageLoadsAndReachesTheBridge() throws Exception {
        String page = server.rootUrl() + "bridge_demo.html";
        WebBrowserForContents browser = openPage(page);

        assertEquals(page, shadowOf(browser.webView).getLastLoadedUrl());
        assertEquals("0", bridge(browser.webView, page, "jsbridge://JSUser/isLogin"));
    }

    @Test
    public void pageOpensAnotherPageInANewBrowserThroughTheBridge() throws Exception {
        String page = server.rootUrl() + "bridge_demo.html";
        WebBrowserForContents browser = openPage(page);

        String next = server.rootUrl() + "next.html";
        String json = "{\"url\":\"" + next + "\",\"loadType\":1}";
        bridge(browser.webView, page, "jsbridge://JSInteract/loadPage?p=" + Uri.encode("[" + json + "]"));
        Activity second = flow.follow(3);
        assertTrue(second instanceof WebBrowserForContents);
        assertEquals(next, shadowOf(((WebBrowserForContents) second).webView).getLastLoadedUrl());
    }

    /** A link no native screen serves is loaded as a page in the same browser. */
    @Test
    public void pageDispatchesAPlainLinkToItsOwnBrowser() throws Exception {
        String page = server.rootUrl() + "bridge_demo.html";
        WebBrowserForContents browser = openPage(page);

        String next = server.rootUrl() + "next.html";
        bridge(browser.webView, page, "jsbridge://JSInteract/dispatchTo?p=" + Uri.encode("[\"" + next + "\",\"\"]"));
        assertEquals(next, shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void pageGetsTheReadingPreferenceChosenOnThePreferencePage() throws Exception {
        String page = server.rootUrl() + "bridge_demo.html";
        WebBrowserForContents browser = openPage(page);

        bridge(browser.webView, page, "jsbridge://JSInteract/openUserLikeSelect?p="
                + Uri.encode("[\"{\\\"callback\\\":\\\"onLike\\\"}\"]"));
        Activity preference = flow.follow(3);
        assertTrue(preference instanceof MyFeedPreferenceActivity);
        // the user confirms a choice: the page that asked gets it through its callback
        shadowOf(browser).receiveResult(preference.getIntent(), Activity.RESULT_OK, null);
        flow.settle(1);
        assertEquals("javascript:onLike('{\"userLikeSelect\":1}')", shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeRefusesPagesOffTheAllowList() throws Exception {
        String page = server.rootUrl() + "bridge_demo.html";
        WebBrowserForContents browser = openPage(page);

        assertNull(bridge(browser.webView, "https://evil.example.net/a.html", "jsbridge://JSUser/isLogin"));
        // a host that only ends like an allowed one is no subdomain of it
        assertFalse(WhiteListManager.getInstance().isUrlMatchHost("https://bad127.0.0.1/", "127.0.0.1"));
        assertTrue(WhiteListManager.getInstance().isUrlMatchHost("https://m.web.example/a", "web.example"));
        // the app's own asset pages (the error page's retry) are bridged
        assertNull(bridge(browser.webView, CacheConfig.webErrorUrl, "jsbridge://JSUser/noSuchMethod"));
        assertEquals("0", bridge(browser.webView, CacheConfig.webErrorUrl, "jsbridge://JSUser/isLogin"));
    }

    @Test
    public void browserShowsTheErrorPageForAPageOffTheList() {
        WebBrowserForContents browser = openPage("https://evil.example.net/landing.html");
        WebView webView = browser.webView;
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://evil.example.net/landing.html", null);
        assertEquals(CacheConfig.webErrorUrl, shadowOf(webView).getLastLoadedUrl());
    }

    /** A link of an allow-listed page to a page off the list shows the error page as well. */
    @Test
    public void browserShowsTheErrorPageForALinkOffTheList() {
        WebBrowserForContents browser = openPage(server.rootUrl() + "bridge_demo.html");
        WebView webView = browser.webView;
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example.net/page.html", null);
        assertEquals(CacheConfig.webErrorUrl, shadowOf(webView).getLastLoadedUrl());
    }

    /** The settings row 帮助与反馈 and the "me" tab's 帮助 open the help list on the app's own hosts. */
    @Test
    public void helpPagesOpenOnTheAppsHosts() {
        BaseApplication.Companion.getInstance().setAllowNet(true);
        ((AbsReaderApplication) BaseApplication.Companion.getInstance()).initAfterProtocolAgreed(false);
        flow = new StartFlow(new File("target/help"));
        flow.start(new Intent(RuntimeEnvironment.getApplication(), ProfileSettingActivity.class));
        flow.click("帮助与反馈");
        WebBrowserForContents help = (WebBrowserForContents) flow.follow(3);
        assertEquals(server.rootUrl() + "heytap/1_0_0/helpList.html?page=1", shadowOf(help.webView).getLastLoadedUrl());

        flow.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("main_tab_id_tag", "main_tab_my"));
        flow.screenshot("me");
        flow.click("帮助");
        help = (WebBrowserForContents) flow.follow(3);
        assertEquals(server.rootUrl() + "novel/1_0_0/helpList.html?page=1", shadowOf(help.webView).getLastLoadedUrl());
    }

    /**
     * A page's coupon link opens the coupon tabs at the tab it names; this build's channel has the
     * "used" tab between "to use" and "expired", so tab 1 is the used coupons' page.
     */
    @Test
    public void pageOpensTheCouponTabItNamesThroughTheBridge() throws Exception {
        String page = server.rootUrl() + "bridge_demo.html";
        WebBrowserForContents browser = openPage(page);

        bridge(browser.webView, page, "jsbridge://JsCoupon/jumpToCoupon?p=" + Uri.encode("[\"{\\\"index\\\":1}\"]"));
        Activity coupons = flow.follow(3);
        assertTrue(coupons instanceof CommonExactTabActivity);
        flow.settle(2);
        CommonExactTabActivity tabs = (CommonExactTabActivity) coupons;
        assertEquals(3, tabs.pagerAdapter.getCount());
        assertEquals(1, tabs.viewPager.getCurrentItem());
        WebBrowserFragment used = (WebBrowserFragment) tabs.getCurrentFragment();
        assertEquals(Utility.getH5Domain() + "couponList.html?type=4", shadowOf(used.webView).getLastLoadedUrl());
        flow.screenshot("coupons");
    }
}
