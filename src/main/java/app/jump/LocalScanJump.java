/*
 * Maps the index and scanlocal page names to the local-book screens and returns false for any
 * other name; initExcludedPages lists the same two names the switch handles.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

public class LocalScanJump extends UrlHandler {
    public LocalScanJump(Activity activity, String rawUrl, String pageName) {
        super(activity, rawUrl, pageName);
    }

    @Override
    public void initExcludedPages(List<String> list) {
        list.add("index");
        list.add("scanlocal");
    }

    @Override
    public boolean execute() throws Exception {
        switch (this.getPageName()) {
            case "index":
                this.jumpToIndex();
                return true;
            case "scanlocal":
                this.scanLocal();
                return true;
            default:
                return false;
        }
    }

    public void jumpToIndex() {
        // The jump parameter carries the handler's URL into the local index screen; the object
        // returned by setUrl is passed on directly.
        ReaderJumpUtil.openLocalIndex(this.getActivity(), this.getJumpParameter().setUrl(this.getUrl()));
    }

    public void scanLocal() {
        ReaderJumpUtil.openLocalScan(this.getActivity(), -1, 4);
    }
}
