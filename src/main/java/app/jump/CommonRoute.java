/*
 * Maps five fixed page names to ReaderJumpUtil screens, reading optional query params where a
 * screen needs them. The base class's getPageName, getParams, getActivity, getUrl and
 * getJumpParameter supply the inputs. Unknown names are reported as not handled.
 */
package app.jump;

import android.app.Activity;
import android.content.Intent;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

public class CommonRoute extends UrlHandler {

    public CommonRoute(Activity activity, String pageName, String url) {
        super(activity, pageName, url);
    }

    @Override
    public void initExcludedPages(List<String> list) {
        // These names match the cases in execute one for one, so a page added there should also be
        // listed here.
        list.add("privilege");
        list.add("open");
        list.add("hotlist");
        list.add("stack");
        list.add("privilegeintroduce");
    }

    @Override
    public boolean execute() throws Exception {

        switch (getPageName()) {
            case "open":
                openPage();
                break;
            case "privilege":
                openPrivilege(getActivity());
                break;
            case "hotlist":
                openHotList();
                break;
            case "stack":
                openStack();
                break;
            case "privilegeintroduce":
                openPrivilegeIntroduce();
                break;
            default:
                // Any other page name returns false, and nothing is opened.
                return false;
        }
        return true;
        //return true：已经处理，false: 没有处理
    }

    public final void openPrivilegeIntroduce() {
        ReaderJumpUtil.openPrivilegeIntroduce(getActivity());
    }

    public void openHotList() {
        // When params are null nothing is opened, but execute still returns true for "hotlist";
        // keys that are missing reach openHotList as null.
        if (getParams() != null) {
            String actionName = getParams().get("action");
            String cType = getParams().get("actionId");
            String title = getParams().get("title");
            ReaderJumpUtil.openHotList(getActivity(), actionName, cType, title);
        }
    }

    public void openPage() {
        ReaderJumpUtil.openPage(getActivity(), getParams());
    }

    public void openPrivilege(Activity activity) {
        // The jump parameter carries FLAG_ACTIVITY_CLEAR_TOP as its type and the full route URL.
        // The activity argument is used rather than getActivity().
        ReaderJumpUtil.openPrivilege(activity, getJumpParameter().setType(Intent.FLAG_ACTIVITY_CLEAR_TOP).setUrl(getUrl()),"");
    }

    public final void openStack() {
        if (getParams() != null) {
            String pref = getParams().get("prefer");
            int prefer = 0;
            // A missing or non-numeric "prefer" falls back to 0: "3" gives 3, while "abc" or an
            // absent key (parseInt(null) throws NumberFormatException) gives 0.
            try {
                prefer = Integer.parseInt(pref);
            } catch (NumberFormatException e) {
                prefer = 0;
            }
            ReaderJumpUtil.openStack(getActivity(), prefer);
        }
    }
}
