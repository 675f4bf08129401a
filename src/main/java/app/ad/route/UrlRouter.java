/*
 * Turns a link string into an opened page. createHandler reads a link's scheme, host and first two
 * path segments and builds one UrlHandler; route then gives that handler the link, the jump
 * parameter and the listener before running it. http and https links get a web handler. Links of
 * the app's schemes get a handler only when their host is nativepage, and an unknown server falls
 * back to DefaultUrl. The only shared state is the static callback, which is handed to handlers
 * for callback links, and parseParams and appendParams read and extend queries.
 */
package app.ad.route;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.qurl.JumpActivityParameter;
import com.tencent.mars.xlog.Log;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.jump.ActionSearchUrl;
import app.jump.AudioBookUrl;
import app.jump.BookListUrl;
import app.jump.BookRoute;
import app.jump.CallbackRoute;
import app.jump.ChannelTabUrl;
import app.jump.ColumnListJump;
import app.jump.CommentUrl;
import app.jump.CommonRoute;
import app.jump.ContinueReadRoute;
import app.jump.CouponChargeJump;
import app.jump.DefaultUrl;
import app.jump.HistoryRoute;
import app.jump.IndexRightsUrl;
import app.jump.KeyLookupUrl;
import app.jump.LocalScanJump;
import app.jump.MainPageJump;
import app.jump.MainPushJump;
import app.jump.MainTabJump;
import app.jump.PayOrFreeUrl;
import app.jump.ReadZoneUrl;
import app.jump.RechargeRoute;
import app.jump.SearchUrl;
import app.jump.SecondLevelUrl;
import app.jump.StoreUrl;
import app.jump.TitleListJump;
import app.jump.VideoRoute;
import app.jump.WebPageUrl;
import app.jump.WebUrlRoute;

/**
 * The app's own links ("qurl"): {@code uniteqqreader://nativepage/<server>/<page>?<query>}. The
 * server picks the {@link UrlHandler}, which gets the page name and the query (its parameters)
 * and opens the page when it knows it. http(s) links open as web pages.
 * <p>
 * Callers use several names for the same two things: routing a link (route, open, openUrl,
 * jump, ...) and asking whether a link is the app's own (canRoute, canHandle, isValidUrl, ...).
 */
public class UrlRouter {
    private static final String TAG = "URLServer";

    public static final String SCHEME = "uniteqqreader";
    public static final String PRIMARY_SCHEME = SCHEME;
    /** The partner channel's scheme, routed the same way. */
    public static final String SECONDARY_SCHEME = "uniteoppobook";
    /**
     * Host a scheme-matched link must have to reach the server switch in createHandler; the
     * comparison ignores case.
     */
    private static final String NATIVE_PAGE = "nativepage";

    /**
     * Set by registerCallback, where a later call replaces the earlier one; it is read when a
     * callback link's handler is built, so that handler gets null if nothing was registered.
     */
    private static JumpCallback sCallback;

    public static void registerCallback(JumpCallback callback) {
        sCallback = callback;
    }

    /** True for a qurl of this app (either scheme). */
    public static boolean canRoute(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return SCHEME.equalsIgnoreCase(scheme) || SECONDARY_SCHEME.equalsIgnoreCase(scheme)
                || ChannelChecker.getUniteScheme().equalsIgnoreCase(scheme + "://");
    }

    /**
     * Shorthand with no listener and no jump parameter; both overloads end in the four-argument
     * route with nulls filled in.
     */
    public static boolean route(Activity activity, String url) {
        return route(activity, url, null, null);
    }

    public static boolean route(Activity activity, String url, JumpActivityParameter parameter) {
        return route(activity, url, null, parameter);
    }

    /**
     * Opens the page of a qurl (or an http(s) page). Returns false when nothing handles it; a
     * handler that fails is logged and counts as not handled.
     */
    public static boolean route(Activity activity, String url, PageLoadListener listener,
                                JumpActivityParameter parameter) {
        // A null activity or an empty link returns false before any parsing.
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        UrlHandler handler = createHandler(activity, url);
        if (handler == null) {
            Log.w(TAG, "no handler for " + url);
            return false;
        }
        // The handler is built without these, so all three are set before execute runs; the
        // listener and the parameter may be null.
        handler.setUrl(url);
        handler.setJumpParameter(parameter);
        handler.setListener(listener);
        try {
            // execute runs only when isExcluded() returns true; otherwise the method returns false
            // without executing, and an exception from either call is logged and also gives false.
            if (handler.isExcluded()) {
                return handler.execute();
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
        return false;
    }

    /**
     * Returns null for links that are neither http(s) nor one of the app's schemes with host
     * nativepage; any other link gets a handler, since unknown servers go to DefaultUrl.
     */
    static UrlHandler createHandler(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // The query stays percent-encoded here and becomes "" when the link has none, so every
        // handler except the web one gets a non-null query.
        String query = uri.getEncodedQuery() == null ? "" : uri.getEncodedQuery();
        // Checked before canRoute, so web links skip the nativepage host check.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return new WebUrlRoute(activity, null, url);
        }
        if (!canRoute(url) || !NATIVE_PAGE.equalsIgnoreCase(uri.getHost())) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        String server = segments.size() > 0 ? segments.get(0) : "";
        String page = segments.size() > 1 ? segments.get(1) : "";
        // servers are matched in lower case (the widget's link is "nativepage/continueRead")
        switch (server.toLowerCase(Locale.ROOT)) {
            case "discover":
            case "authors":
                return new MainPageJump(activity, page, query);
            case "bookstore":
                return new StoreUrl(activity, page, query);
            case "audiobook":
                return new AudioBookUrl(activity, page, query);
            case "book":
            case "client":
                return new BookRoute(activity, page, query);
            case "booklist":
                return new BookListUrl(activity, page, query);
            case "channel":
                return new ChannelTabUrl(activity, page, query);
            case "column":
                return new ColumnListJump(activity, page, query);
            case "comment":
                return new CommentUrl(activity, page, query);
            case "common":
                return new CommonRoute(activity, page, query);
            case "continueread":
                return new ContinueReadRoute(activity, page, query);
            case "coupon":
                return new CouponChargeJump(activity, page, query);
            case "shortvideo":
            case "videoplaypage":
                // The page test is case-sensitive, unlike the server match: only "history" exactly
                // picks HistoryRoute, so "History" goes to VideoRoute.
                return "history".equals(page) ? new HistoryRoute(activity, page, query)
                        : new VideoRoute(activity, page, query);
            case "user":
                return new IndexRightsUrl(activity, page, query);
            case "key":
                return new KeyLookupUrl(activity, page, query);
            case "action":
                return new ActionSearchUrl(activity, page, query);
            case "local":
                return new LocalScanJump(activity, page, query);
            case "push":
                return new MainPushJump(activity, page, query);
            case "maintab":
            case "main_tab":
                return new MainTabJump(activity, page, query);
            case "pay":
                return new PayOrFreeUrl(activity, page, query);
            case "readzone":
                return new ReadZoneUrl(activity, page, query);
            case "charge":
                return new RechargeRoute(activity, page, query);
            case "search":
                return new SearchUrl(activity, page, query);
            case "secondlevel":
                return new SecondLevelUrl(activity, page, query);
            case "titlelist":
                return new TitleListJump(activity, page, query);
            case "web":
                // the page reads its address from the decoded query "url=..."
                return new WebPageUrl(activity, page, uri.getQuery());
            case "callback":
                // The callback registered at this moment is the one passed in; a later
                // registerCallback does not change what this handler was given.
                return new CallbackRoute(activity, page, query, sCallback);
            default:
                return new DefaultUrl(activity, page, query);
        }
    }

    /**
     * The parameters of a query ("a=1&b=2") or of a whole url's query, decoded. Null gives an
     * empty map.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        // Without '?', the string is taken as a bare query unless it contains "://", in which case
        // it is a link with no query and the map stays empty.
        String query = url;
        int q = url.indexOf('?');
        if (q >= 0) {
            query = url.substring(q + 1);
        } else if (url.contains("://")) {
            return params;
        }
        for (String pair : query.split("&")) {
            // Only the first '=' splits, so "u=a=b" gives u -> "a=b"; a pair with no '=' or with
            // an empty key, such as "flag" or "=1", is skipped.
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            try {
                // URLDecoder also turns '+' into a space, so "t=a+b%21" gives t -> "a b!"; a
                // malformed escape throws, and the catch keeps the raw text.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // keep the value as written
            }
            // Keys are not decoded, and a repeated key keeps its last value: "a=1&a=2" gives a ->
            // "2".
            params.put(key, value);
        }
        return params;
    }

    /** The url with the given parameters added to its query. */
    public static String appendParams(String url, Map<String, String> params) {
        // An empty link or no parameters returns the input unchanged, which may be null.
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // appendQueryParameter encodes each key and value and adds them after any existing
            // query parameters; a key already present is added again, not replaced.
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    // ----- the names callers use for the same calls -----

    public static boolean open(Activity activity, String url) {
        // This and every method below only forward to route, canRoute, parseParams or
        // appendParams, so a change in behavior belongs in those four.
        return route(activity, url);
    }

    public static boolean open(Activity activity, String url, PageLoadListener listener) {
        return route(activity, url, listener, null);
    }

    public static boolean openUrl(Activity activity, String url) {
        return route(activity, url);
    }

    public static boolean openUrl(Activity activity, String url, PageLoadListener listener) {
        return route(activity, url, listener, null);
    }

    public static boolean openUrl(Activity activity, String url, PageLoadListener listener,
                                  JumpActivityParameter parameter) {
        return route(activity, url, listener, parameter);
    }

    public static boolean jump(Activity activity, String url) {
        return route(activity, url);
    }

    public static boolean jumpWithExtra(Activity activity, String url, PageLoadListener listener) {
        return route(activity, url, listener, null);
    }

    public static boolean routeWithParams(Activity activity, String url, JumpActivityParameter parameter) {
        return route(activity, url, null, parameter);
    }

    public static boolean openUrlWithParams(Activity activity, String url, JumpActivityParameter parameter) {
        return route(activity, url, null, parameter);
    }

    public static boolean openWithParameter(Activity activity, String url, PageLoadListener listener,
                                            JumpActivityParameter parameter) {
        return route(activity, url, listener, parameter);
    }

    public static boolean openUrlInActivity(Activity activity, String url) {
        return route(activity, url);
    }

    /**
     * All the check names below mean canRoute, which looks at the scheme only; true does not mean
     * route will find a handler, since a wrong host still gives null in createHandler.
     */
    public static boolean isValidUrl(String url) {
        return canRoute(url);
    }

    public static boolean canHandle(String url) {
        return canRoute(url);
    }

    public static boolean isRoutable(String url) {
        return canRoute(url);
    }

    public static boolean canJump(String url) {
        return canRoute(url);
    }

    public static boolean isRouteUrl(String url) {
        return canRoute(url);
    }

    public static boolean canOpen(String url) {
        return canRoute(url);
    }

    public static boolean isUrl(String url) {
        return canRoute(url);
    }

    public static boolean isQurl(String url) {
        return canRoute(url);
    }

    /**
     * Same as parseParams: decoded values, and an empty map for empty input or a link without a
     * query.
     */
    public static Map<String, String> parseQuery(String url) {
        return parseParams(url);
    }

    public static Map<String, String> parseUrlParams(String url) {
        return parseParams(url);
    }

    /**
     * Same as appendParams: existing keys are kept and repeated rather than replaced.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        return appendParams(url, params);
    }
}
