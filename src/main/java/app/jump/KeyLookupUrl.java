/*
 * Opens content looked up by the key URL parameter, passing the fixed code 14 and the jump
 * parameter. It ignores the page name and always returns true.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

/**
 * 广告-跳转-按key打开
 */
public class KeyLookupUrl extends UrlHandler {

    @Override
    public boolean isExcluded() {
        return true;
    }

    public KeyLookupUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public void initExcludedPages(List<String> pages) {
    }

    @Override
    public boolean execute() throws Exception {
        String key = getParams().get("key");
        ReaderJumpUtil.openByKey(getActivity(), key, 14, getJumpParameter());
        return true;
    }
}
