/*
 * Opens a web page for the webpage page name, taking the target address from the raw URL held by
 * the base handler.
 */
package app.jump;

import android.app.Activity;
import android.text.TextUtils;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

/**
 * 广告-跳转-网页打开
 *
 */
public class WebPageUrl extends UrlHandler {

    /**
     * Holds the registered page name; execute() matches the same literal in its switch.
     */
    public final String pageType = "webpage";

    public WebPageUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public void initExcludedPages(List<String> pages) {
        pages.add(pageType);
    }

    @Override
    public boolean execute() throws Exception {
        String pageName = getPageName();
        switch (pageName) {
            case "webpage":
                openWebPage();
                return true;
        }
        return false;
    }

    public final String getWebPageUrl() {
        // Drops the first four characters of the raw URL. A 10-character raw URL yields its last 6
        // characters, and anything four characters or shorter yields null.
        if (TextUtils.isEmpty(rawUrl) || rawUrl.length() <= 4) {
            return null;
        }
        return rawUrl.substring(4);
    }

    /**
     * 打开网页
     */
    public final void openWebPage() {

        String url = getWebPageUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ReaderJumpUtil.openWebPage(getActivity(), url);
    }

}
