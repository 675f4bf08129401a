/*
 * Opens either the home page or the user rights page, matching the page name case-insensitively.
 * The rights path reads four optional parameters and also passes whether the app is running under
 * one specific package name.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import com.qq.reader.core.BaseApplication;

import java.util.List;
import java.util.Map;

/**
 * 广告-跳转-首页/用户权益页
 */
public class IndexRightsUrl extends UrlHandler {

    @Override
    public void initExcludedPages(List<String> pages) {
        pages.add("index");
        pages.add("rights");
    }

    public IndexRightsUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public boolean execute() throws Exception {
        String pageName = getPageName();
        if ("index".equalsIgnoreCase(pageName)) {
            openIndex();
            return true;
        } else if ("rights".equalsIgnoreCase(pageName)) {
            openRights();
            return true;
        }
        return false;
    }


    /**
     * 打开首页
     */
    public final void openIndex() {
        // Forwards the whole parameter map, so the home page reads whichever keys it needs.
        ReaderJumpUtil.openIndex(getActivity(), getParams());
    }

    /**
     * 打开用户权益页
     * 【参数】tabIndex, bookIndex, heytapIndex, viptype
     */
    public final void openRights() {
        // viptype keeps the default "0" only when the parameter map is null; when a map exists but
        // has no viptype key, the value becomes null.
        String tabIndex = null, bookIndex = null, heytapIndex = null, viptype = "0";
        Map<String, String> params = getParams();
        if (null != params) {
            tabIndex = params.get("tabIndex");
            bookIndex = params.get("bookIndex");
            heytapIndex = params.get("heytapIndex");
            viptype = params.get("viptype");
        }

        ReaderJumpUtil.openRights(getActivity(), tabIndex, bookIndex, heytapIndex, viptype,
                isHeytapApp());
    }

    /**
     * Compares the running application's package name with a fixed one. Returns false instead of
     * throwing when no application instance exists yet.
     */
    public final boolean isHeytapApp() {
        BaseApplication application = BaseApplication.Companion.getInstanceOrNull();
        return "com.heytap.book".equals(application == null ? null : application.getApplicationInfo().packageName);
    }

}
