package app.ad.route;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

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
