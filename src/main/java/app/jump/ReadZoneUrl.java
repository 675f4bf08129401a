/*
 * Opens the reading zone for the readzone page, using the title and numeric index parameters. Any
 * other page name returns false.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

/**
 * 广告-跳转-阅读专区
 */
public class ReadZoneUrl extends UrlHandler {


    public ReadZoneUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public void initExcludedPages(List<String> pages) {
        pages.add("readzone");
    }

    @Override
    public boolean execute() throws Exception {
        String pageName = getPageName();
        switch (pageName) {
            case "readzone":
                openReadZone();
                return true;
        }
        return false;
    }

    public void openReadZone() {
        if (getParams() != null) {
            String index = getParams().get("index");
            String title = getParams().get("title");
            // Integer.valueOf throws NumberFormatException when index is absent or not a whole
            // number. Nothing here catches it, so it propagates out of execute().
            ReaderJumpUtil.openReadZone(getActivity(), title, Integer.valueOf(index), null);
        }
    }
}
