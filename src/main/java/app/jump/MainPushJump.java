/*
 * Sends every page to the main activity through the router, marked as coming from a jump, with the
 * page name as the push tag and the whole raw URL as push parameters; execute always returns true.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;
import router.Router;

import java.util.List;

public class MainPushJump extends UrlHandler {
    public MainPushJump(Activity activity, String rawUrl, String pageName) {
        super(activity, rawUrl, pageName);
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
        ReaderJumpUtil.navigate(Router.getInstance().build("/main/mainActivity")
                .withBoolean("fromjump", true).withString("main_push_tag", this.pageName)
                .withString("main_push_params", rawUrl), getActivity(), getJumpParameter());

        return true;
    }
}
