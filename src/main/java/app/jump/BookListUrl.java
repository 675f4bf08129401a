/*
 * Opens a book-list detail screen for the list page, passing the actionId, card type and id, pdid
 * and nodeid parameters from the URL. Any other page name makes execute() return false.
 */
package app.jump;

import android.app.Activity;
import android.content.Intent;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import com.qq.reader.qurl.JumpActivityParameter;

import java.util.List;

/**
 * 广告-跳转-打开书单列表页
 */
public class BookListUrl extends UrlHandler {

    @Override
    public void initExcludedPages(List<String> pages) {
        pages.add("list");
    }

    public BookListUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public boolean execute() throws Exception {
        if (getPageName().equals("list")) {
            openBookList();
            return true;
        }
        return false;
    }


    public void openBookList() {
        if (getParams() != null) {
            String actionId = getParams().get("actionId");
            String cardType = getParams().get("card_type");
            String cardId = getParams().get("card_id");
            String pdid = getParams().get("pdid");
            String nodeid = getParams().get("nodeid");
            // When a jump parameter exists, its type is set to Intent.FLAG_ACTIVITY_CLEAR_TOP and
            // it is passed on; otherwise null is passed, so this line never calls through a
            // missing parameter.
            JumpActivityParameter parameter = getJumpParameter() != null ? getJumpParameter().setType(Intent.FLAG_ACTIVITY_CLEAR_TOP) : null;
            ReaderJumpUtil.openBookListDetail(getActivity(), "bookListDetail", actionId, cardType, cardId, pdid, nodeid, parameter);
        }
    }
}
