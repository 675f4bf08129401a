/*
 * Handles the detail page by starting audiobook playback from URL parameters. execute() dispatches
 * on the page name, and openAudioBook() reads the media id, a rich flag and a toast flag before
 * calling the player. Any other page name returns false.
 */
package app.jump;

import android.app.Activity;
import android.text.TextUtils;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import com.tencent.mars.xlog.Log;

import java.util.List;

/**
 * 广告-跳转-听书
 */
public class AudioBookUrl extends UrlHandler {

    @Override
    public void initExcludedPages(List<String> pages) {
        pages.add("detail");
    }

    public AudioBookUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public boolean execute() throws Exception {
        String pageName = getPageName();
        switch (pageName) {
            case "detail":
                openAudioBook();
                return true;
        }
        return false;
    }


    /**
     * 听书直接播放
     */
    public void openAudioBook() {
        if (getParams() != null) {
            try {
                String mediaId = getParams().get("mediaBookId");
                String isRichStr = getParams().get("isRich");
                // isRich stays 0 when the parameter is absent; a non-numeric value throws inside
                // the try, so playback is skipped and the error is only logged.
                int isRich = 0;
                if (isRichStr != null) {
                    isRich = Integer.parseInt(isRichStr);
                }
                String showToast = getParams().get("show_toast");
                // Only the exact string "1" turns the toast on; values such as "true" or "01"
                // leave it off.
                boolean show = false;
                if (!TextUtils.isEmpty(showToast) && showToast.equals("1")) {
                    show = true;
                }
                ReaderJumpUtil.playAudioBook(getActivity(), mediaId, isRich, show);
            } catch (Exception e) {
                Log.printErrStackTrace("URLServerOfAudioBook", e, null, null);
                Log.e("error", e.getMessage());
            }
        }

    }
}
