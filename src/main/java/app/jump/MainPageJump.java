/*
 * Dispatches eleven main-page names to reader screens: execute switches on the page name, returns
 * false for unknown names, and initExcludedPages lists the same eleven names. Most targets are
 * opened through ReaderJumpUtil with either the handler's jump parameter or null. Three pages read
 * URL parameters first: vipzone passes a trimmed pageType as extra data, todayfree picks a tab
 * when one is given, and audiosecondpage forwards five action and title fields.
 */
package app.jump;

import android.app.Activity;
import android.text.TextUtils;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.dispatch.R;
import com.qq.reader.qurl.JumpActivityParameter;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class MainPageJump extends UrlHandler {
    public MainPageJump(Activity activity, String rawUrl, String pageName) {
        super(activity, rawUrl, pageName);
    }

    @Override
    public void initExcludedPages(List<String> list) {
        list.add("index");
        list.add("vipzone");
        list.add("todayfree");
        list.add("listenzone");
        list.add("specialtopic");
        list.add("finishbook");
        list.add("classic");
        list.add("limittimediscountbuy");
        list.add("editorchoice");
        list.add("authorsindex");
        list.add("audiosecondpage");
    }

    @Override
    public boolean execute() throws Exception {
        switch (this.getPageName()) {
            case "index":
                this.jumpToIndex();
                return true;
            case "vipzone":
                this.jumpToVipZone();
                return true;
            case "listenzone":
                this.jumpToListenZone();
                return true;
            case "authorsindex":
                this.jumpToAuthorsIndex();
                return true;
            case "specialtopic":
                this.jumpToSpecialTopic();
                return true;
            case "finishbook":
                this.jumpToFinishBook();
                return true;
            case "editorchoice":
                this.jumpToEditorChoice();
                return true;
            case "limittimediscountbuy":
                this.jumpToLimitTimeDiscount();
                return true;
            case "classic":
                this.jumpToClassic();
                return true;
            case "todayfree":
                this.jumpToTodayFree();
                return true;
            case "audiosecondpage":
                this.openWelriVan();
                return true;
            default:
                return false;
        }
    }

    public void jumpToIndex() {
        ReaderJumpUtil.openIndex(this.getActivity(), this.getJumpParameter());
    }

    public void jumpToVipZone() {
        // pageType stays empty when there are no parameters or no pageType entry; otherwise
        // surrounding whitespace is trimmed, so " 2 " becomes "2".
        String pageType = "";
        if (this.getParams() != null && this.getParams().get("pageType") != null) {
            pageType = ((String) this.getParams().get("pageType")).trim();
        }

        JumpActivityParameter parameter = this.getJumpParameter();
        // A null jump parameter skips the extra data but the VIP zone still opens, with null
        // passed through.
        if (parameter != null) {
            parameter.setExtraData(pageType);
        }

        ReaderJumpUtil.openVipZone(this.getActivity(), parameter, BaseApplication.Companion.getInstance().getResources().getString(R.string.g));
    }

    public void jumpToListenZone() {
        ReaderJumpUtil.openListenZone(this.getActivity(), false, this.getJumpParameter());
    }

    public void jumpToAuthorsIndex() {
        ReaderJumpUtil.openAuthorsIndex(this.getActivity(), null);
    }

    public void jumpToSpecialTopic() {
        ReaderJumpUtil.openSpecialTopic(this.getActivity(), null, "0", null);
    }

    public void jumpToFinishBook() {
        ReaderJumpUtil.openFinishBook(this.getActivity(), null);
    }

    public void jumpToEditorChoice() {
        ReaderJumpUtil.openEditorChoice(this.getActivity(), null);
    }

    public void jumpToLimitTimeDiscount() {
        ReaderJumpUtil.openLimitTimeDiscount(this.getActivity(), this.getJumpParameter());
    }

    public void jumpToClassic() {
        ReaderJumpUtil.openClassic(this.getActivity(), null);
    }

    public void jumpToTodayFree() {
        this.parseAndApply();
        String tab = "";
        // tab stays empty without parameters and is null when the tab entry is missing;
        // TextUtils.isEmpty treats both the same, so the plain today-free screen opens.
        if (this.getParams() != null) {
            tab = (String) this.getParams().get("tab");
        }

        if (!TextUtils.isEmpty(tab)) {
            // tab must be decimal: "2" opens tab 2, while a non-numeric value throws
            // NumberFormatException, which is not caught here and leaves through execute's throws
            // clause.
            ReaderJumpUtil.openTodayFreeTab(this.getActivity(), Integer.parseInt(tab), this.getJumpParameter(), BaseApplication.Companion.getInstance().getResources().getString(R.string.g));
        } else {
            ReaderJumpUtil.openTodayFree(this.getActivity(), this.getJumpParameter(), BaseApplication.Companion.getInstance().getResources().getString(R.string.g));
        }
    }

    public void openWelriVan() {
        // Without parameters nothing opens though execute still returns true; missing entries are
        // passed on as null, and any exception is printed with a stack trace under the
        // URLServerOfWelriVan tag and logged by message.
        if (this.getParams() != null) {
            try {
                String actionId = (String) this.getParams().get("actionId");
                String action = (String) this.getParams().get("action");
                String actionTag = (String) this.getParams().get("actionTag");
                String actionFlag = (String) this.getParams().get("actionFlag");
                String title = (String) this.getParams().get("title");
                ReaderJumpUtil.openWelriVan(this.getActivity(), actionId, action, actionTag, actionFlag, title);
            } catch (Exception e) {
                Log.printErrStackTrace("URLServerOfWelriVan", e, null, null);
                Log.e("error", e.getMessage());
            }

        }
    }
}
