package app.ad.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.common.utils.JumpActivityUtil;
import com.qq.reader.qurl.JumpActivityParameter;

import route.RouteBuilder;
import router.Router;

/**
 * Opens the app's screens: by route, by qurl, and the web page and main screen.
 */
public class ReaderJumpUtil {

    /** Starts a route with the flags, qurl and request code of the jump parameter. */
    public static void navigate(RouteBuilder builder, Activity activity, JumpActivityParameter parameter) {
        JumpActivityUtil.launchRoute(builder, activity, parameter);
    }

    /** Opens a web page in the app's browser; an empty url opens nothing. */
    public static void openWebPage(Activity activity, String url) {
        openWebPage(activity, url, null);
    }

    public static void openWebPage(Activity activity, String url, JumpActivityParameter parameter) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        navigate(Router.getInstance().build("/main/webbrower").withString("com.qq.reader.WebContent", url),
                activity, parameter);
    }

    // ---- bookshelf, reading history, profile and settings

    /** Login, for a result to the calling page. */
    public static void openLoginPage(Activity activity, boolean showPage, JumpActivityParameter parameter) {
        if (activity != null) {
            ServiceLocator.getService(LoginService.class).tryLogin(activity, !showPage);
        }
    }

    public static void openBookDetail(Activity activity, String bookId, String from, String statParams,
                                      JumpActivityParameter parameter, boolean newTask) {
        long id;
        try {
            id = Long.parseLong(bookId);
        } catch (Exception e) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", id);
        RouteBuilder builder = Router.getInstance().build("/bookStoreV2/bookDetail").with(bundle);
        if (newTask) {
            builder.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        navigate(builder, activity, parameter);
    }

    /** The local import page; entryType tells where it was entered from. */
    public static void openImportBook(Activity activity, int requestCode, int entryType) {
        if (activity != null) {
            Router.getInstance().build("/localbook/localImport").withInt("entry_type", entryType)
                    .navigation(activity, requestCode);
        }
    }

    /** Reading history; from is the page it is opened from. */
    public static void openHistory(Activity activity, String from) {
        if (activity != null) {
            Router.getInstance().build("/profilemodule/history").withString("refer_pn", from).navigation(activity);
        }
    }

    /** The charge page, with a line telling why. */
    public static void jump(Activity activity, String bookId, String memo, String callback) {
        JumpActivityUtil.openCharge(activity, bookId, memo, callback);
    }

    public static void openSearch(Activity activity, String key, String from, String hint) {
        if (activity != null) {
            Router.getInstance().build("/search/commonSearch").withString("searchkey", key)
                    .withString("from", from).withString("searchhint", hint).navigation(activity);
        }
    }

    public static void openSettings(Activity activity) {
        openRoute("/profilemodule/settings", activity, 0);
    }

    public static void openAccount(Activity activity) {
        openRoute("/profilemodule/account", activity, 0);
    }

    public static void openAssets(Activity activity) {
        openRoute("/profilemodule/account", activity, 0);
    }

    public static void openReadingGene(Activity activity) {
        openRoute("/profilemodule/readingGene", activity, 0);
    }

    public static void openPage(Activity activity, JumpActivityParameter parameter) {
        navigate(Router.getInstance().build("/bookStoreV2/exclusiverecommedn"), activity, parameter);
    }

    /** Any route; a request code above 0 asks for a result. */
    public static void openRoute(String path, Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        if (requestCode > 0) {
            Router.getInstance().build(path).navigation(activity, requestCode);
        } else {
            Router.getInstance().build(path).navigation(activity);
        }
    }

    public static void openWelfareZone(Activity activity) {
        JumpActivityUtil.openWelfareZone(activity, StringConstants.WELFARE_URL, false, false);
    }

    public static void openShopList(Activity activity) {
        openWebPage(activity, StringConstants.buyHistoryUrl);
    }

    public static void openGift(Activity activity) {
        openWebPage(activity, StringConstants.MONTH_VIP_GIFT_URL);
    }

    public static void openCollection(Activity activity) {
        openWebPage(activity, StringConstants.userShelfUrl);
    }

    public static void openDailyTask(Activity activity, String type, JumpActivityParameter parameter) {
        openWebPage(activity, StringConstants.taskDailyUrl, parameter);
    }

    public static void openCoupon(Activity activity, String type, JumpActivityParameter parameter) {
        JumpActivityUtil.openCouponPage(false, activity, 1);
    }

    public static void openOnlineAppeal(Activity activity, JumpActivityParameter parameter) {
        openWebPage(activity, StringConstants.feedbackUrl, parameter);
    }

    /** A help page under the help root, e.g. "helpList.html?page=1". */
    public static void openHelp(Activity activity, String page) {
        openWebPage(activity, StringConstants.helpRootUrl == null ? null : StringConstants.helpRootUrl + page);
    }

    public static void openUserAgreement() {
        openWebPage(currentActivity(), StringConstants.helpRootUrl == null ? null : StringConstants.helpRootUrl + "agreement.html");
    }

    public static void openPrivacyPage() {
        openWebPage(currentActivity(), StringConstants.helpRootUrl == null ? null : StringConstants.helpRootUrl + "privacy.html");
    }

    /** The privacy settings page; personalInfo opens it on the personal information list. */
    public static void openPrivacySettings(boolean personalInfo) {
        openWebPage(currentActivity(), StringConstants.helpRootUrl == null ? null
                : StringConstants.helpRootUrl + (personalInfo ? "privacy_info.html?settings=1" : "privacy.html?settings=1"));
    }

    /** The privacy policy; personalInfo opens the personal information collected. */
    public static void openPrivacyDetail(boolean personalInfo) {
        openWebPage(currentActivity(), StringConstants.helpRootUrl == null ? null
                : StringConstants.helpRootUrl + (personalInfo ? "privacy_info.html" : "privacy.html"));
    }

    private static Activity currentActivity() {
        return BaseApplication.getInstance().getCurrentShowActivity();
    }

    /** Opens a qurl, or a web page for an http(s) url. */
    public static void openUrl(Activity activity, String url) {
        UrlRouter.route(activity, url);
    }

    public static void openUrl(Activity activity, String url, JumpActivityParameter parameter) {
        UrlRouter.route(activity, url, parameter);
    }

    public static void jumpToUrl(Context context, String url) {
        if (context instanceof Activity) {
            UrlRouter.route((Activity) context, url);
        }
    }

    public static void jumpByUrl(Activity activity, String url) {
        UrlRouter.route(activity, url);
    }

    /** The main screen. */
    public static void openDefaultPage(Activity activity, JumpActivityParameter parameter) {
        JumpActivityUtil.startHomeActivity(activity, parameter);
    }

    public static void openIndex(Activity activity, JumpActivityParameter parameter) {
        JumpActivityUtil.startHomeActivity(activity, parameter);
    }
}
