/*
 * Handles one parsed app link. The handler base supplies the activity, the page name, the query
 * params and the jump parameter, and execute picks the destination from the page name.
 * initExcludedPages lists exactly the three page names that execute accepts.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

/**
 * The app's book links: "book/detail?bid=" (detail page), "client/readepage?bid=" (the reader at
 * the book) and "client/listenpage?bid=" or "?mediaId=" (the audio book's player).
 */
public class BookRoute extends UrlHandler {

    public BookRoute(Activity activity, String pageName, String url) {
        super(activity, pageName, url);
    }

    @Override
    public void initExcludedPages(List<String> list) {
        list.add("detail");
        list.add("readepage");
        list.add("listenpage");
    }

    @Override
    public boolean execute() throws Exception {
        // bid is read for every page; for listenpage a missing bid falls back to mediaId, so
        // "client/listenpage?mediaId=7" opens media 7.
        String bid = getParams().get("bid");
        switch (getPageName()) {
            case "detail":
                ReaderJumpUtil.goBookDetail(getActivity(), bid, getJumpParameter());
                break;
            case "readepage":
                parseAndApply();
                ReaderJumpUtil.openBookReader(getActivity(), bid, -1, -1, getJumpParameter());
                break;
            case "listenpage":
                ReaderJumpUtil.openListenPage(getActivity(), null, bid != null ? bid : getParams().get("mediaId"), -1, getJumpParameter());
                break;
            default:
                return false;
        }
        return true;
        //return true：已经处理，false: 没有处理
    }
}
