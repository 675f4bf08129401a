/*
 * Starts a search with the keyword URL parameter for any page name and always returns true.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.UrlHandler;
import java.util.List;
import java.util.Map;
import search.DownloadNotifier;

public class SearchJump extends UrlHandler {

    public SearchJump(Activity activity, String pageName, String url) {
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
        Map<String, String> params = getParams();
        // keyword stays null when there are no parameters, and the search still starts with a null
        // keyword and an empty third argument.
        String keyword = null;
        if (params != null) {
            keyword = params.get("keyword");
            params.get("freetype");
        }
        DownloadNotifier.startSearch(getActivity(), keyword, "");
        return true;
    }
}
