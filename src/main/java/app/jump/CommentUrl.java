/*
 * Opens comment screens keyed by the tid and ctype URL parameters. The detail page opens a single
 * comment and replylist opens its reply list. Any other page name returns false.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

/**
 * 广告-跳转-评论
 *
 */
public class CommentUrl extends UrlHandler {


    public CommentUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public void initExcludedPages(List<String> pages) {
        pages.add("detail");
        pages.add("replylist");
    }

    @Override
    public boolean execute() throws Exception {
        switch (getPageName()) {
            case "detail":
                openDetail();
                return true;
            case "replylist":
                openReplyList();
                return true;
        }

        return false;
    }


    public void openDetail() {
        if (getParams() != null) {
            String tid = getParams().get("tid");
            String ctype = getParams().get("ctype");
            // The jump parameter is given this handler's own URL before it is passed on; the
            // reply-list path passes it unchanged.
            ReaderJumpUtil.openCommentDetail(getActivity(), tid, ctype, getJumpParameter().setUrl(getUrl()));
        }
    }

    public void openReplyList() {
        if (getParams() != null) {
            String tid = getParams().get("tid");
            String ctype = getParams().get("ctype");
            ReaderJumpUtil.openCommentReplyList(getActivity(), tid, ctype, getJumpParameter());
        }
    }


}
