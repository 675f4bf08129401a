/*
 * Opens the main activity through the router for every page, flagged as coming from a jump and
 * carrying the page name as the tab id; execute always returns true.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;
import router.Router;

import java.util.List;

public class MainTabJump extends UrlHandler {
    public MainTabJump(Activity activity, String pageName, String url) {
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
        ReaderJumpUtil.navigate(Router.getInstance().build("/main/mainActivity").withBoolean("fromjump", true).withString("main_tab_id_tag", this.pageName), getActivity(), getJumpParameter());
        return true;
    }
}
