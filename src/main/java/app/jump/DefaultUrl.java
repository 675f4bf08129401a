/*
 * Fallback handler that opens the default page with the current jump parameter, whatever the page
 * name or parameters.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

/**
 * 广告-跳转-默认
 */
public class DefaultUrl extends UrlHandler {

    public DefaultUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public void initExcludedPages(List<String> pages) {
    }

    @Override
    public boolean isExcluded() {
        return true;
    }

    /**
     * Returns true without checking the page name or any parameter.
     */
    @Override
    public boolean execute() throws Exception {
        openDefault();
        return true;
    }

    public void openDefault() {
        ReaderJumpUtil.openDefaultPage(getActivity(), getJumpParameter());
    }

}
