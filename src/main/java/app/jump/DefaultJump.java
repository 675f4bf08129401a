/*
 * Handles any page by opening the default reader page with the current jump parameter; execute
 * ignores the page name and the URL parameters and always returns true.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

public class DefaultJump extends UrlHandler {

    public DefaultJump(Activity activity, String pageName, String url) {
        super(activity, pageName, url);
    }

    @Override
    public void initExcludedPages(List<String> list) {
    }

    @Override
    public boolean isExcluded() {
        return true;
    }

    @Override
    public boolean execute() throws Exception {
        jumpToDefault();
        return true;
    }

    public void jumpToDefault() {
        ReaderJumpUtil.openDefaultPage(getActivity(), getJumpParameter());
    }
}
