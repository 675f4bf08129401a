package app.ad.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qq.reader.common.utils.JumpActivityUtil;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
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

    /**
     * The book list of a store category (actionId), under its tag filter (actionTag) and title,
     * in the store's two-level screen; the parameter's extra bundle travels with it.
     */
    public static void gotoClassifyDetail(Activity activity, String actionTag, String actionId, String title,
                                          JumpActivityParameter parameter) {
        gotoClassifyTagDetail(activity, null, actionTag, actionId, title, null, null, parameter);
    }

    /**
     * As gotoClassifyDetail, with the kind of category (action, e.g. "audioCat"), the page it is
     * opened from and that page's class, for the list's statistics.
     */
    public static void gotoClassifyTagDetail(Activity activity, String action, String actionTag, String actionId,
                                             String title, String fromPage, String pageClass,
                                             JumpActivityParameter parameter) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (parameter != null && parameter.getExtraData() instanceof Bundle) {
            bundle.putAll((Bundle) parameter.getExtraData());
        }
        bundle.putString("KEY_JUMP_PAGENAME", "classify");
        bundle.putString("KEY_ACTION", action);
        bundle.putString("KEY_ACTIONTAG", actionTag);
        bundle.putString("KEY_ACTIONID", actionId);
        bundle.putString("LOCAL_STORE_IN_TITLE", title);
        if (fromPage != null) {
            bundle.putString("fromPage", fromPage);
        }
        bundle.putString("pageClass", pageClass);
        activity.startActivity(new Intent(activity, NativeBookStoreTwoLevelActivity.class).putExtras(bundle));
    }
}
