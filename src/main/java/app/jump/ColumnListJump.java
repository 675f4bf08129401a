/*
 * Routes column-related page names to reader screens: execute switches on the page name and either
 * opens a screen or returns false for names it does not know. The list and algolist pages read
 * actionId and title from the URL parameters into a Bundle and open the column list. The other
 * five pages open fixed screens with no parameters. initExcludedPages adds exactly the seven names
 * that execute handles, so the two must be edited together.
 */
package app.jump;

import android.app.Activity;
import android.os.Bundle;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class ColumnListJump extends UrlHandler {


    public ColumnListJump(Activity activity, String pageName, String url) {
        super(activity, pageName, url);
    }

    @Override
    public void initExcludedPages(List<String> list) {
        list.add("list");
        list.add("algolist");
        list.add("finishbook");
        list.add("rank");
        list.add("publishbook");
        list.add("male");
        list.add("female");
    }

    @Override
    public boolean execute() throws Exception {
        String pageName = getPageName();
        switch (pageName) {
            case "female":
                openFemale();
                return true;
            case "publishbook":
                openPublishBook();
                return true;
            case "list":
                openBookList();
                return true;
            case "male":
                openMale();
                return true;
            case "rank":
                openRank();
                return true;
            case "finishbook":
                openFinishBook();
                return true;
            case "algolist":
                openAlgoList();
                return true;
            default:
                return false;
        }
    }

    public void openBookList() {
        // With no parameters nothing is opened, although execute still returns true for this page;
        // any exception while building or opening is logged with its message and swallowed.
        if (getParams() != null) {
            try {
                Bundle bundle = new Bundle();
                String actionId = getParams().get("actionId");
                String title = getParams().get("title");
                bundle.putString("action", "all");
                bundle.putString("actionId", actionId);
                bundle.putString("LOCAL_STORE_IN_TITLE", title);
                bundle.putString("KEY_JUMP_PAGENAME", "column");
                ReaderJumpUtil.openColumnList(getActivity(), bundle, getJumpParameter());
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }
    }

    public void openAlgoList() {
        if (getParams() != null) {
            try {
                Bundle bundle = new Bundle();
                String actionId = getParams().get("actionId");
                String title = getParams().get("title");
                // Differs from openBookList only in this entry: the whole raw URL goes under this
                // key in place of action set to all.
                bundle.putString("URL_BUILD_PERE_ALGO_COLS", this.rawUrl);
                bundle.putString("actionId", actionId);
                bundle.putString("LOCAL_STORE_IN_TITLE", title);
                bundle.putString("KEY_JUMP_PAGENAME", "column");
                ReaderJumpUtil.openColumnList(getActivity(), bundle, getJumpParameter());
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }
    }

    public void openFinishBook() {
        ReaderJumpUtil.openFinishBook(getActivity(), null);
    }

    public void openPublishBook() {
        ReaderJumpUtil.openEditorChoice(getActivity(), null);
    }

    /**
     * female, male and publishbook all lead to the same editor-choice screen with no jump
     * parameter.
     */
    public void openFemale() {
        ReaderJumpUtil.openEditorChoice(getActivity(), null);
    }

    public void openMale() {
        ReaderJumpUtil.openEditorChoice(getActivity(), null);
    }

    public void openRank() {
        ReaderJumpUtil.openClassic(getActivity(), null);
    }
}
