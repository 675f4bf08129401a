package app.ad.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

    // ---- audiobooks

    /** The audiobook home ("听书专区"); clearTop brings an open one to the front. */
    public static void openListenZone(Activity activity, boolean clearTop, JumpActivityParameter parameter) {
        RouteBuilder builder = Router.getInstance().build("/audioBookModule/home");
        if (clearTop) {
            builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        navigate(builder, activity, parameter);
    }

    /** The audiobook home opened from the store, with the link's extras ("from"). */
    public static void openAudioStore(Activity activity, Bundle extras) {
        navigate(Router.getInstance().build("/audioBookModule/home").with(extras), activity, null);
    }

    /** The audio categories page, from the audiobook home's menu. */
    public static void jumpToAudioMenuPage(Activity activity) {
        navigate(Router.getInstance().build("/audioBookModule/classify"), activity, null);
    }

    /**
     * The book list of one audio category (action "audioCat", its filter tag and category id),
     * titled {@code title}.
     */
    public static void openCategory(Activity activity, String action, String actionTag, String actionId,
                                    String title, JumpActivityParameter parameter) {
        navigate(Router.getInstance().build("/audioBookModule/home/columnlist")
                .withString("action", action)
                .withString("actionTag", actionTag)
                .withString("actionId", actionId)
                .withString("title", title), activity, parameter);
    }

    /** The detail page of an audio book. */
    public static void openAudio(Activity activity, long mediaBookId, JumpActivityParameter parameter) {
        navigate(Router.getInstance().build("/audioBookModule/audioBookDetailPage")
                .withLong("url_audio_book_id", mediaBookId), activity, parameter);
    }

    /**
     * The detail page of an audio book from its link: rich marks a book with rich media, showToast
     * asks the page to tell why it opened. A media book id that is no number throws.
     */
    public static void playAudioBook(Activity activity, String mediaBookId, int rich, boolean showToast) {
        navigate(Router.getInstance().build("/audioBookModule/audioBookDetailPage")
                .withLong("url_audio_book_id", Long.parseLong(mediaBookId))
                .withInt("url_audio_book_rich", rich)
                .withBoolean("show_toast", showToast), activity, null);
    }
}
