/*
 * Opens a second-level page for the secondlevel page name, using a URL-decoded title and the
 * actionId parameter.
 */
package app.jump;

import android.app.Activity;
import android.text.TextUtils;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * 广告-跳转-二级页
 */
public class SecondLevelUrl extends UrlHandler {

    public SecondLevelUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public void initExcludedPages(List<String> pages) {
        pages.add("secondlevel");
    }

    @Override
    public boolean execute() throws Exception {
        String pageName = getPageName();
        switch (pageName) {
            case "secondlevel":
                openSecondLevel();
                return true;
        }
        return false;
    }


    /**
     * 打开二级页
     */
    public void openSecondLevel() {
        Map<String, String> params = getParams();
        try {
            String title = params.get("title");
            // Decoding is skipped for null or empty titles. Otherwise escapes are turned back into
            // characters, so a%20b and a+b both become "a b".
            if (!TextUtils.isEmpty(title)) {
                title = URLDecoder.decode(title, "utf-8");
            }
            String actionID = params.get("actionId");
            ReaderJumpUtil.openSecondLevel(getActivity(), false,
                    title, actionID, getJumpParameter());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
