/*
 * Opens the short video history screen for the "history" page. An optional "tab" query param picks
 * the starting position, which defaults to 0.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;
import java.util.Map;

public class HistoryRoute extends UrlHandler {
    public final String actionName = "history";

    public HistoryRoute(Activity activity, String pageName, String url) {
        super(activity, pageName, url);
    }

    @Override
    public void initExcludedPages(List<String> list) {
        list.add(actionName);
    }

    @Override
    public boolean execute() throws Exception {
        switch (getPageName()) {
            // actionName is a final field set from a literal, so it is a compile-time constant and
            // can be a case label.
            case actionName:
                int from = 0;
                Map<String, String> map = getParams();
                if (map != null && map.get("tab") != null) {
                    // The value is trimmed before parsing, so "tab= 2 " gives 2. A non-numeric
                    // value throws NumberFormatException out of execute.
                    from = Integer.parseInt(map.get("tab").trim());
                }
                ReaderJumpUtil.openShortVideoHistory("/shortVideo/ShortVideoHistoryActivity", getActivity(), from);
                break;
            default:
                return false;
        }
        return true;
    }

    //return true：已经处理，false: 没有处理
}
