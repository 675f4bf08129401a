/*
 * Routes bookstore-related page names to their screens: the store index, paid and free book lists,
 * the library, the free library and the audio store. execute() switches on the page name and
 * returns false for any name not registered in initExcludedPages. Each open method pulls its own
 * parameters from the URL. Most do nothing when the parameter map is null, while the audio and
 * free-library paths still open with defaults.
 */
package app.jump;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.dispatch.R;
import com.qq.reader.qurl.JumpActivityParameter;

import helpers.FileUtil;

import java.util.List;

/**
 * 广告-跳转-书城
 *
 */
public class StoreUrl extends UrlHandler {

    public StoreUrl(Activity from, String url, String pageName) {
        super(from, url, pageName);
    }

    @Override
    public void initExcludedPages(List<String> pages) {
        pages.add("index");
        pages.add("list");
        pages.add("freelist");
        pages.add("library");
        pages.add("freelibrary");
        pages.add("audio");

    }

    @Override
    public boolean execute() throws Exception {
        String pageName = getPageName();
        switch (pageName) {
            case "index":
                openIndexPage();
                return true;
            case "list":
                openList();
                return true;
            case "library":
                openLibrary();
                return true;
            case "freelist":
                openFreeList();
                return true;
            case "freelibrary":
                openFreeLibrary();
                return true;
            case "audio":
                openAudio();
                return true;
        }
        return false;
    }


    /**
     * 打开音频书城
     */
    public void openAudio() {
        // The Bundle is created even without parameters, so the audio store always opens, possibly
        // without a from entry.
        Bundle bundle = new Bundle();
        if (getParams() != null) {
            bundle.putString("from", getParams().get("from"));
        }
        ReaderJumpUtil.openAudioStore(getActivity(), bundle);
    }

    /**
     * 打开免费岛
     */
    public void openFreeLibrary() {

        // The stored preference is shifted down by one and clamped at zero: a stored 3 gives tab
        // "2", and a stored 0 gives "0". A non-empty tabIndex parameter overrides this value.
        int like = CommonConfig.getWebUserLike() - 1;
        if (like < 0) like = 0;

        String index = String.valueOf(like);
        if (getParams() != null) {
            String param = getParams().get("tabIndex");
            if (!TextUtils.isEmpty(param)) {
                index = param;
            }
        }

        ReaderJumpUtil.openFreeLibrary(getActivity(), getJumpParameter(), index);
    }

    /**
     * 打开免费书单列表
     */
    public void openFreeList() {
        if (getParams() != null) {
            String actionId = getParams().get("actionId");
            String actionTag = getParams().get("actionTag");
            String fromTitle = getParams().get("fromTitle");
            // A fresh jump parameter replaces the handler's own and carries only the
            // IS_FROM_FREE_BOOK_STORE flag, inside a Bundle.
            JumpActivityParameter parameter = new JumpActivityParameter();
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_FROM_FREE_BOOK_STORE", true);
            parameter.setExtraData(bundle);
            ReaderJumpUtil.openBookList(getActivity(), actionTag, actionId, fromTitle, parameter);
        }
    }

    /**
     * 打开-书架
     */
    public void openLibrary() {
        if (getParams() != null) {
            String tabIndex = getParams().get("tabIndex");
            // tabIndex may be null; it is passed through without any check.
            ReaderJumpUtil.openLibrary(getActivity(), getJumpParameter(), tabIndex);
        }
    }

    /**
     * 打开书单列表
     */
    public void openList() {
        if (getParams() != null) {
            String actionId = getParams().get("actionId");
            String actionTag = getParams().get("actionTag");
            String fromTitle = getParams().get("fromTitle");
            // 搜索入口
            String searchfrom = getParams().get("searchfrom");
            // searchfrom decides the target. "film", in any letter case, opens the movie book list
            // with a title from resources and reports a moviebook stat event. Any other value
            // opens a search book list, and absence opens the normal book list with fromTitle.
            if (searchfrom != null) {
                if (searchfrom.equalsIgnoreCase("film")) {
                    ReaderJumpUtil.openMovieBookList(getActivity(), null, FileUtil.getString(R.string.movie_book_list_title), null);
                    new StatEvent2.StatEventBuilder("moviebook").setPage("store").build().report();
                } else {
                    ReaderJumpUtil.openSearchBookList(getActivity(), actionTag, actionId, getJumpParameter(), searchfrom);
                }
            } else {
                ReaderJumpUtil.openBookList(getActivity(), actionTag, actionId, fromTitle, getJumpParameter());
            }
        }
    }

    /**
     * 打开首页
     */
    public void openIndexPage() {
        // The store index opens only when a parameter map exists, although none of its values are
        // read.
        if (getParams() != null) {
            ReaderJumpUtil.openStoreIndex(getActivity(), getJumpParameter());
        }
    }
}
