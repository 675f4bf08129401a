/*
 * Every public jump ends in one of three ways: a route built by the router and finished by
 * navigate, a plain Android Intent started directly, or a hand-off to UrlRouter or to the
 * book-opening service. Many public methods are alternate names that delegate to one private
 * worker such as openMain, bookDetail, audioDetail, shortVideo, search or rank. Bundles are filled
 * by small helpers (page, with, rankTabs, longExtra) that skip null values. Methods given no
 * Activity use the activity the application reports as shown. The class keeps no state of its own
 * besides its constants.
 */
package app.ad.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.common.utils.Utility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.talmero.moudle.readpage.TabViewBookInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.audio3.AudioPlayController;
import route.RouteBuilder;
import router.Router;

/**
 * Opens the app's screens: by route, by qurl, and as web pages in the app's browser.
 * <p>
 * Screens of the native store that show a page bundle ("KEY_JUMP_PAGENAME" and its list
 * parameters) open in the store's second-level page; web pages given by a page name open from the
 * app's H5 domain. A jump parameter adds its flags, its qurl and, when its target id is set, a
 * request code; a Bundle as its extra data goes along as extras.
 */
public class ReaderJumpUtil {

    /**
     * Route of the in-app browser; WEB_URL and WEB_TITLE are the extra keys for its address and
     * title.
     */
    private static final String WEB = "/main/webbrower";
    private static final String WEB_URL = "com.qq.reader.WebContent";
    private static final String WEB_TITLE = "com.qq.reader.WebContent.title";
    /**
     * Route of the main screen; MAIN_TAB is the extra key that names the tab to show.
     */
    private static final String MAIN = "/main/mainActivity";
    private static final String MAIN_TAB = "main_tab_id_tag";
    /**
     * Route of the store's second-level page, where the bundles built by page open through
     * openPage.
     */
    private static final String TWO_LEVEL = "/bookStoreV2/twoLevel";
    private static final String BOOK_DETAIL = "/bookStoreV2/bookDetail";
    private static final String SEARCH = "/search/commonSearch";
    private static final String AUDIO_DETAIL = "/audioBookModule/audioBookDetailPage";
    private static final String AUDIO_PLAYER = "/audioBookModule/player/mainPage";
    private static final String AUDIO_HOME = "/audioBookModule/home";
    private static final String SHORT_VIDEO = "/shortVideo/ShortVideoActivity";
    private static final String TEEN_BOOK_LIST = "/main/teenagerModeBookList";
    /**
     * Key for a Mark, used both in Intents for the book opener and in route bundles for the player
     * and download pages.
     */
    private static final String MARK = "com.qq.reader.mark";

    // ---------------------------------------------------------------- the base of every jump

    /** Starts a route with the flags, qurl, extra data and request code of the jump parameter. */
    public static void navigate(RouteBuilder builder, Activity activity, JumpActivityParameter parameter) {
        // A null parameter becomes a fresh default, so the steps below read its fields without
        // null checks.
        if (parameter == null) {
            parameter = new JumpActivityParameter();
        }
        // ORs the parameter's type into the flags the builder already has. Flags set earlier, such
        // as CLEAR_TOP and SINGLE_TOP from openMain, are kept.
        builder.withFlags(builder.getFlags() | parameter.getType());
        if (!TextUtils.isEmpty(parameter.getUrl())) {
            builder.withString("URL_DATA_QURL", parameter.getUrl());
        }
        // Only Bundle extra data is merged here; openReaderWithMark is the path that reads String
        // extra data.
        if (parameter.getExtraData() instanceof Bundle) {
            builder.with((Bundle) parameter.getExtraData());
        }
        // A target id other than -1 starts the route for a result, using that id as the request
        // code; forResult(5), for example, leads here. Without an activity the plain navigation is
        // used.
        if (activity != null && parameter.getTargetId() != -1) {
            builder.navigation(activity, parameter.getTargetId());
        } else {
            builder.navigation(activity);
        }
    }

    /**
     * The caller's extras are added to the builder first, and the parameter's own Bundle is added
     * afterwards in navigate.
     */
    private static void open(Activity activity, String path, Bundle extras, JumpActivityParameter parameter) {
        RouteBuilder builder = Router.getInstance().build(path);
        if (extras != null) {
            builder.with(extras);
        }
        navigate(builder, activity, parameter);
    }

    private static void open(Activity activity, String path) {
        open(activity, path, null, null);
    }

    /**
     * A parameter whose only setting is the target id, so navigate starts the route for a result
     * with requestCode. A requestCode of -1 gives a plain start.
     */
    private static JumpActivityParameter forResult(int requestCode) {
        return new JumpActivityParameter().setTargetId(requestCode);
    }

    /** The page on top, for jumps asked for without a page (privacy texts, dialogs). */
    private static Activity currentActivity() {
        // openWebPage returns without effect when this gives null, so the agreement pages open
        // nothing if no activity is shown.
        return BaseApplication.getInstance().getCurrentShowActivity();
    }

    /** A page of the store's second level: the page name, what it lists and its title. */
    private static Bundle page(String pageName, String action, String actionId, String actionTag, String title) {
        // Keys are only put for non-null arguments, so a null action, id, tag or title leaves its
        // key absent. For example, page("hotlist", "a", "7", null, "Hot") holds four keys. The
        // page name is always put.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", pageName);
        if (action != null) {
            bundle.putString("KEY_ACTION", action);
        }
        if (actionId != null) {
            bundle.putString("KEY_ACTIONID", actionId);
        }
        if (actionTag != null) {
            bundle.putString("KEY_ACTIONTAG", actionTag);
        }
        if (title != null) {
            bundle.putString("LOCAL_STORE_IN_TITLE", title);
        }
        return bundle;
    }

    private static void openPage(Activity activity, Bundle page, JumpActivityParameter parameter) {
        open(activity, TWO_LEVEL, page, parameter);
    }

    /**
     * Puts the value only when it is non-null, and returns the same bundle so the call can be
     * nested inside an argument.
     */
    private static Bundle with(Bundle bundle, String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
        return bundle;
    }

    // ---------------------------------------------------------------- web pages and qurls

    /** Opens a web page in the app's browser (a relative page on the H5 domain); an empty url opens nothing. */
    public static void openWebPage(Activity activity, String url) {
        // The cast selects the parameter overload; a bare null would be ambiguous with the private
        // String-title overload.
        openWebPage(activity, url, (JumpActivityParameter) null);
    }

    public static void openWebPage(Activity activity, String url, JumpActivityParameter parameter) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // h5 turns a relative page into an address on the H5 domain before it becomes the
        // browser's URL extra.
        navigate(Router.getInstance().build(WEB).withString(WEB_URL, h5(url)), activity, parameter);
    }

    /**
     * Unlike the public overloads, this one passes the url through without h5 and adds a title
     * extra only when one is given.
     */
    private static void openWebPage(Activity activity, String url, String title) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        RouteBuilder builder = Router.getInstance().build(WEB).withString(WEB_URL, url);
        if (title != null) {
            builder.withString(WEB_TITLE, title);
        }
        navigate(builder, activity, null);
    }

    /**
     * The welfare (sign-in) page at url: autoSign signs in on opening, toReadRecommend scrolls to
     * the reading recommendations. An empty url opens nothing.
     */
    public static void openWebPage(Activity activity, String url, boolean autoSign, boolean toReadRecommend) {
        // Only an empty url stops this overload; the activity is not checked here and goes to
        // navigate as given.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Adds "?" only when the url has none, then appends each flag with a leading "&". For
        // example, "w.html" with both flags gives "w.html?&autoSign=1&toReadRecommend=1", and
        // "w.html?a=1" with autoSign gives "w.html?a=1&autoSign=1".
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "" : "?");
        if (autoSign) {
            sb.append("&autoSign=1");
        }
        if (toReadRecommend) {
            sb.append("&toReadRecommend=1");
        }
        // CLEAR_TOP survives navigate, which ORs the default parameter's flags into it.
        RouteBuilder builder = Router.getInstance().build(WEB).withString(WEB_URL, sb.toString())
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigate(builder, activity, null);
    }

    /** A page of the app's H5 domain, e.g. "helpList.html?page=1"; a full url stays as it is. */
    private static String h5(String page) {
        // Null and absolute http(s) urls come back unchanged; anything else gets the H5 domain
        // prefixed with no separator added.
        if (page == null || page.startsWith("http://") || page.startsWith("https://")) {
            return page;
        }
        return Utility.getH5Domain() + page;
    }

    private static void openH5(Activity activity, String page) {
        openWebPage(activity, h5(page));
    }

    public static void jumpToWebPage(Activity activity, String url, JumpActivityParameter parameter) {
        openWebPage(activity, url, parameter);
    }

    /** Opens the url in the app's browser, with the request code of the parameter; embedded is unused by the browser. */
    public static void openWebView(Activity activity, String url, boolean embedded, JumpActivityParameter parameter) {
        openWebPage(activity, url, parameter);
    }

    /** Opens the url in the phone's own browser. */
    public static void openOutsideUrl(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The intent starts only if an installed app can handle the VIEW intent, so an unhandled
        // url does nothing instead of raising ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /** Opens a qurl, or a web page for an http(s) url. */
    public static void openUrl(Activity activity, String url) {
        // UrlRouter chooses between qurl handling and the in-app browser.
        UrlRouter.route(activity, url);
    }

    public static void openUrl(Activity activity, String url, JumpActivityParameter parameter) {
        UrlRouter.route(activity, url, parameter);
    }

    public static void jumpToUrl(Context context, String url) {
        // A context that is not an Activity, such as the application context, opens nothing.
        if (context instanceof Activity) {
            UrlRouter.route((Activity) context, url);
        }
    }

    public static void jumpByUrl(Activity activity, String url) {
        UrlRouter.route(activity, url);
    }

    // ---------------------------------------------------------------- main screen

    /** The main screen on the tab with this id ("main_tab_bookshelf", ...), or the tab it picks for null. */
    private static void openMain(Activity activity, String tabId, JumpActivityParameter parameter) {
        // fromjump marks the start as coming from a jump. CLEAR_TOP with SINGLE_TOP brings an
        // existing main screen forward and closes the activities above it, instead of stacking a
        // new one.
        RouteBuilder builder = Router.getInstance().build(MAIN).withBoolean("fromjump", true)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With no tab id no tab extra is sent, so the main screen uses its own choice of tab.
        if (tabId != null) {
            builder.withString(MAIN_TAB, tabId);
        }
        navigate(builder, activity, parameter);
    }

    /** The main screen. */
    public static void openDefaultPage(Activity activity, JumpActivityParameter parameter) {
        openMain(activity, null, parameter);
    }

    public static void openIndex(Activity activity, JumpActivityParameter parameter) {
        // openIndex, backToMain and both jumpToHome overloads reach the same default-tab call as
        // openDefaultPage.
        openMain(activity, null, parameter);
    }

    /** The main screen, on the tab a qurl names ("tab"), else the one it picks. */
    public static void openIndex(Activity activity, Map<String, String> params) {
        // A null map, or a map without "tab", opens the default tab.
        openMain(activity, params != null ? params.get("tab") : null, null);
    }

    public static void backToMain(Activity activity) {
        openMain(activity, null, null);
    }

    public static void jumpToHome(Activity activity) {
        openMain(activity, null, null);
    }

    public static void jumpToHome(Activity activity, JumpActivityParameter parameter) {
        openMain(activity, null, parameter);
    }

    public static void jumpToMainTab(Activity activity, String tabId) {
        openMain(activity, tabId, null);
    }

    /** The money tab when the main screen has one; finishCurrent closes the calling page. */
    public static void jumpToMainTab(boolean finishCurrent, Activity activity, boolean hasMoneyTab) {
        // hasMoneyTab false falls back to the default tab. finish runs right after the start
        // request, so the calling page closes while the main screen opens.
        openMain(activity, hasMoneyTab ? "main_tab_money" : null, null);
        if (finishCurrent && activity != null) {
            activity.finish();
        }
    }

    public static void openStoreIndex(Activity activity, JumpActivityParameter parameter) {
        // The store entry points (openStoreIndex, goBookStore, jumpToBookStore) all open the
        // recommend tab.
        openMain(activity, "main_tab_recommend", parameter);
    }

    public static void goBookStore(Activity activity, JumpActivityParameter parameter) {
        openMain(activity, "main_tab_recommend", parameter);
    }

    public static void jumpToBookStore(Activity activity, JumpActivityParameter parameter) {
        openMain(activity, "main_tab_recommend", parameter);
    }

    /** The category tab of the main screen. */
    public static void openLibrary(Activity activity, JumpActivityParameter parameter, String tabIndex) {
        openMain(activity, "main_tab_classify", parameter);
    }

    // ---------------------------------------------------------------- books and reading

    /** A book's detail page; extras add to the page bundle, finishCurrent closes the calling page. */
    private static void bookDetail(Activity activity, long bookId, Bundle extras, int flags,
                                   boolean finishCurrent, JumpActivityParameter parameter) {
        // Caller extras go in first, so the page name and book id written afterwards overwrite any
        // keys of the same name in extras.
        Bundle bundle = new Bundle();
        if (extras != null) {
            bundle.putAll(extras);
        }
        bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", bookId);
        // The caller's flags become the builder's flags, and navigate then ORs the parameter's
        // type into them.
        RouteBuilder builder = Router.getInstance().build(BOOK_DETAIL).with(bundle).withFlags(flags);
        navigate(builder, activity, parameter);
        // Finishing follows the start request, so the calling page closes while the detail page
        // opens.
        if (finishCurrent && activity != null) {
            activity.finish();
        }
    }

    private static long parseId(String id) {
        try {
            // Blank text and text that is not a whole number both give 0 instead of throwing, and
            // spaces around the number are trimmed. For example, " 42 " gives 42 and "4a" gives 0.
            return TextUtils.isEmpty(id) ? 0 : Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A book's detail page; origin and stat go to the page's statistics. */
    public static void openBookDetail(Activity activity, String bookId, String origin, String stat,
                                      JumpActivityParameter parameter) {
        // with skips a null origin or stat, so only the values given reach the page.
        Bundle extras = new Bundle();
        with(extras, "origin", origin);
        with(extras, "stat_params", stat);
        bookDetail(activity, parseId(bookId), extras, 0, false, parameter);
    }

    public static void openBookDetail(Activity activity, String bookId, String origin, String stat,
                                      JumpActivityParameter parameter, boolean finishCurrent) {
        Bundle extras = new Bundle();
        with(extras, "origin", origin);
        with(extras, "stat_params", stat);
        bookDetail(activity, parseId(bookId), extras, 0, finishCurrent, parameter);
    }

    public static void openBookDetail(Activity activity, String bookId, boolean finishCurrent, Bundle extras) {
        bookDetail(activity, parseId(bookId), extras, 0, finishCurrent, null);
    }

    /**
     * The long-id overloads take the id as it is, so neither parsing nor the 0 fallback applies.
     */
    public static void openBookDetail(Activity activity, Bundle extras, int flags, boolean finishCurrent, long bookId) {
        bookDetail(activity, bookId, extras, flags, finishCurrent, null);
    }

    public static void goBookDetail(Activity activity, String bookId, JumpActivityParameter parameter) {
        // goBookDetail and jumpToBookDetail with only an id send no extras and no flags.
        bookDetail(activity, parseId(bookId), null, 0, false, parameter);
    }

    public static void goBookDetail(Activity activity, String bookId, String origin, String stat,
                                    JumpActivityParameter parameter) {
        openBookDetail(activity, bookId, origin, stat, parameter);
    }

    public static void goBookDetail(Activity activity, Bundle extras, int flags, boolean finishCurrent, long bookId) {
        bookDetail(activity, bookId, extras, flags, finishCurrent, null);
    }

    public static void goToBookDetail(Activity activity, String bookId, String origin, String stat,
                                      JumpActivityParameter parameter) {
        openBookDetail(activity, bookId, origin, stat, parameter);
    }

    public static void jumpToBookDetail(Activity activity, String bookId, JumpActivityParameter parameter) {
        bookDetail(activity, parseId(bookId), null, 0, false, parameter);
    }

    public static void jumpToBookDetail(Activity activity, String bookId, String origin, String stat,
                                        JumpActivityParameter parameter) {
        openBookDetail(activity, bookId, origin, stat, parameter);
    }

    public static void jumpToBookDetail(Activity activity, Bundle extras, int flags, boolean finishCurrent, long bookId) {
        bookDetail(activity, bookId, extras, flags, finishCurrent, null);
    }

    /** An audio edition's detail page. */
    public static void goMediaBookDetail(Activity activity, long mediaBookId, JumpActivityParameter parameter) {
        // Takes the same route as openAudio, with rich 0 and no toast.
        audioDetail(activity, mediaBookId, 0, false, parameter);
    }

    /**
     * Opens the reader on the book with the mark, at chapterId when it is positive (startPoint
     * there when not negative). An online book without a stored mark opens from a new online
     * mark; the book opener completes it.
     */
    private static void openReaderWithMark(Activity activity, Mark mark, int chapterId, long startPoint,
                                           JumpActivityParameter parameter) {
        // Nothing opens without an activity or a mark.
        if (activity == null || mark == null) {
            return;
        }
        // A positive chapterId replaces the position of the caller's own mark object, and a
        // negative startPoint is clamped to 0; chapter 12 with -1, for example, starts at the
        // beginning of chapter 12. A chapterId of 0 or below keeps the mark's position.
        if (chapterId > 0) {
            mark.setCurChapterId(chapterId);
            mark.setStartPoint(Math.max(startPoint, 0));
        }
        Intent intent = new Intent();
        intent.putExtra(MARK, mark);
        if (parameter != null) {
            // setFlags gives the new intent exactly the parameter's type.
            intent.setFlags(parameter.getType());
            // Only String extra data is forwarded, as URL_DATA_EXT.
            if (parameter.getExtraData() instanceof String) {
                intent.putExtra("URL_DATA_EXT", (String) parameter.getExtraData());
            }
            // readfrom is set for every request code except the default 11000.
            if (parameter.getRequestCode() != 11000) {
                intent.putExtra("readfrom", parameter.getRequestCode());
            }
        }
        // If no OpenBookService is registered, nothing opens.
        OpenBookService openBookService = ServiceLocator.getService(OpenBookService.class);
        if (openBookService != null) {
            openBookService.openBook(intent, activity);
        }
    }

    private static void openOnlineBook(Activity activity, String bookId, int chapterId, int startPoint,
                                       JumpActivityParameter parameter) {
        // A missing, non-numeric or non-positive id opens nothing, because parseId turns the first
        // two into 0.
        long id = parseId(bookId);
        if (id <= 0) {
            return;
        }
        openReaderWithMark(activity, new Mark().setBookId(id).setType(2), chapterId, startPoint, parameter);
    }

    public static void openBookReader(Activity activity, String bookId, int chapterId, int startPoint,
                                      JumpActivityParameter parameter) {
        openOnlineBook(activity, bookId, chapterId, startPoint, parameter);
    }

    public static void openBook(Activity activity, String bookId, int chapterId, int startPoint,
                                JumpActivityParameter parameter) {
        openOnlineBook(activity, bookId, chapterId, startPoint, parameter);
    }

    public static void goToRead(Activity activity, String bookId, int chapterId, int startPoint,
                                JumpActivityParameter parameter) {
        openOnlineBook(activity, bookId, chapterId, startPoint, parameter);
    }

    /** An audio book's listen button (its detail page): the player, at the chapter its bookmark holds. */
    public static void jumpToReader(Activity activity, long bookId, JumpActivityParameter parameter) {
        // Passes no mark and chapter -1. The id text is used both as the parsed bid and as the raw
        // bidOrPath.
        openListenPage(activity, null, String.valueOf(bookId), -1, parameter);
    }

    /** Comics open in the reader like other online books. */
    public static void openComicReader(Activity activity, Long bookId, JumpActivityParameter parameter) {
        // A null id opens nothing. The -1 chapter keeps the new mark's own position, because
        // openReaderWithMark moves it only for a positive chapter.
        if (bookId != null) {
            openOnlineBook(activity, String.valueOf(bookId), -1, -1, parameter);
        }
    }

    public static void openComicDetail(Activity activity, String bookId) {
        // Long.parseLong needs bookId to be decimal digits; blank or other text raises
        // NumberFormatException here, unlike parseId.
        bookDetail(activity, Long.parseLong(bookId), null, 0, false, null);
    }

    /** The reader (or the player, for an audio book) on the mark's book at chapterId. */
    public static void openReader(Activity activity, Mark mark, String bookIdOrPath, int chapterId,
                                  JumpActivityParameter parameter) {
        // An audio book's player holds no mark of its own (read-aloud holds the text book's).
        if (mark == null && !AudioPlayController.getInstance().isLocalPlay()) {
            // Reached with no mark while the controller reports no local play, so the player opens
            // on bookIdOrPath. With local play the reader opens the book as an online book, and a
            // given mark always goes to the reader.
            openListenPage(activity, null, bookIdOrPath, chapterId, parameter);
        } else if (mark == null) {
            openOnlineBook(activity, bookIdOrPath, chapterId, -1, parameter);
        } else {
            openReaderWithMark(activity, mark, chapterId, -1, parameter);
        }
    }

    /**
     * A chapter picked in a book's contents: the player for an audio book, else the reader. Asked
     * for a result (a target id), the book's contents open for it instead, at chapterId; the
     * chapter picked there goes back as the result.
     */
    public static void openChapter(Activity activity, Mark mark, String bookId, int chapterId,
                                   JumpActivityParameter parameter) {
        // Resource type 2 sends the mark to the player. Otherwise a mark with a target id other
        // than -1 opens the contents page for a result, and every other case, a null mark
        // included, goes through openReader.
        if (mark != null && mark.getResourceType() == 2) {
            openListenPage(activity, mark, bookId, chapterId, parameter);
        } else if (mark != null && parameter != null && parameter.getTargetId() != -1) {
            Bundle bundle = new Bundle();
            // The book's id, path, name and encoding come from the mark; the other constructor
            // arguments are fixed values here.
            bundle.putSerializable("resultBook", new TabViewBookInfo(1, mark.getBookId(), mark.getBookPath(),
                    mark.getBookName(), "", mark.getEncoding(), false));
            bundle.putParcelable("resultOnlinetag", mark.clone().setCurChapterId(chapterId));
            open(activity, "/readerengine/contentnots", bundle, parameter);
        } else {
            openReader(activity, mark, bookId, chapterId, parameter);
        }
    }

    /** A book's download page (its chapters to download, an audio book's too). */
    public static void jumpToDownload(Activity activity, boolean cpBook, Mark mark, int openFrom) {
        // A null mark opens nothing. The page gets the mark, the cp flag and where it was opened
        // from.
        if (mark == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(MARK, mark);
        bundle.putBoolean("isCpBook", cpBook);
        bundle.putInt("openFrom", openFrom);
        open(activity, "/bookhandle/download", bundle, null);
    }

    // ---------------------------------------------------------------- audio books

    private static void audioDetail(Activity activity, long audioBookId, int rich, boolean showToast,
                                    JumpActivityParameter parameter) {
        // rich and show_toast are passed as given; openAudio and goMediaBookDetail use 0 and
        // false.
        Bundle bundle = new Bundle();
        bundle.putLong("url_audio_book_id", audioBookId);
        bundle.putInt("url_audio_book_rich", rich);
        bundle.putBoolean("show_toast", showToast);
        open(activity, AUDIO_DETAIL, bundle, parameter);
    }

    public static void openAudio(Activity activity, long audioBookId, JumpActivityParameter parameter) {
        audioDetail(activity, audioBookId, 0, false, parameter);
    }

    /** The detail page of the audio book with this id; keyword is the searched word it came from. */
    public static void openAudioDetail(Activity activity, String audioBookId, String origin,
                                       JumpActivityParameter parameter, String keyword) {
        // A non-numeric or non-positive id opens nothing.
        long id = parseId(audioBookId);
        if (id > 0) {
            audioDetail(activity, id, 0, false, parameter);
        }
    }

    /** An audio book from a qurl: its detail page, which plays it. */
    public static void playAudioBook(Activity activity, String mediaBookId, int rich, boolean showToast) {
        // Long.parseLong needs mediaBookId to be decimal digits; blank or other text raises
        // NumberFormatException.
        audioDetail(activity, Long.parseLong(mediaBookId), rich, showToast, null);
    }

    /** The player on the mark's audio book at chapterId. */
    public static void openListenPage(Activity activity, Mark mark, String bookId, int chapterId,
                                      JumpActivityParameter parameter) {
        Bundle bundle = new Bundle();
        if (mark != null) {
            bundle.putParcelable(MARK, mark);
        }
        // With a mark, the bid comes from the mark; otherwise bookId is parsed, giving 0 when
        // blank or not a number. The raw bookId is still stored as bidOrPath.
        bundle.putLong("com.qq.reader.mark.bid", mark != null ? mark.getBookId() : parseId(bookId));
        bundle.putString("com.qq.reader.mark.bidOrPath", bookId);
        bundle.putInt("book_chapterid", chapterId);
        // AutoPlay is always true here, while jumpToAudioPlayer lets its caller choose.
        bundle.putBoolean("AutoPlay", true);
        // The listen page plays the audio book itself (the player takes small ids for text books).
        bundle.putBoolean("isAudio", true);
        open(activity, AUDIO_PLAYER, bundle, parameter);
    }

    /**
     * The player for the book being read: the human-read edition unless another player is asked
     * for, or read aloud when preferRealAudio is false.
     */
    public static void jumpToAudioPlayer(Activity activity, Mark mark, String bookId, int chapterId,
                                         boolean otherPlayer, boolean autoPlay, boolean preferRealAudio,
                                         JumpActivityParameter parameter) {
        Bundle bundle = new Bundle();
        if (mark != null) {
            bundle.putParcelable(MARK, mark);
        }
        bundle.putString("com.qq.reader.mark.bidOrPath", bookId);
        bundle.putInt("book_chapterid", chapterId);
        bundle.putBoolean("AutoPlay", autoPlay);
        // "audio" is chosen only when real audio is preferred and no other player is asked for.
        // preferRealAudio true with otherPlayer false gives "audio"; every other pair gives "tts".
        bundle.putString("playType", preferRealAudio && !otherPlayer ? "audio" : "tts");
        // A parameter with no target id but a request code other than 11000 becomes a start for
        // result with that code; request code 300, for example, sets target id 300. This changes
        // the caller's parameter object.
        if (parameter != null && parameter.getTargetId() == -1 && parameter.getRequestCode() != 11000) {
            parameter.setTargetId(parameter.getRequestCode());
        }
        open(activity, AUDIO_PLAYER, bundle, parameter);
    }

    /** The audio store's home. */
    public static void openAudioStore(Activity activity, Bundle extras) {
        open(activity, AUDIO_HOME, extras, null);
    }

    public static void openListenZone(Activity activity, boolean finishCurrent, JumpActivityParameter parameter) {
        open(activity, AUDIO_HOME, null, parameter);
        // Finishing follows the start request; openListenArea is the same call under another name.
        if (finishCurrent && activity != null) {
            activity.finish();
        }
    }

    public static void openListenArea(Activity activity, boolean finishCurrent, JumpActivityParameter parameter) {
        openListenZone(activity, finishCurrent, parameter);
    }

    /** An audio channel page. */
    public static void openWelriVan(Activity activity, String actionId, String action, String actionTag,
                                    String actionFlag, String title) {
        // Builds an audiosecondpage bundle but opens it on the audio home route, not the store's
        // second level. actionFlag is added only when it is non-null.
        Bundle bundle = page("audiosecondpage", action, actionId, actionTag, title);
        with(bundle, "KEY_ACTION_FLAG", actionFlag);
        open(activity, AUDIO_HOME, bundle, null);
    }

    /** The audio categories. */
    public static void jumpToAudioMenuPage(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "audio_home");
        open(activity, "/audioBookModule/classify", bundle, null);
    }

    /** The shelf's purchase tips page (url, or the purchase history when empty) with its title. */
    public static void jump(Activity activity, String url, String title, String type) {
        // An empty url falls back to the purchase history. The private overload keeps the url
        // unchanged (no H5 prefix) and adds the title.
        openWebPage(activity, TextUtils.isEmpty(url) ? StringConstants.buyHistoryUrl : url, title);
    }

    /** A category's book list: action names the list, actionTag its filter, actionId the category. */
    public static void jump(Activity activity, String action, String actionTag, String actionId, String title,
                            JumpActivityParameter parameter) {
        // page takes actionId before actionTag, the opposite of this method's parameter order;
        // openCategory forwards to here.
        openPage(activity, page("classify", action, actionId, actionTag, title), parameter);
    }

    public static void openCategory(Activity activity, String action, String actionTag, String actionId,
                                    String title, JumpActivityParameter parameter) {
        jump(activity, action, actionTag, actionId, title, parameter);
    }

    // ---------------------------------------------------------------- short videos

    private static void shortVideo(Activity activity, String from, String vdid, String vcid, long seekToTime,
                                   Bundle extras, int requestCode) {
        // The Bundle copy constructor is used, so the keys added below go into a new Bundle and
        // the caller's extras bundle stays unchanged.
        Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        with(bundle, "from", from);
        with(bundle, "vdid", vdid);
        with(bundle, "vcid", vcid);
        // seekToTime is always put, even when it is 0.
        bundle.putLong("seekToTime", seekToTime);
        // Only a positive requestCode starts for a result; 0 or below gives a plain start.
        open(activity, SHORT_VIDEO, bundle, requestCode > 0 ? forResult(requestCode) : null);
    }

    public static void openShortVideo(Activity activity, String from, String vdid, String vcid, long seekToTime,
                                      Bundle extras, int requestCode) {
        shortVideo(activity, from, vdid, vcid, seekToTime, extras, requestCode);
    }

    public static void openShortVideo(Activity activity, String from, String vdid, String vcid, long seekToTime,
                                      int requestCode) {
        shortVideo(activity, from, vdid, vcid, seekToTime, null, requestCode);
    }

    public static void gotoVideoPlay(Activity activity, String from, String vdid, String vcid, long seekToTime,
                                     int requestCode) {
        shortVideo(activity, from, vdid, vcid, seekToTime, null, requestCode);
    }

    public static void gotoVideoPlayWithBundle(Activity activity, String from, String vdid, String vcid,
                                               long seekToTime, Bundle extras, int requestCode) {
        shortVideo(activity, from, vdid, vcid, seekToTime, extras, requestCode);
    }

    public static void jumpToShortVideoPlayer(Activity activity, String from, String vdid, String vcid,
                                              long seekToTime, int requestCode) {
        shortVideo(activity, from, vdid, vcid, seekToTime, null, requestCode);
    }

    /** A tabbed page by route, on the tab with this index. */
    public static void openRoute(String path, Activity activity, int tabIndex) {
        Bundle bundle = new Bundle();
        // The tab index goes under mSelectTabPos; openShortVideoHistory is the same call.
        bundle.putInt("mSelectTabPos", tabIndex);
        open(activity, path, bundle, null);
    }

    public static void openShortVideoHistory(String path, Activity activity, int tabIndex) {
        openRoute(path, activity, tabIndex);
    }

    // ---------------------------------------------------------------- search

    /** The search page; from tells where the search started, hint is the suggested word. */
    private static void search(String path, Activity activity, String from, String key, String hint,
                               int backState) {
        // Each string extra is set only when non-null. searchbackstate is always set, to 0 from
        // the public openSearch and goSearch variants.
        RouteBuilder builder = Router.getInstance().build(path);
        if (from != null) {
            builder.withString("from", from);
        }
        if (key != null) {
            builder.withString("searchkey", key);
        }
        if (hint != null) {
            builder.withString("searchhint", hint);
        }
        builder.withInt("searchbackstate", backState);
        navigate(builder, activity, null);
    }

    public static void openSearch(Activity activity, String from, String key, String hint) {
        search(SEARCH, activity, from, key, hint, 0);
    }

    public static void goSearch(Activity activity, String from, String key, String hint) {
        search(SEARCH, activity, from, key, hint, 0);
    }

    public static void openSearch(Activity activity, JumpActivityParameter parameter) {
        navigate(Router.getInstance().build(SEARCH), activity, parameter);
    }

    public static void openSearch(com.qq.reader.activity.ReaderBaseActivity activity, String key) {
        // Passes no from or hint, so only the key reaches the search page.
        search(SEARCH, activity, null, key, null, 0);
    }

    public static void jumpToSearch(String path, Activity activity, String key, String from, String hint,
                                    int backState) {
        search(path, activity, from, key, hint, backState);
    }

    /** A new search among the free books. */
    public static void jumpToSearch(Activity activity, String key) {
        // The free-books search route, with only the key.
        search("/search/freeSearch", activity, null, key, null, 0);
    }

    /** A search by the key of a qurl, started from the given place. */
    public static void openByKey(Activity activity, String key, int from, JumpActivityParameter parameter) {
        // from is sent as its decimal text (3 becomes "3"), and the key is added only when
        // non-null.
        RouteBuilder builder = Router.getInstance().build(SEARCH).withString("from", String.valueOf(from));
        if (key != null) {
            builder.withString("searchkey", key);
        }
        navigate(builder, activity, parameter);
    }

    // ---------------------------------------------------------------- store pages

    public static void openColumnList(Activity activity, Bundle page, JumpActivityParameter parameter) {
        openPage(activity, page, parameter);
    }

    public static void openChannelTab(Activity activity, Bundle page) {
        openPage(activity, page, null);
    }

    public static void openChannelTabWithPage(Activity activity, Bundle page) {
        openPage(activity, page, null);
    }

    /** A book list of the store: actionTag and actionId name it, fromTitle is its title. */
    public static void openBookList(Activity activity, String actionTag, String actionId, String fromTitle,
                                    JumpActivityParameter parameter) {
        // booklist pages carry no action; actionId and actionTag fill the id and tag keys, and
        // fromTitle the title.
        openPage(activity, page("booklist", null, actionId, actionTag, fromTitle), parameter);
    }

    public static void openSearchBookList(Activity activity, String actionTag, String actionId,
                                          JumpActivityParameter parameter, String searchFrom) {
        // with returns the same bundle, so searchfrom is added in place and only when it is
        // non-null.
        openPage(activity, with(page("booklist", null, actionId, actionTag, null), "searchfrom", searchFrom),
                parameter);
    }

    public static void openMovieBookList(Activity activity, String actionId, String title,
                                         JumpActivityParameter parameter) {
        // A movie book list takes only an id and a title, with no tag.
        openPage(activity, page("moviebooklist", null, actionId, null, title), parameter);
    }

    public static void openActionList(Activity activity, String actionId, String actionTag,
                                      JumpActivityParameter parameter) {
        openPage(activity, page("actionlist", null, actionId, actionTag, null), parameter);
    }

    public static void openActionListWithSearchFrom(Activity activity, String actionId, String actionTag,
                                                    JumpActivityParameter parameter, String searchFrom) {
        openPage(activity, with(page("actionlist", null, actionId, actionTag, null), "searchfrom", searchFrom),
                parameter);
    }

    /** The detail of a book list card ("bookListDetail"), in the store's list page. */
    public static void openBookListDetail(Activity activity, String pageName, String actionId, String cardType,
                                          String cardId, String pdid, String nodeId,
                                          JumpActivityParameter parameter) {
        // actionId is written twice, as KEY_ACTIONID by page and as actionId for the list page.
        // The route is the normal list page, not the second level.
        Bundle bundle = page(pageName, null, actionId, null, null);
        with(bundle, "actionId", actionId);
        with(bundle, "cardType", cardType);
        with(bundle, "cardId", cardId);
        with(bundle, "pdid", pdid);
        with(bundle, "nodeid", nodeId);
        open(activity, "/bookStoreV2/normalList", bundle, parameter);
    }

    public static void openHotList(Activity activity, String action, String actionId, String title) {
        openPage(activity, page("hotlist", action, actionId, null, title), null);
    }

    public static void openTitleList(Activity activity, String title, JumpActivityParameter parameter) {
        openPage(activity, page("titlelist", null, null, null, title), parameter);
    }

    public static void openSecondLevel(Activity activity, boolean finishCurrent, String title, String actionId,
                                       JumpActivityParameter parameter) {
        openPage(activity, page("secondlevel", null, actionId, null, title), parameter);
        if (finishCurrent && activity != null) {
            activity.finish();
        }
    }

    /** The category stack of the store, on the reader's preference (boy, girl, publish). */
    public static void openStack(Activity activity, int prefer) {
        // prefer is always put as an int; page added only the page name.
        Bundle bundle = page("stack", null, null, null, null);
        bundle.putInt("prefer", prefer);
        openPage(activity, bundle, null);
    }

    /** A store page a qurl describes by its parameters ("pagename", "actionId", ...). */
    public static void openPage(Activity activity, Map<String, String> params) {
        // A null map opens nothing. Missing keys stay absent because page skips nulls, though
        // pagename is put even when the map lacks it.
        if (params == null) {
            return;
        }
        Bundle bundle = page(params.get("pagename"), params.get("action"), params.get("actionId"),
                params.get("actionTag"), params.get("title"));
        openPage(activity, bundle, null);
    }

    /** The exclusive recommendations the reading preferences feed. */
    public static void openPage(Activity activity, JumpActivityParameter parameter) {
        // A fixed route and page name; only the parameter varies.
        navigate(Router.getInstance().build("/bookStoreV2/exclusiverecommedn")
                .withString("KEY_JUMP_PAGENAME", "exclusiverecommend"), activity, parameter);
    }

    public static void openArea(Activity activity, String actionId, JumpActivityParameter parameter) {
        openPage(activity, page("area", null, actionId, null, null), parameter);
    }

    public static void openBoutiques(Activity activity, String actionId, JumpActivityParameter parameter) {
        openPage(activity, page("boutiques", null, actionId, null, null), parameter);
    }

    public static void openTagIndex(Activity activity, String actionId, String actionTag,
                                    JumpActivityParameter parameter) {
        openPage(activity, page("tagindex", null, actionId, actionTag, null), parameter);
    }

    /** A category's books from a category card: pageParams is the category's action tag. */
    private static void classify(Activity activity, String action, String actionTag, String actionId,
                                 String title, JumpActivityParameter parameter) {
        // jumpToClassifyDetail and gotoClassifyDetail both pass no action and use the category id
        // as the action id.
        openPage(activity, page("classify", action, actionId, actionTag, title), parameter);
    }

    public static void jumpToClassifyDetail(Activity activity, String actionTag, String categoryId, String title,
                                            JumpActivityParameter parameter) {
        classify(activity, null, actionTag, categoryId, title, parameter);
    }

    public static void gotoClassifyDetail(Activity activity, String actionTag, String categoryId, String title,
                                          JumpActivityParameter parameter) {
        classify(activity, null, actionTag, categoryId, title, parameter);
    }

    /** A tag of the category stack; pageName and pageClass go to the page's statistics. */
    public static void gotoClassifyTagDetail(Activity activity, String action, String actionTag, String actionId,
                                             String title, String pageName, String pageClass,
                                             JumpActivityParameter parameter) {
        // from_page and page_class are added on top of the usual classify keys, each only when
        // non-null.
        Bundle bundle = page("classify", action, actionId, actionTag, title);
        with(bundle, "from_page", pageName);
        with(bundle, "page_class", pageClass);
        openPage(activity, bundle, parameter);
    }

    /** A rank: the rank page with the column. */
    private static void rank(Activity activity, String title, String rankId, String sex,
                             JumpActivityParameter parameter) {
        // The rank id goes into both KEY_ACTIONID and URL_BUILD_PERE_RANK; sex is added only when
        // non-null.
        Bundle bundle = page("rank", null, rankId, null, title);
        with(bundle, "URL_BUILD_PERE_RANK", rankId);
        with(bundle, "sex", sex);
        open(activity, "/bookStoreV2/newRank", rankTabs(bundle), parameter);
    }

    /** The rank screen's tabs ("pagelist", titled by "titleInfo"): the one page of the bundle. */
    private static Bundle rankTabs(Bundle bundle) {
        // Reads back the page name and the title that page stored, then lists that single page
        // under pagelist, with its title keyed by the page name. Page "rank" titled "Top", for
        // example, gives pagelist ["rank"] and titleInfo {rank: "Top"}. A missing title becomes an
        // empty string.
        String pageName = bundle.getString("KEY_JUMP_PAGENAME");
        Bundle titles = new Bundle();
        titles.putString(pageName, bundle.getString("LOCAL_STORE_IN_TITLE", ""));
        bundle.putStringArrayList("pagelist", new ArrayList<>(Collections.singletonList(pageName)));
        bundle.putBundle("titleInfo", titles);
        return bundle;
    }

    public static void goRankList(Activity activity, String title, String rankId, String sex,
                                  JumpActivityParameter parameter) {
        // Every rank entry point calls rank with no parameter changes; openRank always passes a
        // null parameter.
        rank(activity, title, rankId, sex, parameter);
    }

    public static void jumpToRankList(Activity activity, String title, String rankId, String sex,
                                      JumpActivityParameter parameter) {
        rank(activity, title, rankId, sex, parameter);
    }

    public static void openRankColumn(Activity activity, String title, String rankId, String sex,
                                      JumpActivityParameter parameter) {
        rank(activity, title, rankId, sex, parameter);
    }

    public static void openRankList(Activity activity, String action, String rankId, String title, String sex,
                                    JumpActivityParameter parameter) {
        rank(activity, title, rankId, sex, parameter);
    }

    public static void openRank(Activity activity, String rankId, String title, String sex, String from) {
        rank(activity, title, rankId, sex, null);
    }

    /** The must-read rank of one phase. */
    public static void jumpToMustReadRank(Activity activity, Integer rankId, Integer phase) {
        // String.valueOf turns a null rankId into the text "null". phase is unboxed by putInt, so
        // it must not be null.
        Bundle bundle = page("mustread", null, String.valueOf(rankId), null, null);
        bundle.putString("URL_BUILD_PERE_RANK", String.valueOf(rankId));
        bundle.putInt("phase", phase);
        open(activity, "/bookStoreV2/newRank", rankTabs(bundle), null);
    }

    /** The books of the author of a book. */
    public static void jumpToAuthorByBid(String bookId, String title) {
        // Opens from the activity the application reports as shown, since no activity is passed
        // in. The book id is parsed and becomes 0 when not a number.
        Bundle bundle = page("authorbooks", null, null, null, title);
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", parseId(bookId));
        openPage(currentActivity(), bundle, null);
    }

    public static void openAuthor(Activity activity, String authorId, int from, JumpActivityParameter parameter) {
        // The author id fills KEY_ACTIONID, and also URL_BUILD_PERE_AUTHOR_ID when it is non-null.
        Bundle bundle = page("authorbooks", null, authorId, null, null);
        with(bundle, "URL_BUILD_PERE_AUTHOR_ID", authorId);
        openPage(activity, bundle, parameter);
    }

    /** The authors' index of the classic page. */
    public static void openAuthorsIndex(Activity activity, JumpActivityParameter parameter) {
        Bundle bundle = new Bundle();
        // This flag is the only difference from openClassic, which opens the same route with no
        // extras.
        bundle.putInt("jump_parameter_authors_index", 1);
        open(activity, "/bookStoreV2/classic", bundle, parameter);
    }

    public static void openClassic(Activity activity, JumpActivityParameter parameter) {
        open(activity, "/bookStoreV2/classic", null, parameter);
    }

    /** The finished books' zone. */
    public static void openFinishBook(Activity activity, JumpActivityParameter parameter) {
        Bundle bundle = new Bundle();
        bundle.putInt("BOOK_STORE_ZONE_TYPE", 1);
        // Zone type 1 with a new parameter collection of its own.
        bundle.putParcelable("BOOK_STORE_ZONE_PARAMS",
                new com.qq.reader.module.bookstore.bookstorezone.EndBookStoreParamCollection());
        open(activity, "/bookStoreV2/bookstorezone", bundle, parameter);
    }

    public static void openEditorChoice(Activity activity, JumpActivityParameter parameter) {
        openPage(activity, page("editorchoice", null, null, null, null), parameter);
    }

    public static void openSpecialTopic(Activity activity, String actionId, String actionTag, String title) {
        openPage(activity, page("specialtopic", null, actionId, actionTag, title), null);
    }

    /** The limited-time free books, on the first tab or the given one. */
    public static void openTodayFree(Activity activity, JumpActivityParameter parameter, String title) {
        // Tab 0 is the first tab.
        openTodayFreeTab(activity, 0, parameter, title);
    }

    public static void openTodayFreeTab(Activity activity, int tab, JumpActivityParameter parameter, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("LOCAL_STORE_IN_TITLE", title);
        bundle.putInt("mSelectChannelPos", tab);
        open(activity, "/bookStoreV2/limitTwoLevel", bundle, parameter);
    }

    public static void openLimitTimeDiscount(Activity activity, JumpActivityParameter parameter) {
        open(activity, "/bookStoreV2/limitTwoLevel", null, parameter);
    }

    public static void openFreeLibrary(Activity activity, JumpActivityParameter parameter, String tabIndex) {
        Bundle bundle = new Bundle();
        // tabIndex is parsed and cast to int; blank or non-numeric text gives tab 0.
        bundle.putInt("mSelectChannelPos", (int) parseId(tabIndex));
        open(activity, "/bookStoreV2/limitTwoLevel", bundle, parameter);
    }

    public static void openFreeArea(Activity activity, JumpActivityParameter parameter, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("LOCAL_STORE_IN_TITLE", title);
        open(activity, "/bookStoreV2/limitTwoLevel", bundle, parameter);
    }

    /** The free books' zone from a zone page's title bar. */
    public static void jumpToFree(Activity activity, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("POP_RIGHT_ICON_FROM", from);
        open(activity, "/bookStoreV2/limitTwoLevel", bundle, null);
    }

    /** The monthly (VIP) books' zone. */
    public static void jumpToMonthPay(Activity activity, String from) {
        // Same as openVipArea without a parameter; openVipZone and openVipCenter also end there.
        openVipArea(activity, null, from);
    }

    public static void openVipArea(Activity activity, JumpActivityParameter parameter, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        open(activity, "/profilemodule/melsaZaNew", bundle, parameter);
    }

    public static void openVipZone(Activity activity, JumpActivityParameter parameter, String from) {
        openVipArea(activity, parameter, from);
    }

    /** The reading zone with this title, on the tab of index. */
    public static void openReadZone(Activity activity, String title, Integer index, JumpActivityParameter parameter) {
        Bundle bundle = page("readzone", null, null, null, title);
        // index is an Integer unboxed by putInt, so it must not be null.
        bundle.putInt("mSelectTabPos", index);
        open(activity, "/bookStoreV2/popTwoLevel", bundle, parameter);
    }

    // ---------------------------------------------------------------- discovery, comments, authors

    /** The discovery articles of one column. */
    public static void jumpToArticleList(Activity activity, String title, int index, JumpActivityParameter parameter) {
        Bundle bundle = new Bundle();
        bundle.putString("LOCAL_STORE_IN_TITLE", title);
        bundle.putInt("NATIVE_PREMIUM_CONTENT_INDEX", index);
        open(activity, "/bookStoreV2/discovery/premniumContent", bundle, parameter);
    }

    /** An official account's vote topics. */
    public static void openOfficialAccount(Activity activity, long accountId, long columnId, String title) {
        // The account id fills the action id and the column id the action tag, both as decimal
        // text.
        Bundle bundle = page("officialaccount", null, String.valueOf(accountId), String.valueOf(columnId), title);
        open(activity, "/bookStoreV2/official", bundle, null);
    }

    /** An area of the comment square (1 books wanted, 2 great authors, 3 originals) with its title. */
    public static void goToCommentArea(Activity activity, long areaType, String title,
                                       JumpActivityParameter parameter) {
        openPage(activity, page("bookclubarea", null, String.valueOf(areaType), null, title), parameter);
    }

    /** The comment square of all books. */
    public static void goToCommentSquare(Activity activity, String title, JumpActivityParameter parameter) {
        openPage(activity, page("bookclubsquare", null, null, null, title), parameter);
    }

    /**
     * A comment with its replies: the book, the comment and its type; replyId is the reply to
     * show, page and pageSize the replies' page, and the flags how the page opens.
     */
    public static void goToCommentDetail(Activity activity, long bookId, String commentId, int commentType,
                                         String replyId, int page, int pageSize, boolean fromReader,
                                         int floor, boolean showBook, boolean replyNow,
                                         JumpActivityParameter parameter) {
        // commentId is stored both as KEY_ACTIONID and as COMMENT_ID. replyId is the only optional
        // key; the others are put whatever their values.
        Bundle bundle = page("bookclubreply", null, commentId, null, null);
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", bookId);
        bundle.putString("COMMENT_ID", commentId);
        bundle.putInt("CTYPE", commentType);
        with(bundle, "REPLY_ID", replyId);
        bundle.putInt("KEY_PAGEINDEX", page);
        bundle.putInt("PAGE_SIZE", pageSize);
        bundle.putBoolean("FROM_READER", fromReader);
        bundle.putInt("FLOOR", floor);
        bundle.putBoolean("SHOW_BOOK", showBook);
        bundle.putBoolean("active_reply_layout", replyNow);
        openPage(activity, bundle, parameter);
    }

    public static void openCommentDetail(Activity activity, String commentId, String commentType,
                                         JumpActivityParameter parameter) {
        Bundle bundle = page("bookclubreply", null, commentId, null, null);
        with(bundle, "COMMENT_ID", commentId);
        // The comment type text is parsed to an int and becomes 0 when blank or not a number.
        bundle.putInt("CTYPE", (int) parseId(commentType));
        openPage(activity, bundle, parameter);
    }

    public static void openCommentReplyList(Activity activity, String commentId, String commentType,
                                            JumpActivityParameter parameter) {
        Bundle bundle = page("bookclubreply", null, commentId, null, null);
        with(bundle, "COMMENT_ID", commentId);
        bundle.putInt("CTYPE", (int) parseId(commentType));
        // The same bundle as openCommentDetail, plus active_reply_layout set to true.
        bundle.putBoolean("active_reply_layout", true);
        openPage(activity, bundle, parameter);
    }

    /** A vote topic: its page, or its comments; isPk marks a two-sided vote. */
    public static void openTopicVoteDetail(Activity activity, String voteId, JumpActivityParameter parameter,
                                           boolean isPk, boolean toComments) {
        // voteId fills both KEY_ACTIONID and, when non-null, the topic vote id key.
        Bundle bundle = page("topicvote", null, voteId, null, null);
        with(bundle, "URL_BUILD_PAGE_TOPIC_VOTE_ID", voteId);
        bundle.putBoolean("isPk", isPk);
        bundle.putBoolean("toComments", toComments);
        openPage(activity, bundle, parameter);
    }

    public static void openTopicVoteComments(Activity activity, String voteId, JumpActivityParameter parameter,
                                             boolean isPk, boolean toComments, boolean replyNow) {
        // Like the vote page, but under the topicvotecomments page name and with the reply layout
        // flag added.
        Bundle bundle = page("topicvotecomments", null, voteId, null, null);
        with(bundle, "URL_BUILD_PAGE_TOPIC_VOTE_ID", voteId);
        bundle.putBoolean("isPk", isPk);
        bundle.putBoolean("toComments", toComments);
        bundle.putBoolean("active_reply_layout", replyNow);
        openPage(activity, bundle, parameter);
    }

    /** A reader's public profile: id, name and avatar. */
    private static void userProfile(Activity activity, String userId, String name, String icon,
                                    JumpActivityParameter parameter) {
        // The user id fills KEY_ACTIONID and the author id key, and the name is both the page
        // title and the author name. Null values other than the page's own id keys are left out.
        Bundle bundle = page("userprofile", null, userId, null, name);
        with(bundle, "AUTHORPAGE_KEY_AUTHORID", userId);
        with(bundle, "AUTHORPAGE_KEY_AUTHOR_NAME", name);
        with(bundle, "AUTHORPAGE_KEY_AVATAR_URL", icon);
        openPage(activity, bundle, parameter);
    }

    public static void goToUserCenter(Activity activity, String userId, String name, String icon,
                                      JumpActivityParameter parameter) {
        // goToUserCenter, goUserCenter and openUserProfile are the same call.
        userProfile(activity, userId, name, icon, parameter);
    }

    public static void goUserCenter(Activity activity, String userId, String name, String icon,
                                    JumpActivityParameter parameter) {
        userProfile(activity, userId, name, icon, parameter);
    }

    public static void openUserProfile(Activity activity, String userId, String name, String icon,
                                       JumpActivityParameter parameter) {
        userProfile(activity, userId, name, icon, parameter);
    }

    /** The signed-in reader's own profile. */
    public static void jumpToAccount(Activity activity, String accountId, JumpActivityParameter parameter) {
        open(activity, "/profilemodule/account", null, parameter);
    }

    /** Shares the reader's profile page: uin, name and avatar. */
    public static void jumpToShare(Activity activity, String uin, String name, String avatar,
                                   JumpActivityParameter parameter) {
        // A plain-text share sheet rather than a route. The subject is the name, and the text is
        // the name, a space, then the profile base url followed by uin.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name + " " + StringConstants.userProfileUrl + uin);
        if (activity != null) {
            // createChooser shows the picker titled by name; without an activity nothing is shown.
            activity.startActivity(Intent.createChooser(intent, name));
        }
    }

    /** The page to rate a book. */
    public static void jumpToRateBook(Activity activity, long bookId, JumpActivityParameter parameter) {
        // The book id is both the action id (as text) and the book id key (as a long).
        Bundle bundle = page("bookscore", null, String.valueOf(bookId), null, null);
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", bookId);
        openPage(activity, bundle, parameter);
    }

    /** The ratings of a book. */
    public static void jumpToScoreDetail(Activity activity, long bookId, String bookName, int tab,
                                         JumpActivityParameter parameter) {
        Bundle bundle = page("bookscoredetail", null, String.valueOf(bookId), null, bookName);
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", bookId);
        with(bundle, "PARA_TYPE_BOOK_NAME", bookName);
        // tab picks the page's first shown tab through mSelectTabPos.
        bundle.putInt("mSelectTabPos", tab);
        openPage(activity, bundle, parameter);
    }

    // ---------------------------------------------------------------- me, account, welfare

    public static void openUserCenter(Activity activity, String from, JumpActivityParameter parameter) {
        // Each openUserCenter variant opens the main screen on its my tab, whatever else is
        // passed.
        openMain(activity, "main_tab_my", parameter);
    }

    /** The user centre of the signed-in account (uin, nickname, avatar): the "me" tab. */
    public static void openUserCenter(Activity activity, String uin, String nickname, String avatar, JumpActivityParameter parameter) {
        openMain(activity, "main_tab_my", parameter);
    }

    /** The "me" tab, or the account page from settings. */
    public static void openUserCenter(Activity activity, String from) {
        openMain(activity, "main_tab_my", null);
    }

    public static void openSettings(Activity activity) {
        open(activity, "/profilemodule/settings");
    }

    public static void openMySettings(Activity activity) {
        open(activity, "/profilemodule/settings");
    }

    public static void openAccount(Activity activity) {
        open(activity, "/profilemodule/account");
    }

    public static void openAccountSetting(Activity activity, int requestCode) {
        // Opens the account page for a result with requestCode; -1 gives a plain start.
        open(activity, "/profilemodule/account", null, forResult(requestCode));
    }

    public static void openUserInfo(Activity activity, JumpActivityParameter parameter) {
        open(activity, "/profilemodule/account", null, parameter);
    }

    public static void openReadingGene(Activity activity) {
        open(activity, "/profilemodule/readingGene");
    }

    public static void openHistory(Activity activity, String from) {
        // refer_pn is added only when from is non-null; openBrowsingHistory is the same call.
        Bundle bundle = new Bundle();
        if (from != null) {
            bundle.putString("refer_pn", from);
        }
        open(activity, "/profilemodule/history", bundle, null);
    }

    public static void openBrowsingHistory(Activity activity, String from) {
        openHistory(activity, from);
    }

    public static void openAbout(Activity activity) {
        open(activity, "/profilemodule/about");
    }

    /** The reading settings. */
    public static void openMoreSetting(Activity activity) {
        open(activity, "/readerengine/reader/settings");
    }

    /** Settings' 插件管理: the plugin page, of the PDF reader plugin (the type it reads, plugin_type 1). */
    public static void openPluginManager(Activity activity) {
        // plugin_type is sent as the text "1", not as an int.
        navigate(Router.getInstance().build("/plugin/download").withString("plugin_type", "1"), activity, null);
    }

    /** The phone's network settings. */
    public static void openNetworkSetting(Activity activity, int requestCode) {
        // Starts the system wireless settings for a result with requestCode; with no activity
        // nothing starts.
        if (activity != null) {
            activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), requestCode);
        }
    }

    /** The app's page in the phone's settings, to grant permissions. */
    public static void openPermissionSettings(Activity activity, JumpActivityParameter parameter) {
        if (activity == null) {
            return;
        }
        // The package uri names this app, so the system settings open on this app's details.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // A target id other than -1 starts for a result with that id as the request code;
        // openAppPermissionSettings and jumpTo(activity, parameter) reach here too.
        if (parameter != null && parameter.getTargetId() != -1) {
            activity.startActivityForResult(intent, parameter.getTargetId());
        } else {
            activity.startActivity(intent);
        }
    }

    public static void openAppPermissionSettings(Activity activity, JumpActivityParameter parameter) {
        openPermissionSettings(activity, parameter);
    }

    public static void jumpTo(Activity activity, JumpActivityParameter parameter) {
        openPermissionSettings(activity, parameter);
    }

    /** The feedback page. */
    public static void goFeedback(Activity activity, JumpActivityParameter parameter) {
        // openOnlineAppeal is the same feedback page.
        open(activity, "/profilemodule/suggest", null, parameter);
    }

    public static void openOnlineAppeal(Activity activity, JumpActivityParameter parameter) {
        goFeedback(activity, parameter);
    }

    public static void openHelp(Activity activity, String url) {
        // A relative url gets the H5 domain prefix, and an absolute one passes through.
        openH5(activity, url);
    }

    public static void jumpToHelp(Activity activity, int type) {
        openWebPage(activity, StringConstants.helpListUrl);
    }

    /** Files received from other apps: the local import. */
    public static void openFileReceive(Activity activity) {
        open(activity, "/localbook/localImport");
    }

    /** The server environment switch of test builds. */
    public static void openEnvSwitch(Activity activity) {
        openH5(activity, "envSwitch.html");
    }

    public static void openReward(Activity activity) {
        openH5(activity, "reward.html");
    }

    public static void openShopList(Activity activity) {
        openWebPage(activity, StringConstants.buyHistoryUrl);
    }

    public static void openGift(Activity activity) {
        openH5(activity, "myGift.html");
    }

    public static void openAssets(Activity activity) {
        openH5(activity, "myAssets.html");
    }

    public static void openCollection(Activity activity) {
        openH5(activity, "myCollection.html");
    }

    /** The daily tasks. */
    public static void openDailyTask(Activity activity, String from, JumpActivityParameter parameter) {
        // The parameter's flags and request code apply to the browser start; goTaskPage forwards
        // here, and openTaskCenter opens the same url without a parameter.
        openWebPage(activity, StringConstants.taskDailyUrl, parameter);
    }

    public static void goTaskPage(Activity activity, String from, JumpActivityParameter parameter) {
        openDailyTask(activity, from, parameter);
    }

    public static void openTaskCenter(Activity activity) {
        openWebPage(activity, StringConstants.taskDailyUrl);
    }

    public static void openWelfareZone(Activity activity) {
        openH5(activity, "welfare.html");
    }

    /** The activity area, on its newcomers' tab for a new reader. */
    public static void openActivityZone(boolean clearTop, Activity activity, int newUser) {
        // newUser 0 selects tab 0; any other value selects tab 1.
        RouteBuilder builder = Router.getInstance().build("/bookStoreV2/activityArea")
                .withInt("mSelectTabPos", newUser == 0 ? 0 : 1);
        // CLEAR_TOP is set only on request; navigate then adds the default parameter's flags.
        if (clearTop) {
            builder.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        navigate(builder, activity, null);
    }

    /** The extra entry of the earning card: the activity area. */
    public static void openJumpPage(Activity activity, String url, JumpActivityParameter parameter) {
        // A non-empty url is routed like any qurl, with the parameter; an empty one opens the
        // activity area with the same parameter.
        if (!TextUtils.isEmpty(url)) {
            openUrl(activity, url, parameter);
        } else {
            navigate(Router.getInstance().build("/bookStoreV2/activityArea"), activity, parameter);
        }
    }

    public static void openCoupon(Activity activity, String fullCouponId, String dpid) {
        // Both coupon entries open the same list page; fullCouponId and dpid do not change the
        // address.
        openH5(activity, "couponList.html?type=1");
    }

    public static void openCouponPage(Activity activity) {
        openH5(activity, "couponList.html?type=1");
    }

    public static void openBonusDetail(Activity activity) {
        openH5(activity, "bonusDetail.html");
    }

    public static void openRedPacketRules(Activity activity) {
        openH5(activity, "redPacketRules.html");
    }

    // ---------------------------------------------------------------- VIP and payment

    public static void openVipCenter(Activity activity, String from) {
        openVipArea(activity, null, from);
    }

    /** The VIP rights page on the tabs a qurl gives. */
    public static void openRights(Activity activity, String tabIndex, String bookIndex, String heytapIndex,
                                  String vipType, boolean heytapApp) {
        // Each tab and type string is put only when non-null, and isHeytapApp is always put.
        Bundle bundle = new Bundle();
        with(bundle, "tabIndex", tabIndex);
        with(bundle, "bookIndex", bookIndex);
        with(bundle, "heytapIndex", heytapIndex);
        with(bundle, "viptype", vipType);
        bundle.putBoolean("isHeytapApp", heytapApp);
        open(activity, "/appDummy/viprights", bundle, null);
    }

    public static void openPrivilege(Activity activity, JumpActivityParameter parameter, String from) {
        // with on a new bundle returns that bundle, so a null from gives an empty extras bundle.
        open(activity, "/appDummy/viprights", with(new Bundle(), "from", from), parameter);
    }

    public static void openPrivilegeIntroduce(Activity activity) {
        openWebPage(activity, StringConstants.privilegeV2Url);
    }

    /** Agreement links of the VIP page. */
    public static void jumpTo(Activity activity, String url, JumpActivityParameter parameter) {
        // An empty url falls back to the auto-renewal agreement; the url then passes through h5
        // like any other web page.
        openWebPage(activity, TextUtils.isEmpty(url) ? StringConstants.autoRenewalAgreementUrl : url, parameter);
    }

    /** The coin charge page: the gear (amount), the coupon to use and the discount ids. */
    public static void openChargePage(Activity activity, String gear, String fullCouponId, String dpid) {
        // gear, coupon and discount ids are each put only when non-null.
        Bundle bundle = new Bundle();
        with(bundle, "gear", gear);
        with(bundle, "fullcouponId", fullCouponId);
        with(bundle, "dpid", dpid);
        open(activity, "/profilemodule/pay/charge/coin", bundle, null);
    }

    /** A pay-or-free-reading choice from a qurl, shown on the page on top. */
    public static void showPayOrFreeDialog(String title, String style, int days) {
        // Uses the activity the application reports as shown, since none is passed in. days is
        // always put, under "day".
        Activity activity = currentActivity();
        Bundle bundle = new Bundle();
        with(bundle, "title", title);
        with(bundle, "style", style);
        bundle.putInt("day", days);
        open(activity, "/profilemodule/melsaZaHalfScreen", bundle, null);
    }

    // ---------------------------------------------------------------- login

    public static void jumpToLogin(Activity activity) {
        // Login and register both open the phone login route.
        open(activity, "/login/phone");
    }

    public static void jumpToRegister(Activity activity) {
        open(activity, "/login/phone");
    }

    public static void openLoginPage(Activity activity, boolean fromShelf, JumpActivityParameter parameter) {
        // The registered LoginService starts the login from activity; if there is none, nothing
        // happens.
        LoginService loginService = ServiceLocator.getService(LoginService.class);
        if (loginService != null) {
            loginService.startLogin(activity);
        }
    }

    public static void openSetPassword(Activity activity, String key, long guid, String phone) {
        // guid is a long, so it travels in a one-key Bundle from longExtra instead of a string
        // extra.
        RouteBuilder builder = Router.getInstance().build("/login/setPwd").withString("ywKey", key)
                .withString("phone", phone);
        builder.with(longExtra("ywGuid", guid));
        navigate(builder, activity, null);
    }

    private static Bundle longExtra(String key, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong(key, value);
        return bundle;
    }

    // ---------------------------------------------------------------- teenager mode

    public static void goTeenagerModeBookList(Activity activity) {
        // NEW_TASK with CLEAR_TASK clears the whole task before the book list starts, so going
        // back leaves the app rather than returning to earlier pages.
        RouteBuilder builder = Router.getInstance().build(TEEN_BOOK_LIST)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        navigate(builder, activity, null);
    }

    /** With teenager mode on, the main page is the teenager book list. */
    public static void backToMainPage(Activity activity) {
        goTeenagerModeBookList(activity);
    }

    /** Turning the mode on starts with its password. */
    public static void enableTeenagerMode(Activity activity) {
        // Turning the mode on and off use separate password routes, setup and verify.
        open(activity, "/main/teenagerModePasswordSetup");
    }

    /** Turning the mode off asks for its password. */
    public static void disableTeenagerMode(Activity activity) {
        open(activity, "/main/teenagerModePasswordVerify");
    }

    /** Leaving the book list in teenager mode leaves the app: to the phone's home screen. */
    public static void exitTeenagerBookList(Activity activity) {
        if (activity == null) {
            return;
        }
        // A HOME intent with NEW_TASK shows the launcher; the app's activities are not finished
        // here.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }

    // ---------------------------------------------------------------- local books

    public static void openLocalImport(Activity activity, int requestCode, int entryType) {
        Bundle bundle = new Bundle();
        bundle.putInt("entryType", entryType);
        // forResult makes the import page report back under requestCode; openImportBook and
        // openLocalScan are the same call.
        open(activity, "/localbook/localImport", bundle, forResult(requestCode));
    }

    public static void openImportBook(Activity activity, int requestCode, int entryType) {
        openLocalImport(activity, requestCode, entryType);
    }

    public static void openLocalScan(Activity activity, int requestCode, int entryType) {
        openLocalImport(activity, requestCode, entryType);
    }

    public static void openLocalIndex(Activity activity, JumpActivityParameter parameter) {
        // Local books live on the main screen's bookshelf tab.
        openMain(activity, "main_tab_bookshelf", parameter);
    }

    /** Back from a page opened by a web page: to the main screen. */
    public static void jumpBack(Activity activity) {
        // Opens the main screen on its default tab, then finishes the calling page if there is
        // one.
        openMain(activity, null, null);
        if (activity != null) {
            activity.finish();
        }
    }

    // ---------------------------------------------------------------- agreements and privacy

    public static void openUserAgreement() {
        // Every agreement page opens on the activity the application reports as shown; openWebPage
        // returns without effect when there is none.
        openH5(currentActivity(), "user_agreement.html");
    }

    /** The user agreement; agreed tells the page whether the privacy consent is given already. */
    public static void openUserAgreement(boolean agreed) {
        // agreed becomes 1 or 0 in the query; true, for example, gives
        // user_agreement.html?agreed=1.
        openH5(currentActivity(), "user_agreement.html?agreed=" + (agreed ? 1 : 0));
    }

    public static void openPrivacyPolicy() {
        openH5(currentActivity(), "privacy_agreement.html");
    }

    public static void openPrivacyPolicy(boolean summary, boolean agreed) {
        // Both flags become 1 or 0; summary false with agreed true, for example, gives
        // privacy_agreement.html?summary=0&agreed=1.
        openH5(currentActivity(), "privacy_agreement.html?summary=" + (summary ? 1 : 0)
                + "&agreed=" + (agreed ? 1 : 0));
    }

    public static void openHongxiuPolicy() {
        openH5(currentActivity(), "privacy_agreement.html?brand=hongxiu");
    }

    public static void openDefaultPolicy() {
        openH5(currentActivity(), "privacy_agreement.html");
    }

    public static void openSpecialPrivacyPolicy() {
        openH5(currentActivity(), "children_privacy_agreement.html");
    }

    public static void openPrivacyPage() {
        openH5(currentActivity(), "privacy_agreement.html");
    }

    /** The privacy summary (false) or the personal information list (true), for the personalized channel. */
    public static void openPrivacySettings(boolean informationList) {
        // true opens the personal information list and false the privacy summary;
        // openPrivacyDetail uses the full agreement in place of the summary.
        openH5(currentActivity(), informationList ? "personal_information_list.html" : "privacy_summary.html");
    }

    public static void openPrivacyDetail(boolean informationList) {
        openH5(currentActivity(), informationList ? "personal_information_list.html" : "privacy_agreement.html");
    }

    public static void openThirdPartyList() {
        // openThirdSdkList is the same call.
        openH5(currentActivity(), "third_sdk_list.html");
    }

    public static void openThirdSdkList() {
        openThirdPartyList();
    }

    public static void openInformationCollect() {
        openH5(currentActivity(), "personal_information_list.html");
    }
}
