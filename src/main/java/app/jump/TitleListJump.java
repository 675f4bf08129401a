/*
 * Handles only the list page, opening a title list screen named by the title URL parameter; any
 * other page name returns false.
 */
package app.jump;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

public class TitleListJump extends UrlHandler {

    public TitleListJump(Activity activity, String pageName, String url) {
        super(activity, pageName, url);
    }

    @Override
    public void initExcludedPages(List<String> list) {
        list.add("list");
    }

    @Override
    public boolean execute() throws Exception {
        if (!getPageName().equals("list")) {
            return false;
        }
        jumpToTitleList();
        return true;
    }

    public void jumpToTitleList() {
        // Nothing opens when parameters are missing or title is empty, though execute still
        // returns true; a non-null jump parameter gets FLAG_ACTIVITY_CLEAR_TOP as its type.
        if (getParams() != null) {
            String title = getParams().get("title");
            if (!TextUtils.isEmpty(title)) {
                ReaderJumpUtil.openTitleList(getActivity(), title, getJumpParameter() != null ? getJumpParameter().setType(Intent.FLAG_ACTIVITY_CLEAR_TOP) : null);
            }
        }
    }
}
