package app.jump;

import android.app.Activity;

import app.ad.route.UrlHandler;
import java.util.List;
import java.util.Map;
import search.DownloadNotifier;

public class SearchJump extends UrlHandler {

    public SearchJump(Activity activity, String str, String str2) {
        super(activity, str, str2);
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
        String str = null;
        if (params != null) {
            str = params.get("keyword");
            params.get("freetype");
        }
        DownloadNotifier.startSearch(getActivity(), str, "");
        return true;
    }
}
