/*
 * Opens an action list for the actionId and actionTag carried in the URL parameters, whatever the
 * page name, because the page list is left empty and execute() never checks the name. When a
 * searchfrom parameter is present, the search-aware variant is called instead.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;
import java.util.Map;

/**
 * 按actionId/actionTag跳转
 */
public class ActionSearchUrl extends UrlHandler {

    @Override
    public void initExcludedPages(List<String> pages) {
    }
    @Override
    public boolean isExcluded() {
        return true;
    }

    public ActionSearchUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public boolean execute() throws Exception {

        Map<String, String> params = getParams();
        String id = params.get("actionId");
        String tag = params.get("actionTag");
        // Only presence decides the branch, so an empty searchfrom still takes the search-aware
        // call.
        String searchfrom = getParams().get("searchfrom");
        if (searchfrom != null) {
            ReaderJumpUtil.openActionListWithSearchFrom(getActivity(), id, tag, null, searchfrom);
        } else {
            ReaderJumpUtil.openActionList(getActivity(), id, tag, null);
        }
        return true;
    }
}
