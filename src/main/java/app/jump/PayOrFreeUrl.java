/*
 * Shows the pay-or-free dialog for the pay_or_free page, matched case-insensitively, using the
 * title, style and day parameters.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

/**
 * 广告-跳转-免费付费弹窗
 */
public class PayOrFreeUrl extends UrlHandler {

    @Override
    public void initExcludedPages(List<String> pages) {
        pages.add("pay_or_free");
    }

    public PayOrFreeUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public boolean execute() throws Exception {
        if ("pay_or_free".equalsIgnoreCase(getPageName())) {
            showPayOrFree();
            return true;
        }
        return false;
    }


    public void showPayOrFree() {
        if (getParams() != null) {

            String title = (String) getParams().get("title");
            String style = (String) getParams().get("style");
            // day must be a decimal integer string. If it is missing or malformed, parseInt throws
            // NumberFormatException, which leaves execute() before the dialog is shown.
            int time = Integer.parseInt((String) getParams().get("day"));
            ReaderJumpUtil.showPayOrFreeDialog(title, style, time);
        }
    }

}
