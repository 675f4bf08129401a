/*
 * Opens channel tabs from URL parameters. execute() routes the secondlevel page to
 * openChannelTab() and readerdynamic to openChannelTabWithPage(). Both copy string parameters into
 * a Bundle under fixed CHANNEL_TAB_BUNDLE_* keys and hand it to ReaderJumpUtil, printing rather
 * than rethrowing any failure of that call. The readerdynamic path adds the secondPage and
 * userFree values to the five keys both paths share.
 */
package app.jump;

import android.app.Activity;
import android.os.Bundle;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;
import java.util.Map;

/**
 * 频道tab
 */
public class ChannelTabUrl extends UrlHandler {

    @Override
    public void initExcludedPages(List<String> pages) {
        pages.add("secondlevel");
        pages.add("readerdynamic");
    }

    public ChannelTabUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public boolean execute() throws Exception {

        switch (getPageName()) {
            case "secondlevel":
                openChannelTab();
                return true;
            case "readerdynamic":
                openChannelTabWithPage();
                return true;
        }
        return false;
    }


    /**
     * Missing parameters are stored as null Bundle entries rather than left out, so the receiver
     * finds each key present with a null value.
     */
    public final void openChannelTabWithPage() {


        Map<String, String> params = getParams();

        String id = params.get("actionId");
        String title = params.get("title");
        String type = params.get("type");
        String extra = params.get("extra");
        String bookId = params.get("bookId");
        String page = params.get("secondPage");
        String userFree = params.get("userFree");

        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_TAB_BUNDLE_ID", id);
        bundle.putString("CHANNEL_TAB_BUNDLE_TITLE", title);
        bundle.putString("CHANNEL_TAB_BUNDLE_TYPE", type);
        bundle.putString("CHANNEL_TAB_BUNDLE_EXTRA", extra);
        bundle.putString("CHANNEL_TAB_BUNDLE_BOOK_ID", bookId);
        bundle.putString("CHANNEL_TAB_BUNDLE_SECNED_PAGE", page);
        bundle.putString("CHANNEL_TAB_BUNDLE_USER_FREE", userFree);

        // Exceptions from opening the tab are printed and swallowed, so execute() still returns
        // true for this page.
        try {
            ReaderJumpUtil.openChannelTabWithPage(getActivity(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the same five-key Bundle as the readerdynamic path, but without the second-page and
     * user-free entries.
     */
    public final void openChannelTab() {

        Map<String, String> params = getParams();

        String id = params.get("actionId");
        String title = params.get("title");
        String type = params.get("type");
        String extra = params.get("extra");
        String bookId = params.get("bookId");

        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_TAB_BUNDLE_ID", id);
        bundle.putString("CHANNEL_TAB_BUNDLE_TITLE", title);
        bundle.putString("CHANNEL_TAB_BUNDLE_TYPE", type);
        bundle.putString("CHANNEL_TAB_BUNDLE_EXTRA", extra);
        bundle.putString("CHANNEL_TAB_BUNDLE_BOOK_ID", bookId);

        try {
            ReaderJumpUtil.openChannelTab(getActivity(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
